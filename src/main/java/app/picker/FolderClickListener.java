/*
 * Tapping a folder row navigates into it: the row's full path is stored as the activity's
 * currentPath, and then loadFolder is called on that same activity.
 */
package app.picker;

import android.view.View;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;

public final class FolderClickListener implements View.OnClickListener {

    public final FolderPickerActivity activity;
    public final String folder;

    public FolderClickListener(FolderPickerActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        int i = FolderPickerActivity.DEFAULT_INDEX;
        String p = this.folder;
        FolderPickerActivity activity = this.activity;
        activity.currentPath = p;
        activity.loadFolder();
    }
}
