/*
 * Connects the configure activity to its layout. It looks up the preview image, seek bar, percent
 * text and background list in the given root view and stores them in the activity's fields. It
 * also routes clicks on the help and save buttons to the activity's onClick. unbind reverses this
 * and may run only once.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetClock3_4x2Configure_ViewBinding implements Unbinder {
  private WidgetClock3_4x2Configure target;

  private View helpButtonView;

  private View saveButtonView;

  @UiThread
  public WidgetClock3_4x2Configure_ViewBinding(WidgetClock3_4x2Configure target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock3_4x2Configure_ViewBinding(final WidgetClock3_4x2Configure target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type; the quoted text names
    // the field or method in that message.
    target.previewImgBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewImgBg'", ImageView.class);
    target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpButtonView = view;
    // Both buttons forward to the same onClick, which branches on the view id; the debouncing
    // listener drops repeat clicks delivered before the main thread resets it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetClock3_4x2Configure target = this.target;
    // A second call throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewImgBg = null;
    target.bgAlphaSeekBar = null;
    target.progressText = null;
    target.bgRecyclerView = null;

    // Clearing the listeners removes the views' references to the activity held through the
    // anonymous listeners.
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;

    this.target = null;
  }
}
