// Stand-in for Kotlin's () -> R function type (kotlin.jvm.functions.Function0), called under a short name.
package w1;

public interface a_2 extends functions.Action {
    Object a();
}
