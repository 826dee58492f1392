/*
 * Checks the language features end to end under Robolectric. It covers the language pane in
 * MainActivity, which saves a language and restarts the screen in it. It covers
 * ChooseLanguageDialogActivity, which hands its list to ChooseStringFromListDialogActivity and
 * turns the picked position back into a Language, and the error path for empty lists. It also
 * covers the LanguageTools and Language helpers underneath. Saved preferences carry over between
 * steps inside a test, so a language saved early is the one a later Launch.mainActivity() starts
 * in.
 */
package com.telbelix.library.languagetools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbelix.library.choosestringfromlistdialog.ChooseStringFromListDialogActivity;
import com.telbelix.orthodoxwallpapers.Launch;
import com.telbelix.orthodoxwallpapers.MainActivity;
import com.telbelix.orthodoxwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Clicks the view with the given id inside the given container, then drains the main looper so
     * any work the click posts has run before the next assertion.
     */
    private static void click(Activity activity, int paneId, int id) {
        activity.findViewById(paneId).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Body text of the first posted notification, which the assertions below show follows the
     * language the app last started in.
     */
    private static String notificationText(Context context) {
        return Launch.notifications(context).get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void languagePaneListsTheOfferedLanguagesAndRestartsInTheChosenOne() {
        MainActivity activity = Launch.mainActivity();
        // The button inside the fourth pane-button row opens the language pane.
        click(activity, R.id.paneButton4, R.id.button4);
        ListView list = (ListView) activity.findViewById(R.id.pane4).findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Reads each row's label through the adapter's own views, so the check covers what the
        // list would show rather than the backing data.
        String[] shown = new String[adapter.getCount()];
        for (int i = 0; i < shown.length; i++)
            shown[i] = ((TextView) adapter.getView(i, null, list)).getText().toString();
        // The system entry comes first. Each language after it shows its original name with the
        // English name in brackets, except English, which shows one name.
        assertArrayEquals(new String[] {"System", "Bosanski (Bosnian)", "Hrvatski (Croatian)", "English", "Српски (Serbian)"}, shown);

        // Pressing Set with no row picked keeps the screen open and saves nothing.
        click(activity, R.id.pane4, R.id.setBtn);
        assertFalse(activity.isFinishing());
        assertFalse(LanguageTools.isPreferedLanguageSet(activity));

        // Position 4 is the Serbian row.
        list.performItemClick(null, 4, 0);
        click(activity, R.id.pane4, R.id.setBtn);
        // Saving finishes the screen and starts MainActivity again, so the new language takes
        // effect from a fresh creation.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new instance reads the saved language, so its locale, its button labels and the
        // ongoing notification are all in Serbian.
        MainActivity serbian = Launch.mainActivity();
        assertEquals("sr", serbian.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Икона обавештења", ((Button) serbian.findViewById(R.id.button1)).getText().toString());
        assertEquals("Бог чува Србе", notificationText(serbian));

        // Picking the system row (position 0) and pressing Set clears the saved language rather
        // than storing one.
        click(serbian, R.id.paneButton4, R.id.button4);
        ((ListView) serbian.findViewById(R.id.pane4).findViewById(R.id.list)).performItemClick(null, 0, 0);
        click(serbian, R.id.pane4, R.id.setBtn);
        assertFalse(LanguageTools.isPreferedLanguageSet(serbian));
        // With nothing saved, the next launch falls back to the default English strings.
        MainActivity system = Launch.mainActivity();
        assertEquals("Notification icon", ((Button) system.findViewById(R.id.button1)).getText().toString());
        assertEquals("God protects the Serbs", notificationText(system));
    }

    @Test
    public void dialogReturnsThePickedLanguage() {
        // Three codes are passed: "SR" in upper case, "en", and "xx", which matches no known
        // language.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ChooseLanguageDialogActivity.class)
                .putExtra("languages", new String[] {"SR", "en", "xx"})
                .putExtra("systemLanguageStr", "Default")
                .putExtra("title", "Pick a language");
        ActivityController<ChooseLanguageDialogActivity> dialog = Robolectric.buildActivity(ChooseLanguageDialogActivity.class, request).setup();
        // The language dialog shows no list of its own; it starts
        // ChooseStringFromListDialogActivity for a result, and that request is captured here.
        ShadowActivity.IntentForResult list = shadowOf(dialog.get()).getNextStartedActivityForResult();
        // "xx" is dropped and "SR" matches Serbian regardless of case. English comes before
        // Serbian although it was passed after it. The system entry is labelled with
        // systemLanguageStr plus "(System)".
        assertArrayEquals(new String[] {"Default (System)", "English", "Српски (Serbian)"}, list.intent.getStringArrayExtra("items"));

        // A chooser built from the same request shows that backing out finishes with
        // RESULT_CANCELED.
        ChooseStringFromListDialogActivity backedOut = Robolectric.buildActivity(ChooseStringFromListDialogActivity.class, list.intent).setup().get();
        backedOut.onBackPressed();
        assertTrue(backedOut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());

        ChooseStringFromListDialogActivity chooser = Robolectric.buildActivity(ChooseStringFromListDialogActivity.class, list.intent).setup().get();
        assertEquals("Pick a language", chooser.getTitle().toString());
        // No "hasTheme" extra is passed on, so the chooser uses the device dialog theme and its
        // window floats.
        assertTrue(chooser.getWindow().isFloating());
        assertEquals(3, chooser.getListView().getCount());
        // Position 2 is the Serbian row in the list above.
        chooser.getListView().performItemClick(null, 2, 2);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Hands the chooser's result intent back to the dialog, as the system would deliver it.
        shadowOf(dialog.get()).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(dialog.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog.get()).getResultCode());
        // The dialog's result extras hold a packed Language, which Language.unpack rebuilds.
        Language chosen = Language.unpack(shadowOf(dialog.get()).getResultIntent().getExtras());
        assertEquals("sr", chosen.getStringCode());
        assertEquals("Serbian", chosen.getNameEng());
    }

    @Test
    public void emptyListsShowTheErrorAndCancel() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ChooseLanguageDialogActivity.class)
                .putExtra("languages", new String[0])
                .putExtra("emptyListErrorMsg", "No languages");
        ChooseLanguageDialogActivity dialog = Robolectric.buildActivity(ChooseLanguageDialogActivity.class, request).setup().get();
        // The dialog shows the caller's error text and ends cancelled, and it starts no chooser,
        // so the system row is never offered on its own.
        assertEquals("No languages", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(dialog).getNextStartedActivity());

        // No "items" extra at all: the chooser treats a missing array like an empty one.
        Intent items = new Intent(RuntimeEnvironment.getApplication(), ChooseStringFromListDialogActivity.class)
                .putExtra("emptyListErrorMsg", "Nothing to pick");
        ChooseStringFromListDialogActivity chooser = Robolectric.buildActivity(ChooseStringFromListDialogActivity.class, items).setup().get();
        assertEquals("Nothing to pick", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void languageToolsFindSaveAndApplyLanguages() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageTools tools = LanguageTools.getInstance(context);
        // findLanguage ignores case and returns null for an unknown code.
        assertEquals("Serbian", tools.findLanguage("SR").getNameEng());
        assertNull(tools.findLanguage("xx"));

        assertFalse(LanguageTools.isPreferedLanguageSet(context));
        // Saving makes the language the preferred one until backToSystemLanguage clears it.
        LanguageTools.savePreferedLanguage(context, tools.findLanguage("hr"));
        assertTrue(LanguageTools.isPreferedLanguageSet(context));
        assertEquals("Croatian", LanguageTools.getPreferedLanguage(context).getNameEng());
        // Applying the saved language rewrites the context's resource configuration to that
        // locale.
        LanguageTools.onActivityCreateSetLanguage(context);
        assertEquals(new Locale("hr"), context.getResources().getConfiguration().locale);

        LanguageTools.backToSystemLanguage(context);
        assertFalse(LanguageTools.isPreferedLanguageSet(context));
        assertNull(LanguageTools.getPreferedLanguage(context));
        // With no saved language, applying it restores the JVM default locale.
        LanguageTools.onActivityCreateSetLanguage(context);
        assertEquals(Locale.getDefault(), context.getResources().getConfiguration().locale);

        // Right-to-left script yields true; Latin text, the empty string and null all yield false.
        assertTrue(LanguageTools.stringIsRTL("שלום"));
        assertTrue(LanguageTools.stringIsRTL("مرحبا"));
        assertFalse(LanguageTools.stringIsRTL("Zdravo"));
        assertFalse(LanguageTools.stringIsRTL(""));
        assertFalse(LanguageTools.stringIsRTL(null));
    }

    @Test
    public void languagePacksToStringAndEmptiness() {
        Language serbian = new Language("Serbian", "Српски", "sr");
        // pack and unpack round-trip all three fields, and each of them maps null to null.
        Language back = Language.unpack(Language.pack(serbian));
        assertEquals("Serbian", back.getNameEng());
        assertEquals("Српски", back.getNameOrig());
        assertEquals("sr", back.getStringCode());
        assertNull(Language.pack(null));
        assertNull(Language.unpack(null));

        // toString gives the original name followed by the English name in brackets. When the two
        // differ only in letter case, as "english" and "English" do, the original name stands
        // alone.
        assertEquals("Српски (Serbian)", serbian.toString());
        assertEquals("english", new Language("English", "english", "en").toString());

        assertFalse(serbian.isEmpty());
        // Emptiness depends on the string code alone: a language built with
        // EmptyLanguageStringCode is empty whatever its names.
        assertTrue(Language.EmptyLanguage().isEmpty());
        assertTrue(new Language("System", "Default", Language.EmptyLanguageStringCode()).isEmpty());
    }
}
