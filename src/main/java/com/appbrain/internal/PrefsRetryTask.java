/*
 * Posts changed preferences through a Session, rethrowing failures after queuing a RetryTask that
 * wraps this same task.
 */
package com.appbrain.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.common.RequestException;
import com.appbrain.data.DataException;

import java.util.Timer;

/**
 * A task that posts the changed preferences and, when that fails, schedules
 * a retry one minute later on a daemon timer.
 */
final class PrefsRetryTask extends PrefsTask {
    /**
     * Static, so every retry shares one timer thread; daemon, so it never keeps the process alive.
     */
    private static final Timer TIMER = new Timer(true);
    final Session session;

    PrefsRetryTask(final Session session, final String prefsToAdd, final long editVersion) {
        super(prefsToAdd, editVersion);
        this.session = session;
    }

    @Override
    protected final SharedPreferences getPreferences(final Context context) {
        // Ignores both the given context and the session field, always reading the Session
        // singleton's preferences.
        return Session.getInstance().getSharedPreferences();
    }

    @Override
    protected final void execute() throws RequestException, DataException {
        try {
            session.postChangedPrefs();
        } catch (final Exception e) {
            // this task failed, schedule a retry in a minute
            TIMER.schedule(new RetryTask(this), 60000);
            // Rethrown so the caller still sees this attempt fail.
            throw e;
        }
    }
}
