// Stand-in for AndroidX lifecycle's LifecycleRegistry of a u_2 owner, called under a short name.
package androidx.lifecycle;

public final class t_2 extends LifecycleRegistry {
    public t_2(u_2 owner) {
        super(owner);
    }
}
