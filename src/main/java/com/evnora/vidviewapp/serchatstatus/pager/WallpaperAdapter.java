/*
 * Builds the pages of a ViewPager, one per PageItem, each with a subtitle row, a draggable text
 * view and a Glide-loaded image shown behind a spinner. instantiateItem inflates the page and
 * fills its text. It then hands the page's layout, background image and text view to
 * Wallpaper_activity.setPageViews with the index, starts the image request and adds the page to
 * the container. The inflated view is returned as the page key, which isViewFromObject matches by
 * equality and destroyItem removes.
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
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.Wallpaper_activity;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.PageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class WallpaperAdapter extends PagerAdapter implements View.OnTouchListener {
    public ArrayList<PageItem> wallpapers;
    public Wallpaper_activity activity;
    /**
     * Added to 13 to give the text size in sp, so the default 1.0 gives 14sp. It is read only when
     * a page is instantiated, so a change affects only pages built afterwards.
     */
    public float textScale = 1.0f;

    public WallpaperAdapter(Wallpaper_activity activity, ArrayList<PageItem> wallpapers) {
        this.wallpapers = wallpapers;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.wallpapers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int i) {
        View inflate = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_wallpaper, container, false);
        TextView titletext = inflate.findViewById(R.id.tv);
        ImageView foreground = inflate.findViewById(R.id.imageView2);
        ImageView background = inflate.findViewById(R.id.imageView);
        final TextView addtext = inflate.findViewById(R.id.addtext);
        LinearLayout subtitlelay = inflate.findViewById(R.id.ll);
        // An empty subtitle hides the subtitle row. A null one would throw here.
        if (this.wallpapers.get(i).getDesc().equals("")) {
            subtitlelay.setVisibility(View.GONE);
        } else {
            titletext.setText(this.wallpapers.get(i).getDesc());
            subtitlelay.setVisibility(View.VISIBLE);
        }
        addtext.setText(this.wallpapers.get(i).getText());
        addtext.setTextSize(this.textScale + 13.0f);
        // The activity receives the views and the same position index the pager asked for, before
        // the drag listener and image request are attached.
        activity.setPageViews((RelativeLayout) inflate.findViewById(R.id.relativelayout), i, background, addtext);
        // Lets the user drag the added text around the wallpaper
        addtext.setOnTouchListener(new View.OnTouchListener() {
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
                    // Event coordinates are relative to the view, so the difference from the down
                    // point is how far the finger has moved from the spot it grabbed. For example,
                    // down at x=20 and a move at x=35 shift the view 15px right, which keeps the
                    // grabbed spot under the finger.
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
        final ProgressBar progressBar = inflate.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The image is decoded at 720x1280 and cached on disk in both its original and resized
        // form.
        RequestBuilder<Drawable> request = Glide.with(this.activity)
                .load(wallpapers.get(i).getImageUrl())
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
                progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide's own failure handling for the target in place.
                return false;
            }
        });
        request .into(foreground);

        // Index 0 inserts the new page first among the container's children.
        container.addView(inflate, 0);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false consumes nothing, so touches go on to the view's own handling.
        return false;
    }
}
