/*
 * TimerTask that calls execute directly and skips PrefsTask.run, so nothing is appended and no
 * edit version is written before the retry.
 */
package com.appbrain.internal;

import android.util.Log;

import java.util.TimerTask;

/** Executes a task again; when that fails, the task schedules the next retry. */
final class RetryTask extends TimerTask {
    final PrefsTask task;

    RetryTask(final PrefsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (final Exception e) {
            Log.i("RetryTask", "retry failed: " + e);
        }
    }
}
