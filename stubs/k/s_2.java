// Stand-in for AppCompat's AppCompatDrawableManager, called under a short name: a() is the shared manager.
package k;

public final class s_2 {
    private static s_2 instance;
    public final ResourceManagerInternal a = new ResourceManagerInternal();

    public static synchronized s_2 a() {
        if (instance == null) {
            instance = new s_2();
        }
        return instance;
    }
}
