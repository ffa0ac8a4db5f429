// Stand-in for the RevMob SDK's session: keeps the app id it was given.
package com.revmob;

import android.app.Activity;

public class RevMobAds {
    public static String appId;

    public static void startSession(Activity activity, String id) { appId = id; }
}
