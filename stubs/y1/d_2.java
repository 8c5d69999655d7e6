// Stand-in for Kotlin's kotlin.random.Random, called under a short name: b is Random.Default.
package y1;

import kotlin.random.Random;

public abstract class d_2 extends Random {
    public static final c_2 b = new c_2();

    /** nextInt(until): a random int in [0, until). */
    public final int a(int until) {
        return nextInt(until);
    }
}
