/*
 * Connects ClockNwNumView's fields to the views in its inflated layout and can later clear them.
 * The constructor finds each view by id, checks its type and assigns it to the matching
 * package-private field of the target. unbind drops the target reference and nulls every field it
 * assigned, and may run only once.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockNwNumView_ViewBinding implements Unbinder {
  private ClockNwNumView target;

  @UiThread
  public ClockNwNumView_ViewBinding(ClockNwNumView target) {
    // Uses the view itself as the lookup root, which works because initView inflates the layout
    // into this view.
    this(target, target);
  }

  @UiThread
  public ClockNwNumView_ViewBinding(ClockNwNumView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_layout, "field 'secondLayout'", RelativeLayout.class);
    target.secondPoint = Utils.findRequiredViewAsType(source, R.id.second_point, "field 'secondPoint'", TextView.class);
    target.hourBgText = Utils.findRequiredViewAsType(source, R.id.hour_bg_text, "field 'hourBgText'", TextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", TextClock.class);
    target.minBgText = Utils.findRequiredViewAsType(source, R.id.min_bg_text, "field 'minBgText'", TextView.class);
    target.minText = Utils.findRequiredViewAsType(source, R.id.min_text, "field 'minText'", TextClock.class);
    target.secondBgText = Utils.findRequiredViewAsType(source, R.id.second_bg_text, "field 'secondBgText'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextClock.class);
    target.minPoint = Utils.findRequiredViewAsType(source, R.id.min_point, "field 'minPoint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException instead of nulling
    // fields twice.
    ClockNwNumView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the child views; refreshDisplay would fail with
    // NullPointerException if called afterwards.
    target.layout = null;
    target.dateText = null;
    target.secondLayout = null;
    target.secondPoint = null;
    target.hourBgText = null;
    target.hourText = null;
    target.minBgText = null;
    target.minText = null;
    target.secondBgText = null;
    target.secondText = null;
    target.minPoint = null;
  }
}
