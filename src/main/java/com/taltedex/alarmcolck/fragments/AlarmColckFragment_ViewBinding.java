/*
 * Connects the views of an inflated alarm-clock layout to AlarmColckFragment and sends their
 * clicks back to it. The constructor looks up each id in the source view and stores the cast view
 * in the fragment's field. For the four clickable ids it also keeps the view and installs a
 * debouncing listener that calls the fragment's onClick. unbind undoes all of this once: it clears
 * the fragment's fields and those listeners, and a second call throws.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class AlarmColckFragment_ViewBinding implements Unbinder {

  /**
   * Held only until unbind; a null here afterwards marks the binding as cleared.
   */
  private AlarmColckFragment target;

  /**
   * Views whose listeners unbind must detach; settingClickView has no matching fragment field, so
   * this is its only reference.
   */
  private View editClickView;
  private View addClockClickView;
  private View themeClickView;
  private View settingClickView;

  @UiThread
  public AlarmColckFragment_ViewBinding(final AlarmColckFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing or
    // of another type, so the layout must contain every id bound here.
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.noDataImg = Utils.findRequiredViewAsType(source, R.id.no_data_img, "field 'noDataImg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.edit_bt, "field 'editBt' and method 'onClick'");
    target.editBt = Utils.castView(view, R.id.edit_bt, "field 'editBt'", TextView.class);
    editClickView = view;
    // The debouncing listener suppresses rapid repeat clicks before passing the clicked view to
    // the fragment's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_clock_icon, "field 'addClockIcon' and method 'onClick'");
    target.addClockIcon = Utils.castView(view, R.id.add_clock_icon, "field 'addClockIcon'", RelativeLayout.class);
    addClockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.addMidIcon = Utils.findRequiredViewAsType(source, R.id.add_mid_icon, "field 'addMidIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.theme_bt, "field 'themeBt' and method 'onClick'");
    target.themeBt = Utils.castView(view, R.id.theme_bt, "field 'themeBt'", ImageView.class);
    themeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Only the listener is bound for setting_bt; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmColckFragment target = this.target;
    // Reading and then clearing this.target first makes a repeated unbind fail here instead of
    // touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataLayout = null;
    target.noDataImg = null;
    target.editBt = null;
    target.addClockIcon = null;
    target.addMidIcon = null;
    target.themeBt = null;

    // Detaching each listener stops the views from keeping the fragment reachable through it after
    // unbind.
    editClickView.setOnClickListener(null);
    editClickView = null;
    addClockClickView.setOnClickListener(null);
    addClockClickView = null;
    themeClickView.setOnClickListener(null);
    themeClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
  }
}
