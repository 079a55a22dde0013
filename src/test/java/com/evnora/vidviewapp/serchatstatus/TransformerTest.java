/*
 * Applies each page transformer to a plain 400 × 800 view at chosen positions such as -0.5, 0.5
 * and 1.5, and checks the scale, alpha, translation, rotation and pivot it leaves on the view.
 */
package com.evnora.vidviewapp.serchatstatus;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evnora.vidviewapp.serchatstatus.transform.CubeTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.FadeTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.ScaleTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.TiltTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.ZoomOutTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransformerTest {

    private static View page() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Laid out to 400 px wide so getWidth() is non-zero; translations and pivots below are
        // measured from it, so a pivot of 200 is half the width.
        view.layout(0, 0, 400, 800);
        return view;
    }

    @Test
    public void fadeShrinksAndFadesTheIncomingPageInPlaceAndResetsTheOthers() {
        View view = page();
        new FadeTransformer().transformPage(view, 0.5f);
        assertEquals(0.875f, view.getScaleX(), 1e-4);
        assertEquals(0.5f, view.getAlpha(), 1e-4);
        // -200 is -(0.5 × 400), which cancels the half-page slide so the incoming page stays where
        // it is.
        assertEquals(-200f, view.getTranslationX(), 1e-4);
        // At -0.5 the scale and translation are back at 1 and 0.
        new FadeTransformer().transformPage(view, -0.5f);
        assertEquals(1f, view.getScaleY(), 1e-4);
        assertEquals(0f, view.getTranslationX(), 1e-4);
    }

    @Test
    public void scaleShrinksTowardsBothSidesAndHidesPagesOutsideTheRange() {
        View view = page();
        new ScaleTransformer().transformPage(view, -0.4f);
        // At -0.4, scale is 1 - 0.4 = 0.6 and alpha is 1 + 0.4 = 1.4.
        assertEquals(0.6f, view.getScaleX(), 1e-4);
        assertEquals(1.4f, view.getAlpha(), 1e-4);
        new ScaleTransformer().transformPage(view, 0.25f);
        assertEquals(0.75f, view.getScaleY(), 1e-4);
        new ScaleTransformer().transformPage(view, 1.5f);
        // At 1.5, outside the handled range, the page is hidden with alpha 0.
        assertEquals(0f, view.getAlpha(), 1e-4);
    }

    @Test
    public void tiltSwingsThePageFromItsTopCentre() {
        View view = page();
        new TiltTransformer().transformPage(view, 1f);
        // At a full page the rotation is -15 degrees about (200, 0), the top centre.
        assertEquals(-15f, view.getRotation(), 1e-4);
        assertEquals(200f, view.getPivotX(), 1e-4);
        assertEquals(0f, view.getPivotY(), 1e-4);
    }

    @Test
    public void zoomOutShrinksRightPagesDownToHalfAndShiftsLeftPages() {
        View view = page();
        new ZoomOutTransformer().transformPage(view, 0.3f);
        assertEquals(0.7f, view.getScaleX(), 1e-4);
        // At 0.3, scale is 1 - 0.3 = 0.7. At 0.9 it stops at 0.5 rather than falling to 0.1.
        assertEquals(-30f, view.getTranslationX(), 1e-4);
        new ZoomOutTransformer().transformPage(view, 0.9f);
        assertEquals(0.5f, view.getScaleX(), 1e-4);
        new ZoomOutTransformer().transformPage(view, -0.5f);
        assertEquals(1f, view.getScaleX(), 1e-4);
        // A left page at -0.5 keeps full scale and moves 0.5 × 400 = 200 px to the left.
        assertEquals(-200f, view.getTranslationX(), 1e-4);
    }

    @Test
    public void cubeTurnsLeftAndRightPagesOppositeWaysAboutTheirTopCentre() {
        View view = page();
        new CubeTransformer().transformPage(view, -0.5f);
        // Positions -0.5 and 0.5 give rotationY of +15 and -15, turning the pages opposite ways.
        assertEquals(15f, view.getRotationY(), 1e-4);
        assertEquals(200f, view.getPivotX(), 1e-4);
        assertEquals(0f, view.getPivotY(), 1e-4);
        new CubeTransformer().transformPage(view, 0.5f);
        assertEquals(-15f, view.getRotationY(), 1e-4);
    }
}
