/*
 * Connects WidgetClock19_4x2Configure's annotated fields to views looked up by id and routes
 * clicks on help, save and the date row to its onClick. ButterKnife.bind in the activity creates
 * this binding, which fills the fields in its constructor; unbind() clears the fields and the
 * three click listeners again. Every lookup is required, so a layout missing any of these ids or
 * holding the wrong view type fails at bind time.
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

public class WidgetClock19_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(), which also marks this binding as used up.
   */
  private WidgetClock19_4x2Configure target;

  /**
   * The three clickable views are kept so unbind() can remove the listeners set on them.
   */
  private View helpBtView;

  private View saveBtView;

  private View dateLayoutView;

  @UiThread
  public WidgetClock19_4x2Configure_ViewBinding(WidgetClock19_4x2Configure target) {
    // With only the activity given, lookups search its whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock19_4x2Configure_ViewBinding(final WidgetClock19_4x2Configure target,
      View source) {
    this.target = target;

    View view;
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    // The day_text id must hold an ImageView, because the activity tints an image into it.
    target.dayImg = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayImg'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpBtView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one it has already
    // delivered, so a double tap on save runs save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock19_4x2Configure target = this.target;
    // A second unbind() throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.dayNum = null;
    target.dayImg = null;
    target.titleText = null;
    target.nameEditText = null;
    target.dateChoseText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing the listeners drops their references to the activity before the stored views are
    // released.
    helpBtView.setOnClickListener(null);
    helpBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
  }
}
