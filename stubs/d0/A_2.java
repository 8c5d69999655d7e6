// Stand-in for RecyclerView's child-helper callback, called under a short name: a is the list whose children it handles.
package d0;

import androidx.recyclerview.widget.RecyclerView;

public final class A_2 {
    public RecyclerView a;
}
