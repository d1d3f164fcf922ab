/*
 * Connects WidgetClock8_2x2Configure to its layout in the ButterKnife style. The constructor finds
 * each required view by id under the source view and assigns it to the activity's package-private
 * fields. It also routes the help, save and date-row views to target.onClick. unbind undoes this
 * once by clearing those fields and listeners. bgAdapter and birthCalendar are not touched here,
 * because the activity fills them itself.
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

public class WidgetClock8_2x2Configure_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private WidgetClock8_2x2Configure target;

  /**
   * This and the next two view fields are kept only so unbind can remove their click listeners.
   */
  private View helpView;

  private View saveView;

  private View dateLayoutView;

  @UiThread
  public WidgetClock8_2x2Configure_ViewBinding(WidgetClock8_2x2Configure target) {
    // The one-argument form searches the activity's whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock8_2x2Configure_ViewBinding(final WidgetClock8_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.alsoText = Utils.findRequiredViewAsType(source, R.id.also_text, "field 'alsoText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
    target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double tap runs onClick only once.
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
    dateLayoutView = view;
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
    WidgetClock8_2x2Configure target = this.target;
    // A second call throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views.
    target.alsoText = null;
    target.dayNum = null;
    target.dayText = null;
    target.nameText = null;
    target.dateText = null;
    target.nameEditText = null;
    target.dateChoseText = null;
    target.previewBg = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous listeners.
    helpView.setOnClickListener(null);
    helpView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
  }
}
