package com.evnora.vidviewapp.serchatstatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.evnora.vidviewapp.serchatstatus.Activities.Wishmasteractivity.WishMainActivity;
import com.evnora.vidviewapp.serchatstatus.model.StatusManager;
import com.evnora.vidviewapp.serchatstatus.state.SharedState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Shared by the tests: one stand-in server, the app's static state reset, and waiting for the
 * app's background work (network, AsyncTask, Glide) to reach the main looper.
 */
public final class TestSupport {

    /**
     * One server for the whole run, started on first use and reused by every test.
     */
    private static StandInServer server;

    private TestSupport() {
    }

    /** Resets the app's static state and points its server settings at the stand-in server. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
        }
        // Runs before any Retrofit use, because the platform is fixed on first load. Later calls
        // find the class already loaded and change nothing.
        mainThreadRetrofit();
        clearFileProviderRoots();
        StatusManager.feedBaseUrl = server.baseUrl();
        StatusManager.fullscreenBaseUrl = server.baseUrl();
        WishMainActivity.dataBaseUrl = server.baseUrl();
        // These statics outlive a single test, so each is put back to its starting value here.
        StatusManager.feedItems.clear();
        StatusManager.savedItems.clear();
        StatusManager.page = 0;
        StatusManager.canLoadMore = true;
        StatusManager.fullscreen = false;
        StatusManager.loadListener = null;
        SharedState.dataLoaded = false;
        SharedState.loadFailed = false;
        SharedState.cardItems = null;
        SharedState.wishItems = null;
        return server;
    }

    /**
     * Retrofit answers on Android's main thread only when it sees Android's VM; under Robolectric
     * it would answer on OkHttp's threads. Its platform is chosen once, when first loaded.
     */
    private static void mainThreadRetrofit() {
        // Kept so the real name is restored in finally and other code never sees "Dalvik".
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true forces Retrofit's static setup to run now, while the property still
            // reads "Dalvik".
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** FileProvider keeps the roots of the first test's folders; each test has its own. */
    private static void clearFileProviderRoots() {
        try {
            // FileProvider's private static cache of path roots. Clearing it makes the next share
            // resolve this test's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds. Each advances the main looper's clock by 20 ms and also sleeps 20 ms
        // of real time, so background threads can post back: 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets queued and delayed main-looper work run for a while. */
    public static void settle() {
        // 10 × 100 ms = 1 s of looper time with no real sleep. Only main-thread work runs here,
        // and background threads get no time to catch up.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Loads the wish data as the app does: WishMainActivity fills SharedState. */
    public static void loadWishData(boolean online) {
        if (!online) {
            networkOff();
        }
        Robolectric.buildActivity(WishMainActivity.class).setup();
        // When offline there is nothing to load, so the wait passes at once.
        waitFor(() -> !online || (SharedState.dataLoaded && SharedState.cardItems != null));
    }

    /** The next activity the given one started, or null. */
    public static Intent started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns the one after it,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view of the given type below root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and in child order, with root itself checked first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
