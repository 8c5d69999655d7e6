// Stand-in for AndroidX core's ContentInfoCompat (wraps the read side of a ContentInfo).
package core;

public final class ContentInfoWrapper {
    /**
     * The access is dropped, unlike ContentInfoCompat, which keeps it for its getters.
     */
    public ContentInfoWrapper(ContentInfoAccess access) {
    }
}
