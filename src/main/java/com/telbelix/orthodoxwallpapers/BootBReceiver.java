/*
 * Rebuilds the ongoing notification from saved preferences, or cancels it, whenever this receiver
 * fires, and restarts the wallpaper service if wallpaper rotation is enabled.
 */
package com.telbelix.orthodoxwallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbelix.orthodoxwallpapers.notification.NotificationTools;
import com.telbelix.orthodoxwallpapers.wallpaper.WallpaperTools;

public class BootBReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive (Context context, Intent bootIntent)
	{
		// Set first so the rebuilt notification gets a tap intent that opens the main activity.
		NotificationTools.setActivityClass (MainActivity.class);
		NotificationTools.updateOngoingNotification (context);
		if (WallpaperTools.isWallpaperRotationEnabled (context))
			WallpaperTools.startWallpaperService (context);
	}
}
