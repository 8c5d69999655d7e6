// Stand-in for Kotlin's closeFinally, listOf(element) and AppCompatResources.getColorStateList, called under a short
// name.
package U1;

import java.io.Closeable;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

public final class d_2 {
    private d_2() {
    }

    public static List I(Object element) {
        return CollectionsKt.listOf(element);
    }

    /** AppCompatResources.getColorStateList(context, id). */
    public static android.content.res.ColorStateList r(android.content.Context context, int id) {
        // Calls the API 23 Context method directly, unlike AppCompatResources, which also serves
        // older platforms.
        return context.getColorStateList(id);
    }

    public static void j(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
