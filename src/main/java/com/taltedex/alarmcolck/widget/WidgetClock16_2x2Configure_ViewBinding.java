/*
 * Binds the views of a WidgetClock16_2x2Configure screen to that object's fields and routes taps
 * on its help and save buttons to the target's onClick. The constructor finds each view by id
 * under the source view and assigns it to the target. unbind reverses this once by nulling those
 * fields and detaching both click listeners. helpView and saveView are kept only so unbind can
 * reach the two buttons again.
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

public class WidgetClock16_2x2Configure_ViewBinding implements Unbinder {
  private WidgetClock16_2x2Configure target;

  private View helpView;

  private View saveView;

  @UiThread
  public WidgetClock16_2x2Configure_ViewBinding(WidgetClock16_2x2Configure target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock16_2x2Configure_ViewBinding(final WidgetClock16_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error.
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
    // The same local is reused for both buttons, and each one is also stored in a field so unbind
    // can clear its listener later.
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveView = view;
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
    WidgetClock16_2x2Configure target = this.target;
    // Clearing this.target first makes a second unbind call fail here instead of touching fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching the listeners matters because each anonymous listener holds the target, and the
    // button would otherwise keep it reachable.
    helpView.setOnClickListener(null);
    helpView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
