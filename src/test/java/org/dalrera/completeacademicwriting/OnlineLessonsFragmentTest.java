/*
 * Robolectric tests of the online lessons screen, which MainActivity opens from the
 * "openLessonsFragment" extra. A tap loads a lesson page into a WebView fragment, a long press
 * toggles a lesson's completion score, and the details row shows or hides extra views. setUp
 * clears the first-load flag and stores the activity and the lessons view in fields that every
 * test uses.
 */
package org.dalrera.completeacademicwriting;

import static org.dalrera.completeacademicwriting.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineLessonsFragmentTest {

    private MainActivity activity;
    private View lessons;

    @Before
    public void setUp() {
        notFirstLoad();
        activity = start(MainActivity.class, "openLessonsFragment");
        lessons = shownView(activity);
    }

    @Test
    public void tappingALessonOpensItsPageAndHandsItToTheHost() {
        // Tapping the CC lesson puts a WebViewFragment in the container; that fragment's view is
        // the WebView itself, hence the cast below.
        click(lessons, R.id.buttonLessonCC);
        assertTrue(shown(activity) instanceof WebViewFragment);
        WebView page = (WebView) shownView(activity);
        String address = "https://www.writing-course.example/wp-admin/admin-ajax.php?action=h5p_embed&id=133";
        assertEquals(address, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The host activity must hold the same WebView instance and the loaded address, in its
        // webView and lessonDetails fields.
        assertSame(page, activity.webView);
        assertEquals(address, activity.lessonDetails);
        assertEquals(activity.getString(R.string.online_lessons_title), activity.getTitle().toString());
    }

    @Test
    public void longPressMarksALessonCompleteAndASecondUndoesIt() {
        Button lesson = lessons.findViewById(R.id.buttonLessonGRA);
        // The first long press sets lessons_score to 1 and shows 5%; the second brings both back
        // to 0.
        lesson.performLongClick();
        assertEquals(1, prefs("MainScores").getInt("lessons_score", 0));
        assertEquals("5%", text(lessons, R.id.textViewLessonsTotalPercText));
        assertEquals(R.drawable.custom_button_green_trans_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
        // Only the pressed lesson turns green; the CC lesson keeps another background.
        assertNotEquals(R.drawable.custom_button_green_trans_no_border,
                shadowOf(lessons.findViewById(R.id.buttonLessonCC).getBackground()).getCreatedFromResId());

        lesson.performLongClick();
        assertEquals(0, prefs("MainScores").getInt("lessons_score", 0));
        assertEquals("0%", text(lessons, R.id.textViewLessonsTotalPercText));
        assertEquals(R.drawable.custom_button_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
    }

    @Test
    public void detailsRowOpensAndClosesAndItsEBookButtonOpensTheEBook() {
        int[] extras = {R.id.textViewOnlineLessonsMarkComplete, R.id.textViewCoursesNote, R.id.buttonEBook};
        // The first tap shows the lessons text and makes the three extra views VISIBLE; a second
        // tap restores the learn-more label and hides them again.
        click(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(activity.getString(R.string.online_lessons_text), text(lessons, R.id.textViewBDDetails));
        for (int id : extras) {
            assertEquals(View.VISIBLE, lessons.findViewById(id).getVisibility());
        }
        click(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        assertEquals(activity.getString(R.string.learn_more), text(lessons, R.id.textViewBDDetails));
        for (int id : extras) {
            assertEquals(View.GONE, lessons.findViewById(id).getVisibility());
        }

        // The row is opened again first, so the eBook button is showing when it is tapped.
        click(lessons, R.id.relativeLayoutOnlineLessonsDetails);
        click(lessons, R.id.buttonEBook);
        assertTrue(shown(activity) instanceof EBookFragment);
    }
}
