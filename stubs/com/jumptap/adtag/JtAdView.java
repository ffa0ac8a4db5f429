// Stand-in for the Jumptap SDK's ad view: no network; hasAd says whether the network has an ad to give.
package com.jumptap.adtag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {
    public static boolean hasAd = true;
    public final JtAdWidgetSettings settings;

    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context);
        this.settings = settings;
    }

    public void setAdViewListener(JtAdViewListener listener) {
        boolean found = hasAd;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (found) listener.onNewAd(this, 0, "ad");
            else listener.onNoAdFound(this, 0);
        });
        setOnClickListener(v -> listener.onBannerClicked(this, 0));
    }
}
