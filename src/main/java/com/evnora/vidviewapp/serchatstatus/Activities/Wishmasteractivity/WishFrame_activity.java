/*
 * Builds a swipeable set of frame pages for one occasion and lets the user put a photo behind a
 * page and share it as a PNG. setupViews reads the frame id, category and text from the intent. It
 * then filters either the server records (when a network is up and SharedState has loaded) or the
 * bundled records into FrameItems. showFrames sizes two arrays to the page count and sets the
 * adapter, which is expected to register each page's views through setPageViews. The send and
 * camera buttons later read those arrays at the pager's current index. Picker results come back
 * through onActivityResult and onRequestPermissionsResult, which forward to the most recently
 * created ImagePicker.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.data.FrameItem;
import com.evnora.vidviewapp.serchatstatus.pager.WishFrameAdapter;
import com.evnora.vidviewapp.serchatstatus.picker.ImagePickListener;
import com.evnora.vidviewapp.serchatstatus.picker.ImagePicker;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;
import com.evnora.vidviewapp.serchatstatus.transform.ScaleTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.TiltTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows frame images in a ViewPager. The user can put a photo behind the current frame and share
 * the page as an image.
 */
public class WishFrame_activity extends BaseActivity {

    public LinearLayout sendButton, cameraButton;
    public ViewPager viewPager;
    /**
     * frameId comes from the "id" extra and textValue from "text1". Every FrameItem built here
     * gets textValue as its text.
     */
    public String frameId, textValue;
    /**
     * getInt gives 0 when "cid" is absent, so the bundled filter then looks for categoryId "0".
     */
    public int categoryId;

    // Page views, indexed by pager position
    public RelativeLayout[] pageLayouts;
    public ImageView[] pagePhotos;

    /**
     * A new picker is created on each camera tap, so the forwarding callbacks below always reach
     * the latest one.
     */
    public ImagePicker imagePicker;

    /**
     * After a successful online check this points at SharedState.cardItems itself, not a copy.
     */
    public ArrayList<CardData> data = new ArrayList<>();
    /**
     * Holds SharedState.wishItems after loadFrames runs; it stays empty on the online path.
     */
    public ArrayList<CardItem2> cardItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.wishactivity_frame_activity;
    }

    @Override
    public void setupViews() {

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike onBackPressed, this shows the exit ad before calling finish.
                new ExitAdHelper(WishFrame_activity.this).showAd();
                finish();
            }
        });
        LinearLayout natiBeads = findViewById(R.id.natibeads);
        new BannerAdLoader(WishFrame_activity.this, natiBeads);

        viewPager = findViewById(R.id.vpager);
        // "cid" is passed as an int by WishChoose_activity.
        frameId = getIntent().getExtras().getString("id");
        categoryId = getIntent().getExtras().getInt("cid");
        textValue = getIntent().getExtras().getString("text1");
        sendButton = findViewById(R.id.llsend);
        cameraButton = findViewById(R.id.cam);

        // Server records are used only when a network is up and the shared data has loaded.
        if (isNetworkAvailable(WishFrame_activity.this) && SharedState.dataLoaded) {
            // An empty shared list shows a toast and builds no pages. pageLayouts then stays null,
            // so both buttons return early.
            data = SharedState.cardItems;
            if (data.size() == 0) {
                Toast.makeText(WishFrame_activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<FrameItem> frames = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // A record becomes a page only when its id equals frameId and its type is
                    // "fimg". For example, with frameId "5", the records ("5","fimg"), ("5","msg")
                    // and ("6","fimg") yield one page.
                    if (data.get(i).getId().equals(frameId)
                            && data.get(i).getType().equals("fimg")) {
                        FrameItem frameItem = new FrameItem();
                        frameItem.setImageUrl(data.get(i).getContent());
                        frameItem.setText(textValue);
                        frames.add(frameItem);
                    }
                }
                // Server pages use ScaleTransformer, while bundled pages (loadFrames) use
                // TiltTransformer.
                viewPager.setPageTransformer(true, new ScaleTransformer());
                // No matches means a zero-length pager; the length-0 checks in the button handlers
                // then stop any share or pick.
                showFrames(frames);
            }
        } else {
            loadFrames();
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without pages there is nothing to share
                if (pageLayouts == null || pageLayouts.length == 0) return;
                // Share the current page as an image
                int current = viewPager.getCurrentItem();
                // current is always a valid index because the pager only moves within the
                // adapter's pages, which match the array size.
                saveImage(pageLayouts[current]);
                // Move forward and back to refresh the current page
                viewPager.setCurrentItem(current + 1);
                viewPager.setCurrentItem(current);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard as send. Without pages there is no photo view to receive the
                // picked image.
                if (pageLayouts == null || pageLayouts.length == 0) return;
                imagePicker = new ImagePicker(WishFrame_activity.this, null, new ImagePickListener() {
                    @Override
                    public void onImagePicked(Uri imageUri) {
                        // The photo goes on the page that is current when the result arrives.
                        pagePhotos[viewPager.getCurrentItem()].setImageURI(imageUri);
                        pagePhotos[viewPager.getCurrentItem()].setVisibility(View.VISIBLE);
                    }
                });
                // true offers the camera alongside the gallery; the picker may first ask for the
                // CAMERA permission and retry on its own.
                imagePicker.pick(true);
            }
        });
    }

    /**
     * Builds the pages from the bundled records when offline or before the server data loads.
     */
    public void loadFrames() {
        // Bundled records are used whenever the network check fails or SharedState.dataLoaded is
        // false, even if the network is up.
        cardItems = SharedState.wishItems;
        if (cardItems.size() == 0) {
            Toast.makeText(WishFrame_activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<FrameItem> frames = new ArrayList<>();
        for (int i = 0; i < cardItems.size(); i++) {
            // Here frameId is compared with the record's type, not an id, and categoryId with its
            // string form. For example, id "1" and cid 2 keep records with type "1" and categoryId
            // "2".
            if (cardItems.get(i).getType().equals(frameId)
                    && cardItems.get(i).getCategoryId().equals(String.valueOf(categoryId))) {
                FrameItem frameItem = new FrameItem();
                frameItem.setImageUrl(cardItems.get(i).getImageUrl());
                frameItem.setText(textValue);
                frames.add(frameItem);
            }
        }
        viewPager.setPageTransformer(true, new TiltTransformer());
        showFrames(frames);
    }

    private void showFrames(ArrayList<FrameItem> frames) {
        // Sized to the page count before the adapter fills them through setPageViews.
        pageLayouts = new RelativeLayout[frames.size()];
        pagePhotos = new ImageView[frames.size()];

        // The arrays must exist before the adapter is set, because setPageViews writes into them
        // by position.
        viewPager.setAdapter(new WishFrameAdapter(WishFrame_activity.this, frames));
        // Keeps up to three pages on each side of the current one alive, so up to seven pages hold
        // their views at once.
        viewPager.setOffscreenPageLimit(3);
        viewPager.refreshDrawableState();
    }

    /*
     * Registers the photo view and page layout for the given position
     */
    public void setPageViews(ImageView photo, RelativeLayout page, int position) {
        // position must be below the page count given to showFrames; a larger value throws
        // ArrayIndexOutOfBoundsException.
        pagePhotos[position] = photo;
        pageLayouts[position] = page;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is ImagePicker.REQUEST_CODE. The arguments go in the picker's own order, resultCode
        // before requestCode.
        if (requestCode == 200) {
            imagePicker.onActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded; the picker itself ignores codes other than its
        // own.
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity before the exit ad is shown.
        super.onBackPressed();
        new ExitAdHelper(WishFrame_activity.this).showAd();
    }

    public void saveImage(View view) {
        // Create a Bitmap from the view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // This is the same cache folder that ImagePicker uses for its camera file.
        File imagesFolder = new File(getCacheDir(), "images");
        try {
            imagesFolder.mkdirs();
            // A fixed name means each share overwrites the previous image.
            File file = new File(imagesFolder, "shared_image.png");
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();

            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(this, "com.evnora.vidviewapp.serchatstatus.provider", file);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Lets the receiving app read the content Uri without any storage permission of its
            // own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        } catch (IOException e) {
            // A failed write shares nothing, and the user is told.
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
        }
    }
}
