/*
 * Fills a layout with one banner from a chain of ad networks. The app id from manifest meta-data
 * keys a server request, made on a worker thread, whose comma-separated reply becomes aryAds. The
 * UI thread then walks that array through tryNextAd, using the shared cursor adId. Each entry
 * carries its network ids inside the string, and Jumptap activity is reported back to the same
 * server on short-lived threads.
 */
package com.PelsaVex.Android.Sex.bacon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.revmob.RevMobAds;
import com.revmob.ads.banner.Banner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BannerAd extends RelativeLayout {

    /**
     * Cursor into aryAds; it only grows, so each entry is tried at most once.
     */
    private int adId;
    private String[] aryAds;

    private Activity myActivity;
    private Context myContext;

    private String appId;
    /**
     * Entry last passed to tryJumptap; the listener reports whatever it holds when an ad is served
     * or clicked.
     */
    private String currentAd;
    private String adOrder = "";

    public BannerAd(Activity activity) {
        super(activity);

        this.myActivity = activity;
        this.myContext = activity;

        adId = 0;

        // Needs myContext, so it must follow the assignments above.
        appId = getAppId();

        if ("".equals(appId)) return;

        // Network work stays off the UI thread, which Android forbids; an empty reply, including a
        // failed request, leaves the banner empty.
        new Thread(() -> {
            adOrder = getAdOrder();
            if ("".equals(adOrder)) return;

            //Parse the adOrder into the aryAds String array
            aryAds = expandAdOrder(adOrder);
            // Back on the UI thread because tryNextAd changes child views.
            myActivity.runOnUiThread(this::tryNextAd);
        }).start();
    }

    /**
     * The cursor is advanced before control can re-enter, so a later Jumptap onNoAdFound resumes
     * at the following entry; unknown names and any thrown exception skip straight to the next.
     * For "Dummy,Other,JumptapXa::b::cY" the first two entries are passed over and Jumptap is
     * shown.
     */
    private void tryNextAd() {
        //Load the next Ad in the array

        //No ads left to try
        if (adId >= aryAds.length) return;

        Log.i("BannerAd", "tryNextAd called: " + aryAds[adId]);

        try {
            removeAllViews();

            //Compare aryAds[adId] to possible ad networks and call the appropriate init function
            if (aryAds[adId].startsWith("Jumptap")) {
                tryJumptap();
                adId++;
            } else if (aryAds[adId].startsWith("Revmob")) {
                tryRevmob();
                adId++;
            } else if (aryAds[adId].equals("Dummy")) {
                adId++;
                tryDummy();
            } else {
                adId++;
                tryNextAd();
            }
        } catch (Exception e) {
            adId++;
            tryNextAd();
        }
    }

    /**
     * Builds a Jumptap view from the publisher, site and spot ids in the current entry; false
     * means JtAdView could not be created and nothing was added.
     */
    private boolean tryJumptap() {
        //Create new instance of the widget settings
        final JtAdWidgetSettings jtAdWidgetSettings = JtAdWidgetSettingsFactory.createWidgetSettings();

        currentAd = aryAds[adId];
        final String[] jtIds = getJumptapIds(currentAd);

        jtAdWidgetSettings.setPublisherId(jtIds[0]);
        jtAdWidgetSettings.setSiteId(jtIds[1]);
        jtAdWidgetSettings.setSpotId(jtIds[2]);

        try {
            //Create the JtAdView and add it to the view hierarchy.
            final JtAdView adView = new JtAdView(myContext, jtAdWidgetSettings);

            adView.setAdViewListener(new JtAdViewListener() {

                public void onAdError(final JtAdView view, final int paramInt1, final int paramInt2) {
                    Log.i("JT Banner", "onAdError");
                }

                public void onBannerClicked(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onBannerClicked");
                    // Reported on its own thread to keep network work off the UI thread.
                    new Thread(() -> reportAdClicked(currentAd)).start();
                }

                public void onBeginAdInteraction(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onBeginAdInteraction");
                }

                public void onContract(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onContract");
                }

                public void onEndAdInteraction(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onEndAdInteraction");
                }

                public void onExpand(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onExpand");
                }

                public void onFocusChange(final JtAdView view, final int paramInt,
                        final boolean hasFocus) {
                    Log.i("JT Banner", "onFocusChange");
                }

                public void onHide(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onHide");
                }

                public void onInterstitialDismissed(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onInterstitialDismissed");
                }

                public void onLaunchActivity(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onLaunchActivity");
                }

                public void onNewAd(final JtAdView view, final int paramInt, final String paramString) {
                    Log.i("JT Banner", "onNewAd");
                    new Thread(() -> reportAdServed(currentAd)).start();
                }

                public void onNoAdFound(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onNoAdFound");
                    // adId already points past this entry, so this tries the next network.
                    tryNextAd();
                }

                public void onReturnFromActivity(final JtAdView view, final int paramInt) {
                    Log.i("JT Banner", "onReturnFromActivity");
                }
            });
            addView(adView);
        } catch (JtException e) {
            return false;
        }

        return true;
    }

    private void tryRevmob() {
        String rmId = getRevmobId(aryAds[adId]);
        // Nothing here calls tryNextAd after a Revmob banner is added, so the chain stops at a
        // Revmob entry.
        RevMobAds.startSession(myActivity, rmId);
        Banner banner = new Banner(myActivity);

        addView(banner);
    }

    private void tryDummy() {
        Log.i("BannerAd", "Dummy ad called");
        tryNextAd();
    }

    /**
     * Splits on "::", drops the 8 leading characters of the first part and the last character of
     * the third: "JumptapXpub::site::spotY" gives pub, site, spot. Fewer than three parts throws,
     * which tryNextAd handles.
     */
    private String[] getJumptapIds(String jtString)
    {
        String[] jumptapId = jtString.split("::");

        //Remove leading 8 letters
        jumptapId[0] = jumptapId[0].substring(8);

        //Remove trailing character
        jumptapId[2] = jumptapId[2].substring(0, jumptapId[2].length()-1);

        //Debugging output
        Log.i("JT Split", jumptapId[0]);
        Log.i("JT Split", jumptapId[1]);
        Log.i("JT Split", jumptapId[2]);

        return jumptapId;
    }

    /**
     * Drops 7 leading characters and the last one: "RevmobXid42Y" gives id42.
     */
    private String getRevmobId(String rmString) {
        return rmString.substring(7, rmString.length()-1);
    }

    /**
     * Parts are not trimmed, so a space after a comma stops the prefix checks in tryNextAd from
     * matching.
     */
    private String[] expandAdOrder(String adOrder)
    {
        //Split the string on , to list the ad order
        return adOrder.split(",");
    }

    /**
     * Returns the whole body, or "" if the request or read fails.
     */
    private String getAdOrder() {
        //Send http request to server to get the adOrder
        String data = "";

        try {
            URL url = new URL("http://ads.example/cgi-bin/getAdOrder.pl?APP=" + appId);
            HttpURLConnection con = (HttpURLConnection) url
                    .openConnection();

            data = readStream(con.getInputStream());

        } catch (Exception e) {
            Log.i("BACON", e.toString());
        }

        return data;
    }

    /**
     * The body is read only to complete the request and is discarded; failures are just printed.
     */
    private void reportAdServed(String ad) {
        try {
            URL url = new URL("http://ads.example/cgi-bin/reportAdServed.pl?APP=" + appId + "&served=" + ad);

            HttpURLConnection con = (HttpURLConnection) url
                    .openConnection();

            readStream(con.getInputStream());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdClicked(String ad) {
        try {
            URL url = new URL("http://ads.example/cgi-bin/reportAdClicked.pl?APP=" + appId + "&served=" + ad);

            HttpURLConnection con = (HttpURLConnection) url
                    .openConnection();

            readStream(con.getInputStream());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without breaks, so "a\nb" becomes "ab"; after an IOException the text read
     * so far is returned.
     */
    private String readStream(InputStream is) {
        BufferedReader in = null;
        String data = "";
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = in.readLine()) != null) {
                data += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Returns BACON_APP from the application's meta-data, or "" when the bundle, key or package is
     * missing; it also assigns the appId field directly.
     */
    private String getAppId() {
        //Get the app id for the host from the manifest
        try {
            ApplicationInfo ai = myContext.getPackageManager().getApplicationInfo(myContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            appId = aBundle == null ? "" : aBundle.getString("BACON_APP", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        //Print to log and return App ID
        Log.i("BACON", appId);
        return appId;
    }
}
