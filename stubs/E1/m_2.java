// Stand-in for Kotlin's NoWhenBranchMatchedException, called under a short name.
package E1;

public final class m_2 extends RuntimeException {
    public m_2() {
    }
}
