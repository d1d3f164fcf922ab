/*
 * Binds WidgetBiglFragment's recycler view from its inflated layout, throwing if the layout lacks
 * that id, and clears the reference again on unbind.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetBiglFragment_ViewBinding implements Unbinder {

    private WidgetBiglFragment target;

    @UiThread
    public WidgetBiglFragment_ViewBinding(WidgetBiglFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WidgetBiglFragment target = this.target;
        // The first unbind nulls target, so calling it a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
