/*
 * Loads the supported languages once from three parallel string-array resources into a shared
 * static array and stores a preferred language code in the default SharedPreferences. Static
 * helpers call getInstance first so the array is filled before findLanguage reads it. A choice
 * saved by savePreferedLanguage or changeToLanguage is later read by onActivityCreateSetLanguage,
 * which applies the matching locale to a context's resources, or the default locale when nothing
 * usable is stored.
 */
package com.telbelix.library.languagetools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telbelix.library.systemtools.LocalizationTools;

import java.util.Locale;

public class LanguageTools {

    // singleton
    private static LanguageTools    instance = null;

    /**
     * Preference key holding the chosen language's code; an empty value means no choice.
     */
    private static final String     Key_languageStringCode = "LanguageTools_languageStringCode";

    // properties
    private static Language[] languages = null;

    // construction
    private LanguageTools(Context context) {

        if (context == null) {

            Log.e("LanguageTools", "Invalid argument");
            return;
        }

        initializeMe( context );
    }

    public static LanguageTools getInstance(Context context) {

        if (context == null) {

            Log.e("LanguageTools", "Invalid argument");
            return null;
        }

        if (instance == null) {

            instance = new LanguageTools( context );
        }

        return instance;
    }

    private void initializeMe( Context context ) {

        if(context == null) {

            Log.e("LanguageTools", "Invalid argument");
            return;
        }



        //
        // reading data from xml file
        //
        String[] languagesNameEng = context.getResources().getStringArray(R.array.languageNameEng);
        String[] languagesNameOrig = context.getResources().getStringArray(R.array.languageNameOrig);
        String[] languagesStringCode = context.getResources().getStringArray(R.array.languageStringCode);

        int availableLanguagesCount = languagesNameEng.length;
        if(
            languagesNameEng.length != languagesNameOrig.length  ||
            languagesNameEng.length != languagesStringCode.length
        ) {

            Log.e("LanguageTools", "Invalid data read from DB/XML but we can continue");
            // Entries are paired by index, so on a length mismatch only the common prefix is used,
            // e.g. arrays of 10, 10 and 9 give 9 languages.
            availableLanguagesCount = Math.min( Math.min(languagesNameEng.length, languagesNameOrig.length), languagesStringCode.length);
        }



        //
        // reading available software languages
        //
        languages = new Language[availableLanguagesCount];
        for( int i = 0; i < availableLanguagesCount; ++ i ) {

            languages[i] = new Language( languagesNameEng[i], languagesNameOrig[i], languagesStringCode[i] );
        }
    }

    // getters
    public Language[] getLanguages() {

        return languages;
    }

    // interaction
    @Nullable
    public static String getPhoneLanguageCode(Context context) {

        return LocalizationTools.getPhoneLanguage(context);
    }

    @Nullable
    public static Language getPhoneLanguage(Context context) {

        String languageCode = LocalizationTools.getPhoneLanguage(context);
        if(languageCode == null) {

            return null;
        }

        return LanguageTools.getInstance(context).findLanguage(languageCode);
    }

    public Language findLanguage(String languageStrCode) {

        Language res = null;

        // Linear search ignoring case, returning the first match or null; an empty code finds only
        // an entry whose code is empty.
        for( Language language : languages ) {

            if( language.getStringCode().equalsIgnoreCase( languageStrCode ) ) {

                res = language;
                break;
            }
        }

        return res;
    }

    public static boolean isPreferedLanguageSet(Context context) {

        LanguageTools.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (context);
        // A missing key reads as the empty code, the same value backToSystemLanguage writes, so
        // both count as unset.
        String languageCode = prefs.getString(Key_languageStringCode, Language.EmptyLanguageStringCode() );

        return !languageCode.equals(Language.EmptyLanguageStringCode());
    }

    public static Language getPreferedLanguage(Context context) {

        LanguageTools.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (context);
        String languageCode = prefs.getString(Key_languageStringCode, Language.EmptyLanguageStringCode() );

        // Null when the stored code is unset or not among the supported languages, unless a
        // resource entry has an empty code.
        return LanguageTools.getInstance(context).findLanguage(languageCode);
    }

    public static void savePreferedLanguage(Context context, Language selectedLanguage) {

        LanguageTools.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new code.
        prefs.edit().putString(Key_languageStringCode, selectedLanguage.getStringCode() ).apply();
    }

    public static void backToSystemLanguage(Context context) {

        LanguageTools.getInstance(context);

        LanguageTools.savePreferedLanguage(context, Language.EmptyLanguage());
    }

    public static void changeToLanguage( Activity activity, Language selectedLanguage ) {

        LanguageTools.getInstance(activity);

        LanguageTools.savePreferedLanguage(activity, selectedLanguage);
        // Restarting the same activity class makes its onCreate run again with the newly saved
        // code.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    @SuppressWarnings("deprecation")
    public static void onActivityCreateSetLanguage(Context context)
    {
        LanguageTools.getInstance(context);

        Locale locale;
        Language language = LanguageTools.getPreferedLanguage(context);
        // A missing or empty preference falls back to the default locale; otherwise the stored
        // code becomes the locale language, e.g. de.
        if(language == null || language.isEmpty()) {

            locale = Locale.getDefault();
        } else {

            locale = new Locale( language.getStringCode().toLowerCase() );
        }



        //
        // applying locale to resources
        //
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        config.locale = locale;

        // Changes the configuration of this context's resources, so only resources looked up after
        // this call use the new locale.
        resources.updateConfiguration(config, dm);
    }

    public static boolean stringIsRTL(String stringToCheck) {

        boolean res = false;

        if( stringToCheck != null && !stringToCheck.isEmpty() ) {

            // Only the first character decides: a leading Hebrew letter gives true, a leading
            // Latin letter gives false even if later text is right-to-left.
            res =   Character.getDirectionality(stringToCheck.charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    Character.getDirectionality(stringToCheck.charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                    Character.getDirectionality(stringToCheck.charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                    Character.getDirectionality(stringToCheck.charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE;
        }

        return res;
    }
}
