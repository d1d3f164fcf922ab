package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends Fragment {


  public BlankFragment() {
    // Required empty public constructor
  }

  /**
   * Passing false leaves attaching to the fragment manager, while the layout params still come
   * from container.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_blank_fragment__ghz, container, false);
  }

}
