package android.app.wallpaper;

/**
 * Test helper: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its methods, so without it
 * WallpaperManager can't be loaded on SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
}
