/*
 * ButterKnife binder for ClockKTView: it finds the date label, minute separator, hour and minute
 * clocks and theme image by id, assigns them to the target's package-private fields, and clears
 * them on unbind.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockKTView_ViewBinding implements Unbinder {
  private ClockKTView target;

  @UiThread
  public ClockKTView_ViewBinding(ClockKTView target) {
    // The view serves as its own search root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public ClockKTView_ViewBinding(ClockKTView target, View source) {
    this.target = target;

    // Required lookups throw when an id is absent or the view has another type, so the fields are
    // never left null after binding.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.minPoint = Utils.findRequiredViewAsType(source, R.id.min_point, "field 'minPoint'", TextView.class);
    target.minText = Utils.findRequiredViewAsType(source, R.id.min_text, "field 'minText'", TextClock.class);
    target.hourTextClock = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourTextClock'", TextClock.class);
    target.ktImg = Utils.findRequiredViewAsType(source, R.id.kt_img, "field 'ktImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockKTView target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.minPoint = null;
    target.minText = null;
    target.hourTextClock = null;
    target.ktImg = null;
  }
}
