/*
 * Finds the configure screen's views in a given root view, stores them in the target activity's
 * fields, and sends clicks on the help, save and date views to the target's single onClick method.
 * Either constructor does all of the binding at once. unbind clears the fields and listeners it
 * set. The object keeps the target and the three clickable views so unbind can undo them, and
 * unbind works once per binding.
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

import com.taltedex.alarmcolck.R;

public class WidgetClock18_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where it marks that the bindings are already cleared.
   */
  private WidgetClock18_4x2Configure target;

  /**
   * Kept so unbind can remove this view's click listener; the other two clickable views are held
   * for the same reason.
   */
  private View viewHelpBt;

  private View viewWidgetDateLayout;

  private View viewSaveBt;

  @UiThread
  public WidgetClock18_4x2Configure_ViewBinding(WidgetClock18_4x2Configure target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock18_4x2Configure_ViewBinding(final WidgetClock18_4x2Configure target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, when the id is missing or the
    // view has another type, so a layout change breaks binding at once instead of leaving a null
    // field.
    target.alsoText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.also_text,
       "field 'alsoText'", TextView.class);
    target.dayNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.day_num,
       "field 'dayNum'", TextView.class);
    target.dayText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.day_text,
       "field 'dayText'", TextView.class);
    target.titleText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_text,
       "field 'titleText'", TextView.class);
    target.nameEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.note_edit_text,
       "field 'nameEditText'", EditText.class);
    target.dateChoseText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_chose_text,
       "field 'dateChoseText'", TextView.class);
    target.previewBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.preview_bg,
       "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView,
       "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.seek_bar,
       "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_text,
       "field 'progressText'", TextView.class);
    target.bgRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bg_recyclerView,
       "field 'bgRecyclerView'", RecyclerView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    viewHelpBt = view;
    // All three clickable views share target.onClick, which has to tell them apart by the clicked
    // view's id; the debouncing listener filters out rapid repeated clicks.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    viewSaveBt = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    viewWidgetDateLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock18_4x2Configure target = this.target;
    // A second unbind throws here before any field is touched.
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

    // Removing the listeners drops the anonymous listener objects, which hold a reference to the
    // activity.
    viewHelpBt.setOnClickListener(null);
    viewHelpBt = null;
    viewSaveBt.setOnClickListener(null);
    viewSaveBt = null;
    viewWidgetDateLayout.setOnClickListener(null);
    viewWidgetDateLayout = null;
  }
}
