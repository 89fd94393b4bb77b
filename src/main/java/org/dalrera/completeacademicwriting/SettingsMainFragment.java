/*
 * Runs the settings screen, where the user can change a stored name and a target band in the
 * "Settings" preferences file, or erase all saved progress. Both editing panels start hidden. Each
 * change button reveals its panel through showOptions or showOptions2; confirm saves the value and
 * hides the panel, while cancel only hides it. The reset button opens a confirmation dialog, and
 * its positive action clears a long list of preference files and then the user-words database. The
 * field settings is shared by every handler, and the reset handler points it at each file it
 * clears in turn.
 */
package org.dalrera.completeacademicwriting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SettingsMainFragment extends Fragment {

	/**
	 * Kept as a field so the click handlers and showOptions2 can find the currently checked
	 * RadioButton by its id.
	 */
	View rootView;
	private final static String TAG = "MainSettingFrag";
	/**
	 * The reset handler reassigns this field to each file it clears, so it does not always point
	 * at "Settings" after a reset.
	 */
	private SharedPreferences settings;
	/**
	 * Cached copy of the stored name. showOptions(true) puts it back into the text box, and reset
	 * sets it to "" so the box then opens empty.
	 */
	private String name;
	private EditText editTextSettingsName;
	private Button buttonConfirm, buttonCancel, buttonConfirm2, buttonCancel2;
	private RadioGroup radioSettingsTarget;
	private HorizontalScrollView scrollViewSettingsTarget;
	/**
	 * Band in stored form: whole bands are 5 to 9 and half bands are two digits from 55 to 85, so
	 * 6.5 is 65. It defaults to 7 when no value is stored.
	 */
	private int target;
    String loadDefault;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// False here means both editing panels are hidden when the view is first built.
		Boolean show = false;
		rootView = inflater.inflate(R.layout.fragment_main_settings, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

		// MODE_PRIVATE keeps this file readable only by this app.
		settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		name = settings.getString("Name", "");

		buttonConfirm = rootView.findViewById(R.id.buttonConfirm);
		buttonCancel = rootView.findViewById(R.id.buttonCancel);
		editTextSettingsName = rootView.findViewById(R.id.editTextSettingsName);

		scrollViewSettingsTarget = rootView.findViewById(R.id.scrollViewSettingsTarget);
		radioSettingsTarget = rootView.findViewById(R.id.radioSettingsTarget);
		// Must run after the name button, cancel button and text box are looked up, because it
		// sets their visibility.
		showOptions(show);

		// A fresh install or a reset leaves no "Target" key, so 7 is used.
		target = settings.getInt("Target", 7);
		buttonConfirm2 = rootView.findViewById(R.id.buttonConfirm2);
		buttonCancel2 = rootView.findViewById(R.id.buttonCancel2);
		// Runs after both target buttons and the scroll view are found, because showOptions2
		// changes their visibility.
		showOptions2(show);

		Button changeNameButton = rootView.findViewById(R.id.buttonChangeName);
		Button changeTargetButton = rootView.findViewById(R.id.buttonChangeTarget);

		changeNameButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptions(true);
			}
		});
		changeTargetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptions2(true);
			}
		});

		buttonConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(TAG, "buttonConfirm clicked");
                // Fetches "Settings" again before writing, because a reset earlier on this screen
                // may have left the field on another preferences file.
                settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
				// An empty box is stored as "", the same value as the default read in
				// onCreateView.
				name = editTextSettingsName.getText().toString();
				settings.edit().putString("Name", name).apply();
				showOptions(false);
				Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation), Toast.LENGTH_SHORT).show();
			}
		});

		buttonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(TAG, "buttonCancel clicked");
				showOptions(false);
			}
		});

		buttonConfirm2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(TAG, "buttonConfirm clicked");
				
				settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
				// The text of the selected radio button decides the stored value, so the button
				// labels must match the case strings exactly.
				int index = radioSettingsTarget.getCheckedRadioButtonId();
				RadioButton r = rootView.findViewById(index);
				String radioText = r.getText().toString();
				// Half bands are stored as two digits, e.g. 5.5 -> 55
				switch (radioText)
				{
					case "5":
						target = 5;
						break;
					case "5.5":
						target = 55;
						break;
					case "6":
						target = 6;
						break;
					case "6.5":
						target = 65;
						break;
					case "7":
						target = 7;
						break;
					case "7.5":
						target = 75;
						break;
					case "8":
						target = 8;
						break;
					case "8.5":
						target = 85;
						break;
					case "9":
						target = 9;
						break;
				}

				// apply() saves in the background. The new value is at once visible to later reads
				// from the same preferences object.
				settings.edit().putInt("Target", target).apply();
				showOptions2(false);
				Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation), Toast.LENGTH_SHORT).show();
			}
		});

		buttonCancel2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Log.d(TAG, "buttonCancel2 clicked");
				showOptions2(false);
			}
		});


		Button resetButton = rootView.findViewById(R.id.buttonResetEverything);
		resetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d(TAG, "buttonResetEverything clicked");

				AlertDialog.Builder alert;
				// The Material alert theme is used on API 21 and above, and the device-default
				// light dialog theme on older devices.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
				}
				else
				{
					alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
				}

				String dialogTitle = getActivity().getString(R.string.SettingsResetEverythingTitle);
				String dialogText = getActivity().getString(R.string.SettingsResetEverythingCheck);
				alert.setTitle(dialogTitle)
						.setMessage(dialogText)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
								Log.d(TAG, "buttonResetEverything clicked positive");
								// Each file is opened and cleared in turn. clear() removes every
								// key, so later reads fall back to their defaults, such as target
								// 7 and an empty name.
								settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								// Resets the cached name, so that reopening the name panel does
								// not show the erased value.
								name = "";
								settings = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
								settings.edit().clear().apply();

								settings = getActivity().getSharedPreferences("totalScore", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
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

								settings = getActivity().getSharedPreferences("onlineLessonsWT1Preferences", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("tasksWT1Preferences", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("MainWT1Scores", Context.MODE_PRIVATE);
								settings.edit().clear().apply();
								settings = getActivity().getSharedPreferences("bdWT1Preferences", Context.MODE_PRIVATE);
								settings.edit().clear().apply();

								// After the preferences files are cleared, the user-words database
								// is emptied as well.
								clearUserWordsDB();

								Toast.makeText(getActivity(), getString(R.string.SettingsResetEverythingSuccess), Toast.LENGTH_LONG).show();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					// Does nothing else. The AlertDialog closes the dialog on its own when either
					// button is pressed.
					public void onClick(DialogInterface arg0, int arg1)
					{
						// nothing
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});
		return rootView;
	}

	/**
	 * On hide, only visibility changes. On show, the text box is filled from the cached name, so
	 * an edit that was cancelled earlier is thrown away.
	 */
	private void showOptions(Boolean show)
	{
		Log.d(TAG, "showOptions" + show);
		if (!show)
		{
			buttonConfirm.setVisibility(View.GONE);
			buttonCancel.setVisibility(View.GONE);
			editTextSettingsName.setVisibility(View.GONE);
		}
		else
		{
			buttonConfirm.setVisibility(View.VISIBLE);
			buttonCancel.setVisibility(View.VISIBLE);
			editTextSettingsName.setVisibility(View.VISIBLE);
			editTextSettingsName.setText(name);
		}
	}

	private void showOptions2(Boolean show) {
		Log.d(TAG, "showOptions2" + show);
		if (!show) {
			buttonConfirm2.setVisibility(View.GONE);
			buttonCancel2.setVisibility(View.GONE);
			scrollViewSettingsTarget.setVisibility(View.GONE);
		} else {
			buttonConfirm2.setVisibility(View.VISIBLE);
			buttonCancel2.setVisibility(View.VISIBLE);
			scrollViewSettingsTarget.setVisibility(View.VISIBLE);
			// Reads the stored value again on each opening, so the radio selection reflects what
			// was last saved, not an earlier choice that was cancelled.
			target = settings.getInt("Target", 7);

			// Re-checks whatever button is already checked before the switch below selects the
			// stored one.
			int index = radioSettingsTarget.getCheckedRadioButtonId();
			RadioButton r = rootView.findViewById(index);
			r.setChecked(true);
			// The stored code picks its button, so 65 checks radioSettings65. A value outside
			// these nine leaves the earlier selection in place.
			switch (target) {
				case 5:
					radioSettingsTarget.check(R.id.radioSettings5);
					break;
				case 55:
					radioSettingsTarget.check(R.id.radioSettings55);
					break;
				case 6:
					radioSettingsTarget.check(R.id.radioSettings6);
					break;
				case 65:
					radioSettingsTarget.check(R.id.radioSettings65);
					break;
				case 7:
					radioSettingsTarget.check(R.id.radioSettings7);
					break;
				case 75:
					radioSettingsTarget.check(R.id.radioSettings75);
					break;
				case 8:
					radioSettingsTarget.check(R.id.radioSettings8);
					break;
				case 85:
					radioSettingsTarget.check(R.id.radioSettings85);
					break;
				case 9:
					radioSettingsTarget.check(R.id.radioSettings9);
					break;
			}
		}
	}

	/**
	 * Opens the connection before clearing and closes it afterward, so the database is not left
	 * open after a reset.
	 */
	private void clearUserWordsDB(){
		DBUserWordsAccess database;
		database = DBUserWordsAccess.getInstance(getActivity());
		database.openUserWordsDb();
		database.clearDatabase();
		database.closeUserWordsDb();
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume");
		super.onResume();

		// Sets the activity title on every resume, so the title is right again when the user comes
		// back to this screen.
		getActivity().setTitle(getString(R.string.settings));
	}
}
