/*
 * Binds the label dialog's views and clicks. The constructor looks up the recycler view, the edit
 * text and the title text in the inflated layout and stores them on the dialog, then sends clicks
 * on the edit text and the cancel button to the dialog's onClick. unbind() clears those same
 * fields and listeners, and it may run only once per binding.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class TomatoLabelDialog_ViewBinding implements Unbinder {
  private TomatoLabelDialog target;

  private View viewEditText;

  private View viewCancelBt;

  @UiThread
  public TomatoLabelDialog_ViewBinding(TomatoLabelDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails while binding rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The edit text is looked up once, then used both as the editText field and as a click source,
    // so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.edit_text, "field 'editText' and method 'onClick'");
    target.editText = Utils.castView(view, R.id.edit_text, "field 'editText'", TextView.class);
    viewEditText = view;
    // Butter Knife's debouncing listener drops a click that comes right after another one, so a
    // fast double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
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
    TomatoLabelDialog target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind fail with this
    // exception instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.editText = null;
    target.titleText = null;

    // Listeners are removed so the views no longer call back into a dialog that has been unbound.
    viewEditText.setOnClickListener(null);
    viewEditText = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
  }
}
