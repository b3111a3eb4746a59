package com.torlelio.emoji.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torlelio.emoji.R;

/**
 * Second slide of the Facebook guide: a picture and a short text.
 */
public class FragmentHowToUseInFacebook2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_use_in_facebook2, container, false);
    }
}
