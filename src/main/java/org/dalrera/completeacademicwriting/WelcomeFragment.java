/*
 * Wires the welcome layout's two buttons to hooks that subclasses can override: Terms calls
 * openTerms, and Start shows whatever homeFragment returns. The Writing Task 1 version reuses this
 * screen with its own host and home through those hooks. The base hooks require a MainActivity
 * host and open MainFragment.
 */
package org.dalrera.completeacademicwriting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * First screen on the first load: a short welcome, the terms popup and a Start button that opens
 * the home screen.
 */
public class WelcomeFragment extends Fragment {

    private static final String MAIN_FRAGMENT_TAG = "MainFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        rootView.findViewById(R.id.buttonTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms();
            }
        });

        rootView.findViewById(R.id.buttonStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start replaces the screen without addToBackStack, so Back from the home screen
                // does not return to the welcome.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.containerView, homeFragment(), MAIN_FRAGMENT_TAG)
                        .commit();
            }
        });

        return rootView;
    }

    protected void openTerms() {
        ((MainActivity) getActivity()).prepareTermsPopup("blue");
    }

    protected Fragment homeFragment() {
        return new MainFragment();
    }
}
