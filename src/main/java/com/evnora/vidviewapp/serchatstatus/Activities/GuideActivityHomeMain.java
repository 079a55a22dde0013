/*
 * Menu screen with a banner slot and two entries: the guide list in HomeGuideActivity and
 * WishMainActivity. Each entry builds an Intent and passes it to ExitAdHelper rather than starting
 * it directly. The back button and the system back both close the screen and then request an exit
 * ad.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.content.Intent;
import android.widget.LinearLayout;

import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMainActivity;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.R;

import java.util.ArrayList;

public class GuideActivityHomeMain extends BaseActivity {
    public GuideActivityHomeMain() {
        new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_twomenu;
    }

    @Override
    public void setupViews() {
        findViewById(R.id.back).setOnClickListener(v -> {
        // finish runs first and the exit ad is requested afterwards, the same order as in
        // onBackPressed.
        finish();
            new ExitAdHelper(this).showAd();
        });

        LinearLayout banner = findViewById(R.id.natibeads);
        new BannerAdLoader(this, banner);

        findViewById(R.id.GuideStart).setOnClickListener(v -> {
            Intent intent = new Intent(GuideActivityHomeMain.this, HomeGuideActivity.class);
            // The intent is not started here; it is handed to ExitAdHelper together with this
            // activity.
            new ExitAdHelper(this,intent);
        });

        findViewById(R.id.wishmaster).setOnClickListener(v -> {
            Intent intent = new Intent(GuideActivityHomeMain.this, WishMainActivity.class);
            new ExitAdHelper(this,intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ExitAdHelper(this).showAd();
    }
}
