// Stand-in for AppCompat's TwilightManager.TwilightState: the last computed day/night state.
package f;

public final class F {
}
