package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ClickListener;
import viewbinding.ViewFinder;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

/**
 * Binds the configure screen's views into the target's fields and wires the help and save buttons.
 * unbind() undoes both, once only.
 */
public class WidgetClock14_4x2Configure_ViewBinding implements Unbinder {
  private WidgetClock14_4x2Configure target;

  private View saveView;

  private View helpView;

  @UiThread
  public WidgetClock14_4x2Configure_ViewBinding(WidgetClock14_4x2Configure target) {
    // Uses the activity window's decor view as the lookup root, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock14_4x2Configure_ViewBinding(final WidgetClock14_4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // The quoted text names the target field or method that each id is bound to.
    target.todayText = ViewFinder.findViewAsType(source, R.id.today_text, "field 'todayText'", TextView.class);
    target.todayProgressText = ViewFinder.findViewAsType(source, R.id.today_progress_text, "field 'todayProgressText'", TextView.class);
    target.todayProgressBg = ViewFinder.findViewAsType(source, R.id.today_progress_bg, "field 'todayProgressBg'", ImageView.class);
    target.todayProgress = ViewFinder.findViewAsType(source, R.id.today_progress, "field 'todayProgress'", ImageView.class);
    target.weekText = ViewFinder.findViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.weekProgressText = ViewFinder.findViewAsType(source, R.id.week_progress_text, "field 'weekProgressText'", TextView.class);
    target.weekProgressBg = ViewFinder.findViewAsType(source, R.id.week_progress_bg, "field 'weekProgressBg'", ImageView.class);
    target.weekProgress = ViewFinder.findViewAsType(source, R.id.week_progress, "field 'weekProgress'", ImageView.class);
    target.monthText = ViewFinder.findViewAsType(source, R.id.month_text, "field 'monthText'", TextView.class);
    target.monthProgressText = ViewFinder.findViewAsType(source, R.id.month_progress_text, "field 'monthProgressText'", TextView.class);
    target.monthProgressBg = ViewFinder.findViewAsType(source, R.id.month_progress_bg, "field 'monthProgressBg'", ImageView.class);
    target.monthProgress = ViewFinder.findViewAsType(source, R.id.month_progress, "field 'monthProgress'", ImageView.class);
    target.quarterText = ViewFinder.findViewAsType(source, R.id.quarter_text, "field 'quarterText'", TextView.class);
    target.quarterProgressText = ViewFinder.findViewAsType(source, R.id.quarter_progress_text, "field 'quarterProgressText'", TextView.class);
    target.quarterProgressBg = ViewFinder.findViewAsType(source, R.id.quarter_progress_bg, "field 'quarterProgressBg'", ImageView.class);
    target.quarterProgress = ViewFinder.findViewAsType(source, R.id.quarter_progress, "field 'quarterProgress'", ImageView.class);
    target.yearText = ViewFinder.findViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.yearProgressText = ViewFinder.findViewAsType(source, R.id.year_progress_text, "field 'yearProgressText'", TextView.class);
    target.yearProgressBg = ViewFinder.findViewAsType(source, R.id.year_progress_bg, "field 'yearProgressBg'", ImageView.class);
    target.yearProgress = ViewFinder.findViewAsType(source, R.id.year_progress, "field 'yearProgress'", ImageView.class);
    target.previewBg = ViewFinder.findViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = ViewFinder.findViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = ViewFinder.findViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = ViewFinder.findViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = ViewFinder.findViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    // Both buttons call the same target.onClick, which must tell them apart by the view passed in.
    view = ViewFinder.findView(source, R.id.help_bt, "method 'onClick'");
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    // Kept only so unbind() can detach this listener later.
    helpView = view;
    view = ViewFinder.findView(source, R.id.save_bt, "method 'onClick'");
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    saveView = view;
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock14_4x2Configure target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call fails even if one of the steps below
    // throws.
    this.target = null;

    target.todayText = null;
    target.todayProgressText = null;
    target.todayProgressBg = null;
    target.todayProgress = null;
    target.weekText = null;
    target.weekProgressText = null;
    target.weekProgressBg = null;
    target.weekProgress = null;
    target.monthText = null;
    target.monthProgressText = null;
    target.monthProgressBg = null;
    target.monthProgress = null;
    target.quarterText = null;
    target.quarterProgressText = null;
    target.quarterProgressBg = null;
    target.quarterProgress = null;
    target.yearText = null;
    target.yearProgressText = null;
    target.yearProgressBg = null;
    target.yearProgress = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Detaching the listeners means the button views no longer hold the anonymous listeners, which
    // reference the target.
    helpView.setOnClickListener(null);
    helpView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
