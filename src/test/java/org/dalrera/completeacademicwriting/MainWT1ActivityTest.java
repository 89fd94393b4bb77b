/*
 * Robolectric tests that drive the Writing Task 1 activity through the TestSupport helpers. Each
 * test seeds the "Settings" preferences, then starts the activity with or without an "EXTRA"
 * string. It then clicks views or drawer items and checks three things: which fragment sits in the
 * container, what a popup shows, and what was written to preferences. Apart from the first-launch
 * tests, each test calls notFirstLoad first, so the activity opens its home screen instead of the
 * welcome screen.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.dalrera.completeacademicwriting.AWL.MainAWLActivity;
import org.dalrera.completeacademicwriting.WT1.BandDescriptorsFragment;
import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;
import org.dalrera.completeacademicwriting.WT1.SettingsWT1Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainWT1ActivityTest {

    @Test
    public void firstLaunchWelcomeStartsTheWT1Home() {
        // firstLoad is left unset and no extra is passed, so this launch takes the first-load path
        // and shows the welcome fragment.
        MainWT1Activity activity = start(MainWT1Activity.class, null);
        assertTrue(shown(activity) instanceof org.dalrera.completeacademicwriting.WT1.WelcomeFragment);
        // The one launch above leaves "counter" at 1; the recreation helper later relies on this
        // value not growing.
        assertEquals(1, prefs("Settings").getInt("counter", 0));
        View welcome = shownView(activity);
        // The terms popup is attached to the window rather than to the fragment, so its title is
        // read from the decor view.
        click(welcome, R.id.buttonTerms);
        assertEquals(activity.getString(R.string.terms_title), text(activity.getWindow().getDecorView(), R.id.textViewPopupTitle));
        // Start replaces the welcome screen with the WT1 home and clears firstLoad, so later
        // launches skip the welcome screen.
        click(welcome, R.id.buttonStart);
        assertTrue(shown(activity) instanceof org.dalrera.completeacademicwriting.WT1.MainFragment);
        assertFalse(prefs("Settings").getBoolean("firstLoad", true));
    }

    @Test
    public void recreationOnTheWelcomeScreenAddsNoWelcomeAndNoLaunch() {
        assertRecreationOnWelcomeAddsNothing(MainWT1Activity.class);
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheCounterSurvivesRecreation() {
        notFirstLoad();
        // A controller is kept instead of just the activity, so that this same activity can be
        // recreated at the end.
        ActivityController<MainWT1Activity> controller = controller(MainWT1Activity.class, null);
        MainWT1Activity activity = controller.get();
        assertTrue(shown(activity) instanceof org.dalrera.completeacademicwriting.WT1.MainFragment);
        assertEquals(activity.getString(R.string.writing_task_1), activity.getTitle().toString());
        // tiles and screens are parallel arrays: tile i must open screens[i], so both must be
        // reordered together.
        int[] tiles = {R.id.imageButtonLessons, R.id.imageButtonTasks, R.id.imageButtonBD,
                R.id.imageButtonSettings, R.id.imageButtonSubmit};
        Class<?>[] screens = {OnlineLessonsFragment.class, TasksFragment.class, BandDescriptorsFragment.class,
                SettingsWT1Fragment.class, SubmitFragment.class};
        assertTilesOpen(activity, tiles, screens);

        // recreate destroys and rebuilds the activity as a configuration change would; the counter
        // must still read 1, so a recreation is not counted as a launch.
        controller.recreate();
        assertEquals(1, controller.get().counter);
    }

    @Test
    public void extrasAndDrawerItemsOpenTheirScreensOrMainActivity() {
        notFirstLoad();
        // Extras map by index to the expected fragment; both lesson extras lead to
        // OnlineLessonsFragment.
        String[] extras = {"openWT1TasksFragment", "openWT1SettingsFragment", "openWT1LessonsFragment",
                "openWT1OnlineLessonsFragment", "openWT1BDFragment", "openWT1EBookFragment"};
        Class<?>[] screens = {TasksFragment.class, SettingsWT1Fragment.class, OnlineLessonsFragment.class,
                OnlineLessonsFragment.class, BandDescriptorsFragment.class, EBookFragment.class};
        for (int i = 0; i < extras.length; i++) {
            // Each extra starts a fresh activity, and the extra itself is the failure message, so
            // a misroute names the extra at fault.
            assertEquals(extras[i], screens[i], shown(start(MainWT1Activity.class, extras[i])).getClass());
        }

        MainWT1Activity activity = start(MainWT1Activity.class, null);
        // These WT1 drawer items swap the fragment inside the same activity, the last one
        // returning to the WT1 home.
        int[] items = {R.id.t1_lessons, R.id.t1_tasks, R.id.writing_task_1};
        Class<?>[] inside = {OnlineLessonsFragment.class, TasksFragment.class,
                org.dalrera.completeacademicwriting.WT1.MainFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            assertEquals(inside[i], shown(activity).getClass());
        }

        int[] others = {R.id.overall_progress, R.id.writing_task_2, R.id.lessons, R.id.tasks, R.id.settings, R.id.AWL};
        // A null entry marks the AWL item, which must start MainAWLActivity with no "EXTRA"
        // (getStringExtra then returns null); every other item starts MainActivity carrying the
        // listed extra.
        String[] returns = {"openOverallProgressFragment", "openHomeFragment", "openLessonsFragment",
                "openTasksFragment", "openSettingsFragment", null};
        for (int i = 0; i < others.length; i++) {
            drawer(activity, others[i]);
            // nextStarted removes the intent it returns, so each pass reads only the intent
            // started by its own item.
            Intent intent = nextStarted(activity);
            Class<?> target = returns[i] == null ? MainAWLActivity.class : MainActivity.class;
            assertEquals(target.getName(), intent.getComponent().getClassName());
            assertEquals(returns[i], intent.getStringExtra("EXTRA"));
        }

        // Under the test runtime the review item ends by toasting FeedbackFail and storing
        // neverShowFeedback as true.
        drawer(activity, R.id.reviewus);
        assertEquals(activity.getString(R.string.FeedbackFail), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("Settings").getBoolean("neverShowFeedback", false));
        drawer(activity, R.id.contactus);
        // Contact starts a chooser intent rather than naming a target app.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
    }

    /**
     * The fragment type is asserted before its view is returned, so a misroute fails here and not
     * later as a null lookup.
     */
    private View bandDescriptors(MainWT1Activity activity) {
        assertTrue(shown(activity) instanceof BandDescriptorsFragment);
        return shownView(activity);
    }

    @Test
    public void theStoredTargetOpensItsBandAndBandButtonsToggleTheirPanels() {
        notFirstLoad();
        int[] panels = {R.id.relativeLayoutBD5Buttons, R.id.relativeLayoutBD6Buttons, R.id.relativeLayoutBD7Buttons,
                R.id.relativeLayoutBD8Buttons, R.id.relativeLayoutBD9Buttons};
        // A stored target of 55 opens none of the five band panels; a target of 8, set next, opens
        // only the band 8 panel.
        prefs("Settings").edit().putInt("Target", 55).commit();
        View descriptors = bandDescriptors(start(MainWT1Activity.class, "openWT1BDFragment"));
        for (int panel : panels) {
            assertEquals(View.GONE, descriptors.findViewById(panel).getVisibility());
        }

        prefs("Settings").edit().putInt("Target", 8).commit();
        MainWT1Activity activity = start(MainWT1Activity.class, "openWT1BDFragment");
        descriptors = bandDescriptors(activity);
        assertEquals(View.VISIBLE, descriptors.findViewById(R.id.relativeLayoutBD8Buttons).getVisibility());
        assertEquals(View.GONE, descriptors.findViewById(R.id.relativeLayoutBD7Buttons).getVisibility());
        // Band buttons toggle: tapping 8 closes its open panel, and tapping 5 opens its closed
        // one.
        click(descriptors, R.id.buttonBD8);
        assertEquals(View.GONE, descriptors.findViewById(R.id.relativeLayoutBD8Buttons).getVisibility());
        click(descriptors, R.id.buttonBD5);
        assertEquals(View.VISIBLE, descriptors.findViewById(R.id.relativeLayoutBD5Buttons).getVisibility());

        // Each tap on the details text swaps it between the band information text and the
        // learn-more label.
        click(descriptors, R.id.textViewBDDetails);
        assertEquals(activity.getString(R.string.t1_bd_info), text(descriptors, R.id.textViewBDDetails));
        click(descriptors, R.id.textViewBDDetails);
        assertEquals(activity.getString(R.string.t1_learn_more), text(descriptors, R.id.textViewBDDetails));
    }

    @Test
    public void tilesShowTheirPopupAndScoreOnce() {
        notFirstLoad();
        MainWT1Activity activity = start(MainWT1Activity.class, "openWT1BDFragment");
        View descriptors = bandDescriptors(activity);
        View screen = activity.getWindow().getDecorView();

        // The first tap on the TR tile opens a red popup, gives the tile a green border and raises
        // the total to 12%.
        click(descriptors, R.id.relativeLayoutTR);
        assertEquals(activity.getString(R.string.t1_bd_task_achievement), text(screen, R.id.textViewPopupTitle));
        assertEquals(activity.getString(R.string.t1_bd_task_achievement_extra), text(screen, R.id.textViewPopupMessage));
        assertEquals(activity.getColor(R.color.popup_red),
                ((ColorDrawable) screen.findViewById(R.id.popupBox).getBackground()).getColor());
        assertEquals(R.drawable.custom_popup_green_boarder,
                shadowOf(descriptors.findViewById(R.id.relativeLayoutTR).getBackground()).getCreatedFromResId());
        assertEquals("12%", text(descriptors, R.id.textViewBDTotalPercText));
        // Each popup is closed before the next tap on the fragment.
        click(screen, R.id.buttonPopupClose);
        click(descriptors, R.id.relativeLayoutTR);
        // After a second tap bd_score is still 5, the value behind the 12% shown after the first
        // tap, so a tile scores only once.
        assertEquals(5, prefs("MainWT1Scores").getInt("bd_score", 0));
        click(screen, R.id.buttonPopupClose);

        click(descriptors, R.id.relativeLayoutCC7);
        assertEquals(activity.getString(R.string.t1_cc_7), text(screen, R.id.textViewPopupMessage));
        // The CC7 popup is teal where the TR one was red.
        assertEquals(activity.getColor(R.color.popup_teal),
                ((ColorDrawable) screen.findViewById(R.id.popupBox).getBackground()).getColor());
        click(screen, R.id.buttonPopupClose);
        click(descriptors, R.id.relativeLayoutCC7);
        // CC7 adds only 1, taking bd_score from 5 to 6 and the total from 12% to 15%, so tiles
        // carry different weights.
        assertEquals(6, prefs("MainWT1Scores").getInt("bd_score", 0));
        assertEquals("15%", text(descriptors, R.id.textViewBDTotalPercText));
    }
}
