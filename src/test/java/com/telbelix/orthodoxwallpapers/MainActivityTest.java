/*
 * Exercises MainActivity's five panes under Robolectric. Each button in a pane-button row opens
 * its pane and hides the other rows. Each pane's controls save a setting, post or cancel the
 * notification, install a wallpaper or start another activity. Parallel arrays map a pane index
 * from 0 to 4 to its pane, row and button. Helpers click, swipe and drain the main looper so that
 * posted work finishes before the assertions, and each test starts from a fresh, fully launched
 * activity.
 */
package com.telbelix.orthodoxwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.telbelix.orthodoxwallpapers.notification.NotificationTools;
import com.telbelix.orthodoxwallpapers.screensaver.ScreensaverService;
import com.telbelix.orthodoxwallpapers.wallpaper.WallpaperTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i in all three arrays names the same pane: BUTTONS[i] sits in row PANE_BUTTONS[i] and
     * opens PANES[i].
     */
    private static final int[] PANES = {R.id.pane1, R.id.pane2, R.id.pane3, R.id.pane4, R.id.pane5};
    private static final int[] PANE_BUTTONS = {R.id.paneButton1, R.id.paneButton2, R.id.paneButton3, R.id.paneButton4, R.id.paneButton5};
    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Launch.mainActivity();
    }

    private View pane(int i) {
        return activity.findViewById(PANES[i]);
    }

    /**
     * Drains the main looper after the click so any work it posts has run.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickIn(int pane, int id) {
        click(pane(pane).findViewById(id));
    }

    private AdapterViewFlipper flipper(int pane) {
        return (AdapterViewFlipper) pane(pane).findViewById(R.id.flipperView);
    }

    /**
     * Feeds a down event, five moves and an up event at y = 200 over 60 ms straight to the
     * activity's onTouchEvent. A right-to-left swipe (250 to 50) shows the next flipper page and a
     * left-to-right one the previous page.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 5; i++)
            activity.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private List<Notification> notifications() {
        return Launch.notifications(activity);
    }

    @Test
    public void mainScreenShowsFiveLabelledButtonsAndBuildsTheHiddenPanes() {
        String[] labels = {"Notification icon", "Wallpaper", "Screensaver", "Language", "About"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((Button) activity.findViewById(BUTTONS[i])).getText().toString());
            assertEquals(View.GONE, pane(i).getVisibility());
        }
        // Flipper sizes: five notification icons, 49 wallpapers and seven screensaver images.
        assertEquals(5, flipper(0).getAdapter().getCount());
        assertEquals(49, flipper(1).getAdapter().getCount());
        assertEquals(7, flipper(2).getAdapter().getCount());
        assertEquals("Version 1.0 for Android", ((TextView) pane(4).findViewById(R.id.aboutTxt2)).getText().toString());
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void paneButtonsAndBackWorkAsSoonAsTheScreenIsCreated() {
        // Only create() runs here, so the buttons and back must already work before the activity
        // is started or resumed.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.findViewById(R.id.button3).performClick();
        assertEquals(View.VISIBLE, pane(2).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, pane(2).getVisibility());
    }

    @Test
    public void paneButtonsCloseAndBackOpenAndClosePanesAndFlingsFlip() {
        // Opening a pane hides every other pane-button row and keeps its own.
        click(activity.findViewById(R.id.button2));
        assertEquals(View.VISIBLE, pane(1).getVisibility());
        for (int i = 0; i < 5; i++)
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, activity.findViewById(PANE_BUTTONS[i]).getVisibility());
        // From page 0 a leftward swipe goes to 1. Two rightward swipes go back to 0 and then wrap
        // to the last page, 48.
        swipe(250, 50);
        assertEquals(1, flipper(1).getDisplayedChild());
        swipe(50, 250);
        swipe(50, 250);
        assertEquals(48, flipper(1).getDisplayedChild());

        // Pressing the open pane's button again closes it and shows all rows.
        click(activity.findViewById(R.id.button2));
        assertEquals(View.GONE, pane(1).getVisibility());
        for (int id : PANE_BUTTONS)
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

        click(activity.findViewById(R.id.button1));
        clickIn(0, R.id.closeBtn);
        assertEquals(View.GONE, pane(0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paneButton5).getVisibility());

        // With the language pane open, back closes the pane first, and only a second back finishes
        // the activity.
        click(activity.findViewById(R.id.button4));
        swipe(250, 50);
        activity.onBackPressed();
        assertEquals(View.GONE, pane(3).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationIconPaneSetsTheIconAndItsSwitchTurnsTheNotificationOffAndOn() throws Exception {
        click(activity.findViewById(R.id.button1));
        // Starting from icon 0, previous wraps to 4, previous goes to 3, next to 4 and previous to
        // 3. Set therefore stores 3 and closes the pane.
        clickIn(0, R.id.previousBtn);
        clickIn(0, R.id.previousBtn);
        clickIn(0, R.id.nextBtn);
        clickIn(0, R.id.previousBtn);
        clickIn(0, R.id.setBtn);

        assertEquals(3, NotificationTools.getNotificationIconIndex(activity));
        assertEquals(View.GONE, pane(0).getVisibility());
        // Exactly one notification shows the fourth icon in both sizes: the small icon is the 64
        // drawable and the large one a bitmap decoded from the 212 drawable.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(R.drawable.icon_4_64, notification.getSmallIcon().getResId());
        assertEquals(R.drawable.icon_4_212, Launch.sourceResId(notification.getLargeIcon().getBitmap()));
        assertEquals("Orthodox Wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("God protects the Serbs", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification is ongoing, and tapping it opens MainActivity.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Switch onOff = (Switch) pane(0).findViewById(R.id.switchView);
        // The switch cancels the notification and clears its flag; switching back reposts it with
        // the stored icon.
        click(onOff);
        assertFalse(NotificationTools.isOngoingNotificationEnabled(activity));
        assertTrue(notifications().isEmpty());
        click(onOff);
        assertTrue(NotificationTools.isOngoingNotificationEnabled(activity));
        assertEquals(R.drawable.icon_4_64, notifications().get(0).getSmallIcon().getResId());

        // updateOngoingNotification picks up a newly stored index at once, for both the small and
        // the large icon.
        for (int i = 0; i < 2; i++) {
            NotificationTools.setNotificationIconIndex(activity, i);
            NotificationTools.updateOngoingNotification(activity);
            notification = notifications().get(0);
            assertEquals(i == 0 ? R.drawable.icon_1_64 : R.drawable.icon_2_64, notification.getSmallIcon().getResId());
            assertEquals(i == 0 ? R.drawable.icon_1_212 : R.drawable.icon_2_212, Launch.sourceResId(notification.getLargeIcon().getBitmap()));
        }
    }

    @Test
    public void wallpaperPaneInstallsTheShownWallpaperFittedToTheScreen() throws Exception {
        click(activity.findViewById(R.id.button2));
        // Previous from page 0 wraps to the last wallpaper, 48, whose full-size drawable is
        // w50_1220.
        clickIn(1, R.id.previousBtn);
        clickIn(1, R.id.setBtn);
        assertEquals(View.GONE, pane(1).getVisibility());

        // Installation runs on a background thread, so the bitmap is polled for.
        Bitmap wallpaper = Launch.installedWallpaper(activity);
        assertEquals(48, WallpaperTools.getWallpaperImageIndex(activity));
        // The wallpaper is scaled and cropped to the display size.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(R.drawable.w50_1220, Launch.sourceResId(wallpaper));
    }

    @Test
    public void wallpaperRotationSwitchSaysSoonAndStaysOff() {
        click(activity.findViewById(R.id.button2));
        Switch rotation = (Switch) pane(1).findViewById(R.id.switchView);
        // The rotation switch only shows "Soon". It stays unchecked and becomes disabled, its
        // label gains "(Soon)", and no rotation flag or alarm is set.
        click(rotation);
        assertEquals("Soon", ShadowToast.getTextOfLatestToast());
        assertFalse(rotation.isChecked());
        assertFalse(rotation.isEnabled());
        assertEquals("Wallpaper rotation (Soon)", ((TextView) pane(1).findViewById(R.id.switchLabel)).getText().toString());
        assertFalse(WallpaperTools.isWallpaperRotationEnabled(activity));
        assertTrue(shadowOf((android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void screensaverPaneStoresTheShownImageAndOpensDaydreamSettings() {
        click(activity.findViewById(R.id.button3));
        // Two presses of next from image 0 store index 2; Set then opens the system daydream
        // settings and closes the pane.
        clickIn(2, R.id.nextBtn);
        clickIn(2, R.id.nextBtn);
        clickIn(2, R.id.setBtn);
        assertEquals(2, ScreensaverService.getScreensaverImageIndex(activity));
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, pane(2).getVisibility());
    }

    @Test
    public void aboutPaneRatesAndShares() {
        String store = "https://play.google.com/store/apps/details?id=com.telbelix.orthodoxwallpapers";
        click(activity.findViewById(R.id.button5));
        // Rate opens the app's store page with ACTION_VIEW.
        clickIn(4, R.id.rateBtn);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        // Share wraps an ACTION_SEND in a chooser whose text is the app name, a newline and the
        // store address.
        clickIn(4, R.id.shareBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Orthodox Wallpapers", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Orthodox Wallpapers\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
