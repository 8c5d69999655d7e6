// Stand-in for Kotlin's ExposingBufferByteArrayOutputStream (kotlin.io), called under a short name.
package u1;

import java.io.ByteArrayOutputStream;

public final class a_2 extends ByteArrayOutputStream {
    public a_2(int size) {
        super(size);
    }

    /** The internal buffer itself, not a copy; only the first size() bytes are written. */
    public final byte[] a() {
        return this.buf;
    }
}
