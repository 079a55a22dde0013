/*
 * Shrinks and fades the page to the right of the current one while holding it in place, and keeps
 * the current and left pages at full size with no shift.
 */
package com.evnora.vidviewapp.serchatstatus.transform;

import android.view.View;

public class FadeTransformer extends PageTransformer {

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position <= 0.0f) {
            view.setTranslationX(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        } else if (position <= 1.0f) {
            // Position 0.5 gives scale 0.875 and alpha 0.5; position 1 gives scale 0.75 and alpha
            // 0.
            float scale = (0.25f * (1.0f - Math.abs(position))) + 0.75f;
            view.setAlpha(1.0f - position);
            view.setPivotY(view.getHeight() * 0.5f);
            // Cancels the pager's own sideways offset, so the page stays put beneath the one
            // sliding away.
            view.setTranslationX(view.getWidth() * (-position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
