/*
 * Shows one academic writing task, chosen by the "task" argument string, as a task page loaded
 * from bundled HTML assets into a WebView. Three toggle buttons show or hide extra panels with a
 * model essay, notes or a colours page, and three buttons set one font size across all four
 * WebViews. The listeners all read the shared task string and the per-panel open flags. A complete
 * button records the task as done, adds one point to a score the first time only, and then goes
 * back. The host activity gets the task WebView through a callback that onAttach sets up before
 * onCreateView runs.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Must be created with an arguments Bundle holding "task" (handled values run from "task1" to
 * "task12") and attached to an activity that implements WebViewFragment.OnDataPass.
 */
public class TasksDetailsFragment extends Fragment {

    /**
     * Panel toggle buttons whose labels switch between open and close text in the openClose
     * methods.
     */
    Button
            buttonTaskNotes, buttonTaskAnswer, buttonTaskColours;
    /**
     * Log tag used by onAttach and passData.
     */
    private static final String TAG = "WebViewTaskDFragment";
    Context mContext;
    View rootView;
    ProgressBar progressBarLesson;

    /**
     * to set the font size of WebViews
     */
    int SMALL_FONT = 14, MEDIUM_FONT = 16, LARGE_FONT = 20;


    Animation fadeIn, fadeOut;
    /**
     * Panels that openCloseEssay, openCloseNotes and openCloseColours switch between VISIBLE and
     * GONE.
     */
    FrameLayout frameLayoutEssay, frameLayoutNotes, frameLayoutColour;
    /**
     * Kept as fields so the font-size listeners can change all four WebViews long after
     * onCreateView returns.
     */
    WebSettings webSettingsEssay, webSettingsTask, webSettingsNotes,
            webSettingsColours;

    private WebView webViewTask, webViewEssay, webViewNotes,
            webViewColours;
    /**
     * Each flag mirrors whether its panel is showing; starting at false means the first tap on a
     * toggle button makes the panel visible.
     */
    boolean essayOpen = false, notesOpen =false,
            coloursOpen = false;

    /**
     * Lesson tag
     */
    String task;



    /**
     * Runs after onAttach, so dataPasser is already set when passData is called at the end;
     * everything else it does is wiring listeners and loading the task page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tasks_details,
                container, false);

        // context
        mContext = getActivity();

        // Configuring WebViews
        webViewTask = rootView.findViewById(R.id.webViewTask);
        webViewEssay = rootView.findViewById(R.id.webViewEssay);
        webViewNotes = rootView.findViewById(R.id.webViewNotes);
        webViewColours = rootView.findViewById(R.id.webViewColours);

        // Each WebView gets pinch zoom through the built-in zoom controls while the on-screen zoom
        // buttons stay hidden; the same three settings repeat for all four views.
        webSettingsEssay = webViewEssay.getSettings();
        webSettingsEssay.setSupportZoom(true);
        webSettingsEssay.setBuiltInZoomControls(true);
        webSettingsEssay.setDisplayZoomControls(false);

        webSettingsTask = webViewTask.getSettings();
        webSettingsTask.setSupportZoom(true);
        webSettingsTask.setBuiltInZoomControls(true);
        webSettingsTask.setDisplayZoomControls(false);

        webSettingsNotes = webViewNotes.getSettings();
        webSettingsNotes.setSupportZoom(true);
        webSettingsNotes.setBuiltInZoomControls(true);
        webSettingsNotes.setDisplayZoomControls(false);

        webSettingsColours = webViewColours.getSettings();
        webSettingsColours.setSupportZoom(true);
        webSettingsColours.setBuiltInZoomControls(true);
        webSettingsColours.setDisplayZoomControls(false);

        // Change the size of the font using Button
        ( rootView.findViewById(R.id.buttonSmallText)).setOnClickListener(
                new View.OnClickListener() {
                    // The small, medium and large buttons apply 14, 16 or 20 to all four WebViews
                    // at once, so every panel keeps the same default text size.
                    @Override
                    public void onClick(View v) {
                        webSettingsEssay
                                .setDefaultFontSize(SMALL_FONT);
                        webSettingsTask
                                .setDefaultFontSize(SMALL_FONT);
                        webSettingsNotes
                                .setDefaultFontSize(SMALL_FONT);
                        webSettingsColours
                                .setDefaultFontSize(SMALL_FONT);
                    }
                });
        (rootView.findViewById(R.id.buttonMediumText)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webSettingsEssay
                                .setDefaultFontSize(MEDIUM_FONT);
                        webSettingsTask
                                .setDefaultFontSize(MEDIUM_FONT);
                        webSettingsNotes
                                .setDefaultFontSize(MEDIUM_FONT);
                        webSettingsColours
                                .setDefaultFontSize(MEDIUM_FONT);
                    }
                });
        (rootView.findViewById(R.id.buttonLargeText)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webSettingsEssay
                                .setDefaultFontSize(LARGE_FONT);
                        webSettingsTask
                                .setDefaultFontSize(LARGE_FONT);
                        webSettingsNotes
                                .setDefaultFontSize(LARGE_FONT);
                        webSettingsColours
                                .setDefaultFontSize(LARGE_FONT);
                    }
                });


        // receive the task tag from the fragment arguments
        Bundle bundle = this.getArguments();
        // Precondition: getArguments() must be non-null and must hold "task". A null bundle fails
        // here, and a null task makes the later switch statements throw NullPointerException,
        // because Java cannot switch on a null String.
        task = bundle.getString("task");

        /**
         * Change the text
         */
        TextView textViewTaskHeader = rootView.findViewById(R.id.textViewTaskDetailsHeader);

        /*
        Button for saving progress
         */
        Button buttonComplete = rootView.findViewById(R.id.buttonTaskComplete);
        buttonComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Completion is counted once per task. The first tap stores "<task>Complete" =
                // true and raises tasks_score by one, for example from 4 to 5. Later taps skip
                // both steps, so repeated taps cannot raise the score again.
                if (!lessonComplete(task)) {
                    // save the status
                    saveLessonCompletionState(task, true);
                    // adds a point
                    SharedPreferences.Editor editor;
                    SharedPreferences sharedpreferences = getActivity().getSharedPreferences
                            ("MainScores",
                                    Context.MODE_PRIVATE);
                    // A missing key reads as 0, so the first completed task ever gives a score of
                    // 1.
                    int currentScore = sharedpreferences.getInt
                            ("tasks_score", 0);
                    int newScore = currentScore + 1;
                    editor = sharedpreferences.edit();
                    // apply() writes to disk in the background, so the back navigation below does
                    // not wait for the write to finish.
                    editor.putInt("tasks_score", newScore).apply();
                }
                // go back
                getActivity().onBackPressed();
            }
        });



        // FrameLayout for Essay and Notes
        frameLayoutEssay = rootView.findViewById(R.id.frameLayoutEssay);
        frameLayoutNotes = rootView.findViewById(R.id.frameLayoutNotes);
        frameLayoutColour = rootView.findViewById(R.id.frameLayoutColours);

        // Buttons to show notes and essay
        buttonTaskAnswer = rootView.findViewById(R.id.buttonTaskAnswer);
        buttonTaskNotes = rootView.findViewById(R.id.buttonTaskNotes);
        buttonTaskColours = rootView.findViewById(R.id.buttonTaskColours);

        // Essay button
        buttonTaskAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task tag picks the matching essay asset. The page is reloaded on every tap,
                // including the tap that closes the panel. An unmatched tag hits no case, so
                // nothing loads and the panel does not toggle.
                switch (task) {
                    case "task1":
                        webViewEssay.loadUrl("file:///android_asset/gifts_for_young_people_essay.html");
                        openCloseEssay();
                        break;
                    case "task2":
                        webViewEssay.loadUrl("file:///android_asset/status_and_possessions_essay.html");
                        openCloseEssay();
                        break;
                    case "task3":
                        webViewEssay.loadUrl("file:///android_asset/learning_english_essay.html");
                        openCloseEssay();
                        break;
                    case "task4":
                        webViewEssay.loadUrl("file:///android_asset/obesity_essay.html");
                        openCloseEssay();
                        break;
                    case "task5":
                        webViewEssay.loadUrl("file:///android_asset/parents_who_work_essay.html");
                        openCloseEssay();
                        break;
                    case "task6":
                        webViewEssay.loadUrl("file:///android_asset/international_tourism_essay.html");
                        openCloseEssay();
                        break;
                    case "task7":
                        webViewEssay.loadUrl("file:///android_asset/attitude_in_tests_essay.html");
                        openCloseEssay();
                        break;
                    case "task8":
                        webViewEssay.loadUrl("file:///android_asset/sports_and_public_health_essay.html");
                        openCloseEssay();
                        break;
                    case "task9":
                        webViewEssay.loadUrl("file:///android_asset/endangered_animals_essay.html");
                        openCloseEssay();
                        break;
                    case "task10":
                        webViewEssay.loadUrl("file:///android_asset/violence_on_tv_essay.html");
                        openCloseEssay();
                        break;
                    case "task11":
                        webViewEssay.loadUrl("file:///android_asset/exploiting_animals_essay.html");
                        openCloseEssay();
                        break;
                    case "task12":
                        webViewEssay.loadUrl("file:///android_asset/studying_abroad_essay.html");
                        openCloseEssay();
                        break;
                }
            }
        });

        // Notes button
        buttonTaskNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag-to-asset mapping as the essay button, using the _notes pages; an
                // unmatched tag leaves the notes panel untouched.
                switch (task) {
                    case "task1":
                        webViewNotes.loadUrl("file:///android_asset/gifts_for_young_people_notes.html");
                        openCloseNotes();
                        break;
                    case "task2":
                        webViewNotes.loadUrl("file:///android_asset/status_and_possessions_notes.html");
                        openCloseNotes();
                        break;
                    case "task3":
                        webViewNotes.loadUrl("file:///android_asset/learning_english_notes.html");
                        openCloseNotes();
                        break;
                    case "task4":
                        webViewNotes.loadUrl("file:///android_asset/obesity_notes.html");
                        openCloseNotes();
                        break;
                    case "task5":
                        webViewNotes.loadUrl("file:///android_asset/parents_who_work_notes.html");
                        openCloseNotes();
                        break;
                    case "task6":
                        webViewNotes.loadUrl("file:///android_asset/international_tourism_notes.html");
                        openCloseNotes();
                        break;
                    case "task7":
                        webViewNotes.loadUrl("file:///android_asset/attitude_in_tests_notes.html");
                        openCloseNotes();
                        break;
                    case "task8":
                        webViewNotes.loadUrl("file:///android_asset/sports_and_public_health_notes.html");
                        openCloseNotes();
                        break;
                    case "task9":
                        webViewNotes.loadUrl("file:///android_asset/endangered_animals_notes.html");
                        openCloseNotes();
                        break;
                    case "task10":
                        webViewNotes.loadUrl("file:///android_asset/violence_on_tv_notes.html");
                        openCloseNotes();
                        break;
                    case "task11":
                        webViewNotes.loadUrl("file:///android_asset/exploiting_animals_notes.html");
                        openCloseNotes();
                        break;
                    case "task12":
                        webViewNotes.loadUrl("file:///android_asset/studying_abroad_notes.html");
                        openCloseNotes();
                        break;

                }
            }
        });

        // Colours button
        buttonTaskColours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every task uses the same colours page, and it is reloaded on each tap before the
                // panel toggles.
                webViewColours.loadUrl("file:///android_asset/colours.html");
                openCloseColours();
            }
        });


        // map the task tag to its header and task page
        String llHeader = "";
        // -1 marks an unknown tag. The mapping is not in task order: task1 to task9 become 3 to
        // 11, and task10 to task12 become 0 to 2. For example, task10 gives 0, which the next
        // switch turns into the violent_tv header and violence_on_tv_task.html.
        int lessonTag = -1 ;
        switch (task) {
            case "task1":
                lessonTag = 3;
                break;
            case "task2":
                lessonTag = 4;
                break;
            case "task3":
                lessonTag = 5;
                break;
            case "task4":
                lessonTag = 6;
                break;
            case "task5":
                lessonTag = 7;
                break;
            case "task6":
                lessonTag = 8;
                break;
            case "task7":
                lessonTag = 9;
                break;
            case "task8":
                lessonTag = 10;
                break;
            case "task9":
                lessonTag = 11;
                break;
            case "task10":
                lessonTag = 0;
                break;
            case "task11":
                lessonTag = 1;
                break;
            case "task12":
                lessonTag = 2;
                break;
        }
        String llURL = "";
        // Each number pairs a header string resource with its _task asset page; both switches must
        // be kept in step when tasks are added.
        switch (lessonTag) {
            case 0:
                llHeader = getString(R.string.violent_tv);
                llURL = "file:///android_asset/violence_on_tv_task.html";
                break;
            case 1:
                llHeader = getString(R.string.exploiting_animals);
                llURL = "file:///android_asset/exploiting_animals_task.html";
                break;
            case 2:
                llHeader = getString(R.string.studying_abroad);
                llURL = "file:///android_asset/studying_abroad_task.html";
                break;
            case 3:
                llHeader = getString(R.string.gifts_for_young_people);
                llURL = "file:///android_asset/gifts_for_young_people_task.html";
                break;
            case 4:
                llHeader = getString(R.string.status_and_possessions);
                llURL = "file:///android_asset/status_and_possessions_task.html";
                break;
            case 5:
                llHeader = getString(R.string.learning_english);
                llURL = "file:///android_asset/learning_english_task.html";
                break;
            case 6:
                llHeader = getString(R.string.obesity);
                llURL =  "file:///android_asset/obesity_task.html";
                break;
            case 7:
                llHeader = getString(R.string.parents_who_work);
                llURL = "file:///android_asset/parents_who_work_task.html";
                break;
            case 8:
                llHeader = getString(R.string.international_tourism);
                llURL = "file:///android_asset/international_tourism_task.html";
                break;
            case 9:
                llHeader = getString(R.string.attitude_in_tests);
                llURL = "file:///android_asset/attitude_in_tests_task.html";
                break;
            case 10:
                llHeader = getString(R.string.sports_and_public_health);
                llURL = "file:///android_asset/sports_and_public_health_task.html";
                break;
            case 11:
                llHeader = getString(R.string.endangered_animals);
                llURL = "file:///android_asset/endangered_animals_task.html";
                break;

        }
        // set the header only for a known task
        if (lessonTag >= 0) {
            // An unknown tag leaves lessonTag at -1, so the header keeps whatever text the layout
            // gave it.
            textViewTaskHeader.setText(llHeader);
        }
        webViewTask.loadUrl(llURL);
        // Transparent WebViews
        int transparent = Color.argb(1, 255, 255, 255);
        // Color.argb with alpha 1 out of 255 is white that is almost fully see-through, so
        // whatever lies behind each WebView shows through its page.
        webViewTask.setBackgroundColor(transparent);
        webViewEssay.setBackgroundColor(transparent);
        webViewNotes.setBackgroundColor(transparent);
        webViewColours.setBackgroundColor(transparent);
        // Hands the task WebView to the host with empty lesson info. This works only because
        // onAttach has already stored dataPasser.
        passData(webViewTask, "");
        return rootView;
    }

    // check if lesson is complete
    private Boolean lessonComplete(String lessonName) {
        // get the shared preferences
        SharedPreferences prefs = getActivity().getSharedPreferences("tasksPreferences", Context
                .MODE_PRIVATE);
        // The key is the task tag plus "Complete", for example "task3Complete", and an absent key
        // counts as not complete. saveLessonCompletionState must keep using the same file name and
        // suffix for this check to see its writes.
        return prefs.getBoolean(lessonName + "Complete", false);
    }

    // mark lesson as complete
    private void saveLessonCompletionState(String lessonName, Boolean complete) {
        // get the shared preferences
        SharedPreferences prefs = getActivity().getSharedPreferences("tasksPreferences", Context
                .MODE_PRIVATE);
        // mark lesson as complete
        prefs.edit().putBoolean(lessonName + "Complete", complete).apply();
    }

    // Method for opening or closing essay
    private void openCloseEssay () {
        // Toggles between two states. An open panel becomes GONE, which frees its layout space,
        // and the button shows the open label again; a closed panel becomes VISIBLE and the button
        // shows the close label.
        if(essayOpen){
            frameLayoutEssay.setVisibility(View.GONE);
            essayOpen = false;
            buttonTaskAnswer.setText(R.string.tasks_essay);
        }else{
            frameLayoutEssay.setVisibility(View.VISIBLE);
            essayOpen = true;
            buttonTaskAnswer.setText(R.string.tasks_essay_close);
        }

    }

    // Method for opening or closing Notes
    private void openCloseNotes () {
        // Same toggle as openCloseEssay, applied to the notes panel, its flag and its button
        // label.
        if(notesOpen){
            frameLayoutNotes.setVisibility(View.GONE);
            notesOpen = false;
            buttonTaskNotes.setText(R.string.tasks_notes);
        }else{
            frameLayoutNotes.setVisibility(View.VISIBLE);
            notesOpen = true;
            buttonTaskNotes.setText(R.string.tasks_notes_close);
        }

    }

    // Method for opening or closing Colours
    private void openCloseColours () {
        // Same toggle as openCloseEssay, applied to the colours panel, its flag and its button
        // label.
        if(coloursOpen){
            frameLayoutColour.setVisibility(View.GONE);
            coloursOpen = false;
            buttonTaskColours.setText(R.string.tasks_colours);
        }else{
            frameLayoutColour.setVisibility(View.VISIBLE);
            coloursOpen = true;
            buttonTaskColours.setText(R.string.tasks_colours_close);
        }

    }



    /**
     * Callback into the host activity, which receives the task WebView
     * and a lesson info string.
     */
    WebViewFragment.OnDataPass dataPasser;

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // WebViewFragment.OnDataPass, so that interface is a hard requirement for this fragment.
        dataPasser = (WebViewFragment.OnDataPass) context;
    }

    /**
     * Declares a callback with the same signature as WebViewFragment.OnDataPass; dataPasser and
     * the cast in onAttach use the WebViewFragment type.
     */
    public interface OnDataPass {
        void onDataPass(WebView data, String lessonInfo);
    }

    /**
     * Logs the lesson info and forwards both arguments to the host. It depends on onAttach having
     * run first, or dataPasser is still null.
     */
    public void passData(WebView data, String lessonInfo) {
        Log.d(TAG, "passData" + lessonInfo);
        dataPasser.onDataPass(data, lessonInfo);
    }


    @Override
    public void onResume() {
        // The title is set on every resume, so coming back to this fragment from another screen
        // restores the tasks title.
        super.onResume();
        getActivity().setTitle(getString(R.string.tasks));
    }


}
