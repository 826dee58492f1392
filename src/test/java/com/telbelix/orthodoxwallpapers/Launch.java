package com.telbelix.orthodoxwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/**
 * Launches MainActivity as the host does and lets the work that it posts, delayed or not, run; reads back
 * the notifications that the app posts and the wallpaper that it installs.
 */
public class Launch {

    public static MainActivity mainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }

    public static List<Notification> notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits for the wallpaper that a background thread installs. */
    public static Bitmap installedWallpaper(Context context) throws InterruptedException {
        Bitmap wallpaper = null;
        for (int i = 0; i < 500 && wallpaper == null; i++) {
            Thread.sleep(20);
            wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        }
        return wallpaper;
    }

    /** The drawable that a bitmap was decoded from, through the bitmaps scaled and cropped from it. */
    public static int sourceResId(Bitmap bitmap) {
        while (shadowOf(bitmap).getCreatedFromBitmap() != null)
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        return shadowOf(bitmap).getCreatedFromResId();
    }
}
