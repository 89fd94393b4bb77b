package org.dalrera.completeacademicwriting.AWL;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.dalrera.completeacademicwriting.R;

/**
 * The Academic Word List screen, opened from the drawer of both writing-task activities.
 */
public class MainAWLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textViewTitle = new TextView(this);
        textViewTitle.setText(R.string.AWL);
        setContentView(textViewTitle);
        setTitle(R.string.AWL);
    }
}
