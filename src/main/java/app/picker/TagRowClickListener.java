/*
 * Handles a tap on one tag row by changing that tag's entry in the activity's selected map, keyed
 * by tag id, then letting the activity update its selection state and redrawing only that row.
 */
package app.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.github.sollavex.ncphotowidget.TagPickerActivity;

import java.util.LinkedHashMap;

public final class TagRowClickListener implements View.OnClickListener {
    public final TagPickerActivity activity;
    public final Tag tag;
    public final PickerAdapter adapter;
    public final TagViewHolder holder;

    public TagRowClickListener(TagPickerActivity activity, Tag tag, PickerAdapter adapter, TagViewHolder holder) {
        this.activity = activity;
        this.tag = tag;
        this.adapter = adapter;
        this.holder = holder;
    }

    // cycles a tag through unselected, optional and required
    @Override
    public final void onClick(View view) {
        LinkedHashMap selected = this.activity.selected;
        Tag tag = this.tag;
        long id = tag.id;
        Tag current = (Tag) selected.get(Long.valueOf(id));
        // The stored entry is a copy of this row's tag with the flag set; required false means
        // optional.
        if (current == null) {
            selected.put(Long.valueOf(id), Tag.withRequired(tag, false));
        } else if (!current.required) {
            selected.put(Long.valueOf(id), Tag.withRequired(tag, true));
        } else {
            // A third tap removes the entry, returning the row to unselected.
            selected.remove(Long.valueOf(id));
        }
        this.activity.updateSelection();
        TagViewHolder tagViewHolder = this.holder;
        RecyclerView recyclerView = tagViewHolder.r;
        // The row's position comes from the RecyclerView the holder is attached to, or -1 when
        // tagViewHolder.r is null.
        int position = recyclerView == null ? -1 : recyclerView.F(tagViewHolder);
        PickerAdapter pickerAdapter = this.adapter;
        pickerAdapter.a.c(position);
    }
}
