/*
 * Shows band descriptor tiles: four criterion tiles (TR, CC, LR, GRA) and, for bands 9 down to 5,
 * one tile per criterion inside a group that a band button folds open or shut. A tile click
 * records completion and, only on the first click, adds points to a stored score, then asks
 * MainWT1Activity to open a coloured popup. updateUi runs from onResume and after each first
 * completion. It repaints finished tiles green and turns the score into a percentage for the
 * progress bar. It relies on the tile fields that onCreateView assigns, and onResume follows view
 * creation.
 */
package org.dalrera.completeacademicwriting.WT1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.completeacademicwriting.AWL.DrawProgressBars;
import org.dalrera.completeacademicwriting.R;

/**
 * Persistent state lives in three SharedPreferences files: "Settings" for the target band,
 * "MainWT1Scores" for bd_score, and "bdWT1Preferences" for per-tile completion flags. Only
 * detailsOpen and the band flags are held in memory.
 */
public class BandDescriptorsFragment extends Fragment {
    private static final String TAG = "BDFrag";
    /**
     * Inflated root view, kept so that showDescriptors and updateUi can look up views after
     * onCreateView has returned.
     */
    View v;

    /**
     * Each tile's suffix (e.g. "LR7") doubles as its completion key, so the string passed in its
     * click handler must match the one passed to colourButton in updateUi. Otherwise the tile
     * would score but never turn green.
     */
    RelativeLayout relativeLayoutTR, relativeLayoutLR, relativeLayoutCC, relativeLayoutGRA, relativeLayoutTR9,
            relativeLayoutLR9, relativeLayoutCC9, relativeLayoutGRA9, relativeLayoutTR8, relativeLayoutLR8,
            relativeLayoutCC8, relativeLayoutGRA8, relativeLayoutTR7, relativeLayoutLR7, relativeLayoutCC7,
            relativeLayoutGRA7, relativeLayoutTR6, relativeLayoutLR6, relativeLayoutCC6, relativeLayoutGRA6,
            relativeLayoutTR5, relativeLayoutLR5, relativeLayoutCC5, relativeLayoutGRA5;

    /**
     * True while the details text shows the long info string; flipped by the tap handler that
     * updateUi installs.
     */
    boolean detailsOpen = false;

    /**
     * Visibility flags for each band's group. All start false, so the first showDescriptors call
     * for a band makes its group visible and each later call flips it.
     */
    boolean band5Shown, band6Shown, band7Shown, band8Shown, band9Shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.wt1_fragment_band_descriptors, container, false);

        // Assessment criteria
        relativeLayoutTR = v.findViewById(R.id.relativeLayoutTR);
        // Criterion tiles go through lessonsCompleteColour and are worth 5 points each; all four
        // open a red popup.
        relativeLayoutTR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast below requires the host to be MainWT1Activity; any other host would
                // throw ClassCastException on the first tap.
                Log.d(TAG, "TR clicked");
                // Scoring runs before the popup call. A repeat tap skips the scoring inside
                // lessonsCompleteColour and only reopens the popup.
                lessonsCompleteColour("TR");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_task_achievement_extra), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC = v.findViewById(R.id.relativeLayoutCC);
        relativeLayoutCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC clicked");
                lessonsCompleteColour("CC");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_coherence_and_cohesion_extra), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR = v.findViewById(R.id.relativeLayoutLR);
        relativeLayoutLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR clicked");
                lessonsCompleteColour("LR");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_lexical_resource_extra), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA = v.findViewById(R.id.relativeLayoutGRA);
        relativeLayoutGRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA clicked");
                lessonsCompleteColour("GRA");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "red",
                        getString(R.string.t1_bd_gra_extra), getString(R.string.t1_bd_gra));
            }
        });

        // The target band is read from "Settings". When none has been saved it is 7, so band 7's
        // group opens by default.
        SharedPreferences preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        int target = preferences.getInt("Target", 7);

        //Level 9
        relativeLayoutTR9 = v.findViewById(R.id.relativeLayoutTR9);
        // Band tiles go through descriptorCompleteColour and are worth 1 point each. The popup
        // colour depends on the band: purple for 9, blue for 8, teal for 7, green for 6 and yellow
        // for 5.
        relativeLayoutTR9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TR9 clicked");
                // The key "TR9" is stored as "TR9Complete" in bdWT1Preferences and is checked
                // again by colourButton in updateUi.
                descriptorCompleteColour("TR9");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_ta_9), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC9 = v.findViewById(R.id.relativeLayoutCC9);
        relativeLayoutCC9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC9 clicked");
                descriptorCompleteColour("CC9");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_cc_9), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR9 = v.findViewById(R.id.relativeLayoutLR9);
        relativeLayoutLR9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR9 clicked");
                descriptorCompleteColour("LR9");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_lr_9), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA9 = v.findViewById(R.id.relativeLayoutGRA9);
        relativeLayoutGRA9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA9 clicked");
                descriptorCompleteColour("GRA9");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "purple",
                        getString(R.string.t1_gra_9), getString(R.string.t1_bd_gra));
            }
        });

        //Level 8
        relativeLayoutTR8 = v.findViewById(R.id.relativeLayoutTR8);
        relativeLayoutTR8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TR8 clicked");
                descriptorCompleteColour("TR8");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_ta_8), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC8 = v.findViewById(R.id.relativeLayoutCC8);
        relativeLayoutCC8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC8 clicked");
                descriptorCompleteColour("CC8");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_cc_8), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR8 = v.findViewById(R.id.relativeLayoutLR8);
        relativeLayoutLR8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR8 clicked");
                descriptorCompleteColour("LR8");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_lr_8), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA8 = v.findViewById(R.id.relativeLayoutGRA8);
        relativeLayoutGRA8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA8 clicked");
                descriptorCompleteColour("GRA8");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "blue",
                        getString(R.string.t1_gra_8), getString(R.string.t1_bd_gra));
            }
        });

        //Level 7
        relativeLayoutTR7 = v.findViewById(R.id.relativeLayoutTR7);
        relativeLayoutTR7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TR7 clicked");
                descriptorCompleteColour("TR7");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_ta_7), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC7 = v.findViewById(R.id.relativeLayoutCC7);
        relativeLayoutCC7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC7 clicked");
                descriptorCompleteColour("CC7");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_cc_7), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR7 = v.findViewById(R.id.relativeLayoutLR7);
        relativeLayoutLR7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR7 clicked");
                descriptorCompleteColour("LR7");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_lr_7), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA7 = v.findViewById(R.id.relativeLayoutGRA7);
        relativeLayoutGRA7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA7 clicked");
                descriptorCompleteColour("GRA7");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "teal",
                        getString(R.string.t1_gra_7), getString(R.string.t1_bd_gra));
            }
        });

        //Level 6
        relativeLayoutTR6 = v.findViewById(R.id.relativeLayoutTR6);
        relativeLayoutTR6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TR6 clicked");
                descriptorCompleteColour("TR6");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "green",
                        getString(R.string.t1_ta_6), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC6 = v.findViewById(R.id.relativeLayoutCC6);
        relativeLayoutCC6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC6 clicked");
                descriptorCompleteColour("CC6");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "green",
                        getString(R.string.t1_cc_6), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR6 = v.findViewById(R.id.relativeLayoutLR6);
        relativeLayoutLR6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR6 clicked");
                descriptorCompleteColour("LR6");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "green",
                        getString(R.string.t1_lr_6), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA6 = v.findViewById(R.id.relativeLayoutGRA6);
        relativeLayoutGRA6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA6 clicked");
                descriptorCompleteColour("GRA6");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "green",
                        getString(R.string.t1_gra_6), getString(R.string.t1_bd_gra));
            }
        });

        //Level 5
        relativeLayoutTR5 = v.findViewById(R.id.relativeLayoutTR5);
        relativeLayoutTR5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "TR5 clicked");
                descriptorCompleteColour("TR5");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_ta_5), getString(R.string.t1_bd_task_achievement));
            }
        });
        relativeLayoutCC5 = v.findViewById(R.id.relativeLayoutCC5);
        relativeLayoutCC5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CC5 clicked");
                descriptorCompleteColour("CC5");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_cc_5), getString(R.string.t1_bd_coherence_and_cohesion));
            }
        });
        relativeLayoutLR5 = v.findViewById(R.id.relativeLayoutLR5);
        relativeLayoutLR5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "LR5 clicked");
                descriptorCompleteColour("LR5");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_lr_5), getString(R.string.t1_bd_lexical_resource));
            }
        });
        relativeLayoutGRA5 = v.findViewById(R.id.relativeLayoutGRA5);
        relativeLayoutGRA5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "GRA5 clicked");
                descriptorCompleteColour("GRA5");
                ((MainWT1Activity)(getActivity())).preparePopup(getActivity(), "yellow",
                        getString(R.string.t1_gra_5), getString(R.string.t1_bd_gra));
            }
        });

        //Show buttons for each band
        Button buttonBD9 = v.findViewById(R.id.buttonBD9);
        // Each band button toggles only its own group, so repeated presses alternate between shown
        // and hidden, and several groups can be open at once.
        buttonBD9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBD9 clicked");
                showDescriptors(9);
            }
        });
        Button buttonBD8 = v.findViewById(R.id.buttonBD8);
        buttonBD8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBD8 clicked");
                showDescriptors(8);
            }
        });
        Button buttonBD7 = v.findViewById(R.id.buttonBD7);
        buttonBD7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBD7 clicked");
                showDescriptors(7);
            }
        });
        Button buttonBD6 = v.findViewById(R.id.buttonBD6);
        buttonBD6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBD6 clicked");
                showDescriptors(6);
            }
        });
        Button buttonBD5 = v.findViewById(R.id.buttonBD5);
        buttonBD5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonBD5 clicked");
                showDescriptors(5);
            }
        });

        // Opens the target's group on first display. A target of 10 passes this check but matches
        // no case in showDescriptors, so nothing opens. Values outside 5 to 10 skip the call
        // entirely.
        if (target <= 10 && target >= 5)
            showDescriptors(target);

        return v;
    }

    /**
     * Flips one band's button group between GONE and VISIBLE and records the new state in the
     * matching flag. The group view is looked up on each call rather than kept in a field. Any
     * band other than 5 to 9 falls through the switch with no effect.
     */
    private void showDescriptors(int band) {
        switch (band) {
            case (9):
                RelativeLayout relativeLayoutBD9Buttons = v.findViewById(R.id.relativeLayoutBD9Buttons);
                if (band9Shown) {
                    relativeLayoutBD9Buttons.setVisibility(View.GONE);
                    band9Shown = false;
                } else {
                    relativeLayoutBD9Buttons.setVisibility(View.VISIBLE);
                    band9Shown = true;
                }
                break;
            case (8):
                RelativeLayout relativeLayoutBD8Buttons = v.findViewById(R.id.relativeLayoutBD8Buttons);
                if (band8Shown) {
                    relativeLayoutBD8Buttons.setVisibility(View.GONE);
                    band8Shown = false;
                } else {
                    relativeLayoutBD8Buttons.setVisibility(View.VISIBLE);
                    band8Shown = true;
                }
                break;
            case (7):
                RelativeLayout relativeLayoutBD7Buttons = v.findViewById(R.id.relativeLayoutBD7Buttons);
                if (band7Shown) {
                    relativeLayoutBD7Buttons.setVisibility(View.GONE);
                    band7Shown = false;
                } else {
                    relativeLayoutBD7Buttons.setVisibility(View.VISIBLE);
                    band7Shown = true;
                }
                break;
            case (6):
                RelativeLayout relativeLayoutBD6Buttons = v.findViewById(R.id.relativeLayoutBD6Buttons);
                if (band6Shown) {
                    relativeLayoutBD6Buttons.setVisibility(View.GONE);
                    band6Shown = false;
                } else {
                    relativeLayoutBD6Buttons.setVisibility(View.VISIBLE);
                    band6Shown = true;
                }
                break;
            case (5):
                RelativeLayout relativeLayoutBD5Buttons = v.findViewById(R.id.relativeLayoutBD5Buttons);
                if (band5Shown) {
                    relativeLayoutBD5Buttons.setVisibility(View.GONE);
                    band5Shown = false;
                } else {
                    relativeLayoutBD5Buttons.setVisibility(View.VISIBLE);
                    band5Shown = true;
                }
                break;
        }
    }

    /**
     * Rebinds the details toggle, repaints completed tiles and redraws the total. Because it runs
     * on every resume and after each first completion, the text listener is replaced each time.
     * Every replacement reads and writes the same detailsOpen field, so the toggle keeps its state
     * across replacements.
     */
    private void updateUi() {
        final TextView textViewBDDetails = v.findViewById(R.id.textViewBDDetails);
        textViewBDDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap alternates the text between the info string and the learn-more prompt.
                if (!detailsOpen) {
                    textViewBDDetails.setText(R.string.t1_bd_info);
                    detailsOpen = true;
                } else {
                    textViewBDDetails.setText(R.string.t1_learn_more);
                    detailsOpen = false;
                }
            }
        });

        Log.d(TAG, "updateUI");
        // colourButton only sets the green border and never restores the default background, so a
        // tile stays green for the life of its view once completed.
        colourButton(relativeLayoutTR, "TR");
        colourButton(relativeLayoutLR, "LR");
        colourButton(relativeLayoutCC, "CC");
        colourButton(relativeLayoutGRA, "GRA");

        colourButton(relativeLayoutTR9, "TR9");
        colourButton(relativeLayoutLR9, "LR9");
        colourButton(relativeLayoutCC9, "CC9");
        colourButton(relativeLayoutGRA9, "GRA9");

        colourButton(relativeLayoutTR8, "TR8");
        colourButton(relativeLayoutLR8, "LR8");
        colourButton(relativeLayoutCC8, "CC8");
        colourButton(relativeLayoutGRA8, "GRA8");

        colourButton(relativeLayoutTR7, "TR7");
        colourButton(relativeLayoutLR7, "LR7");
        colourButton(relativeLayoutCC7, "CC7");
        colourButton(relativeLayoutGRA7, "GRA7");

        colourButton(relativeLayoutTR6, "TR6");
        colourButton(relativeLayoutLR6, "LR6");
        colourButton(relativeLayoutCC6, "CC6");
        colourButton(relativeLayoutGRA6, "GRA6");

        colourButton(relativeLayoutTR5, "TR5");
        colourButton(relativeLayoutLR5, "LR5");
        colourButton(relativeLayoutCC5, "CC5");
        colourButton(relativeLayoutGRA5, "GRA5");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
        // Scales the stored score against the 40 available points to a 0 to 100 value. Integer
        // division truncates: 27 points gives 2700 / 40 = 67, not 67.5. With no stored score the
        // store returns 0, giving "0%".
        int bandDesPerc = sharedPreferences.getInt("bd_score", 0)*100/40;
        String bandDesPercString = bandDesPerc + "%";

        TextView textViewBDTotalPercText = v.findViewById(R.id.textViewBDTotalPercText);
        textViewBDTotalPercText.setText(bandDesPercString);

        ProgressBar progressBarBDTotal = v.findViewById(R.id.progressBarBDTotal);
        DrawProgressBars drawProgressBars = new DrawProgressBars();
        // The helper receives both the formatted string and the number, so a change to the formula
        // must keep both in step.
        drawProgressBars.drawProgressBars(getActivity(), bandDesPercString, progressBarBDTotal, bandDesPerc);
    }

    /**
     * Awards 5 points the first time a criterion tile is opened. The completion flag is written
     * before the score, so lessonComplete is already true for any later tap and each tile pays out
     * once. apply() updates the in-memory preferences at once, so updateUi below already sees the
     * new flag and score.
     */
    private void lessonsCompleteColour(String bandDescriptor){
        if (!lessonComplete(bandDescriptor)){
            saveLessonCompletionState(bandDescriptor, true);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            // Read-modify-write on bd_score; a missing value counts as 0, so the first completion
            // stores 5.
            int score = sharedPreferences.getInt("bd_score",0); score = score+5;
            sharedPreferences.edit().putInt("bd_score", score).apply();
            updateUi();
        }
    }

    /**
     * Same once-only rule as lessonsCompleteColour, but a descriptor tile is worth 1 point. With
     * 20 descriptors that gives up to 20 points, against 20 from the four overviews.
     */
    private void descriptorCompleteColour(String bandDescriptor){
        if (!lessonComplete(bandDescriptor)){
            saveLessonCompletionState(bandDescriptor, true);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
            // For example, a stored 25 becomes 26, and a missing value becomes 1.
            int score = sharedPreferences.getInt("bd_score",0); score = score+1;
            sharedPreferences.edit().putInt("bd_score", score).apply();

            // The screen is refreshed only on a first completion; repeat taps leave it unchanged.
            updateUi();
        }
    }

    // Change button colour to green when lesson is complete
    private void colourButton(RelativeLayout button, String buttonName){
        if (lessonComplete(buttonName)){
            // A new border drawable is loaded for every completed tile on each updateUi call.
            button.setBackground(getResources().getDrawable(R.drawable.custom_popup_green_boarder));
        }
    }

    /**
     * Reads the flag stored under the tile name plus "Complete" (e.g. "CC8Complete"); names never
     * saved read as false. The primitive result is autoboxed to Boolean for the return.
     */
    private Boolean lessonComplete(String lessonName){
        return getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE)
                .getBoolean(lessonName+"Complete", false);
    }

    /**
     * apply() updates the in-memory preferences immediately and writes to disk in the background,
     * so a following lessonComplete call already sees the new value.
     */
    private void saveLessonCompletionState(String lesson, Boolean complete){
        getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(lesson+"Complete", complete).apply();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Running updateUi on each resume makes the borders and percentage reflect the stored
        // flags and score whenever the screen returns. The activity title is set again each time
        // this fragment becomes active.
        updateUi();
        getActivity().setTitle(getString(R.string.lessons_band_descriptors));
    }
}
