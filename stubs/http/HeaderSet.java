// Stand-in for OkHttp's Headers as built from name/value pairs by CompatHolder kind 7.
package http;

public final class HeaderSet {
    /**
     * The pairs are dropped, unlike OkHttp's Headers, which keeps them for lookup.
     */
    public HeaderSet(String[] namesAndValues) {
    }
}
