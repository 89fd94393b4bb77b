/*
 * Builds a plain list of the writing-task titles in code, with no layout file. A tap replaces the
 * screen with a TasksDetailsFragment whose "task" argument names the tapped task. The change goes
 * on the back stack with slide animations, so Back returns to the list, and onResume sets the
 * activity title again each time the list is shown.
 */
package org.dalrera.completeacademicwriting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Lists the writing tasks by their titles; a tap opens the task in TasksDetailsFragment.
 */
public class TasksFragment extends Fragment {

    private static final String TASKS_DETAILS_FRAGMENT_TAG = "TasksDetailsFragment";

    /**
     * The titles in the order of the "task" tags, so position 0 opens "task1".
     */
    private static final int[] TASK_TITLES = {R.string.gifts_for_young_people,
            R.string.status_and_possessions, R.string.learning_english, R.string.obesity,
            R.string.parents_who_work, R.string.international_tourism, R.string.attitude_in_tests,
            R.string.sports_and_public_health, R.string.endangered_animals, R.string.violent_tv,
            R.string.exploiting_animals, R.string.studying_abroad};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The titles are resolved from resources on each view creation, so they follow the current
        // locale.
        String[] titles = new String[TASK_TITLES.length];
        for (int i = 0; i < TASK_TITLES.length; i++) {
            titles[i] = getString(TASK_TITLES[i]);
        }

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // Positions count from 0 but tags count from 1, so tapping the third row, position
                // 2, sends "task3". Inserting a title anywhere but at the end shifts the tag of
                // every later row.
                args.putString("task", "task" + (position + 1));
                TasksDetailsFragment fragment = new TasksDetailsFragment();
                fragment.setArguments(args);
                // The four animations are enter and exit, then the pop enter and pop exit that
                // play when Back reverses this change.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, fragment, TASKS_DETAILS_FRAGMENT_TAG)
                        .addToBackStack(null).commit();
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.tasks));
    }
}
