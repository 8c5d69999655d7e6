/*
 * Edits the settings of the single photo widget named by the "appWidgetId" extra, then writes them
 * back and tells the widget to update. onCreate loads the per-widget config and the global
 * settings into fields and lets a saved Bundle override them. The settings rows then edit only
 * those fields, and nothing is stored until saveSettings. While the activity is resumed it
 * observes WorkManager infos for the widget's unique scan work and resumes any pending login.
 * saveSettings compares the edited values with the stored ones to choose between clearing cached
 * photos, clearing only playback history, and sending a NEXT or REFRESH action.
 */
package io.github.sollavex.ncphotowidget;

import app.compat.CompatHolder;

import text.NumberParser;
import text.StringReplacer;
import text.StringUtils;

import dialog.AlertBuilder;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.B_2;
import androidx.activity.EdgeToEdge;
import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import appcompat.BaseActivity;
import appcompat.DialogParams;
import appcompat.NightMode;

import app.picker.WidgetStore;
import app.picker.WidgetUpdater;
import app.picker.SettingsStore;
import app.picker.Tag;
import app.picker.TimeFilter;
import app.picker.ShapeType;
import app.picker.WidgetRenderer;
import app.picker.ResponseMapper;
import app.picker.MainMenuAction;
import app.picker.MainClickListener;
import app.picker.MainActivityCallback;
import app.picker.LoginRequest;
import app.picker.LoginWork;
import app.picker.UrlDialogClickListener;
import app.picker.MainActivityRunnable;
import app.picker.ListResultObserver;
import app.picker.FilterType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import collections.ArrayUtils;
import kotlin.collections.EmptyList;
import collections.IterableUtils;
import collections.ListUtils;

import enums.EntryList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import login.PendingLogin;

import tasks.Background;

import util.UiHelpers;

import app.core.PrefsNames;

import checks.Preconditions;

public final class MainActivity extends BaseActivity {
    public static final int NO_VALUE = 0;

    /**
     * True only when the launching intent carries the standard APPWIDGET_CONFIGURE action.
     */
    public boolean isConfigure;
    public CompatHolder config;
    /**
     * A value of 0 (extra missing) makes onCreate finish at once, so no other field below gets
     * initialised in that case.
     */
    public int appWidgetId;
    public WidgetStore state;

    public SettingsStore settings;

    public LiveData<List<WorkInfo>> liveData;
    /**
     * These fields hold the edited but unsaved choices; onSaveInstanceState and onCreate
     * round-trip them through the Bundle so edits survive recreation.
     */
    public String server = "";
    public List folders;
    /**
     * Holds a list of Tag values; code casts it to Iterable, List or Collection where needed.
     */
    public Object tags;
    /**
     * An index into SettingsStore.intervals, not a raw interval value; saveSettings converts it
     * back with intervals.get.
     */
    public int intervalIndex;
    public ShapeType shape;
    public FilterType filter;
    public TimeFilter timeFilter;
    public String statusText;
    public MaterialCardView statusCard;
    public View statusDot;
    public TextView statusLabel, statusCount, statusItems, statusSync;
    public Button saveButton, refreshNow;

    /**
     * Zero means no running sync timer: refreshStatus stops rescheduling when it sees 0, and
     * onPause resets it to 0.
     */
    public long lastSyncMillis;
    /**
     * Set just before background login work starts; while true, refreshLogin will not start a
     * second one.
     */
    public boolean loginInProgress;
    /**
     * Bound to the main looper so runnables posted here may touch views.
     */
    public final android.os.Handler handler =
            new android.os.Handler(android.os.Looper.getMainLooper());
    public final MainActivityRunnable refreshRunnable = new MainActivityRunnable(this, 0);
    /**
     * The runnable that refreshStatus reposts each second; it is removed before every repost so
     * only one chain of ticks exists.
     */
    public final MainActivityRunnable tickRunnable = new MainActivityRunnable(this, 1);
    public final c_2 folderLauncher;
    public final c_2 tagLauncher;

    /**
     * Added with observeForever in onResume and removed in onPause; a forever observer is not tied
     * to the lifecycle, so the removal is what stops updates.
     */
    public final ListResultObserver statusObserver = new ListResultObserver(this, 0);

    /**
     * Field defaults are set before onCreate, and both result launchers are registered here. Each
     * gets a distinct key from the incrementing counter, so the two registrations cannot collide.
     */
    public MainActivity() {
        tags = folders = EmptyList.INSTANCE;
        shape = ShapeType.ROUNDED;
        filter = FilterType.NONE;
        timeFilter = new TimeFilter(0, false);
        statusText = "";
        String key;
        B_2 contract = new B_2(2);
        ListResultObserver callback = new ListResultObserver(this, 1);
        key = "activity_rq#" + k_3.getAndIncrement();
        folderLauncher = l.c(key, this, contract, callback);
        B_2 contract2 = new B_2(2);
        ListResultObserver callback2 = new ListResultObserver(this, 2);
        key = "activity_rq#" + k_3.getAndIncrement();
        tagLauncher = l.c(key, this, contract2, callback2);
    }

    /**
     * Text that is empty or not a number counts as 0 and disables the toggle. For example "30"
     * enables it, while "0" or "400" disables it and shows the needs-days subtitle.
     */
    public static final void updateDaysState(TextInputEditText daysField, MaterialCheckBox toggle, TextView subtitle) {
        Integer parsed = NumberParser.toIntOrNull(String.valueOf(daysField.getText()));
        int days = parsed != null ? parsed : 0;
        // Only 1..365 days may repeat
        boolean valid = 1 <= days && days < 366;
        toggle.setEnabled(valid);
        subtitle.setText(valid ? R.string.time_repeat_possible : R.string.time_repeat_needs_days);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Settings are read before super.onCreate so the night mode is in place when the activity
        // is set up. Stored theme 1 and 2 pass through unchanged, and any other value becomes -1.
        this.settings = new SettingsStore(this);
        int theme = settings.prefs.getInt("theme", 0);
        NightMode.setDefault(theme != 1 ? theme != 2 ? -1 : 2 : 1);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The id is stored in the field and tested in one step; a missing extra reads as 0, and
        // the return stops the rest of setup.
        if ((appWidgetId = getIntent().getIntExtra("appWidgetId", 0)) == 0) {
            finish();
            return;
        }
        if (isConfigure = Preconditions.areEqual(getIntent().getAction(), "android.appwidget.action.APPWIDGET_CONFIGURE")) {
            // A cancelled result carrying the widget id is preset, so leaving the screen without
            // saving reports a cancelled configuration to the host.
            setResult(RESULT_CANCELED, new Intent().putExtra("appWidgetId", appWidgetId));
        }
        // Migration runs before CompatHolder and WidgetStore read this widget's preferences.
        PrefsNames.migrate(this);
        this.config = new CompatHolder(this, appWidgetId);
        this.state = new WidgetStore(this, appWidgetId);
        // Every widget of the provider is re-rendered here, not just the one being edited.
        int[] widgetIds = AppWidgetManager.getInstance(this)
                .getAppWidgetIds(new ComponentName(this, PhotoWidgetProvider.class));
        for (int widgetId : widgetIds) {
            WidgetRenderer.renderWidget(this, widgetId, null, false, 12);
        }

        WidgetUpdater.scheduleAll(this);
        setContentView(R.layout.activity_main);
        statusCard = findViewById(R.id.status_card);
        statusDot = findViewById(R.id.status_dot);
        statusLabel = findViewById(R.id.status_label);
        statusCount = findViewById(R.id.status_count);
        statusItems = findViewById(R.id.status_items);
        statusSync = findViewById(R.id.status_sync);
        saveButton = findViewById(R.id.save);
        refreshNow = findViewById(R.id.refresh_now);
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int statusCardAttr;
        if (night) {
            statusCardAttr = R.attr.statusCardNight;
        } else {
            statusCardAttr = R.attr.statusCardDay;
        }
        // Card and text colours come from theme attributes chosen by the current night flag, so
        // day and night use different pairs.
        int statusCardColor = UiHelpers.resolveColor(statusCard, statusCardAttr);
        int statusTextAttr;
        if (night) {
            statusTextAttr = R.attr.statusTextNight;
        } else {
            statusTextAttr = R.attr.statusTextDay;
        }
        int statusTitleColor = UiHelpers.resolveColor(statusCard, statusTextAttr);
        statusCard.setCardBackgroundColor(statusCardColor);
        TextView[] statusTexts = new TextView[4];
        statusTexts[0] = statusLabel;
        statusTexts[1] = statusCount;
        statusTexts[2] = statusItems;
        statusTexts[3] = statusSync;
        for (TextView statusText : (List<TextView>) ArrayUtils.asList(statusTexts)) {
            statusText.setTextColor(statusTitleColor);
        }
        statusDot.setBackgroundTintList(ColorStateList.valueOf(UiHelpers.resolveColor(statusCard, night ? R.attr.statusCardDay : R.attr.statusDotDay)));
        // The save button inverts the card palette: text colour as background and card colour as
        // label.
        saveButton.setBackgroundTintList(ColorStateList.valueOf(statusTitleColor));
        saveButton.setTextColor(statusCardColor);
        refreshNow.setTextColor(statusTitleColor);
        ((MaterialButton) refreshNow).setStrokeColor(ColorStateList.valueOf(statusTitleColor));
        this.server = settings.getServer();
        this.folders = config.getFolders();
        this.tags = config.getTags();
        List intervalOptions = SettingsStore.intervals;
        // indexOf gives -1 when the stored interval (default 60) is not in the options list, and
        // max clamps that to the first option. For example, a stored 45 missing from the list
        // yields index 0.
        this.intervalIndex = Math.max(intervalOptions.indexOf(((SharedPreferences) config.value).getInt("interval", 60)), 0);
        this.shape = config.getShape();
        this.filter = config.getFilter();
        SharedPreferences configPrefs = (SharedPreferences) config.value;
        this.timeFilter = new TimeFilter(configPrefs.getInt("time_days", 0), configPrefs.getBoolean("time_repeat", false));
        // Each saved key falls back to the value just loaded from preferences, so a partial Bundle
        // only overrides what it contains.
        if (savedInstanceState != null) {
            ArrayList<String> savedFolders = savedInstanceState.getStringArrayList("folders");
            if (savedFolders != null) {
                folders = savedFolders;
            }
            String[] savedTags = savedInstanceState.getStringArray("tags");
            if (savedTags != null) {
                List list2 = new ArrayList();
                for (String line : savedTags) {
                    // Each tag is stored as "id\tname\tenabled"
                    List parts = StringUtils.split(line, new char[]{'\t'}, 3, 2);
                    // A line whose id does not parse as a long is dropped instead of producing a
                    // Tag.
                    Long id = NumberParser.toLongOrNull((String) parts.get(0));
                    Tag tag;
                    if (id != null) {
                        String name = (String) (1 < parts.size() ? parts.get(1) : "");
                        // A tag is enabled unless its third part is exactly "0", so a line with
                        // only id and name restores as enabled.
                        tag = new Tag(id.longValue(), name, !Preconditions.areEqual(ListUtils.getOrNull(parts, 2), "0"));
                    } else {
                        tag = null;
                    }
                    if (tag != null) {
                        list2.add(tag);
                    }
                }
                tags = list2;
            }
            this.intervalIndex = savedInstanceState.getInt("interval", this.intervalIndex);
            this.server = savedInstanceState.getString("server", this.server);
            EntryList shapes = ShapeType.ENTRIES;
            int shapeIndex = savedInstanceState.getInt("shape", this.shape.ordinal());
            // An ordinal outside the enum's entries keeps the shape loaded from config; the filter
            // below uses the same guard.
            this.shape = (ShapeType) (shapeIndex >= 0 && shapeIndex < shapes.size() ? shapes.get(shapeIndex) : this.shape);
            EntryList filters = FilterType.ENTRIES;
            int filterIndex = savedInstanceState.getInt("filter", this.filter.ordinal());
            this.filter = (FilterType) (filterIndex >= 0 && filterIndex < filters.size() ? filters.get(filterIndex) : this.filter);
            TimeFilter currentTime = this.timeFilter;
            this.timeFilter = new TimeFilter(savedInstanceState.getInt("days", currentTime.days), savedInstanceState.getBoolean("repeat", currentTime.repeatYears));
        }
        this.statusText = buildServerSummary();
        WorkManager workManager = WorkManager.getInstance(this);

        // Observe the infos of this widget's unique scan work
        String workName = "scan-" + appWidgetId;
        // The LiveData is kept in a field so onResume and onPause can attach and detach the same
        // observer.
        this.liveData = workManager.getWorkInfosForUniqueWorkLiveData(workName);
        // Each row gets a MainMenuAction whose mode number is fixed per row; the numbers do not
        // follow row order.
        bindRow(R.id.row_shape, R.string.row_shape_label, new MainMenuAction(this, 5));
        bindRow(R.id.row_filter, R.string.row_filter_label, new MainMenuAction(this, 6));
        bindRow(R.id.row_folders, R.string.row_folders_label, new MainMenuAction(this, 7));
        bindRow(R.id.row_tags, R.string.row_tags_label, new MainMenuAction(this, 0));
        bindRow(R.id.row_time, R.string.row_time_label, new MainMenuAction(this, 1));
        bindRow(R.id.row_interval, R.string.row_interval_label, new MainMenuAction(this, 2));
        bindRow(R.id.row_server, R.string.row_server_label, new MainMenuAction(this, 3));
        bindRow(R.id.row_theme, R.string.row_theme_label, new MainMenuAction(this, 4));
        // Runs only after every field is loaded, because it reads all of them to fill the rows.
        updateViews();
        refreshNow.setOnClickListener(new MainClickListener(this, 0));
        saveButton.setOnClickListener(new MainClickListener(this, 1));
    }

    /**
     * The row view must contain a row_label child; the action is wrapped in a click listener on
     * the whole row.
     */
    public final void bindRow(int rowId, int label, Function0 action) {
        View row = findViewById(rowId);
        ((TextView) row.findViewById(R.id.row_label)).setText(label);
        row.setOnClickListener(new com.google.android.material.datepicker.l_2(4, action));
    }

    /**
     * Shows elapsed sync time as minutes:seconds and reposts itself every second. For example, 125
     * s elapsed gives "2:05". The max with 0 keeps the value non-negative if the clock moves back.
     */
    public final void refreshStatus() {
        MainActivityRunnable runnable = tickRunnable;
        handler.removeCallbacks(runnable);
        if (lastSyncMillis == 0L) {
            return;
        }
        long secs = Math.max((System.currentTimeMillis() - lastSyncMillis) / 1000, 0L);
        statusSync.setText(getString(R.string.sync_running, String.format("%d:%02d", secs / 60, secs % 60)));
        handler.postDelayed(runnable, 1000L);
    }

    public final void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // liveData stays null when onCreate finished early for a missing widget id, so nothing is
        // observed then.
        LiveData current = liveData;
        if (current == null) {
            return;
        }
        current.observeForever(statusObserver);
        // A pending login is checked on every resume, so a login begun earlier is picked up when
        // the user comes back.
        if (settings.loadPendingLogin() != null) {
            refreshLogin();
        }
    }

    @Override
    public final void onPause() {
        LiveData current = liveData;
        if (current != null) {
            current.removeObserver(statusObserver);
        }
        handler.removeCallbacks(refreshRunnable);
        // Clearing the start time before removing the tick ensures a stray refreshStatus call will
        // not restart the timer.
        lastSyncMillis = 0L;
        handler.removeCallbacks(tickRunnable);
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("folders", new ArrayList(folders));
        // Each Tag is serialized to one string; onCreate parses these back as tab-separated id,
        // name and enabled parts.
        List arrayList = new ArrayList(IterableUtils.collectionSize((Iterable) tags));
        final Iterator iterator = ((Iterable) tags).iterator();
        while (iterator.hasNext()) {
            arrayList.add(((Tag) iterator.next()).serialize());
        }
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        outState.putStringArray("tags", strArr);
        outState.putInt("interval", intervalIndex);
        outState.putString("server", server);
        outState.putInt("shape", shape.ordinal());
        outState.putInt("filter", filter.ordinal());
        outState.putInt("days", timeFilter.days);
        outState.putBoolean("repeat", timeFilter.repeatYears);
    }

    /**
     * Returns false without writing anything when there are no credentials or no folders.
     * Otherwise it stores all settings, resets cached state as needed, reschedules updates and
     * returns true.
     */
    public final boolean saveSettings(boolean skipRefresh) {
        boolean sourcesChanged;
        boolean timeUnchanged;
        if (!settings.hasCredentials()) {
            showToast(R.string.error_no_login);
            return false;
        }
        if (folders.isEmpty()) {
            showToast(R.string.error_no_folders);
            return false;
        }
        // Sources count as changed when either the folders or the tags differ from the stored
        // values.
        if (Preconditions.areEqual(folders, config.getFolders())) {
            if (Preconditions.areEqual(tags, config.getTags())) {
                sourcesChanged = false;
            } else {
                sourcesChanged = true;
            }
        } else {
            sourcesChanged = true;
        }
        SharedPreferences timePrefs = (SharedPreferences) config.value;
        // The edited time filter is compared with the stored one before the writes below overwrite
        // it.
        if (Preconditions.areEqual(timeFilter, new TimeFilter(timePrefs.getInt("time_days", 0), timePrefs.getBoolean("time_repeat", false)))) {
            timeUnchanged = true;
        } else {
            timeUnchanged = false;
        }
        SharedPreferences sharedPreferences = (SharedPreferences) config.value;
        // Folders are stored as one newline-joined string, and tags are joined the same way
        // through a mapper.
        sharedPreferences.edit().putString("folders", ListUtils.joinToString(folders, "\n", null, null, null, 62)).apply();
        SharedPreferences sharedPreferences2 = (SharedPreferences) config.value;
        sharedPreferences2.edit()
                .putString("tags", ListUtils.joinToString((Iterable) tags, "\n", null, null, new ResponseMapper(10), 30)).apply();
        int interval = ((Number) SettingsStore.intervals.get(intervalIndex)).intValue();
        SharedPreferences sharedPreferences3 = (SharedPreferences) config.value;
        sharedPreferences3.edit().putInt("interval", interval).apply();
        TimeFilter time = timeFilter;
        SharedPreferences sharedPreferences4 = (SharedPreferences) config.value;
        sharedPreferences4.edit()
                .putInt("time_days", time.days)
                .putBoolean("time_repeat", time.repeatYears).apply();
        // Shape and filter are written together, and this widget is re-rendered, only when at
        // least one of them differs from the stored value.
        if (shape != config.getShape() || filter != config.getFilter()) {
            ((SharedPreferences) config.value).edit().putString("shape", shape.name()).apply();
            ((SharedPreferences) config.value).edit().putString("filter", filter.name()).apply();
            WidgetRenderer.renderWidget(this, appWidgetId, null, false, 12);
        }
        // Changed sources wipe the photos table and all widget state preferences. A time-only
        // change keeps photos but drops history, position and prefetch under the shared lock.
        if (sourcesChanged) {
            WidgetStore store = state;
            store.database().getWritableDatabase().delete("photos", null, null);
            store.prefs.edit().clear().apply();
        } else if (!timeUnchanged) {
            WidgetStore store = state;
            synchronized (WidgetStore.lock) {
                store.prefs.edit().remove("history").remove("pos").remove("prefetch").apply();
            }
        }
        WidgetUpdater.scheduleAll(this);
        // Trace: unchanged sources with existing state send NEXT only if the time filter changed,
        // and otherwise nothing. Changed sources, missing state, or skipRefresh true all fall
        // through to REFRESH.
        if (!skipRefresh && !sourcesChanged) {
            if (state.hasState()) {
                if (!timeUnchanged) {
                    WidgetUpdater.handleAction(this, appWidgetId, "io.github.sollavex.ncphotowidget.NEXT");
                }
                return true;
            }
        }
        WidgetUpdater.handleAction(this, appWidgetId, "io.github.sollavex.ncphotowidget.REFRESH");
        return true;
    }

    /**
     * options is the index of the preselected item. A non-null subtitleRes switches to a custom
     * two-line title view, and the cancel button is the only button set.
     */
    public final void showChoiceDialog(int titleRes, int pairsRes, int options, Integer subtitleRes, Function1 callback) {
        AlertBuilder dialogBuilder = new AlertBuilder(this);
        DialogParams params = (DialogParams) dialogBuilder.params;
        if (subtitleRes == null) {
            params.title = params.context.getText(titleRes);
        } else {
            View titleView = getLayoutInflater().inflate(R.layout.dialog_title, null);
            ((TextView) titleView.findViewById(R.id.dialog_title)).setText(titleRes);
            ((TextView) titleView.findViewById(R.id.dialog_subtitle)).setText(subtitleRes.intValue());
            params.customTitleView = titleView;
        }
        UrlDialogClickListener listener = new UrlDialogClickListener(callback, this);
        params.items = params.context.getResources().getTextArray(pairsRes);
        params.onClickListener = listener;
        params.checkedItem = options;
        params.singleChoice = true;
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        dialogBuilder.create().show();
    }

    /**
     * A pending login takes precedence over stored credentials, so the summary reads "waiting"
     * even when a user is already signed in.
     */
    public final String buildServerSummary() {
        String string;
        if (settings.loadPendingLogin() != null) {
            string = getString(R.string.login_waiting);
        } else {
            if (settings.hasCredentials()) {
                string = getString(R.string.login_signed_in, settings.getUser());
            } else {
                string = getString(R.string.login_signed_out);
            }
        }
        return string;
    }

    /**
     * An absent or expired login is cleared and the summary redrawn. A valid one starts LoginWork
     * in the background with a callback that receives the same PendingLogin, unless a login is
     * already in progress.
     */
    public final void refreshLogin() {
        PendingLogin login = settings.loadPendingLogin();
        if (login != null && System.currentTimeMillis() <= login.expiresAt) {
            LoginRequest cb = new LoginRequest("", (String) login.token, (String) login.endpoint);
            if (loginInProgress) {
                return;
            }
            loginInProgress = true;
            Background.run(this, new LoginWork(1, cb), new MainActivityCallback(this, 0, login));
            return;
        }
        settings.clearLogin();
        this.statusText = buildServerSummary();
        updateViews();
    }

    /**
     * Labels are looked up by enum ordinal or interval index, so each string array must match the
     * order of its enum or of SettingsStore.intervals.
     */
    public final void updateViews() {
        String shapeLabel = getResources().getStringArray(R.array.draw_options)[this.shape.ordinal()];
        setRowValue(shapeLabel, R.id.row_shape);
        ((ShapePreviewView) findViewById(R.id.shape_preview)).setShape(this.shape);
        String filterLabel = getResources().getStringArray(R.array.tag_options)[this.filter.ordinal()];
        setRowValue(filterLabel, R.id.row_filter);
        ((FilterPreviewView) findViewById(R.id.filter_preview)).setFilter(this.filter);
        String folderSummary = folders.isEmpty() ? getString(R.string.folders_none) : ListUtils.joinToString(folders, ", ", null, null, null, 62);
        setRowValue(folderSummary, R.id.row_folders);
        String tagSummary = ((List) tags).isEmpty() ? getString(R.string.tags_none) : StringReplacer.replace(UiHelpers.describeTags(this, (Collection) tags), "\n", "; ");
        setRowValue(tagSummary, R.id.row_tags);
        TimeFilter time = this.timeFilter;
        int days = time.days;
        String timeLabel;
        // Days of 0 or less mean no time limit. The yearly wording needs repeat plus 1..365 days,
        // the same range that updateDaysState accepts.
        if (days > 0) {
            if (time.repeatYears && 1 <= days && days < 366) {
                timeLabel = getString(R.string.time_days_yearly, days);
            } else {
                timeLabel = getString(R.string.time_days, days);
            }
        } else {
            timeLabel = getString(R.string.time_all);
        }
        setRowValue(timeLabel, R.id.row_time);
        String intervalLabel = getResources().getStringArray(R.array.widget_shapes)[this.intervalIndex];
        setRowValue(intervalLabel, R.id.row_interval);
        ((TextView) findViewById(R.id.row_interval).findViewById(R.id.row_secondary))
                .setText(getResources().getStringArray(R.array.interval_notes)[this.intervalIndex]);
        setRowValue(this.statusText, R.id.row_server);
        String[] themeLabels = getResources().getStringArray(R.array.theme_options);
        // The stored theme value is used directly as an index into theme_options.
        String themeLabel = themeLabels[settings.prefs.getInt("theme", 0)];
        setRowValue(themeLabel, R.id.row_theme);
        // The status label reflects only whether credentials exist, not the state of the scan
        // work.
        statusLabel.setText(settings.hasCredentials() ? R.string.status_connected : R.string.status_not_connected);
    }

    /**
     * The row view must contain a row_value child, which receives the text.
     */
    public final void setRowValue(String value, int rowId) {
        ((TextView) findViewById(rowId).findViewById(R.id.row_value)).setText(value);
    }
}
