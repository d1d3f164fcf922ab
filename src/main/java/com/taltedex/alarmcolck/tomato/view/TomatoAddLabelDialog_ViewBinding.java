/*
 * Binds TomatoAddLabelDialog's views from an inflated layout. The four view fields are looked up
 * by id with a type check, and the cancel, OK and delete buttons each get a ButterKnife debouncing
 * click listener that forwards to the dialog's onClick. unbind reverses this once, clearing the
 * fields and listeners; a second call throws IllegalStateException.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TomatoAddLabelDialog_ViewBinding implements Unbinder {
  private TomatoAddLabelDialog target;

  private View cancelButton;

  private View okButton;

  private View deleteButton;

  @UiThread
  public TomatoAddLabelDialog_ViewBinding(TomatoAddLabelDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.noteIcon = Utils.findRequiredViewAsType(source, R.id.note_icon, "field 'noteIcon'", ImageView.class);
    target.editLabelText = Utils.findRequiredViewAsType(source, R.id.edit_label_text, "field 'editLabelText'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The button views are kept in fields only so that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onClick'");
    deleteButton = view;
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
    TomatoAddLabelDialog target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.noteIcon = null;
    target.editLabelText = null;
    target.mRecyclerView = null;

    // Removing the listeners stops later clicks from reaching a dialog whose view fields are now
    // null.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
