/*
 * Shows a swipeable set of wish card pages built from cached card data, lets the user put text on
 * the current page and recolor it, and shares that page as a PNG image. setupViews reads the id,
 * cid and text1 extras, then fills the ViewPager either from SharedState.cardItems records of type
 * "cimg" or, through loadCards, from SharedState.wishItems. setPageViews fills pageLayouts and
 * pageTitles per position, and the send, text and color handlers index these arrays by the pager's
 * current item. onTouch keeps drag, pinch-zoom and rotation state in matrix and savedMatrix and
 * redraws captureView into bmp after each event.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.BannerAdLoader;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.CardItem;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerCallbacks;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerDialog;
import com.evnora.vidviewapp.serchatstatus.pager.WishCardPagerAdapter;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;
import com.evnora.vidviewapp.serchatstatus.transform.TiltTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.ZoomOutTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WishCard_activity extends BaseActivity implements View.OnTouchListener {

    public LinearLayout sendButton, textButton, fabButton;

    // Page views
    public RelativeLayout[] pageLayouts;
    /**
     * Static, so it is shared by every instance of this activity; it is sized to the page count in
     * setupViews or loadCards.
     */
    public static TextView[] pageTitles;
    public static ViewPager viewPager;
    /**
     * enteredText holds the last text from the text dialog; cardId, categoryId and textValue come
     * from the id, cid and text1 extras, with cid turned into a string so it can be compared with
     * each item's category id.
     */
    public String enteredText, cardId, categoryId, textValue;

    public ArrayList<CardItem2> cardItems = new ArrayList<>();


    /**
     * Copy of matrix taken at ACTION_DOWN or when a second finger goes down; each move rebuilds
     * matrix from it, so translations and scales do not pile up from move to move.
     */
    public Matrix savedMatrix = new Matrix();

    // Various modes
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Touch modes
     */
    public int mode = NONE;

    // Touch coordinates
    public PointF startPoint = new PointF();

    // Current transformation state
    public Matrix matrix = new Matrix();
    /**
     * Midpoint between the first two pointers when zoom starts, used as the scale pivot.
     */
    public PointF mid = new PointF();
    /**
     * Pointer spacing at the start of a zoom; the scale on each move is newDist / oldDist, e.g.
     * 300 / 150 gives 2x.
     */
    public float oldDist = 1f;
    /**
     * Angle in degrees between the first two pointers when the second finger touched down.
     */
    public float startAngle = 0;
    /**
     * Pointer coordinates saved at ACTION_POINTER_DOWN as x0, x1, y0, y1; moves only check it for
     * null before two-finger rotation, and down and up events clear it.
     */
    public float[] lastEvent = null;
    public TextView captureView;
    /**
     * Snapshot of captureView, redrawn at the end of every onTouch call.
     */
    public Bitmap bmp;
    /**
     * Color preselected in the picker; it starts as flamingo and takes each color the user picks.
     */
    public int dialogColor;

    /**
     * Averages the coordinates of pointers 0 and 1, e.g. (100,200) and (300,400) give (200,300);
     * the event must carry at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, from atan2 of the coordinate differences,
     * converted to degrees between -180 and 180.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance, e.g. pointers 30 px apart in x and 40 px in y give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Card records taken from SharedState.cardItems on the "cimg" path.
     */
    public ArrayList<CardData> data = new ArrayList<>();


    /*
     * Registers the page layout and its text view for the given position
     */
    public void setPageViews(RelativeLayout relativeLayout, int position, TextView title) {
        // Both arrays are sized to the page list, so position must be below the page count or an
        // ArrayIndexOutOfBoundsException is thrown.
        pageLayouts[position] = relativeLayout;
        pageTitles[position] = title;
    }


    @Override
    public void setupViews() {

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The exit ad is requested before finish closes this screen.
                new ExitAdHelper(WishCard_activity.this).showAd();
                finish();
            }
        });
        LinearLayout natiBeads = findViewById(R.id.natibeads);
        new BannerAdLoader(WishCard_activity.this, natiBeads);

        viewPager = findViewById(R.id.vpager);
        // getExtras() is used directly, so this screen must be started with extras; cid is read as
        // an int and turned into a string for the category comparison in loadCards.
        cardId = getIntent().getExtras().getString("id");
        categoryId = String.valueOf(getIntent().getExtras().getInt("cid"));
        textValue = getIntent().getExtras().getString("text1");
        String name = getIntent().getExtras().getString("name");
        sendButton = findViewById(R.id.llsend);
        textButton = findViewById(R.id.text);
        fabButton = findViewById(R.id.fab);

        // The "cimg" path with ZoomOutTransformer runs only when a network is up and
        // SharedState.dataLoaded is set. Otherwise loadCards filters SharedState.wishItems by
        // categoryId.
        if (isNetworkAvailable(WishCard_activity.this) && SharedState.dataLoaded) {
            data = SharedState.cardItems; // Retrieve cached data
            // An empty cache shows a toast and leaves pageLayouts null, so the three buttons
            // return early.
            if (data.size() == 0) {
                Toast.makeText(WishCard_activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<CardItem> cardPages = new ArrayList<>();
                // Keeps only records whose id equals cardId and whose type is "cimg"; each one
                // becomes a page with the record's content as its image URL and the text1 value as
                // its text.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getId().equals(cardId)
                            && data.get(i).getType().equals("cimg")) {
                        CardItem cardItem = new CardItem();
                        cardItem.setImageUrl(data.get(i).getContent());
                        cardItem.setText(textValue);
                        cardPages.add(cardItem);
                    }
                }

                // Initialize page arrays
                pageLayouts = new RelativeLayout[cardPages.size()];
                pageTitles = new TextView[cardPages.size()];

                // Create the adapter
                WishCardPagerAdapter myCustomPagerAdapter = new WishCardPagerAdapter(WishCard_activity.this, cardPages);

                // Set the ViewPager adapter
                viewPager.setPageTransformer(true, new ZoomOutTransformer());
                viewPager.setAdapter(myCustomPagerAdapter);
                // Keeps three pages on each side of the current one instead of the default one.
                viewPager.setOffscreenPageLimit(3);
                viewPager.refreshDrawableState();
            }
        } else {
            loadCards();
        }

        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without pages there is nothing to share
                        if (pageLayouts == null || pageLayouts.length == 0) return;
                        // Share the current page as an image
                        int current = viewPager.getCurrentItem();
                        saveImage(pageLayouts[current]);
                        // Move forward and back to refresh the current page
                        viewPager.setCurrentItem(current + 1);
                        viewPager.setCurrentItem(current);
                    }
                });


        // Starting color for the first time the picker opens.
        dialogColor = ContextCompat.getColor(WishCard_activity.this, R.color.flamingo);

        textButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same guard as the send button: pageLayouts is null or empty when no
                        // pages were built.
                        if (pageLayouts == null || pageLayouts.length == 0) return;

                        Dialog dialog = new Dialog(WishCard_activity.this);
                        // A transparent window background lets only the inflated layout show.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_selecttext, null);
                        dialog.setContentView(dialogView);

                        EditText editText = dialogView.findViewById(R.id.edittext);

                        Button add = dialogView.findViewById(R.id.add);
                        add.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onClick(View view) {
                                // The trimmed input replaces the current page's title and makes it
                                // visible, even when the input is empty.
                                enteredText = editText.getText().toString().trim();
                                pageTitles[viewPager.getCurrentItem()].setText(enteredText);
                                pageTitles[viewPager.getCurrentItem()].setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });

                        Button cancel = dialogView.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

        fabButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageLayouts == null || pageLayouts.length == 0) return;
                        // Create a color picker dialog
                        ColorPickerDialog colorPickerDialog =
                                ColorPickerDialog.newInstance(
                                        R.string.color_picker_default_title,
                                        getResources().getIntArray(R.array.default_rainbow),
                                        dialogColor,
                                        5,
                                        2);

                        // Set a callback for color selection
                        colorPickerDialog.setColorChangeListener(
                                new ColorPickerCallbacks.ColorChangeListener() {
                                    @Override
                                    public void onColorChanged(int color) {
                                        // The color goes to the page that is current at pick time
                                        // and is kept as the preselection for the next opening.
                                        dialogColor = color; // Store the selected color
                                        pageTitles[viewPager.getCurrentItem()].setTextColor(dialogColor);
                                    }
                                });

                        // Show the color picker dialog
                        colorPickerDialog.show(getSupportFragmentManager(), "color_dialog_test");
                    }
                });
    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when no network is active.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * With an empty cache, a toast is shown and the pager gets no adapter; the buttons then do
     * nothing.
     */
    public void loadCards() {
        cardItems = SharedState.wishItems; // Retrieve cached data
        if (cardItems.size() == 0) {
            Toast.makeText(WishCard_activity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<CardItem> cardPages = new ArrayList<>();
        // Keeps items whose type equals cardId and whose category id equals the cid extra as a
        // string, e.g. cid 1 matches category "1"; each match becomes a page with its image URL
        // and the text1 value.
        for (int i = 0; i < cardItems.size(); i++) {
            if (cardItems.get(i).getType().equals(cardId)
                    && cardItems.get(i).getCategoryId().equals(categoryId)) {
                CardItem cardItem = new CardItem();
                cardItem.setImageUrl(cardItems.get(i).getImageUrl());
                cardItem.setText(textValue);
                cardPages.add(cardItem);
            }
        }

        // Initialize page arrays
        pageLayouts = new RelativeLayout[cardPages.size()];
        pageTitles = new TextView[cardPages.size()];

        WishCardPagerAdapter myCustomPagerAdapter = new WishCardPagerAdapter(WishCard_activity.this, cardPages);
        // The tilt animation marks this path, as against the ZoomOutTransformer path in
        // setupViews.
        viewPager.setPageTransformer(true, new TiltTransformer());
        viewPager.setAdapter(myCustomPagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.refreshDrawableState();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the exit ad is requested after the activity starts
        // finishing.
        super.onBackPressed();
        new ExitAdHelper(WishCard_activity.this).showAd();

    }


    @Override
    public int getLayoutId() {
        return R.layout.card_activity;
    }

    /*
     * Manage touch events for zoom,panning and rotation of the view
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touched view is stored as the current page's title, so this listener must be
        // attached to a TextView.
        pageTitles[viewPager.getCurrentItem()] = (TextView) view;
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // One finger starts a drag, measured from this point against the matrix as it
                // stands now.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            // Lifting any finger ends the gesture; a finger still down does not resume dragging
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Zoom starts only when the fingers are more than 10 px apart, which keeps oldDist
                // far from zero in the scale division.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                // Rotation state is recorded even when zoom was not entered, but moves apply it
                // only in ZOOM mode.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startAngle = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Resets to savedMatrix and translates by the total offset from startPoint,
                    // e.g. a down at (50,50) and a move to (80,70) shift by (30,20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Scale is relative to the starting spacing; moves with the fingers 10 px
                    // apart or closer keep the previous matrix.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Rotates by the angle change since the second finger went down, pivoting on
                    // captureView's centre mapped through the current translate and x scale, e.g.
                    // width 200, tx 10, sx 1.5 give a pivot x of 10 + 100 * 1.5 = 160.
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        float r = rotation(event) - startAngle;
                        float[] m = new float[9];
                        matrix.getValues(m);
                        float tx = m[Matrix.MTRANS_X];
                        float ty = m[Matrix.MTRANS_Y];
                        float sx = m[Matrix.MSCALE_X];
                        matrix.postRotate(r, tx + captureView.getWidth() / 2 * sx, ty + captureView.getHeight() / 2 * sx);
                    } else if (event.getPointerCount() == 3) // rotation with 3 fingers
                    {
                        // Same rotation as the two-finger case, applied when three pointers are
                        // down and measured between pointers 0 and 1.
                        float r = rotation(event) - startAngle;
                        float[] m = new float[9];
                        matrix.getValues(m);
                        float tx = m[Matrix.MTRANS_X];
                        float ty = m[Matrix.MTRANS_Y];
                        float sx = m[Matrix.MSCALE_X];
                        matrix.postRotate(r, tx + captureView.getWidth() / 2 * sx, ty + captureView.getHeight() / 2 * sx);
                    }
                }
                break;
        }
        // After every event captureView is redrawn into a new RGB_565 bitmap at its current size.
        bmp = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        captureView.draw(canvas);

        // Returning true consumes the gesture, so later move and up events reach this listener.
        return true;
    }


    /**
     * Renders the view into an ARGB bitmap at its laid-out size, writes it as
     * images/shared_image.png in the cache directory and starts an ACTION_SEND intent for it; each
     * share overwrites the same file.
     */
    public void saveImage(View view) {
        // Create a Bitmap from the view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Define a directory and file name for storing the image
        File imagesFolder = new File(getCacheDir(), "images");
        File file = new File(imagesFolder, "shared_image.png");

        try {
            // The mkdirs result is ignored; if the folder cannot be made, opening the stream
            // throws and the toast is shown.
            imagesFolder.mkdirs();
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();

            // Get a content URI for the file using FileProvider
            Uri contentUri = FileProvider.getUriForFile(this, "com.evnora.vidviewapp.serchatstatus.provider", file);

            // Create a share intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Lets the receiving app read the content URI without any storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(shareIntent);

        } catch (IOException e) {
            // Write failures end here, and no share is started.
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
        }
    }
}
