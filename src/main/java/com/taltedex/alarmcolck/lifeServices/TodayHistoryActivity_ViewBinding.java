/*
 * Connects TodayHistoryActivity's annotated fields and its click handler to views in its layout,
 * as ButterKnife.bind does. The constructor looks up each view by id and fails if one is missing
 * or has the wrong type. It attaches a debouncing listener that forwards month, day, back and
 * query clicks to target.onClick. The clickable views are kept in fields so unbind can detach
 * their listeners.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class TodayHistoryActivity_ViewBinding implements Unbinder {
  private TodayHistoryActivity target;

  private View viewMonthText;

  private View viewDayText;

  private View viewBackBt;

  private View viewQueryBt;

  @UiThread
  public TodayHistoryActivity_ViewBinding(TodayHistoryActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodayHistoryActivity_ViewBinding(final TodayHistoryActivity target, View source) {
    this.target = target;

    View view;
    // month_text is both a field and a click source, so it is found once, cast, then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.month_text, "field 'monthText' and method 'onClick'");
    target.monthText = Utils.castView(view, R.id.month_text, "field 'monthText'", TextView.class);
    viewMonthText = view;
    // The debouncing listener drops rapid repeat clicks before forwarding one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_text, "field 'dayText' and method 'onClick'");
    target.dayText = Utils.castView(view, R.id.day_text, "field 'dayText'", TextView.class);
    viewDayText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // back_bt and query_bt are bound only for clicks; no field in the activity holds them.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.query_bt, "method 'onClick'");
    viewQueryBt = view;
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
    TodayHistoryActivity target = this.target;
    // Unbinding twice throws; target is cleared before the fields, so a second call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthText = null;
    target.dayText = null;
    target.mRecyclerView = null;
    target.noDataLayout = null;
    target.tvTitle = null;

    // Listeners are removed so the views stop referring to this binding and its target.
    viewMonthText.setOnClickListener(null);
    viewMonthText = null;
    viewDayText.setOnClickListener(null);
    viewDayText = null;
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewQueryBt.setOnClickListener(null);
    viewQueryBt = null;
  }
}
