/*
 * Tests that addPrefs posts pending prefs at once and clears them on success. They also test that
 * after failed posts the prefs pile up until a retry sends them together.
 */
package com.appbrain.internal;

import static org.junit.Assert.*;

import com.example.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    static final String POST = "POST http://prefs.example/changedPrefs ";

    @Test
    public void postsAddedPrefsAndRemovesThem() throws Exception {
        StubServer.start();
        Session.init(RuntimeEnvironment.getApplication()).addPrefs("a=1");
        assertEquals(POST + "a=1", StubServer.received.get(0));
        assertEquals("", Session.getInstance().getSharedPreferences().getString(Session.CHANGED_PREFS, ""));
    }

    @Test
    public void failedPostKeepsPrefsUntilRetryPostsThem() throws Exception {
        HttpServer server = StubServer.start();
        // Stopping the server leaves the proxy settings pointing at a closed port, so each post
        // fails.
        server.stop(0);
        Session session = Session.init(RuntimeEnvironment.getApplication());
        session.addPrefs("a=1");
        session.addPrefs("b=2");
        assertEquals("a=1&b=2", session.getSharedPreferences().getString(Session.CHANGED_PREFS, ""));
        StubServer.start();
        // RetryTask calls execute without run, so the empty prefs and the version 0 given here are
        // never stored.
        new RetryTask(new PrefsRetryTask(session, "", 0)).run();
        assertEquals(POST + "a=1&b=2", StubServer.received.get(0));
        assertEquals("", session.getSharedPreferences().getString(Session.CHANGED_PREFS, ""));
    }
}
