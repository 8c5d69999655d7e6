// Stand-in for AndroidX Fragment's host, whose field e is its FragmentManager.
package androidx.fragment.app;

public class r_2 {
    public FragmentManager e;
}
