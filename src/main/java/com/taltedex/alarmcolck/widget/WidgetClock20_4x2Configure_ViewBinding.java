/*
 * Attaches the configuration activity to views under a given root. The constructor looks up each
 * required view by id, fills the activity's thirteen view fields, and routes clicks on five
 * controls to target.onClick through debouncing listeners. It keeps the click views so unbind can
 * detach their listeners. unbind nulls everything it set and may be called only once.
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

public class WidgetClock20_4x2Configure_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private WidgetClock20_4x2Configure target;

  /**
   * Each click view is held so unbind can remove its listener.
   */
  private View helpBtView;

  private View saveBtView;

  private View dateLayoutView;

  private View chosePhotoBtView;

  private View delPhotoIconView;

  @UiThread
  public WidgetClock20_4x2Configure_ViewBinding(WidgetClock20_4x2Configure target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetClock20_4x2Configure_ViewBinding(final WidgetClock20_4x2Configure target, View source) {
    this.target = target;

    // Reused for each click target in turn before being stored in its own field.
    View view;
    // Each lookup fails with an exception naming the field when the id is missing or has the wrong
    // type, instead of leaving the field null.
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
    view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
    helpBtView = view;
    // The debouncing listener ignores clicks that follow the previous one too quickly, so a double
    // tap cannot, for example, save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
    saveBtView = view;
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
    view = Utils.findRequiredView(source, R.id.chose_photo_bt, "method 'onClick'");
    chosePhotoBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_photo_icon, "method 'onClick'");
    delPhotoIconView = view;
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
    WidgetClock20_4x2Configure target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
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
    target.photoImg = null;
    target.chosePhotoImg = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    helpBtView.setOnClickListener(null);
    helpBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    chosePhotoBtView.setOnClickListener(null);
    chosePhotoBtView = null;
    delPhotoIconView.setOnClickListener(null);
    delPhotoIconView = null;
  }
}
