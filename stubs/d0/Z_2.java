// Stand-in for RecyclerView.ViewHolder, called under a short name: a is the row view, r the list showing it.
package d0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Z_2 {
    public final View a;
    public RecyclerView r;
    /** Flags: 0x80 ignored, 0x100 detached for a moment. */
    public int j;
    /** Accessibility importance the row had before it was hidden. */
    public int p;
    /** Accessibility importance waiting to be applied, -1 for none. */
    public int q = -1;

    public Z_2(View itemView) {
        this.a = itemView;
    }

    public final void a(int flags) {
        this.j |= flags;
    }

    public final boolean k() {
        return (this.j & 0x100) != 0;
    }

    public final boolean p() {
        return (this.j & 0x80) != 0;
    }
}
