// Stand-in for an AndroidX Fragment callback that finishes a fragment step.
package events;

public interface EventCallback {
    void finishFragment();
}
