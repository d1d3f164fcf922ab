/*
 * Connects IncomeMonthlyPayDialog to its layout for ButterKnife. It fills the valueText field and
 * attaches a debouncing click listener to each of the fourteen keypad and action buttons. Every
 * listener forwards to target.onClick, which branches on the view id. Each button view is kept in
 * a field so that unbind can detach its listener. ButterKnife.bind locates this class by the
 * target's class name with _ViewBinding appended.
 */
package com.taltedex.alarmcolck.income.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class IncomeMonthlyPayDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private IncomeMonthlyPayDialog target;

  private View cancelButton;

  private View okButton;

  private View num1Button;

  private View num2Button;

  private View num3Button;

  private View num4Button;

  private View num5Button;

  private View num6Button;

  private View num7Button;

  private View num8Button;

  private View num9Button;

  private View numCButton;

  private View num0Button;

  private View numDelButton;

  /**
   * Runs during ButterKnife.bind in the dialog's init, before init calls setText, so valueText
   * must be assigned here first.
   */
  @UiThread
  public IncomeMonthlyPayDialog_ViewBinding(final IncomeMonthlyPayDialog target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a TextView, makes this throw, so the layout must contain
    // value_text as a TextView.
    target.valueText = Utils.findRequiredViewAsType(source, R.id.value_text, "field 'valueText'", TextView.class);
    // Each block keeps the view for unbind and forwards clicks. The debouncing listener drops
    // rapid repeat clicks, so a double tap does not enter a digit twice.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // OK: onClick either warns about a zero or empty value or hands the value to the listener.
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Digit keys 1 to 9: onClick maps each id to appendDigit with the matching digit.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
    num1Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
    num2Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
    num3Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
    num4Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
    num5Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
    num6Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
    num7Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
    num8Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
    num9Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // num_c: onClick resets the value to "0" and refreshes the display.
    view = Utils.findRequiredView(source, R.id.num_c, "method 'onClick'");
    numCButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // num_0 goes through appendDigit like the other digits, so it cannot build a leading zero.
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
    num0Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // num_del: onClick removes the last character, if there is one.
    view = Utils.findRequiredView(source, R.id.num_del, "method 'onClick'");
    numDelButton = view;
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
    IncomeMonthlyPayDialog target = this.target;
    // A second unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the TextView, so the dialog must not touch valueText after unbind.
    target.valueText = null;

    // Listeners are detached before their fields are nulled, so no later click reaches the
    // released dialog.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    num1Button.setOnClickListener(null);
    num1Button = null;
    num2Button.setOnClickListener(null);
    num2Button = null;
    num3Button.setOnClickListener(null);
    num3Button = null;
    num4Button.setOnClickListener(null);
    num4Button = null;
    num5Button.setOnClickListener(null);
    num5Button = null;
    num6Button.setOnClickListener(null);
    num6Button = null;
    num7Button.setOnClickListener(null);
    num7Button = null;
    num8Button.setOnClickListener(null);
    num8Button = null;
    num9Button.setOnClickListener(null);
    num9Button = null;
    numCButton.setOnClickListener(null);
    numCButton = null;
    num0Button.setOnClickListener(null);
    num0Button = null;
    numDelButton.setOnClickListener(null);
    numDelButton = null;
  }
}
