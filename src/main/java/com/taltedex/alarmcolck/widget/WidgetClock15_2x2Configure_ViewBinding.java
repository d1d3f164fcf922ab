/*
 * Attaches the configure screen's view fields to views found under a root view, and routes clicks
 * on the help, save, start-date and end-date views to its onClick. unbind reverses this by
 * clearing those fields and removing the four click listeners. It must be called at most once.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock15_2x2Configure_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a second unbind detects the null and throws.
   */
  private WidgetClock15_2x2Configure target;

  /**
   * The four click targets are kept so that unbind can remove their listeners.
   */
  private View helpButton;

  private View startDateLayout;

  private View saveButton;

  private View endDateLayout;

  @UiThread
  public WidgetClock15_2x2Configure_ViewBinding(WidgetClock15_2x2Configure target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock15_2x2Configure_ViewBinding(final WidgetClock15_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type. The quoted
    // field name is what appears in that failure.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.timeProgressText = Utils.findRequiredViewAsType(source, R.id.time_progress_text, "field 'timeProgressText'", TextView.class);
    target.timeDayText = Utils.findRequiredViewAsType(source, R.id.time_day_text, "field 'timeDayText'", TextView.class);
    target.progressBg = Utils.findRequiredViewAsType(source, R.id.today_progress_bg, "field 'progressBg'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.today_progress, "field 'progress'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.startDateText = Utils.findRequiredViewAsType(source, R.id.start_date_text, "field 'startDateText'", TextView.class);
    target.endDateText = Utils.findRequiredViewAsType(source, R.id.end_date_text, "field 'endDateText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession after one is handled,
    // then forwards to the shared onClick.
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
    view = Utils.findRequiredView(source, R.id.start_date_layout, "method 'onClick'");
    startDateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date_layout, "method 'onClick'");
    endDateLayout = view;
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
    WidgetClock15_2x2Configure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.timeProgressText = null;
    target.timeDayText = null;
    target.progressBg = null;
    target.progress = null;
    target.nameEditText = null;
    target.startDateText = null;
    target.endDateText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing the listener drops the view's reference to the target before the field itself is
    // cleared.
    helpButton.setOnClickListener(null);
    helpButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
    startDateLayout.setOnClickListener(null);
    startDateLayout = null;
    endDateLayout.setOnClickListener(null);
    endDateLayout = null;
  }
}
