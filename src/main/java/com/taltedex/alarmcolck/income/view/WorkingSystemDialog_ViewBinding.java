/*
 * Wires a WorkingSystemDialog's views in the constructor and undoes the wiring in unbind. The
 * constructor writes the three icon fields straight into the target. It keeps each of the six
 * clickable views in its own field so that unbind can later remove their listeners. Every click
 * goes through a debouncing listener to the target's single onClick, which receives the clicked
 * view and can tell the views apart by it.
 */
package com.taltedex.alarmcolck.income.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

/**
 * Binds the three switch icons and routes the two buttons and the four item rows to
 * WorkingSystemDialog.onClick.
 */
public class WorkingSystemDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private WorkingSystemDialog target;

  private View viewCancelBt;

  private View viewOkBt;

  private View viewItemLayout1;

  private View viewItemLayout2;

  private View viewItemLayout3;

  private View viewItemLayout4;

  @UiThread
  public WorkingSystemDialog_ViewBinding(final WorkingSystemDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not an ImageView. The quoted text only names the
    // field in that error message.
    target.switchIcon1 = Utils.findRequiredViewAsType(source, R.id.switch_icon1, "field 'switchIcon1'", ImageView.class);
    target.switchIcon2 = Utils.findRequiredViewAsType(source, R.id.switch_icon2, "field 'switchIcon2'", ImageView.class);
    target.switchIcon3 = Utils.findRequiredViewAsType(source, R.id.switch_icon3, "field 'switchIcon3'", ImageView.class);
    // The quoted method name appears only in the error that is raised when cancel_bt is missing.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
    // The debouncing listener ignores a click that follows too closely on an accepted one, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    viewOkBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout1, "method 'onClick'");
    viewItemLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout2, "method 'onClick'");
    viewItemLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout3, "method 'onClick'");
    viewItemLayout3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_layout4, "method 'onClick'");
    viewItemLayout4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkingSystemDialog target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so a repeated call fails at the check above instead of
    // partway through.
    this.target = null;

    target.switchIcon1 = null;
    target.switchIcon2 = null;
    target.switchIcon3 = null;

    // Each listener holds the target, so it is removed before the view field is dropped.
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
    viewItemLayout1.setOnClickListener(null);
    viewItemLayout1 = null;
    viewItemLayout2.setOnClickListener(null);
    viewItemLayout2 = null;
    viewItemLayout3.setOnClickListener(null);
    viewItemLayout3 = null;
    viewItemLayout4.setOnClickListener(null);
    viewItemLayout4 = null;
  }
}
