// Stand-in for androidx RecyclerView: a scrolling list that makes a row per adapter item, binds it, and rebinds on notify.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import d0.B_2;
import d0.Z_2;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    /** Rows whose accessibility importance waits for the layout pass to end. */
    public final ArrayList<Z_2> s0 = new ArrayList<>();
    private final LinearLayout rows;
    private final ArrayList<Z_2> holders = new ArrayList<>();
    private B_2 adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rows = new LinearLayout(context);
        this.rows.setOrientation(LinearLayout.VERTICAL);
        addView(this.rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.rows.setOrientation(layoutManager.orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public void setAdapter(B_2 adapter) {
        if (this.adapter != null) {
            this.adapter.a.lists.remove(this);
        }
        this.adapter = adapter;
        // A null adapter throws here, unlike RecyclerView, which accepts null to clear the list.
        adapter.a.lists.add(this);
        rebindAll();
    }

    /** Makes or drops rows to match the adapter's count, reusing the rows it has, and binds each. */
    public void rebindAll() {
        // Makes and binds a row for every item at once, unlike RecyclerView, which binds only the
        // rows in view.
        int count = this.adapter.a();
        while (this.holders.size() > count) {
            Z_2 holder = this.holders.remove(this.holders.size() - 1);
            this.rows.removeView(holder.a);
            holder.r = null;
        }
        while (this.holders.size() < count) {
            Z_2 holder = this.adapter.d(this.rows);
            holder.r = this;
            this.holders.add(holder);
            this.rows.addView(holder.a);
        }
        for (int i = 0; i < count; i++) {
            this.adapter.c(this.holders.get(i), i);
        }
    }

    public void rebind(int position) {
        if (position >= 0 && position < this.holders.size()) {
            this.adapter.c(this.holders.get(position), position);
        }
    }

    /** The adapter position of a row, -1 when it is not shown here. */
    public final int F(Z_2 holder) {
        return this.holders.indexOf(holder);
    }

    /** The holder of a row view shown in a RecyclerView, else null. */
    public static Z_2 I(View child) {
        for (ViewParent parent = child.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof RecyclerView) {
                for (Z_2 holder : ((RecyclerView) parent).holders) {
                    if (holder.a == child) {
                        return holder;
                    }
                }
                return null;
            }
        }
        return null;
    }

    public static void b(RecyclerView recyclerView, View child, int index, ViewGroup.LayoutParams params) {
        recyclerView.attachViewToParent(child, index, params);
    }

    public static void c(RecyclerView recyclerView, int index) {
        recyclerView.detachViewFromParent(index);
    }

    /** This list never lays out in passes, so no pass is under way. */
    public final boolean L() {
        return false;
    }

    /** Text naming this list, appended to error messages. */
    public final String y() {
        return " in " + this;
    }
}
