/*
 * Shows a language picker. It filters the app's supported languages to the codes passed in the
 * launching intent, sorts them by English name and can put a system entry first, then hands the
 * list to ChooseStringFromListDialogActivity. Display strings and Language objects are kept in two
 * parallel lists whose indices always match, so the position returned by the list dialog maps back
 * to a Language in onActivityResult. The chosen language is returned packed by Language.pack.
 */
package com.telbelix.library.languagetools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.telbelix.library.choosestringfromlistdialog.ChooseStringFromListDialogActivity;

import java.util.ArrayList;

public class ChooseLanguageDialogActivity extends Activity {

    // fields
    private ArrayList<Language> acceptedLanguages = null;

    // construction
    public ChooseLanguageDialogActivity() {

    }

    // overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String title = null;
        boolean hasTheme = false;
        String errorMsg = null;



        //
        // reading input objects
        //
        Intent  intent = getIntent();
        Bundle  bundle = intent != null ? intent.getExtras() : null;
        String[] languageStringCodes = null;
        String systemLanguageStr = null;
        if(intent != null && bundle != null) {

            title = bundle.getString("title");
            hasTheme = bundle.getBoolean("hasTheme");
            languageStringCodes = bundle.getStringArray("languages");
            systemLanguageStr = bundle.getString("systemLanguageStr");
            errorMsg = bundle.getString("emptyListErrorMsg");
        }
        // The title falls back to an empty string and an empty error text to a fixed word, so the
        // values passed on to the list dialog are non-null.
        if(title == null) {
            title = "";
        }
        if(errorMsg == null || errorMsg.isEmpty()) {
            errorMsg = "Error";
        }



        // check for non empty list
        if(
            languageStringCodes == null ||
            languageStringCodes.length == 0
        ) {

            // With no requested codes there is nothing to choose from, so the user sees the error
            // text and the activity closes without a result.
            Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();


            Log.e("ChooseLanguageDialog", "Invalid objects");
            finish();
            return;
        }



        //
        // prepare dialog
        //
        Language[] languages = LanguageTools.getInstance(this).getLanguages();
        acceptedLanguages = null;
        ArrayList<String> acceptedLanguagesStr = null;
        if(languageStringCodes != null && languageStringCodes.length > 0) {

            acceptedLanguages = new ArrayList<>();
            acceptedLanguagesStr = new ArrayList<>();
            // Keeps each supported language whose code equals a requested code ignoring case;
            // unknown codes are dropped, and a repeated code adds that language once per repeat.
            for (Language supportedLanguage : languages) {

                for(String acceptedLanguageStr : languageStringCodes) {

                    if( acceptedLanguageStr.compareToIgnoreCase(supportedLanguage.getStringCode()) == 0 ) {

                        acceptedLanguages.add(supportedLanguage);
                        acceptedLanguagesStr.add( supportedLanguage.toString() );
                    }
                }
            }

        } else {

            for (Language supportedLanguage : languages) {

                acceptedLanguages.add(supportedLanguage);
                acceptedLanguagesStr.add( supportedLanguage.toString() );
            }
        }


        // sorting
        String toSwap;
        Language toSwapObject;
        // Bubble sort by English name ignoring case, swapping both lists in step; e.g. German,
        // English, French becomes English, French, German.
        for(int round = acceptedLanguages.size() - 1; round > 0; --round) {

            for(int i = 0; i < round; ++i) {

                if(acceptedLanguages.get(i).getNameEng().compareToIgnoreCase(acceptedLanguages.get(i + 1).getNameEng()) > 0) {

                    toSwap = acceptedLanguagesStr.get(i);
                    acceptedLanguagesStr.set(i, acceptedLanguagesStr.get(i + 1));
                    acceptedLanguagesStr.set(i + 1, toSwap);

                    toSwapObject = acceptedLanguages.get(i);
                    acceptedLanguages.set(i, acceptedLanguages.get(i + 1));
                    acceptedLanguages.set(i + 1, toSwapObject);
                }
            }
        }

        // System option
        if(systemLanguageStr != null) {

            // The system entry goes first, after sorting, and shows as e.g. Automatic (System)
            // through toString; its empty code makes isEmpty true for it.
            Language language = new Language("System", systemLanguageStr, Language.EmptyLanguageStringCode() );
            acceptedLanguages.add(0, language);
            acceptedLanguagesStr.add(0, language.toString() );
        }

        // sending data to list dialog activity
        String[] items = acceptedLanguagesStr.toArray(new String[acceptedLanguagesStr.size()]);
        bundle = new Bundle();
        bundle.putStringArray("items", items);
        bundle.putBoolean("hasTheme", hasTheme);
        bundle.putString("title", title);
        bundle.putString("emptyListErrorMsg", errorMsg);
        intent = new Intent(this, ChooseStringFromListDialogActivity.class);
        intent.putExtras(bundle);

        // calling activity
        // A recreated activity keeps the list dialog that it started before.
        if(savedInstanceState == null) {

            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);



        // reading result
        if(resultCode == RESULT_OK && data != null) {

            // The position indexes the items array, which matches acceptedLanguages one to one; -1
            // means the dialog sent no position.
            int selectedItemPosition = data.getIntExtra("position", -1);

            if(selectedItemPosition >= 0) {

                Language selectedLanguage = acceptedLanguages.get(selectedItemPosition);
                Intent intent = new Intent();
                intent.putExtras(Language.pack(selectedLanguage));
                // Only a valid selection sets a result; otherwise the caller gets the default
                // canceled result when finish runs.
                setResult(resultCode, intent);
            }
        }



        // end
        finish();
    }
}
