/*
 * Shows feed videos in a grid and opens ShortPlayerActivity at the index of the tapped video.
 * loadVideoList finds the views, builds the grid over StatusManager.feedItems, attaches the
 * adapter half a second later and asks StatusManager to fetch feeds, redrawing the grid when they
 * arrive. The tab handler onClick resets StatusManager's list and paging fields, highlights the
 * chosen tab and runs loadVideoList again.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.adapter.VideoListAdapter;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;

public class ShortvideoActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    VideoListAdapter adapter;
    ProgressBar progressBar;
    Activity activity;
    VideoListAdapter.OnItemClickListener itemListener;
    private TextView titleView;
    private LinearLayout tiktokButton, hotButton, trendButton, popularButton, funnyButton;


    /**
     * Runs from onCreate and again on every tab change. Each call rebuilds the click listener,
     * layout manager and adapter from scratch and starts another fetch.
     */
    public void loadVideoList() {


        recyclerView = findViewById(R.id.RvVideoList);
        titleView = findViewById(R.id.tvTitle);
        progressBar = findViewById(R.id.progress);
        activity = this;
        StatusManager.loadSaved(this);
        itemListener = new VideoListAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(int position) {
                // Only the index is passed on. ShortPlayerActivity, opened without the saved-list
                // extra, reads StatusManager.feedItems, the same list this grid shows.
                Intent intent = new Intent(activity, ShortPlayerActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        };

        // Six spans let an item be half width (3) or full width (6). For example, positions 0 to 5
        // fill three rows of two, position 6 takes a whole row, positions 7 to 12 pair up again
        // and position 13 is full.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // every seventh item takes the full row, the others half of it
            @Override
            public int getSpanSize(int position) {
                return (position % 7 != 6) ? 3 : 6;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the shared feedItems list, so items that fetchFeeds adds show up
        // after notifyDataSetChanged without a new adapter.
        final VideoListAdapter adapter = new VideoListAdapter(this, itemListener, StatusManager.feedItems);
        this.adapter = adapter;
        // Hides the spinner and attaches the adapter 500 ms later on the handler of the thread
        // that called this method. The fetch below may finish before or after that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);
            }
        }, 500);
        refreshAdapter();
    }

    /**
     * Fetches feed items and redraws the grid when the callback arrives, ignoring the isEmpty
     * flag; reloadAdapter does the same.
     */
    public void refreshAdapter() {

        StatusManager.fetchFeeds(new StatusManager.LoadCallback() {
            @Override
            public void onLoaded(boolean isEmpty) {
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void reloadAdapter() {
        StatusManager.fetchFeeds(new StatusManager.LoadCallback() {
            @Override
            public void onLoaded(boolean isEmpty) {
                adapter.notifyDataSetChanged();

            }

        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first; the exit ad is shown after that.
        super.onBackPressed();
        new ExitAdHelper(ShortvideoActivity.this).showAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videolist);

        loadVideoList();
        ImageView backScreen = findViewById(R.id.back);
        backScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon shows the exit ad and then finishes the screen without going
                // through onBackPressed.
                new ExitAdHelper(ShortvideoActivity.this).showAd();
                finish();
            }
        });
        tiktokButton = findViewById(R.id.ll_tiktokvideo);
        hotButton = findViewById(R.id.ll_hot_video);
        trendButton = findViewById(R.id.ll_Trend_video);
        popularButton = findViewById(R.id.ll_popular_video);
        funnyButton = findViewById(R.id.ll_funnyvideo);

    }

    /**
     * Before any tab is handled, the feed list is emptied, page is reset to 0, canLoadMore is set
     * to true and fullscreen to false, and then loadVideoList starts a new fetch. Each case marks
     * its own tab with backb and the other four with backb_un, and sets the title.
     */
    public void onClick(View v) {


        StatusManager.fullscreen = false;
        StatusManager.feedItems.clear();
        StatusManager.canLoadMore = true;
        StatusManager.page = 0;
        switch (v.getId()) {
            case R.id.ll_tiktokvideo:
                trendButton.setBackgroundResource(R.drawable.backb_un);
                popularButton.setBackgroundResource(R.drawable.backb_un);
                funnyButton.setBackgroundResource(R.drawable.backb_un);
                hotButton.setBackgroundResource(R.drawable.backb_un);
                tiktokButton.setBackgroundResource(R.drawable.backb);
                loadVideoList();
                titleView.setText("Tiktok Video");
                break;
            case R.id.ll_Trend_video:
                trendButton.setBackgroundResource(R.drawable.backb);
                popularButton.setBackgroundResource(R.drawable.backb_un);
                funnyButton.setBackgroundResource(R.drawable.backb_un);
                hotButton.setBackgroundResource(R.drawable.backb_un);
                tiktokButton.setBackgroundResource(R.drawable.backb_un);
                titleView.setText("Trending Video");
                loadVideoList();
                break;
            case R.id.ll_popular_video:
                trendButton.setBackgroundResource(R.drawable.backb_un);
                popularButton.setBackgroundResource(R.drawable.backb);
                funnyButton.setBackgroundResource(R.drawable.backb_un);
                hotButton.setBackgroundResource(R.drawable.backb_un);
                tiktokButton.setBackgroundResource(R.drawable.backb_un);
                titleView.setText("Popular Video");
                loadVideoList();
                break;
            case R.id.ll_funnyvideo:
                trendButton.setBackgroundResource(R.drawable.backb_un);
                popularButton.setBackgroundResource(R.drawable.backb_un);
                funnyButton.setBackgroundResource(R.drawable.backb);
                hotButton.setBackgroundResource(R.drawable.backb_un);
                tiktokButton.setBackgroundResource(R.drawable.backb_un);
                loadVideoList();
                titleView.setText("Funny Video");
                break;

            case R.id.ll_hot_video:
                trendButton.setBackgroundResource(R.drawable.backb_un);
                popularButton.setBackgroundResource(R.drawable.backb_un);
                funnyButton.setBackgroundResource(R.drawable.backb_un);
                hotButton.setBackgroundResource(R.drawable.backb);
                tiktokButton.setBackgroundResource(R.drawable.backb_un);
                loadVideoList();
                titleView.setText("Hot Video");
                break;


        }
    }


}
