/*
 * Applies one folder load's result to the picker screen, using the request id it was built with.
 * If that id no longer equals activity.loadCount, the result is dropped and the screen is left
 * untouched; otherwise the progress view is hidden first. A successful name list becomes full
 * paths for the adapter, and the empty view is shown only when the list is empty. On failure, a
 * 404 for any folder other than the root moves currentPath to "/" and loads again, while any other
 * error shows the formatted message together with the retry view.
 */
package app.picker;

import android.view.View;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;
import io.github.sollavex.ncphotowidget.R;

import java.util.ArrayList;
import java.util.List;

import k1.k_2;

import x1.g;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.ErrorText;

public final class FolderResultHandler implements Function1 {
    public final FolderPickerActivity activity;
    public final String folder;
    public final int requestId;

    public FolderResultHandler(int requestId, FolderPickerActivity activity, String folder) {
        this.requestId = requestId;
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final Object invoke(Object result) {
        FolderPickerActivity activity = this.activity;
        // The payload in resultMonad.b is read as the name list unless it is a j1.c_2; the failure
        // branch below works from whatever j1.d_2.a returns for it.
        j1.d_2 resultMonad = (j1.d_2) result;
        // results of superseded loads are ignored
        if (this.requestId != activity.loadCount) {
            return Unit.INSTANCE;
        }
        if (activity.progressIndicator == null) {
            g.h("progress");
            throw null;
        }
        activity.progressIndicator.setVisibility(View.GONE);
        Object it = resultMonad.b;
        int visibility;
        if (!(it instanceof j1.c_2)) {
            List<String> names = (List) it;
            ArrayList fullPaths = new ArrayList(k_2.e0(names));
            for (String name : names) {
                String prefix;
                // The root gets no extra slash: folder "/" with name "a" gives "/a", while folder
                // "/x" gives "/x/a".
                if (g.a(this.folder, "/")) {
                    prefix = "/";
                } else {
                    prefix = this.folder + "/";
                }
                fullPaths.add(prefix + name);
            }
            activity.adapter.items = fullPaths;
            activity.adapter.a.b();
            if (activity.emptyView == null) {
                g.h("empty");
                throw null;
            }
            View emptyView = activity.emptyView;
            if (names.isEmpty()) visibility = View.VISIBLE;
            else visibility = View.GONE;
            emptyView.setVisibility(visibility);
        }
        Throwable rst = j1.d_2.a(it);
        if (rst != null) {
            // a missing folder falls back to the root
            if (((rst instanceof HttpException) && ((HttpException) rst).code == 404) && !g.a(this.folder, "/")) {
                // Because "/" is excluded from this fallback, a 404 on the root itself goes to the
                // error branch instead of starting the same load again.
                activity.currentPath = "/";
                activity.loadFolder();
            } else {
                if (activity.errorView == null) {
                    g.h("error");
                    throw null;
                }
                // The message is the folder_load_error string filled with ErrorText.of's text for
                // the failure.
                activity.errorView.setText(activity.getString(R.string.folder_load_error, ErrorText.of(rst)));
                if (activity.errorView == null) {
                    g.h("error");
                    throw null;
                }
                activity.errorView.setVisibility(View.VISIBLE);
                if (activity.retryView == null) {
                    g.h("retry");
                    throw null;
                }
                activity.retryView.setVisibility(View.VISIBLE);
            }
        }
        return Unit.INSTANCE;
    }
}
