package com.evnetor.Cliiink.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnetor.Cliiink.R;

/**
 * First registration step: username (checked while typing), email and password twice.
 */
public class RegisterPage1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register_page1, container, false);
        ((RegisterActivity) getActivity()).addListenerToUsernameField(view.findViewById(R.id.editTextUsername));
        return view;
    }

    public static RegisterPage1 newInstance() {
        return new RegisterPage1();
    }
}
