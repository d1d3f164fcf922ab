/*
 * Connects a ToolsFragment to its inflated view: the constructor looks up the recycler view and
 * the toggle icon and sends icon clicks to ToolsFragment.onClick, and unbind releases all of it
 * once.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ToolsFragment_ViewBinding implements Unbinder {

    private ToolsFragment target;

    private View toolsTypeChangeIconView;

    @UiThread
    public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tools_type_change_icon, "field 'toolsTypeChangeIcon' and method 'onClick'");
        target.toolsTypeChangeIcon = Utils.castView(view, R.id.tools_type_change_icon, "field 'toolsTypeChangeIcon'", ImageView.class);
        toolsTypeChangeIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolsFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.toolsTypeChangeIcon = null;

        // Removing the listener stops the icon from keeping a reference back to the fragment.
        toolsTypeChangeIconView.setOnClickListener(null);
        toolsTypeChangeIconView = null;
    }
}
