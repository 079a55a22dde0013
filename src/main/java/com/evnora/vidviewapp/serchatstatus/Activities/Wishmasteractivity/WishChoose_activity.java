/*
 * Prepares intents for four wish screens that each carry the id and text1 values from this
 * screen's own extras. Each button sets cid 1 for cards, 2 for messages, 3 for frames or 4 for
 * wallpapers and passes its intent to ExitAdHelper; WishCard_activity turns cid into a string to
 * match card categories. Leaving by back or by the back icon asks ExitAdHelper to show its ad.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.AdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;

public class WishChoose_activity extends BaseActivity {
    public LinearLayout wallpaperButton, cardButton, msgButton, frameButton;

    public String cardId, textValue;

    @Override
    public void setupViews() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs before the ad request here, the reverse of the back icon in
                // WishCard_activity.
                finish();
                new ExitAdHelper(WishChoose_activity.this).showAd();
            }
        });
        LinearLayout natiBeads = findViewById(R.id.natibeads);
        new AdLoader(WishChoose_activity.this, natiBeads);
        cardButton = findViewById(R.id.ivcard);
        msgButton = findViewById(R.id.ivmesg);
        frameButton = findViewById(R.id.ivframe);
        wallpaperButton = findViewById(R.id.ivwallaper);

        // Extras must be present; id and text1 go unchanged to whichever screen is picked.
        cardId = getIntent().getExtras().getString("id");
        textValue = getIntent().getExtras().getString("text1");

        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WishChoose_activity.this, WishCard_activity.class);
                // WishCard_activity reads cid 1 as an int and turns it into "1" for its category
                // filter.
                int cid = 1;
                intent.putExtra("cid", cid);
                intent.putExtra("id", cardId);
                intent.putExtra("text1", textValue);
                // The intent is passed to ExitAdHelper rather than started here.
                new ExitAdHelper(WishChoose_activity.this, intent);
            }
        });
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WishChoose_activity.this, WishMsg_activity.class);
                int cid = 2;
                intent.putExtra("cid", cid);
                intent.putExtra("id", cardId);
                intent.putExtra("text1", textValue);
                new ExitAdHelper(WishChoose_activity.this, intent);
            }
        });
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WishChoose_activity.this, WishFrame_activity.class);
                int cid = 3;
                intent.putExtra("cid", cid);
                intent.putExtra("id", cardId);
                intent.putExtra("text1", textValue);
                new ExitAdHelper(WishChoose_activity.this, intent);
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WishChoose_activity.this, Wallpaper_activity.class);
                int cid = 4;
                intent.putExtra("cid", cid);
                intent.putExtra("id", cardId);
                intent.putExtra("text1", textValue);
                new ExitAdHelper(WishChoose_activity.this, intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same order as the back icon: the screen is left first, then the exit ad is requested.
        super.onBackPressed();
        new ExitAdHelper(WishChoose_activity.this).showAd();

    }

    @Override
    public int getLayoutId() {
        return R.layout.card_activity_choose_activity;
    }
}
