// Stand-in for AndroidX emoji2's TypefaceEmojiRasterizer: c holds the cached flags, c() the emoji's metadata.
package androidx.emoji2.text;

import androidx.emoji2.text.flatbuffer.MetadataItem;

public final class v_2 {
    /** Bits 0x3: 0 unknown, 1 not drawable, 2 drawable; 0x4 excluded. */
    public int c;
    private MetadataItem item;

    public final MetadataItem c() {
        return this.item;
    }
}
