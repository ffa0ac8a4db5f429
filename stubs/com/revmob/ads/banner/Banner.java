// Stand-in for the RevMob SDK's banner: a plain View.
package com.revmob.ads.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
    public Banner(Activity activity) { super(activity); }
}
