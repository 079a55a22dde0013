/*
 * Shows a swipeable set of greeting pages for one content id, lets the user change the overlay
 * text and its color on the page in view, and shares that page as a PNG. onCreate reads the id,
 * category id and default text from the intent extras. It then builds the pages either from
 * SharedState.cardItems or, through loadMessagePages, from SharedState.wishItems, sizing pageTexts
 * and pageLayouts to the page count. Those arrays are filled slot by slot through bindPageViews.
 * The text, color and send handlers all index them with viewPager.getCurrentItem(), so each edit
 * touches only the visible page.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerCallbacks;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerDialog;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.data.MsgItem;
import com.evnora.vidviewapp.serchatstatus.transform.FadeTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.TiltTransformer;
import com.evnora.vidviewapp.serchatstatus.pager.WishMsgAdapter;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WishMsg_activity extends AppCompatActivity {

    /**
     * Assigned by loadMessagePages to the SharedState.wishItems list itself, so it shares that
     * list object rather than holding a copy.
     */
    public ArrayList<CardItem2> wishItems = new ArrayList<>();
    /**
     * Replaced by the SharedState.cardItems reference once the online branch runs; the starting
     * empty list is then dropped.
     */
    public ArrayList<CardData> messageRecords = new ArrayList<>();
    public LinearLayout fabButton, sendLayout;
    /**
     * Last trimmed text entered in the text dialog; it stays after the dialog closes but is
     * applied only once, to the page that was current when Add was pressed.
     */
    public String inputText;
    /**
     * Parallel arrays indexed by page position: slot i holds the TextView and RelativeLayout of
     * page i once bindPageViews has run for it, and null before that.
     */
    public TextView[] pageTexts;
    public RelativeLayout[] pageLayouts;
    /**
     * Color last chosen in the picker, starting from R.color.flamingo; it seeds the picker each
     * time it opens, so the next dialog starts on the previous choice.
     */
    public int textColor;
    public ViewPager viewPager;
    /**
     * Intent extras read in onCreate; categoryId is kept as a string so it can be compared with
     * equals against item category ids.
     */
    public String contentId, categoryId, defaultText;

    /**
     * Both the back press and the back icon end with an ExitAdHelper ad; here the ad call comes
     * after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new ExitAdHelper(this).showAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishactivity_msg_activity);

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExitAdHelper(WishMsg_activity.this).showAd();
                finish();
            }
        });

        LinearLayout adContainer = findViewById(R.id.natibeads);
        new BannerAdLoader(this, adContainer);

        viewPager = findViewById(R.id.vpager);
        // The extras are read straight from getExtras(), so the activity expects to be started
        // with extras present.
        contentId = getIntent().getExtras().getString("id");
        // The category id arrives as an int extra and is turned into text, so a cid of 7 becomes
        // "7" for the equals test in loadMessagePages; a missing int extra reads as 0.
        categoryId = String.valueOf(getIntent().getExtras().getInt("cid"));
        defaultText = getIntent().getExtras().getString("text1");

        fabButton = findViewById(R.id.fab);
        sendLayout = findViewById(R.id.llsend);

        LinearLayout textButton = findViewById(R.id.text);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard keeps the dialog from opening when no pages were built, because
                // pageLayouts would then be null or empty.
                if (pageLayouts == null || pageLayouts.length == 0) return;
                final Dialog dialog = new Dialog(WishMsg_activity.this);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_selecttext, null);
                dialog.setContentView(dialogView);

                final EditText input = dialogView.findViewById(R.id.edittext);
                Button addBtn = dialogView.findViewById(R.id.add);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is trimmed first, so "  Happy day  " becomes "Happy day", and
                        // an all-blank entry clears the page text.
                        inputText = input.getText().toString().trim();
                        // Only the page shown when Add is pressed changes; the other pages keep
                        // their own text.
                        pageTexts[viewPager.getCurrentItem()].setText(inputText);
                        dialog.dismiss();
                    }
                });

                Button cancelBtn = dialogView.findViewById(R.id.cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        textColor = ContextCompat.getColor(this, R.color.flamingo);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageLayouts == null || pageLayouts.length == 0) return;
                // The picker opens on the rainbow palette from resources with textColor
                // preselected.
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                        getResources().getIntArray(R.array.default_rainbow), textColor, 5, 2);
                colorPickerDialog.setColorChangeListener(new ColorPickerCallbacks.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // The chosen color is stored first so it carries over to the next dialog,
                        // and only then applied to the current page's text.
                        textColor = color;
                        pageTexts[viewPager.getCurrentItem()].setTextColor(textColor);
                    }
                });
                colorPickerDialog.show(getSupportFragmentManager(), "color_dialog_test");
            }
        });

        // Records from SharedState.cardItems are used only when a network is up and
        // SharedState.dataLoaded is set; otherwise pages are built from SharedState.wishItems.
        if (isNetworkAvailable(this) && SharedState.dataLoaded) {
            messageRecords = SharedState.cardItems;
            if (messageRecords.size() == 0) {
                Toast.makeText(this, "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<MsgItem> items = new ArrayList<>();
                // A record becomes a page only when its id equals the intent's id and its type is
                // "msg"; for example, with contentId "12", the records (12, msg) and (12, img)
                // give one page.
                for (int i = 0; i < messageRecords.size(); i++) {
                    if (messageRecords.get(i).getId().equals(contentId) &&
                            messageRecords.get(i).getType().equals("msg")) {
                        MsgItem item = new MsgItem();
                        item.setContent(messageRecords.get(i).getContent());
                        // Every page starts with the same overlay text, taken from the text1
                        // extra.
                        item.setText(defaultText);
                        items.add(item);
                    }
                }
                // The arrays are sized before the adapter is set, so bindPageViews has a slot for
                // every page, even when no record matched and the count is 0.
                pageTexts = new TextView[items.size()];
                pageLayouts = new RelativeLayout[items.size()];
                viewPager.setAdapter(new WishMsgAdapter(this, items));
                viewPager.setPageTransformer(true, new FadeTransformer());
                viewPager.refreshDrawableState();
            }
        } else {
            loadMessagePages();
        }

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without pages there is nothing to share
                if (pageLayouts == null || pageLayouts.length == 0) return;
                int current = viewPager.getCurrentItem();
                // The visible page's layout is captured as currently drawn, including any edited
                // text and color.
                saveImage(pageLayouts[current]);
                // Step forward and back again to redraw the current page
                viewPager.setCurrentItem(current + 1);
                viewPager.setCurrentItem(current);
            }
        });
    }

    /**
     * Builds pages from SharedState.wishItems, keeping items whose id and category id both match the
     * intent extras.
     */
    private void loadMessagePages() {
        // An empty shared list gives only a toast and leaves pageTexts and pageLayouts null, which
        // the click guards check for.
        wishItems = SharedState.wishItems;
        if (wishItems.size() == 0) {
            Toast.makeText(this, "Data Not Found", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<MsgItem> items = new ArrayList<>();
            for (int i = 0; i < wishItems.size(); i++) {
                // Here the intent id is matched against getType() and the category against
                // getCategoryId(); both must be equal, and the page content comes from getText().
                if (wishItems.get(i).getType().equals(contentId) &&
                        wishItems.get(i).getCategoryId().equals(categoryId)) {
                    MsgItem item = new MsgItem();
                    item.setContent(wishItems.get(i).getText());
                    item.setText(defaultText);
                    items.add(item);
                }
            }
            pageTexts = new TextView[items.size()];
            pageLayouts = new RelativeLayout[items.size()];
            viewPager.setAdapter(new WishMsgAdapter(this, items));
            // This branch uses the tilt transformer where the online branch fades; true makes
            // ViewPager draw pages from last to first.
            viewPager.setPageTransformer(true, new TiltTransformer());
            viewPager.refreshDrawableState();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Stores one page's views in the parallel arrays; index must lie between 0 and the page count
     * minus 1 fixed when the pages were built.
     */
    public void bindPageViews(TextView textView, RelativeLayout layout, int index) {
        pageLayouts[index] = layout;
        pageTexts[index] = textView;
    }
    /**
     * Renders the view at its current size into an ARGB_8888 bitmap, writes it as
     * images/shared_image.png in the cache directory, replacing any earlier file, and starts an
     * ACTION_SEND intent carrying it.
     */
    @SuppressLint("WrongConstant")
    public void saveImage(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(this.getCacheDir(), "images");
        try {
            // mkdirs creates the images folder on first use and does nothing once it exists.
            file.mkdirs();
            File imgFile = new File(file, "shared_image.png");
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            // The file is exposed as a content URI from the FileProvider with this authority,
            // which has to match the provider the app declares.
            Uri uri = FileProvider.getUriForFile(this,
                    "com.evnora.vidviewapp.serchatstatus.provider", imgFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // This flag gives the receiving app temporary read access to the URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(intent);
        } catch (IOException e) {
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
        }
    }
}
