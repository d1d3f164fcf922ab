/*
 * Connects the configure activity's annotated fields and its onClick handler to the views of its
 * layout. The constructor looks up each id in the source view and assigns the typed view to the
 * matching field. It also puts debouncing click listeners on the three clickable views, and all
 * three forward to the same onClick. unbind reverses exactly these steps, and the target reference
 * is the only state that shows whether the bindings are live.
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

public class WidgetClock18_2x2Configure_ViewBinding implements Unbinder {
  private WidgetClock18_2x2Configure target;

  private View helpBtView;

  private View saveBtView;

  private View widgetDateLayoutView;

  /**
   * Uses the activity's window decor view as the search root, so setContentView must already have
   * run.
   */
  @UiThread
  public WidgetClock18_2x2Configure_ViewBinding(WidgetClock18_2x2Configure target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock18_2x2Configure_ViewBinding(final WidgetClock18_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.alsoText = Utils.findRequiredViewAsType(source, R.id.also_text, "field 'alsoText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    // The three click views are kept in fields only so that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpBtView = view;
    // DebouncingOnClickListener lets through only the first of several quick clicks, so a double
    // tap on save does not run saveWidget twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    widgetDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears target first, so a second call throws instead of running again; afterwards the
   * activity's bound fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    WidgetClock18_2x2Configure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alsoText = null;
    target.dayNum = null;
    target.dayText = null;
    target.titleText = null;
    target.nameEditText = null;
    target.dateChoseText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Listeners are removed before the view references are dropped, so the views no longer refer
    // back to the activity.
    helpBtView.setOnClickListener(null);
    helpBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    widgetDateLayoutView.setOnClickListener(null);
    widgetDateLayoutView = null;
  }
}
