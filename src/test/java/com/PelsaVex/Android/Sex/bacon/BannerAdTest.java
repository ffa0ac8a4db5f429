package com.PelsaVex.Android.Sex.bacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.server.StubServer;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.revmob.RevMobAds;
import com.revmob.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    static final String AD = "http://ads.example/cgi-bin/";
    Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Polls up to 200 times, 10 ms apart (about two seconds), and returns the final check, so
     * false means it timed out.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
        return done.getAsBoolean();
    }

    BannerAd show(String order, boolean hasAd) throws InterruptedException {
        StubServer.orders.put("host-app", order);
        JtAdView.hasAd = hasAd;
        BannerAd banner = new BannerAd(activity);
        // Waits until something is queued on the main looper and runs only that one task, so later
        // posts stay queued until a test calls idle.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).runOneTask();
        return banner;
    }

    @Test
    public void triesTheServersOrderInTurn() throws Exception {
        BannerAd banner = show("Jumptap[pub::site::spot],Dummy,Other,Revmob[rm1]", false);
        assertEquals("GET " + AD + "getAdOrder.pl?APP=host-app", StubServer.received.get(0));
        // After one task the first network in the order is in place, with its three ids split from
        // "pub::site::spot".
        JtAdWidgetSettings settings = ((JtAdView) banner.getChildAt(0)).settings;
        assertArrayEquals(new String[] {"pub", "site", "spot"},
                new String[] {settings.publisherId, settings.siteId, settings.spotId});
        // Running the queued no-ad callback leaves a single RevMob banner, so Dummy and Other,
        // which come between, leave no child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof Banner);
        assertEquals("rm1", RevMobAds.appId);
    }

    @Test
    public void reportsServedAndClickedAds() throws Exception {
        BannerAd banner = show("Jumptap[p::s::t]", true);
        shadowOf(Looper.getMainLooper()).idle();
        String query = ".pl?APP=host-app&served=Jumptap[p::s::t]";
        // Served is reported once an ad arrives and clicked only after the click, both with the
        // network's token from the order in the query.
        assertTrue(await(() -> StubServer.received.contains("GET " + AD + "reportAdServed" + query)));
        assertFalse(StubServer.received.contains("GET " + AD + "reportAdClicked" + query));
        banner.getChildAt(0).performClick();
        assertTrue(await(() -> StubServer.received.contains("GET " + AD + "reportAdClicked" + query)));
    }

    @Test
    public void appWithoutOrderOrIdGetsEmptyBanner() throws Exception {
        assertEquals(0, show("", true).getChildCount());
        // With the package metadata cleared, the new banner is checked at once, without running
        // the looper.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.example.host").applicationInfo.metaData = null;
        assertEquals(0, new BannerAd(activity).getChildCount());
    }
}
