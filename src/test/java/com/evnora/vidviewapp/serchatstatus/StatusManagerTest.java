/*
 * Checks StatusManager's saved list and its two feed modes against the test server. The saved list
 * is toggled and matched by URL and written to preferences, and loadSaved reads it back in place
 * of whatever the list held. fetch() runs one StatusManager.fetchFeeds call and returns its
 * callback value, where true means failure. Tests then read the static page, canLoadMore and
 * feedItems fields, and switch base URLs to make a fetch fail.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.settle;
import static com.evnora.vidviewapp.serchatstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnora.vidviewapp.serchatstatus.Activities.GuideActivityHomeMain;
import com.evnora.vidviewapp.serchatstatus.model.StatusItem;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatusManagerTest {

    private StandInServer server;
    /**
     * Holds every callback value in order. fetch() reads the entry added after its own call, so
     * earlier reports can't be mistaken for it.
     */
    private final List<Boolean> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static StatusItem item(String url) {
        StatusItem item = new StatusItem();
        item.setUrl(url);
        return item;
    }

    /** Fetches and returns what the callback was told (true = failed). */
    private boolean fetch() {
        int before = reports.size();
        StatusManager.fetchFeeds(reports::add);
        waitFor(() -> reports.size() > before);
        return reports.get(before);
    }

    private String media(String file) {
        return server.baseUrl() + "/media/" + file;
    }

    @Test
    public void savedListTogglesByUrlAndIsRestoredFromPreferences() {
        Activity activity = Robolectric.buildActivity(GuideActivityHomeMain.class).setup().get();
        StatusManager manager = StatusManager.getInstance();
        // The stale entry shows that loadSaved replaces the list from preferences rather than
        // adding to it.
        StatusManager.savedItems.add(item("stale"));
        StatusManager.loadSaved(activity);
        assertTrue(StatusManager.savedItems.isEmpty());
        // Fresh StatusItem objects with equal URLs are used throughout, so toggling and isSaved
        // match by URL. toggleSaved returns true when it adds an item and false when it removes
        // one.
        assertTrue(manager.toggleSaved(item("a"), activity));
        assertTrue(manager.toggleSaved(item("b"), activity));
        assertTrue(manager.isSaved(item("a"), activity));
        assertFalse(manager.toggleSaved(item("a"), activity));
        assertFalse(manager.isSaved(item("a"), activity));
        assertTrue(manager.isSaved(item("b"), activity));
        StatusManager.savedItems.clear();
        StatusManager.loadSaved(activity);
        assertEquals(1, StatusManager.savedItems.size());
        assertEquals("b", StatusManager.savedItems.get(0).getUrl());
    }

    @Test
    public void fullScreenPageAdvancesOnSuccessStopsPastTheEndAndHoldsOnFailure() {
        // In full-screen mode one successful fetch moves page from 0 to 1 and loads 5 items.
        StatusManager.fullscreen = true;
        assertFalse(fetch());
        assertEquals(1, StatusManager.page);
        assertEquals(5, StatusManager.feedItems.size());
        assertEquals(media("clip_blue.mp4"), StatusManager.feedItems.get(0).getUrl());
        assertTrue(StatusManager.canLoadMore);

        // Fetching from page 3 moves page to 4 and turns canLoadMore off, yet the list still holds
        // 5 items.
        StatusManager.page = 3;
        assertFalse(fetch());
        assertEquals(4, StatusManager.page);
        assertEquals(5, StatusManager.feedItems.size());
        assertFalse(StatusManager.canLoadMore);

        StatusManager.canLoadMore = true;
        // Port 1 on loopback refuses the connection, so the fetch reports failure and leaves page,
        // items and canLoadMore as they were.
        StatusManager.fullscreenBaseUrl = "http://127.0.0.1:1";
        assertTrue(fetch());
        assertEquals(4, StatusManager.page);
        assertEquals(5, StatusManager.feedItems.size());
        assertTrue(StatusManager.canLoadMore);
    }

    @Test
    public void defaultFeedAppendsContentUrlsOnEveryAnswerAndTheListenerFiresOnce() {
        assertFalse(fetch());
        assertEquals(15, StatusManager.feedItems.size());
        StatusItem second = StatusManager.feedItems.get(1);
        assertEquals(media("clip_green.mp4"), second.getUrl());
        assertEquals(media("thumb_green.png"), second.thumbnail);
        assertTrue(StatusManager.canLoadMore);

        // A second fetch with a no-op callback appends another 15 items. settle() then gives any
        // late callback time to run, and reports staying at 1 shows the first listener isn't
        // called again.
        StatusManager.fetchFeeds(failed -> { });
        waitFor(() -> StatusManager.feedItems.size() == 30);
        settle();
        assertEquals(1, reports.size());
    }

    @Test
    public void defaultFeedReportsEachFailureAndFetchesAgainAfterIt() {
        StatusManager.feedBaseUrl = "http://127.0.0.1:1";
        assertTrue(fetch());
        // A path the server doesn't have also fails, and the next fetch on the good URL still runs
        // and loads 15 items.
        StatusManager.feedBaseUrl = server.baseUrl() + "/missing";
        assertTrue(fetch());
        StatusManager.feedBaseUrl = server.baseUrl();
        assertFalse(fetch());
        assertEquals(15, StatusManager.feedItems.size());
    }
}
