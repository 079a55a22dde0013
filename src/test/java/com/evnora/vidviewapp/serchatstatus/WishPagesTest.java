/*
 * Robolectric tests that open the four wish screens: cards, messages, frames and wallpapers. They
 * check what each pager shows, what Send shares, how dialogs and the colour picker edit the
 * current page, the camera chooser and permission flow, and setting a wallpaper. Every test first
 * sets up TestSupport's server. It then fills the wish data through TestSupport.loadWishData (true
 * in the online tests, false in the offline one) or writes SharedState directly, and only then
 * opens a screen. Assertions read public or static fields of the activities and their pager
 * adapters, so a renamed field breaks these tests.
 */
package com.evnora.vidviewapp.serchatstatus;

import static com.evnora.vidviewapp.serchatstatus.TestSupport.find;
import static com.evnora.vidviewapp.serchatstatus.TestSupport.settle;
import static com.evnora.vidviewapp.serchatstatus.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.Wallpaper_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishCard_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishFrame_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMsg_activity;
import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMsg_list_activity;
import com.evnora.vidviewapp.serchatstatus.pager.WallpaperAdapter;
import com.evnora.vidviewapp.serchatstatus.pager.WishCardPagerAdapter;
import com.evnora.vidviewapp.serchatstatus.pager.WishFrameAdapter;
import com.evnora.vidviewapp.serchatstatus.pager.WishMsgAdapter;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishPagesTest {

    /**
     * Authority that the shared content URI must carry; it is the app package followed by
     * ".provider".
     */
    private static final String PROVIDER = "com.evnora.vidviewapp.serchatstatus.provider";

    @Before
    public void setUp() {
        // Runs before each test, so no test depends on another having started the server.
        TestSupport.server();
    }

    /**
     * Every screen gets the same three extras. In these tests cid 1 to 4 opens cards, messages,
     * frames and wallpapers. Id "1" leads to morning media and "2" to night media. setup() takes
     * the activity through create, start, resume and visible, so its views and any pager adapter
     * exist when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, String id, int cid, String text1) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", id).putExtra("cid", cid).putExtra("text1", text1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * All four screens use the pager id vpager. Its adapter is null when a screen found no
     * records.
     */
    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.vpager);
    }

    /**
     * settle() runs first so that pending page loads finish before Send is tapped. The shared file
     * is then read from the cache directory under images/shared_image.png.
     */
    private static void assertSharesCurrentPageAsPng(Activity a) throws Exception {
        settle();
        a.findViewById(R.id.llsend).performClick();
        Intent share = started(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // Without this grant flag the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(PROVIDER, stream.getAuthority());
        byte[] png = Files.readAllBytes(new File(a.getCacheDir(), "images/shared_image.png").toPath());
        // Only the first four bytes of the PNG signature are compared. copyOf pads a shorter file
        // with zeros, so a truncated file fails the assertion instead of throwing.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    /** A page's image, once loaded, is saved under external storage too. */
    private static void assertPageImageSaved() {
        // File.length() is 0 for a file that does not exist, so this also waits for the file to be
        // created, not only for it to fill.
        TestSupport.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "2131689503").length() > 0);
    }

    private static void typeInLatestDialog(String text) {
        // The dialog opened most recently is the one the tap just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.findViewById(R.id.add).performClick();
        // Tests pass padded text such as "  Sweet dreams Ria " and expect "Sweet dreams Ria", so
        // the screen trims the input. The add button must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Opens the colour picker with the given button, taps swatch 3 and returns its colour. */
    private static int pickColour(AppCompatActivity a, int button) {
        a.findViewById(button).performClick();
        // Idling the main looper commits the fragment transaction; without it the lookup by tag
        // "color_dialog_test" would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("color_dialog_test");
        GridLayout grid = find(picker.getDialog().getWindow().getDecorView(), GridLayout.class);
        grid.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second idle the picker must be gone, which shows that a pick dismisses it.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("color_dialog_test"));
        // The expected colour comes from the resource array, not from the swatch view, so index 3
        // of default_rainbow must stay the colour of grid child 3.
        return a.getResources().getIntArray(R.array.default_rainbow)[3];
    }

    private static IntentForResult clickCamera(Activity a) {
        a.findViewById(R.id.cam).performClick();
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Request code 200 is also the code of the camera permission request checked in
        // cameraAsksForPermission....
        assertEquals(200, chooser.requestCode);
        return chooser;
    }

    private static Intent photo() {
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.drawable.ic_like;
        return new Intent().setData(Uri.parse(uri));
    }

    @Test
    public void cardsShowTheOccasionsServerCardsAndShareThePage() throws Exception {
        TestSupport.loadWishData(true);
        WishCard_activity cards = open(WishCard_activity.class, "1", 1, "Ria");
        WishCardPagerAdapter adapter = (WishCardPagerAdapter) pager(cards).getAdapter();
        // Two cards are expected for occasion "1"; the second one's URL ends with
        // morning_card2.png.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.cards.get(1).getImageUrl().endsWith("/media/morning_card2.png"));
        // pageTitles is static on WishCard_activity, so it is read through the class. Page 0 shows
        // the text1 extra.
        assertEquals("Ria", WishCard_activity.pageTitles[0].getText().toString());
        assertPageImageSaved();
        assertSharesCurrentPageAsPng(cards);
    }

    @Test
    public void cardTextAndColourEditTheCurrentTitle() {
        TestSupport.loadWishData(true);
        WishCard_activity cards = open(WishCard_activity.class, "2", 1, "Ria");
        settle();
        cards.findViewById(R.id.text).performClick();
        typeInLatestDialog("  Sweet dreams Ria ");
        // Indexing by the current item checks that the edit lands on the page being shown, not on
        // page 0.
        TextView title = WishCard_activity.pageTitles[pager(cards).getCurrentItem()];
        assertEquals("Sweet dreams Ria", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        int colour = pickColour(cards, R.id.fab);
        assertEquals(colour, title.getCurrentTextColor());
    }

    @Test
    public void messagesShowTheOccasionsServerMessagesAndShareThePage() throws Exception {
        TestSupport.loadWishData(true);
        WishMsg_activity messages = open(WishMsg_activity.class, "2", 2, "Ria");
        assertEquals(2, pager(messages).getAdapter().getCount());
        // pageTexts is an instance field of the messages screen, unlike the static titles of the
        // cards screen.
        assertEquals("Good night! Sleep well and sweet dreams.", messages.pageTexts[0].getText().toString());
        assertSharesCurrentPageAsPng(messages);
    }

    @Test
    public void messageTextAndColourEditTheCurrentText() {
        TestSupport.loadWishData(true);
        WishMsg_activity messages = open(WishMsg_activity.class, "1", 2, "Ria");
        settle();
        messages.findViewById(R.id.text).performClick();
        typeInLatestDialog(" Have a lovely day ");
        TextView text = messages.pageTexts[messages.viewPager.getCurrentItem()];
        assertEquals("Have a lovely day", text.getText().toString());
        int colour = pickColour(messages, R.id.fab);
        assertEquals(colour, text.getCurrentTextColor());
    }

    @Test
    public void framesShowTheOccasionsServerFramesAndShareThePage() throws Exception {
        TestSupport.loadWishData(true);
        WishFrame_activity frames = open(WishFrame_activity.class, "2", 3, "Ria");
        WishFrameAdapter adapter = (WishFrameAdapter) pager(frames).getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.frames.get(0).getImageUrl().endsWith("/media/night_frame1.png"));
        assertPageImageSaved();
        assertSharesCurrentPageAsPng(frames);
    }

    @Test
    public void framePhotoFromTheCameraButtonShowsOnTheCurrentPage() {
        TestSupport.loadWishData(true);
        // Granting CAMERA before opening lets the camera button go straight to the chooser, with
        // no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WishFrame_activity frames = open(WishFrame_activity.class, "1", 3, "Ria");
        settle();
        ImageView photo = frames.pagePhotos[frames.viewPager.getCurrentItem()];
        // The photo view starts hidden and only becomes visible once a pick arrives.
        assertNotEquals(View.VISIBLE, photo.getVisibility());
        // receiveResult passes RESULT_OK and the resource URI to the screen's onActivityResult for
        // the chooser's request.
        shadowOf(frames).receiveResult(clickCamera(frames).intent, Activity.RESULT_OK, photo());
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void wallpapersShowTheOccasionsServerWallpapersShareThePageAndSetItAsWallpaper() throws Exception {
        TestSupport.loadWishData(true);
        Wallpaper_activity walls = open(Wallpaper_activity.class, "1", 4, "Ria");
        WallpaperAdapter adapter = (WallpaperAdapter) pager(walls).getAdapter();
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.wallpapers.get(0).getImageUrl().endsWith("/media/morning_wall1.png"));
        assertEquals("Ria", walls.pageTexts[0].getText().toString());
        assertPageImageSaved();
        assertSharesCurrentPageAsPng(walls);
        walls.findViewById(R.id.wallbtn).performClick();
        // Setting the wallpaper finishes asynchronously, so the test polls for the success toast
        // before it checks the system wallpaper bitmap.
        TestSupport.waitFor(() -> "Wallpaper Set Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(walls)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        adapter.wallpapers.get(walls.pager.getCurrentItem()).imageUrl = adapter.wallpapers.get(0).getImageUrl() + ".missing";
        walls.findViewById(R.id.wallbtn).performClick();
        TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, which the pixel comparison at the end needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperTextTypedOrChosenFromTheListColourAndPhotoEditTheCurrentPage() throws Exception {
        TestSupport.loadWishData(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Wallpaper_activity walls = open(Wallpaper_activity.class, "2", 4, "Ria");
        settle();
        TextView text = walls.pageTexts[walls.pager.getCurrentItem()];

        // textbtn opens a choice dialog. addnew opens a second dialog for typing, and after the
        // text is added the choice dialog must be closed too.
        walls.findViewById(R.id.textbtn).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.addnew).performClick();
        typeInLatestDialog(" Good night Ria ");
        assertEquals("Good night Ria", text.getText().toString());
        assertFalse(choice.isShowing());

        walls.findViewById(R.id.textbtn).performClick();
        // The other choice starts WishMsg_list_activity for result with code 101. The "seltext"
        // extra of its answer becomes the page text.
        ShadowDialog.getLatestDialog().findViewById(R.id.addexiciting).performClick();
        IntentForResult list = shadowOf(walls).getNextStartedActivityForResult();
        assertEquals(WishMsg_list_activity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(101, list.requestCode);
        shadowOf(walls).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("seltext", "Sleep tight"));
        assertEquals("Sleep tight", text.getText().toString());

        int colour = pickColour(walls, R.id.colorbtn);
        assertEquals(colour, text.getCurrentTextColor());

        // pageImages holds the user's photo views on the wallpaper screen, one for each page.
        ImageView photo = walls.pageImages[walls.pager.getCurrentItem()];
        shadowOf(walls).receiveResult(clickCamera(walls).intent, Activity.RESULT_OK, photo());
        assertEquals(View.VISIBLE, photo.getVisibility());
        // the photo shows above the wallpaper, in the page that Send shares
        settle();
        walls.findViewById(R.id.llsend).performClick();
        byte[] png = Files.readAllBytes(new File(walls.getCacheDir(), "images/shared_image.png").toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Pixel (24, 24) of the shared PNG must equal that of the picked photo. This shows the
        // photo is drawn over the wallpaper in the image that Send writes.
        assertEquals(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(24, 24), shared.getPixel(24, 24));
    }

    @Test
    public void offlineEachScreenShowsOnlyTheBundledPagesOfItsOccasionAndKind() {
        TestSupport.loadWishData(false);
        ViewPager cards = pager(open(WishCard_activity.class, "2", 1, "Ria"));
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("file:///android_asset/gnc2.jpg", ((WishCardPagerAdapter) cards.getAdapter()).cards.get(0).getImageUrl());
        ViewPager messages = pager(open(WishMsg_activity.class, "2", 2, "Ria"));
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(((WishMsgAdapter) messages.getAdapter()).messages.get(0).getContent().startsWith("तेरे बिना"));
        ViewPager frames = pager(open(WishFrame_activity.class, "2", 3, "Ria"));
        assertEquals(2, frames.getAdapter().getCount());
        assertEquals("file:///android_asset/gnframe.png", ((WishFrameAdapter) frames.getAdapter()).frames.get(0).getImageUrl());
        ViewPager walls = pager(open(Wallpaper_activity.class, "2", 4, "Ria"));
        assertEquals(2, walls.getAdapter().getCount());
        assertEquals("file:///android_asset/gnwall1.jpg", ((WallpaperAdapter) walls.getAdapter()).wallpapers.get(0).getImageUrl());
    }

    @Test
    public void eachScreenWithoutRecordsSaysDataNotFoundOnlineAndOffline() {
        Class<?>[] screens = {WishCard_activity.class, WishMsg_activity.class, WishFrame_activity.class, Wallpaper_activity.class};
        // dataLoaded is set to true with an empty cardItems, so no screen has a record to show
        // online.
        SharedState.dataLoaded = true;
        SharedState.cardItems = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            // The toast record is reset before each screen, so the assertion sees only that
            // screen's toast.
            ShadowToast.reset();
            // Index i gives cid i + 1, so each screen is opened with its own kind.
            assertNull(pager(open(screens[i].asSubclass(Activity.class), "1", i + 1, "Ria")).getAdapter());
            assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        }
        // with no page, Send does nothing
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class), "1", i + 1, "Ria");
            screen.findViewById(R.id.llsend).performClick();
            // With no pages, tapping Send must start no activity at all.
            assertNull(started(screen));
        }
        // The same empty result is then checked after TestSupport.networkOff with an empty
        // SharedState.wishItems.
        TestSupport.networkOff();
        SharedState.wishItems = new ArrayList<>();
        for (int i = 0; i < screens.length; i++) {
            ShadowToast.reset();
            assertNull(pager(open(screens[i].asSubclass(Activity.class), "1", i + 1, "Ria")).getAdapter());
            assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cameraAsksForPermissionPicksOnceGrantedAndIgnoresACancelledPick() {
        TestSupport.loadWishData(true);
        WishFrame_activity frames = open(WishFrame_activity.class, "1", 3, "Ria");
        settle();
        // Drops the activities started during setup, so the next queued start comes from the
        // camera click.
        shadowOf(frames).clearNextStartedActivities();
        frames.findViewById(R.id.cam).performClick();
        assertEquals(200, shadowOf(frames).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(frames).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity. The assertNull after it shows that no chooser opened yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(frames).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(frames).getNextStartedActivityForResult());

        String[] camera = {Manifest.permission.CAMERA};
        // A denied result must start nothing.
        frames.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(frames).getNextStartedActivityForResult());
        // The shadow application grants CAMERA as well, so the app's permission state matches the
        // granted result that follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        frames.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult chooser = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);

        ImageView photo = frames.pagePhotos[frames.viewPager.getCurrentItem()];
        // A cancelled pick leaves the photo hidden, even though the result intent carries a photo
        // URI.
        shadowOf(frames).receiveResult(chooser.intent, Activity.RESULT_CANCELED, photo());
        assertNotEquals(View.VISIBLE, photo.getVisibility());
    }
}
