package org.dalrera.completeacademicwriting.WT1;

import androidx.fragment.app.Fragment;

/**
 * The welcome of MainWT1Activity: its terms popup, and Start opens the Writing Task 1 home.
 */
public class WelcomeFragment extends org.dalrera.completeacademicwriting.WelcomeFragment {

    @Override
    protected void openTerms() {
        ((MainWT1Activity) getActivity()).prepareTermsPopup("blue");
    }

    @Override
    protected Fragment homeFragment() {
        return new MainFragment();
    }
}
