/*
 * Keeps the activity's shared selectedPaths set in step with a folder row's checkbox and then
 * refreshes the summary and the adapter. Checking sweeps the set with m_2.S against the folder
 * plus a trailing slash before adding the folder, while unchecking removes only that exact path
 * and leaves any other entries alone.
 */
package app.picker;

import android.widget.CompoundButton;

import D1.m_2;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;

import java.util.Iterator;
import java.util.TreeSet;

import x1.g;

public final class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FolderPickerActivity activity;
    public final String folder;

    public FolderCheckListener(FolderPickerActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FolderPickerActivity activity = this.activity;
        TreeSet set = activity.selectedPaths;
        String folder = this.folder;
        if (isChecked) {
            // selecting a folder replaces any selected sub-folders
            g.e(set, "<this>");
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String next = (String) it.next();
                g.e(next, "it");
                if (m_2.S(next, folder + "/", false)) {
                    it.remove();
                }
            }
            // Added after the sweep, so the newly checked folder is in the set whatever the loop
            // removed.
            set.add(folder);
        } else {
            set.remove(folder);
        }
        activity.updateSummary();
        activity.adapter.a.b();
    }
}
