/*
 * Handles the folder picker's button clicks, chosen by action: 0 goes up through navigateUp, 1
 * confirms the selection, and any other value reloads the current folder with loadFolder.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;
import io.github.sollavex.ncphotowidget.R;

import java.util.ArrayList;
import java.util.TreeSet;

public final class PickerClickListener implements View.OnClickListener {

    public final int action;
    public final FolderPickerActivity activity;

    public PickerClickListener(FolderPickerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FolderPickerActivity activity = this.activity;
        switch (action) {
            case 0:
                int i = FolderPickerActivity.DEFAULT_INDEX;
                activity.navigateUp();
                break;
            case 1:
                // hand the selected folders back to the caller
                TreeSet set = activity.selectedPaths;
                // An empty selection keeps the picker open and only shows folder_pick_nothing, so
                // the caller never receives an OK result with no folders.
                if (set.isEmpty()) {
                    Toast.makeText(activity, R.string.folder_pick_nothing, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Because selectedPaths is a TreeSet, the returned list keeps its sorted
                    // order, and it is copied so later changes to the set do not reach the intent.
                    Intent resultIntent = new Intent().putStringArrayListExtra("selected", new ArrayList(set));
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                    break;
                }
            default:
                int i2 = FolderPickerActivity.DEFAULT_INDEX;
                activity.loadFolder();
                break;
        }
    }
}
