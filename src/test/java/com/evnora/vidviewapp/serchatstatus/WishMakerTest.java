/*
 * Runs the wish screens against the test server and against network and server failures. home()
 * builds WishMainActivity and waits until its banner list has an adapter. The banners come from
 * the server when it answers, and from two bundled assets when the network is off or the server
 * can't be reached. Tapping a banner opens a name dialog whose Enter button starts the chooser
 * screen, which in turn opens four wish screens. Expected catalogue values are read from
 * stubs/catalogue.json, and SharedState holds the loaded cards that the message list reads.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.Wallpaper_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishCard_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishChoose_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishFrame_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMainActivity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMsg_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMsg_list_activity;
import com.evnora.vidviewapp.serchatstatus.data.BannerItem;
import com.evnora.vidviewapp.serchatstatus.data.CardData;
import com.evnora.vidviewapp.serchatstatus.pager.ThumbnailAdapter;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishMakerTest {

    private String base;

    @Before
    public void setUp() {
        base = TestSupport.server().baseUrl();
    }

    private static WishMainActivity home() {
        WishMainActivity home = Robolectric.buildActivity(WishMainActivity.class).setup().get();
        // The adapter appears only once banner data is ready, online or from the fallback;
        // settle() then lets the rows be laid out so getChildAt finds them.
        TestSupport.waitFor(() -> home.listView.getAdapter() != null);
        TestSupport.settle();
        return home;
    }

    private static List<String> bannerIds(WishMainActivity home) {
        List<String> ids = new ArrayList<>();
        for (BannerItem b : ((ThumbnailAdapter) home.listView.getAdapter()).items) {
            ids.add(b.getId());
        }
        return ids;
    }

    /**
     * The bundled fallback is ids 1 and 2 with images from the app's assets.
     */
    private static void assertBundledBanners(WishMainActivity home) {
        ThumbnailAdapter adapter = (ThumbnailAdapter) home.listView.getAdapter();
        assertEquals(Arrays.asList("1", "2"), bannerIds(home));
        assertEquals("file:///android_asset/bannergm.jpg", adapter.items.get(0).getImageUrl());
        assertEquals("file:///android_asset/bannergn.jpg", adapter.items.get(1).getImageUrl());
    }

    private static Intent enterName(WishMainActivity home, int position, String name) {
        ListView list = home.listView;
        // The row index is used as view, position and id, which holds while every row is on
        // screen.
        list.performItemClick(list.getChildAt(position), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.enter).performClick();
        // Enter dismisses the dialog and starts the chooser; its intent is returned so callers can
        // check the extras.
        assertFalse(dialog.isShowing());
        Intent intent = started(home);
        assertEquals(WishChoose_activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static JSONArray records() throws Exception {
        // The records array of the catalogue file; its length and fields give the expected card
        // count and message texts.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), "UTF-8"))
                .getJSONArray("records");
    }

    @Test
    public void homeShowsServerOccasionsAndTheNameDialogOpensTheChooser() throws Exception {
        WishMainActivity home = home();
        TestSupport.waitFor(() -> SharedState.cardItems != null);
        assertEquals(Arrays.asList("1", "2"), bannerIds(home));
        // Server banners point at images under the server's /media path rather than at assets.
        assertEquals(base + "/media/night_main.png",
                ((ThumbnailAdapter) home.listView.getAdapter()).items.get(1).getImageUrl());
        assertEquals(records().length(), SharedState.cardItems.size());
        HashSet<String> types = new HashSet<>();
        for (CardData record : SharedState.cardItems) {
            types.add(record.getType());
        }
        // Exactly these four record types appear across the loaded cards.
        assertEquals(new HashSet<>(Arrays.asList("cimg", "msg", "fimg", "wimg")), types);
        assertTrue(SharedState.dataLoaded);

        // Each pair is the typed text and the expected text1: surrounding spaces are trimmed, and
        // a name made only of spaces becomes empty.
        String[][] names = {{"  Asha  ", "Asha"}, {"   ", ""}};
        for (String[] name : names) {
            Intent intent = enterName(home, 1, name[0]);
            assertEquals("2", intent.getStringExtra("id"));
            assertEquals(name[1], intent.getStringExtra("text1"));
            // The name extra is empty in both cases; the typed name travels as text1.
            assertEquals("", intent.getStringExtra("name"));
        }
    }

    @Test
    public void offlineHomeShowsBundledBannersAndNoInternetAndTheDialogStillWorks() {
        TestSupport.networkOff();
        WishMainActivity home = home();
        assertBundledBanners(home);
        // Offline, a NO INTERNET toast shows and no card data loads, yet the dialog still opens
        // the chooser for banner 1.
        assertTrue(ShadowToast.showedToast("NO INTERNET"));
        assertNull(SharedState.cardItems);

        Intent intent = enterName(home, 0, " Ben ");
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Ben", intent.getStringExtra("text1"));
    }

    @Test
    public void serverErrorFallsBackToBundledBanners() {
        // Port 1 on loopback refuses the connection, so the data request fails, the bundled
        // banners appear and dataLoaded stays false.
        WishMainActivity.dataBaseUrl = "http://127.0.0.1:1";
        WishMainActivity home = home();
        assertBundledBanners(home);
        assertFalse(SharedState.dataLoaded);
    }

    @Test
    public void chooseScreenOpensTheFourWishScreensWithTheirCid() {
        Intent start = new Intent().putExtra("id", "2").putExtra("text1", "Asha");
        WishChoose_activity choose = Robolectric.buildActivity(WishChoose_activity.class, start).setup().get();
        int[] buttons = {R.id.ivcard, R.id.ivmesg, R.id.ivframe, R.id.ivwallaper};
        Class<?>[] screens = {WishCard_activity.class, WishMsg_activity.class, WishFrame_activity.class, Wallpaper_activity.class};
        for (int i = 0; i < buttons.length; i++) {
            choose.findViewById(buttons[i]).performClick();
            Intent intent = started(choose);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The four buttons send cid 1 to 4 in order and pass id and text1 through unchanged.
            assertEquals(i + 1, intent.getIntExtra("cid", -1));
            assertEquals("2", intent.getStringExtra("id"));
            assertEquals("Asha", intent.getStringExtra("text1"));
        }
    }

    @Test
    public void messageListShowsTheOccasionsMessagesAndReturnsTheTappedOne() throws Exception {
        TestSupport.loadWishData(true);
        List<String> expected = new ArrayList<>();
        JSONArray records = records();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            // A record belongs in the list when its cid equals occasion id 2 and its sid is msg;
            // its img field is the message text shown.
            if (r.getString("cid").equals("2") && r.getString("sid").equals("msg")) {
                expected.add(r.getString("img"));
            }
        }
        Intent start = new Intent().putExtra("id", "2").putExtra("cid", "4");
        WishMsg_list_activity list = Robolectric.buildActivity(WishMsg_list_activity.class, start).setup().get();
        TestSupport.settle();
        ListView lv = list.listView;
        // The catalogue holds two such messages, shown in row order.
        assertEquals(2, expected.size());
        assertEquals(expected.size(), lv.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), ((TextView) lv.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }

        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // Tapping row 1 returns result code 101 with that message as seltext, and the list
        // finishes.
        assertEquals(101, shadowOf(list).getResultCode());
        assertEquals(expected.get(1), shadowOf(list).getResultIntent().getStringExtra("seltext"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void messageListOfflineAsksForInternet() {
        TestSupport.loadWishData(true);
        // Cards are loaded before the network is cut, so the list fails on the connection check
        // when it opens: it shows a toast and sets no adapter.
        TestSupport.networkOff();
        Intent start = new Intent().putExtra("id", "2").putExtra("cid", "4");
        WishMsg_list_activity list = Robolectric.buildActivity(WishMsg_list_activity.class, start).setup().get();
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertNull(list.listView.getAdapter());
    }
}
