// Stand-in for Kotlin's (P) -> R function type (kotlin.jvm.functions.Function1), called under a short name.
package w1;

public interface l_2 {
    Object h(Object value);
}
