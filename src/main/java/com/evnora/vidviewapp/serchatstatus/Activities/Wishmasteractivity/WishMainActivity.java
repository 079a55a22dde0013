/*
 * Builds the wish-picker screen. onCreate fills a fixed list of local wish cards and shares it
 * through SharedState, prepares a text-entry dialog, and asks for storage permissions on API 23
 * and later. When a network is connected, it posts two form requests to the data server. The first
 * response becomes the banner list shown in the ListView through ThumbnailAdapter; a request error
 * or no network falls back to loadBanners, which shows two bundled banners instead. The second
 * response fills galleryItems for SharedState.cardItems. Tapping a banner records its id and name
 * and opens the dialog, whose enter button passes id, trimmed text and name to
 * WishChoose_activity.
 */
package com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.ads.ExitAdHelper;
import com.evnora.vidviewapp.serchatstatus.data.BannerItem;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.data.CardItem2;
import com.evnora.vidviewapp.serchatstatus.data.CategoryItem;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;
import com.evnora.vidviewapp.serchatstatus.pager.ThumbnailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishMainActivity extends AppCompatActivity {

    /**
     * Base address of the data server; a run can point it at another server.
     */
    public static String dataBaseUrl = "http://data.example";

    /**
     * Set from the tapped banner in either item-click listener and read later by the dialog's
     * enter button, so a tap must come before enter for it to be non-null.
     */
    public String selectedId;
    public String selectedName;
    /**
     * Holds the dialog's text after trimming, so input of only spaces becomes an empty string.
     */
    public String enteredText;
    public ListView listView;
    public EditText editText;
    public TextView enterButton;
    /**
     * One dialog is created in onCreate and reused for every banner tap; both click paths show and
     * dismiss this same instance.
     */
    public Dialog dialog;

    /**
     * The category response replaces this list with a new one, while loadBanners appends to
     * whatever list is current.
     */
    public ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    ProgressBar progressBar;

    /**
     * Fixed catalog of 16 cards keyed by type, categoryId and subId; categoryId "2" entries carry
     * text, and the other categories carry bundled asset image paths.
     */
    public ArrayList<CardItem2> wishItems = new ArrayList<>();
    /**
     * Appended to on every successful category response and never cleared here.
     */
    public ArrayList<CategoryItem> categories = new ArrayList<>();
    /**
     * Filled only by the image request; it stays empty if that request fails or is never sent.
     */
    public ArrayList<CardData> galleryItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // super runs first, so the exit ad is created after the activity has started finishing.
        super.onBackPressed();
        new ExitAdHelper(WishMainActivity.this).showAd();
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network, as with no connection at all, yields false.
     */
    public boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The back arrow finishes the activity and then shows the exit ad, in the same order as a
        // hardware back press.
        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                new ExitAdHelper(WishMainActivity.this).showAd();
            }
        });
        listView = findViewById(R.id.lv);
        progressBar = findViewById(R.id.progressbar);
        // The first eight cards use type "1", in four categories with two sub entries each, for
        // example category "1" sub "2" points to gmc2.jpg.
        CardItem2 reel4 = new CardItem2();
        reel4.setType("1");
        reel4.setCategoryId("1");
        reel4.setSubId("1");
        reel4.setImageUrl("file:///android_asset/gmc1.jpg");
        wishItems.add(reel4);
        CardItem2 reel8 = new CardItem2();
        reel8.setType("1");
        reel8.setCategoryId("1");
        reel8.setSubId("2");
        reel8.setImageUrl("file:///android_asset/gmc2.jpg");
        wishItems.add(reel8);

        CardItem2 reel0 = new CardItem2();
        reel0.setType("1");
        reel0.setCategoryId("2");
        reel0.setSubId("1");
        // Text cards get no image URL and image cards get no text, so readers of wishItems must
        // check which field is set.
        reel0.setText("हर नई सुबह का नया नज़ारा,\n" +
                "ठंडी हवा लेके आई पैगाम हमारा,\n" +
                "जागो, उठो, तैयार हो जाओ,\n" +
                "खुशियों से भरा रहे आज का दिन तुम्हारा।");
        wishItems.add(reel0);

        CardItem2 reel01 = new CardItem2();
        reel01.setType("1");
        reel01.setCategoryId("2");
        reel01.setSubId("2");
        reel01.setText("बीत गई तारों वाली सुनहरी रात\n" +
                "याद आई फिर वही प्यारी सी बात\n" +
                "खुशियों से हर पल हो आपकी मुलाकात\n" +
                "इसलिए मुस्कुरा के करना दिन की शुरुआत\n" +
                "\n");
        wishItems.add(reel01);

        CardItem2 reel5 = new CardItem2();
        reel5.setType("1");
        reel5.setCategoryId("3");
        reel5.setSubId("1");
        reel5.setImageUrl("file:///android_asset/gmfram.png");
        wishItems.add(reel5);
        CardItem2 reel6 = new CardItem2();
        reel6.setType("1");
        reel6.setCategoryId("3");
        reel6.setSubId("2");
        reel6.setImageUrl("file:///android_asset/gmframe1.png");
        wishItems.add(reel6);

        CardItem2 reel7 = new CardItem2();
        reel7.setType("1");
        reel7.setCategoryId("4");
        reel7.setSubId("1");
        reel7.setImageUrl("file:///android_asset/gmw1.jpg");
        wishItems.add(reel7);
        CardItem2 reel9 = new CardItem2();
        reel9.setType("1");
        reel9.setCategoryId("4");
        reel9.setSubId("2");
        reel9.setImageUrl("file:///android_asset/gmw2.jpg");
        wishItems.add(reel9);


        // The second eight cards mirror the first block with type "2", so each type, category and
        // sub triple appears exactly once.
        CardItem2 reelN4 = new CardItem2();
        reelN4.setType("2");
        reelN4.setCategoryId("1");
        reelN4.setSubId("1");
        reelN4.setImageUrl("file:///android_asset/gnc2.jpg");
        wishItems.add(reelN4);
        CardItem2 reelN8 = new CardItem2();
        reelN8.setType("2");
        reelN8.setCategoryId("1");
        reelN8.setSubId("2");
        reelN8.setImageUrl("file:///android_asset/gnc1.jpg");
        wishItems.add(reelN8);

        CardItem2 reelN0 = new CardItem2();
        reelN0.setType("2");
        reelN0.setCategoryId("2");
        reelN0.setSubId("1");
        reelN0.setText("तेरे बिना कैसे गुज़रेंगी ये रातें\n" +
                "तन्हाई का ग़म कैसे सहेंगी ये रातें\n" +
                "बहुत लम्बी है घड़ियां इंतज़ार की\n" +
                "करवट बदल बदल कर कटेंगी ये रातें\n" +
                "शुभ रात्रि");

        wishItems.add(reelN0);
        CardItem2 reelN01 = new CardItem2();
        reelN01.setType("2");
        reelN01.setCategoryId("2");
        reelN01.setSubId("2");
        reelN01.setText("जाने उस शख्स को कैसे ये हुनर आता है\n" +
                "रात होती है तो आँखों में उतर आता है\n" +
                "मैं उस के खयालो से बच के कहाँ जाऊं\n" +
                "वो मेरी सोच के हर रस्ते पे नजर आता है\n" +
                "गुड नाईट");


        wishItems.add(reelN01);
        CardItem2 reelN5 = new CardItem2();
        reelN5.setType("2");
        reelN5.setCategoryId("3");
        reelN5.setSubId("1");
        reelN5.setImageUrl("file:///android_asset/gnframe.png");
        wishItems.add(reelN5);
        CardItem2 reelN6 = new CardItem2();
        reelN6.setType("2");
        reelN6.setCategoryId("3");
        reelN6.setSubId("2");
        reelN6.setImageUrl("file:///android_asset/gnframe1.png");
        wishItems.add(reelN6);

        CardItem2 reelN7 = new CardItem2();
        reelN7.setType("2");
        reelN7.setCategoryId("4");
        reelN7.setSubId("1");
        reelN7.setImageUrl("file:///android_asset/gnwall1.jpg");
        wishItems.add(reelN7);
        CardItem2 reelN9 = new CardItem2();
        reelN9.setType("2");
        reelN9.setCategoryId("4");
        reelN9.setSubId("2");
        reelN9.setImageUrl("file:///android_asset/gnwall2.jpg");
        wishItems.add(reelN9);
        // SharedState receives this same list, not a copy, so later changes to wishItems are
        // visible there too.
        SharedState.wishItems = wishItems;


        // Built before any request is sent so that listeners from either the server path or the
        // fallback can show it.
        dialog = new Dialog(this);
        // A transparent window background leaves only the inflated layout's own drawable visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_text, null);
        dialog.setContentView(dialogView);
        editText = dialogView.findViewById(R.id.edittext);
        enterButton = dialogView.findViewById(R.id.enter);
        //to get read and write permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The request is made only if either permission is missing, and only from Android M
            // onward, where runtime permissions exist; request code 0 identifies it.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
            }
        }

        if (isNetworkAvailable(this)) {

            // The requests are POSTs, so the pkg value from getParams is sent as a form body.
            // Each request builds its own queue, and the two requests may finish in either order.
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, dataBaseUrl + "/app/cat.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response must be a JSON object with a "message" array whose entries
                        // each contain cid, main_img and back_img. A missing key throws and stops
                        // the loop, leaving banners with the entries added so far.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("message");

                        // A fresh list replaces any earlier contents, so the adapter later
                        // receives only the server's banners.
                        banners = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String oid = object.getString("cid");
                            String mainImage = object.getString("main_img");
                            String img = object.getString("back_img");
                            BannerItem banner = new BannerItem();
                            banner.setId(oid);
                            banner.setImageUrl(mainImage);
                            banners.add(banner);

                            CategoryItem galleryCategory = new CategoryItem();
                            galleryCategory.setId(oid);
                            galleryCategory.setBackImage(img);
                            categories.add(galleryCategory);
                            // categories is the same list object each time, so SharedState sees
                            // the entries as they are added.
                            SharedState.categories = categories;
                        }

                        // On success dataLoaded is true and loadFailed false; every failure path
                        // sets the opposite pair.
                        SharedState.dataLoaded = true;
                        SharedState.loadFailed = false;
                    } catch (JSONException e) {
                        SharedState.dataLoaded = false;
                        SharedState.loadFailed = true;
                        e.printStackTrace();
                    }

                    // Runs after both success and a JSON failure. It waits 500 ms on the current
                    // looper, then hides the progress bar and attaches an adapter over the banners
                    // list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            listView.setAdapter(new ThumbnailAdapter(banners, WishMainActivity.this));
                        }
                    }, 500);

                    // position indexes into banners, the same list handed to the adapter, so a tap
                    // on row 0 selects the first server banner.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedId = banners.get(position).getId();
                            selectedName = banners.get(position).getName();
                            dialog.show();
                        }
                    });

                    enterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An untouched field gives an empty string, which is still passed on
                            // as the "text1" extra.
                            enteredText = editText.getText().toString().trim();
                            // WishChoose_activity receives the extras "id", "text1" and "name"
                            // built from the selected banner.
                            startActivity(new Intent(getApplicationContext(), WishChoose_activity.class).putExtra("id", selectedId).putExtra("text1", enteredText).putExtra("name", selectedName));

                            dialog.dismiss();
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error marks the load failed and switches to the bundled
                    // banners, so the list still appears.
                    SharedState.dataLoaded = false;
                    SharedState.loadFailed = true;
                    //failure
                    loadBanners();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> p = new HashMap<String, String>();

                    p.put("pkg", "com.example.wishapp");

                    return p;
                }
            });

        } else {
            //failure
            loadBanners();
            // loadBanners has already queued the bundled banners for display by the time this
            // message appears.
            Toast.makeText(this, "NO INTERNET", Toast.LENGTH_SHORT).show();

        }


        // Connectivity is checked again for this independent request; unlike the category request,
        // it has no fallback when it fails.
        if (isNetworkAvailable(this)) {
            Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, dataBaseUrl + "/app/imgs.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("message");

                        // Each entry needs cid, sid, id and img. The sid value is stored as the
                        // record type and img as its content.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String cid = object.getString("cid");
                            String sid = object.getString("sid");
                            String tid = object.getString("id");
                            String img = object.getString("img");
                            CardData record = new CardData();
                            record.setId(cid);
                            record.setType(sid);
                            record.setContent(img);
                            galleryItems.add(record);
                            // SharedState.cardItems shares this list rather than a copy.
                            SharedState.cardItems = galleryItems;
                        }
                        // These flags overwrite whatever the category request set, so the request
                        // finishing last decides their final values.
                        SharedState.dataLoaded = true;
                        SharedState.loadFailed = false;
                    } catch (JSONException e) {
                        SharedState.dataLoaded = false;
                        SharedState.loadFailed = true;
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the flags change here; galleryItems keeps whatever it held before.
                    SharedState.dataLoaded = false;
                    SharedState.loadFailed = true;
                    //failure

                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> p = new HashMap<String, String>();

                    p.put("pkg", "com.example.wishapp");

                    return p;
                }
            });
        }
    }

    /**
     * Called from the category error listener and from the no-network branch. It appends banners
     * with ids "1" and "2" to the current list, wires the same tap and enter behaviour as the
     * server path, and shows the list after the same 500 ms delay.
     */
    public void loadBanners() {

        BannerItem b1 = new BannerItem();
        b1.setImageUrl("file:///android_asset/bannergm.jpg");
        b1.setId("1");
        banners.add(b1);

        BannerItem b2 = new BannerItem();
        b2.setImageUrl("file:///android_asset/bannergn.jpg");
        b2.setId("2");
        banners.add(b2);

        // Same selection logic as the server path; positions map to the bundled banners in the
        // order they were added.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedId = banners.get(position).getId();
                selectedName = banners.get(position).getName();
                dialog.show();
            }
        });

        // Delayed like the server path, so the progress bar stays visible for half a second
        // whichever path runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                listView.setAdapter(new ThumbnailAdapter(banners, WishMainActivity.this));
            }
        }, 500);

        // The count includes any banners already present; with an empty list beforehand, it shows
        // 2.
        Toast.makeText(this, "JJJJ" + banners.size(), Toast.LENGTH_SHORT).show();

        Log.e("TAG", "dataloadmain: " + banners.size());

        // This builds the same three extras as the server path but uses the activity itself as the
        // intent's context.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredText = editText.getText().toString().trim();

                Intent i = new Intent(WishMainActivity.this, WishChoose_activity.class);
                i.putExtra("id", selectedId);
                i.putExtra("text1", enteredText);
                i.putExtra("name", selectedName);
                startActivity(i);
                dialog.dismiss();

            }
        });
    }
}
