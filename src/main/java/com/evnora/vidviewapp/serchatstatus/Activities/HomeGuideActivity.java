/*
 * List of seven guide entries, each opening ActivityShareChatGuideView with a position and the
 * text of one string resource. Every click builds its Intent and passes it to ExitAdHelper instead
 * of starting it. The screen loads three banner slots, and both the back button and the system
 * back close it and then request an exit ad.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.content.Intent;
import android.widget.LinearLayout;

import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.R;

public class HomeGuideActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.guide_activity_chooes;
    }

    @Override
    public void setupViews() {

        findViewById(R.id.back).setOnClickListener(v -> {
        // Closes first and then requests the exit ad, as onBackPressed does.
        finish();
            new ExitAdHelper(this).showAd();
        });

        LinearLayout banner = findViewById(R.id.natibeads);
        // Three separate slots each get their own BannerAdLoader.
        new BannerAdLoader(this, banner);

        LinearLayout banner1 = findViewById(R.id.natibeads1);
        new BannerAdLoader(this, banner1);

        LinearLayout banner2 = findViewById(R.id.natibeads2);
        new BannerAdLoader(this, banner2);

        // Each entry sends a 0-based "position" and the text of the matching string, a through g,
        // under "str".
        findViewById(R.id.rel_guide1).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 0);
            intent.putExtra("str", getResources().getString(R.string.a));
            new ExitAdHelper(this,intent);
        });
        findViewById(R.id.rel_guide2).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 1);
            intent.putExtra("str", getResources().getString(R.string.b));
            new ExitAdHelper(this,intent);
        });
        findViewById(R.id.rel_guide3).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 2);
            intent.putExtra("str", getResources().getString(R.string.c));
            new ExitAdHelper(this,intent);
        });
        findViewById(R.id.rel_guide4).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 3);
            intent.putExtra("str", getResources().getString(R.string.d));
            new ExitAdHelper(this,intent);
        });
        findViewById(R.id.rel_guide5).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 4);
            intent.putExtra("str", getResources().getString(R.string.e));
            new ExitAdHelper(this,intent);
        });
        // The position follows the order of the entries, not the number in the view id: rel_guide7
        // sends 5 and rel_guide8 sends 6.
        findViewById(R.id.rel_guide7).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 5);
            intent.putExtra("str", getResources().getString(R.string.f));
            new ExitAdHelper(this,intent);
        });
        findViewById(R.id.rel_guide8).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActivityShareChatGuideView.class);
            intent.putExtra("position", 6);
            intent.putExtra("str", getResources().getString(R.string.g));
            new ExitAdHelper(this,intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit ad is requested after super.onBackPressed has started finishing the screen.
        new ExitAdHelper(this).showAd();
    }
}
