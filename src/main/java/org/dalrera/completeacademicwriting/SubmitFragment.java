/*
 * Takes the essay typed into the field and, on Send, passes it to an email app chooser. The
 * subject is a fixed string plus the name stored in the "Settings" preferences. An essay that is
 * empty or only whitespace is refused with a toast, and nothing is sent.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * An essay field and a Send button that sends the essay to the app's address by email.
 */
public class SubmitFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit, container, false);
        final EditText editTextEssay = rootView.findViewById(R.id.editTextEssay);

        rootView.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String essay = editTextEssay.getText().toString();
                // The trim means a field of only spaces or newlines counts as empty, but the text
                // sent as the body is the untrimmed essay.
                if (essay.trim().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.submit_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no name saved, the default "" leaves the subject ending in " - ".
                String name = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                        .getString("Name", "");

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + getString(R.string.email))); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.submit_subject) + " - " + name);
                intent.putExtra(Intent.EXTRA_TEXT, essay);
                // The chooser wraps the mail intent, so the activity started is the chooser and
                // the mail intent travels in its EXTRA_INTENT.
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.submit));
    }
}
