/*
 * Connects a WidgetClock9_2x2Configure screen to its layout. The constructor looks up eleven
 * required views by id, casts each one and stores it in a field of the target. It then attaches
 * debounced click listeners to three more views, and all three forward to target.onClick. unbind
 * undoes all of this by nulling every field and listener, and it may run only once per binding.
 * The one-argument constructor searches the activity window's decor view, so the content view must
 * already be set when it runs.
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

public class WidgetClock9_2x2Configure_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it was already
   * called.
   */
  private WidgetClock9_2x2Configure target;

  /**
   * Kept, like the two view fields below, so that unbind can detach the click listener attached to
   * it.
   */
  private View viewHelpBt;

  private View viewSaveBt;

  private View viewWidgetDateLayout;

  @UiThread
  public WidgetClock9_2x2Configure_ViewBinding(WidgetClock9_2x2Configure target) {
    // The decor view is the search root, so every id must exist somewhere in the activity's
    // inflated hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock9_2x2Configure_ViewBinding(final WidgetClock9_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.text, "field 'titleText'", TextView.class);
    // dayText is bound as an ImageView, not a TextView, so the target's field must have a type
    // that accepts an ImageView.
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", ImageView.class);
    target.dayNumText = Utils.findRequiredViewAsType(source, R.id.day_num_text, "field 'dayNumText'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    viewHelpBt = view;
    // ButterKnife's debouncing listener drops clicks that arrive before its re-enable is posted
    // back to the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // All three listeners call the same target.onClick, which must tell the views apart by id.
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    viewSaveBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    viewWidgetDateLayout = view;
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
    WidgetClock9_2x2Configure target = this.target;
    // A second unbind fails here instead of touching a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps so any later call trips the check above.
    this.target = null;

    target.dateText = null;
    target.titleText = null;
    target.dayText = null;
    target.dayNumText = null;
    target.nameEditText = null;
    target.dateChoseText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds a
    // callback into the target.
    viewHelpBt.setOnClickListener(null);
    viewHelpBt = null;
    viewSaveBt.setOnClickListener(null);
    viewSaveBt = null;
    viewWidgetDateLayout.setOnClickListener(null);
    viewWidgetDateLayout = null;
  }
}
