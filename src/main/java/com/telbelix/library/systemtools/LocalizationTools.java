/*
 * Reads the device's language code from the resource configuration and the SIM and network country
 * codes from TelephonyManager, returning null for a null context or missing service.
 */
package com.telbelix.library.systemtools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class LocalizationTools {

    // interaction
    @TargetApi(Build.VERSION_CODES.N)
    public static String getPhoneLanguage(Context context) {

        if(context == null) {

            Log.e("SystemTools", "Invalid argument");
            return null;
        }

        Locale locale = null;
        // Before Nougat the single deprecated locale field is used; from Nougat the first entry of
        // the locale list, the top user preference.
        if( SystemTools.isAndroidApiVersionBeforeNougat() ) {

            locale = context.getResources().getConfiguration().locale;
        } else {

            locale = context.getResources().getConfiguration().getLocales().get(0);
        }

        // Returns the language part only, e.g. en for an English US locale.
        return locale.getLanguage();
    }

    public static String getPhoneCountry(Context context) {

        if(context == null) {

            Log.e("SystemTools", "Invalid argument");
            return null;
        }

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager == null) {

            return null;
        }

        // TelephonyManager gives a lowercase ISO country code here, which may be empty when no SIM
        // is present.
        return manager.getSimCountryIso();
    }

    public static String getOperatorCountry(Context context) {

        if(context == null) {

            Log.e("SystemTools", "Invalid argument");
            return null;
        }

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager == null) {

            return null;
        }

        return manager.getNetworkCountryIso();
    }
}
