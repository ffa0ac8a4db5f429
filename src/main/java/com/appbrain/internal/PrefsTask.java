/*
 * Base for work that first merges its preferences into the pending changed set in a
 * SharedPreferences store and then does its job. Subclasses choose the store and the job, and run
 * ties the two together in that order.
 */
package com.appbrain.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.common.RequestException;
import com.appbrain.data.DataException;

/**
 * A task that adds preferences to the changed ones kept in storage, records
 * its edit version there, then executes.
 */
abstract class PrefsTask {
    final String prefsToAdd;
    final long editVersion;

    PrefsTask(final String prefsToAdd, final long editVersion) {
        this.prefsToAdd = prefsToAdd;
        this.editVersion = editVersion;
    }

    protected abstract SharedPreferences getPreferences(Context context);

    protected abstract void execute() throws RequestException, DataException;

    final void run(final Context context) throws RequestException, DataException {
        final SharedPreferences prefs = getPreferences(context);
        final String changed = prefs.getString(Session.CHANGED_PREFS, "");
        // Pairs are joined with "&", so a stored "a=1" plus prefsToAdd "b=2" gives "a=1&b=2", and
        // an empty store takes prefsToAdd as is. commit() writes synchronously, so execute already
        // sees both values.
        prefs.edit().putString(Session.CHANGED_PREFS, changed.isEmpty() ? prefsToAdd : changed + "&" + prefsToAdd)
                .putLong(Session.EDIT_VERSION, editVersion).commit();
        execute();
    }
}
