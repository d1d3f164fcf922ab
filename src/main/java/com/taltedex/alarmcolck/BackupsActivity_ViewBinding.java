/*
 * Binds permissionDialog for BackupsActivity. The one-argument constructor searches the window's
 * decor view, the two-argument one searches the given view, and unbind clears the field again.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class BackupsActivity_ViewBinding implements Unbinder {
    private BackupsActivity target;

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity) {
        this(backupsActivity, backupsActivity.getWindow().getDecorView());
    }

    @UiThread
    public BackupsActivity_ViewBinding(BackupsActivity backupsActivity, View view) {
        this.target = backupsActivity;
        backupsActivity.permissionDialog = Utils.findRequiredViewAsType(view, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        BackupsActivity backupsActivity = this.target;
        // A second unbind after the target is cleared throws instead of silently doing nothing.
        if (backupsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        backupsActivity.permissionDialog = null;
    }
}
