/*
 * ButterKnife binder for ClockNumView: the constructor looks up all nineteen child views by id and
 * assigns them to the target's package-private fields, and unbind sets the same nineteen fields
 * back to null. Every lookup is required, so whichever layout ClockNumView inflates, vertical or
 * horizontal, must contain each of these ids with the matching view type.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockNumView_ViewBinding implements Unbinder {
  private ClockNumView target;

  @UiThread
  public ClockNumView_ViewBinding(ClockNumView target) {
    // The view is its own search root because init inflates the layout into it.
    this(target, target);
  }

  @UiThread
  public ClockNumView_ViewBinding(ClockNumView target, View source) {
    this.target = target;

    // week_text1 through week_text7 map in order onto weekText1 through weekText7, which
    // applyWeekColor treats as Monday through Sunday, so swapping two ids here would highlight the
    // wrong day.
    target.weekText1 = Utils.findRequiredViewAsType(source, R.id.week_text1, "field 'weekText1'", TextView.class);
    target.weekText2 = Utils.findRequiredViewAsType(source, R.id.week_text2, "field 'weekText2'", TextView.class);
    target.weekText3 = Utils.findRequiredViewAsType(source, R.id.week_text3, "field 'weekText3'", TextView.class);
    target.weekText4 = Utils.findRequiredViewAsType(source, R.id.week_text4, "field 'weekText4'", TextView.class);
    target.weekText5 = Utils.findRequiredViewAsType(source, R.id.week_text5, "field 'weekText5'", TextView.class);
    target.weekText6 = Utils.findRequiredViewAsType(source, R.id.week_text6, "field 'weekText6'", TextView.class);
    target.weekText7 = Utils.findRequiredViewAsType(source, R.id.week_text7, "field 'weekText7'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
    // secondLayout and secondPoint are bound separately because updateDisplay hides both when
    // seconds are switched off.
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_layout, "field 'secondLayout'", RelativeLayout.class);
    target.secondPoint = Utils.findRequiredViewAsType(source, R.id.second_point, "field 'secondPoint'", TextView.class);
    target.minPoint = Utils.findRequiredViewAsType(source, R.id.min_point, "field 'minPoint'", TextView.class);
    // Each time group pairs a plain background label with its TextClock, which applyTheme colours
    // with bgColor and accentColor respectively.
    target.hourBgText = Utils.findRequiredViewAsType(source, R.id.hour_bg_text, "field 'hourBgText'", TextView.class);
    target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", TextClock.class);
    target.minBgText = Utils.findRequiredViewAsType(source, R.id.min_bg_text, "field 'minBgText'", TextView.class);
    target.minText = Utils.findRequiredViewAsType(source, R.id.min_text, "field 'minText'", TextClock.class);
    target.secondBgText = Utils.findRequiredViewAsType(source, R.id.second_bg_text, "field 'secondBgText'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextClock.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockNumView target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to its child views, so calling
    // updateDisplay or applyTheme afterwards would hit nulls.
    target.weekText1 = null;
    target.weekText2 = null;
    target.weekText3 = null;
    target.weekText4 = null;
    target.weekText5 = null;
    target.weekText6 = null;
    target.weekText7 = null;
    target.dateText = null;
    target.lunarText = null;
    target.secondLayout = null;
    target.secondPoint = null;
    target.minPoint = null;
    target.hourBgText = null;
    target.hourText = null;
    target.minBgText = null;
    target.minText = null;
    target.secondBgText = null;
    target.secondText = null;
    target.dateLayout = null;
  }
}
