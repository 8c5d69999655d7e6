// Stand-in for AndroidX emoji2's MarkExclusionCallback: marks the emoji that spans the whole text as excluded.
package J1;

import androidx.emoji2.text.o_2;
import androidx.emoji2.text.v_2;

public final class w_2 implements o_2 {
    public final String a;

    public w_2(String text, int kind) {
        this.a = text;
    }

    @Override
    public boolean a(CharSequence sequence, int start, int end, v_2 rasterizer) {
        if (start == 0 && end == this.a.length()) {
            // Bit 0x4 of the rasterizer's flags marks an excluded emoji.
            rasterizer.c |= 0x4;
            return false;
        }
        return true;
    }

    @Override
    public Object c() {
        return this;
    }
}
