/*
 * Binds a widget configuration activity's views to its fields and sends the help and save buttons
 * to its single onClick handler, using the ButterKnife Unbinder contract. The constructor looks up
 * each view by ID in a source view and stores it on the target. unbind undoes every assignment and
 * detaches both listeners. Bind only after the layout is set, and call unbind once.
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

public class WidgetClock17_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private WidgetClock17_4x2Configure target;

  /**
   * The button views are kept, not just wired, so unbind can detach their listeners later.
   */
  private View helpButton;

  private View saveButton;

  @UiThread
  public WidgetClock17_4x2Configure_ViewBinding(WidgetClock17_4x2Configure target) {
    // The whole window is the search root, so every bound ID must exist in the activity's content
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock17_4x2Configure_ViewBinding(final WidgetClock17_4x2Configure target,
      View source) {
    this.target = target;

    // A missing ID, or a view of a different class, throws IllegalStateException naming the quoted
    // field, so a layout mismatch fails here rather than later as a null field.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.timeProgressText = Utils.findRequiredViewAsType(source, R.id.time_progress_text, "field 'timeProgressText'", TextView.class);
    target.dateWeekText = Utils.findRequiredViewAsType(source, R.id.date_week_text, "field 'dateWeekText'", TextClock.class);
    target.transitionText = Utils.findRequiredViewAsType(source, R.id.transition_text, "field 'transitionText'", TextView.class);
    target.progressBg = Utils.findRequiredViewAsType(source, R.id.today_progress_bg, "field 'progressBg'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.today_progress, "field 'progress'", ImageView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.minLine = Utils.findRequiredViewAsType(source, R.id.min_line, "field 'minLine'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);

    helpButton = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    // The debouncing listener drops clicks that arrive before its main-thread reset runs, so a
    // double tap calls onClick once; both buttons pass their view so the handler can tell them
    // apart.
    helpButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    saveButton = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock17_4x2Configure target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.timeProgressText = null;
    target.dateWeekText = null;
    target.transitionText = null;
    target.progressBg = null;
    target.progress = null;
    target.previewBg = null;
    target.minLine = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // The anonymous listeners capture the target, so they are removed before the button references
    // are dropped.
    helpButton.setOnClickListener(null);
    helpButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
