/*
 * Plays videos from a shared StatusManager list in a vertical pager with one item per page, and
 * lets the user save, shuffle, download or share the item on screen. setupViews picks the feed or
 * saved list from the intent, then bindViews builds the pager and the page-independent buttons,
 * and setPageListener hooks page events so each settled page starts playback and the page leaving
 * is stopped. The action buttons pass the current item's URL to downloadAndShare, whose
 * DownloadTask writes the file on a background thread and then, on the main thread, either reports
 * the saved path or sends a share intent. The callbacks share state through the fields
 * currentPosition, videos, videoView and downloadedFile.
 */
package com.evnora.vidviewapp.serchatstatus.Activities;

import android.annotation.SuppressLint;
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evnora.vidviewapp.serchatstatus.Interface.OnViewPagerListener;
import com.evnora.vidviewapp.serchatstatus.Interface.ViewPagerLayoutManager;
import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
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
 * Vertical one-item-per-page player over either the feed list or the saved list, chosen by the
 * "islikevideo" extra. Only one VideoView field is kept: the one startPlayback played last, which
 * onPause and onResume act on.
 */
public class ShortPlayerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Index into videos of the page on screen. It is set from the "position" extra in setupViews
     * and from onPageSelected, and it is read when the like, download and share buttons are
     * clicked.
     */
    int currentPosition = 0;
    public VideoAdapter adapter;
    VideoView videoView;
    Activity activity;
    ImageView shareButton, whatsappButton, facebookButton, downloadButton, likeButton, instagramButton;
    Intent intent;
    /**
     * Written by DownloadTask.doInBackground and read afterwards by onPostExecute and shareToApp,
     * so it holds the file of the most recent download.
     */
    File downloadedFile;
    /**
     * Holds a reference to a StatusManager static list, not a copy, so shuffleVideos reorders the
     * same list that other screens read.
     */
    public ArrayList<StatusItem> videos = new ArrayList<>();
    LinearLayout trendLayout, popularLayout;
    RelativeLayout progressLayout;


    /**
     * Must run after bindViews, because it uses the layoutManager that bindViews creates.
     */
    private void setPageListener() {
        layoutManager.setPageListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Log.e("ViewPagerActivity", "onInitComplete");
                // Below API 17 nothing starts playing, because startPlayback is called only behind
                // this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    startPlayback(0);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The spinner stays visible until the prepared or info listener set in
                // startPlayback hides it.
                progressLayout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The argument is ignored; startPlayback always works on the recycler's first
                    // attached child.
                    startPlayback(0);
                }
                currentPosition = position;

                // Updates the like icon for the newly selected item, using StatusManager's answer
                // for whether that item is saved.
                if (StatusManager.getInstance().isSaved(videos.get(position), activity)) {
                    likeButton.setImageResource(R.drawable.ic_like);
                } else {
                    likeButton.setImageResource(R.drawable.ic_unlike);
                }

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The page leaving is taken as attached child 0 when moving forward and child 1
                // when moving back; stopPlayback resets that child.
                stopPlayback(isNext ? 0 : 1);
            }
        });
    }

    /**
     * Creates the vertical pager with an adapter over videos, then wires the buttons that don't
     * depend on the page. The download and share buttons are wired again on each page in
     * startPlayback.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        adapter = new VideoAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        progressLayout = findViewById(R.id.progress);
        shareButton = findViewById(R.id.img_Share);
        downloadButton = findViewById(R.id.img_Download);
        whatsappButton = findViewById(R.id.img_Whatsapp);
        facebookButton = findViewById(R.id.img_Facebook);
        instagramButton = findViewById(R.id.img_Instagram);
        // likeButton, trendLayout and popularLayout are looked up in setupViews, which must run
        // before this method or these calls throw on null.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return value of toggleSaved picks the icon: true shows the liked icon and
                // false the unliked one.
                if (StatusManager.getInstance().toggleSaved(videos.get(currentPosition), activity)) {

                    likeButton.setImageResource(R.drawable.ic_like);
                } else {

                    likeButton.setImageResource(R.drawable.ic_unlike);
                }
            }
        });

        // Both tabs do the same thing here: they reorder the current list in place and redraw the
        // pager.
        trendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleVideos();
            }
        });
        popularLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleVideos();
            }
        });

    }


    /**
     * Asks the package manager for the package's info. A NameNotFoundException means it isn't
     * installed, which gives false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setupViews() {
        final LinearLayout AdsFrame = findViewById(R.id.natibeads);
        new BannerAdLoader(this, AdsFrame);
        // The adapter, the download task and the StatusManager calls use activity, so it is set
        // before any of them can run.
        activity = this;
        LinearLayout Llikevideo = findViewById(R.id.btn_likevideo);
        LinearLayout Llbottom = findViewById(R.id.Llbottom);
        likeButton = findViewById(R.id.img_like);


        trendLayout = findViewById(R.id.trend);
        popularLayout = findViewById(R.id.popular);


        intent = getIntent();
        // Any value of the extra, including the empty string sent below, switches to the saved
        // list. The adapter also checks for this extra so that the saved list never loads more
        // items.
        if (intent.hasExtra("islikevideo")) {

            videos = StatusManager.savedItems;
            Llikevideo.setVisibility(View.GONE);
            // The like icon goes together with its word.
            ((View) likeButton.getParent()).setVisibility(View.GONE);
            Llbottom.setVisibility(View.GONE);
        } else {
            videos = StatusManager.feedItems;
        }

        Llikevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new instance of this screen opens on the saved list only when that list has
                // items; otherwise a toast is shown.
                if (StatusManager.savedItems.size() > 0) {
                    Intent intent = new Intent(ShortPlayerActivity.this, ShortPlayerActivity.class).putExtra("islikevideo", "");

                    startActivity(intent);

                } else {
                    Toast.makeText(ShortPlayerActivity.this, "No Videos found", Toast.LENGTH_SHORT).show();

                }

            }
        });

        StatusManager.requestPermissions(activity);
        bindViews();
        setPageListener();

        try {
            // Gives the starting page chosen on the list screen, defaulting to 0. If the index is
            // past the end of videos, get throws and the catch leaves the icon in its default
            // state.
            currentPosition = getIntent().getIntExtra("position", 0);
            recyclerView.scrollToPosition(currentPosition);
            // The like icon shows whether the opening video is saved.
            if (StatusManager.getInstance().isSaved(videos.get(currentPosition), activity)) {
                likeButton.setImageResource(R.drawable.ic_like);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * viewType 0 means save only and 1 means share. An empty packageName shares through the system
     * chooser; any other value targets that package. All four values are passed to the task as
     * strings, so viewType arrives as "0" or "1".
     */
    public void downloadAndShare(String url, int viewType, String packageName, String appName) {
        StatusManager.getInstance().showProgressDialog(this);
        new DownloadTask().execute(url, String.valueOf(viewType), packageName, appName);
    }

    /**
     * Asks StatusManager for more feed items. When the callback arrives it re-reads feedItems and
     * redraws the whole pager. It is triggered from onBindViewHolder when the last item binds.
     */
    public void loadMoreVideos() {
        StatusManager.fetchFeeds(new StatusManager.LoadCallback() {
            @Override
            public void onLoaded(boolean isEmpty) {
                videos = StatusManager.feedItems;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("NewApi")
    public void startPlayback(int position) {
        View view = recyclerView.getChildAt(0);

        VideoView v = view.findViewById(R.id.video_view);
        videoView = v;
        ImageView playButton = view.findViewById(R.id.img_play);
        ImageView thumbButton = view.findViewById(R.id.img_thumb);

        v.start();

        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    progressLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        v.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The first info event of any kind turns on looping and fades the thumbnail out
                // over 200 ms to show the video underneath.
                mp.setLooping(true);


                thumbButton.animate().alpha(0f).setDuration(200).start();
                try {
                    progressLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play icon is shown (alpha 1) while the video is paused and hidden (alpha 0)
                // while it plays.
                if (v.isPlaying()) {
                    playButton.animate().alpha(1f).start();
                    v.pause();
                } else {
                    playButton.animate().alpha(0f).start();
                    v.start();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 with no package, so the file is only saved and its path is shown.
                downloadAndShare(videos.get(currentPosition).url, 0, "", "");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 with an empty package, so onPostExecute opens the system chooser.
                downloadAndShare(videos.get(currentPosition).url, 1, "", "");
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 with a package, so onPostExecute hands the file to shareToApp, which
                // first checks that the package is installed.
                downloadAndShare(videos.get(currentPosition).url, 1, "com.whatsapp", "Whatsapp");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAndShare(videos.get(currentPosition).url, 1, "com.facebook.katana", "Facebook");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAndShare(videos.get(currentPosition).url, 1, "com.instagram.android", "Instagram");
            }
        });


    }

    /**
     * Shuffles the shared StatusManager list in place. currentPosition is left unchanged, so it
     * now refers to whichever item landed at that index.
     */
    public void shuffleVideos() {
        Collections.shuffle(videos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Here position is an index among the attached child views, not an item index. The method
     * stops that child's video, shows its thumbnail again and hides its play icon.
     */
    public void stopPlayback(int position) {
        View view = recyclerView.getChildAt(position);
        ((VideoView) view.findViewById(R.id.video_view)).stopPlayback();
        ((ImageView) view.findViewById(R.id.img_thumb)).animate().alpha(1f).start();
        ((ImageView) view.findViewById(R.id.img_play)).animate().alpha(0f).start();

    }

    /**
     * Requires downloadedFile from a finished DownloadTask. It exposes the file through the app's
     * FileProvider authority (the package name plus ".provider") and adds a store link for this
     * app as text. It targets packageName only if that package is installed; otherwise a toast
     * asks the user to install appName.
     */
    public void shareToApp(String packageName, String appName) {

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".provider", new File(downloadedFile.getAbsolutePath()));
        myIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
        myIntent.putExtra(Intent.EXTRA_STREAM, uri);

        myIntent.setType("video/mp4");

        if (isPackageInstalled(packageName, activity)) {
            myIntent.setPackage(packageName);

            startActivity(Intent.createChooser(myIntent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reads the activity's videos field on every call. Reassigning videos and then calling
     * notifyDataSetChanged therefore shows the new list.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {

            // Bind only sets the thumbnail and the video URI; playback begins later, in
            // startPlayback.
            Glide.with(activity).load(videos.get(position).thumbnail).into(holder.thumbView);
            ((VideoView) holder.itemView.findViewById(R.id.video_view)).setVideoURI(Uri.parse(videos.get(position).url));
            try {
                // On the feed list, binding the last item fetches more items. For example, with 20
                // items, binding index 19 calls loadMoreVideos.
                if (!intent.hasExtra("islikevideo"))
                    if (position == getItemCount() - 1)
                        loadMoreVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false));
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.img_thumb);
            }
        }
    }

    /**
     * Parameters arrive in the order url, mode, packageName, appName, as built by
     * downloadAndShare. The task returns the saved file's path, or null if any exception occurs.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {


        String mode;
        String packageName;
        String appName;

        private DownloadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                mode = f_url[1];
                packageName = f_url[2];
                appName = f_url[3];
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();


                // The file is named after the current time to the second, plus ".mp4".
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                // input stream to read file - with 8k buffer
                BufferedInputStream inputStream = new BufferedInputStream(url.openStream());

                // Files are written to a fixed folder under external storage root, which needs the
                // storage permission requested in setupViews.
                File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Funny video" + File.separator);
                directory.mkdirs();

                // Output stream to write file
                downloadedFile = new File(directory, timestamp + ".mp4");

                FileOutputStream outputStream = new FileOutputStream(downloadedFile);

                // Reads and writes 1 KB chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = inputStream.read(data)) != -1) {
                    // Progress is shown only when the server sends a Content-Length. For example,
                    // 512 KB of 1 MB gives 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called

                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    outputStream.write(data, 0, count);

                }


                // flushing output
                outputStream.flush();
                // closing streams
                outputStream.close();
                inputStream.close();
                return downloadedFile.getAbsolutePath();
            } catch (Exception e) {
            }
            // A failure returns null, and onPostExecute reports it instead of using the file.
            return null;
        }

        /**
         * Shows the download progress in percent
         */
        @Override
        public void onProgressUpdate(String... progress) {

            super.onProgressUpdate(progress);
            // progress[0] is the integer percent string published by doInBackground, shown with a
            // percent sign in StatusManager's dialog text.
            StatusManager.getInstance().downloadText.setText(String.valueOf(Integer.parseInt(progress[0])) + " %");
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the dialog opened in downloadAndShare, on success and on failure alike.
            StatusManager.getInstance().dismissDialog();
            if (result == null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Asks the media scanner to index the new file; its completion callback does
                // nothing.
                MediaScannerConnection.scanFile(activity, new String[]{downloadedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {


                    }
                });
                // Mode "0" only reports the path. Mode "1" shares, through the chooser when no
                // package is given and through shareToApp otherwise.
                if (mode.equals("0")) {
                    Toast.makeText(activity, "Image save at:" + downloadedFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } else if (mode.equals("1")) {
                    if (packageName.equals("")) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("video/mp4");
                        Uri uri = FileProvider.getUriForFile(
                                activity,
                                getPackageName() + ".provider",
                                new File(downloadedFile.getAbsolutePath()));
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                uri);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                        ShortPlayerActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    } else {
                        shareToApp(packageName, appName);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viewpager;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the screen; the exit ad is shown after that.
        new ExitAdHelper(ShortPlayerActivity.this).showAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the VideoView that startPlayback stored last. Before any page has played,
            // videoView is null, and the catch absorbs the resulting exception.
            videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Shows the spinner and restarts the stored VideoView; a listener set in startPlayback
            // hides the spinner again.
            progressLayout.setVisibility(View.VISIBLE);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
