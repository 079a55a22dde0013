/*
 * Stand-in for the ad network's full-screen ad shown between screens: the ad network can't be had
 * here, so no ad is shown. Given an intent, it goes on to that screen, as it would once the ad
 * closed.
 */
package com.evnora.vidviewapp.serchatstatus.ads;

import android.app.Activity;
import android.content.Intent;

public class ExitAdHelper {

    public ExitAdHelper(Activity activity) {
    }

    public ExitAdHelper(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public void showAd() {
    }
}
