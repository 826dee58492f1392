/*
 * Checks the thread helpers in SystemTools and the locale and telephony readers in
 * LocalizationTools under Robolectric. There the main looper runs posted work only when the test
 * idles it, so timing is controlled step by step.
 */
package com.telbelix.library.systemtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemToolsTest {

    @Test
    public void workRunsOnTheUiThreadNowOrAfterItsDelayAndANegativeDelayIsRefused() throws Exception {
        List<String> ran = new ArrayList<>();
        // Even the immediate call posts its work: nothing has run right after these three calls,
        // so none of them runs inline.
        SystemTools.executeOnUIThread(() -> ran.add("now on " + Thread.currentThread().getName()));
        SystemTools.executeDelayedOnUIThread(() -> ran.add("delayed"), 1000);
        SystemTools.executeDelayedOnUIThread(() -> ran.add("negative"), -1);
        assertTrue(ran.isEmpty());

        // 999 ms is one short of the 1000 ms delay, so only the immediate work has run, and it ran
        // on the main looper's thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(List.of("now on " + Looper.getMainLooper().getThread().getName()), ran);
        // After an hour exactly two have run, so work given a -1 delay is never scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(2, ran.size());
        assertEquals("delayed", ran.get(1));

        Thread[] worker = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        // Background work runs on a thread other than the caller's; the latch waits up to five
        // seconds for it.
        SystemTools.executeInBackground(() -> { worker[0] = Thread.currentThread(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), worker[0]);
    }

    @Test
    public void localizationToolsReadThePhonesLanguageAndTheSimsAndNetworksCountry() {
        Context context = RuntimeEnvironment.getApplication();
        // Switching the qualifiers changes the configuration locale that getPhoneLanguage reads.
        RuntimeEnvironment.setQualifiers("sr-rRS");
        assertEquals("sr", LocalizationTools.getPhoneLanguage(context));

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM and network countries are given different values to show that each getter reads
        // its own source.
        shadowOf(telephony).setSimCountryIso("rs");
        shadowOf(telephony).setNetworkCountryIso("ba");
        assertEquals("rs", LocalizationTools.getPhoneCountry(context));
        assertEquals("ba", LocalizationTools.getOperatorCountry(context));

        // A null context yields null from each reader rather than an exception.
        assertNull(LocalizationTools.getPhoneLanguage(null));
        assertNull(LocalizationTools.getPhoneCountry(null));
        assertNull(LocalizationTools.getOperatorCountry(null));
    }
}
