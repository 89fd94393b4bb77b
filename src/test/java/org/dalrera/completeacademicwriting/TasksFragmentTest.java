/*
 * Robolectric tests of the tasks list in MainActivity and of the details screen a list item opens.
 * They cover the header and page loaded, three panels toggled by their buttons, the size buttons
 * acting on four WebViews, and the Complete button scoring only once. openTask clicks a list
 * position and returns the details view, and loaded reads the last URL loaded by one WebView in
 * it.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        notFirstLoad();
        activity = start(MainActivity.class, "openTasksFragment");
    }

    private View openTask(int position) {
        ListView list = (ListView) shownView(activity);
        // The click passes a null view and uses the position as the id, so the list's handler must
        // work from the position alone.
        list.performItemClick(null, position, position);
        assertTrue(shown(activity) instanceof TasksDetailsFragment);
        return shownView(activity);
    }

    private String loaded(View task, int webViewId) {
        return shadowOf((WebView) task.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void aTaskOpensWithItsHeaderAndPage() {
        ListView list = (ListView) shownView(activity);
        // The list holds 12 tasks; position 0 is the gifts task and position 9 the violent TV
        // task.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.gifts_for_young_people), list.getAdapter().getItem(0));

        View task = openTask(9);
        assertEquals(activity.getString(R.string.violent_tv), text(task, R.id.textViewTaskDetailsHeader));
        assertEquals("file:///android_asset/violence_on_tv_task.html", loaded(task, R.id.webViewTask));
    }

    @Test
    public void essayNotesAndColoursOpenTheirPanelAndCloseOnASecondTap() {
        View task = openTask(0);
        // Each row holds: toggle button, panel, WebView, label while closed, label while open;
        // index 4 is checked after the opening tap and index 3 after the closing tap.
        int[][] panels = {
                {R.id.buttonTaskAnswer, R.id.frameLayoutEssay, R.id.webViewEssay, R.string.tasks_essay, R.string.tasks_essay_close},
                {R.id.buttonTaskNotes, R.id.frameLayoutNotes, R.id.webViewNotes, R.string.tasks_notes, R.string.tasks_notes_close},
                {R.id.buttonTaskColours, R.id.frameLayoutColours, R.id.webViewColours, R.string.tasks_colours, R.string.tasks_colours_close}};
        // Pages match panels by index and are loaded from the app's asset folder.
        String[] pages = {"gifts_for_young_people_essay.html", "gifts_for_young_people_notes.html", "colours.html"};
        for (int i = 0; i < panels.length; i++) {
            int[] panel = panels[i];
            click(task, panel[0]);
            assertEquals("file:///android_asset/" + pages[i], loaded(task, panel[2]));
            assertEquals(View.VISIBLE, task.findViewById(panel[1]).getVisibility());
            assertEquals(activity.getString(panel[4]), text(task, panel[0]));

            click(task, panel[0]);
            assertEquals(View.GONE, task.findViewById(panel[1]).getVisibility());
            assertEquals(activity.getString(panel[3]), text(task, panel[0]));
        }
    }

    @Test
    public void sizeButtonsSetTheFontSizeOfAllFourPages() {
        View task = openTask(0);
        int[] buttons = {R.id.buttonSmallText, R.id.buttonMediumText, R.id.buttonLargeText};
        // Small, medium and large map to font sizes 14, 16 and 20, which must reach all four
        // WebViews, hidden panels included.
        int[] sizes = {14, 16, 20};
        for (int i = 0; i < buttons.length; i++) {
            click(task, buttons[i]);
            for (int id : new int[]{R.id.webViewTask, R.id.webViewEssay, R.id.webViewNotes, R.id.webViewColours}) {
                assertEquals(sizes[i], ((WebView) task.findViewById(id)).getSettings().getDefaultFontSize());
            }
        }
    }

    @Test
    public void completingATaskScoresOnceAndReturnsToTheList() {
        // Completing task 4 sets tasks_score to 1 and returns to the list; completing the same
        // task again leaves the score at 1.
        click(openTask(4), R.id.buttonTaskComplete);
        assertEquals(1, prefs("MainScores").getInt("tasks_score", 0));
        assertTrue(shown(activity) instanceof TasksFragment);

        click(openTask(4), R.id.buttonTaskComplete);
        assertEquals(1, prefs("MainScores").getInt("tasks_score", 0));
    }
}
