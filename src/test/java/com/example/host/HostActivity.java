/*
 * Fills the activity with a BannerAd, then re-creates the Session singleton from this activity and
 * adds one pref, which addPrefs tries to post at once.
 */
package com.example.host;

import android.app.Activity;
import android.os.Bundle;

import com.PelsaVex.Android.Sex.bacon.BannerAd;
import com.appbrain.internal.Session;

/** The example host: shows a BannerAd and adds one changed pref. */
public class HostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new BannerAd(this));
        Session.init(this).addPrefs("bannerShown=1");
    }
}
