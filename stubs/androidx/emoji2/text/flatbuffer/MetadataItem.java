// Stand-in for AndroidX emoji2's flatbuffer MetadataItem: a table at position a of the buffer d.
package androidx.emoji2.text.flatbuffer;

import java.nio.ByteBuffer;

public final class MetadataItem {
    public int a;
    public ByteBuffer d;

    /** The offset of a field from its vtable slot, 0 when the field is absent, as every field is here. */
    public final int a(int vtableOffset) {
        return 0;
    }
}
