// Stand-in for the Lifecycle.Event a DavClient (mode 5) dispatches, called under a short name: a is the event.
package androidx.lifecycle;

public final class l_2 {
    public Lifecycle.Event a;
}
