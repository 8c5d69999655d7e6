// The start: runs the app in its host (Robolectric) against the stand-in server. Run it with the README's command.
package server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.github.sollavex.ncphotowidget.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A JUnit test only so that it runs under Robolectric with working Android classes; it prints what
 * it finds and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File root = Host.photos(Files.createTempDirectory("photos").toFile());
        PhotoServer server = new PhotoServer(root, "alice", "secret");
        server.start();
        // The finally block stops the server even when setting up the app fails.
        try {
            System.out.println("Stand-in server: " + server.baseUrl() + " (user alice, password secret), photos in " + root);
            Host.startWorkManager();
            int widgetId = Host.placeWidget();
            MainActivity activity = Host.settingsScreen(widgetId).get();
            System.out.println("Settings screen of widget " + widgetId + ":");
            // Walks the whole window from its decor view down.
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with everything under it.
     * Non-empty text of any TextView, including subclasses such as buttons, is printed with the
     * same indent at every depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
