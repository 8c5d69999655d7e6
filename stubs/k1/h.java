// Stand-in for Kotlin's kotlin.collections.ArraysKt helpers, called under a short name.
package k1;

import kotlin.collections.ArraysKt;

public final class h {
    private h() {
    }

    /** source.copyInto(destination, destinationOffset, startIndex, endIndex). */
    public static byte[] a0(int destinationOffset, int startIndex, int endIndex, byte[] source, byte[] destination) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }
}
