/*
 * Robolectric tests for WidgetStore's history rules and for how the widget image is sized and
 * drawn. History tests save a HistoryState directly, run an edit through store.withState and read
 * the saved state back. Drawing tests change the widget's size options, which redraws it, then
 * read the bitmap from its image view and the paint and path WidgetTest.RecordingCanvas kept from
 * the last draw. Each test places a new widget and opens its store, whose database is closed after
 * the test.
 */
package io.github.sollavex.ncphotowidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.picker.HistoryEditAction;
import app.picker.HistoryState;
import app.picker.PhotoDatabase;
import app.picker.ResponseMapper;
import app.picker.SyncStatus;
import app.picker.WidgetRenderer;
import app.picker.WidgetStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.LongStream;

import server.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that next/previous and drawing rest on: history picks, its cap and removal; widget size, cover scale, corners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.RecordingCanvas.class)
public class WidgetRulesTest {
    private Context context;
    private int widgetId;
    private WidgetStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Host.startWorkManager();
        widgetId = Host.placeWidget();
        store = new WidgetStore(context, widgetId);
    }

    @After
    public void tearDown() {
        store.database().close();
    }

    /**
     * Wrapping the ids in a new ArrayList gives a resizable list, since the list from
     * Arrays.asList has a fixed size and edits grow and shrink the history.
     */
    private void history(Long prefetch, int position, Long... ids) {
        store.saveHistory(new HistoryState(new ArrayList<>(Arrays.asList(ids)), position, prefetch));
    }

    /**
     * Offers ids as the candidates for the next pick and returns the id chosen, or null when none
     * can be chosen.
     */
    private Long next(long... ids) {
        return (Long) store.withState(new HistoryEditAction(1, ids));
    }

    private static long[] range(int from, int to) {
        return LongStream.rangeClosed(from, to).toArray();
    }

    /** A new pick takes the prefetched id while it is offered and not the last one, else a random id avoiding the last. */
    @Test
    public void picksPrefetchedOrRandomWithoutRepeat() {
        // History [3] at position 0 with prefetch 7: 7 is among 1..20 and is not the last id 3, so
        // it is taken and appended, and the prefetch is cleared.
        history(7L, 0, 3L);
        assertEquals(Long.valueOf(7), next(range(1, 20)));
        HistoryState state = store.loadHistory();
        assertEquals(List.of(3L, 7L), state.history);
        assertEquals(1, state.position);
        assertNull(state.prefetch);

        // Even rounds offer prefetch 5, the last id, which is refused; odd rounds offer 99,
        // outside the candidates, so a random id is drawn; either way 5 never comes back.
        for (int i = 0; i < 100; i++) {
            history(i % 2 == 0 ? 5L : 99L, 0, 5L);
            Long pick = next(range(1, 20));
            assertTrue(pick >= 1 && pick <= 20);
            assertNotEquals("the last id is not repeated", Long.valueOf(5), pick);
        }
        // With 5 as the only candidate the no-repeat rule gives way; with no candidates the pick
        // is null and the history stays [5].
        history(null, 0, 5L);
        assertEquals("a single id repeats", Long.valueOf(5), next(5));
        history(null, 0, 5L);
        assertNull(next());
        assertEquals(List.of(5L), store.loadHistory().history);

        // Inside the history, next replays the stored id.
        history(null, 0, 4L, 8L);
        // Position 0 of [4, 8] moves on to 8 whatever the candidates, and nothing is appended.
        assertEquals(Long.valueOf(8), next(range(1, 20)));
        assertEquals(List.of(4L, 8L), store.loadHistory().history);

        // The look-ahead stores its pick as the prefetch at the end of the history, and reads the next entry inside it.
        List<SyncStatus> photos = new ArrayList<>();
        // Three photo rows in the database give the look-ahead ids to choose from.
        for (long id = 1; id <= 3; id++) {
            photos.add(new SyncStatus(id, 19000, false));
        }
        PhotoDatabase.insertPhotos(store.database().getWritableDatabase(), photos);
        // At position 1, the end of [1, 2], the look-ahead result must be present, not 2, and
        // equal to the newly stored prefetch; at position 0 it is 2, the entry already inside the
        // history, and no prefetch is stored.
        history(null, 1, 1L, 2L);
        j1.f_2 peek = (j1.f_2) store.withState(new HistoryEditAction(0, store));
        assertNotNull(peek.d);
        assertNotEquals(2L, peek.d);
        assertEquals(peek.d, store.loadHistory().prefetch);
        history(null, 0, 1L, 2L);
        peek = (j1.f_2) store.withState(new HistoryEditAction(0, store));
        assertEquals(2L, peek.d);
        assertNull(store.loadHistory().prefetch);
    }

    /** History keeps the newest 30 ids, at the newest. */
    @Test
    public void historyKeepsThirty() {
        // Each of the 35 picks happens at the end of the history and so appends; the cap drops the
        // oldest 5, leaving picks 5..34 with the position on the last, index 29.
        List<Long> picks = new ArrayList<>();
        for (int i = 0; i < 35; i++) {
            picks.add(next(range(1, 1000)));
        }
        HistoryState state = store.loadHistory();
        assertEquals(picks.subList(5, 35), state.history);
        assertEquals(29, state.position);
    }

    /** Removing the shown entry (a photo gone from the server) keeps the position in range. */
    @Test
    public void removalKeepsPositionInRange() {
        // The same action is reused; each run removes the entry at the current position.
        ResponseMapper remove = new ResponseMapper(7);
        history(null, 1, 1L, 2L, 3L);
        store.withState(remove);
        assertEquals(List.of(1L, 3L), store.loadHistory().history);
        assertEquals(1, store.loadHistory().position);
        // Removing the last of [1, 2, 3] at position 2 would leave the position past the end, so
        // it moves back to 1; emptying [1] leaves position 0.
        history(null, 2, 1L, 2L, 3L);
        store.withState(remove);
        assertEquals(List.of(1L, 2L), store.loadHistory().history);
        assertEquals(1, store.loadHistory().position);
        history(null, 0, 1L);
        store.withState(remove);
        assertEquals(List.of(), store.loadHistory().history);
        assertEquals(0, store.loadHistory().position);
    }

    /**
     * Sets all four size options and relies on updateAppWidgetOptions redrawing the widget before
     * the new bitmap is read.
     */
    private Bitmap resize(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(widgetId, options);
        return image();
    }

    private Bitmap image() {
        // Reads the bitmap from the widget's image view as last drawn, so it only reflects a
        // redraw that has already happened.
        ImageView image = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.widget_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Portrait uses min width and max height, landscape the others, 180 dp without them; pixels are capped at 1000. */
    @Test
    public void sizeFollowsOptionsAndDensity() {
        // With no options set the image is 180 by 180 at the default density, where one dp is one
        // pixel.
        assertSize(180, 180, image());
        assertSize(300, 200, resize(300, 500, 100, 200));
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape takes max width 500 and min height 100.
        assertSize(500, 100, resize(300, 500, 100, 200));
        RuntimeEnvironment.setQualifiers("+port-xxhdpi");
        // xxhdpi is three pixels per dp, so 300 by 200 dp becomes 900 by 600.
        assertSize(900, 600, resize(300, 500, 100, 200));
        // 400 by 200 dp is 1200 by 600 pixels; scaling both by 1000/1200 to cap the width gives
        // 1000 by 500.
        assertSize(1000, 500, resize(400, 500, 100, 200));
    }

    private void photo() throws Exception {
        File photos = Host.photos(Files.createTempDirectory("photos").toFile());
        // The photo is copied to the file the renderer reads as this widget's current photo, so
        // the next redraw uses it.
        Files.copy(new File(photos, "Photos/Holiday/beach.jpg").toPath(), WidgetRenderer.currentPhotoFile(context, widgetId).toPath());
    }

    private static float[] localMatrix() {
        Matrix matrix = new Matrix();
        ((BitmapShader) WidgetTest.RecordingCanvas.paint.getShader()).getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the scale and translation entries are compared.
        return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    private static float corner() {
        // approximate returns fraction, x, y triples along the path; index 2 is the y of its first
        // point, which the assertions take as the corner radius.
        return WidgetTest.RecordingCanvas.path.approximate(0.5f)[2];
    }

    /** The 64x48 photo covers the widget, centred; filter and shape as set, none for a plain photo; corners 9% kept to 4..28 dp. */
    @Test
    public void photoCoversTheShapeWithClampedCorners() throws Exception {
        resize(300, 300, 200, 200);
        // Drawn before any photo exists, the shape is filled with a plain colour and has no
        // shader.
        assertNull("no photo: a grey shape", WidgetTest.RecordingCanvas.paint.getShader());
        assertEquals(Color.parseColor("#222222"), WidgetTest.RecordingCanvas.paint.getColor());
        photo();
        context.getSharedPreferences("widget_" + widgetId, 0).edit().putString("filter", "GRAYSCALE").apply();
        resize(300, 300, 200, 200);
        // For a 300x200 widget and a 64x48 photo the scale is the larger of 300/64 = 4.6875 and
        // 200/48 ≈ 4.17, so the photo becomes 300x225 and is shifted by (200 - 225) / 2 = -12.5 to
        // centre it.
        assertArrayEquals(new float[]{4.6875f, 4.6875f, 0f, -12.5f}, localMatrix(), 0.001f);
        assertNotNull(WidgetTest.RecordingCanvas.paint.getColorFilter());
        // 9% of the shorter side, 200, is 18.
        assertEquals(18f, corner(), 0.01f);
        resize(100, 100, 300, 300);
        // For 100x300 the scale is 300/48 = 6.25, the width becomes 400, and it is shifted by (100
        // - 400) / 2 = -150.
        assertArrayEquals(new float[]{6.25f, 6.25f, -150f, 0f}, localMatrix(), 0.001f);

        // With shown_plain set, no colour filter is drawn even though the filter preference is
        // still GRAYSCALE.
        store.prefs.edit().putBoolean("shown_plain", true).apply();
        resize(400, 400, 400, 400);
        assertNull(WidgetTest.RecordingCanvas.paint.getColorFilter());
        // 9% of 400 is 36, held to 28; below, 9% of 40 is 3.6, raised to 4.
        assertEquals(28f, corner(), 0.01f);
        resize(40, 40, 40, 40);
        assertEquals(4f, corner(), 0.01f);

        context.getSharedPreferences("widget_" + widgetId, 0).edit().putString("shape", "CIRCLE").apply();
        resize(300, 300, 100, 100);
        RectF bounds = new RectF();
        WidgetTest.RecordingCanvas.path.computeBounds(bounds, true);
        // The circle's diameter is the shorter side, 100, centred across the 300 width: left is
        // (300 - 100) / 2 = 100.
        assertEquals(new RectF(100, 0, 200, 100), bounds);
    }
}
