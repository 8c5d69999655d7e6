/*
 * Draws and pushes the home-screen widget's picture and manages its per-widget files. renderWidget
 * decodes the widget's current.jpg, scales it to cover a bitmap sized from the widget options,
 * fills the chosen shape with clamped corners, and sends one RemoteViews with texts, indicators
 * and four click targets. showLoading and renderWidget first check isActive, so ids no longer
 * placed are skipped. atomicWrite stores bytes under a temporary name and then renames it.
 */
package app.picker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.BaseBundle;
import android.view.View;
import android.widget.RemoteViews;

import app.compat.CompatHolder;

import io.github.sollavex.ncphotowidget.OpenPhotoActivity;
import io.github.sollavex.ncphotowidget.PhotoWidgetProvider;
import io.github.sollavex.ncphotowidget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WidgetRenderer {
    /**
     * The broadcast goes to PhotoWidgetProvider with the action and the appWidgetId extra;
     * distinct request codes keep PendingIntents apart, since intents that differ only in extras
     * would otherwise match.
     */
    public static PendingIntent actionIntent(Context c, String action, int widgetId, int requestCode) {
        x1.g.e(c, "c");
        Intent intent = new Intent(c, (Class<?>) PhotoWidgetProvider.class).setAction(action);
        PendingIntent broadcast = PendingIntent.getBroadcast(c, requestCode, intent.putExtra("appWidgetId", widgetId), 201326592);
        x1.g.d(broadcast, "getBroadcast(...)");
        return broadcast;
    }

    /**
     * Creates the per-widget directory and its buffer subdirectory if absent and returns a path
     * named from the photo id, so photo 42 gives 42.jpg; the file itself is not created.
     */
    public static File bufferFile(Context c, int widgetId, long photoId) {
        x1.g.e(c, "c");
        File filesDir = c.getFilesDir();
        File widgetDir = new File(filesDir, A.c_2.f("widgets/", widgetId));
        widgetDir.mkdirs();
        File file = new File(widgetDir, "buffer");
        file.mkdirs();

        return new File(file, photoId + ".jpg");
    }

    /**
     * Linear search of the ids placed for PhotoWidgetProvider; index becomes -1 when the id is not
     * among them.
     */
    public static boolean isActive(Context context, int widgetId) {
        x1.g.e(context, "c");
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, (Class<?>) PhotoWidgetProvider.class));
        x1.g.d(appWidgetIds, "getAppWidgetIds(...)");
        int length = appWidgetIds.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            }
            if (widgetId == appWidgetIds[index]) {
                break;
            }
            index++;
        }
        return index >= 0;
    }

    /**
     * Path of the picture renderWidget decodes; only the directory is created here.
     */
    public static File currentPhotoFile(Context c, int widgetId) {
        x1.g.e(c, "c");
        File parentFile = c.getFilesDir();
        File file = new File(parentFile, A.c_2.f("widgets/", widgetId));
        file.mkdirs();
        return new File(file, "current.jpg");
    }

    /**
     * Partial update that shows the loading view and hides the failure view, the same pair renderWidget
     * toggles.
     */
    public static void showLoading(Context c, int widgetId) {
        x1.g.e(c, "c");
        if (isActive(c, widgetId)) {
            String packageName = c.getPackageName();
            RemoteViews views = new RemoteViews(packageName, R.layout.widget_photo);
            views.setViewVisibility(R.id.widget_loading, View.VISIBLE);
            views.setViewVisibility(R.id.widget_failed, View.GONE);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
        }
    }

    // bit 4 of defaults drops the message, bit 8 the loading flag
    public static void renderWidget(Context context, int widgetId, String message, boolean loading, int defaults) {
        String text = null;
        if ((defaults & 4) != 0) {
            message = null;
        }
        boolean showLoading = (defaults & 8) != 0 ? false : loading;
        x1.g.e(context, "c");
        if (isActive(context, widgetId)) {
            File current = currentPhotoFile(context, widgetId);
            Bitmap bitmap = current.exists() ? BitmapFactory.decodeFile(current.getPath()) : null;
            SettingsStore settingsStore = new SettingsStore(context);
            CompatHolder compatHolder = new CompatHolder(context, widgetId);
            // Not set up is chosen when login is incomplete or the widget has no folders,
            // otherwise no photo yet; the text is used only when there is neither a message nor a
            // decoded photo.
            int placeholderRes = (!settingsStore.hasCredentials() || compatHolder.getFolders().isEmpty()) ? R.string.widget_not_set_up : R.string.widget_no_photo_yet;
            if (message == null) {
                if (bitmap == null) {
                    text = context.getString(placeholderRes);
                }
            } else {
                text = message;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            SharedPreferences sharedPreferences = new WidgetStore(context, widgetId).prefs;
            // A true "shown_plain" flag draws the photo without the widget's color filter.
            FilterType filter = sharedPreferences.getBoolean("shown_plain", false) ? FilterType.NONE : compatHolder.getFilter();
            BaseBundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            x1.g.d(options, "getAppWidgetOptions(...)");
            // Orientation 2 is landscape; portrait uses minimum width with maximum height,
            // landscape maximum width with minimum height, and a missing or zero option falls back
            // to 180.
            boolean portrait = context.getResources().getConfiguration().orientation != 2;
            int widthOption = options.getInt(portrait ? "appWidgetMinWidth" : "appWidgetMaxWidth", 0);
            int width = widthOption > 0 ? widthOption : 180;
            int heightOption = options.getInt(portrait ? "appWidgetMaxHeight" : "appWidgetMinHeight", 0);
            int height = heightOption > 0 ? heightOption : 180;
            ShapeType shape = compatHolder.getShape();
            // Scale is the screen density, capped so the longer side stays at most 1000 pixels:
            // 180 by 180 at density 3 gives 540 by 540, while 400 by 200 at density 3 uses 2.5 and
            // gives 1000 by 500.
            float scale = Math.min(context.getResources().getDisplayMetrics().density, 1000.0f / Math.max(width, height));
            int pixelWidth = (int) (width * scale);
            int pixelHeight = (int) (height * scale);
            Paint paint = new Paint(1);
            if (bitmap != null) {
                float targetWidth = pixelWidth;
                float widthRatio = targetWidth / bitmap.getWidth();
                float targetHeight = pixelHeight;
                // The larger ratio makes the photo cover both sides and the overflow is centred by
                // shifting half of it; a 1000 by 500 photo into 540 by 540 uses 1.08, becomes 1080
                // wide and shifts by -270.
                float coverScale = Math.max(widthRatio, targetHeight / bitmap.getHeight());
                paint.setColorFilter(filter.colorFilter());
                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode);
                Matrix matrix = new Matrix();
                matrix.setScale(coverScale, coverScale);
                float extraWidth = targetWidth - (bitmap.getWidth() * coverScale);
                float two = 2;
                matrix.postTranslate(extraWidth / two, (targetHeight - (bitmap.getHeight() * coverScale)) / two);
                bitmapShader.setLocalMatrix(matrix);
                paint.setShader(bitmapShader);
            } else {
                // Without a photo the shape is filled with a plain dark color.
                paint.setColor(Color.parseColor("#222222"));
            }
            Bitmap output = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
            x1.g.d(output, "createBitmap(...)");
            Canvas canvas = new Canvas(output);
            // 9% of the shorter side, kept between 4 and 28 dp
            float cornerSize = 0.09f * Math.min(pixelWidth, pixelHeight);
            float minCornerSize = 4.0f * scale;
            float maxCornerSize = scale * 28.0f;
            if (minCornerSize > maxCornerSize) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxCornerSize
                        + " is less than minimum " + minCornerSize + ".");
            }
            // With 1000 by 1000 pixels at scale 2.5 the corner would be 90, above the 70 maximum,
            // so 70 is used.
            if (cornerSize < minCornerSize) {
                cornerSize = minCornerSize;
            } else if (cornerSize > maxCornerSize) {
                cornerSize = maxCornerSize;
            }
            canvas.drawPath(shape.toPath(pixelWidth, pixelHeight, cornerSize), paint);
            // The info row needs a widget at least 100 dp tall; below that both the info button
            // and its text are hidden.
            boolean showInfo = height >= 100;
            boolean failed = sharedPreferences.getBoolean("failed", false);
            String info = showInfo ? sharedPreferences.getString("info", null) : null;
            String packageName = context.getPackageName();
            RemoteViews views = new RemoteViews(packageName, R.layout.widget_photo);
            views.setImageViewBitmap(R.id.widget_image, output);
            views.setTextViewText(R.id.widget_text, text == null ? "" : text);
            views.setViewVisibility(R.id.widget_text, text == null ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.widget_loading, showLoading ? View.VISIBLE : View.GONE);
            // The failure marker shows only when "failed" is set and the loading indicator is off.
            views.setViewVisibility(R.id.widget_failed, (!failed || showLoading) ? View.GONE : View.VISIBLE);
            views.setTextViewText(R.id.widget_info_text, info != null ? info : "");
            views.setViewVisibility(R.id.widget_info_text, info == null ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.widget_info, showInfo ? View.VISIBLE : View.GONE);
            // Four request codes per widget, base to base + 3, keep each button's PendingIntent
            // distinct across widgets; widget 5 uses 20 to 23.
            int requestBase = widgetId * 4;
            views.setOnClickPendingIntent(R.id.widget_previous, actionIntent(context, "io.github.sollavex.ncphotowidget.PREV", widgetId, requestBase));
            views.setOnClickPendingIntent(R.id.widget_next, actionIntent(context, "io.github.sollavex.ncphotowidget.NEXT", widgetId, requestBase + 1));
            views.setOnClickPendingIntent(R.id.widget_info, actionIntent(context, "io.github.sollavex.ncphotowidget.INFO", widgetId, requestBase + 3));
            views.setOnClickPendingIntent(R.id.widget_open, PendingIntent.getActivity(context, requestBase + 2, new Intent(context, OpenPhotoActivity.class).putExtra("appWidgetId", widgetId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // A full update replaces every view of the widget, unlike the partial update in
            // showLoading.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    // writes to a temporary file first and then renames it over the target
    public static void atomicWrite(File file, byte[] bytes) throws IOException {
        // The temporary file lies in the target's own directory, so the rename stays within one
        // directory.
        File tempFile = new File(file.getParentFile(), A.c_2.h(file.getName(), ".tmp"));
        x1.g.e(bytes, "array");
        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
        try {
            fileOutputStream.write(bytes);
        } catch (Throwable e) {
            U1.d_2.j(fileOutputStream, e);
            throw e;
        }
        U1.d_2.j(fileOutputStream, null);
        tempFile.renameTo(file);
    }
}
