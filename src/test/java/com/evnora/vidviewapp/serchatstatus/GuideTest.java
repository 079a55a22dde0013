/*
 * Checks the guide screens' navigation. The home menu must open the guide list and the wish maker,
 * and back must finish. Each guide row must open the guide view with its index and string. The
 * guide view must show the text it receives and finish on back. The started intent is read through
 * TestSupport.started.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evnora.vidviewapp.serchatstatus.Activities.ActivityShareChatGuideView;
import com.evnora.vidviewapp.serchatstatus.Activities.GuideActivityHomeMain;
import com.evnora.vidviewapp.serchatstatus.Activities.HomeGuideActivity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void homeMenuOpensTheGuideAndTheWishMakerAndBackFinishes() {
        // setup() runs setupViews, so click listeners are attached before performClick.
        GuideActivityHomeMain home = Robolectric.buildActivity(GuideActivityHomeMain.class).setup().get();
        home.findViewById(R.id.GuideStart).performClick();
        // Each click is checked right after it happens, so each started() call is checked against
        // the click just made.
        assertEquals(HomeGuideActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.wishmaster).performClick();
        assertEquals(WishMainActivity.class.getName(), started(home).getComponent().getClassName());
        home.findViewById(R.id.back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachGuideRowOpensTheGuideViewWithItsPositionAndText() {
        HomeGuideActivity list = Robolectric.buildActivity(HomeGuideActivity.class).setup().get();
        // No rel_guide6 exists in the list, so the seven rows get positions 0 to 6. For example,
        // rel_guide7 is index 5 and must carry position 5 and string f.
        int[] rows = {R.id.rel_guide1, R.id.rel_guide2, R.id.rel_guide3, R.id.rel_guide4, R.id.rel_guide5, R.id.rel_guide7, R.id.rel_guide8};
        int[] texts = {R.string.a, R.string.b, R.string.c, R.string.d, R.string.e, R.string.f, R.string.g};
        for (int i = 0; i < rows.length; i++) {
            list.findViewById(rows[i]).performClick();
            Intent intent = started(list);
            assertEquals(ActivityShareChatGuideView.class.getName(), intent.getComponent().getClassName());
            // -1 is the default, so a missing "position" extra fails the check.
            assertEquals(i, intent.getIntExtra("position", -1));
            assertEquals(list.getString(texts[i]), intent.getStringExtra("str"));
        }
    }

    @Test
    public void guideViewShowsTheChosenGuide() {
        // Position 3 is passed but unused; only "str" decides what tvGuide shows.
        Intent intent = new Intent().putExtra("position", 3).putExtra("str", "Tap the download button");
        ActivityShareChatGuideView view = Robolectric.buildActivity(ActivityShareChatGuideView.class, intent).setup().get();
        assertEquals("Tap the download button", ((TextView) view.findViewById(R.id.tvGuide)).getText().toString());
        view.findViewById(R.id.back).performClick();
        // Back calls finish, which sets isFinishing right away under Robolectric.
        assertTrue(view.isFinishing());
    }
}
