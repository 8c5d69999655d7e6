// Stand-in for Kotlin's (P1, P2) -> R function type (kotlin.jvm.functions.Function2), called under a short name.
package w1;

public interface p_2 {
    Object d(Object first, Object second);
}
