package app.picker;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;

import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class UrlDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The first constructor sets kind to 0 and the second to 1. input holds a TextInputEditText or
     * a Function1 to match.
     */
    public final int kind;
    public final MainActivity activity;
    public final Object input;

    public UrlDialogClickListener(MainActivity activity, TextInputEditText input) {
        this.kind = 0;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        MainActivity activity = this.activity;
        Object input = this.input;
        switch (this.kind) {
            case 0:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    String text = String.valueOf(((TextInputEditText) input).getText());
                    activity.getClass();
                    List intervalOptions = SettingsStore.intervals;
                    String value = D1.e_2.k0(text).toString();
                    String trimmed = D1.e_2.l0(value, '/');
                    if (!D1.e_2.T(trimmed, "://", false)) {
                        trimmed = "https://".concat(trimmed);
                    }
                    // On failure, only a toast with error_server_https is shown; server, status
                    // and login state stay unchanged.
                    if (!D1.m_2.S(trimmed, "https://", false)) {
                        activity.showToast(R.string.error_server_https);
                    } else {
                        activity.server = trimmed;
                        String string = activity.getString(R.string.login_waiting);
                        x1.g.d(string, "getString(...)");
                        activity.statusText = string;
                        activity.updateViews();
                        // The waiting status is shown before the background work starts.
                        // MainActivityCallback kind 1 later stores the poll data or shows
                        // login_start_error.
                        tasks.Background.run(activity, new LoginWork(2, trimmed), new MainActivityCallback(activity, 1, trimmed));
                    }
                    return;
                }
            default:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    // which is the clicked item position or button code from DialogInterface. It
                    // is passed boxed to the function before the redraw and dismiss.
                    Integer integer = which;
                    ((Function1) input).invoke(integer);
                    activity.updateViews();
                    di.dismiss();
                    return;
                }
        }
    }

    public UrlDialogClickListener(Function1 input, MainActivity activity) {
        this.kind = 1;
        this.input = input;
        this.activity = activity;
    }
}
