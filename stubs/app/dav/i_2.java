// Stand-in for AndroidX emoji2's MetadataRepo: c is the root of the emoji tree.
package app.dav;

public final class i_2 {
    public Object c;
}
