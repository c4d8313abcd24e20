/*
 * Fragment for the second registration page, holding a gender spinner, name fields, a
 * promotional-content checkbox, a birthdate field and a city field. When the app-wide Global holds
 * a non-empty user token, the page fills these fields from the current user and disables birthdate
 * and city. Otherwise, tapping or focusing the birthdate field opens a DatePickerFragment, which
 * writes the chosen date back into that field through the host activity. Tapping the city field,
 * or finishing birthdate input from the keyboard, launches CitySearchActivity, and
 * onActivityResult copies the returned city into cityEdit.
 */
package com.evnetor.Cliiink.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.city.CitySearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterPage2 extends Fragment {

	/**
	 * Request code that onActivityResult matches to recognise a reply from CitySearchActivity.
	 */
	private static final int REQUEST_CITY = 256;
	private Global global;

	/**
	 * Kept as a field because onActivityResult runs after onCreateView has returned and still
	 * needs to write into this view.
	 */
	private EditText cityEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register_page2, container, false);
        // The application context must be a Global instance, or this cast throws
        // ClassCastException.
        global = (Global) getActivity().getApplicationContext();

        Spinner spinner = view.findViewById(R.id.spinnerGenders);

        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.genders_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        final EditText editTextBirthday = view.findViewById(R.id.editTextBirthdate);
        cityEdit = view.findViewById(R.id.editTextCity);

        // A logged-in user edits an existing profile: prefill the fields and lock birthdate and city
        if (!"".equals(global.getUser_token())) {
            Spinner spinGenre = view.findViewById(R.id.spinnerGenders);
            // getIndex falls back to position 0 when the stored civility matches no entry, so the
            // first gender is then shown.
            spinGenre.setSelection(getIndex(spinGenre, global.getCurrentUser().getCivility()));

            EditText editTextFirstname = view.findViewById(R.id.editTextFirstname);
            editTextFirstname.setText(global.getCurrentUser().getFirst_name());
            EditText editTextLastname = view.findViewById(R.id.editTextLastname);
            editTextLastname.setText(global.getCurrentUser().getLast_name());
            // Stored birthdates use this pattern: "1990-05-03T00:00" parses and is shown below as
            // "03-05-1990".
            SimpleDateFormat formatComplete = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            EditText ville = view.findViewById(R.id.editTextCity);
            // Appending "" turns the zip code into a String for the format call.
            ville.setText(String.format(getString(R.string.city_register_format), global.getCurrentUser().getCity(), global.getCurrentUser().getZip_code() + ""));

            CheckBox checkBoxPromo = view.findViewById(R.id.checkBoxPromo);
            checkBoxPromo.setChecked(global.getCurrentUser().getAccept_to_receive_promotional_content());
            if (global.getCurrentUser().getDate_of_birth() != null) {
                Date date = null;
                try {
                    date = formatComplete.parse(global.getCurrentUser().getDate_of_birth());
                    SimpleDateFormat formatEdit = new SimpleDateFormat("dd-MM-yyyy");
                    EditText editTextBirthdate = view.findViewById(R.id.editTextBirthdate);
                    editTextBirthdate.setText(formatEdit.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Both fields stay locked for an existing user, and none of the picker or search
            // listeners below are attached.
            editTextBirthday.setEnabled(false);
            cityEdit.setEnabled(false);
        } else {

            editTextBirthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
            // Opening the picker on focus too means that reaching the field by keyboard navigation
            // also shows the dialog, not just a tap.
            editTextBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) showDatePicker();
                }
            });

            editTextBirthday.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any of these finishing actions moves the user on to city search. Returning
                    // false still lets the default editor-action handling run.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEND) {
                        editTextBirthday.clearFocus();
                        Intent i = new Intent(getContext(), CitySearchActivity.class);
                        startActivityForResult(i, REQUEST_CITY);
                        cityEdit.requestFocus();
                    }
                    return false;
                }
            });

            // This looks up the same view that was already assigned before the branch.
            cityEdit = view.findViewById(R.id.editTextCity);
            cityEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getContext(), CitySearchActivity.class);
                    startActivityForResult(intent, REQUEST_CITY);
                }
            });
        }

        return view;
    }

	/**
	 * Linear scan that compares each item with equals and keeps the last match. It returns 0 when
	 * nothing matches, including when myString is null.
	 */
	private int getIndex(Spinner spinner, String myString) {
		int index = 0;

		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).equals(myString)){
				index = i;
			}
		}
		return index;
	}

	public void showDatePickerDialog(View v) {
	    showDatePicker();
	}

    public void showDatePicker() {
        DialogFragment newFragment = new DatePickerFragment();
        // The dialog is shown through the activity's fragment manager under the tag "datePicker".
        // It holds no reference back to this fragment.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested class, so the framework can recreate it with no enclosing instance. It finds
     * the birthdate field through getActivity(), so that field must be in the host activity's view
     * hierarchy.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar months start at 0, which is also what DatePickerDialog expects.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date in the birthdate field as dd-MM-yyyy
            EditText editTextBirthdate = getActivity().findViewById(R.id.editTextBirthdate);
            // The month is shifted by one because the picker gives it 0-based. For example, year
            // 2001, month 3 and day 7 become "07-04-2001"; a four-digit year is unaffected by
            // %02d.
            editTextBirthdate.setText(String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", year));
        }
    }

    public static RegisterPage2 newInstance() {
        return new RegisterPage2();
    }
    
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 
    	super.onActivityResult(requestCode, resultCode, data);
    	
        switch(requestCode) 
        { 
          case REQUEST_CITY: 
            if(resultCode == Activity.RESULT_OK)
            { 
            	// The extra "result_city" becomes the field text. Cancelled results and any other
            	// request codes leave the field unchanged.
            	cityEdit.setText(data.getStringExtra("result_city"));
            } 
            break; 
        } 
    }
}
