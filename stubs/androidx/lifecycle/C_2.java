// Stand-in for androidx.lifecycle.Observer, called under a short name: onChanged hands on to o.
package androidx.lifecycle;

public interface C_2 extends Observer {
    void o(Object value);

    @Override
    default void onChanged(Object value) {
        o(value);
    }
}
