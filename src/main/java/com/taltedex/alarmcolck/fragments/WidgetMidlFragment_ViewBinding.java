/*
 * Connects WidgetMidlFragment to its layout: the constructor looks up R.id.recycler_view in the
 * given view and stores it in mRecyclerView, failing if it is missing or of another type, and
 * unbind clears that field.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetMidlFragment_ViewBinding implements Unbinder {

    private WidgetMidlFragment fragment;

    @UiThread
    public WidgetMidlFragment_ViewBinding(WidgetMidlFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WidgetMidlFragment fragment = this.fragment;
        // A second unbind finds the reference already null and throws, so bindings are released at
        // most once.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mRecyclerView = null;
    }
}
