/*
 * Builds the profile-editing form: a gender spinner filled from genders_array, plus name, birth
 * date and city fields, which it prefills from the current user when a user token is set. City and
 * birth date cannot be typed. The city arrives through onActivityResult from CitySearchActivity,
 * and showDatePicker opens the date picker from RegisterPage2.
 */
package com.evnetor.Cliiink.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.city.CitySearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class Fragment de modification du profile de l'utilisateur
 */
public class EditProfilePage extends Fragment {

    private Global global;
    private EditText cityEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // The application context is cast to Global, which holds the token and current user read
        // below.
        global = (Global) getActivity().getApplicationContext();

        Spinner spinner = (Spinner) view.findViewById(R.id.spinnerGenders);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.genders_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        cityEdit = (EditText) view.findViewById(R.id.editTextCity);
        cityEdit.setEnabled(false);
        view.findViewById(R.id.editTextBirthdate).setEnabled(false);

        // autocomplete des formulaires de modification
        if(!"".equals(global.getUser_token())){

            Spinner spinnerGender = (Spinner) view.findViewById(R.id.spinnerGenders);

            // getIndex falls back to 0, so an unknown or null civility selects the first entry.
            spinnerGender.setSelection(getIndex(spinnerGender, global.getCurrentUser().getCivility()));
            ((EditText) view.findViewById(R.id.editTextFirstname)).setText(global.getCurrentUser().getFirst_name());
            ((EditText) view.findViewById(R.id.editTextLastname)).setText(global.getCurrentUser().getLast_name());

            // récupération de la date sans heure pour la création d'un nouvel objet Date
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            Date date;

            if(global.getCurrentUser().getDate_of_birth() != null){
                try {
                    // parse reads only the leading year-month-day'T'hour:minute part and ignores
                    // any trailing seconds or zone; the result is shown as day-month-year. A value
                    // that does not match is logged and leaves the field empty.
                    date = sdfDate.parse(global.getCurrentUser().getDate_of_birth());

                    SimpleDateFormat fmtDate = new SimpleDateFormat("dd-MM-yyyy");

                    ((EditText) view.findViewById(R.id.editTextBirthdate)).setText(fmtDate.format(date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }



        }

        return view;
    }

    /*
    *   Recherche l'index d'un item dans un spinner
    *
    *   @param spinner spinner à rechercher
    *   @param sItem nom de l'item à trouver
    * */
    private int getIndex(Spinner spinner, String sItem){

        int index = 0;

        // Scans every item without stopping, so the last match wins; with no match the result
        // stays 0.
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).equals(sItem)){
                index = i;
            }
        }

        return index;
    }

    public void showDatePicker() {
        RegisterPage2.DatePickerFragment date = new RegisterPage2.DatePickerFragment();
        // Shown through the activity's support fragment manager under the tag datePicker.
        date.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    public static EditProfilePage newInstance() {
        return new EditProfilePage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Retour de la recherche de ville
        if (requestCode == CitySearchActivity.REQUEST_CITY){
            if (resultCode == Activity.RESULT_OK){
                cityEdit.setText(data.getStringExtra("result_city"));
            }
        }
    }
}
