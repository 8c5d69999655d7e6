// The host's part of a run under Robolectric: sample photos for the stand-in server, a fresh process with WorkManager's
// start-up provider (which Robolectric does not create from the manifest), a placed widget, as a launcher would place
// it, and its settings screen as the launcher opens it.
package server;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.picker.PhotoDatabase;
import app.picker.WidgetStore;

import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.PhotoWidgetProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    /** A few small photos in sub-folders, and a tags file: "Beach" (visible) and "Hidden" (not visible). */
    public static File photos(File root) throws IOException {
        // Each photo is 64×48 in one flat colour, so every file's bytes differ. Documents/ lies
        // outside /Photos, and notes.txt is not an image.
        write(new File(root, "Photos/Holiday/beach.jpg"), Color.BLUE);
        write(new File(root, "Photos/Holiday/Sunset Pier.jpg"), Color.ORANGE);
        write(new File(root, "Photos/Family/garden.png"), Color.GREEN);
        write(new File(root, "Documents/scan.png"), Color.GRAY);
        Files.writeString(new File(root, "Documents/notes.txt").toPath(), "not a photo");
        // One tag per line, with tab-separated fields: id, name, visibility flag, then one or more
        // photo paths. Tag 3 lists two photos.
        Files.writeString(new File(root, PhotoServer.TAGS_FILE).toPath(),
                "1\tBeach\ttrue\tPhotos/Holiday/beach.jpg\n2\tHidden\tfalse\tPhotos/Family/garden.png\n"
                        + "3\tsunset\ttrue\tPhotos/Holiday/beach.jpg\tPhotos/Holiday/Sunset Pier.jpg\n");
        return root;
    }

    private static void write(File file, Color color) throws IOException {
        // Creates the folders first, since ImageIO writes only into an existing directory.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        String name = file.getName();
        // The extension picks the writer, "png" or "jpeg". A name with no dot passes the whole
        // name, because lastIndexOf gives -1 and substring(0) keeps everything.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), file);
    }

    /**
     * Starts the app as a new process on a device with a working network, as each test is: the active network has
     * internet and is validated (WorkManager's CONNECTED constraint asks it); what an earlier test in this JVM left in
     * statics (its activities' night mode, start-up and WorkManager singletons, the app's per-widget databases and scan
     * ids) is dropped; then WorkManager's start-up provider is set up, as the device does for the manifest's provider.
     */
    public static void startWorkManager() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Both capabilities are set on the active network itself, since that is the network the
        // connectivity check reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        appcompat.NightMode.created.clear();
        appcompat.NightMode.setDefault(-1);
        // Nulled before the provider is set up below, so start-up and WorkManager build fresh
        // instances instead of reusing an earlier test's.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Cleared here too, so an id reused by a new test cannot reach an earlier test's database
        // or cached scan ids.
        PhotoDatabase.instances.clear();
        WidgetStore.idCache.clear();
        // The authority is the package name plus ".androidx-startup", as androidx.startup declares
        // it. Setting the provider up runs its initializers, including WorkManager's.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
    }

    /** Places one widget of the app on the home screen and returns its id. */
    public static int placeWidget() {
        Context context = RuntimeEnvironment.getApplication();
        // One widget of the provider with the widget_photo layout, looked up by name; the shadow
        // assigns the id.
        int[] ids = shadowOf(AppWidgetManager.getInstance(context)).createWidgets(PhotoWidgetProvider.class,
                context.getResources().getIdentifier("widget_photo", "layout", context.getPackageName()), 1);
        return ids[0];
    }

    /** Opens the widget's settings screen as the launcher does after placing it. */
    public static ActivityController<MainActivity> settingsScreen(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup takes the activity through create, start and resume, so the returned screen is
        // fully laid out.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The infos of a unique work. */
    public static List<WorkInfo> works(String name) {
        try {
            // Blocks up to 20 s for the infos; a timeout or any other failure becomes an assertion
            // failure.
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name)
                    .get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (at most 60 s) until the condition holds, idling the main looper between looks. */
    public static void await(String what, BooleanSupplier condition) {
        // A clock step of 0 only runs tasks that are already due; nothing is moved forward in
        // time.
        await(what, 0, condition);
    }

    /** The same, moving the main looper's clock on by {@code clockMillis} at each look. */
    public static void await(String what, long clockMillis, BooleanSupplier condition) {
        // The deadline uses wall-clock time, independent of the looper's fake clock.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (true) {
            // Idles before each look, so main-thread posts are handled; a non-zero step also lets
            // delayed posts come due.
            ShadowLooper.idleMainLooper(clockMillis, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed look, so the condition is always tested
            // at least once.
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause gives other threads time to make progress between looks.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
