/*
 * Shows one guide text on its own screen, with a back button, a banner ad and an exit ad on
 * leaving. The text arrives from the screen that opened it, and the same exit ad follows both the
 * back button and the system back key.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.R;

/**
 * Shows the guide text passed by HomeGuideActivity in the "str" extra.
 */
public class ActivityShareChatGuideView extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_view;
    }

    @Override
    public void setupViews() {
        // The back button finishes first and then shows the exit ad, the same order as
        // onBackPressed below.
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
            new ExitAdHelper(this).showAd();
        });

        LinearLayout banner = findViewById(R.id.natibeads);
        new BannerAdLoader(this, banner);

        TextView tvGuide = findViewById(R.id.tvGuide);
        // Only the "str" extra is read. Any "position" extra the caller adds is ignored here, and
        // a missing "str" leaves the text view empty.
        tvGuide.setText(getIntent().getStringExtra("str"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ExitAdHelper(this).showAd();
    }
}
