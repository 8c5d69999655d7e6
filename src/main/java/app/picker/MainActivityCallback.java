/*
 * A Function1 callback for MainActivity, with kind choosing one of three jobs. Kind 0 handles a
 * result that may carry Credentials. It either saves them and schedules widget updates, or shows
 * an error or waiting text and posts refreshRunnable again. Kind 1 handles the result of starting
 * a login: it stores the poll token, poll URL, server and a ten-minute deadline, queues a
 * LoginPollWorker and opens the login URL. Any other kind is a predicate that tells whether an
 * epoch day falls inside a TimeFilter window ending at a reference date.
 */
package app.picker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import io.github.sollavex.ncphotowidget.LoginPollWorker;
import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.R;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import login.PendingLogin;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.ErrorText;

public final class MainActivityCallback implements Function1 {
    /**
     * context and argument are cast per branch. Kind 0 expects a MainActivity and a PendingLogin,
     * kind 1 a MainActivity and a server String, and any other kind a TimeFilter and a LocalDate.
     */
    public final int kind;
    public final Object context;
    public final Object argument;

    public MainActivityCallback(Object context, int kind, Object argument) {
        this.kind = kind;
        this.context = context;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object value) {
        Unit done = Unit.INSTANCE;
        // inRange starts true and is set false only at the end of the window check. The two login
        // branches return Unit and never use it.
        boolean inRange = true;
        Object context = this.context;
        Object argument = this.argument;
        switch (this.kind) {
            case 0:
                {
                    j1.d_2 result = (j1.d_2) value;
                    MainActivity activity = (MainActivity) context;
                    // Cleared before the result is examined, so both success and failure end the
                    // in-progress state.
                    activity.loginInProgress = false;
                    Object body = result.b;
                    // A j1.c_2 body counts as failure. Any other body is cast to Credentials.
                    Credentials credentials = (Credentials) (body instanceof j1.c_2 ? null : body);
                    if (credentials != null) {
                        SettingsStore settings = activity.settings;
                        if (settings == null) {
                            x1.g.h("settings");
                            throw null;
                        }
                        settings.saveLogin((PendingLogin) argument, credentials);
                        WidgetUpdater.scheduleAll(activity);
                        activity.statusText = activity.buildServerSummary();
                        activity.updateViews();
                    } else {
                        Throwable e = j1.d_2.a(body);
                        String string;
                        // With a Throwable from j1.d_2.a, the status shows login_error with
                        // ErrorText.of(e); otherwise it shows login_waiting. Either way,
                        // refreshRunnable is posted to run 2000 ms later.
                        if (e == null || (string = activity.getString(R.string.login_error, ErrorText.of(e))) == null) {
                            string = activity.getString(R.string.login_waiting);
                            x1.g.d(string, "getString(...)");
                        }
                        activity.statusText = string;
                        activity.updateViews();
                        activity.handler.postDelayed(activity.refreshRunnable, 2000L);
                    }
                    return done;
                }
            case 1:
                {
                    j1.d_2 result = (j1.d_2) value;
                    int NO_VALUE = MainActivity.NO_VALUE;
                    Object body = result.b;
                    boolean failed = body instanceof j1.c_2;
                    MainActivity activity = (MainActivity) context;
                    if (!failed) {
                        LoginPoll poll = (LoginPoll) body;
                        SettingsStore settings = activity.settings;
                        if (settings == null) {
                            x1.g.h("settings");
                            throw null;
                        }
                        String pollUrl = poll.pollUrl;
                        // 600000 ms puts the deadline ten minutes after now.
                        long deadline = System.currentTimeMillis() + 600000L;
                        String token = poll.token;
                        String server = (String) argument;
                        SharedPreferences.Editor editor = settings.prefs.edit();
                        // All four login keys go through one editor and one apply call, so they
                        // are written together.
                        editor.putString("login_token", token).putString("login_poll_url", pollUrl).putString("login_server", server).putLong("login_deadline", deadline);
                        editor.apply();
                        // The poll waits 10 seconds before its first run and runs only when the
                        // network is connected.
                        OneTimeWorkRequest.Builder oneTimeRequestBuilder = new OneTimeWorkRequest.Builder(LoginPollWorker.class).setInitialDelay(10L, TimeUnit.SECONDS).setConstraints(new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, k1.i_2.s0(new LinkedHashSet<>())));
                        OneTimeWorkRequest work = oneTimeRequestBuilder.build();
                        // REPLACE cancels any earlier "login-poll" work that is still pending, so
                        // a fresh login start leaves one poll queued.
                        WorkManager.getInstance(activity).enqueueUniqueWork("login-poll", ExistingWorkPolicy.REPLACE, work);
                        // The browser opens only after the poll data is saved and the worker is
                        // queued.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(poll.url)));
                    }
                    // e is checked after either branch. A failed start shows login_start_error
                    // with the error text and schedules nothing.
                    Throwable e = j1.d_2.a(body);
                    if (e != null) {
                        String string = activity.getString(R.string.login_start_error, ErrorText.of(e));
                        x1.g.d(string, "getString(...)");
                        activity.statusText = string;
                        activity.updateViews();
                    }
                    return done;
                }
            default:
                {
                    int intValue = (Integer) value;
                    LocalDate date = (LocalDate) argument;
                    x1.g.b(date);
                    TimeFilter filter = (TimeFilter) context;
                    int days = filter.days;
                    // A window of zero or fewer days means no filtering: every value, including
                    // the sentinel, passes.
                    if (days > 0) {
                        matchLoop: {
                            // Integer.MIN_VALUE, the value DavResource.getEpochDay gives for a
                            // missing date, never matches a positive window.
                            if (intValue != Integer.MIN_VALUE) {
                                LocalDate date1 = LocalDate.ofEpochDay(intValue);
                                // With repeatYears and 1 to 365 days, the photo is matched against
                                // the reference month-day rather than the exact reference date.
                                // Otherwise a plain window is used.
                                if (filter.repeatYears && 1 <= days && days < 366) {
                                    MonthDay day = MonthDay.from(date);
                                    A1.a_2 progression = new A1.c_2(date1.getYear(), date1.getYear() + 1, 1);
                                    if (!(progression instanceof Collection) || !((Collection) progression).isEmpty()) {
                                        Iterator iterator = progression.iterator();
                                        LocalDate date2;
                                        do {
                                            if (!((A1.b_2) iterator).c) {
                                                break matchLoop;
                                            }
                                            date2 = day.atYear(((A1.b_2) iterator).a());
                                        } while (date2.isAfter(date) || date1.isAfter(date2) || date1.isBefore(date2.minusDays(days)));
                                        return inRange;
                                    }
                                } else {
                                    x1.g.b(date1);
                                    // The window includes both ends. With days = 7, a photo 7 days
                                    // before the reference date passes, 8 days before fails, and 1
                                    // day after fails.
                                    if (!date1.isAfter(date) && !date1.isBefore(date.minusDays(days))) {
                                        return inRange;
                                    }
                                }
                            }
                        }
                        inRange = false;
                    }
                    return inRange;
                }
        }
    }
}
