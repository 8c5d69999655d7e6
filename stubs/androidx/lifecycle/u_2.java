// Stand-in for AndroidX lifecycle's service owner type, called under a short name: a LifecycleOwner.
package androidx.lifecycle;

public interface u_2 extends LifecycleOwner {
}
