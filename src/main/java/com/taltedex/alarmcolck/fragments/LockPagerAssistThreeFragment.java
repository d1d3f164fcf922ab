/*
 * Stateless pager page: it inflates fragment_lock_pager_assist_three without attaching it to the
 * container, so everything shown comes from that layout.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;

public class LockPagerAssistThreeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_pager_assist_three, container, false);
    }
}
