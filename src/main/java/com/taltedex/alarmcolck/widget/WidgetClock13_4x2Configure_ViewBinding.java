/*
 * Connects WidgetClock13_4x2Configure to its layout in the ButterKnife way. The constructor looks
 * up each annotated view by id, checks its type and assigns it to the matching activity field. It
 * also routes the help and save buttons to the activity's onClick through debouncing listeners.
 * unbind reverses this by nulling the fields and detaching the two click listeners, and it may be
 * called only once. ButterKnife.bind in the activity's onCreate creates this binding, so the
 * fields are usable only after that call.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetClock13_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private WidgetClock13_4x2Configure target;

  /**
   * Kept so that unbind can remove the click listener installed on the help button.
   */
  private View helpButton;

  /**
   * Kept for the same reason for the save button.
   */
  private View saveButton;

  /**
   * Binds against the activity's window decor view, so setContentView must already have run.
   */
  @UiThread
  public WidgetClock13_4x2Configure_ViewBinding(WidgetClock13_4x2Configure target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns the fields directly on target, which is why they are not private in the activity.
   */
  @UiThread
  public WidgetClock13_4x2Configure_ViewBinding(final WidgetClock13_4x2Configure target, View source) {
    this.target = target;

    View view;
    // Each lookup resolves the id inside source. It throws, naming the field in the message, if
    // the view is missing or has another type.
    target.todayText = Utils.findRequiredViewAsType(source, R.id.today_text, "field 'todayText'", TextView.class);
    target.todayProgressText = Utils.findRequiredViewAsType(source, R.id.today_progress_text, "field 'todayProgressText'", TextView.class);
    target.todayProgressBg = Utils.findRequiredViewAsType(source, R.id.today_progress_bg, "field 'todayProgressBg'", ImageView.class);
    target.todayProgress = Utils.findRequiredViewAsType(source, R.id.today_progress, "field 'todayProgress'", ImageView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.weekProgressText = Utils.findRequiredViewAsType(source, R.id.week_progress_text, "field 'weekProgressText'", TextView.class);
    target.weekProgressBg = Utils.findRequiredViewAsType(source, R.id.week_progress_bg, "field 'weekProgressBg'", ImageView.class);
    target.weekProgress = Utils.findRequiredViewAsType(source, R.id.week_progress, "field 'weekProgress'", ImageView.class);
    target.monthText = Utils.findRequiredViewAsType(source, R.id.month_text, "field 'monthText'", TextView.class);
    target.monthProgressText = Utils.findRequiredViewAsType(source, R.id.month_progress_text, "field 'monthProgressText'", TextView.class);
    target.monthProgressBg = Utils.findRequiredViewAsType(source, R.id.month_progress_bg, "field 'monthProgressBg'", ImageView.class);
    target.monthProgress = Utils.findRequiredViewAsType(source, R.id.month_progress, "field 'monthProgress'", ImageView.class);
    target.quarterText = Utils.findRequiredViewAsType(source, R.id.quarter_text, "field 'quarterText'", TextView.class);
    target.quarterProgressText = Utils.findRequiredViewAsType(source, R.id.quarter_progress_text, "field 'quarterProgressText'", TextView.class);
    target.quarterProgressBg = Utils.findRequiredViewAsType(source, R.id.quarter_progress_bg, "field 'quarterProgressBg'", ImageView.class);
    target.quarterProgress = Utils.findRequiredViewAsType(source, R.id.quarter_progress, "field 'quarterProgress'", ImageView.class);
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year_text, "field 'yearText'", TextView.class);
    target.yearProgressText = Utils.findRequiredViewAsType(source, R.id.year_progress_text, "field 'yearProgressText'", TextView.class);
    target.yearProgressBg = Utils.findRequiredViewAsType(source, R.id.year_progress_bg, "field 'yearProgressBg'", ImageView.class);
    target.yearProgress = Utils.findRequiredViewAsType(source, R.id.year_progress, "field 'yearProgress'", ImageView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    // The string names the handler method for the error message if the button is missing.
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpButton = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // on save does not run saveConfig twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButton = view;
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
    WidgetClock13_4x2Configure target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops this screen's references to its views.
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

    // Detaching the listeners drops their references to the activity.
    helpButton.setOnClickListener(null);
    helpButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
