package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class, which Android 16 added and SDK 35 lacks;
 * this empty placeholder lets the shadow load, so the app's WallpaperManager calls run in tests.
 */
public final class WallpaperDescription {
}
