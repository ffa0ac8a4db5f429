/*
 * Starts the example host against StubServer with an order that leads with Dummy and sends Log
 * output to stdout. It lets the banner settle, clicks the banner's first child, then prints every
 * request the server got.
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.PelsaVex.Android.Sex.bacon.BannerAdTest;
import com.example.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs the example host under Robolectric against the stand-in server and prints what the server received. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        StubServer.start();
        StubServer.orders.put("host-app", "Dummy,Jumptap[pub::site::spot],Revmob[rm1]");
        ShadowLog.stream = System.out;
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        BannerAdTest.await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The result of await is ignored, so fewer than four lines print if four requests don't
        // arrive within about two seconds.
        BannerAdTest.await(() -> StubServer.received.size() == 4);
        StubServer.received.forEach(r -> System.out.println("server received: " + r));
    }
}
