/*
 * Builds the app's home screen: it greets the user by the saved name, shows a band image chosen
 * from the saved target, and wires tiles that swap other fragments into the activity's container
 * or start other activities. When the host activity's counter lands on a nonzero multiple of
 * RUNEVERY and the preferences allow it, a staged feedback panel appears. Its button listeners
 * share feedbackStage and end by calling removeFeedBack and sometimes neverShowFeedBack, both of
 * which write to the "Settings" preferences. onCreateView must run first because it sets rootView
 * and settings. onResume then calls updateStars, which reads the "MainScores" preferences and
 * redraws the overall completion bar.
 */
package org.dalrera.completeacademicwriting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.dalrera.completeacademicwriting.AWL.DrawProgressBars;
import org.dalrera.completeacademicwriting.WT1.MainWT1Activity;

public class MainFragment extends Fragment {

    private static final String TAG = "MainFragment";
    private static final String LESSONS_FRAGMENT_TAG = "LessonsFragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksFragment";
    private static final String SUBMIT_FRAGMENT_TAG = "SubmitFragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";

    /**
     * Opened in onCreateView from the "Settings" file and reused by removeFeedBack and
     * neverShowFeedBack, so those helpers depend on onCreateView having run first.
     */
    SharedPreferences settings;

    /**
     * Kept as a field so updateStars, called from onResume after the view exists, can find the
     * percentage text and the progress bar.
     */
    View rootView;

    /**
     * State of the feedback panel shared by the positive and negative listeners: 0 is the first
     * question, 1 follows a positive first answer, and 2 follows a negative first answer.
     */
    int feedbackStage;
    /**
     * The feedback panel is considered only when the counter is a multiple of this, so with 15 the
     * counts 15, 30 and 45 qualify.
     */
    final int RUNEVERY = 15;
    /**
     * relativeLayoutFeedBack is assigned only inside the feedback branch of onCreateView;
     * removeFeedBack dereferences it, which works because removeFeedBack is only called from
     * listeners set up in that same branch.
     */
    RelativeLayout relativeLayoutFeedBack, relativeLayoutPurchase;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Ensure that the action bar is visible
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        TextView textViewHi = rootView.findViewById(R.id.textViewHi);
        String name = settings.getString("Name", "");
        // Defaults to 7 when no target is saved, which selects the seven image in the switch
        // below.
        final int target = settings.getInt("Target", 7);
        textViewHi.setText(getString(R.string.hi) + " " + name);

        // The cast requires the host activity to be MainActivity; the counter is read once here,
        // so the decision to show the panel is fixed for this view creation.
        int counter = ((MainActivity)getActivity()).counter;
        boolean showFeedback = settings.getBoolean("showFeedback", false);
        boolean neverShowFeedback = settings.getBoolean("neverShowFeedback", false);

        relativeLayoutPurchase = rootView.findViewById(R.id.relativeLayoutPurchase);

        // All four conditions must hold: a counter of 30 with showFeedback true and
        // neverShowFeedback false shows the panel, while a counter of 0 never does even though 0 %
        // 15 is 0.
        if(counter != 0 && counter % RUNEVERY == 0 && showFeedback && !neverShowFeedback)
        {
            // Every showing of the panel starts at the first question.
            feedbackStage = 0;

            // show the feedback layout
            relativeLayoutFeedBack = rootView.findViewById(R.id.relativeLayoutFeedback);
            relativeLayoutFeedBack.setVisibility(RelativeLayout.VISIBLE);

            Log.d(TAG, "FeedbackLayoutShown");

            // feedback views
            final TextView textViewFeedback = rootView.findViewById(R.id.textViewFeedback);

            final Button buttonFeedbackPositive = rootView.findViewById(R.id.buttonFeedbackPositive);
            final Button buttonFeedbackNegative = rootView.findViewById(R.id.buttonFeedbackNegative);
            final Button buttonFeedbackRemind = rootView.findViewById(R.id.buttonFeedbackRemind);

            // Positive path: stage 0 moves to the rating question, stage 1 opens the store
            // listing, and stage 2, reached only through a negative first answer, opens an email
            // draft.
            buttonFeedbackPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // first click, ask for rating
                    if(feedbackStage == 0)
                    {
                        Log.d(TAG, "Positive feedback clicked Stage 0");
                        textViewFeedback.setText(R.string.Feedback2Text);

                        // The remind option appears only after the first answer, giving a way to
                        // postpone without opting out.
                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback2Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback2Positive);

                        feedbackStage = 1;
                    }
                    // second click, yes to rating, no to feedback
                    else if(feedbackStage == 1)
                    {
                        Log.d(TAG, "Positive feedback clicked Stage 1");

                        Uri uri = Uri.parse("market://details?id=" +
                                getActivity().getApplicationContext().getPackageName());

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // Checking for a handler before startActivity avoids an
                        // ActivityNotFoundException on devices without a store app; the user gets
                        // a toast instead.
                        if (getActivity().getPackageManager().queryIntentActivities(intent, 0)
                                .size() > 0) {
                            startActivity(intent);
                        }
                        else
                            Toast.makeText(getActivity(), getString(R.string.FeedbackFail),
                                    Toast.LENGTH_SHORT).show();

                        // Both calls run whether or not the store opened, so a positive answer to
                        // the rating question hides the panel permanently.
                        removeFeedBack();
                        neverShowFeedBack();
                    }
                    // third click, yes to feedback
                    else
                    {
                        Log.d(TAG, "Positive feedback clicked Stage 2");

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                getResources().getString(R.string.Email)});

                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));

                        // Without an email app no activity starts and the user is not told, but
                        // the panel is still removed for good.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }

                        removeFeedBack();
                        neverShowFeedBack();
                    }
                }
            });

            // Negative at stage 0 switches to the email question and stage 2; a negative answer at
            // stage 1 or 2 dismisses the panel permanently.
            buttonFeedbackNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // first click, ask for feedback
                    if(feedbackStage == 0)
                    {
                        Log.d(TAG, "Negative feedback clicked Stage 0");
                        textViewFeedback.setText(R.string.Feedback3Text);

                        buttonFeedbackRemind.setVisibility(View.VISIBLE);

                        buttonFeedbackNegative.setText(R.string.Feedback3Negative);
                        buttonFeedbackPositive.setText(R.string.Feedback3Positive);

                        feedbackStage = 2;
                    }
                    else // no, second stage...
                    {
                        Log.d(TAG, "Negative feedback clicked Other Stages");

                        removeFeedBack();
                        neverShowFeedBack();
                    }
                }
            });

            // Reminding only hides the panel and clears showFeedback while neverShowFeedback stays
            // false, so the panel can return once showFeedback is true again and the counter
            // reaches another multiple of RUNEVERY.
            buttonFeedbackRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFeedBack();
                }
            });
        }

        // The default true applies only while the key is absent, so this write happens on the
        // first creation and later loads skip it.
        if(settings.getBoolean("firstLoad", true))
        {
            // Save that the app has been opened now
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("firstLoad", false);
            editor.apply();
        }

        RelativeLayout buttonLessons = rootView.findViewById(R.id.imageButtonLessons);
        buttonLessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the OnlineLessonsFragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                OnlineLessonsFragment lessonsFragment = new OnlineLessonsFragment();

                // The four animations are enter, exit, and the pop-enter and pop-exit pair used on
                // back; addToBackStack(null) lets back return to this screen with the reverse
                // slide. The tasks, submit, settings and eBook tiles below follow the same
                // pattern.
                fragmentManager.beginTransaction()
                        .setCustomAnimations
                                (R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                lessonsFragment, LESSONS_FRAGMENT_TAG)
                        .addToBackStack(null).commit();
            }
        });

        RelativeLayout buttonTasks = rootView.findViewById(R.id.imageButtonTasks);
        buttonTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the TasksFragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                TasksFragment tasksFragment = new TasksFragment();

                fragmentManager.beginTransaction()
                        .setCustomAnimations
                                (R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                tasksFragment, TASKS_FRAGMENT_TAG)
                        .addToBackStack(null).commit();

            }
        });

        RelativeLayout buttonSubmit = rootView.findViewById(R.id.imageButtonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the SubmitFragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                SubmitFragment submitFragment = new SubmitFragment();

                fragmentManager.beginTransaction()
                        .setCustomAnimations
                                (R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                submitFragment, SUBMIT_FRAGMENT_TAG)
                        .addToBackStack(null).commit();
            }
        });

        RelativeLayout buttonSettings = rootView.findViewById(R.id.imageButtonSettings);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the SettingsMainFragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                SettingsMainFragment settingsMainFragment = new SettingsMainFragment();

                fragmentManager.beginTransaction()
                        .setCustomAnimations
                                (R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                settingsMainFragment, SETTINGS_FRAGMENT_TAG)
                        .addToBackStack(null).commit();

            }
        });

        ImageView imageViewBand = rootView.findViewById(R.id.imageViewBand);

        // The two-digit targets reuse the image of their leading digit, so 65 shows the same six
        // image as 6; any value without a case, such as 95, leaves whatever image the layout set.
        switch(target) {
            case 5:
                imageViewBand.setImageResource(R.drawable.fiveback_blue);
                break;
            case 6:
                imageViewBand.setImageResource(R.drawable.sixback_blue);
                break;
            case 7:
                imageViewBand.setImageResource(R.drawable.sevenback_blue);
                break;
            case 8:
                imageViewBand.setImageResource(R.drawable.eightback_blue);
                break;
            case 9:
                imageViewBand.setImageResource(R.drawable.nineback_blue);
                break;
            case 55:
                imageViewBand.setImageResource(R.drawable.fiveback_blue);
                break;
            case 65:
                imageViewBand.setImageResource(R.drawable.sixback_blue);
                break;
            case 75:
                imageViewBand.setImageResource(R.drawable.sevenback_blue);
                break;
            case 85:
                imageViewBand.setImageResource(R.drawable.eightback_blue);
                break;
            default:
                break;
        }

        Button buttonEBook = rootView.findViewById(R.id.buttonEBook);
        buttonEBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Open the eBookFragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                EBookFragment ebookFragment = new EBookFragment();

                fragmentManager.beginTransaction()
                        .setCustomAnimations
                                (R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left,
                                        R.anim.slide_in_from_left,
                                        R.anim.slide_out_to_right)
                        .replace(R.id.containerView,
                                ebookFragment, SETTINGS_FRAGMENT_TAG)
                        .addToBackStack(null).commit();

            }
        });

        ImageView imageViewDalreRa = rootView.findViewById(R.id.imageDalreRa);
        imageViewDalreRa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://www.dalrera.org"));
                // Catching the exception keeps the fragment from crashing when no installed app
                // can open the link.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app on the device opens web links, so the tap does nothing
                }
            }
        });

        RelativeLayout relativeLayoutTask1 = rootView.findViewById(R.id.relativeLayoutTask1);
        relativeLayoutTask1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "wt1_lessons");

                // The string extra travels with the intent to MainWT1Activity, and the receiving
                // activity decides what to do with it.
                Intent intent = new Intent(getActivity(), MainWT1Activity.class);
                intent.putExtra("EXTRA", "openWT1HomeFragment");
                startActivity(intent);
            }
        });

        return rootView;
    }

    // Start Activity from package name
    // Falls back to the Play Store listing if the app is not installed
    public void startNewActivity(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that null triggers the store fallback.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Bring user to the market
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        // The flag is needed because context may not be an activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Neither show nor never show feedback
    private void removeFeedBack()
    {
        Log.d(TAG, "removeFeedBack");

        // feedback views
        relativeLayoutFeedBack.setVisibility(RelativeLayout.GONE);

        // Also hides the purchase panel, which onCreateView looks up whether or not feedback is
        // shown, so dismissing feedback clears both panels.
        relativeLayoutPurchase.setVisibility(RelativeLayout.GONE);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see showFeedback as false.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    // Never show the feedback layout again
    private void neverShowFeedBack()
    {
        Log.d(TAG, "neverShowFeedBack");

        // Once true, the check in onCreateView fails on every later load regardless of the counter
        // or showFeedback.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    // Update the total completion percentage
    public void updateStars() {

        // Relies on rootView from onCreateView; calling this before the view exists would fail.
        TextView textViewMainTotalPerc = rootView.findViewById(R.id.textViewMainTotalPercText);

        SharedPreferences mainScoresSharedPreferences = getActivity()
                .getSharedPreferences("MainScores", Context.MODE_PRIVATE);

        // Missing scores default to 0, so with no saved progress the total shows 0%.
        int awl_score = mainScoresSharedPreferences.getInt("awl_score", 0);
        int tasks_score = mainScoresSharedPreferences.getInt("tasks_score", 0);
        int lessons_score = mainScoresSharedPreferences.getInt("lessons_score", 0);
        int bd_score = mainScoresSharedPreferences.getInt("bd_score", 0);

        // Calculate the total percentages, based on the max for each category
        int total_perc = (awl_score + awl_score
                + ((lessons_score * 100) / MainActivity.NUMBER_OF_LESSONS)
                + ((tasks_score * 100) / MainActivity.NUMBER_OF_TASKS)
                + ((bd_score * 100) / 40)) / 5;

        // total_perc is the integer mean of five terms with awl_score counted twice, so it carries
        // two-fifths of the weight, and each ratio term is truncated by integer division. With awl
        // 50, lessons at half their count, tasks at their full count and bd_score 20, the terms
        // are 50 + 50 + 50 + 100 + 50 = 300, and 300 / 5 gives 60, so this text becomes "60%".
        String total_perc_text = total_perc + "%";
        // The label uses a formatted string resource, while the plain percentage string built
        // above goes to the progress bar helper.
        textViewMainTotalPerc.setText(getString(R.string.percentage_complete, total_perc));

        ProgressBar progressBarMainTotal = rootView.findViewById(R.id.progressBarMainTotal);

        DrawProgressBars drawProgressBars = new DrawProgressBars();

        // DrawProgressBars receives the activity, the percentage text and the numeric value, and
        // renders the bar from them.
        drawProgressBars.drawProgressBars(getActivity(), total_perc_text, progressBarMainTotal,
                total_perc);

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Running in onResume rather than onCreateView refreshes the percentage whenever the user
        // comes back from another screen, for example after pressing back from a lesson.
        updateStars();

        // The title is set again on every resume, so returning via back shows this title
        // regardless of what the previous screen set.
        getActivity().setTitle(getString(R.string.writing_task_2));
    }

}
