/*
 * Stores the ongoing-notification settings (enabled flag, icon index, caption, text) in the
 * default shared preferences and rebuilds the app's notification from them. The setters only write
 * preferences, except enableDisableOngoingNotification, which also calls
 * updateOngoingNotification; after the others the caller must call it for a change to show.
 * updateOngoingNotification reads every setting afresh, clears the app's notifications and posts
 * one under id 0, or only clears them when disabled. The static activity class must be set first
 * for the notification to open anything when tapped.
 */
package com.telbelix.orthodoxwallpapers.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.telbelix.library.systemtools.SystemTools;
import com.telbelix.orthodoxwallpapers.R;

//*********************************************************************************** Notification
public class NotificationTools
{
	//*************************************************************************** resource location
	private static final int smallIconsRid[] =
	{
		R.drawable.icon_1_64,
		R.drawable.icon_2_64,
		R.drawable.icon_3_64,
		R.drawable.icon_4_64,
		R.drawable.icon_5_64
	};
	/**
	 * Small and large icon arrays are parallel, one index picking both, so they must keep the same
	 * length.
	 */
	private static final int bigIconsRid[] =
	{
		R.drawable.icon_1_212,
		R.drawable.icon_2_212,
		R.drawable.icon_3_212,
		R.drawable.icon_4_212,
		R.drawable.icon_5_212
	};
	/**
	 * Same array object as smallIconsRid, not a copy; its length, 5, bounds every icon index.
	 */
	public static final int iconsRidForFlipper[] = smallIconsRid;

	//*************************************************************************** shared preferences
	private static final String Key_OngoingNotificationEnabled = "OngoingNotificationEnabled";
	/**
	 * Caption and text keys have no default constants because their defaults come from string
	 * resources at read time.
	 */
	private static final String Key_NotificationIconIndex = "NotificationIconIndex";
	private static final String Key_NotificationCaption = "NotificationCaption";
	private static final String Key_NotificationText = "NotificationText";
	/**
	 * Used when a key was never written: the notification is on and shows the first icon.
	 */
	private static final boolean Default_OngoingNotificationEnabled = true;
	private static final int Default_NotificationIconIndex = 0;

	//********************************************************************* ongoing notification enabled
	public static void enableDisableOngoingNotification (Context context, boolean isOngoingNotificationEnabled)
	{
		PreferenceManager
			.getDefaultSharedPreferences (context)
			.edit ()
			.putBoolean (Key_OngoingNotificationEnabled, isOngoingNotificationEnabled)
			.apply ();
		// Applied at once, so changing the setting immediately posts or removes the notification.
		updateOngoingNotification (context);
	}
	public static boolean isOngoingNotificationEnabled (Context context)
	{
		return PreferenceManager
			.getDefaultSharedPreferences (context)
			.getBoolean (Key_OngoingNotificationEnabled, Default_OngoingNotificationEnabled);
	}

	//*************************************************************************** notification icon
	public static void setNotificationIconIndex (Context context, int notificationIconIndex)
	{
		// Negative indexes fall back to 0 and others wrap by the icon count; for example 7 is
		// stored as 2 and -3 as 0.
		if (notificationIconIndex < 0)
			notificationIconIndex = Default_NotificationIconIndex;
		else
			notificationIconIndex %= iconsRidForFlipper.length;
		PreferenceManager
			.getDefaultSharedPreferences (context)
			.edit ()
			.putInt (Key_NotificationIconIndex, notificationIconIndex)
			.apply ();
	}
	public static int getNotificationIconIndex (Context context)
	{
		return PreferenceManager
			.getDefaultSharedPreferences (context)
			.getInt (Key_NotificationIconIndex, Default_NotificationIconIndex);
	}

	//************************************************************************** notification text
	public static void setNotificationText (Context context, String caption, String text)
	{
		// Caption and text are written in one edit; no update is triggered, so
		// updateOngoingNotification must follow for them to appear.
		PreferenceManager
			.getDefaultSharedPreferences (context)
			.edit ()
			.putString (Key_NotificationCaption, caption)
			.putString (Key_NotificationText, text)
			.apply ();
	}
	public static String getNotificationCaption (Context context)
	{
		// An unset caption reads as the app name and unset text as the GodProtectsSerbs string,
		// both resolved on each call.
		return PreferenceManager
			.getDefaultSharedPreferences (context)
			.getString (Key_NotificationCaption, context.getResources ().getString (R.string.app_name));
	}
	public static String getNotificationText (Context context)
	{
		return PreferenceManager
			.getDefaultSharedPreferences (context)
			.getString (Key_NotificationText, context.getResources ().getString (R.string.GodProtectsSerbs));
	}

	//********************************************************************************* activity class
	private static Class <?> activityClass = null;
	/**
	 * Held statically for the process; while null the notification is posted with no tap intent.
	 */
	public static void setActivityClass (Class <?> whichActivityClass)
	{
		activityClass = whichActivityClass;
	}

	//********************************************************************** update ongoing notification
	public static void updateOngoingNotification (Context context)
	{
		boolean isOngoingNotificationEnabled = isOngoingNotificationEnabled (context);
		int notificationIconIndex = getNotificationIconIndex (context);
		// Normalized again by the same rule, so a stored value outside 0 to 4 still indexes inside
		// both arrays; for example a stored 12 reads as icon 2.
		if (notificationIconIndex < 0)
			notificationIconIndex = Default_NotificationIconIndex;
		else
			notificationIconIndex %= iconsRidForFlipper.length;
		int smallIconRid = smallIconsRid [notificationIconIndex];
		int bigIconRid = bigIconsRid [notificationIconIndex];
		String notificationCaption = getNotificationCaption (context);
		String notificationText = getNotificationText (context);
		if (isOngoingNotificationEnabled)
		{
			// A resource id of zero returns without posting or cancelling, so any notification
			// already shown stays as it is.
			if (smallIconRid == 0 || bigIconRid == 0)
				return;
			PendingIntent resultPendingIntent = null;
			if (activityClass != null)
			{
				Intent resultIntent = new Intent (context, activityClass);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create (context);
				// Adds the parent activities declared for activityClass, then the activity itself,
				// so Back from it passes through them; FLAG_UPDATE_CURRENT with request code 0
				// reuses one pending intent and refreshes its extras.
				stackBuilder.addParentStack (activityClass);
				stackBuilder.addNextIntent (resultIntent);
				resultPendingIntent = stackBuilder.getPendingIntent (0, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			// Both branches make the notification ongoing, so a swipe cannot dismiss it, with
			// timestamp 0 and low priority.
			NotificationCompat.Builder builder;
			// Before Lollipop the large icon is left out and no bitmap is decoded; otherwise both
			// branches set the same fields.
			if (SystemTools.isAndroidApiVersionBeforeLollipop ())
				builder = new NotificationCompat.Builder (context)
					.setContentIntent (resultPendingIntent)
					.setSmallIcon (smallIconRid)
					.setColor	(ContextCompat.getColor (context, R.color.transparent))
					.setContentTitle (notificationCaption)
					.setContentText (notificationText)
					.setOngoing (true)
					.setWhen (0)
					.setPriority (NotificationCompat.PRIORITY_LOW)
				;
			else
				builder = new NotificationCompat.Builder (context)
					.setContentIntent (resultPendingIntent)
					.setSmallIcon (smallIconRid)
					.setLargeIcon (BitmapFactory.decodeResource (context.getResources(), bigIconRid))
					.setColor	(ContextCompat.getColor (context, R.color.transparent))
					.setContentTitle (notificationCaption)
					.setContentText (notificationText)
					.setOngoing (true)
					.setWhen (0)
					.setPriority (NotificationCompat.PRIORITY_LOW)
				;
			NotificationManager notificationManager =
				(NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
			// cancelAll clears every notification this app posted, not only id 0, before the new
			// one is posted under id 0.
			notificationManager.cancelAll ();
			notificationManager.notify (0, builder.build ());
		}
		else
		{
			((NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE)).cancelAll ();
		}
	}
}
