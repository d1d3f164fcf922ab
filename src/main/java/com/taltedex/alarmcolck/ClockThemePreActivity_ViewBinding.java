/*
 * Binds the views of a ClockThemePreActivity to its fields and sends clicks on three of them to
 * the activity's onClick, and unbind undoes it. The one-argument constructor searches the
 * activity's decor view. The two-argument constructor looks each id up under the given source and
 * casts it where a field needs a specific type. It also keeps its own references to the clickable
 * views so unbind can detach their listeners. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class ClockThemePreActivity_ViewBinding implements Unbinder {
  private ClockThemePreActivity target;

  /**
   * Clickable views are held here, apart from the target's fields, so unbind can remove their
   * listeners even after those fields are nulled.
   */
  private View backBtView;

  private View layoutView;

  private View okBtView;

  @UiThread
  public ClockThemePreActivity_ViewBinding(ClockThemePreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockThemePreActivity_ViewBinding(final ClockThemePreActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if back_bt is absent under source, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    backBtView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.clock, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", RelativeLayout.class);
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.bottomDialog = Utils.findRequiredViewAsType(source, R.id.bottom_dialog, "field 'bottomDialog'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // ok_bt gets a listener but no field, so the activity only sees it as the View passed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okBtView = view;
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
    // A local copy lets this.target be cleared before the fields are nulled, which makes any later
    // call fail on the null check.
    ClockThemePreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBt = null;
    target.titleText = null;
    target.frameLayout = null;
    target.layout = null;
    target.titleLayout = null;
    target.bottomDialog = null;
    target.mRecyclerView = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    okBtView.setOnClickListener(null);
    okBtView = null;
  }
}
