/*
 * Home screen of the Writing Task 1 activity, with five tiles that each open another screen in
 * containerView. Four of them use loadFragment, which swaps the screen in with slide animations
 * and adds it to the back stack. Submit is handed to the host's loadSubmitFragment instead, so
 * this fragment must be hosted by MainWT1Activity. Creating the view also shows the action bar and
 * marks the first load as done in the "Settings" preferences.
 */
package org.dalrera.completeacademicwriting.WT1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.dalrera.completeacademicwriting.OnlineLessonsFragment;
import org.dalrera.completeacademicwriting.R;
import org.dalrera.completeacademicwriting.TasksFragment;

/**
 * The Writing Task 1 home: tiles for the lessons, tasks, band descriptors, submit and settings.
 */
public class MainFragment extends Fragment {

    /**
     * These tags are attached to the fragments in each transaction. The settings entry uses
     * "SettingsMainFragment" even though it shows a SettingsWT1Fragment.
     */
    private static final String ONLINE_LESSONS_FRAGMENT_TAG = "OnlineLessonsWT1Fragment";
    private static final String TASKS_FRAGMENT_TAG = "TasksWT1Fragment";
    private static final String BD_FRAGMENT_TAG = "BDWT1Fragment";
    private static final String SETTINGS_FRAGMENT_TAG = "SettingsMainFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wt1_fragment_main, container, false);

        // Ensure that the action bar is visible
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // The write happens only while the flag is still true, so later visits leave the
        // preferences untouched, and from then on firstLoad reads false.
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (settings.getBoolean("firstLoad", true)) {
            settings.edit().putBoolean("firstLoad", false).apply();
        }

        rootView.findViewById(R.id.imageButtonLessons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh fragment, so opening the same screen twice stacks two
                // back-stack entries.
                loadFragment(new OnlineLessonsFragment(), ONLINE_LESSONS_FRAGMENT_TAG);
            }
        });
        rootView.findViewById(R.id.imageButtonTasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new TasksFragment(), TASKS_FRAGMENT_TAG);
            }
        });
        rootView.findViewById(R.id.imageButtonBD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new BandDescriptorsFragment(), BD_FRAGMENT_TAG);
            }
        });
        rootView.findViewById(R.id.imageButtonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new SettingsWT1Fragment(), SETTINGS_FRAGMENT_TAG);
            }
        });
        rootView.findViewById(R.id.imageButtonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainWT1Activity) getActivity()).loadSubmitFragment();
            }
        });

        return rootView;
    }

    /**
     * The replaced screen stays on the back stack, so Back pops back to this home, and the last
     * two animations play during that pop.
     */
    private void loadFragment(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.containerView, fragment, tag)
                .addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.writing_task_1));
    }
}
