/*
 * Shows a settings screen where the user edits a stored name and a target band, and can wipe all
 * saved progress. onCreateView inflates the layout, reads "Name" and "Target" from the "Settings"
 * preferences file, and hides both editors. Each "change" button reveals its editor through
 * showOptions or showOptions2, and each confirm button writes the new value back and hides the
 * editor again. The reset button asks for confirmation, then clears many preference files and the
 * user-words database through clearUserWordsDB. The fields name, target and settings are shared
 * across these handlers, so each handler sees what the previous one last wrote.
 */
package org.dalrera.completeacademicwriting.WT1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.dalrera.completeacademicwriting.AWL.DBUserWordsAccess;
import org.dalrera.completeacademicwriting.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingsWT1Fragment extends Fragment {

    private static final String TAG = "MainSettingFrag";
    private SharedPreferences settings;
    private EditText editTextSettingsName;
    private HorizontalScrollView scrollViewSettingsTarget;
    /**
     * Cached copy of the saved name; showOptions copies it into the text field, so it must match
     * what was last stored or confirmed.
     */
    private String name;
    String loadDefault;
    /**
     * Target band in the stored integer form: whole bands are kept as is, and half bands as ten
     * times their value (6.5 is kept as 65).
     */
    private int target;
    private Button buttonCancel;
    private Button buttonCancel2;
    private Button buttonConfirm;
    private Button buttonConfirm2;
    /**
     * Inflated root view, kept in a field so the target confirm handler can look up the radio
     * group by id even though its own click parameter is a different view.
     */
    View v;

    public SettingsWT1Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both editors start hidden; they appear only after a "change" button is tapped.
        Boolean show = false;
         v = inflater.inflate(R.layout.fragment_main_settings,
                container, false);

        // Ensure the ActionBar is displayed in the activity
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Private mode lets only this app read the file; every handler reopens the
        // same "Settings" file.
        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Falls back to an empty string when no name has been saved yet, so the editor then opens
        // blank.
        name = settings.getString("Name", "");

        buttonConfirm = v.findViewById(R.id.buttonConfirm);
        buttonCancel = v.findViewById(R.id.buttonCancel);
        editTextSettingsName = v.findViewById(R.id.editTextSettingsName);
        scrollViewSettingsTarget = v.findViewById(R.id.scrollViewSettingsTarget);
        // Must run after the four findViewById calls above, because showOptions changes the
        // visibility of those exact views.
        showOptions(show);


        // Defaults to 7 when no target has been saved.
        target = settings.getInt("Target", 7);

        buttonConfirm2 = v.findViewById(R.id.buttonConfirm2);
        buttonCancel2 = v.findViewById(R.id.buttonCancel2);
        // Runs only after buttonConfirm2, buttonCancel2 and scrollViewSettingsTarget are bound,
        // because showOptions2 touches all three.
        showOptions2(show);

        final Button buttonChangeName = v.findViewById(R.id.buttonChangeName);
        final Button buttonChangeTarget = v.findViewById(R.id.buttonChangeTarget);

        buttonChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the name field and fills it with the cached name, discarding any
                // unconfirmed text typed earlier.
                showOptions(true);
            }
        });

        buttonChangeTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions2(true);
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonConfirm clicked");
                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // The field is saved as typed; an empty field stores an empty name.
                name = editTextSettingsName.getText().toString();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in the same process sees the new name.
                settings.edit().putString("Name", name).apply();
                showOptions(false);
                Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation),
                        Toast.LENGTH_SHORT).show();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonCancel clicked");
                // Hides the editor without saving; the next showOptions(true) refills the field
                // from the cached name.
                showOptions(false);
            }
        });

        buttonConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "buttonConfirm clicked");
                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // Here v resolves to the fragment's inflated root, because this listener names its
                // parameter view.
                RadioGroup radioGroup = v.findViewById(R.id.radioSettingsTarget);
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioSettingsTarget = v.findViewById(selectedId);
                // Maps the checked button's label to the stored code. For example, "7.5" gives 75
                // and "8" gives 8. A label matching no case leaves target at its previous value.
                switch (radioSettingsTarget.getText().toString()) {
                    case "5": target = 5;
                        break;
                    case "5.5": target = 55;
                        break;
                    case "6": target = 6;
                        break;
                    case "6.5": target = 65;
                        break;
                    case "7": target = 7;
                        break;
                    case "7.5": target = 75;
                        break;
                    case "8": target = 8;
                        break;
                    case "8.5": target = 85;
                        break;
                    case "9": target = 9;
                        break;
                }
                // The code is stored under the same "Target" key that onCreateView reads with its
                // default of 7.
                settings.edit().putInt("Target", target).apply();
                showOptions2(false);
                Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation),
                        Toast.LENGTH_SHORT).show();
            }
        });

        buttonCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buttonCancel2 clicked");
                // Hides the band picker without writing; the radio group keeps whatever button was
                // last checked.
                showOptions2(false);
            }
        });

        Button buttonResetEverything = v.findViewById(R.id.buttonResetEverything);
        buttonResetEverything.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d(TAG, "buttonResetEverything clicked");
                AlertDialog.Builder alert;
                // Material dialog themes are used only from Lollipop on; older devices fall back
                // to the light device-default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alert = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String dialogTitle = getActivity().getString(R.string.SettingsResetEverythingTitle);
                String dialogText = getActivity().getString(R.string.SettingsResetEverythingCheck);

                // Nothing is erased until the positive button is pressed; the dialog only
                // describes the reset.
                alert.setTitle(dialogTitle)
                        .setMessage(dialogText)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "buttonResetEverything clicked positive");
                                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                // clear() removes every key in the file. Each following pair
                                // reopens the shared settings field on another file before
                                // clearing it, so settings ends up pointing at the last file
                                // cleared.
                                settings.edit().clear().apply();
                                // Keeps the cached name in step with the emptied "Settings" file.
                                name = "";
                                settings = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("totalScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("onlineLessonsPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("tasksPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("bdPreferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                //WT1
                                settings = getActivity().getSharedPreferences("onlineLessonsWT1Preferences", Context.MODE_PRIVATE);
                                // Clears the preference files of the WT1 section in the same way
                                // as the files above.
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                settings = getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE);
                                settings.edit().clear().apply();
                                // The name field is emptied with "Settings" above, so the name
                                // editor opens empty; a confirm sets the target from the checked
                                // band.
                                clearUserWordsDB();
                                // A long toast is used, so the success message stays up after the
                                // dialog closes.
                                Toast.makeText(getActivity(),
                                        getString(R.string.SettingsResetEverythingSuccess),
                                        Toast.LENGTH_LONG).show();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Does nothing here; the dialog closes itself, so the saved data is
                            // left as it was.
                            public void onClick(DialogInterface dialog, int which) {
                                //just cancel
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        // All listeners are attached before the view is returned, so every button works as soon as
        // the screen appears.
        return v;
    }


    /**
     * Toggles the name editor as a group: the confirm and cancel buttons and the text field are
     * always shown or hidden together. Showing also loads the cached name into the field.
     */
    private void showOptions(Boolean show) {
        Log.d(TAG, "showOptions" + show);
        if(!show){
            //hide
            buttonConfirm.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            editTextSettingsName.setVisibility(View.GONE);
        }
        else{
            //set visible
            buttonConfirm.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.VISIBLE);
            editTextSettingsName.setVisibility(View.VISIBLE);
            editTextSettingsName.setText(name);
        }
    }

    /**
     * Toggles the target editor as a group. Unlike showOptions, it does not preset the radio
     * selection from target, so the picker shows whichever button the group last had checked.
     */
    private void showOptions2(Boolean show) {
        Log.d(TAG, "showOptions2" + show);
        if(!show){
            //hide
            buttonConfirm2.setVisibility(View.GONE);
            buttonCancel2.setVisibility(View.GONE);
            scrollViewSettingsTarget.setVisibility(View.GONE);
        }
        else{
            //set visible
            buttonConfirm2.setVisibility(View.VISIBLE);
            buttonCancel2.setVisibility(View.VISIBLE);
            scrollViewSettingsTarget.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the user-words database, clears it, then closes it. The open must come before
     * clearDatabase and the close after it, so the connection is released once the wipe finishes.
     */
    private void clearUserWordsDB() {
        DBUserWordsAccess dbUserWordsAccess = DBUserWordsAccess.getInstance(getActivity());
        dbUserWordsAccess.openUserWordsDb();
        dbUserWordsAccess.clearDatabase();
        dbUserWordsAccess.closeUserWordsDb();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The title is set on every resume, so the activity shows the settings title again when
        // the user comes back to this screen.
        getActivity().setTitle(getString(R.string.settings));
    }
}
