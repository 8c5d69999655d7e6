// Stand-in for Kotlin's Ref.LongRef (a captured mutable long), called under a short name.
package x1;

public final class k_2 {
    public long b;
}
