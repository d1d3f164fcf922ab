/*
 * Connects IncomeSettingActivity to its layout by looking up each view id and assigning the typed
 * views to the activity's fields. Clicks on ten views go to the activity's single onClick, which
 * tells them apart by id. The click views are also kept in fields of this class so that unbind can
 * remove their listeners. The constructor does all the binding, and unbind reverses it once and
 * then refuses to run again.
 */
package com.taltedex.alarmcolck.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class IncomeSettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which also marks the bindings as gone.
   */
  private IncomeSettingActivity target;

  /**
   * Kept only so unbind can detach the click listener; the same holds for each View field below.
   */
  private View nooningSwitchView;

  private View nooningStartTimeLayoutView;

  private View nooningEndTimeLayoutView;

  private View backButtonView;

  private View monthlyPayLayoutView;

  private View currencyLayoutView;

  private View workingSystemLayoutView;

  private View workStartTimeLayoutView;

  private View workEndTimeLayoutView;

  private View saveButtonView;

  @UiThread
  public IncomeSettingActivity_ViewBinding(IncomeSettingActivity target) {
    // Binds against the window's decor view, so setContentView must already have run for the ids
    // to be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeSettingActivity_ViewBinding(final IncomeSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, using the given text to name
    // the field and method; castView likewise throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.nooning_switch, "field 'nooningSwitch' and method 'onClick'");
    target.nooningSwitch = Utils.castView(view, R.id.nooning_switch, "field 'nooningSwitch'", ImageView.class);
    nooningSwitchView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from opening
    // two dialogs or saving twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Text-only views are found and cast in one call and get no listener, so this class keeps no
    // reference to them.
    target.monthlyPayText = Utils.findRequiredViewAsType(source, R.id.monthly_pay_text, "field 'monthlyPayText'", TextView.class);
    target.currencyText = Utils.findRequiredViewAsType(source, R.id.currency_text, "field 'currencyText'", TextView.class);
    target.workingSystemText = Utils.findRequiredViewAsType(source, R.id.working_system_text, "field 'workingSystemText'", TextView.class);
    target.workStartTimeText = Utils.findRequiredViewAsType(source, R.id.work_start_time_text, "field 'workStartTimeText'", TextView.class);
    target.workEndTimeText = Utils.findRequiredViewAsType(source, R.id.work_end_time_text, "field 'workEndTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout' and method 'onClick'");
    target.nooningStartTimeLayout = Utils.castView(view, R.id.nooning_start_time_layout, "field 'nooningStartTimeLayout'", RelativeLayout.class);
    nooningStartTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nooningStartTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_start_time_text, "field 'nooningStartTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout' and method 'onClick'");
    target.nooningEndTimeLayout = Utils.castView(view, R.id.nooning_end_time_layout, "field 'nooningEndTimeLayout'", RelativeLayout.class);
    nooningEndTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nooningEndTimeText = Utils.findRequiredViewAsType(source, R.id.nooning_end_time_text, "field 'nooningEndTimeText'", TextView.class);
    // The back and save buttons and the remaining row layouts are only click targets; the activity
    // has no field for them.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monthly_pay_layout, "method 'onClick'");
    monthlyPayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.currency_layout, "method 'onClick'");
    currencyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.working_system_layout, "method 'onClick'");
    workingSystemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_start_time_layout, "method 'onClick'");
    workStartTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_end_time_layout, "method 'onClick'");
    workEndTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper requires an overriding unbind to call this one so the cleanup still runs.
   */
  @Override
  @CallSuper
  public void unbind() {
    IncomeSettingActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout views.
    target.nooningSwitch = null;
    target.monthlyPayText = null;
    target.currencyText = null;
    target.workingSystemText = null;
    target.workStartTimeText = null;
    target.workEndTimeText = null;
    target.nooningStartTimeLayout = null;
    target.nooningStartTimeText = null;
    target.nooningEndTimeLayout = null;
    target.nooningEndTimeText = null;

    // Removing each listener also drops the anonymous listener that captures target, so later
    // clicks no longer reach the activity.
    nooningSwitchView.setOnClickListener(null);
    nooningSwitchView = null;
    nooningStartTimeLayoutView.setOnClickListener(null);
    nooningStartTimeLayoutView = null;
    nooningEndTimeLayoutView.setOnClickListener(null);
    nooningEndTimeLayoutView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    monthlyPayLayoutView.setOnClickListener(null);
    monthlyPayLayoutView = null;
    currencyLayoutView.setOnClickListener(null);
    currencyLayoutView = null;
    workingSystemLayoutView.setOnClickListener(null);
    workingSystemLayoutView = null;
    workStartTimeLayoutView.setOnClickListener(null);
    workStartTimeLayoutView = null;
    workEndTimeLayoutView.setOnClickListener(null);
    workEndTimeLayoutView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
