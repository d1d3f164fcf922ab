/*
 * Wires the landscape theme preview activity's fields and clicks. The constructor looks up each
 * required view by id, stores it on the target, and routes clicks on the layout, back and OK views
 * through debounced listeners to target.onClick. unbind reverses this by nulling the target fields
 * and detaching each listener, and it throws if run a second time.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClockThemeHoriPreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where a null target means the bindings were already cleared.
   */
  private ClockThemeHoriPreActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewBackBt;

  private View viewOkBt;

  private View viewLayout;

  @UiThread
  public ClockThemeHoriPreActivity_ViewBinding(ClockThemeHoriPreActivity target) {
    // Convenience form for an activity: it searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockThemeHoriPreActivity_ViewBinding(final ClockThemeHoriPreActivity target,
      View source) {
    this.target = target;

    View view;
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.clock, "field 'frameLayout'", FrameLayout.class);
    // layout is both a field and a click source, so it is fetched once, cast, and kept for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", RelativeLayout.class);
    viewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.bottomDialog = Utils.findRequiredViewAsType(source, R.id.bottom_dialog, "field 'bottomDialog'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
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
    ClockThemeHoriPreActivity target = this.target;
    // A second call fails immediately instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.layout = null;
    target.titleLayout = null;
    target.bottomDialog = null;
    target.mRecyclerView = null;

    viewLayout.setOnClickListener(null);
    viewLayout = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
