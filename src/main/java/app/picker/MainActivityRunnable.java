/*
 * Wraps one MainActivity call in a Runnable so code that runs tasks later, such as a Handler, can
 * invoke it. The target call is fixed by kind at construction, and the runnable holds its activity
 * for as long as it exists.
 */
package app.picker;

import io.github.sollavex.ncphotowidget.MainActivity;

/**
 * One class serves as two handler tasks: kind 0 calls refreshLogin and any other kind calls
 * refreshStatus.
 */
public final class MainActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // Any kind other than 0, negative values included, falls through to refreshStatus.
        switch (this.kind) {
            case 0:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    activity.refreshLogin();
                    return;
                }
            default:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    activity.refreshStatus();
                    return;
                }
        }
    }
}
