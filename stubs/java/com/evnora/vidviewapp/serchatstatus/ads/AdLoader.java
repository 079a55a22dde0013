/*
 * Stand-in for the ad network's native ad slot: the ad network can't be had here, so no ad is
 * loaded and the slot stays empty.
 */
package com.evnora.vidviewapp.serchatstatus.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {

    public AdLoader(Activity activity, LinearLayout adContainer) {
    }
}
