/*
 * Serves both pickers from one adapter, with kind fixed by the constructor: 0 for
 * FolderPickerActivity and 1 for TagPickerActivity. items starts as an empty list and is replaced
 * from outside; FolderResultHandler, for example, assigns the folder paths. For kind 0 it is read
 * as a List of String paths and for kind 1 as a List of Tag. Each overriding method switches on
 * kind, so it inflates item_folder or item_tag into FolderViewHolder or TagViewHolder and binds
 * through the matching branch.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.checkbox.MaterialCheckBox;

import d0.B_2;
import d0.Z_2;

import D1.e_2;
import D1.m_2;

import androidx.appcompat.app.AppCompatActivity;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;
import io.github.sollavex.ncphotowidget.R;
import io.github.sollavex.ncphotowidget.TagPickerActivity;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import kotlin.collections.EmptyList;

import x1.g;

public final class PickerAdapter extends B_2 {
    /**
     * Typed as Object and cast to List at each use, so assigning anything that is not a List fails
     * at the next cast.
     */
    public Object items;
    public final AppCompatActivity owner;
    public final int kind;

    public PickerAdapter(TagPickerActivity tagPickerActivity) {
        super();
        this.kind = 1;
        this.owner = tagPickerActivity;
        this.items = EmptyList.INSTANCE;
    }

    public PickerAdapter(FolderPickerActivity folderPickerActivity) {
        super();
        this.kind = 0;
        this.owner = folderPickerActivity;
        this.items = EmptyList.INSTANCE;
    }

    @Override
    public final int a() {
        switch (this.kind) {
            case 0:
                return ((List) this.items).size();
            default:
                return ((List) this.items).size();
        }
    }

    @Override
    public final void c(Z_2 holder, int i) {
        switch (this.kind) {
            case 0:
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                String folderPath = (String) ((List) this.items).get(i);
                FolderPickerActivity activity = (FolderPickerActivity) this.owner;
                TreeSet treeSet = activity.selectedPaths;
                // true when a parent folder is already selected
                boolean selectedDirectly;
                if (treeSet.isEmpty()) {
                    selectedDirectly = false;
                } else {
                    selectedDirectly = false;
                    Iterator it = treeSet.iterator();
                    while (it.hasNext()) {
                        // The loop stops at the first selected path, with '/' appended, that m_2.S
                        // matches against folderPath.
                        if (m_2.S(folderPath, ((String) it.next()) + "/", false)) {
                            selectedDirectly = true;
                            break;
                        }
                    }
                }
                String name = e_2.i0(folderPath, '/');
                folderViewHolder.name.setText(name);
                MaterialCheckBox materialCheckBox = folderViewHolder.checkBox;
                // The listener is cleared before setChecked so that setting a recycled row's state
                // does not fire a FolderCheckListener left over from an earlier binding and change
                // selectedPaths.
                materialCheckBox.setOnCheckedChangeListener(null);
                materialCheckBox.setChecked(selectedDirectly || activity.selectedPaths.contains(folderPath));
                // When the loop matched, the row shows checked and disabled so the user cannot
                // toggle it; otherwise its state is whether selectedPaths holds this exact path.
                materialCheckBox.setEnabled(!selectedDirectly);
                materialCheckBox.setContentDescription(activity.getString(R.string.folder_select_content_desc, name));
                // Listeners are created afresh on each bind because a recycled holder must act on
                // the path it now shows.
                materialCheckBox.setOnCheckedChangeListener(new FolderCheckListener(activity, folderPath));
                FolderClickListener folderClickListener = new FolderClickListener(activity, folderPath);
                folderViewHolder.a.setOnClickListener(folderClickListener);
                return;
            default:
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                Tag tag = (Tag) ((List) this.items).get(i);
                String str = tag.name;
                tagViewHolder.label.setText(str);
                TagPickerActivity activity2 = (TagPickerActivity) this.owner;
                // selectedTags is looked up by tag id, so the row state comes from the stored
                // selection entry rather than from the Tag in items.
                Tag tagM = (Tag) activity2.selectedTags.get(tag.id);
                Boolean required = tagM != null ? tagM.required : null;
                // unchecked, indeterminate for FALSE, checked for TRUE
                int i2;
                if (required == null) {
                    i2 = 0;
                } else if (required.equals(Boolean.FALSE)) {
                    i2 = 2;
                } else if (required.equals(Boolean.TRUE)) {
                    i2 = 1;
                } else {
                    throw new E1.m_2();
                }
                tagViewHolder.checkBox.setCheckedState(i2);
                TagRowClickListener tagRowClickListener = new TagRowClickListener(activity2, tag, this, tagViewHolder);
                tagViewHolder.a.setOnClickListener(tagRowClickListener);
                return;
        }
    }

    @Override
    public final Z_2 d(ViewGroup viewGroup) {
        switch (this.kind) {
            case 0:
                g.e(viewGroup, "parent");
                // Inflated with attachToRoot false, as list adapters require: the parent supplies
                // layout params, but the view is not added to it yet.
                View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, viewGroup, false);
                g.d(viewInflate, "inflate(...)");
                return new FolderViewHolder(viewInflate);
            default:
                g.e(viewGroup, "parent");
                View viewInflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag, viewGroup, false);
                g.d(viewInflate2, "inflate(...)");
                return new TagViewHolder(viewInflate2);
        }
    }
}
