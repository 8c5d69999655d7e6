// Stand-in for Kotlin's Random.Default (kotlin.random), called under a short name.
package y1;

import kotlin.random.Random;

public final class c_2 extends d_2 {
    @Override
    public int nextBits(int bitCount) {
        return Random.Default.nextBits(bitCount);
    }
}
