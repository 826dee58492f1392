/*
 * Holds the wallpaper image lists and the stored wallpaper settings, sets the device wallpaper
 * from the stored index, and schedules periodic changes. The lists come in pairs chosen by API
 * level: a preview list that is returned publicly and a full-size list used only by setWallpaper.
 * The two lists of a pair have the same length and order, so one stored index selects the same
 * picture in both. setWallpaper reads the index, scales and crops the full-size image to the
 * target size, and hands it to WallpaperManager. Rotation uses a repeating alarm that fires
 * WallpaperAlarmReceiver, which starts WallpaperIntentService to pick a new index and call
 * setWallpaper.
 */
package com.telbelix.orthodoxwallpapers.wallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.telbelix.library.systemtools.SystemTools;
import com.telbelix.orthodoxwallpapers.R;

public class WallpaperTools {

    /**
     * Before Lollipop only this 18-picture subset is offered; each entry lines up by position with
     * wallpaperImagesRid_BeforeLollipop.
     */
    private static final int[] wallpaperImagesRidForFlipper_BeforeLollipop = new int[] {
            R.drawable.w2_212,
            R.drawable.w4_212,
            R.drawable.w10_212,
            R.drawable.w11_212,
            R.drawable.w13_212,
            R.drawable.w18_212,
            R.drawable.w19_212,
            R.drawable.w22_212,
            R.drawable.w23_212,
            R.drawable.w24_212,
            R.drawable.w26_212,
            R.drawable.w27_212,
            R.drawable.w28_212,
            R.drawable.w30_212,
            R.drawable.w31_212,
            R.drawable.w39_212,
            R.drawable.w46_212,
            R.drawable.w50_212
    };

    /**
     * Full-size counterparts of the list above, in the same order.
     */
    private static final int[] wallpaperImagesRid_BeforeLollipop = new int[] {
            R.drawable.w2_1220,
            R.drawable.w4_1220,
            R.drawable.w10_1220,
            R.drawable.w11_1220,
            R.drawable.w13_1220,
            R.drawable.w18_1220,
            R.drawable.w19_1220,
            R.drawable.w22_1220,
            R.drawable.w23_1220,
            R.drawable.w24_1220,
            R.drawable.w26_1220,
            R.drawable.w27_1220,
            R.drawable.w28_1220,
            R.drawable.w30_1220,
            R.drawable.w31_1220,
            R.drawable.w39_1220,
            R.drawable.w46_1220,
            R.drawable.w50_1220
    };

    /**
     * From Lollipop on, the full list of 49 pictures; each position must match the one in
     * wallpaperImagesRid_All.
     */
    private static final int[] wallpaperImagesRidForFlipper_All = new int[] {
            R.drawable.w1_120,
            R.drawable.w2_212,
            R.drawable.w3_120,
            R.drawable.w4_212,
            R.drawable.w5_120,
            R.drawable.w6_120,
            R.drawable.w7_120,
            R.drawable.w8_120,
            R.drawable.w9_120,
            R.drawable.w10_212,
            R.drawable.w11_212,
            R.drawable.w12_120,
            R.drawable.w13_212,
            R.drawable.w14_120,
            R.drawable.w15_120,
            R.drawable.w16_120,
            R.drawable.w17_120,
            R.drawable.w18_212,
            R.drawable.w19_212,
            R.drawable.w20_120,
            R.drawable.w21_120,
            R.drawable.w22_212,
            R.drawable.w23_212,
            R.drawable.w24_212,
            R.drawable.w25_120,
            R.drawable.w26_212,
            R.drawable.w27_212,
            R.drawable.w28_212,
            R.drawable.w29_120,
            R.drawable.w30_212,
            R.drawable.w31_212,
            R.drawable.w32_120,
            R.drawable.w33_120,
            R.drawable.w34_120,
            R.drawable.w35_120,
            R.drawable.w36_120,
            R.drawable.w37_120,
            R.drawable.w38_120,
            R.drawable.w39_212,
            R.drawable.w40_120,
            R.drawable.w41_120,
            R.drawable.w43_120,
            R.drawable.w44_120,
            R.drawable.w45_120,
            R.drawable.w46_212,
            R.drawable.w47_120,
            R.drawable.w48_120,
            R.drawable.w49_120,
            R.drawable.w50_212
    };

    /**
     * Full-size images for the full list, paired by position with the previews above.
     */
    private static final int[] wallpaperImagesRid_All = new int[] {
            R.drawable.w1_612,
            R.drawable.w2_1220,
            R.drawable.w3_612,
            R.drawable.w4_1220,
            R.drawable.w5_612,
            R.drawable.w6_612,
            R.drawable.w7_612,
            R.drawable.w8_612,
            R.drawable.w9_612,
            R.drawable.w10_1220,
            R.drawable.w11_1220,
            R.drawable.w12_612,
            R.drawable.w13_1220,
            R.drawable.w14_612,
            R.drawable.w15_612,
            R.drawable.w16_612,
            R.drawable.w17_612,
            R.drawable.w18_1220,
            R.drawable.w19_1220,
            R.drawable.w20_612,
            R.drawable.w21_612,
            R.drawable.w22_1220,
            R.drawable.w23_1220,
            R.drawable.w24_1220,
            R.drawable.w25_612,
            R.drawable.w26_1220,
            R.drawable.w27_1220,
            R.drawable.w28_1220,
            R.drawable.w29_612,
            R.drawable.w30_1220,
            R.drawable.w31_1220,
            R.drawable.w32_612,
            R.drawable.w33_612,
            R.drawable.w34_612,
            R.drawable.w35_612,
            R.drawable.w36_612,
            R.drawable.w37_612,
            R.drawable.w38_612,
            R.drawable.w39_1220,
            R.drawable.w40_612,
            R.drawable.w41_612,
            R.drawable.w43_612,
            R.drawable.w44_612,
            R.drawable.w45_612,
            R.drawable.w46_1220,
            R.drawable.w47_612,
            R.drawable.w48_612,
            R.drawable.w49_612,
            R.drawable.w50_1220
    };

    /**
     * Its length also gives getWallpaperCount and the modulus for stored indices, so it decides
     * which indices are valid.
     */
    public static int[] getWallpaperImagesRidForFlipper() {
        final int[] array =
                SystemTools.isAndroidApiVersionBeforeLollipop() ?
                        wallpaperImagesRidForFlipper_BeforeLollipop
                        :
                        wallpaperImagesRidForFlipper_All;
        return array;
    }

    /**
     * Private; setWallpaper indexes it only with a value already wrapped to the preview list's
     * length.
     */
    private static int[] getWallpaperImagesRid() {
        final int[] array =
                SystemTools.isAndroidApiVersionBeforeLollipop() ?
                        wallpaperImagesRid_BeforeLollipop
                        :
                        wallpaperImagesRid_All;
        return array;
    }

    /**
     * Preference key and default for the chosen picture; the default is the first picture.
     */
    private static final String Key_WallpaperImageIndex = "WallpaperImageIndex";
    private static final int Default_WallpaperImageIndex = 0;

    private static final String Key_WallpaperRotationEnabled = "WallpaperRotationEnabled";
    /**
     * Rotation stays off until it is turned on.
     */
    private static final boolean Default_WallpaperRotationEnabled = false;

    /**
     * Wraps into the current list before saving, e.g. 50 with 49 pictures stores 1, and a negative
     * value stores 0. It only saves the index; setWallpaper applies it.
     */
    public static void setWallpaperImageIndex(Context context, int imageIndex) {
        final int[] array = getWallpaperImagesRidForFlipper();
        if (imageIndex < 0)
            imageIndex = Default_WallpaperImageIndex;
        else
            imageIndex = imageIndex % array.length;
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(Key_WallpaperImageIndex, imageIndex)
                .apply();
    }

    /**
     * Only saves the flag; the alarm is changed by enableWallpaperRotation or
     * startWallpaperService.
     */
    public static void setWallpaperRotationEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(Key_WallpaperRotationEnabled, enabled)
                .apply();
    }

    /**
     * Returns the raw stored value, or 0 if none was saved; setWallpaper wraps it again before
     * indexing.
     */
    public static int getWallpaperImageIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Key_WallpaperImageIndex, Default_WallpaperImageIndex);
    }

    public static int getWallpaperCount() {
        return getWallpaperImagesRidForFlipper().length;
    }

    public static boolean isWallpaperRotationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(Key_WallpaperRotationEnabled, Default_WallpaperRotationEnabled);
    }

    /**
     * Decodes the full-size image for the stored index, scales it so it covers the target area,
     * and crops the center to exactly that size before setting it. Any failure, including an image
     * that does not decode, is printed and shown as a long error toast instead of being thrown.
     */
    public static void setWallpaper(Context context) {
        try {
            int imageIndex = getWallpaperImageIndex(context);

            final int[] flipperImagesRid = getWallpaperImagesRidForFlipper();
            if (imageIndex < 0)
                imageIndex = Default_WallpaperImageIndex;
            else
                imageIndex = imageIndex % flipperImagesRid.length;

            final int[] imagesRid = getWallpaperImagesRid();
            // The index was wrapped against the preview list, which works here only because each
            // full-size list has the same length as its preview list.
            int wallpaperRid = imagesRid[imageIndex];

            // decode in RGB_565 to keep memory use low
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), wallpaperRid, options);

            final WallpaperManager manager = WallpaperManager.getInstance(context);
            // By default the target is the size WallpaperManager asks for, which may be wider than
            // the screen.
            int dw = manager.getDesiredMinimumWidth();
            int dh = manager.getDesiredMinimumHeight();
            // A square image counts as landscape and keeps the desired size.
            final boolean portrait = sourceBitmap.getWidth() < sourceBitmap.getHeight();
            if (portrait) {
                // portrait image: fit it to the screen size instead of the desired wallpaper size
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
            }

            // scale wallpaper to fill the specified size, then crop it in center
            double scaleFactor = Math.max((double) dw / (double) sourceBitmap.getWidth(), (double) dh / (double) sourceBitmap.getHeight());
            // scaleFactor is the larger of the two ratios, so both sides reach the target. For
            // example, a 1000x800 image with a 1440x1280 target gives max(1.44, 1.6) = 1.6, which
            // scales to 1600x1280.
            int newImageWidth = (int) (sourceBitmap.getWidth() * scaleFactor);
            int newImageHeight = (int) (sourceBitmap.getHeight() * scaleFactor);
            // Truncation to int can leave a side one pixel short. Clamping keeps the crop
            // rectangle inside scaledBitmap.
            if (newImageWidth < dw) newImageWidth = dw;
            if (newImageHeight < dh) newImageHeight = dh;

            // Filtering is on for smoother scaling.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newImageWidth, newImageHeight, true);

            int scaledBitmapWidth = scaledBitmap.getWidth();
            int scaledBitmapHeight = scaledBitmap.getHeight();

            // createScaledBitmap can return the source itself when no resize is needed. Recycling
            // it then would destroy scaledBitmap.
            if (scaledBitmap != sourceBitmap && ! sourceBitmap.isRecycled())
                sourceBitmap.recycle();

            // Center crop offsets: in the 1600x1280 example with a 1440x1280 target, the crop
            // starts at x 80, y 0.
            final Bitmap croppedBitmap = Bitmap.createBitmap(
                    scaledBitmap,
                    (scaledBitmapWidth - dw) / 2,
                    (scaledBitmapHeight - dh) / 2,
                    dw,
                    dh);

            // createBitmap can return scaledBitmap itself when the crop covers the whole bitmap, so
            // only recycle it if it differs.
            if (croppedBitmap != scaledBitmap && ! scaledBitmap.isRecycled())
                scaledBitmap.recycle();

            // Replaces the system wallpaper with the cropped image.
            manager.setBitmap(croppedBitmap);

            // The local bitmap is freed once it has been handed to the wallpaper manager.
            if (! croppedBitmap.isRecycled())
                croppedBitmap.recycle();
        }
        catch (Exception e) {
            e.printStackTrace();
            final String message = context.getResources().getString(R.string.error);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Roughly fifteen minutes; an inexact alarm may be delayed or batched.
     */
    private static final long RotationPeriod = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Brings the alarm in line with the stored flag: it schedules the alarm when rotation is on
     * and cancels it otherwise.
     */
    public static void startWallpaperService(Context context) {
        if (isWallpaperRotationEnabled(context))
            enableWallpaperRotation(context, true);
        else
            enableWallpaperRotation(context, false);
    }

    /**
     * Builds the same broadcast PendingIntent each time (request code 0, same receiver), so cancel
     * matches the one used for scheduling, and rescheduling replaces it. When enabled, the alarm
     * first fires about a second from now and then repeats; RTC alarms do not wake a sleeping
     * device. This does not save the flag.
     */
    public static void enableWallpaperRotation(Context context, boolean enable) {
        Intent intent = new Intent(context.getApplicationContext(), WallpaperAlarmReceiver.class);
        if (intent == null)
            return;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null)
            return;
        final AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null)
            return;
        if (enable)
            manager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000, RotationPeriod, pendingIntent);
        else
            manager.cancel(pendingIntent);
    }

}
