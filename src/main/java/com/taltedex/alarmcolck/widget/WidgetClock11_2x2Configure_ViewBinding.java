/*
 * Binds the views of a WidgetClock11_2x2Configure screen into its fields and routes clicks from
 * three views to the screen's single onClick method. The constructor looks up every view as
 * required, so a missing id or wrong view type fails at bind time. The three click views are kept
 * in fields so unbind can detach their listeners later. A binding is meant to be released by one
 * unbind call; after that the target is null and a second call throws.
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

public class WidgetClock11_2x2Configure_ViewBinding implements Unbinder {
  /**
   * Holds the bound screen until unbind; null here is what marks the binding as cleared.
   */
  private WidgetClock11_2x2Configure target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View helpButton;

  private View saveButton;

  private View dateLayout;

  @UiThread
  public WidgetClock11_2x2Configure_ViewBinding(WidgetClock11_2x2Configure target) {
    // Searches the whole window from its decor view, so the screen's layout must already be
    // inflated or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock11_2x2Configure_ViewBinding(final WidgetClock11_2x2Configure target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.titleText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'titleText'", TextView.class);
    target.dayText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", ImageView.class);
    target.dayNumText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.day_num_text, "field 'dayNumText'", TextView.class);
    target.nameEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    // All three click targets call the same target.onClick with the clicked view, so that method
    // must tell them apart by the view it receives; the debouncing listener ignores rapid repeat
    // clicks.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
    dateLayout = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock11_2x2Configure target = this.target;
    // Guards against a second unbind, which would otherwise null already-cleared fields and hit
    // null listeners below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listeners drops the anonymous classes' references to the old target.
    helpButton.setOnClickListener(null);
    helpButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
    dateLayout.setOnClickListener(null);
    dateLayout = null;
  }
}
