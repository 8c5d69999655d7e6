// Stand-in for Kotlin's Result, called under a short name: b holds the value, or a c_2 failure.
package j1;

public final class d_2 {
    public final Object b;

    public d_2(Object value) {
        this.b = value;
    }

    /** The throwable of a failure value, else null (Result.exceptionOrNull). */
    public static Throwable a(Object value) {
        return value instanceof c_2 ? ((c_2) value).a : null;
    }
}
