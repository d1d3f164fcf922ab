/*
 * Shows the layout fragment_blank_fragment__ghz and does nothing else.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.alarmcolck.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment_GHZ extends Fragment {


    public BlankFragment_GHZ() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false returns the view unattached, so the fragment manager adds it to container
        // itself.
        return inflater.inflate(R.layout.fragment_blank_fragment__ghz, container, false);
    }

}
