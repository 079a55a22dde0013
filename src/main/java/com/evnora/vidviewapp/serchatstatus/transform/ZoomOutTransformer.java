/*
 * Shrinks pages to the right down to half size and slides pages on either side by a share of their
 * width.
 */
package com.evnora.vidviewapp.serchatstatus.transform;

import android.view.View;

public class ZoomOutTransformer extends PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float height = view.getHeight();
        float width = view.getWidth();
        // Position 0.3 gives 0.7, position 0.8 gives 0.2, which is raised to 0.5, and any page to
        // the left keeps a scale of 1.
        float scale = position >= 0.0f ? Math.abs(1.0f - position) : 1.0f;
        if (scale < 0.5f) {
            scale = 0.5f;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.5f);
        view.setPivotY(height * 0.5f);
        // Position -0.5 gives -width/2, and position 0.4 gives -0.1 times the width.
        view.setTranslationX(position < 0.0f ? width * position : (-width) * position * 0.25f);
    }
}
