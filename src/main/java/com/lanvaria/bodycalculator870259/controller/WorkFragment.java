package com.lanvaria.bodycalculator870259.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvaria.bodycalculator870259.R;

/**
 * The page behind the main page's work button. It computes nothing and only shows its text.
 */
public class WorkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, null);
        getActivity().setTitle(R.string.work_title);
        return view;
    }
}
