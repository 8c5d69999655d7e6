// Stand-in for AndroidX's ActivityResultLauncher, called under a short name: d0(input) launches.
package androidx.activity.result;

public final class c_2 {
    private final ActivityResultRegistry registry;
    private final int requestCode;

    c_2(ActivityResultRegistry registry, int requestCode) {
        this.registry = registry;
        this.requestCode = requestCode;
    }

    public void d0(Object input) {
        registry.launch(requestCode, input);
    }
}
