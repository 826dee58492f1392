/*
 * Holds a language as its English name, native name and code, with conversion to and from a Bundle
 * so a choice can travel through intents.
 */
package com.telbelix.library.languagetools;

import android.os.Bundle;
import android.util.Log;

public class Language {

    // fields
    private String nameEng, nameOrig, stringCode;

    // construction
    public Language(String nameEng, String nameOrig, String stringCode) {

        this.nameEng = nameEng;
        this.nameOrig = nameOrig;
        this.stringCode = stringCode;
    }

    // empty language
    public static Language EmptyLanguage() {
        // Every field is the empty string, so isEmpty is true, and saving it stores an empty code
        // that counts as no choice.
        return new Language(EmptyLanguageName(), EmptyLanguageName(), EmptyLanguageStringCode());
    }

    public static String EmptyLanguageName() {
        return "";
    }

    public static String EmptyLanguageStringCode() {
        return "";
    }

    // pack unpack
    public static Bundle pack(Language object) {

        if(object == null) {

            Log.e("Language", "Invalid argument");
            return null;
        }

        Bundle res = new Bundle();

        res.putString("nameEng", object.nameEng);
        res.putString("nameOrig", object.nameOrig);
        res.putString("stringCode", object.stringCode);

        return res;
    }

    public static Language unpack(Bundle object) {

        if(object == null) {

            Log.e("Language", "Invalid argument");
            return null;
        }

        String nameEng = object.getString("nameEng");
        String nameOrig = object.getString("nameOrig");
        String stringCode = object.getString("stringCode");

        return new Language(nameEng, nameOrig, stringCode);
    }

    // getters
    public final String getNameEng() {
        return nameEng;
    }

    public final String getNameOrig() {
        return nameOrig;
    }

    public final String getStringCode() {
        return stringCode;
    }

    public final boolean isEmpty() {

        // True when any one field is empty ignoring case, not only when all are; all three fields
        // must be non-null here.
        return  nameEng.equalsIgnoreCase(EmptyLanguageName())    ||
                nameOrig.equalsIgnoreCase(EmptyLanguageName())   ||
                stringCode.equalsIgnoreCase(EmptyLanguageStringCode());
    }

    // overrides
    @Override
    public String toString() {

        String res;

        // Shows just the native name when both names match ignoring case, e.g. English; otherwise
        // e.g. Deutsch (German).
        if(nameEng.equalsIgnoreCase(nameOrig)) {

            res = nameOrig;
        } else {

            res = nameOrig + " (" + nameEng + ")";
        }

        return res;
    }

    public String toStringNative() { return nameOrig; }
}
