// Stand-in for AndroidX emoji2's flatbuffer MetadataItem: a table at position a of the buffer d.
package androidx.emoji2.text.flatbuffer;

import java.nio.ByteBuffer;

public final class MetadataItem {
    public int a;
    public ByteBuffer d;

    /** The offset of a field from its vtable slot, 0 when the field is absent. */
    public final int a(int vtableOffset) {
        int vtable = this.a - this.d.getInt(this.a);
        return vtableOffset < this.d.getShort(vtable) ? this.d.getShort(vtable + vtableOffset) : 0;
    }
}
