/*
 * Lets the user browse remote folders through a DavClient and build a sorted set of selected
 * folder paths. onCreate binds the views and attaches PickerClickListener with indexes 0, 1 and 2
 * to the toolbar navigation, done and retry. On a fresh start it seeds the selection from the
 * "selected" extra and opens the deepest folder that all selected paths share. Back presses walk
 * up one folder at a time, and each loadFolder call resets the list and runs FolderLoader in the
 * background, with FolderResultHandler receiving the current loadCount and path. The selection and
 * path survive recreation through onSaveInstanceState.
 */
package io.github.sollavex.ncphotowidget;

import app.text.StringUtils;

import tasks.Background;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.picker.FolderLoader;
import app.picker.FolderResultHandler;
import app.picker.PickerAdapter;
import app.picker.PickerClickListener;
import app.picker.SettingsStore;

import app.collections.CollectionOps;
import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import app.dav.DavClient;

public final class FolderPickerActivity extends AppCompatActivity {
    public String currentPath = "/";
    public DavClient controller;
    /**
     * TreeSet keeps paths unique and sorted, and that order is used for the summary text and for
     * picking the first path in the common-prefix search.
     */
    public final TreeSet<String> selectedPaths = new TreeSet<>();
    public final PickerAdapter adapter = new PickerAdapter(this);
    /**
     * Incremented on every loadFolder call, and the new value goes to that call's result handler.
     */
    public int loadCount;
    public MaterialToolbar toolbar;
    public LinearProgressIndicator progressIndicator;
    public View emptyView;
    public TextView errorView;
    public View retryView;
    public TextView summaryView;
    public MaterialButton doneButton;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        this.setContentView(R.layout.activity_folder_picker);
        this.controller = new DavClient(new SettingsStore(this));
        MaterialToolbar toolbar = (MaterialToolbar)this.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setTitle(R.string.picker_title);
        this.progressIndicator = (LinearProgressIndicator)this.findViewById(R.id.progress);
        this.emptyView = this.findViewById(R.id.empty);
        this.errorView = (TextView)this.findViewById(R.id.error);
        this.retryView = this.findViewById(R.id.retry);
        this.summaryView = (TextView)this.findViewById(R.id.summary);
        this.doneButton = (MaterialButton)this.findViewById(R.id.done);
        this.toolbar.setNavigationOnClickListener(new PickerClickListener(this, 0));
        RecyclerView recycler = (RecyclerView)this.findViewById(R.id.recycler);
        // Vertical list, not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recycler.setAdapter(this.adapter);
        this.doneButton.setOnClickListener(new PickerClickListener(this, 1));
        this.retryView.setOnClickListener(new PickerClickListener(this, 2));
        // Back goes up one folder instead of closing, and only closes the activity at the root
        // (see navigateUp).
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FolderPickerActivity.this.navigateUp();
            }
        });
        // Saved state takes precedence over the intent extra, so a recreated activity keeps the
        // folder being browsed and any changes to the selection.
        if (savedInstanceState != null) {
            this.currentPath = savedInstanceState.getString("path", "/");
            List<String> list = savedInstanceState.getStringArrayList("selected_state");
            // A missing list counts as an empty selection.
            Iterable source = list != null ? list : EmptyList.INSTANCE;
            CollectionOps.addAll(this.selectedPaths, source);
        } else {
            List<String> from = this.getIntent().getStringArrayListExtra("selected");
            Iterable source = from != null ? from : EmptyList.INSTANCE;
            CollectionOps.addAll(this.selectedPaths, source);
            ArrayList<List> components = new ArrayList<>(this.selectedPaths.size());
            for (String string : this.selectedPaths) {
                // Strip leading and trailing slashes before splitting into path segments.
                char[] trimChars = new char[]{'/'};
                int start = 0;
                int end = string.length() - 1;
                boolean startFound = false;
                // First moves start past the leading slashes, then moves end back past the
                // trailing ones. For "/Photos/2020/" this gives start=1 and end=11, so the result
                // is "Photos/2020". A string made only of slashes ends up empty.
                while (start <= end) {
                    char c = string.charAt(!startFound ? start : end);
                    boolean match = false;
                    for (char trimChar : trimChars) {
                        if (c == trimChar) {
                            match = true;
                            break;
                        }
                    }
                    if (!startFound) {
                        if (!match) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else {
                        if (!match) {
                            break;
                        }
                        end--;
                    }
                }
                String trimmed = string.subSequence(start, end + 1).toString();
                components.add(ListUtils.toList(StringUtils.split(trimmed, new char[]{'/'}, 0, 6)));
            }
            // The first path in sorted order is the reference. With no selection it is null, and
            // the activity starts at "/".
            List first = components.isEmpty() ? null : components.get(0);
            String commonPrefix = "/";
            if (first != null) {
                // Start in the deepest folder shared by all selected paths.
                IntRange indices = new IntRange(0, first.size() - 1);
                ArrayList<Integer> common = new ArrayList<>();
                IntIterator intIterator = indices.iterator();
                while (intIterator.hasNext()) {
                    // Checks segment i against the same position in every path and stops at the
                    // first mismatch, so common only counts a leading run of matching segments.
                    int i = intIterator.nextInt();
                    boolean allMatch = true;
                    for (List comps : components) {
                        if (!Intrinsics.areEqual(ListUtils.elementAt(comps, i), first.get(i))) {
                            allMatch = false;
                            break;
                        }
                    }
                    if (!allMatch) {
                        break;
                    }
                    common.add(i);
                }
                if (common.size() != 0) {
                    // For "/Photos/2020" and "/Photos/2021" only segment 0 matches, so the start
                    // folder becomes "/Photos".
                    commonPrefix = "/".concat(ListUtils.joinToString(ListUtils.take(first, common.size()), "/", null, null, null, 62));
                }
            }

            this.currentPath = commonPrefix;
        }

        // The summary is filled before the first load so it reflects the initial selection.
        this.updateSummary();
        this.loadFolder();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", this.currentPath);
        // The set is copied into an ArrayList because putStringArrayList takes an ArrayList.
        outState.putStringArrayList("selected_state", new ArrayList<>(this.selectedPaths));
    }

    public final void navigateUp() {
        if (Intrinsics.areEqual(this.currentPath, "/")) {
            this.finish();
        } else {
            // Trailing slashes are dropped first, and the path is then cut at its last slash:
            // "/Photos/2020" becomes "/Photos", and "/Photos" becomes an empty string, which is
            // replaced by "/".
            String trimmed = StringUtils.trimEnd(this.currentPath, '/');
            int idx = StringUtils.lastIndexOf(trimmed, '/', 0, 6);
            if (idx != -1) {
                trimmed = trimmed.substring(0, idx);
            }

            if (!(trimmed.length() != 0)) {
                trimmed = "/";
            }

            this.currentPath = trimmed;
            this.loadFolder();
        }
    }

    public final void loadFolder() {
        // The path is captured now, so later changes to currentPath do not alter this request.
        String path = this.currentPath;
        ++this.loadCount;
        this.toolbar.setSubtitle(path);
        // The list is cleared and the error, retry and empty views are hidden before the
        // background load, so entries from the previous folder are not shown while the progress
        // bar is visible.
        this.progressIndicator.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.adapter.items = EmptyList.INSTANCE;
        this.adapter.notifyDataSetChanged();
        Background.run(this, new FolderLoader(this, path), new FolderResultHandler(this.loadCount, this, path));
    }

    public final void updateSummary() {
        // Shows either the empty-selection text or all paths joined with ", " in sorted order.
        this.summaryView.setText(this.selectedPaths.isEmpty() ? this.getString(R.string.picker_summary_empty) : this.getString(R.string.picker_summary, ListUtils.joinToString(this.selectedPaths, ", ", null, null, null, 62)));
    }
}
