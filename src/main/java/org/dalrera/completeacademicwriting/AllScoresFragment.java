/*
 * Shows three completion percentages, each as text and as a progress bar, read from two preference
 * files every time the screen resumes, so scores saved on other screens appear on return.
 * onCreateView keeps the inflated view in rootView, and showScore searches that view for the text
 * and the bar.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.dalrera.completeacademicwriting.AWL.DrawProgressBars;

/**
 * The overall progress: Writing Task 2 lessons and tasks, and Writing Task 1 band descriptors.
 */
public class AllScoresFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_scores, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences mainScores = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        SharedPreferences mainWT1Scores = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);

        // Each score is multiplied by 100 before the division so integer division does not drop it
        // to zero. The result rounds down, and a missing key reads as 0, giving 0%.
        showScore(R.id.textViewLessonsPerc, R.id.progressBarLessons,
                mainScores.getInt("lessons_score", 0) * 100 / MainActivity.NUMBER_OF_LESSONS);
        showScore(R.id.textViewTasksPerc, R.id.progressBarTasks,
                mainScores.getInt("tasks_score", 0) * 100 / MainActivity.NUMBER_OF_TASKS);
        // 40 is the most that the band descriptors pay: 4 criteria of 5 and 20 descriptors of 1
        showScore(R.id.textViewBDPerc, R.id.progressBarBD,
                mainWT1Scores.getInt("bd_score", 0) * 100 / 40);

        getActivity().setTitle(getString(R.string.overall_progress));
    }

    /**
     * For example, a bd_score of 30 gives 30 * 100 / 40 = 75, shown as "75%" with the bar at 75 of
     * 100. A score of 29 gives 72, because 2900 / 40 truncates.
     */
    private void showScore(int textViewId, int progressBarId, int percentage) {
        String percentageText = percentage + "%";
        ((TextView) rootView.findViewById(textViewId)).setText(percentageText);
        new DrawProgressBars().drawProgressBars(getActivity(), percentageText,
                rootView.findViewById(progressBarId), percentage);
    }
}
