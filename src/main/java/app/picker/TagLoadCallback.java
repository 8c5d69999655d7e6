/*
 * Applies the outcome of one tag load to the picker screen. Each callback carries the load number
 * it was started with and acts only while that still equals the activity's loadGeneration, so only
 * the newest load changes the screen. A value that is not a j1.c_2 is taken as the tag list and
 * fills the adapter, and a Throwable from j1.d_2.a shows the error text and retry button.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import io.github.sollavex.ncphotowidget.TagPickerActivity;
import io.github.sollavex.ncphotowidget.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.ErrorText;

public final class TagLoadCallback implements Function1 {
    public final int loadId;
    public final TagPickerActivity activity;

    public TagLoadCallback(int loadId, TagPickerActivity activity) {
        this.loadId = loadId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        j1.d_2 result = (j1.d_2) obj;
        TagPickerActivity activity = this.activity;

        // results of an outdated load are ignored
        if (this.loadId == activity.loadGeneration) {
            // Progress is hidden whether the load succeeded or failed.
            View progress = activity.progress;
            if (progress == null) {
                x1.g.h("progress");
                throw null;
            }
            progress.setVisibility(View.GONE);
            Object value = result.b;
            if (!(value instanceof j1.c_2)) {
                List items = (List) value;
                PickerAdapter pickerAdapter = activity.adapter;
                pickerAdapter.getClass();
                x1.g.e(items, "items");
                pickerAdapter.items = items;
                pickerAdapter.a.b();
                View empty = activity.empty;
                if (empty == null) {
                    x1.g.h("empty");
                    throw null;
                }
                // The empty message shows only when the loaded list has no tags; a failed load
                // leaves it as it was.
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
            Throwable e = j1.d_2.a(value);
            if (e != null) {
                TextView errorText = activity.error;
                if (errorText == null) {
                    x1.g.h("error");
                    throw null;
                }
                // The tag_load_error string is formatted with the text ErrorText.of builds from
                // the exception.
                errorText.setText(activity.getString(R.string.tag_load_error, ErrorText.of(e)));
                TextView errorView = activity.error;
                if (errorView == null) {
                    x1.g.h("error");
                    throw null;
                }
                errorView.setVisibility(View.VISIBLE);
                View retry = activity.retry;
                if (retry == null) {
                    x1.g.h("retry");
                    throw null;
                }
                // Retry is shown together with the error so the user can start a new load.
                retry.setVisibility(View.VISIBLE);
            }
        }
        return Unit.INSTANCE;
    }
}
