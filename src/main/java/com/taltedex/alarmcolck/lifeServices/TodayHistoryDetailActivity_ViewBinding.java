/*
 * Connects TodayHistoryDetailActivity's annotated views and back-button handler to its layout, as
 * ButterKnife.bind does. Each view is looked up by id and cast, and binding fails at once if any
 * is missing or has the wrong type. Only back_bt gets a listener, which is kept so unbind can
 * remove it.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class TodayHistoryDetailActivity_ViewBinding implements Unbinder {
  private TodayHistoryDetailActivity target;

  private View viewBackBt;

  @UiThread
  public TodayHistoryDetailActivity_ViewBinding(TodayHistoryDetailActivity target) {
    // The search root defaults to the window's decor view, which needs the content view set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodayHistoryDetailActivity_ViewBinding(final TodayHistoryDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.lunarDateText = Utils.findRequiredViewAsType(source, R.id.lunar_date_text, "field 'lunarDateText'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.desText = Utils.findRequiredViewAsType(source, R.id.des_text, "field 'desText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
    // Clicks are debounced, then forwarded to target.onClick, which finishes the activity for
    // back_bt.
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
    TodayHistoryDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.lunarDateText = null;
    target.img = null;
    target.titleText = null;
    target.desText = null;
    target.scrollView = null;
    target.noDataLayout = null;

    // Removing the listener drops the view's reference to this binding and its target.
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
  }
}
