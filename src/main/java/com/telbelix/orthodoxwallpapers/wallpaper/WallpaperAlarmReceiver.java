/*
 * On each broadcast, such as the repeating alarm set by WallpaperTools, starts
 * WallpaperIntentService to change the wallpaper.
 */
package com.telbelix.orthodoxwallpapers.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WallpaperAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, WallpaperIntentService.class);
        context.startService(serviceIntent);
    }
}
