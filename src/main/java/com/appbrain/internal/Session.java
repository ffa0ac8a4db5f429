/*
 * Process-wide singleton over a private "session" SharedPreferences file that holds the pending
 * changed prefs and an edit version. addPrefs bumps the version and runs a task that merges the
 * new prefs and then executes. postChangedPrefs sends the whole pending string in one POST and
 * clears it only if no newer edit arrived meanwhile.
 */
package com.appbrain.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appbrain.common.RequestException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The host's session: keeps the changed preferences and posts them to the server. */
public final class Session {
    static final String CHANGED_PREFS = "changedPrefs";
    static final String EDIT_VERSION = "editVersion";
    private static Session instance;
    private final Context context;

    private Session(final Context context) {
        // The application context outlives the one passed in, so holding it keeps no activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Each call replaces the instance, and getInstance returns null until the first call.
     */
    public static synchronized Session init(final Context context) {
        instance = new Session(context);
        return instance;
    }

    public static synchronized Session getInstance() {
        return instance;
    }

    SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Adds prefs to the changed ones and posts them; a failed post is retried. */
    public synchronized void addPrefs(final String prefs) {
        try {
            // The new version is the stored value plus one (0, then 1, then 2 for successive
            // adds), so every add changes it.
            new PrefsRetryTask(this, prefs, getSharedPreferences().getLong(EDIT_VERSION, 0) + 1).run(context);
        } catch (final Exception e) {
            Log.i("Session", "posting prefs failed, retrying in a minute: " + e);
        }
    }

    void postChangedPrefs() throws RequestException {
        final SharedPreferences prefs = getSharedPreferences();
        final long editVersion = prefs.getLong(EDIT_VERSION, 0);
        try {
            final HttpURLConnection con = (HttpURLConnection) new URL("http://prefs.example/changedPrefs").openConnection();
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(prefs.getString(CHANGED_PREFS, "").getBytes("UTF-8"));
            }
            // Any status other than 200, or an IOException below, raises RequestException and
            // leaves the pending prefs stored.
            if (con.getResponseCode() != 200) {
                throw new RequestException("HTTP " + con.getResponseCode());
            }
        } catch (final IOException e) {
            throw new RequestException(e.toString());
        }
        synchronized (this) {
            // Prefs are cleared only if the version read before the post is unchanged. If version
            // 2 was posted as "a=1" and adding "b=2" made it 3 in the meantime, "a=1&b=2" stays
            // and is sent whole next time. Locking on this stops an addPrefs from landing between
            // the check and the remove.
            if (prefs.getLong(EDIT_VERSION, 0) == editVersion) {
                prefs.edit().remove(CHANGED_PREFS).commit();
            }
        }
    }
}
