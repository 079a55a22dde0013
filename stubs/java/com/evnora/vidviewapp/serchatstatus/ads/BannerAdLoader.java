/*
 * Stand-in for the ad network's banner ad: the ad network can't be had here, so no banner is
 * loaded and the slot stays empty.
 */
package com.evnora.vidviewapp.serchatstatus.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class BannerAdLoader {

    public BannerAdLoader(Activity activity, LinearLayout adContainer) {
    }
}
