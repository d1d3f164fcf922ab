/*
 * Connects WidgetClock7_2x2Configure to its layout: it looks up each annotated view by id into the
 * activity's fields and routes clicks on the help and save buttons to the activity's onClick.
 * unbind reverses this by nulling the fields and detaching both listeners, and it may be called
 * only once.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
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

public class WidgetClock7_2x2Configure_ViewBinding implements Unbinder {
  private WidgetClock7_2x2Configure target;

  private View viewHelpBt;

  private View viewSaveBt;

  @UiThread
  public WidgetClock7_2x2Configure_ViewBinding(WidgetClock7_2x2Configure target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock7_2x2Configure_ViewBinding(final WidgetClock7_2x2Configure target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type.
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.previewText = Utils.findRequiredViewAsType(source, R.id.preview_text, "field 'previewText'", ImageView.class);
    target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    viewHelpBt = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    viewSaveBt = view;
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
    WidgetClock7_2x2Configure target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewBg = null;
    target.previewText = null;
    target.fontColorRecyclerView = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // The button references are kept only so their listeners can be removed here.
    viewHelpBt.setOnClickListener(null);
    viewHelpBt = null;
    viewSaveBt.setOnClickListener(null);
    viewSaveBt = null;
  }
}
