/*
 * Binds the six row views of a task item to TaskViewHolder's fields, failing with an
 * IllegalStateException if a view is missing or of another type; unbind nulls them again, and a
 * second unbind throws.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TaskItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    /**
     * The bound holder; unbind sets it to null, which marks the bindings as cleared.
     */
    private TaskItemAdapter.TaskViewHolder holder;
    @UiThread
    public TaskItemAdapter$TaskViewHolder_ViewBinding(TaskItemAdapter.TaskViewHolder target, View source) {
        this.holder = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
        target.gotoSignIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'gotoSignIn'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        TaskItemAdapter.TaskViewHolder target = holder;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.title = null;
        target.des = null;
        target.score = null;
        target.gotoSignIn = null;
        target.icon = null;
        target.line = null;
    }
}
