/*
 * Builds one ViewPager page per CardItem. Each page shows the item's text in a draggable title,
 * its description in a subtitle row that is hidden when empty, and its image loaded by Glide while
 * a spinner shows. After the views are filled and the listeners set, the page's root layout, index
 * and title view go to WishCard_activity.setPageViews. The page is then added to the container and
 * returned as its own key, which destroyItem removes and isViewFromObject matches by equality.
 */
package com.evnora.vidviewapp.serchatstatus.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishCard_activity;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.CardItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Pager that builds one card page per item: its image, subtitle and title.
 */
public class WishCardPagerAdapter extends PagerAdapter {
    public ArrayList<CardItem> cards;
    public WishCard_activity activity;

    public WishCardPagerAdapter(WishCard_activity activity, ArrayList<CardItem> cards) {
        this.cards = cards;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // The constructor stores whatever list it is given, so a null list throws here.
        return this.cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
         View inflate = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_card, container, false);
        ImageView foreground = inflate.findViewById(R.id.iv);
        TextView desctext = inflate.findViewById(R.id.tvv);
        RelativeLayout main_view = inflate.findViewById(R.id.rly);
        TextView titletext = inflate.findViewById(R.id.tv);
        // The title shows getText(), while the subtitle row below it uses getDesc().
        titletext.setText(this.cards.get(i).getText());
        ProgressBar progressBar = inflate.findViewById(R.id.progressBar);
        LinearLayout subtitlelay = inflate.findViewById(R.id.ll);
        // An empty subtitle hides the subtitle row. A null one would throw here.
        if (this.cards.get(i).getDesc().equals("")) {
            subtitlelay.setVisibility(View.GONE);
        } else {
            desctext.setText(this.cards.get(i).getDesc());
            subtitlelay.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        // The image is decoded at 720x1280 and cached on disk in both its original and resized
        // form.
        RequestBuilder<Drawable> request = Glide.with(this.activity)
                .load(cards.get(i).getImageUrl())
                .override(720, 1280)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The spinner is hidden once the image has loaded or failed to load.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // The loaded image is saved once it is ready; before that the view has nothing
                // to draw.
                File myPath = new File(Environment.getExternalStorageDirectory(), "2131689503");
                try (FileOutputStream fileOutputStream = new FileOutputStream(myPath)) {
                    ((BitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide go on to put the image into the foreground view.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The spinner is hidden on failure too, so it never stays up after the request
                // ends.
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        request .into(foreground);
        // Lets the user drag the title text around the card
        titletext.setOnTouchListener(new View.OnTouchListener() {
            public float downX = 0.0f;
            public float downY = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only down and move are acted on. Every other action is consumed without moving
                // the view.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    // The shift is the finger's distance from the grabbed point in view
                    // coordinates. For example, down at y=10 and a move at y=4 lift the title 6px.
                    v.setX(v.getX() + (event.getX() - this.downX));
                    v.setY(v.getY() + (event.getY() - this.downY));
                    return true;
                }
                // Stored only on down; every later move is measured from this point.
                this.downX = event.getX();
                this.downY = event.getY();
                return true;
            }
        });
        // Called after the touch listener is attached, so the activity receives a title view that
        // is already draggable.
        activity.setPageViews(main_view, i, titletext);
        // Index 0 inserts the new page first among the container's children.
        container.addView(inflate, 0);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
