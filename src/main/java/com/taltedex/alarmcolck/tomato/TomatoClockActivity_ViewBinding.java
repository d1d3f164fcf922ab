/*
 * Connects the activity's views to its fields and its click handler. The constructor finds each
 * required view under a root view, casts it to the field type and assigns it. For the eight
 * clickable ids it also sets a listener that forwards to OnClick. unbind undoes all of this and
 * may run only once.
 */
package com.taltedex.alarmcolck.tomato;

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
import com.taltedex.alarmcolck.view.CountDownProgress;

public class TomatoClockActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private TomatoClockActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners. This includes back_bt, reset_bt
   * and alarm_bt, which have no field in the activity.
   */
  private View alarmBtView;
  private View labelLayoutView;
  private View tomatoStartView;
  private View skipBtView;
  private View backBtView;
  private View startRestBtView;
  private View editTimeLayoutView;
  private View resetBtView;

  @UiThread
  public TomatoClockActivity_ViewBinding(TomatoClockActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run first or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TomatoClockActivity_ViewBinding(final TomatoClockActivity target, View source) {
    this.target = target;

    View view;
    target.labelIcon = Utils.findRequiredViewAsType(source, R.id.label_icon, "field 'labelIcon'", ImageView.class);
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", ImageView.class);
    target.restText = Utils.findRequiredViewAsType(source, R.id.rest_text, "field 'restText'", TextView.class);
    target.tomatoTimeText = Utils.findRequiredViewAsType(source, R.id.tomato_time_text, "field 'tomatoTimeText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label_text, "field 'labelText'", TextView.class);
    // One lookup serves both the field and the listener. Its description names both, so the error
    // for a missing view says which binding needed it.
    view = Utils.findRequiredView(source, R.id.tomato_start, "field 'tomatoStart' and method 'OnClick'");
    target.tomatoStart = Utils.castView(view, R.id.tomato_start, "field 'tomatoStart'", ImageView.class);
    tomatoStartView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs. This keeps
    // a double tap from flipping the pause state twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.resetLayout = Utils.findRequiredViewAsType(source, R.id.reset_layout, "field 'resetLayout'", RelativeLayout.class);
    target.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_layout, "field 'alarmLayout'", RelativeLayout.class);
    target.alarmIcon = Utils.findRequiredViewAsType(source, R.id.alarm_icon, "field 'alarmIcon'", ImageView.class);
    target.alarmText = Utils.findRequiredViewAsType(source, R.id.alarm_text, "field 'alarmText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CountDownProgress.class);
    view = Utils.findRequiredView(source, R.id.edit_time_layout, "field 'editTimeLayout' and method 'OnClick'");
    target.editTimeLayout = Utils.castView(view, R.id.edit_time_layout, "field 'editTimeLayout'", RelativeLayout.class);
    editTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.restBtLayout = Utils.findRequiredViewAsType(source, R.id.rest_bt_layout, "field 'restBtLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.label_layout, "field 'labelLayout' and method 'OnClick'");
    target.labelLayout = Utils.castView(view, R.id.label_layout, "field 'labelLayout'", RelativeLayout.class);
    labelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.startBtLayout = Utils.findRequiredViewAsType(source, R.id.start_bt_layout, "field 'startBtLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.start_rest_bt, "field 'startRestBt' and method 'OnClick'");
    target.startRestBt = Utils.castView(view, R.id.start_rest_bt, "field 'startRestBt'", TextView.class);
    startRestBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_bt, "field 'skipBt' and method 'OnClick'");
    target.skipBt = Utils.castView(view, R.id.skip_bt, "field 'skipBt'", TextView.class);
    skipBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These three ids need only a listener, so the view is stored for unbind but no activity field
    // is set.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_bt, "method 'OnClick'");
    resetBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_bt, "method 'OnClick'");
    alarmBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TomatoClockActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field, so code that runs later in the activity and touches these views
    // meets null fields.
    target.labelIcon = null;
    target.restIcon = null;
    target.restText = null;
    target.tomatoTimeText = null;
    target.timeText = null;
    target.labelText = null;
    target.tomatoStart = null;
    target.resetLayout = null;
    target.alarmLayout = null;
    target.alarmIcon = null;
    target.alarmText = null;
    target.progressBar = null;
    target.editTimeLayout = null;
    target.restBtLayout = null;
    target.labelLayout = null;
    target.startBtLayout = null;
    target.startRestBt = null;
    target.skipBt = null;

    // Removing each listener stops the views from calling back into the activity after unbind.
    tomatoStartView.setOnClickListener(null);
    tomatoStartView = null;
    editTimeLayoutView.setOnClickListener(null);
    editTimeLayoutView = null;
    labelLayoutView.setOnClickListener(null);
    labelLayoutView = null;
    startRestBtView.setOnClickListener(null);
    startRestBtView = null;
    skipBtView.setOnClickListener(null);
    skipBtView = null;
    backBtView.setOnClickListener(null);
    backBtView = null;
    resetBtView.setOnClickListener(null);
    resetBtView = null;
    alarmBtView.setOnClickListener(null);
    alarmBtView = null;
  }
}
