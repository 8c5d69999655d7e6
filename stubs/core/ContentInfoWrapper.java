// Stand-in for AndroidX core's ContentInfoCompat (wraps the read side of a ContentInfo).
package core;

public final class ContentInfoWrapper {
    private final ContentInfoAccess access;

    public ContentInfoWrapper(ContentInfoAccess access) {
        this.access = access;
    }
}
