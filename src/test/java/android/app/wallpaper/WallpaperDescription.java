// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a
// method signature, and the SDK 35 android-all lacks it, so WallpaperManager failed to load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
