// Stand-in for Kotlin's Ref.ObjectRef, called under a short name: c is the held value.
package D1;

public final class d_2 {
    public Object c;
}
