/*
 * Feeds a list or grid widget with one row per BannerItem, each showing the item's image loaded by
 * Glide with a spinner while the load runs. getView inflates the row, starts the request for the
 * item's image URL, and a listener hides the spinner when the load ends either way. The adapter
 * holds the caller's list itself, so its size and contents are read on every call.
 */
package com.evnora.vidviewapp.serchatstatus.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.BannerItem;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    public ArrayList<BannerItem> items;
    public LayoutInflater inflater;
    /**
     * Context given to Glide, so image loads follow its lifecycle.
     */
    public Context context;

    public ThumbnailAdapter(ArrayList<BannerItem> items, Context ctx) {
        this.items = items;
        this.context = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the BannerItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and ignores any recycled view, so every row gets its own
        // new spinner and image view.
        view = inflater.inflate(R.layout.item_main_list, viewGroup, false);

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Shown before loading since the new row has no image yet.
        progressBar.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // showing the same row again can load from cache.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(items.get(i).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The spinner is hidden on success, and in onLoadFailed on failure.
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on and put the drawable into the image view.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide handle the failure as usual, such as showing an error
                // image if one is set.
                return false;
            }
        });
        requestBuilder.into((ImageView) view.findViewById(R.id.iv));


        return view;
    }

}
