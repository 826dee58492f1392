/*
 * Wraps API-level checks against Build.VERSION.SDK_INT, runs tasks on a new thread or posts them
 * to the main looper, and produces a random non-negative int.
 */
package com.telbelix.library.systemtools;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;

public class SystemTools {

    // interaction
    private static int getAndroidApiVersion() {

        return Build.VERSION.SDK_INT;
    }

    public static boolean isAndroidApiVersionBeforeKitKat() {

        return getAndroidApiVersion() < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroidApiVersionBeforeLollipop() {

        return getAndroidApiVersion() < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroidApiVersionBeforeMarshmallow() {

        return getAndroidApiVersion() < Build.VERSION_CODES.M;
    }

    public static boolean isAndroidApiVersionBeforeNougat() {

        return getAndroidApiVersion() < Build.VERSION_CODES.N;
    }

    public static void executeInBackground(Runnable operation) {

        if(operation == null) {

            Log.e("SystemTools", "Invalid argument");
            return;
        }

        // Each call starts a separate thread whose reference is not kept, so callers cannot join
        // or interrupt it.
        Thread thread = new Thread( operation );
        thread.start();
    }

    public static void executeDelayedOnUIThread(Runnable operation, long milliSec) {

        if(operation == null || milliSec < 0) {

            Log.e("SystemTools", "Invalid argument");
            return;
        }

        Handler mainHandler = new Handler( Looper.getMainLooper() );
        // A negative delay is rejected above; zero posts the task for the next pass of the main
        // loop.
        mainHandler.postDelayed(operation, milliSec);
    }

    public static void executeOnUIThread(Runnable operation) {

        if(operation == null) {

            Log.e("SystemTools", "Invalid argument");
            return;
        }

        Handler mainHandler = new Handler( Looper.getMainLooper() );
        // Posting always defers the task, even when called on the main thread.
        mainHandler.post(operation);
    }

    public static int getRandomPositiveInt() {

        Random r = new Random();
        // The result ranges from 0 to Integer.MAX_VALUE, e.g. -5 becomes 4 and -1 becomes 0, so
        // zero can come out.
        int number = r.nextInt();

        if(number < 0) {

            // -(number + 1) maps the minimum integer, whose negation overflows, to the maximum.
            number = -(number + 1);
        }

        return number;
    }
}
