package com.telbelix.orthodoxwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Launches MainActivity as the host does and lets the work that it posts, delayed or not, run.
 */
public class Launch {

    public static MainActivity mainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }
}
