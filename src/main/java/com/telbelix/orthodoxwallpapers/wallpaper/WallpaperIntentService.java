/*
 * Picks a random wallpaper index on a worker thread each time it is started, saves it, and applies
 * the wallpaper through WallpaperTools.
 */
package com.telbelix.orthodoxwallpapers.wallpaper;

import android.app.IntentService;
import android.content.Intent;

public class WallpaperIntentService extends IntentService {

    public WallpaperIntentService() {
        super("WallpaperIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final int count = WallpaperTools.getWallpaperCount();
        final int currentIndex = WallpaperTools.getWallpaperImageIndex(this);
        // Random position in 0 to count-1. A draw equal to the current index is redrawn only once,
        // so the same wallpaper can still come back.
        int index = (int)(Math.random() * count) % count;
        if (index == currentIndex)
            index = (int)(Math.random() * count) % count; // same as current: pick again once
        changeWallpaper(index);
    }

    private void changeWallpaper(int imageIndex) {
        WallpaperTools.setWallpaperImageIndex(this, imageIndex);
        WallpaperTools.setWallpaper(this);
    }
}
