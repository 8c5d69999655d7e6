// Stand-in for Kotlin's () -> R function type, called under an invented name where nothing invokes it; w1.a_2 extends it.
package functions;

public interface Action {
}
