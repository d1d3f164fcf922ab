/*
 * Binds the views of the WidgetClock21_4x2Configure screen with ButterKnife. The constructor looks
 * up thirteen views by id and stores them in the activity's fields. It also attaches debounced
 * click listeners to five more views, and all of them forward to the activity's single onClick.
 * unbind reverses this by clearing the activity's view fields and detaching the listeners, and it
 * may run only once per binding.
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

public class WidgetClock21_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null to mark that the binding has
   * already been released.
   */
  private WidgetClock21_4x2Configure target;

  /**
   * Kept only so unbind can detach this view's click listener; the four view fields below are kept
   * for the same reason.
   */
  private View helpBtView;

  private View saveBtView;

  private View widgetDateLayoutView;

  private View chosePhotoBtView;

  private View delPhotoIconView;

  @UiThread
  public WidgetClock21_4x2Configure_ViewBinding(WidgetClock21_4x2Configure target) {
    // Looks up views under the activity's decor view, so the content layout must already be set
    // when this runs, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock21_4x2Configure_ViewBinding(final WidgetClock21_4x2Configure target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type. The quoted
    // text names the field in that error, so the broken binding can be traced.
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
    target.photoImg = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photoImg'", ImageView.class);
    target.chosePhotoImg = Utils.findRequiredViewAsType(source, R.id.chose_photo_img, "field 'chosePhotoImg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpBtView = view;
    // Every clickable view forwards to the same target.onClick, which must tell them apart by the
    // clicked view's id. The debouncing listener drops taps that arrive in quick succession.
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
    view = Utils.findRequiredView(source, R.id.chose_photo_bt, "method 'onClick'");
    chosePhotoBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_photo_icon, "method 'onClick'");
    delPhotoIconView = view;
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
    WidgetClock21_4x2Configure target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to its views after unbinding.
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
    target.photoImg = null;
    target.chosePhotoImg = null;

    // Removing each listener drops the anonymous listener's reference to the target, and then the
    // stored view reference is released.
    helpBtView.setOnClickListener(null);
    helpBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    widgetDateLayoutView.setOnClickListener(null);
    widgetDateLayoutView = null;
    chosePhotoBtView.setOnClickListener(null);
    chosePhotoBtView = null;
    delPhotoIconView.setOnClickListener(null);
    delPhotoIconView = null;
  }
}
