/*
 * WorkManager job that checks whether a pending login has completed. An expired login is cleared.
 * A completed login has its credentials saved, widget updates scheduled and every widget instance
 * re-rendered. Otherwise the worker enqueues itself again under the unique name "login-poll" with
 * a 5-second delay and a connected-network constraint. Every branch returns success, so repeated
 * polling comes only from that re-enqueue.
 */
package io.github.sollavex.ncphotowidget;

import login.PendingLogin;

import app.util.ResourceUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.picker.LoginRequest;
import app.picker.Credentials;
import app.picker.SettingsStore;
import app.picker.WidgetRenderer;
import app.picker.WidgetUpdater;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.collections.ListUtils;

public final class LoginPollWorker extends Worker {
    public LoginPollWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = this.getApplicationContext();
        SettingsStore store = new SettingsStore(context);
        PendingLogin pendingLogin = store.loadPendingLogin();
        // With no pending login there is nothing to poll, and the chain stops.
        if (pendingLogin != null) {
            // expiresAt is compared with the wall-clock time in milliseconds. Once it has passed,
            // the login is cleared and no further poll is scheduled.
            if (System.currentTimeMillis() > pendingLogin.expiresAt) {
                store.clearLogin();
                return ListenableWorker.Result.success();
            } else {
                Credentials result = null;
                // Any exception is treated the same as a null result, meaning the login has not
                // completed yet, so the worker polls again.
                try {
                    result = ResourceUtils.executeRequest(new LoginRequest("", (String)pendingLogin.token, (String)pendingLogin.endpoint));
                } catch (Exception ignored) {
                }
                if (result != null) {
                    store.saveLogin(pendingLogin, result);
                    WidgetUpdater.scheduleAll(context);
                    // Re-renders all instances of PhotoWidgetProvider so they pick up the new
                    // login.
                    int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PhotoWidgetProvider.class));
                    for (int widgetId : widgetIds) {
                        WidgetRenderer.renderWidget(context, widgetId, null, false, 12);
                    }
                } else {
                    // Login not completed yet: poll again shortly.
                    OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(LoginPollWorker.class).setInitialDelay(5L, TimeUnit.SECONDS);
                    Set triggers = ListUtils.toSet(new LinkedHashSet());
                    // Only the first argument is set to a real value, and it requires a connected
                    // network before the next poll runs.
                    OneTimeWorkRequest workRequest = workRequestBuilder.setConstraints(
                                    new Constraints(NetworkType.CONNECTED,
                                            false,
                                            false,
                                            false,
                                            false,
                                            -1L,
                                            -1L,
                                            triggers
                                    )
                            ).build();
                    // REPLACE keeps a single queued poll under this name, even if several enqueues
                    // happen.
                    WorkManager.getInstance(context).enqueueUniqueWork("login-poll", ExistingWorkPolicy.REPLACE, workRequest);
                }

                return ListenableWorker.Result.success();
            }
        } else {
            return ListenableWorker.Result.success();
        }
    }
}
