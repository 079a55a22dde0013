/*
 * Shows a swipeable pager of wish-card images, lets the user decorate the current page, and then
 * shares it or sets its image as the device wallpaper. The user can overlay typed or chosen text,
 * recolor that text, and add a picked photo that can be dragged, pinched and rotated. setupViews
 * reads the intent extras and wires every button. It then fills the pager from one of two
 * in-memory lists in SharedState, chosen by network state and a loaded flag. The per-page view
 * arrays are sized to the filtered item count and filled by index through setPageViews. Every
 * page-dependent button returns early while those arrays are null or empty. The wallpaper path
 * runs a background download into external storage, then reads the saved file back through the
 * FileProvider and hands it to WallpaperManager.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.evnora.vidviewapp.serchatstatus.base.BaseActivity;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerCallbacks;
import com.evnora.vidviewapp.serchatstatus.colorpicker.ColorPickerDialog;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.PageItem;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.picker.ImagePickListener;
import com.evnora.vidviewapp.serchatstatus.picker.ImagePicker;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;
import com.evnora.vidviewapp.serchatstatus.transform.CubeTransformer;
import com.evnora.vidviewapp.serchatstatus.transform.TiltTransformer;
import com.evnora.vidviewapp.serchatstatus.pager.WallpaperAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Wallpaper_activity extends BaseActivity implements View.OnTouchListener {
    /**
     * The per-page arrays below share one index with the pager's items. They stay full of nulls
     * until setPageViews stores views for a position, and handlers always index them with
     * pager.getCurrentItem().
     */
    public ImageView[] pageImages;
    public ArrayList<PageItem> pageItems;
    public String wishId, categoryId, messageText, typedText, selectedText;
    public RelativeLayout[] pageLayouts;
    public TextView[] pageTexts;

    public ViewPager pager;

    public ImagePicker imagePicker;
    public LinearLayout sendButton, colorButton, wallpaperButton, cameraButton;
    public int selectedColor;


    /**
     * Gesture state for onTouch. oldDist and startAngle are captured when the second finger lands,
     * and the move events later scale by newDist/oldDist and rotate by the angle change from
     * startAngle.
     */
    public float oldDist = 1f;
    public float startAngle = 0f;
    /**
     * Non-null only after a second pointer went down in the current gesture. The move handler
     * rotates only while it is set, and up or cancel events clear it.
     */
    public float[] lastEvent = null;
    /**
     * One matrix pair serves every page, so whichever ImageView is touched receives the same
     * accumulated transform. savedMatrix is the snapshot each move restarts from, so moves do not
     * compound.
     */
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public PointF start = new PointF();
    public PointF mid = new PointF();

    // we can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Moves go to DRAG on the first finger down. They go to ZOOM only when a second finger lands
     * more than 10 px away, and back to NONE on any up or other action.
     */
    public int mode = NONE;
    public ImageView touchedView;
    public ArrayList<CardItem2> wishRecords = new ArrayList<>();


    public ArrayList<CardData> cardDataList = new ArrayList<>();


    /**
     * Fallback page source, used when there is no connection or the shared data is not marked
     * loaded. It keeps the wish records whose type matches the "id" extra and whose category
     * matches "cid". Each kept record gets its image URL and the intent's message text.
     */
    private void loadWishPages(){
        wishRecords = SharedState.wishItems;
        if (wishRecords.size()==0){
            Toast.makeText(Wallpaper_activity.this, "Data Not Found",
                    Toast.LENGTH_SHORT).show();
        }else {

            pageItems = new ArrayList<>();
            for (int i=0;i<wishRecords.size();i++){
                // An empty source list only shows a toast and leaves the arrays null. A non-empty
                // list with no matches still creates zero-length arrays, and the button guards
                // catch both cases.
                if (wishRecords.get(i).getType().equals(wishId)&&wishRecords.get(i).getCategoryId().equals(categoryId)){
                    PageItem pageItemNew=new PageItem();
                    pageItemNew.setImageUrl(wishRecords.get(i).getImageUrl());
                    pageItemNew.setText(messageText);
                    pageItems.add(pageItemNew);
                }
            }

            // The arrays are sized before the adapter is set, so that setPageViews can store into
            // any position the pager creates.
            pageLayouts = new RelativeLayout[pageItems.size()];
            pageTexts = new TextView[pageItems.size()];
            pageImages = new ImageView[pageItems.size()];


            // This path uses the tilt page transformer, while the online path below uses the cube
            // one. The first argument asks ViewPager to draw pages in reverse order.
            pager.setAdapter(new WallpaperAdapter(Wallpaper_activity.this, pageItems));
            pager.setPageTransformer(true, new TiltTransformer());
            pager.refreshDrawableState();

        }
    }

    /**
     * Determine the space between the first two fingers
     */
    private float getSpacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so it needs at least two pointers. For example, a 30 px x
        // gap and a 40 px y gap give sqrt(900 + 1600) = 50 px.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // For example, fingers at (100, 200) and (300, 400) give a midpoint of (200, 300), which
        // becomes the pivot for scaling.
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, in the range -180 to
     * 180. A delta of (10, 10) gives 45; a delta of (-10, 0) gives 180.
     */
    private float getAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void setupViews() {

        // The exit ad helper is created before finish(), so the ad request starts while the
        // activity is still alive.
        findViewById(R.id.back).setOnClickListener(view -> {
            new ExitAdHelper(this).showAd();
            finish();
        });

        LinearLayout adContainer=findViewById(R.id.natibeads);
        new BannerAdLoader(this,adContainer);



        pager = findViewById(R.id.vpager);

        // getExtras() must be non-null here, because "id" and "text1" are read without checks.
        // "id" selects the items for both data paths.
        wishId = getIntent().getExtras().getString("id");
        // "cid" is read as an int and kept as its decimal text, for example 7 becomes "7". That
        // string is then compared with equals against each record's category.
        categoryId = String.valueOf(getIntent().getExtras().getInt("cid"));
        sendButton = findViewById(R.id.llsend);
        messageText = getIntent().getExtras().getString("text1");
        colorButton = findViewById(R.id.colorbtn);
        wallpaperButton = findViewById(R.id.wallbtn);
        cameraButton = findViewById(R.id.cam);


        LinearLayout linearLayout = findViewById(R.id.textbtn);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text button opens a chooser with two options: typing new text, or picking an
                // existing message from another screen with request code 101.
                if (pageLayouts == null || pageLayouts.length == 0) return;
                final Dialog dialog = new Dialog(Wallpaper_activity.this);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_added, null);
                dialog.setContentView(dialogView);
                TextView addNew = dialogView.findViewById(R.id.addnew);
                addNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A second dialog stacks over the chooser. Adding text closes both
                        // dialogs, but cancel closes only this one and leaves the chooser open.
                        final Dialog textDialog = new Dialog(Wallpaper_activity.this);
                        textDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        View textDialogView = getLayoutInflater().inflate(R.layout.dialog_selecttext, null);
                        textDialog.setContentView(textDialogView);

                        final EditText editText = textDialogView.findViewById(R.id.edittext);
                        TextView addButton = textDialogView.findViewById(R.id.add);
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The trimmed text replaces whatever the current page showed. An
                                // empty entry still makes the text view visible with no content.
                                typedText = editText.getText().toString().trim();
                                pageTexts[pager.getCurrentItem()].setText(typedText);
                                pageTexts[pager.getCurrentItem()].setVisibility(View.VISIBLE);
                                textDialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                        TextView cancelButton = textDialogView.findViewById(R.id.cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textDialog.dismiss();
                            }
                        });
                        textDialog.show();
                    }
                });
                TextView addExciting = dialogView.findViewById(R.id.addexiciting);
                addExciting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Wallpaper_activity.this, WishMsg_list_activity.class);
                        i.putExtra("id", wishId);
                        i.putExtra("cid", categoryId);
                        // The category extra is sent as a String here, though it arrived as an
                        // int. The chosen message returns under "seltext" in onActivityResult.
                        startActivityForResult(i, 101);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        // The default text color is used as the picker's initial selection. Each later pick is
        // stored back, so the dialog reopens on the last color chosen.
        selectedColor = ContextCompat.getColor(this, R.color.flamingo);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageLayouts == null || pageLayouts.length == 0) return;
                ColorPickerDialog colorDialog =
                        ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                                getResources().getIntArray(R.array.default_rainbow),
                                selectedColor, 5, 2);
                // Each color change recolors only the current page's text view. Pages already
                // colored keep their color when the user swipes.
                colorDialog.setColorChangeListener(new ColorPickerCallbacks.ColorChangeListener(){

                    @Override
                    public void onColorChanged(int color) {

                        selectedColor = color;
                        pageTexts[pager.getCurrentItem()].setTextColor(selectedColor);

                    }
                });
                colorDialog.show(getSupportFragmentManager(), "color_dialog_test");
            }

        });


        // Each tap starts a new WallpaperTask. An AsyncTask instance can run only once, so a fresh
        // one is built every time.
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WallpaperTask().execute();
            }
        });


        // Online path: it needs both an active connection and the shared loaded flag. Otherwise
        // the wish-record fallback builds the pages instead.
        if (isNetworkAvailable(this)&& SharedState.dataLoaded){

            cardDataList=SharedState.cardItems;
            if (cardDataList.size()==0){
                Toast.makeText(Wallpaper_activity.this, "Data Not Found",
                        Toast.LENGTH_SHORT).show();
            }else {

                pageItems = new ArrayList<>();
                for (int i=0;i<cardDataList.size();i++){
                    // Keeps only card entries whose id equals the "id" extra and whose type is
                    // "wimg". Each one's content field is used as the page's image URL.
                    if (cardDataList.get(i).getId().equals(wishId)&&cardDataList.get(i).getType().equals("wimg")){
                        PageItem pageItemNew=new PageItem();
                        pageItemNew.setText(messageText);
                        pageItemNew.setImageUrl(cardDataList.get(i).getContent());
                        pageItems.add(pageItemNew);
                    }
                }

                pageLayouts = new RelativeLayout[pageItems.size()];
                pageTexts = new TextView[pageItems.size()];
                pageImages = new ImageView[pageItems.size()];


                pager.setAdapter(new WallpaperAdapter(Wallpaper_activity.this, pageItems));
                pager.setPageTransformer(true, new CubeTransformer());
                pager.refreshDrawableState();

            }
        }else {
            loadWishPages();
        }



        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageLayouts == null || pageLayouts.length == 0) return;

                // saveImage captures the whole current page layout, so the shared PNG includes the
                // overlaid text and any placed photo.
                int current = pager.getCurrentItem();
                saveImage(pageLayouts[current]);

                // move away and back to redraw the current page
                pager.setCurrentItem(current + 1);
                pager.setCurrentItem(current);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageLayouts == null || pageLayouts.length == 0) return;

                // A new picker is created on each tap and kept in the field. Request 200 results
                // and permission results are forwarded to the latest instance.
                imagePicker = new ImagePicker(Wallpaper_activity.this, null, new ImagePickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onImagePicked(Uri imageUri) {

                        // The picked photo goes into the image view of the page shown when the
                        // pick finishes, not necessarily the page where the pick began.
                        pageImages[pager.getCurrentItem()].setImageURI(imageUri);

                        // Attaching this activity as touch listener routes later gestures on the
                        // photo to onTouch, where the shared matrix moves, scales and rotates it.
                        pageImages[pager.getCurrentItem()].setOnTouchListener(Wallpaper_activity.this);

                        pageImages[pager.getCurrentItem()].setVisibility(View.VISIBLE);
                    }
                });

                imagePicker.pick(true);
            }
        });
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {

        touchedView = (ImageView) v;
        // ACTION_MASK strips the pointer-index bits, so a second finger's down event matches
        // ACTION_POINTER_DOWN whichever index it has.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = getSpacing(event);
                // Fingers 10 px apart or closer keep the mode at DRAG. This also stops a very
                // small oldDist from producing huge scale factors later.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    setMidPoint(mid, event);
                    mode = ZOOM;
                }
                // The four coordinates are stored only so that lastEvent becomes non-null. The
                // move handler checks just for null and never reads the values.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startAngle = getAngle(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Placing default beside the up cases means any unlisted action, such as a cancel,
            // also ends the gesture and disables rotation.
            default:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the original down point against savedMatrix. A
                    // finger moved from (50, 50) to (80, 120) therefore translates by (30, 70) in
                    // total, not per event.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); //create the transformation in the matrix of points
                } else if (mode == ZOOM) {
                    if (event.getPointerCount() == 2) {
                        float newDist = getSpacing(event);
                        matrix.set(savedMatrix);
                        if (newDist > 10f) {
                            // For example, an oldDist of 100 px and a newDist of 150 px give a
                            // scale of 1.5 about the pinch midpoint, applied on top of the saved
                            // matrix.
                            float scale = (newDist / oldDist);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                        if (lastEvent != null) {
                            float newRot = getAngle(event);
                            // Rotation pivots on the view's centre rather than the pinch midpoint.
                            // Integer division truncates odd sizes, so a 301 px wide view pivots
                            // at x = 150.
                            matrix.postRotate(newRot - startAngle, touchedView.getMeasuredWidth() / 2, touchedView.getMeasuredHeight() / 2);
                        }
                    }
                }
                break;
        }
        // Runs for every action, including up, so the view always shows the matrix as left by this
        // event. Returning true consumes the whole gesture.
        touchedView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Stores one page's views at its pager position. The index must be below the item count used
     * to size the arrays.
     */
    public void setPageViews(RelativeLayout layout, int current, ImageView image, TextView text) {
        pageLayouts[current] = layout;
        pageImages[current] = image;
        pageTexts[current] = text;
    }



    /**
     * True only when an active network exists and reports itself connected. A missing network
     * gives null info and returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /*  Activity Result  */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, for example when the list screen is left without choosing, changes
        // nothing. Otherwise the chosen text goes onto the current page.
        if (requestCode == 101) {
            if (data != null) {
                selectedText = data.getStringExtra("seltext");
                pageTexts[pager.getCurrentItem()].setText(selectedText);
                pageTexts[pager.getCurrentItem()].setVisibility(View.VISIBLE);
                pageLayouts[pager.getCurrentItem()].refreshDrawableState();
                // Enabling and building the drawing cache makes the layout keep a bitmap of its
                // current look, with the new text included.
                pageLayouts[pager.getCurrentItem()].setDrawingCacheEnabled(true);
                pageLayouts[pager.getCurrentItem()].buildDrawingCache(true);
            }
        }

        // Request code 200 is assumed to be the picker's own. resultCode and requestCode are
        // passed to the picker in that order.
        if (requestCode == 200) {
            imagePicker.onActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and normally finishes the activity, after which the exit
        // ad helper is triggered.
        super.onBackPressed();
        new ExitAdHelper(this).showAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded to the picker, whatever the request code.
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);

    }

    @Override
    public int getLayoutId() {
        return R.layout.wishactivity_wallpaper_activity;
    }


    /*   For Wallpaper  */
    private class WallpaperTask extends AsyncTask<String, String, Bitmap> {

        /**
         * Written by downloadImage on the worker thread and read by onPostExecute on the main
         * thread. A null filePath is the failure signal.
         */
        public String filePath;
        public String fileName;

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the download starts, so the toast
            // appears at once.
            Toast.makeText(Wallpaper_activity.this, "Please Wait..", Toast.LENGTH_SHORT).show();
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            // The download writes a file and sets filePath and fileName as a side effect, or
            // leaves filePath null when it fails. onPostExecute reads that file back instead of
            // using the returned bitmap, which is always null.
            return downloadCurrentItem();
        }


        @SuppressLint("MissingPermission")
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (filePath == null) {
                Toast.makeText(Wallpaper_activity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes the saved file through a content URI from the app's FileProvider authority.
            // A missing file or a stream error falls into the IOException branch and its toast.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Wallpaper_activity.this);
            try {
                wallpaperManager.setBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(FileProvider.getUriForFile(Wallpaper_activity.this, "com.evnora.vidviewapp.serchatstatus.provider", new File(filePath + "/" + fileName)))));
                Toast.makeText(Wallpaper_activity.this, "Wallpaper Set Successfully.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(Wallpaper_activity.this, "Could not set the wallpaper", Toast.LENGTH_SHORT).show();
            }
        }

        public Bitmap downloadCurrentItem() {
            // The page index is read when the background work runs, so swiping after tapping can
            // change which image is downloaded.
            String urldisplay = pageItems.get(pager.getCurrentItem()).getImageUrl();
            downloadImage(urldisplay);
            return null;
        }

        private void downloadImage(String url) {
            try {
                URL downloadFile = new URL(url);

                String[] segments = url.split("/");
                // The file name is the text after the last slash. For example, "a/b/rose.jpg"
                // yields "rose.jpg", and a URL ending in "/" yields an empty name.
                fileName = segments[segments.length - 1];
                // Files go into a folder named after the app's name string at the external storage
                // root. Downloads of the same file name overwrite each other there.
                filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Wallpaper_activity.this.getString(R.string.app_name);

                File direct = new File(filePath);
                if (!direct.exists()) {
                    // The mkdirs result is ignored. If the folder cannot be created, the
                    // FileOutputStream below throws, and the catch clears filePath.
                    direct.mkdirs();
                    Log.v("", "inside mkdir");
                }

                File wallpaperFile = new File(direct, fileName);

                int totalSize = 0;
                int downloadedSize = 0;

                URLConnection urlConnection = downloadFile.openConnection();
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;

                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                InputStream inputStream = null;
                // The input stream is opened only for HTTP 200. On any other status it stays null
                // and the read loop below throws, and the broad catch clears filePath, so that
                // onPostExecute reports the failure.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                }


                // The output file is created before any bytes are read, so a failed transfer can
                // leave an empty or partial file behind.
                FileOutputStream fileOutputStream = new FileOutputStream(wallpaperFile);

                // getContentLength returns -1 when the server sends no length. The value is used
                // only in the progress log.
                totalSize = httpURLConnection.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;


                // Copies in 1 KB chunks until read returns -1 at end of stream. A 5,000-byte image
                // takes five reads: four full ones and one of 904 bytes.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);

                }

                fileOutputStream.close();
                Log.d("test", "Image Saved in sdcard..");
            } catch (IOException io) {
                io.printStackTrace();
                // Both handlers clear filePath, so any failure, including a non-200 response, is
                // reported by onPostExecute as a failed download.
                filePath = null;
            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            }
        }
    }

    /**
     * The view must already be laid out with a nonzero size, since createBitmap rejects zero
     * dimensions. At ARGB_8888, a 1080 x 1920 page takes about 8.3 MB.
     */
    public void saveImage(View v) {
        // create and draw bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        v.draw(canvas);

        //bitmap to file
        File path = new File(getCacheDir(), "images");
        try {
            path.mkdirs();
            // A fixed name in the app cache means each share overwrites the previous image. Only
            // the latest capture exists on disk.
            File file = new File(path, "shared_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();


            // share
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.evnora.vidviewapp.serchatstatus.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The read grant lets the receiving app open the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(intent);
        } catch (IOException e) {
            // A failed write shares nothing, and the user is told.
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
    }

}
