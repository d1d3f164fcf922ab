/*
 * Links TaskView's two fields to views found by id in a source view; findRequiredViewAsType throws
 * if a view is missing or has the wrong type. unbind sets both fields back to null, and a second
 * call throws IllegalStateException.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class TaskView_ViewBinding implements Unbinder {
  private TaskView target;

  @UiThread
  public TaskView_ViewBinding(TaskView target) {
    // Searches the TaskView itself for the views.
    this(target, target);
  }

  @UiThread
  public TaskView_ViewBinding(TaskView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are reset, so any later unbind call throws.
    this.target = null;

    target.mRecyclerView = null;
    target.titleText = null;
  }
}
