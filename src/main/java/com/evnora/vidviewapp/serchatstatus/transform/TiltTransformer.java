/*
 * Tilts each page about its top centre by 15 degrees per page of offset, with no sideways shift.
 */
package com.evnora.vidviewapp.serchatstatus.transform;

import android.view.View;

public class TiltTransformer extends PageTransformer {

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0.0f);
        view.setTranslationX(0.0f);
        // Position 1 gives -15 degrees and position -1 gives 15 degrees.
        view.setRotation(position * -15.0f);
    }
}
