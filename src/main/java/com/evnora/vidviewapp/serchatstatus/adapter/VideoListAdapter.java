/*
 * Feeds a RecyclerView from a list of StatusItem objects and mixes in an ad row at every seventh
 * position. getItemViewType picks the row type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder loads a video row's thumbnail with Glide and reports taps to the
 * listener by position. Binding the final position calls back into
 * ShortvideoActivity.reloadAdapter.
 */
package com.evnora.vidviewapp.serchatstatus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnora.vidviewapp.serchatstatus.Activities.ShortvideoActivity;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.AdLoader;
import com.evnora.vidviewapp.serchatstatus.model.StatusItem;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row count comes straight from this list. The constructor replaces this initial empty
     * list with whatever it is given, including null, which getItemCount treats as zero rows.
     */
    ArrayList<StatusItem> items = new ArrayList<>();
    /**
     * Overwritten on each video bind, so it only ever holds the most recently bound item.
     */
    StatusItem currentItem;
    OnItemClickListener listener;
    ShortvideoActivity activity;

    public VideoListAdapter(ShortvideoActivity activity, OnItemClickListener listener, ArrayList<StatusItem> items) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    // Every seventh row is an ad (type 1), the rest are videos (type 5)
    @Override
    public int getItemViewType(int position) {
        // Worked cases: positions 0 to 5 give 5, position 6 gives 1, position 13 gives 1. Ad rows
        // still take up an index of items, so the item stored at index 6 is never bound.
        return position % 7 == 6 ? 1 : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ad rows get nothing bound here; their content is set up once, when the holder is
        // created.
        if (getItemViewType(position) == 5) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            currentItem = items.get(position);
            Glide.with(activity).load(currentItem.thumbnail).into(videoViewHolder.thumbnail);
            videoViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound, not a fresh lookup of
                    // the holder's current adapter position.
                    listener.onItemClick(position);
                }
            });
        }
        // Binding the last row, a video or an ad, asks the activity to reload, which acts as the
        // paging trigger.
        if (position == getItemCount() -1) {
            activity.reloadAdapter();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videolistitem, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false));
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        CardView cardView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbimage);
            this.cardView = itemView.findViewById(R.id.card_view);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.ad_view);
            // The AdLoader is made once per holder at creation, not on each bind, so a recycled ad
            // row keeps what was already placed in its container.
            new AdLoader(activity, this.adContainer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
