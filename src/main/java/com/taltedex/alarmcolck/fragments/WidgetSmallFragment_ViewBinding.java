/*
 * Wires WidgetSmallFragment's RecyclerView: the constructor finds R.id.recycler_view in the given
 * view and assigns it to mRecyclerView, failing when it is absent or not a RecyclerView, and
 * unbind nulls that field.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetSmallFragment_ViewBinding implements Unbinder {

    private WidgetSmallFragment fragment;

    @UiThread
    public WidgetSmallFragment_ViewBinding(WidgetSmallFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WidgetSmallFragment fragment = this.fragment;
        // Calling unbind twice throws here, because the first call already nulled the reference;
        // release happens at most once.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.mRecyclerView = null;
    }
}
