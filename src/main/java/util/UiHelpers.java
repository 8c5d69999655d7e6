/*
 * Holds small UI helpers: one resolves a theme colour for a view, the other builds the summary of
 * a tag selection.
 */
package util;

import android.content.Context;
import android.view.View;

import app.picker.Tag;

import io.github.sollavex.ncphotowidget.R;

import java.util.ArrayList;
import java.util.Collection;

public final class UiHelpers {
    /**
     * The colour a theme attribute names in the view's theme. An attribute that points at a colour
     * resource gives that resource's colour.
     */
    public static int resolveColor(View view, int attr) {
        return a.a_2.u(view, attr);
    }

    /**
     * One line naming the required tags, then one naming the optional ones; a line with no tags
     * is left out. Example: "Required: beach\nAny of: sea, sun".
     */
    public static String describeTags(Context context, Collection<Tag> tags) {
        ArrayList<String> required = new ArrayList<>();
        ArrayList<String> optional = new ArrayList<>();
        for (Tag tag : tags) {
            (tag.required ? required : optional).add(tag.name);
        }
        ArrayList<String> lines = new ArrayList<>();
        if (!required.isEmpty()) {
            lines.add(context.getString(R.string.tags_required, String.join(", ", required)));
        }
        if (!optional.isEmpty()) {
            lines.add(context.getString(R.string.tags_optional, String.join(", ", optional)));
        }
        // With no tags, both lines are left out and the result is the empty string. With only
        // optional tags, the result is one line with no newline.
        return String.join("\n", lines);
    }
}
