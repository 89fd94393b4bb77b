package org.dalrera.completeacademicwriting.AWL;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * Draws a completion percentage on a ProgressBar, with the same text the caller shows beside it
 * as the bar's content description.
 */
public class DrawProgressBars {

    public void drawProgressBars(Activity activity, String text, ProgressBar progressBar, int value) {
        progressBar.setMax(100);
        progressBar.setProgress(value);
        progressBar.setContentDescription(text);
    }
}
