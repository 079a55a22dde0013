/*
 * Builds one ViewPager page per MsgItem: a Glide-loaded image, the item's content as the main
 * text, and its text in a subtitle row that is hidden when empty. The main text view, the message
 * layout and the index go to WishMsg_activity.bindPageViews before the subtitle is filled. The
 * page is then added to the container and returned as its own key for isViewFromObject and
 * destroyItem.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMsg_activity;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.MsgItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Pager of message pages: each page's image, subtitle and text.
 */
public class WishMsgAdapter extends PagerAdapter {
    public ArrayList<MsgItem> messages;
    public WishMsg_activity activity;

    public WishMsgAdapter(WishMsg_activity activity, ArrayList<MsgItem> messages) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        View inflate = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_msg, container, false);
        ImageView imageView = inflate.findViewById(R.id.iv);
        // Unlike the other pagers, this sets no fixed size and shows no spinner. The image is
        // loaded at Glide's default size for the view and cached on disk in original and resized
        // form.
        Glide.with(this.activity).load(this.messages.get(i).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loaded image is saved once it is ready; before that the view has nothing
                // to draw.
                File myPath = new File(Environment.getExternalStorageDirectory(), "2131689503");
                try (FileOutputStream fileOutputStream = new FileOutputStream(myPath)) {
                    ((BitmapDrawable) resource).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets Glide go on to put the image into imageView.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        TextView titletext = inflate.findViewById(R.id.tv);
        // The main text comes from getContent(), and the subtitle row below uses getText().
        titletext.setText(this.messages.get(i).getContent());
        TextView desctext = inflate.findViewById(R.id.tvv);
        // Called before the subtitle row's visibility is decided.
        this.activity.bindPageViews(titletext, (RelativeLayout) inflate.findViewById(R.id.rlmesg), i);
        LinearLayout subtitlelay = inflate.findViewById(R.id.ll);
        // An empty subtitle hides the subtitle row. A null one would throw here.
        if (this.messages.get(i).getText().equals("")) {
            subtitlelay.setVisibility(View.GONE);
        } else {
            desctext.setText(this.messages.get(i).getText());
            subtitlelay.setVisibility(View.VISIBLE);
        }
        // Index 0 inserts the new page first among the container's children.
        container.addView(inflate, 0);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }
}
