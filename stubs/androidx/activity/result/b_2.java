// Stand-in for AndroidX's ActivityResultCallback, called under a short name: a() takes the result.
package androidx.activity.result;

public interface b_2 {
    void a(Object result);
}
