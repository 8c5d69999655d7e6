// Stand-in for AndroidX Fragment's FragmentManager: K() runs the pending actions.
package androidx.fragment.app;

public interface FragmentManager {
    boolean K();
}
