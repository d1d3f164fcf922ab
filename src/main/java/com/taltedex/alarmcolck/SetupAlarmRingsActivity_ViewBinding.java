/*
 * Binds the single ButterKnife field of SetupAlarmRingsActivity, permissionDialog, and clears it
 * again on unbind. A second unbind call throws IllegalStateException.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

/**
 * 铃声设置页面视图绑定
 */
public class SetupAlarmRingsActivity_ViewBinding implements Unbinder {
    private SetupAlarmRingsActivity target;

    @UiThread
    public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target) {
        // Searches from the window's decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetupAlarmRingsActivity_ViewBinding(SetupAlarmRingsActivity target, View source) {
        this.target = target;

        // Throws if permission_dialog is absent or is not a LinearLayout.
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetupAlarmRingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permissionDialog = null;
    }
}
