/*
 * Drives the two video player screens against the feed the test server returns. It checks which
 * page a player opens on, liking and the saved list, in-place shuffling, downloading, sharing,
 * failed downloads, and pausing on lifecycle changes. setUp resets the app's static state through
 * TestSupport.server(), grants storage permissions and waits until StatusManager.fetchFeeds
 * reports success, so every test starts with StatusManager.feedItems loaded. Each player is then
 * built with a "position" extra. Assertions read views, StatusManager's static lists and
 * Robolectric's shadow records of toasts, dialogs, started intents and video state.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.started;
import static com.evnora.vidviewapp.serchatstatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnora.vidviewapp.serchatstatus.Activities.FunnyPlayerActivity;
import com.evnora.vidviewapp.serchatstatus.Activities.ShortPlayerActivity;
import com.evnora.vidviewapp.serchatstatus.model.StatusItem;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Feed index every player opens on; it must stay below the feed size, and in the saved-list
     * checks it is the one item that gets liked.
     */
    private static final int N = 3;
    /**
     * Base URL of the test server, kept so a test can point a feed item at a file the server
     * doesn't have.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.server().baseUrl();
        // Download and share write to external storage, so both storage permissions are granted
        // before any player is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array lets the lambda write the result. loaded stays false when the fetch
        // fails, so waitFor times out and setup fails instead of running tests on an empty feed.
        boolean[] loaded = {false};
        StatusManager.fetchFeeds(failed -> loaded[0] = !failed);
        waitFor(() -> loaded[0]);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; settle() then runs the
        // main-looper work those steps posted, so pages are laid out before a test reads them.
        T player = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return player;
    }

    private static RecyclerView recycler(Activity player) {
        return player.findViewById(R.id.recycler);
    }

    private static String uriOfPage(Activity player, int position) {
        // Works only for a position whose page is laid out; otherwise
        // findViewHolderForAdapterPosition returns null and this line throws.
        VideoView video = recycler(player).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_view);
        return shadowOf(video).getVideoURIString();
    }

    private static int likeIcon(Activity player) {
        // Compares icons by the drawable resource they were created from, so R.drawable.ic_like
        // and R.drawable.ic_unlike can be told apart.
        return shadowOf(((ImageView) player.findViewById(R.id.img_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerStartsAtTheTappedVideoAndLikesIt() {
        ShortPlayerActivity player = open(ShortPlayerActivity.class, new Intent().putExtra("position", N));
        RecyclerView recycler = recycler(player);
        // The first child being adapter position 3 shows the player scrolled straight to the
        // tapped item.
        assertEquals(N, recycler.getChildAdapterPosition(recycler.getChildAt(0)));
        assertEquals(StatusManager.feedItems.get(N).url, uriOfPage(player, N));

        player.findViewById(R.id.img_like).performClick();
        // assertSame: liking stores the feed's own item object in the saved list, not an equal
        // copy.
        assertSame(StatusManager.feedItems.get(N), StatusManager.savedItems.get(0));
        assertEquals(R.drawable.ic_like, likeIcon(player));
        // A newly opened player on the same item also shows it liked, so the icon reflects the
        // saved state and not just the first player's view.
        assertEquals(R.drawable.ic_like, likeIcon(open(ShortPlayerActivity.class, new Intent().putExtra("position", N))));
        // After a reload from storage the saved entry is a rebuilt object, so only its URL is
        // compared.
        StatusManager.loadSaved(player);
        assertEquals(StatusManager.feedItems.get(N).url, StatusManager.savedItems.get(0).url);

        player.findViewById(R.id.btn_likevideo).performClick();
        Intent liked = started(player);
        assertEquals(ShortPlayerActivity.class.getName(), liked.getComponent().getClassName());
        assertTrue(liked.hasExtra("islikevideo"));
        // Opened with the islikevideo extra, the player lists only the saved items; here that is
        // the single liked one.
        ShortPlayerActivity likedPlayer = open(ShortPlayerActivity.class, liked);
        assertEquals(1, recycler(likedPlayer).getAdapter().getItemCount());

        // A second tap unlikes. With nothing saved, the liked-videos button shows a toast and
        // starts no activity.
        player.findViewById(R.id.img_like).performClick();
        assertEquals(R.drawable.ic_unlike, likeIcon(player));
        StatusManager.loadSaved(player);
        assertTrue(StatusManager.savedItems.isEmpty());
        player.findViewById(R.id.btn_likevideo).performClick();
        assertEquals("No Videos found", ShadowToast.getTextOfLatestToast());
        assertNull(started(player));
    }

    @Test
    public void trendAndPopularShuffleTheFeedInPlace() {
        ShortPlayerActivity player = open(ShortPlayerActivity.class, new Intent().putExtra("position", N));
        // Counts the full data-set changes the adapter announces while the buttons shuffle.
        int[] notified = {0};
        player.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified[0]++;
            }
        });
        for (int id : new int[] {R.id.trend, R.id.popular}) {
            List<StatusItem> before = new ArrayList<>(StatusManager.feedItems);
            // A shuffle can leave the order unchanged, so each button is tapped up to ten times
            // until the order differs.
            for (int i = 0; i < 10 && before.equals(StatusManager.feedItems); i++) {
                player.findViewById(id).performClick();
            }
            assertNotEquals(before, StatusManager.feedItems);
            assertEquals(before.size(), StatusManager.feedItems.size());
            // Same size and same members: the items are only reordered, with none added or lost.
            assertEquals(new HashSet<>(before), new HashSet<>(StatusManager.feedItems));
            // The player's list is the very StatusManager.feedItems object, so the shuffle happens
            // in place.
            assertSame(StatusManager.feedItems, player.videos);
        }
        // At least one change notice per button, two buttons in all.
        assertTrue(notified[0] >= 2);
    }

    @Test
    public void downloadSavesTheVideoUnderExternalStorageShowingProgress() {
        ShortPlayerActivity player = open(ShortPlayerActivity.class, new Intent().putExtra("position", N));
        player.findViewById(R.id.img_Download).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The toast text is the prefix "Image save at:" followed directly by the file path, which
        // the next line cuts out.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image save at:"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("Image save at:".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Funny video"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".mp4"));
        String clip = Uri.parse(StatusManager.feedItems.get(N).url).getLastPathSegment();
        // The saved byte length equals that of the file under stubs/media named by the last
        // segment of item 3's URL, so the whole clip was written.
        assertEquals(new File("stubs/media", clip).length(), saved.length());
        // The dialog ends on "100 %" and is then dismissed.
        assertEquals("100 %", ((TextView) progress.findViewById(R.id.download)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void shareOffersTheFileThroughTheProviderOrAsksToInstallTheApp() {
        ShortPlayerActivity player = open(ShortPlayerActivity.class, new Intent().putExtra("position", N));
        player.findViewById(R.id.img_Share).performClick();
        Intent[] chooser = {null};
        // getNextStartedActivity removes the intent it returns, so the first non-null one is
        // stored in chooser[0] rather than fetched again.
        waitFor(() -> chooser[0] != null || (chooser[0] = started(player)) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The chooser hands on a content URI under the app's provider authority, not a file path.
        assertEquals("com.evnora.vidviewapp.serchatstatus.provider", stream.getAuthority());

        // The messaging-app button, with that app not installed under Robolectric, only shows the
        // install toast and starts nothing.
        player.findViewById(R.id.img_Whatsapp).performClick();
        waitFor(() -> "Please Install Whatsapp".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(player));
    }

    @Test
    public void bothPlayersReportAFailedDownload() {
        // Points item 3 at a file the test server doesn't serve, so its download fails.
        StatusManager.feedItems.get(N).url = base + "/media/missing.mp4";
        for (Class<? extends Activity> type : Arrays.asList(ShortPlayerActivity.class, FunnyPlayerActivity.class)) {
            // Clears the last toast so the first player's "Download failed" can't satisfy the
            // second player's wait.
            ShadowToast.reset();
            open(type, new Intent().putExtra("position", N)).findViewById(R.id.img_Download).performClick();
            waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void bothPlayersPauseAndResumeTheVideoOnScreenAfterALookAtTheNext() {
        for (Class<? extends Activity> type : Arrays.asList(ShortPlayerActivity.class, FunnyPlayerActivity.class)) {
            // The controller is kept, not just the activity, so the test can drive pause and
            // resume.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent().putExtra("position", N)).setup();
            TestSupport.settle();
            RecyclerView recycler = recycler(controller.get());
            RecyclerView.LayoutManager manager = recycler.getLayoutManager();
            // a look at the next page, which springs back
            recycler.scrollBy(0, 50);
            recycler.scrollBy(0, -50);
            // Scrolling 50 px down and back leaves position 3 on screen. The idle scroll state is
            // then delivered to the layout manager directly, so its scroll-stop handling runs
            // before the lifecycle checks.
            manager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            VideoView shown = recycler.findViewHolderForAdapterPosition(N).itemView.findViewById(R.id.video_view);
            controller.pause();
            // Pausing the activity pauses the VideoView on page 3, and resuming starts that same
            // VideoView again.
            assertEquals(ShadowVideoView.PAUSE, shadowOf(shown).getCurrentVideoState());
            controller.resume();
            assertEquals(ShadowVideoView.START, shadowOf(shown).getCurrentVideoState());
        }
    }

    @Test
    public void secondPlayerPlaysTheFeedOrTheSavedList() {
        FunnyPlayerActivity player = open(FunnyPlayerActivity.class, new Intent().putExtra("position", N));
        // Without the saved-list extra, the second player holds the whole feed.
        assertEquals(StatusManager.feedItems.size(), recycler(player).getAdapter().getItemCount());
        assertEquals(StatusManager.feedItems.get(N).url, uriOfPage(player, N));
        player.findViewById(R.id.img_like).performClick();
        assertSame(StatusManager.feedItems.get(N), StatusManager.savedItems.get(0));
        assertEquals(R.drawable.ic_like, likeIcon(open(FunnyPlayerActivity.class, new Intent().putExtra("position", N))));

        player.findViewById(R.id.btn_likevideo).performClick();
        // The liked-videos intent opens the second player on the saved list; its only page, 0,
        // plays item 3's URL.
        FunnyPlayerActivity liked = open(FunnyPlayerActivity.class, started(player));
        assertEquals(1, recycler(liked).getAdapter().getItemCount());
        assertEquals(StatusManager.feedItems.get(N).url, uriOfPage(liked, 0));
    }
}
