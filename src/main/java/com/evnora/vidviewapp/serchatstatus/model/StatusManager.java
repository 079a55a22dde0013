/*
 * Keeps app-wide static state for a video status feed and the user's saved entries. fetchFeeds
 * picks one of two remote feeds, parses each response into StatusItem objects appended to
 * feedItems, and reports success or failure once to the listener it was given; canLoadMore keeps a
 * second fetch from starting while one is pending. Saved entries live in savedItems and are stored
 * as a JSON list in default SharedPreferences under one key, so loadSaved should run before
 * isSaved or toggleSaved. The singleton instance also shows a blocking progress dialog, and static
 * helpers request storage and camera permissions and check for a VPN.
 */
package com.evnora.vidviewapp.serchatstatus.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.evnora.vidviewapp.serchatstatus.R;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusManager {
    /**
     * Entries the user saved, matched by URL; loadSaved may replace this list object, so code
     * should read the field each time rather than keep the list.
     */
    public static ArrayList<StatusItem> savedItems = new ArrayList<>();
    private static StatusManager instance;
    /**
     * Next page number for the fullscreen feed; advanced only after a page parses as a JSON array.
     */
    public static int page = 0;
    /**
     * Single-shot listener: fetchFeeds sets it to the callback it is given, and it is cleared
     * after each delivery.
     */
    public static LoadCallback loadListener;
    public static ArrayList<StatusItem> cachedItems = new ArrayList<>();
    /**
     * Selects the feed fetchFeeds calls: true for the paged fullscreen endpoint, false for the hot
     * feed sent with the version header.
     */
    public static boolean fullscreen = false;

    /**
     * Gate for fetchFeeds: cleared when a request starts and set again when it ends, then cleared
     * by an empty fullscreen page until something sets it back.
     */
    public static boolean canLoadMore = true;
    /**
     * All items fetched so far; each parsed response appends to it, and fetchFeeds returns this
     * same list.
     */
    public static ArrayList<StatusItem> feedItems = new ArrayList<>();
    /**
     * Base addresses of the two feeds; a run can point them at another server.
     */
    public static String feedBaseUrl = "https://mxshorts.mxplay.com";
    public static String fullscreenBaseUrl = "http://statusfeed.example";


    /**
     * Dialog from showProgressDialog, kept so dismissDialog can close it.
     */
    public AlertDialog progressDialog;
    /**
     * Receives true when the request failed or its body could not be fully read, false when every
     * item was parsed.
     */
    public static interface LoadCallback {
        public void onLoaded(boolean failed);
    }
    /**
     * Lazily creates one shared instance; the dialog fields belong to it, while the feed and saved
     * lists are static.
     */
    public static StatusManager getInstance() {
        if (instance == null) {
            instance = new StatusManager();
        }
        return instance;
    }
    /**
     * Reloads savedItems from preferences: the list is cleared first, so with nothing stored it
     * stays empty, and otherwise it is replaced by a new list parsed from the stored JSON.
     */
    public static void loadSaved(Activity activity){



        savedItems.clear();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = mPrefs.getString("MyObject", "");
        Type type = new TypeToken<ArrayList<StatusItem>>() {
        }.getType();
        if (!json.equals("")) {
            savedItems = gson.fromJson(json, type);
        }

    }

    // results are reported to loadListener, which is set to the passed callback
    public static  ArrayList<StatusItem> fetchFeeds(final LoadCallback callback){
        // When a fetch is pending, or a VPN is seen, feedItems is returned at once and the
        // callback is never called. Otherwise the list is returned before the response arrives,
        // and new items appear in it later, when the callback fires.
        if (canLoadMore) {
            if (StatusManager.getInstance().isVpnActive()) return feedItems;
            canLoadMore = false;
            loadListener = callback;

            // A one-element array so the anonymous callbacks can set the result; it starts as
            // failure, which onFailure and any unread body report unchanged.
            final boolean[] failed = {true};
            final StatusApi statusApi = RetrofitClient.getRetrofit().create(StatusApi.class);
            if (fullscreen) {
                // The page number goes into the path, so each successfully parsed page moves the
                // next call to the following page.
                statusApi.fetchFeed(fullscreenBaseUrl + "/api/status/fullscreen/" + page + "/created/0/YOUR_API_KEY/YOUR_APP_ID/")
                        .enqueue(new Callback<Object>() {

                            @Override
                            public void onFailure(Call<Object> call, Throwable th) {
                                // Network errors reach here with failed still true, so the
                                // listener gets true and loading is enabled again.
                                canLoadMore = true;

                                if (loadListener != null) {
                                    loadListener.onLoaded(failed[0]);
                                    loadListener = null;
                                }


                            }

                            @Override
                            public void onResponse(Call<Object> call, Response<Object> apiResponse) {
                                apiResponse.code();
                                // Reset before parsing so a non-success status leaves loading
                                // enabled; a parsed page then decides it by its size.
                                canLoadMore = true;

                                if (apiResponse.isSuccessful()) {
                                    try {

                                        // The body is a generic Gson object, turned back into JSON
                                        // text so org.json can read it as an array of objects.
                                        String res = new Gson().toJson(apiResponse.body());
                                        try {
                                            // An empty page disables further loading. For example,
                                            // if page 3 returns [], page becomes 4 and canLoadMore
                                            // becomes false.
                                            JSONArray response = new JSONArray(res);
                                            page++;
                                            if (response.length() > 0)
                                                canLoadMore = true;
                                            else canLoadMore = false;
                                            // Each object needs thumbnail, original, userimage and
                                            // user keys; a missing key throws JSONException,
                                            // leaving this page's earlier items in feedItems and
                                            // page already advanced while failure is reported.
                                            for (int i = 0; i < response.length(); i++) {
                                                JSONObject map = response.getJSONObject(i);

                                                StatusItem item = new StatusItem();
                                                item.setThumbnail(map.getString("thumbnail"));
                                                item.setUrl(map.getString("original"));
                                                item.setUserImage(map.getString("userimage"));
                                                item.setUserName(map.getString("user"));
                                                feedItems.add(item);
                                            }
                                            // Set only once the page is read, so a JSON parse
                                            // error is reported as a failure.
                                            failed[0] = false;
                                        } catch (JSONException err) {
                                            err.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        failed[0] = true;
                                    }
                                } else failed[0] = true;

                                if (loadListener != null) {
                                    loadListener.onLoaded(failed[0]);
                                    loadListener = null;
                                }

                            }
                        });

            } else {
                // This feed is not paged: page is untouched and canLoadMore ends true after every
                // response, so each call requests the same URL for 50 hot items.
                statusApi.fetchVersionedFeed(feedBaseUrl + "/v1/tab/hot?size=50").enqueue(new Callback<Object>() {

                    @Override
                    public void onFailure(Call<Object> call, Throwable th) {
                        canLoadMore = true;

                        if (loadListener != null) {
                            loadListener.onLoaded(failed[0]);
                            loadListener = null;
                        }


                    }

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> apiResponse) {
                        apiResponse.code();
                        canLoadMore = true;

                        if (apiResponse.isSuccessful()) {
                            try {
                                String res = new Gson().toJson(apiResponse.body());
                                JSONObject response = new JSONObject(res);
                                // The items sit under a feeds array in the top-level object; each
                                // needs thumbnail, content_url, owner_avatar and owner_name, and a
                                // missing key stops the loop with earlier items already added and
                                // failure reported.
                                JSONArray items = response.getJSONArray("feeds");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject map = items.getJSONObject(i);

                                    StatusItem item = new StatusItem();
                                    item.setThumbnail(map.getString("thumbnail"));
                                    item.setUrl(map.getString("content_url"));
                                    item.setUserImage(map.getString("owner_avatar"));
                                    item.setUserName(map.getString("owner_name"));
                                    feedItems.add(item);

                                }
                                // Set only once the body is read, so a malformed body is reported
                                // as a failure.
                                failed[0] = false;
                            } catch (JSONException err) {
                                try {
                                    err.printStackTrace();
                                } catch (Exception e) {
                                    failed[0] = true;
                                }
                            }
                        } else failed[0] = true;

                        if (loadListener != null) {
                            loadListener.onLoaded(failed[0]);
                            loadListener = null;
                        }

                    }
                });
            }
        }
        return feedItems;
    }

    /**
     * Text view inside the progress dialog, set by showProgressDialog so callers can update the
     * shown text.
     */
    public TextView downloadText;

    /**
     * Shows a dialog that neither back nor an outside touch can close, so dismissDialog must be
     * called to remove it; each call builds a new dialog and replaces the stored reference.
     */
    public void showProgressDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.progressdialog, null);

        downloadText = v.findViewById(R.id.download);


        builder.setView(v);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout visible.
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

    }

    /**
     * Does nothing when no dialog was shown or it is already hidden; any exception from dismissing
     * is printed and ignored.
     */
    public void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Compares by URL string only, so two items with equal URLs but different thumbnails count as
     * the same saved entry.
     */
    public boolean isSaved(StatusItem item, Activity activity) {
        if (savedItems.size() > 0) {
            for (int i = 0; i < savedItems.size(); i++) {
                if (savedItems.get(i).getUrl().equals(item.getUrl())) {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * Asks only when write storage access is not granted, then requests read, write and camera
     * together; the rationale step continues the request without showing an explanation, and
     * onSameThread delivers the listener calls on the calling thread.
     */
    public static void requestPermissions(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            report.areAllPermissionsGranted();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).
                    onSameThread()
                    .check();
        }
    }

    /**
     * Flips whether item is saved, by URL: the first matching entry is removed and false returned,
     * otherwise item is appended and true returned; either way the whole list is written back at
     * once with commit. For example, with saved URLs a and b, toggling b leaves [a] and returns
     * false, then toggling c gives [a, c] and returns true.
     */
    public boolean toggleSaved(StatusItem item, Activity activity) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);


        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        Gson gson = new Gson();


        if (savedItems.size() > 0) {
            for (int i = 0; i < savedItems.size(); i++) {
                if (savedItems.get(i).getUrl().equals(item.url)) {
                    savedItems.remove(i);
                    String json = gson.toJson(savedItems);
                    prefsEditor.putString("MyObject", json);
                    prefsEditor.commit();
                    return false;
                }
            }
            savedItems.add(item);
            String json = gson.toJson(savedItems);
            prefsEditor.putString("MyObject", json);
            prefsEditor.commit();
            return true;


        } else {
            savedItems.add(item);
            String json = gson.toJson(savedItems);
            prefsEditor.putString("MyObject", json);
            prefsEditor.commit();
            return true;
        }

    }
    /**
     * Walks the device's network interfaces and reports a VPN when an up interface's name contains
     * pptp; a failure to list the interfaces is also reported as a VPN, which makes fetchFeeds
     * skip its request.
     */
    public boolean isVpnActive() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String ifaceName="";
            for (NetworkInterface networkInterface : interfaces) {


                if (networkInterface.isUp())
                    ifaceName = networkInterface.getName();
                Log.d("DEBUG", "IFACE NAME: " + ifaceName);
                if (!ifaceName.contains("tun")) {
                    ifaceName.contains("ppp");
                }
                // only a pptp interface is treated as an active VPN
                if (ifaceName.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
            return true;
        }

        return false;
    }


}
