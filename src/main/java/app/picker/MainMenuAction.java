/*
 * Runs one main-screen menu entry, chosen by action, as a no-argument function that returns Unit.
 * Entry 0 and the default entry open the tag and folder pickers through the activity's launchers,
 * but only when the SettingsStore reports credentials; otherwise they show a toast. Entries 1 and
 * 3 build dialogs from inflated layouts. Entries 2, 4, 5 and 6 open showChoiceDialog with the
 * current value preselected and a SettingSelectListener that writes the chosen index back.
 */
package app.picker;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;
import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.R;
import io.github.sollavex.ncphotowidget.TagPickerActivity;

import java.util.ArrayList;
import java.util.Collection;

import k1.k_2;

import x1.g;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainMenuAction implements Function0 {
    public final int action;
    public final MainActivity activity;

    public MainMenuAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = (MainActivity) this.activity;
        Unit unit = Unit.INSTANCE;
        switch (action) {
            case 0:
                SettingsStore settingsStore = activity.settings;
                if (settingsStore == null) {
                    g.h("settings");
                    throw null;
                } else if (settingsStore.hasCredentials()) {
                    Intent intent = new Intent(activity, TagPickerActivity.class);
                    Object serializedTags = activity.tags;
                    Iterable tagList = (Iterable) serializedTags;
                    // Tags are sent as a String array holding one Tag.serialize value per entry of
                    // activity.tags, in list order.
                    Collection outTags = new ArrayList(k_2.e0(tagList));

                    for (Tag tag : (Iterable<Tag>) tagList) {
                        outTags.add(tag.serialize());
                    }
                    Intent resultIntent = intent.putExtra("tags", (String[]) outTags.toArray(new String[0]));

                    activity.tagLauncher.d0(resultIntent);
                    return unit;
                } else {
                    activity.showToast(R.string.main_no_credentials);
                }
                return unit;
            case 1:
                int i = MainActivity.NO_VALUE;
                View inflatedView = activity.getLayoutInflater().inflate(R.layout.dialog_image_settings, null);
                TextInputEditText widthInput = (TextInputEditText) inflatedView.findViewById(R.id.width_text);
                MaterialCheckBox matchScreen = (MaterialCheckBox) inflatedView.findViewById(R.id.full_screen);
                TextView screenwarning = (TextView) inflatedView.findViewById(R.id.less_than_screen);
                // The dialog starts from the current timeFilter: days fills the width field and
                // repeatYears sets the full-screen box.
                widthInput.setText(String.valueOf(activity.timeFilter.days));
                matchScreen.setChecked(activity.timeFilter.repeatYears);

                // updateDaysState is called once with the prefilled values before a
                // TextChangeWatcher over the same three views is attached.
                MainActivity.updateDaysState(widthInput, matchScreen, screenwarning);
                widthInput.addTextChangedListener(new TextChangeWatcher(widthInput, matchScreen, screenwarning));

                Q0.b_2 builder = new Q0.b_2(activity);
                f.b_2 alert = (f.b_2) builder.c;
                alert.d = alert.a.getText(R.string.main_image_settings);
                alert.n = inflatedView;
                // SettingsDialogClickListener is built over the width field and checkbox, so it
                // can read their values when it is invoked.
                SettingsDialogClickListener activityPositiveCallback = new SettingsDialogClickListener(activity, widthInput, matchScreen);
                alert.g = alert.a.getText(android.R.string.ok);
                alert.h = activityPositiveCallback;
                alert.i = alert.a.getText(android.R.string.cancel);

                builder.a().show();
                return unit;
            case 2:
                // The shape dialog preselects activity.intervalIndex, the same field that
                // SettingSelectListener action 0 writes.
                activity.showChoiceDialog(R.string.main_widget_shape, R.array.widget_shapes, activity.intervalIndex, null, new SettingSelectListener(activity, 0));
                return unit;
            case 3:
                int i0 = MainActivity.NO_VALUE;
                View inflated = activity.getLayoutInflater().inflate(R.layout.dialog_server_url, null);
                TextInputEditText urlInput = (TextInputEditText) inflated.findViewById(R.id.server_url_text);
                urlInput.setText(activity.server);

                Q0.b_2 builder1 = new Q0.b_2(activity);
                f.b_2 alert2 = (f.b_2) builder1.c;
                alert2.d = alert2.a.getText(R.string.main_server);
                alert2.f = activity.statusText;
                alert2.n = inflated;
                // UrlDialogClickListener is built over the URL field, so it can read the entered
                // text.
                UrlDialogClickListener urlClickListener = new UrlDialogClickListener(activity, urlInput);
                alert2.g = alert2.a.getText(R.string.allow);
                alert2.h = urlClickListener;
                alert2.i = alert2.a.getText(android.R.string.cancel);

                builder1.a().show();
                return unit;
            case 4:
                MainActivity activityTheme = activity;
                SettingsStore settingsStoreTheme = activityTheme.settings;
                if (settingsStoreTheme == null) {
                    g.h("settings");
                    throw null;
                }
                // The theme choice preselects the stored "theme" preference, which defaults to 0
                // when unset; SettingSelectListener action 1 saves the new choice.
                activityTheme.showChoiceDialog(R.string.main_theme, R.array.theme_options, settingsStoreTheme.prefs.getInt("theme", 0), null, new SettingSelectListener(activityTheme, 1));
                return unit;
            case 5:
                MainActivity activityDrawReady = activity;
                // The preselected index is the shape's ordinal, and action 2 maps the chosen index
                // back through ShapeType.entries.
                activityDrawReady.showChoiceDialog(R.string.main_draw_when, R.array.draw_options,
                        activityDrawReady.shape.ordinal(), null,
                        new SettingSelectListener(activityDrawReady, 2));
                return unit;
            case 6:
                MainActivity activity2 = activity;

                // As with the shape dialog, the index is the filter's ordinal; of the choice
                // dialogs opened here, only this one passes R.string.title_help instead of null.
                activity2.showChoiceDialog(R.string.main_tag_logic, R.array.tag_options, activity2.filter.ordinal(), R.string.title_help, new SettingSelectListener(activity2, 3));
                return unit;
            default:
                SettingsStore settingsStore2 = activity.settings;
                if (settingsStore2 == null) {
                    g.h("settings");
                    throw null;
                } else if (settingsStore2.hasCredentials()) {
                    // The current folders are copied into a new ArrayList under the "selected"
                    // extra, the same key PickerClickListener uses when it returns the picked
                    // folders.
                    Intent intent2 = new Intent(activity, FolderPickerActivity.class)
                            .putStringArrayListExtra("selected", new ArrayList(activity.folders));

                    activity.folderLauncher.d0(intent2);
                    return unit;
                } else {
                    activity.showToast(R.string.main_no_credentials);
                }
                return unit;
        }
    }
}
