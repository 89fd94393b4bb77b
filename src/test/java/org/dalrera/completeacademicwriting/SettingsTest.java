/*
 * Robolectric tests of the settings screens of MainActivity and MainWT1Activity. They cover
 * changing the name and the target with confirm or cancel, and the reset-everything dialog. On
 * "No" that dialog must leave every file in FILES and the user_words table untouched; on "yes" it
 * must empty them. setUp clears the static instance field of DBUserWordsAccess by reflection, so
 * that getInstance builds a new one bound to the current test's application. Both settings screens
 * run the same check through resetEverything.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import org.dalrera.completeacademicwriting.AWL.DBUserWordsAccess;
import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;
import org.dalrera.completeacademicwriting.WT1.SettingsWT1Fragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Every preference file that "reset everything" names. */
    private static final String[] FILES = {"Settings", "MyWords", "totalScore", "MatchDefinitionsTime",
            "CompleteSentencesTime", "SpellingTime", "SynonymsTime", "WordTypesTime", "MatchDefinitionsScore",
            "CompleteSentencesScore", "SpellingScore", "SynonymsScore", "WordTypesScore", "VocabularyPreferences",
            "onlineLessonsPreferences", "tasksPreferences", "MainScores", "bdPreferences",
            "onlineLessonsWT1Preferences", "tasksWT1Preferences", "MainWT1Scores", "bdWT1Preferences"};

    @Before
    public void setUp() throws Exception {
        notFirstLoad();
        // the shared instance would keep the database of an earlier test's application
        Field instance = DBUserWordsAccess.class.getDeclaredField("instance");
        // setAccessible lets the reflective write reach the field whatever its declared access;
        // for a static field, set ignores its target argument, so null is passed.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private View mainSettings() {
        MainActivity activity = start(MainActivity.class, "openSettingsFragment");
        assertTrue(shown(activity) instanceof SettingsMainFragment);
        return shownView(activity);
    }

    @Test
    public void aConfirmedNameIsStoredAndACancelledOneIsNot() {
        View settings = mainSettings();
        EditText name = settings.findViewById(R.id.editTextSettingsName);
        // The name field stays hidden until Change name is pressed; Confirm stores the name, shows
        // the Confirmation toast and hides the field again.
        assertEquals(View.GONE, name.getVisibility());
        click(settings, R.id.buttonChangeName);
        name.setText("Ana");
        click(settings, R.id.buttonConfirm);
        assertEquals("Ana", prefs("Settings").getString("Name", ""));
        assertEquals(app().getString(R.string.Confirmation), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, name.getVisibility());

        click(settings, R.id.buttonChangeName);
        name.setText("Bob");
        // Cancel leaves the previously confirmed name in place.
        click(settings, R.id.buttonCancel);
        assertEquals("Ana", prefs("Settings").getString("Name", ""));
    }

    @Test
    public void aConfirmedTargetStoresItsCodeAndThePickerShowsTheStoredOne() {
        View settings = mainSettings();
        RadioGroup target = settings.findViewById(R.id.radioSettingsTarget);
        click(settings, R.id.buttonChangeTarget);
        // Checking the 55 button and confirming stores the int 55 under "Target"; the default of 7
        // in getInt applies only if nothing was stored.
        target.check(R.id.radioSettings55);
        click(settings, R.id.buttonConfirm2);
        assertEquals(55, prefs("Settings").getInt("Target", 7));

        // After cancelling a pick of 9, reopening the picker must re-check the stored 55, not the
        // last button checked.
        click(settings, R.id.buttonChangeTarget);
        target.check(R.id.radioSettings9);
        click(settings, R.id.buttonCancel2);
        click(settings, R.id.buttonChangeTarget);
        assertEquals(R.id.radioSettings55, target.getCheckedRadioButtonId());
    }

    @Test
    public void resetEverythingInTheMainSettings() {
        resetEverything(mainSettings());
    }

    @Test
    public void resetEverythingInTheWT1Settings() {
        MainWT1Activity activity = start(MainWT1Activity.class, "openWT1SettingsFragment");
        assertTrue(shown(activity) instanceof SettingsWT1Fragment);
        resetEverything(shownView(activity));
    }

    private void answerReset(View settings, int button) {
        // The helper taps the reset button, presses the given button of the newest dialog, then
        // idles so that work posted by the dialog finishes before the caller asserts.
        click(settings, R.id.buttonResetEverything);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** "No" keeps every file and the saved words; "yes" clears them all. */
    private void resetEverything(View settings) {
        for (String file : FILES) {
            // Each file gets a "kept" key, whose presence afterwards shows whether the reset
            // cleared that file.
            prefs(file).edit().putInt("kept", 1).commit();
        }
        DBUserWordsAccess database = DBUserWordsAccess.getInstance(app());
        // Opening and closing through DBUserWordsAccess creates the database file with its
        // user_words table, which the test then opens directly by path; flags 0 is
        // SQLiteDatabase.OPEN_READWRITE.
        database.openUserWordsDb();
        database.closeUserWordsDb();
        SQLiteDatabase words = SQLiteDatabase.openDatabase(
                app().getDatabasePath(DBUserWordsAccess.DATABASE_NAME).getPath(), null, 0);
        // One row is inserted through this separate connection, and the counts below are read
        // through the same connection.
        words.execSQL("INSERT INTO user_words (word) VALUES ('analyse')");

        answerReset(settings, DialogInterface.BUTTON_NEGATIVE);
        for (String file : FILES) {
            assertTrue(file, prefs(file).contains("kept"));
        }
        assertEquals(1, DatabaseUtils.queryNumEntries(words, "user_words"));

        answerReset(settings, DialogInterface.BUTTON_POSITIVE);
        for (String file : FILES) {
            assertFalse(file, prefs(file).contains("kept"));
        }
        // A count of 0, rather than an error, shows that "yes" empties user_words but keeps the
        // table.
        assertEquals(0, DatabaseUtils.queryNumEntries(words, "user_words"));
        assertEquals(app().getString(R.string.SettingsResetEverythingSuccess), ShadowToast.getTextOfLatestToast());
        words.close();
    }
}
