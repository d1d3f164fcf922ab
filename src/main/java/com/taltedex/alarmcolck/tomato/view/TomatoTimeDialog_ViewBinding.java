/*
 * Binds the time dialog's four preset text views and its edit text, and routes clicks on the
 * presets, cancel and OK to the dialog's single onClick. The constructor stores each view on the
 * dialog, or keeps it in a local field when it is used only for clicks. unbind() nulls the
 * dialog's fields and removes every click listener it set, and it allows only one call.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

/**
 * One field per clickable view keeps a reference that unbind uses to remove that view's listener.
 */
public class TomatoTimeDialog_ViewBinding implements Unbinder {
  private TomatoTimeDialog target;

  private View viewTimeText1;

  private View viewTimeText2;

  private View viewTimeText3;

  private View viewTimeText4;

  private View viewCancelBt;

  private View viewOkBt;

  @UiThread
  public TomatoTimeDialog_ViewBinding(TomatoTimeDialog target, View source) {
    this.target = target;

    View view;
    // Each preset is looked up once and used both as a field and as a click source, and the error
    // text names both uses.
    view = Utils.findRequiredView(source, R.id.time_text1, "field 'timeText1' and method 'onClick'");
    // castView throws if the view with this id is not a TextView, so a wrong layout fails here.
    target.timeText1 = Utils.castView(view, R.id.time_text1, "field 'timeText1'", TextView.class);
    viewTimeText1 = view;
    // The debouncing wrapper drops a second tap that comes right after the first, so one quick
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text2, "field 'timeText2' and method 'onClick'");
    target.timeText2 = Utils.castView(view, R.id.time_text2, "field 'timeText2'", TextView.class);
    viewTimeText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text3, "field 'timeText3' and method 'onClick'");
    target.timeText3 = Utils.castView(view, R.id.time_text3, "field 'timeText3'", TextView.class);
    viewTimeText3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text4, "field 'timeText4' and method 'onClick'");
    target.timeText4 = Utils.castView(view, R.id.time_text4, "field 'timeText4'", TextView.class);
    viewTimeText4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The edit text gets no click listener; the dialog reads it through its own TextWatcher.
    target.editTimeText = Utils.findRequiredViewAsType(source, R.id.edit_time_text, "field 'editTimeText'", EditText.class);
    // Cancel and OK are bound only for clicks, so the dialog has no fields for them.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    viewOkBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TomatoTimeDialog target = this.target;
    // The target is cleared first, so a second call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means later code in the dialog that uses them after unbind fails with a
    // NullPointerException.
    target.timeText1 = null;
    target.timeText2 = null;
    target.timeText3 = null;
    target.timeText4 = null;
    target.editTimeText = null;

    // Every listener set in the constructor is removed, so no button keeps a link to the dialog.
    viewTimeText1.setOnClickListener(null);
    viewTimeText1 = null;
    viewTimeText2.setOnClickListener(null);
    viewTimeText2 = null;
    viewTimeText3.setOnClickListener(null);
    viewTimeText3 = null;
    viewTimeText4.setOnClickListener(null);
    viewTimeText4 = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
