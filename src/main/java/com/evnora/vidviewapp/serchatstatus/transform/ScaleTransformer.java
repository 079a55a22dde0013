/*
 * Scales each page down as it moves off centre and sets its alpha from that scale.
 */
package com.evnora.vidviewapp.serchatstatus.transform;

import android.view.View;

public class ScaleTransformer extends PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float value;
        float scaleX;
        if (position < 0.0f) {
            // Position -0.5 gives 0.5, position 0.5 also gives 0.5, and position 0 gives 1.
            scaleX = position + 1.0f;
        } else {
            scaleX = Math.abs(1.0f - position);
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleX);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Pages more than one width away become transparent; otherwise alpha works out to 2 minus
        // the scale.
        if (position < -1.0f || position > 1.0f) {
            value = 0.0f;
        } else {
            value = 1.0f - (scaleX - 1.0f);
        }
        view.setAlpha(value);
    }
}
