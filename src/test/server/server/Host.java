// The host's part of a run under Robolectric: sample photos for the stand-in server, WorkManager's start-up provider
// (which Robolectric does not create from the manifest) and a placed widget, as a launcher would place it.
package server;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import io.github.sollavex.ncphotowidget.PhotoWidgetProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    /** A few small photos in sub-folders, and a tags file: "Beach" (visible) and "Hidden" (not visible). */
    public static File photos(File root) throws IOException {
        write(new File(root, "Photos/Holiday/beach.jpg"), Color.BLUE);
        write(new File(root, "Photos/Holiday/Sunset Pier.jpg"), Color.ORANGE);
        write(new File(root, "Photos/Family/garden.png"), Color.GREEN);
        write(new File(root, "Documents/scan.png"), Color.GRAY);
        Files.writeString(new File(root, "Documents/notes.txt").toPath(), "not a photo");
        Files.writeString(new File(root, PhotoServer.TAGS_FILE).toPath(),
                "1\tBeach\ttrue\tPhotos/Holiday/beach.jpg\n2\tHidden\tfalse\tPhotos/Family/garden.png\n"
                        + "3\tsunset\ttrue\tPhotos/Holiday/beach.jpg\tPhotos/Holiday/Sunset Pier.jpg\n");
        return root;
    }

    private static void write(File file, Color color) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        String name = file.getName();
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), file);
    }

    /**
     * Sets up WorkManager's start-up provider, as the device does for the manifest's provider. Each test is a new
     * process, so what an earlier test in this JVM started (its activities' night mode, start-up and WorkManager
     * singletons) is dropped first.
     */
    public static void startWorkManager() {
        appcompat.NightMode.created.clear();
        appcompat.NightMode.setDefault(-1);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
    }

    /** Places one widget of the app on the home screen and returns its id. */
    public static int placeWidget() {
        Context context = RuntimeEnvironment.getApplication();
        int[] ids = shadowOf(AppWidgetManager.getInstance(context)).createWidgets(PhotoWidgetProvider.class,
                context.getResources().getIdentifier("widget_photo", "layout", context.getPackageName()), 1);
        return ids[0];
    }
}
