/*
 * Shows the videos of one StatusManager list in a vertical pager and lets the user like, download
 * or share the current one. setupViews picks the list, either savedItems when the "islikevideo"
 * extra is present or feedItems otherwise, then calls initViews to build the RecyclerView with
 * ViewPagerLayoutManager and VideoAdapter, then setupPageListener to hook page callbacks. Those
 * callbacks call playVideoAt and stopVideoAt on the RecyclerView's attached children, and
 * playVideoAt also rebinds the action buttons. Button clicks index videos by the shared
 * currentPosition and hand the URL to DownloadTask, which writes an mp4 to external storage and
 * then shows its path, opens a share chooser or shares to one named app through the shared
 * videoFile field.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.Interface.OnViewPagerListener;
import com.evnora.vidviewapp.serchatstatus.Interface.ViewPagerLayoutManager;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.model.StatusItem;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Vertical one-page-at-a-time video feed. The shared videoView field points at the VideoView
 * that playVideoAt played last, which onPause and onResume act on.
 */
public class FunnyPlayerActivity extends BaseActivity {
    /**
     * Set to this at the start of setupViews; Glide, toasts, StatusManager calls and the download
     * task use it as their Context.
     */
    Activity activity;
    private RecyclerView recyclerView;
    VideoView videoView;
    private VideoAdapter videoAdapter;
    /**
     * setupViews replaces this empty list with a reference to StatusManager.savedItems or
     * feedItems, so the adapter and the buttons read that list.
     */
    public ArrayList<StatusItem> videos = new ArrayList<>();
    /**
     * Index into videos that every action button reads when clicked; it starts from the "position"
     * extra and onPageSelected updates it.
     */
    int currentPosition = 0;
    ImageView shareButton, downloadButton, whatsappButton, facebookButton, instagramButton,likeButton;
    /**
     * Written by DownloadTask.doInBackground and read later by onPostExecute and shareToApp.
     */
    File videoFile;
    LinearLayout trendLayout, popularLayout;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Shown when a page is selected or the screen resumes, and hidden again by the player's
     * prepared or info callbacks.
     */
    RelativeLayout progressLayout;

    @Override
    public int getLayoutId() {
        // Supplies the layout in which setupViews and initViews look up the recycler, buttons,
        // banner slot and progress view.
        return R.layout.activity_viewpager;
    }

    // ── Listener ──────────────────────────────────────────────────
    private void setupPageListener() {
        // These callbacks are the only place where paging starts or stops playback.
        layoutManager.setPageListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Log.e("ViewPagerActivity", "onInitComplete");
                // Starts playback in the first attached child once the layout manager has laid out
                // its pages.
                playVideoAt(0);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // The spinner stays up until the new page's player reports prepared or info.
                progressLayout.setVisibility(View.VISIBLE);
                playVideoAt(0);
                // currentPosition has to be set before any button handler reads
                // videos.get(currentPosition).
                currentPosition = position;

                // Shows the like icon for the item on the new page by asking StatusManager whether
                // it is saved.
                if (StatusManager.getInstance().isSaved(videos.get(position),activity)) {
                    likeButton.setImageResource(R.drawable.ic_like);
                } else {
                    likeButton.setImageResource(R.drawable.ic_unlike);
                }

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The argument is a child index among attached views: 0 when isNext is true and 1
                // otherwise.
                stopVideoAt(isNext ? 0 : 1);
            }
        });
    }

    // ── Init ──────────────────────────────────────────────────────
    private void initViews() {
        recyclerView = findViewById(R.id.recycler);
        // Vertical paging manager; its page listener is set in setupPageListener, so initViews has
        // to run first, or layoutManager is still null there.
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        videoAdapter = new VideoAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
        progressLayout = findViewById(R.id.progress);

        // Only the views are found here; playVideoAt sets their click handlers each time a page
        // plays.
        shareButton = findViewById(R.id.img_Share);
        downloadButton = findViewById(R.id.img_Download);
        whatsappButton = findViewById(R.id.img_Whatsapp);
        facebookButton = findViewById(R.id.img_Facebook);
        instagramButton = findViewById(R.id.img_Instagram);

        // likeButton was already found in setupViews before initViews runs. toggleSaved's result
        // picks the icon: true gives the liked icon, false the unliked one.
        likeButton.setOnClickListener(v -> {
            if (StatusManager.getInstance().toggleSaved(videos.get(currentPosition),activity)) {
                likeButton.setImageResource(R.drawable.ic_like);
            } else {
                likeButton.setImageResource(R.drawable.ic_unlike);
            }
        });

        // Both tabs shuffle the same list, and neither switches to another source.
        trendLayout.setOnClickListener(v -> shuffleVideos());
        popularLayout.setOnClickListener(v -> shuffleVideos());
    }

    // ── RecyclerView Adapter ──────────────────────────────────────
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page inflates item_view_pager, which holds the thumbnail, the VideoView and the
            // play button.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_pager, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            // Binding loads the thumbnail and gives the page's VideoView its URI without starting
            // it; playVideoAt starts playback later.
            Glide.with(activity)
                    .load(videos.get(position).thumbnail)
                    .into(holder.thumbnail);

            ((VideoView) holder.itemView.findViewById(R.id.video_view)).setVideoURI(Uri.parse(videos.get(position).url));
        }

        @Override
        public int getItemCount() {
            // Follows whichever StatusManager list setupViews assigned to videos.
            return videos.size();
        }

        /**
         * Keeps only the thumbnail; the VideoView and play button are looked up with findViewById
         * whenever they are needed.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public VideoViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.img_thumb);
            }
        }
    }

    // ── Video Play/Stop ───────────────────────────────────────────
    public void playVideoAt(int index) {
        // Works on the first attached child of the RecyclerView, not on an adapter position.
        View itemView = recyclerView.getChildAt(0);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        this.videoView = videoView;
        ImageView playButton = itemView.findViewById(R.id.img_play);
        ImageView thumbnail = itemView.findViewById(R.id.img_thumb);

        // Starts playback before the listeners below are set; the spinner is hidden later by
        // whichever callback fires.
        videoView.start();

        // Hides the spinner once the media is prepared; any exception here is only printed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    progressLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // setOnInfoListener needs API 17 (JELLY_BEAN_MR1); on older devices only the prepared
        // listener hides the spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // On each info event it turns on looping, fades the thumbnail out over 200 ms
                    // and hides the spinner; returning false reports the event as not handled.
                    mp.setLooping(true);
                    thumbnail.animate().alpha(0f).setDuration(200).start();
                    try {
                        progressLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }



        // The play icon shows (alpha 1) while paused and hides (alpha 0) while playing.
        playButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                playButton.animate().alpha(1f).start();
                videoView.pause();
            } else {
                playButton.animate().alpha(0f).start();
                videoView.start();
            }
        });

        // These handlers read currentPosition when clicked, not when bound. useState 0 means save
        // only and 1 means share; an empty package opens the system chooser.
        downloadButton.setOnClickListener(v -> {
            downloadAndShare(videos.get(currentPosition).url, 0, "", "");
        });

        shareButton.setOnClickListener(v -> {
            downloadAndShare(videos.get(currentPosition).url, 1, "", "");
        });

        whatsappButton.setOnClickListener(v -> {
            downloadAndShare(videos.get(currentPosition).url, 1, "com.whatsapp", "Whatsapp");
        });

        facebookButton.setOnClickListener(v -> {
            downloadAndShare(videos.get(currentPosition).url, 1, "com.facebook.katana", "Facebook");
        });

        instagramButton.setOnClickListener(v -> {
            downloadAndShare(videos.get(currentPosition).url, 1, "com.instagram.android", "Instagram");
        });
    }

    public void shuffleVideos() {
        // This shuffles the shared list in place. Because videos is the same object as
        // StatusManager.feedItems or savedItems, other screens see the new order.
        Collections.shuffle(videos); // randomly shuffle the list
        // Rebinds every page while currentPosition keeps its value, so the buttons then act on
        // whichever item was shuffled into that slot.
        videoAdapter.notifyDataSetChanged();
    }

    public void stopVideoAt(int index) {
        // index is a child index among the attached views, as passed from onPageRelease.
        View itemView = recyclerView.getChildAt(index);
        VideoView videoView = itemView.findViewById(R.id.video_view);
        ImageView thumbnail = itemView.findViewById(R.id.img_thumb);
        ImageView playButton = itemView.findViewById(R.id.img_play);
        // stopPlayback releases the player, so the page has to be started again through
        // playVideoAt to play. The thumbnail is shown again and the play icon hidden.
        videoView.stopPlayback();
        thumbnail.animate().alpha(1f).start();
        playButton.animate().alpha(0f).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure here, for example videoView still null before any page has played, is
            // caught and only logged.
            progressLayout.setVisibility(View.VISIBLE);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the VideoView that playVideoAt stored last; an exception, for example before
            // any page has played, is only printed.
            videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Main ─────────────────────────────────────────────────────
    @Override
    public void setupViews() {
        // Must come first, because the adapter and the StatusManager calls below use activity.
        activity = this;

        LinearLayout natiBeads = findViewById(R.id.natibeads);
        new BannerAdLoader(this, natiBeads);

        // Buttons
        LinearLayout likeVideoLayout = findViewById(R.id.btn_likevideo);
        LinearLayout Llbottom = findViewById(R.id.Llbottom);
        // likeButton, trendLayout and popularLayout are found here because initViews, which runs
        // later, sets their listeners.
        likeButton = findViewById(R.id.img_like);
        trendLayout = findViewById(R.id.trend);
        popularLayout = findViewById(R.id.popular);

        // Setup videos
        if (getIntent().hasExtra("islikevideo")) {
            videos = StatusManager.savedItems;
            // In saved-only mode the entry to the saved list and the bottom bar are hidden.
            likeVideoLayout.setVisibility(View.GONE);
            // The like icon goes together with its word.
            ((View) likeButton.getParent()).setVisibility(View.GONE);
            Llbottom.setVisibility(View.GONE);
        } else {
            videos = StatusManager.feedItems;
        }

        // Opens a second instance in saved-only mode when at least one item is saved, and
        // otherwise shows a toast.
        likeVideoLayout.setOnClickListener(v -> {
            if (StatusManager.savedItems.size() > 0) {
                startActivity(new Intent(this, FunnyPlayerActivity.class).putExtra("islikevideo", ""));
            } else
                Toast.makeText(this, "No Videos found", Toast.LENGTH_SHORT).show();
        });

        // Asked for here, before any download writes to external storage.
        StatusManager.requestPermissions(this);

        // Init RecyclerView
        initViews();

        // Setup page change listener
        setupPageListener();

        // Load the selected video from previous screen
        try {
            // Defaults to 0 when no position was passed. An index outside videos throws in the
            // block below, and the catch only prints it.
            int pos = getIntent().getIntExtra("position", 0);
            currentPosition = pos;
            recyclerView.scrollToPosition(pos);
            // The like icon shows whether the opening video is saved.
            if (StatusManager.getInstance().isSaved(videos.get(pos), activity)) {
                likeButton.setImageResource(R.drawable.ic_like);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Download Task ─────────────────────────────────────────────
    public void downloadAndShare(String videoUrl, int useState, String Package, String appname) {
        // StatusManager owns this dialog; onProgressUpdate writes into its downloadText and
        // onPostExecute dismisses it.
        StatusManager.getInstance().showProgressDialog(this);
        // doInBackground reads the parameters by index in this order: URL, useState as a string,
        // package and app name.
        new DownloadTask().execute(videoUrl, String.valueOf(useState), Package, appname);
    }

    /**
     * The three fields are filled in doInBackground and read in onPostExecute on the UI thread.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        String useState, appname, Package;

        private DownloadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                useState = params[1];
                Package = params[2];
                appname = params[3];
                URLConnection connection = url.openConnection();
                // This connection is used only for the content length; the bytes come through
                // url.openStream, a second connection.
                connection.connect();
                // getContentLength returns -1 when the size is unknown; progress is then not
                // shown.
                int fileLength = connection.getContentLength();
                // The file name comes from the time to the second as yyyyMMdd_HHmmss.mp4.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                BufferedInputStream inputStream = new BufferedInputStream(url.openStream());
                // Saves under a "Funny video" folder in the root of external storage, created if
                // it is missing.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Funny video" + File.separator);
                dir.mkdirs();
                videoFile = new File(dir, timeStamp + ".mp4");
                FileOutputStream outputStream = new FileOutputStream(videoFile);
                byte[] buffer = new byte[1024];
                long total = 0;
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;
                    // Progress is a whole percent computed in long arithmetic: for example 512000
                    // of 1024000 bytes gives 51200000 / 1024000 = 50, sent as "50".
                    if (fileLength > 0)
                        publishProgress("" + (int) ((total * 100) / fileLength));
                    outputStream.write(buffer, 0, count);
                }
                // Streams are closed only on success; any exception skips straight to the catch.
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return videoFile.getAbsolutePath();
            } catch (Exception e) {
                // Any failure returns null, which onPostExecute reports instead of sharing.
                return null;
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress comes as a String because of the task's generic types, so it is parsed back
            // to int before display.
            int p = Integer.parseInt(progress[0]);
            StatusManager.getInstance().downloadText.setText(String.valueOf(p) + " %");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on failure too.
            StatusManager.getInstance().dismissDialog();
            if (result == null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Asks the media scanner to index the new file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(activity, new String[]{videoFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                // "0" comes from the download button and only reports where the file was saved.
                if (useState.equals("0")) {
                    Toast.makeText(activity, "Image save at:" + videoFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } else if (useState.equals("1")) {
                    // An empty package means the generic share button: a chooser with a
                    // FileProvider URI whose authority is the app package plus ".provider", and
                    // the store link as text.
                    if (Package.equals("")) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/mp4");
                        Uri contentUri = FileProvider.getUriForFile(activity,
                                getPackageName() + ".provider", new File(videoFile.getAbsolutePath()));
                        share.putExtra(Intent.EXTRA_STREAM, contentUri);
                        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, "Share Video"));
                    } else {
                        // A named package hands off to shareToApp, which reads the videoFile field
                        // this task just set.
                        shareToApp(Package, appname);
                    }
                }
            } catch (Exception e) {
                // Exceptions from scanning or sharing are only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the same share intent as the generic path, using the file from the most recent
     * download.
     */
    public void shareToApp(String Package, String appname) {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri contentUri = FileProvider.getUriForFile(activity,
                getPackageName() + ".provider", new File(videoFile.getAbsolutePath()));
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.setType("video/mp4");
        // When the app is installed, setPackage limits the chooser to it; otherwise a toast asks
        // the user to install it, naming appname.
        if (isAppInstalled(Package, activity)) {
            share.setPackage(Package);
            startActivity(Intent.createChooser(share, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appname, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which this turns
     * into false.
     */
    private boolean isAppInstalled(String pkg, Context context) {
        try {
            context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit ad is requested after super.onBackPressed has started finishing this screen.
        new ExitAdHelper(this).showAd();

    }
}
