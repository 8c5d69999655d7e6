// Stand-in for AndroidX Activity's OnBackPressedCallback: a back-press handler an OnBackPressedDispatcher runs while enabled.
package androidx.activity;

public abstract class OnBackPressedCallback {
    public boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
