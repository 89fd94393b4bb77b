/*
 * Robolectric tests of MainActivity covering which screen each launch, drawer item and "EXTRA"
 * value shows, the launch counter, the stored scores, the review and contact actions, the popup,
 * and behaviour across recreation. Preferences are written before a launch to set the starting
 * state and read afterwards to check what the activity saved.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

import org.dalrera.completeacademicwriting.AWL.MainAWLActivity;
import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsWelcomeWhoseButtonsOpenTermsAndHome() {
        MainActivity activity = start(MainActivity.class, null);
        assertTrue(shown(activity) instanceof WelcomeFragment);
        // A first launch counts itself, taking the stored counter from none to 1.
        assertEquals(1, prefs("Settings").getInt("counter", 0));

        View welcome = shownView(activity);
        click(welcome, R.id.buttonTerms);
        assertEquals(activity.getString(R.string.terms_title), text(activity.getWindow().getDecorView(), R.id.textViewPopupTitle));

        click(welcome, R.id.buttonStart);
        assertTrue(shown(activity) instanceof MainFragment);
        // Once the home screen is shown after Start, firstLoad is false, so the welcome is not
        // shown again.
        assertFalse(prefs("Settings").getBoolean("firstLoad", true));
    }

    @Test
    public void laterLaunchShowsOverallProgressFromStoredScores() {
        notFirstLoad();
        // The expected 50% and 25% come from these counts over MainActivity's lesson and task
        // totals. The band descriptors give 30 * 100 / 40 = 75.
        prefs("MainScores").edit().putInt("lessons_score", 9).putInt("tasks_score", 3).commit();
        prefs("MainWT1Scores").edit().putInt("bd_score", 30).commit();

        MainActivity activity = start(MainActivity.class, null);
        assertTrue(shown(activity) instanceof AllScoresFragment);
        View scores = shownView(activity);
        assertEquals("50%", text(scores, R.id.textViewLessonsPerc));
        assertEquals("25%", text(scores, R.id.textViewTasksPerc));
        assertEquals("75%", text(scores, R.id.textViewBDPerc));
        assertEquals(75, ((ProgressBar) scores.findViewById(R.id.progressBarBD)).getProgress());
        assertEquals(activity.getString(R.string.overall_progress), activity.getTitle().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensOrActivities() {
        notFirstLoad();
        MainActivity activity = start(MainActivity.class, null);
        // The two arrays pair by index: after the drawer item at i is chosen, the fragment class
        // at i must be shown.
        int[] items = {R.id.writing_task_2, R.id.lessons, R.id.tasks, R.id.settings, R.id.overall_progress};
        Class<?>[] screens = {MainFragment.class, OnlineLessonsFragment.class, TasksFragment.class,
                SettingsMainFragment.class, AllScoresFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertEquals(screens[i], shown(activity).getClass());
        }

        // These items leave the activity. Each started intent must name the activity and carry the
        // EXTRA value at the same index, where null means no extra. The two middle items ask
        // MainWT1Activity to open its lessons or its tasks.
        int[] others = {R.id.writing_task_1, R.id.t1_lessons, R.id.t1_tasks, R.id.AWL};
        String[] extras = {null, "openWT1LessonsFragment", "openWT1TasksFragment", null};
        Class<?>[] activities = {MainWT1Activity.class, MainWT1Activity.class, MainWT1Activity.class, MainAWLActivity.class};
        for (int i = 0; i < others.length; i++) {
            drawer(activity, others[i]);
            Intent intent = nextStarted(activity);
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            assertEquals(extras[i], intent.getStringExtra("EXTRA"));
        }
        // The AWL screen is built on its own because the loop above only inspects the intent that
        // would start it.
        MainAWLActivity awl = Robolectric.buildActivity(MainAWLActivity.class).setup().get();
        assertEquals(activity.getString(R.string.AWL), awl.getTitle().toString());
    }

    @Test
    public void extrasOpenTheirScreens() {
        notFirstLoad();
        String[] extras = {"openEBookFragment", "openSubmitFragment", "openOverallProgressFragment",
                "openTasksFragment", "openHomeFragment", "openLessonsFragment", "openSettingsFragment"};
        Class<?>[] screens = {EBookFragment.class, SubmitFragment.class, AllScoresFragment.class,
                TasksFragment.class, MainFragment.class, OnlineLessonsFragment.class, SettingsMainFragment.class};
        for (int i = 0; i < extras.length; i++) {
            // Each extra starts a fresh activity, and the extra doubles as the assertion message,
            // so a failure names the value that opened the wrong screen.
            assertEquals(extras[i], screens[i], shown(start(MainActivity.class, extras[i])).getClass());
        }
    }

    @Test
    public void reviewUsWithoutStoreToastsAndTurnsFeedbackOffForGood() {
        MainActivity activity = start(MainActivity.class, null);
        drawer(activity, R.id.reviewus);
        // Robolectric has no app store, so the review action shows FeedbackFail, starts nothing,
        // turns showFeedback off and sets neverShowFeedback.
        assertEquals(activity.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        assertFalse(prefs("Settings").getBoolean("showFeedback", true));
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void contactUsChoosesAnEmailAppWithTheStoredName() {
        prefs("Settings").edit().putString("Name", "Ana").commit();
        MainActivity activity = start(MainActivity.class, null);
        drawer(activity, R.id.contactus);

        // Contact goes through a chooser. The mail intent inside it uses a mailto URI, its subject
        // ends with " - " and the stored name, and the same name appears with a space on each side
        // in the body.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.email), email.getDataString());
        assertEquals(activity.getString(R.string.email_subject_help) + " - Ana", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(" Ana "));
    }

    @Test
    public void popupShowsTitleAndMessageOnItsColourAndCloses() {
        MainActivity activity = start(MainActivity.class, null);
        // The popup is added by the activity itself, not by a screen, so its views are searched
        // for in the whole window decor.
        activity.preparePopup(activity, "teal", "The message", "The title");
        idle();
        View screen = activity.getWindow().getDecorView();
        assertEquals("The title", text(screen, R.id.textViewPopupTitle));
        assertEquals("The message", text(screen, R.id.textViewPopupMessage));
        assertEquals(activity.getColor(R.color.popup_teal),
                ((ColorDrawable) screen.findViewById(R.id.popupBox).getBackground()).getColor());

        click(screen, R.id.buttonPopupClose);
        // After closing, the popup view has left the window, so its title view is no longer found.
        assertNull(screen.findViewById(R.id.textViewPopupTitle));
    }

    @Test
    public void counterSurvivesRecreation() {
        notFirstLoad();
        // A stored 4 becomes 5 on launch. After recreate, both the field and the stored value are
        // still 5, so a recreation must not count as another launch.
        prefs("Settings").edit().putInt("counter", 4).commit();
        ActivityController<MainActivity> controller = controller(MainActivity.class, null);
        assertEquals(5, controller.get().counter);

        controller.recreate();
        assertEquals(5, controller.get().counter);
        assertEquals(5, prefs("Settings").getInt("counter", 0));
    }

    @Test
    public void recreationOnTheWelcomeScreenAddsNoWelcomeAndNoLaunch() {
        assertRecreationOnWelcomeAddsNothing(MainActivity.class);
    }

    @Test
    public void overallProgressExtraOpensItsScreenOnceAcrossRecreation() {
        notFirstLoad();
        // Launching with this extra and then recreating once must leave one back-stack entry, not
        // two, so the extra is acted on only on the first creation.
        ActivityController<MainActivity> controller = controller(MainActivity.class, "openOverallProgressFragment");
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void drawerItemsChosenAgainResumeTheScreenOnceForEachBackStackChange() {
        notFirstLoad();
        MainActivity activity = start(MainActivity.class, null);
        // Choosing settings three times stacks entries on the back stack. The logs are cleared
        // before the pop so that only the resumes caused by the pop are counted.
        for (int i = 0; i < 3; i++) {
            drawer(activity, R.id.settings);
        }
        ShadowLog.clear();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // once by its own lifecycle, once by the back-stack listener
        assertEquals(2, ShadowLog.getLogsForTag("MainSettingFrag").stream()
                .filter(log -> log.msg.equals("onResume")).count());
    }
}
