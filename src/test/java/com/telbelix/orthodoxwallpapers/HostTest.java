/*
 * Drives the app's background entry points through Robolectric. A boot broadcast reposts the saved
 * notification and, when rotation is switched on, sets the rotation alarm. The alarm's intent
 * starts WallpaperIntentService. ScreensaverService is bound and attached as the system dream
 * manager would do it. Each test saves settings through NotificationTools, WallpaperTools or
 * ScreensaverService first, then triggers the entry point and reads the results back from the
 * shadow notification, alarm and wallpaper managers via Launch.
 */
package com.telbelix.orthodoxwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.widget.ImageView;

import com.telbelix.orthodoxwallpapers.notification.NotificationTools;
import com.telbelix.orthodoxwallpapers.screensaver.ScreensaverService;
import com.telbelix.orthodoxwallpapers.wallpaper.WallpaperIntentService;
import com.telbelix.orthodoxwallpapers.wallpaper.WallpaperTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/**
 * The parts that the host starts: the boot receiver, the rotation alarm with its receiver and service, and the daydream.
 */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<Notification> notifications() {
        return Launch.notifications(context);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The broadcast reaches its receiver through the main looper, so the receiver runs only once
     * the looper is drained.
     */
    private void bootCompleted() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootPostsTheSavedNotificationAndSetsTheRotationAlarmWhenEnabled() throws Exception {
        // Rotation is off by default, so boot posts the notification with icon index 1 (icon_2_64)
        // and sets no alarm.
        NotificationTools.setNotificationIconIndex(context, 1);
        bootCompleted();
        assertEquals(R.drawable.icon_2_64, notifications().get(0).getSmallIcon().getResId());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Index 7 is stored wrapped to 2, the third icon, which is why icon_3_64 is expected
        // below.
        NotificationTools.setNotificationIconIndex(context, 7);
        NotificationTools.setNotificationText(context, "Caption", "Text");
        WallpaperTools.setWallpaperRotationEnabled(context, true);
        // Taken before the boot so the first trigger can be checked as about one second later,
        // within a one-second tolerance.
        long now = System.currentTimeMillis();
        bootCompleted();
        // The second boot replaces the earlier notification rather than adding another.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(R.drawable.icon_3_64, notification.getSmallIcon().getResId());
        assertEquals("Caption", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A repeating wall-clock alarm every fifteen minutes, first firing about a second after
        // boot.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 1000)) < 1000);
    }

    @Test
    public void rotationAlarmInstallsARandomWallpaperThroughItsService() throws Exception {
        // enableWallpaperRotation sets the alarm at once, without waiting for a boot.
        WallpaperTools.enableWallpaperRotation(context, true);
        // Firing the alarm's PendingIntent only records the service start, so the service is then
        // built and started by hand with that recorded intent.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WallpaperIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WallpaperIntentService.class, started).create().startCommand(0, 1);

        // Installation happens on a background thread, so the bitmap is polled for.
        Bitmap wallpaper = Launch.installedWallpaper(context);
        int index = WallpaperTools.getWallpaperImageIndex(context);
        assertTrue(index >= 0 && index < WallpaperTools.getWallpaperCount());
        Resources resources = context.getResources();
        // The flipper holds preview drawables. The installed source is the full-size drawable
        // whose name swaps "_212" for "_1220" or "_120" for "_612".
        String shown = resources.getResourceEntryName(WallpaperTools.getWallpaperImagesRidForFlipper()[index]);
        String full = shown.replace("_212", "_1220").replace("_120", "_612");
        assertEquals(resources.getIdentifier(full, "drawable", context.getPackageName()), Launch.sourceResId(wallpaper));
        // The installed bitmap is scaled and cropped to exactly the display's size.
        assertEquals(resources.getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(resources.getDisplayMetrics().heightPixels, wallpaper.getHeight());
    }

    @Test
    public void daydreamShowsTheChosenImageAndScalesItUntilDreamingStops() throws Exception {
        // Index 9 wraps to 2 among the seven screensaver images.
        ScreensaverService.setScreensaverImageIndex(context, 9);
        // A paused choreographer posts frames through the main looper, so the scale animation
        // advances only as the clock is idled forward.
        ShadowChoreographer.setPaused(true);
        ScreensaverService service = Robolectric.buildService(ScreensaverService.class).create().get();
        // The system's dream manager starts a DreamActivity that hosts the dream's window.
        Intent[] dreamActivity = new Intent[1];
        // The service's dream manager is swapped for a proxy. It records the DreamActivity intent
        // passed to startDreamActivity and returns null for every call.
        ReflectionHelpers.setField(service, "mDreamManager", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity"))
                        dreamActivity[0] = (Intent) args[0];
                    return null;
                }));
        // Binds and attaches the service the way the system does, with a new window token and a
        // callback that ignores the result.
        IDreamService dream = IDreamService.Stub.asInterface(service.onBind(new Intent(DreamService.SERVICE_INTERFACE)));
        dream.attach(new Binder(), false, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        // Draining lets the work posted by attach run, which is when startDreamActivity is called.
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the recorded DreamActivity gives the dream its window, which the views read
        // below live in.
        Robolectric.buildActivity(DreamActivity.class, dreamActivity[0]).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ImageView image = (ImageView) service.findViewById(R.id.imageView);
        View background = service.findViewById(R.id.backgroundView);
        // The image comes from the saved screensaver index and the background from a fixed
        // drawable.
        assertEquals(R.drawable.icon_5_212, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.screensaver_background, shadowOf(background.getBackground()).getCreatedFromResId());

        // X and Y scale on different schedules. Twelve seconds in they stand at 0.1 and 0.2, and
        // fifteen seconds later both are at 1.5.
        dreamFor(12);
        assertEquals(0.1f, image.getScaleX(), 0.001f);
        assertEquals(0.2f, image.getScaleY(), 0.001f);
        dreamFor(15);
        assertEquals(1.5f, image.getScaleX(), 0.001f);
        assertEquals(1.5f, image.getScaleY(), 0.001f);

        // After detach, fourteen more seconds leave the scale at 1.5, so the animation stops with
        // the dream.
        dream.detach();
        dreamFor(14);
        assertEquals(1.5f, image.getScaleX(), 0.001f);
    }

    /** Frames only come while the clock moves on in small steps. */
    private static void dreamFor(int seconds) {
        for (int i = 0; i < seconds; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void storedIndicesWrapAndTheNotificationAndAlarmFollowTheirSwitches() {
        // Over-large indices wrap modulo the item count and negative ones become 0. For example,
        // 12 mod 5 icons = 2, 52 mod 49 wallpapers = 3, and 15 mod 7 screensaver images = 1.
        NotificationTools.setNotificationIconIndex(context, 12);
        assertEquals(2, NotificationTools.getNotificationIconIndex(context));
        NotificationTools.setNotificationIconIndex(context, -1);
        assertEquals(0, NotificationTools.getNotificationIconIndex(context));
        WallpaperTools.setWallpaperImageIndex(context, 52);
        assertEquals(3, WallpaperTools.getWallpaperImageIndex(context));
        WallpaperTools.setWallpaperImageIndex(context, -2);
        assertEquals(0, WallpaperTools.getWallpaperImageIndex(context));
        ScreensaverService.setScreensaverImageIndex(context, 15);
        assertEquals(1, ScreensaverService.getScreensaverImageIndex(context));
        ScreensaverService.setScreensaverImageIndex(context, -4);
        assertEquals(0, ScreensaverService.getScreensaverImageIndex(context));

        // Turning the notification off cancels it. Turning it on posts it again with the stored
        // index, which is 0 after the -1 above, hence icon_1_64.
        NotificationTools.enableDisableOngoingNotification(context, false);
        assertTrue(notifications().isEmpty());
        NotificationTools.enableDisableOngoingNotification(context, true);
        assertEquals(R.drawable.icon_1_64, notifications().get(0).getSmallIcon().getResId());

        // Enabling rotation sets exactly one alarm and disabling it cancels that alarm.
        WallpaperTools.enableWallpaperRotation(context, true);
        assertEquals(1, alarms().getScheduledAlarms().size());
        WallpaperTools.enableWallpaperRotation(context, false);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
