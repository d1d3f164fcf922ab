/*
 * Binds WidgetClock12_4x2Configure's annotated fields to views found under a source view, and
 * sends clicks on the help, save and date views to its onClick. findRequiredView and
 * findRequiredViewAsType throw when an id is missing or has the wrong type, so the layout must
 * contain every id used here. unbind undoes the binding: it clears the fields, detaches the
 * listeners and drops the target.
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

public class WidgetClock12_4x2Configure_ViewBinding implements Unbinder {
  private WidgetClock12_4x2Configure target;

  /**
   * The three click views are kept only so unbind can detach their listeners.
   */
  private View helpView;

  private View saveView;

  private View dateView;

  @UiThread
  public WidgetClock12_4x2Configure_ViewBinding(WidgetClock12_4x2Configure target) {
    // Uses the window's decor view, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock12_4x2Configure_ViewBinding(final WidgetClock12_4x2Configure target, View source) {
    this.target = target;

    // One reused local, because each click view is looked up, stored and given a listener in turn.
    View view;
    target.alsoText = Utils.findRequiredViewAsType(source, R.id.also_text, "field 'alsoText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.ageNumText = Utils.findRequiredViewAsType(source, R.id.age_num_text, "field 'ageNumText'", TextView.class);
    target.ageText = Utils.findRequiredViewAsType(source, R.id.age_text, "field 'ageText'", TextView.class);
    target.todayText = Utils.findRequiredViewAsType(source, R.id.today_text, "field 'todayText'", TextView.class);
    target.helloImg = Utils.findRequiredViewAsType(source, R.id.hello_img, "field 'helloImg'", ImageView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on save reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock12_4x2Configure target = this.target;
    // target is cleared first, so a second unbind throws instead of acting on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null and must not be used until it is bound
    // again.
    target.alsoText = null;
    target.dayNum = null;
    target.dayText = null;
    target.ageNumText = null;
    target.ageText = null;
    target.todayText = null;
    target.helloImg = null;
    target.nameEditText = null;
    target.dateChoseText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Detaching the listeners stops them from keeping a reference to the target after unbind.
    helpView.setOnClickListener(null);
    helpView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    dateView.setOnClickListener(null);
    dateView = null;
  }
}
