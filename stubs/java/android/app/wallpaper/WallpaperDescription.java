package android.app.wallpaper;

/**
 * Stand-in part of the host: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class, which android-all 15 lacks, so WallpaperManager can't load on SDK 35 without it. Only its
 * name is needed; nothing here creates one.
 */
public final class WallpaperDescription {
}
