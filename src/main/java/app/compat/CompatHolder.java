/*
 * Keeps one object in the public value field, and each method casts value to the type its role
 * needs, so calling a method meant for another role fails with a ClassCastException. kind records
 * the role a constructor picked. Roles shown here are a header name/value list, a migration map
 * keyed by start and then end version, a content-info builder and the content info it builds,
 * profile-install result logging, menu hover dispatch, dialog content-view setup, swipe-to-dismiss
 * handling and widget settings read from shared preferences. Constructors that take typed
 * arguments set kind themselves, while CompatHolder(int) builds a container only for the codes it
 * lists.
 */
package app.compat;

import support.ListenerRunnable;

import core.ContentInfoAccess;
import core.ContentInfoBuilder;
import core.ContentInfoWrapper;
import core.ViewRegistry;

import access.FontResult;
import access.Loader;
import access.ViewCommand;

import scheduling.ScheduledExecutor;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import callback.ResultCallback;
import checks.Preconditions;
import collections.EmptyItems;
import collections.ListUtils;
import content.ContentInfoHelper;
import events.EventCallback;
import app.dav.EditTextHelper;
import http.HeaderSet;
import iteration.SimpleAdaptersHolder;
import loading.LoadCallback;
import menu.Controller;
import menu.Item;
import menu.Listener;
import menu.Token;
import migration.SchemaMigration;
import app.picker.FilterType;
import app.picker.ShapeType;
import app.picker.Tag;
import popup.Holder;
import app.core.PrefsNames;
import tasks.TaskScheduler;
import text.LongParser;
import text.StringUtils;
import threads.ThreadFactoryCallback;
import widget.ViewHolder;
import work.WorkCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Multi-purpose holder: "kind" tells which role the wrapped "value" plays.
public class CompatHolder implements ViewCommand, ContentInfoBuilder, ContentInfoAccess, ResultCallback, androidx.emoji2.text.i_2, Observer, EventCallback, WorkCallback, Holder {
    /**
     * Constructors set this, but callers may also reassign it, as createTypeface does right after
     * new CompatHolder(0); no method checks its type before casting.
     */
    public Object value;
    /**
     * Role code; of the methods shown, only toString reads it, and case 3 prints the wrapped
     * ContentInfo.
     */
    public final int kind;

    /**
     * The caller picks both the role code and the object, and nothing checks that they match.
     */
    public CompatHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 16 wraps the text view in a ViewHolder.
     */
    public CompatHolder(TextView textView) {
        kind = 16;
        value = new ViewHolder(textView);
    }

    /**
     * Kind 28 opens the settings store for one widget in private mode (0) through the application
     * context, under a name derived from the widget type; getFilter, getFolders, getShape and
     * getTags read from it.
     */
    public CompatHolder(Context context, int type) {
        kind = 28;
        value = context.getApplicationContext().getSharedPreferences(PrefsNames.forWidget(type), 0);
    }

    /**
     * Kind 15 wraps the edit text in an EditTextHelper.
     */
    public CompatHolder(EditText editText) {
        kind = 15;
        value = new EditTextHelper(editText);
    }

    /**
     * Kind 17 keeps the application context, not the context passed in.
     */
    public CompatHolder(Context context) {
        kind = 17;
        value = context.getApplicationContext();
    }

    /**
     * Kind 10 is an unbounded cached pool: with zero core threads and a SynchronousQueue, each
     * task goes to an idle thread or starts a new one, and idle threads exit after 60 seconds.
     */
    public CompatHolder(ThreadFactoryCallback threadFactory) {
        kind = 10;
        value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory);
    }

    /**
     * Kind 2 holds a ContentInfo builder for the clip and source; setExtras, setLinkUri, setSource
     * and build act on it.
     */
    public CompatHolder(ClipData clip, int source) {
        kind = 2;
        value = ContentInfoHelper.newBuilder(clip, source);
    }

    /**
     * Kind 3 holds built content info; a null argument throws NullPointerException here instead of
     * on a later getter.
     */
    public CompatHolder(ContentInfo contentInfo) {
        kind = 3;
        value = Objects.requireNonNull(contentInfo);
    }

    /**
     * The argument becomes kind, and a container is created only for 5, 6, 7, 12 and 26; any other
     * code leaves value null until a caller assigns it. Kind 7 is the header list used by
     * addEntry, removeEntry and buildHeaders, and kind 26 is the migration map used by
     * addMigrations.
     */
    public CompatHolder(int type) {
        kind = type;
        switch (type) {
            case 5:
                value = new Loader(this);
                break;
            case 6:
                value = new ScheduledExecutor(TaskScheduler.INSTANCE, TimeUnit.MINUTES);
                break;
            case 7:
                value = new java.util.ArrayList<>(20);
                break;
            case 12:
                value = new java.util.LinkedHashSet<>();
                break;
            case 26:
                value = new java.util.LinkedHashMap<>();
                break;
        }
    }

    /**
     * Appends the name and then the trimmed value, so even indexes always hold names; both
     * arguments are checked before anything is added.
     */
    public void addEntry(String name, String value) {
        Preconditions.checkParameter(name, "name");
        Preconditions.checkParameter(value, "value");
        java.util.ArrayList<java.lang.String> headers = (java.util.ArrayList<java.lang.String>) this.value;
        headers.add(name);
        headers.add(StringUtils.trim(value).toString());
    }

    // Entries are stored as name/value pairs, so both slots are removed together.
    public void removeEntry(String value) {
        java.util.ArrayList<java.lang.String> headers = (java.util.ArrayList<java.lang.String>) this.value;
        // Names match ignoring case. After a pair is removed, i drops by 2 so the += 2 rechecks
        // the same index, which now holds the next name; e.g. [A,1,a,2,B,3] with "a" removes the A
        // pair, then the a pair, and leaves [B,3].
        for (int i = 0; i < headers.size(); i += 2) {
            if (value.equalsIgnoreCase(headers.get(i))) {
                headers.remove(i);
                headers.remove(i);
                i -= 2;
            }
        }
    }

    /**
     * Copies the alternating name/value list into a new array for HeaderSet, so later edits to
     * this holder do not reach it.
     */
    public HeaderSet buildHeaders() {
        return new HeaderSet((String[]) ((ArrayList) value).toArray(new String[0]));
    }

    /**
     * Files each migration under its start version in a TreeMap keyed by end version, so the ends
     * under each start stay sorted. A second migration with the same start and end replaces the
     * first and logs a warning; e.g. adding a 1→2 migration twice logs once and keeps the later
     * one.
     */
    public void addMigrations(SchemaMigration... migrations) {
        for (SchemaMigration migration : migrations) {
            int startVersion = migration.startVersion;
            LinkedHashMap migrationsByStart = (LinkedHashMap) value;
            Integer start = startVersion;
            Object existing = migrationsByStart.get(start);
            if (existing == null) {
                existing = new TreeMap<>();
                migrationsByStart.put(start, existing);
            }
            TreeMap targets = (TreeMap) existing;
            int endVersion = migration.endVersion;
            if (targets.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + targets.get(Integer.valueOf(endVersion)) + " with " + migration);
            }
            targets.put(endVersion, migration);
        }
    }

    /**
     * Reports every command as unhandled.
     */
    public boolean handleCommand(int id, int action, Bundle arguments) {
        return false;
    }

    /**
     * Maps the profile installer's result code to its name and logs it, then passes the code to
     * the wrapped receiver. Codes 6, 7 and 8 log as errors with data cast to Throwable; the rest
     * log at debug level. Any code not listed, such as 9, logs an empty message.
     */
    @Override
    public void onResult(int resultCode, Serializable data) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
        ((ProfileInstallReceiver) value).setResultCode(resultCode);
    }

    /**
     * The three setters forward to the kind-2 ContentInfo.Builder through ContentInfoHelper.
     */
    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder)value, extras);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder)value, linkUri);
    }

    @Override
    public void setSource(int source) {
        ContentInfoHelper.setSource((ContentInfo.Builder)value, source);
    }

    @Override
    public void finishFragment() {
        ((androidx.fragment.app.Q_2)value).a();
    }

    /**
     * Only writes a log line; no state changes.
     */
    @Override
    public void logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Removes every pending message posted with this token, which includes a dispatch queued by
     * scheduleDispatch.
     */
    @Override
    public void cancelCallbacks(Token token, Listener listener) {
        ((Controller)value).handler.removeCallbacksAndMessages(token);
    }

    // Posts the hover dispatch for the entry that follows the hovered one.
    @Override
    public void scheduleDispatch(Token token, Listener listener) {
        // All pending handler messages are cleared first, so at most one dispatch from this path
        // waits at a time; the loop then finds by identity the item that owns the token.
        Item item = null;
        ((Controller)value).handler.removeCallbacksAndMessages(null);
        java.util.ArrayList<Item> items = ((Controller)value).items;
        int found = -1;
        int index = 0;
        int size = items.size();
        while (true) {
            if (index >= size) {
                break;
            }
            if (token == items.get(index).token) {
                found = index;
                break;
            }
            index++;
        }
        // If no item owns the token, nothing is posted; if the last item owns it, the runnable
        // gets a null item. The message is tagged with the token so cancelCallbacks can remove it,
        // and it runs 200 ms later on the uptime clock.
        if (found != -1) {
            if (found + 1 < items.size()) {
                item = items.get(found + 1);
            }
            ((Controller)value)
                    .handler
                    .postAtTime(new ListenerRunnable(this, item, listener, token, 1), token, SystemClock.uptimeMillis() + 200L);
        }
    }

    /**
     * Loading runs on a single background thread. Because core-thread timeout is allowed, that
     * thread ends after 15 idle seconds. The task receives this holder, the callback and the
     * executor.
     */
    @Override
    public void e(LoadCallback callback) {
        ThreadFactory threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new androidx.emoji2.text.k_2(this, callback, executor, 0));
    }

    /**
     * This and getFontForId return null for every id.
     */
    public FontResult getFontForIndex(int id) {
        return null;
    }

    public FontResult getFontForId(int id) {
        return null;
    }

    /**
     * A null owner is ignored. When the fragment's Z flag is set, its view must have no parent: a
     * view that already has one throws IllegalStateException, and otherwise the view becomes d0's
     * content view if d0 is non-null.
     */
    @Override
    public void onChanged(Object owner) {
        LifecycleOwner lifecycleOwner = (LifecycleOwner)owner;
        if (lifecycleOwner != null) {
            DialogFragment dialogFragment = (DialogFragment) value;
            if (dialogFragment.Z) {
                View dialogView = dialogFragment.D();
                if (dialogView.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                } else if (dialogFragment.d0 != null) {
                    if (Log.isLoggable("FragmentManager", Log.DEBUG)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.d0);
                    }
                    dialogFragment.d0.setContentView(dialogView);
                }
            }
        }
    }

    /**
     * If behavior.r(view) accepts the view, it is moved one full width sideways, made fully
     * transparent, and the listener is told, returning true; otherwise nothing changes and it
     * returns false. The view moves left when behavior.d is 0 in a right-to-left layout (direction
     * 1) or 1 in left-to-right, and right in every other case; e.g. a 300-pixel view with d 0 in
     * left-to-right shifts by +300.
     */
    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) value;
        if (behavior.r(view)) {
            boolean rtl = false;
            WeakHashMap weakHashMap = ViewRegistry.viewTags;
            if (view.getLayoutDirection() == 1) {
                rtl = true;
            }
            int offset = behavior.d;
            if ((offset == 0 && rtl) || (offset == 1 && !rtl)) {
                offset = -view.getWidth();
            } else {
                offset = view.getWidth();
            }
            view.offsetLeftAndRight(offset);
            view.setAlpha(0.0f);
            if (behavior.listener != null) {
                behavior.listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    /**
     * These getters read the kind-3 ContentInfo.
     */
    @Override
    public ClipData getClip() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo)value).getFlags();
    }

    @Override
    public int getSource() {
        return ((ContentInfo)value).getSource();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) value;
    }

    @Override
    public ContentInfoWrapper build() {
        // Builds the platform ContentInfo and wraps it in a new kind-3 holder, which then answers
        // getClip, getFlags and getSource.
        return new ContentInfoWrapper(new CompatHolder(((ContentInfo.Builder)value).build()));
    }

    public void commitPendingActions() {
        ((androidx.fragment.app.r_2) value).e.K();
    }

    /**
     * Scans ENTRIES in order for the name equal to the stored "filter" string, reading preferences
     * again for each entry; a missing key or an unknown name gives NONE.
     */
    public FilterType getFilter() {
        SimpleAdaptersHolder simpleAdaptersHolder = new SimpleAdaptersHolder(FilterType.ENTRIES);
        FilterType filterType = null;
        while (simpleAdaptersHolder.hasNext()) {
            FilterType entry = (FilterType) simpleAdaptersHolder.next();
            if (Preconditions.areEqual(entry.name(), ((SharedPreferences) value).getString("filter", null))) {
                filterType = entry;
                break;
            }
        }
        if (filterType == null) {
            filterType = FilterType.NONE;
        }
        return filterType;
    }

    /**
     * Splits the "folders" setting on newlines and drops blank parts; an absent key reads as ""
     * and so yields no folders.
     */
    public List<String> getFolders() {
        String value = ((SharedPreferences) this.value).getString("folders", "");
        List<String> list = null;
        if (value != null) {
            list = new ArrayList<>();
            for (String folder : (List<String>) StringUtils.split(value, new char[]{'\n'}, 0, 6)) {
                if (!StringUtils.isBlank(folder)) {
                    list.add(folder);
                }
            }
        }
        if (list == null) {
            list = (List) EmptyItems.INSTANCE;
        }
        return list;
    }

    /**
     * Works like getFilter on the "shape" key, but falls back to ROUNDED.
     */
    public ShapeType getShape() {
        SimpleAdaptersHolder simpleAdaptersHolder = new SimpleAdaptersHolder(ShapeType.ENTRIES);
        ShapeType shapeType = null;
        while (simpleAdaptersHolder.hasNext()) {
            ShapeType entry = (ShapeType) simpleAdaptersHolder.next();
            if (Preconditions.areEqual(entry.name(), ((SharedPreferences) value).getString("shape", null))) {
                shapeType = entry;
                break;
            }
        }
        if (shapeType == null) {
            shapeType = ShapeType.ROUNDED;
        }
        return shapeType;
    }

    /**
     * Reads one tag per line, with tab-separated id, name and flag. A line whose first field is
     * not a number is skipped, a missing name becomes "", and the flag is true unless the third
     * field is exactly "0", so a missing third field counts as true; e.g. "7\tWork\t0" gives id 7,
     * name Work and false.
     */
    public ArrayList<Tag> getTags() {
        String value = ((SharedPreferences) this.value).getString("tags", "");
        List<String> list = value != null ? (List<String>) StringUtils.split(value, new char[]{'\n'}, 0, 6) : null;
        if (list == null) {
            list = (List) EmptyItems.INSTANCE;
        }
        ArrayList<Tag> tags = new ArrayList<>();
        for (String line : list) {
            Preconditions.checkParameter(line, "line");
            List<String> parts = (List<String>) StringUtils.split(line, new char[]{'\t'}, 3, 2);
            Long id = LongParser.parseOrNull(parts.get(0));
            Tag tag = id != null
                    ? new Tag(id, parts.size() > 1 ? parts.get(1) : "", Preconditions.areEqual(ListUtils.getOrNull(parts, 2), "0") ^ true)
                    : null;
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 3:
                return "ContentInfoCompat{" + (ContentInfo) value + "}";
            default:
                return super.toString();
        }
    }
}
