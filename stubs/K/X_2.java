// Stand-in for AndroidX core's ViewPropertyAnimatorListener: a() end, b() cancel, c() start.
package K;

/**
 * Unlike ViewPropertyAnimatorListener, these calls get no view argument.
 */
public interface X_2 {
    void a();

    void b();

    void c();
}
