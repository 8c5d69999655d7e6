// Stand-in for RecyclerView.Adapter, called under a short name: a() counts rows, d() makes a row, c() binds it; a notifies the lists.
package d0;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class B_2 {
    public final Observers a = new Observers();

    public abstract int a();

    public abstract void c(Z_2 holder, int position);

    public abstract Z_2 d(ViewGroup parent);

    public final void notifyDataSetChanged() {
        this.a.b();
    }

    /** The lists showing this adapter; b() rebinds every row, c(position) one row. */
    public static final class Observers {
        public final ArrayList<RecyclerView> lists = new ArrayList<>();

        public final void b() {
            for (RecyclerView list : this.lists) {
                list.rebindAll();
            }
        }

        public final void c(int position) {
            for (RecyclerView list : this.lists) {
                list.rebind(position);
            }
        }
    }
}
