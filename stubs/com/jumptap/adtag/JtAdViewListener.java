// Stand-in for the Jumptap SDK's listener: the calls that the stand-in JtAdView makes.
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onNewAd(JtAdView view, int id, String ad);

    void onNoAdFound(JtAdView view, int id);

    void onBannerClicked(JtAdView view, int id);
}
