// Stand-in for Kotlin's kotlin.collections.MapsKt helpers, called under a short name.
package k1;

import kotlin.collections.MapsKt;

public final class v_2 {
    private v_2() {
    }

    /** The initial hash capacity for the expected size (mapCapacity). */
    public static int K(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
