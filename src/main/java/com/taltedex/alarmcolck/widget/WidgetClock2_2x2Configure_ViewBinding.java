/*
 * Binds the WidgetClock2_2x2Configure screen with ButterKnife. It sets the preview image and two
 * style image fields on the activity. It also attaches debounced click listeners to five views,
 * all of which forward to the activity's onClick. unbind clears those fields and listeners, and it
 * may run only once.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock2_2x2Configure_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind detects this and throws.
   */
  private WidgetClock2_2x2Configure target;

  private View themeStyle1View;

  private View themeStyle2View;

  private View helpBtView;

  private View saveBtView;

  private View themeStyle3View;

  @UiThread
  public WidgetClock2_2x2Configure_ViewBinding(WidgetClock2_2x2Configure target) {
    // Searches under the decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock2_2x2Configure_ViewBinding(final WidgetClock2_2x2Configure target,
      View source) {
    this.target = target;

    target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
    View view;
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is an ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.theme_style1, "field 'themeStyle1' and method 'onClick'");
    target.themeStyle1 = Utils.castView(view, R.id.theme_style1, "field 'themeStyle1'", ImageView.class);
    themeStyle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_style2, "field 'themeStyle2' and method 'onClick'");
    target.themeStyle2 = Utils.castView(view, R.id.theme_style2, "field 'themeStyle2'", ImageView.class);
    themeStyle2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpBtView = view;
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
    // theme_style3 gets only a listener and no field, so it is not cast and unbind clears no field
    // for it.
    view = Utils.findRequiredView(source, R.id.theme_style3, "method 'onClick'");
    themeStyle3View = view;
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
    WidgetClock2_2x2Configure target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three views that are fields on the activity are cleared here.
    target.previewImg = null;
    target.themeStyle1 = null;
    target.themeStyle2 = null;

    // Each listener is removed before the view reference is dropped, so the views no longer refer
    // back to the activity.
    themeStyle1View.setOnClickListener(null);
    themeStyle1View = null;
    themeStyle2View.setOnClickListener(null);
    themeStyle2View = null;
    helpBtView.setOnClickListener(null);
    helpBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    themeStyle3View.setOnClickListener(null);
    themeStyle3View = null;
  }
}
