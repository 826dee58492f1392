/*
 * Runs a daydream screensaver that shows one chosen icon over a fixed background and keeps
 * switching it between a shrink and a grow animation until dreaming stops. The icon choice is an
 * index kept in default shared preferences: the static setter wraps it before saving, and
 * onAttachedToWindow reads it and wraps it again before picking from screensaverImagesRid.
 * onDreamingStarted clears the ended flag and starts the first phase, and each phase's end
 * listener starts the next one while ended is false. A static helper opens the system screen for
 * choosing a daydream.
 */
package com.telbelix.orthodoxwallpapers.screensaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.telbelix.library.systemtools.SystemTools;
import com.telbelix.orthodoxwallpapers.R;

public class ScreensaverService extends DreamService {

    private static final int ScreensaverBackgroundImageRid = R.drawable.screensaver_background;
    /**
     * Selectable icons; a stored index is a position in this array, so reordering or removing
     * entries changes which icon a saved choice shows.
     */
    public static final int[] screensaverImagesRid = new int[] {
            R.drawable.icon_3_212,
            R.drawable.icon_4_212,
            R.drawable.icon_5_212,
            R.drawable.icon_6_212,
            R.drawable.icon_7_212,
            R.drawable.icon_8_212,
            R.drawable.icon_9_212
    };

    private static final String Key_ScreensaverImageIndex = "ScreensaverImageIndex";
    private static final int Default_ScreensaverImageIndex = 0;

    private static final TimeInterpolator sInterpolator = new LinearInterpolator();

    /**
     * Animator of the current phase, set by startAnimation and cancelled when dreaming stops.
     */
    private ViewPropertyAnimator mAnimator;

    /**
     * Selects the phase startAnimation runs next: true shrinks, false grows, so the first phase
     * shrinks.
     */
    private boolean odd = true;
    private boolean ended = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Not interactive, so a touch ends the dream; not fullscreen, and the screen stays dim
        // rather than bright.
        setInteractive(false);
        setFullscreen(false);
        setScreenBright(false);

        setContentView(R.layout.service_screensaver);

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        int imageIndex = getScreensaverImageIndex(this);
        // Wraps an out-of-range stored value, e.g. 9 with seven icons becomes 2; a negative value
        // falls back to the first icon.
        if (imageIndex >= 0)
            imageIndex = imageIndex % screensaverImagesRid.length;
        else
            imageIndex = Default_ScreensaverImageIndex;
        imageView.setImageResource(screensaverImagesRid[imageIndex]);

        final View backgroundView = findViewById(R.id.backgroundView);
        backgroundView.setBackgroundResource(ScreensaverBackgroundImageRid);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        // Reset because the same service can start dreaming again after a stop.
        ended = false;
        startAnimation();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();
        ended = true;
        // ended must be set before this, since cancelling also reports onAnimationEnd, which would
        // otherwise start another phase.
        mAnimator.cancel();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void startAnimation() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // Scale targets are absolute, so each phase starts from where the last one stopped: the
        // shrink goes to 0.1 wide by 0.2 high over ten seconds, and the grow goes back out to 1.5
        // over thirteen seconds, each after a half-second pause.
        if (odd) {
            mAnimator = imageView.animate()
                    .scaleX(.1f).scaleY(.2f)
                    .setDuration(10000)
                    .setStartDelay(500)
                    .setListener(mAnimListener)
                    .setInterpolator(sInterpolator);
        }
        else {
            mAnimator = imageView.animate()
                    .scaleX(1.5f).scaleY(1.5f)
                    .setDuration(13000)
                    .setStartDelay(500)
                    .setListener(mAnimListener)
                    .setInterpolator(sInterpolator);
        }
        // Flipped before start so that the next call, made from the end listener, runs the other
        // phase.
        odd = !odd;

        mAnimator.start();
    }

    /**
     * Closes the loop: when a phase ends, the next one starts unless dreaming has stopped.
     */
    private final Animator.AnimatorListener mAnimListener
            = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!ended) {
                startAnimation();
            }
        }
    };

    /**
     * A negative input stores 0, and a larger one is wrapped, e.g. 10 stores 3.
     */
    public static void setScreensaverImageIndex(Context context,
                                                int imageIndex) {
        if (imageIndex < 0)
            imageIndex = Default_ScreensaverImageIndex;
        else
            imageIndex = imageIndex % screensaverImagesRid.length;
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(Key_ScreensaverImageIndex, imageIndex)
                .apply();
    }

    public static int getScreensaverImageIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Key_ScreensaverImageIndex, Default_ScreensaverImageIndex);
    }

    /**
     * Before KitKat the general display settings screen opens, and from KitKat on the daydream
     * settings screen. Any failure to start it is printed and reported with a long error toast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void openDaydreamSettings(Context context) {
        try {
            final Intent intent =
                    SystemTools.isAndroidApiVersionBeforeKitKat() ?
                            new Intent(Settings.ACTION_DISPLAY_SETTINGS)
                            :
                            new Intent(Settings.ACTION_DREAM_SETTINGS);

            context.startActivity(intent);
        }
        catch(Exception e) {
            e.printStackTrace();
            final String message = context.getResources().getString(R.string.error);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
