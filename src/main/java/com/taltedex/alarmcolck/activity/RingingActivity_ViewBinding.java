/*
 * Binds the ringing screen's permission dialog layout to its field and clears that field again on
 * unbind. The one-argument constructor looks the view up under the window's decor view. Unbind may
 * run only once.
 */
package com.taltedex.alarmcolck.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

import butterknife.internal.Utils;

public class RingingActivity_ViewBinding implements Unbinder {
  private RingingActivity target;

  @UiThread
  public RingingActivity_ViewBinding(RingingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RingingActivity_ViewBinding(RingingActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source or if it is not a LinearLayout.
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the field, so a second unbind call hits the exception above.
    this.target = null;

    target.permissionDialog = null;
  }
}
