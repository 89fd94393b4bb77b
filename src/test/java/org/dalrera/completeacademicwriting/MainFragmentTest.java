/*
 * Robolectric tests of the Writing Task 2 home and the screens it leads to: the greeting, the
 * target band image, the total percentage, the stages of the feedback prompt, and the eBook,
 * submit and store-fallback actions. setUp marks the first load as done and stores a name before
 * every test, so each launch opens past the welcome.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Before
    public void setUp() {
        notFirstLoad();
        prefs("Settings").edit().putString("Name", "Ana").commit();
    }

    @Test
    public void homeGreetsTheNameAndShowsTheTargetBand() {
        // A Target of 65 is expected to show the sixback_blue band image.
        prefs("Settings").edit().putInt("Target", 65).commit();
        MainActivity activity = start(MainActivity.class, "openHomeFragment");
        View home = shownView(activity);

        assertEquals(activity.getString(R.string.hi) + " Ana", text(home, R.id.textViewHi));
        ImageView band = home.findViewById(R.id.imageViewBand);
        assertEquals(R.drawable.sixback_blue, shadowOf(band.getDrawable()).getCreatedFromResId());
        // counter 1 is no multiple of 15: no feedback prompt
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        assertEquals(activity.getString(R.string.writing_task_2), activity.getTitle().toString());
    }

    @Test
    public void tilesOpenTheirScreensAndTask1StartsItsActivity() {
        MainActivity activity = start(MainActivity.class, "openHomeFragment");
        // Tiles and screens pair by index, and the shared helper checks each pair.
        int[] tiles = {R.id.imageButtonLessons, R.id.imageButtonTasks, R.id.imageButtonSubmit,
                R.id.imageButtonSettings, R.id.buttonEBook};
        Class<?>[] screens = {OnlineLessonsFragment.class, TasksFragment.class, SubmitFragment.class,
                SettingsMainFragment.class, EBookFragment.class};
        assertTilesOpen(activity, tiles, screens);

        // The Task 1 tile leaves this activity, so it is checked through the started intent rather
        // than a shown screen.
        click(shownView(activity), R.id.relativeLayoutTask1);
        Intent intent = nextStarted(activity);
        assertEquals(MainWT1Activity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void totalPercentageFollowsMainScores() {
        // (awl twice + lessons 50 + tasks 50 + bd 50) / 5
        prefs("MainScores").edit().putInt("lessons_score", 9).putInt("tasks_score", 6)
                .putInt("bd_score", 20).commit();
        // An expected total of 30 leaves the two AWL terms at 0, since 150 / 5 = 30. The text and
        // the bar must agree. All three keys are in MainScores here.
        MainActivity activity = start(MainActivity.class, "openHomeFragment");
        View home = shownView(activity);
        assertEquals(activity.getString(R.string.percentage_complete, 30), text(home, R.id.textViewMainTotalPercText));
        assertEquals(30, ((ProgressBar) home.findViewById(R.id.progressBarMainTotal)).getProgress());
    }

    /**
     * A stored counter of 14 becomes 15 on launch, a multiple of 15, so the prompt must be
     * visible. neverShowFeedback is reset so that an earlier stage of the same test does not keep
     * it hidden.
     */
    private View homeAtFeedbackLaunch() {
        prefs("Settings").edit().putInt("counter", 14).putBoolean("neverShowFeedback", false).commit();
        View home = shownView(start(MainActivity.class, "openHomeFragment"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        return home;
    }

    @Test
    public void feedbackPromptFollowsItsStages() {
        // yes, then rate: no store here, so a toast, and the prompt is off for good
        View home = homeAtFeedbackLaunch();
        // The first Yes moves to the rating stage and shows the Remind button.
        click(home, R.id.buttonFeedbackPositive);
        assertEquals(app().getString(R.string.Feedback2Text), text(home, R.id.textViewFeedback));
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonFeedbackRemind).getVisibility());
        click(home, R.id.buttonFeedbackPositive);
        // Choosing to rate with no store gives a toast, hides the prompt and turns it off for
        // good.
        assertEquals(app().getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayoutFeedback).getVisibility());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        // no, then send feedback by email
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        // Registering a fake mail app for mailto SENDTO intents lets the feedback email resolve.
        // The DEFAULT category is needed because implicit activity starts require it.
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        home = homeAtFeedbackLaunch();
        click(home, R.id.buttonFeedbackNegative);
        assertEquals(app().getString(R.string.Feedback3Text), text(home, R.id.textViewFeedback));
        // On the "no" stage the positive button sends feedback by email. The first recipient must
        // be the Email string, and afterwards the prompt is off for good.
        home.findViewById(R.id.buttonFeedbackPositive).performClick();
        Intent email = shadowOf(app()).getNextStartedActivity();
        assertEquals(app().getString(R.string.Email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));

        // remind: hidden for now, asked again later
        home = homeAtFeedbackLaunch();
        click(home, R.id.buttonFeedbackPositive);
        click(home, R.id.buttonFeedbackRemind);
        // Remind hides the prompt for now without setting neverShowFeedback, so a later multiple
        // of 15 can ask again.
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertFalse(prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void eBookButtonOpensItsPageInTheBrowser() {
        MainActivity activity = start(MainActivity.class, "openEBookFragment");
        click(shownView(activity), R.id.buttonEBookOpen);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The browser intent carries the eBook page address as its data.
        assertEquals("https://www.dalrera.org", intent.getDataString());
    }

    @Test
    public void submitSendsATypedEssayAndRefusesAnEmptyOne() {
        MainActivity activity = start(MainActivity.class, "openSubmitFragment");
        View submit = shownView(activity);
        // Sending with the field still empty gives the submit_empty toast and starts nothing.
        click(submit, R.id.buttonSend);
        assertEquals(activity.getString(R.string.submit_empty), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        ((EditText) submit.findViewById(R.id.editTextEssay)).setText("My essay");
        click(submit, R.id.buttonSend);
        // The started intent is the chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email), email.getDataString());
        assertEquals("My essay", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Ana"));
    }

    @Test
    public void startNewActivityFallsBackToTheStorePage() {
        // The package is not installed, so the fallback opens the store's details page for that
        // package id through a market URI.
        new MainFragment().startNewActivity(app(), "org.example.missing");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=org.example.missing", intent.getDataString());
    }
}
