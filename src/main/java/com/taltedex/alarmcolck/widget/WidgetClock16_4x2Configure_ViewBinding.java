/*
 * Connects the configure activity's fields and its help and save buttons to views in a layout, and
 * removes that wiring on unbind. The one-argument constructor searches the activity window's decor
 * view; the two-argument form accepts any root view. Every lookup is required: ButterKnife's Utils
 * throws when an id is absent or has the wrong type, using the given field or method description
 * in the message. Both buttons forward clicks to the activity's onClick through a
 * DebouncingOnClickListener, which drops repeat clicks that arrive in quick succession.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock16_4x2Configure_ViewBinding implements Unbinder {
  private WidgetClock16_4x2Configure target;

  /**
   * Kept so unbind can remove the click listeners it set.
   */
  private View helpButtonListenerView;
  private View saveButtonListenerView;

  @UiThread
  public WidgetClock16_4x2Configure_ViewBinding(WidgetClock16_4x2Configure target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock16_4x2Configure_ViewBinding(final WidgetClock16_4x2Configure target,
      View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.timeProgressText = Utils.findRequiredViewAsType(source, R.id.time_progress_text, "field 'timeProgressText'", TextView.class);
    target.timeDayText = Utils.findRequiredViewAsType(source, R.id.time_day_text, "field 'timeDayText'", TextView.class);
    target.dateWeekText = Utils.findRequiredViewAsType(source, R.id.date_week_text, "field 'dateWeekText'", TextClock.class);
    target.transitionText = Utils.findRequiredViewAsType(source, R.id.transition_text, "field 'transitionText'", TextView.class);
    target.progressBg = Utils.findRequiredViewAsType(source, R.id.today_progress_bg, "field 'progressBg'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.today_progress, "field 'progress'", ImageView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpButtonListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButtonListenerView = view;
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
    WidgetClock16_4x2Configure target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to views after unbind.
    target.titleText = null;
    target.timeProgressText = null;
    target.timeDayText = null;
    target.dateWeekText = null;
    target.transitionText = null;
    target.progressBg = null;
    target.progress = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    helpButtonListenerView.setOnClickListener(null);
    helpButtonListenerView = null;
    saveButtonListenerView.setOnClickListener(null);
    saveButtonListenerView = null;
  }
}
