// Stand-in for an AndroidX Fragment callback with one step, a().
package androidx.fragment.app;

public interface Q_2 {
    void a();
}
