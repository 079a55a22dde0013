/*
 * Builds one ViewPager page per FrameItem, showing the item's text in a subtitle row and its image
 * loaded by Glide behind a spinner. The page's background image view, root layout and index go to
 * WishFrame_activity.setPageViews first. The text and image request are then set, and the page is
 * added to the container and returned as its own key for isViewFromObject and destroyItem.
 */
package com.evnora.vidviewapp.serchatstatus.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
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
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishFrame_activity;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Pager that builds one frame page per item: its frame image and text.
 */
public class WishFrameAdapter extends PagerAdapter {
    public ArrayList<FrameItem> frames;
    public WishFrame_activity activity;

    public WishFrameAdapter(WishFrame_activity activity, ArrayList<FrameItem> frames) {
        this.frames = frames;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.frames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int i) {
        View inflate = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_frame, container, false);
        TextView titletext = inflate.findViewById(R.id.tv);
        ImageView foreground = inflate.findViewById(R.id.imageView2);
        // Called right after inflation, before this method sets the text or starts the image load.
        this.activity.setPageViews((ImageView) inflate.findViewById(R.id.imageView), (RelativeLayout) inflate.findViewById(R.id.relativelayout), i);
        ProgressBar progressBar = inflate.findViewById(R.id.progressBar);
        LinearLayout subtitlelay = inflate.findViewById(R.id.ll);
        // An empty text hides the subtitle row. A null one would throw here.
        if (this.frames.get(i).getText().equals("")) {
            subtitlelay.setVisibility(View.GONE);
        } else {
            titletext.setText(this.frames.get(i).getText());
            subtitlelay.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        // The image is decoded at 720x1280 and cached on disk in both its original and resized
        // form.
        RequestBuilder<Drawable> request = Glide.with(this.activity)
                .load(frames.get(i).getImageUrl())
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
                // Hiding the spinner on failure too means it never stays up after the request
                // ends.
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(foreground);
        // Index 0 inserts the new page first among the container's children.
        container.addView(inflate, 0);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
