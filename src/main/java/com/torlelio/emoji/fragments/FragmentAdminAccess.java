/*
 * Inflates the access form and handles its submit button. Both outcomes only show a toast, so this
 * screen never navigates or stores anything.
 */
package com.torlelio.emoji.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torlelio.emoji.R;

/**
 * Admin access screen. It asks for an access code and refuses every code: there is no admin key,
 * and nothing here changes the subscription.
 */
public class FragmentAdminAccess extends Fragment {
    View view;
    EditText access_code;
    Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admin_access, container, false);
        access_code = view.findViewById(R.id.access_code);
        submit = view.findViewById(R.id.access_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a truly empty field gets the prompt; spaces count as input and fall through
                // to the denial.
                if (access_code.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter the access code", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Access denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
