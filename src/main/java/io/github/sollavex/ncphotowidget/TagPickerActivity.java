/*
 * Shows the server's tags in a list and keeps the user's selection across recreation. onCreate
 * builds the views, seeds selected from the saved state or the launching intent, fills the summary
 * and then calls loadTags. Each load runs on Background and hands its result to TagLoadCallback
 * together with the generation number it started under. selected is the one map that the summary,
 * the saved state and the returned lines are all built from; selectedTags is the same map under a
 * second name.
 */
package io.github.sollavex.ncphotowidget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.dav.DavClient;
import app.picker.ActionClickListener;
import app.picker.CaseInsensitiveComparator;
import app.picker.PickerAdapter;
import app.picker.SettingsStore;
import app.picker.Tag;
import app.picker.TagLoadCallback;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import tasks.Background;

import util.UiHelpers;

/**
 * The twin of FolderPickerActivity for the server's collaborative tags. A row cycles its tag
 * through unselected, optional and required; done returns the selection under "tags".
 */
public final class TagPickerActivity extends AppCompatActivity {
    /**
     * loadTags replaces the adapter's items wholesale and empties them before each load.
     */
    public final PickerAdapter adapter = new PickerAdapter(this);
    // selected tags by id; a missing entry means the tag is not selected
    public final LinkedHashMap<Long, Tag> selected = new LinkedHashMap<>();
    public final LinkedHashMap<Long, Tag> selectedTags = selected;
    /**
     * Each loadTags call increments this, and the new value goes to that load's callback.
     */
    public int loadGeneration;
    public DavClient controller;
    public View progress;
    public View empty;
    public TextView error;
    public View retry;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The folder picker's layout is reused, so this screen relies on the same view ids:
        // progress, empty, error, retry, done, recycler and summary.
        this.setContentView(R.layout.activity_folder_picker);
        this.controller = new DavClient(new SettingsStore(this));
        MaterialToolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tag_picker_title);
        // ActionClickListener kinds 0, 1 and 2 are attached to the navigation icon, the done
        // button and retry, each bound to this activity.
        toolbar.setNavigationOnClickListener(new ActionClickListener(0, this));
        this.progress = this.findViewById(R.id.progress);
        this.empty = this.findViewById(R.id.empty);
        ((TextView) this.empty).setText(R.string.tag_picker_empty);
        this.error = this.findViewById(R.id.error);
        this.retry = this.findViewById(R.id.retry);
        this.findViewById(R.id.done).setOnClickListener(new ActionClickListener(1, this));
        this.retry.setOnClickListener(new ActionClickListener(2, this));
        RecyclerView recycler = this.findViewById(R.id.recycler);
        // Orientation 1 is vertical, and the list is not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recycler.setAdapter(this.adapter);
        // The caller's selection, or the one saved with this screen: each line "id\tname\tflag".
        String[] lines = savedInstanceState != null ? savedInstanceState.getStringArray("tags") : this.getIntent().getStringArrayExtra("tags");
        if (lines != null) {
            for (String line : lines) {
                // The limit of 3 keeps any later tab inside the flag part. A line "12\tbeach"
                // gives id 12 and name "beach", and with no flag the tag is required.
                String[] parts = line.split("\t", 3);
                // A line whose id is not a number is dropped. A repeated id takes the later line's
                // name and flag but keeps the first line's position in the map.
                Long id = StringsKt.toLongOrNull(parts[0]);
                if (id != null) {
                    // Only a flag of "0" makes the tag optional, as where ListResultObserver reads the returned extra.
                    this.selected.put(id, new Tag(id, parts.length > 1 ? parts[1] : "", !(parts.length > 2 && parts[2].equals("0"))));
                }
            }
        }
        // The summary is filled before the load, so it shows the selection while tags load and
        // also if loading fails.
        this.updateSelection();
        this.loadTags();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as the same lines onCreate parses back.
        outState.putStringArray("tags", this.encodeSelection());
    }

    public final void loadTags() {
        // The pre-increment gives this load a number larger than any earlier one.
        int generation = ++this.loadGeneration;
        this.progress.setVisibility(View.VISIBLE);
        this.error.setVisibility(View.GONE);
        this.retry.setVisibility(View.GONE);
        this.empty.setVisibility(View.GONE);
        // The old rows are cleared and progress is shown before the new load starts, so old rows
        // are not shown during a reload.
        this.adapter.items = EmptyList.INSTANCE;
        this.adapter.notifyDataSetChanged();
        // Copied into a local so the background lambda reads the client as it is at this call.
        DavClient client = this.controller;
        // Sorting with CaseInsensitiveComparator mode 1 happens on the worker thread, before the
        // callback runs on the main thread.
        Background.run(this, () -> CollectionsKt.sortedWith(client.listTags(), new CaseInsensitiveComparator(1)), new TagLoadCallback(generation, this));
    }

    public final void updateSelection() {
        TextView summary = this.findViewById(R.id.summary);
        // An empty selection shows a fixed text. Otherwise describeTags gives one line for
        // required tags and one for optional ones.
        summary.setText(this.selected.isEmpty() ? this.getString(R.string.tag_picker_summary_empty) : UiHelpers.describeTags(this, this.selected.values()));
    }

    /** The selected tags, each as Tag.serialize(), in the order they were chosen. */
    public final String[] encodeSelection() {
        String[] lines = new String[this.selected.size()];
        int i = 0;
        for (Tag tag : this.selected.values()) {
            // onCreate splits these lines back on tabs, so the two formats must agree.
            lines[i++] = tag.serialize();
        }
        return lines;
    }
}
