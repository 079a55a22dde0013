/*
 * Gives ViewPager pages a cube-like turn. Each page rotates about its vertical axis in proportion
 * to its offset and is shifted sideways by the amount found from mapping its corner through that
 * rotation.
 */
package com.evnora.vidviewapp.serchatstatus.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

public class CubeTransformer extends PageTransformer {
    /**
     * These are static and shared by every instance; each call resets and reuses them instead of
     * allocating new ones per frame.
     */
    public static final Camera camera = new Camera();
    public static final Matrix matrix = new Matrix();
    public static final float[] points = new float[2];

    @Override
    public void transformPage(View view, float position) {
        // Gives up to 30 degrees either way: position -1 gives 30, position 0.5 gives -15,
        // position 0 gives 0.
        float rotation = Math.abs(position) * (position < 0.0f ? 30.0f : -30.0f);
        int width = view.getWidth();
        int height = view.getHeight();
        matrix.reset();
        camera.save();
        camera.rotateY(Math.abs(rotation));
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width * 0.5f, -height * 0.5f);
        float w = (float) width;
        float h = (float) height;
        matrix.postTranslate(w * 0.5f, h * 0.5f);
        // Map the far corner through the rotation to find how far the page has to shift
        float[] point = points;
        point[0] = w;
        point[1] = h;
        matrix.mapPoints(point);
        // The shift's sign follows the rotation's sign, so pages at equal distances on either side
        // move by the same amount in opposite directions.
        view.setTranslationX((w - point[0]) * (rotation > 0.0f ? 1.0f : -1.0f));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0.0f);
        view.setRotationY(rotation);
    }
}
