/*
 * Handles the main screen's save clicks, with the behaviour picked by action. Action 0 calls
 * saveSettings(true) and ignores what it returns. Any other action calls saveSettings(false), and
 * only when that returns true does it show the added-widget toast; in configure mode it then draws
 * the widget and finishes with RESULT_OK.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.R;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                int i = MainActivity.NO_VALUE;
                activity.saveSettings(true);
                break;
            default:
                int i2 = MainActivity.NO_VALUE;
                if (activity.saveSettings(false)) {
                    activity.showToast(R.string.main_added_widget);
                    // when configuring a new widget, draw it and report its id back
                    if (activity.isConfigure) {
                        WidgetRenderer.renderWidget(activity, activity.appWidgetId, null, false, 12);
                        // Under Android's widget configuration contract, the RESULT_OK intent must
                        // carry the appWidgetId extra naming the widget that was set up.
                        Intent intent = new Intent().putExtra("appWidgetId", activity.appWidgetId);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                    break;
                }
                break;
        }
    }
}
