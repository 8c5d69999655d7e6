/*
 * Handles the tag picker's buttons by action code: 0 closes the picker without a result, 1 returns
 * the encoded selection under the "tags" extra with RESULT_OK and then closes, and any other code
 * reloads the tag list.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.github.sollavex.ncphotowidget.TagPickerActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final TagPickerActivity activity;

    public ActionClickListener(int action, TagPickerActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TagPickerActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.getClass();
                // The result is set before finish, since Android only delivers a result set before
                // the activity finishes.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("tags", activity.encodeSelection()));
                activity.finish();
                return;
            default:
                activity.loadTags();
                return;
        }
    }
}
