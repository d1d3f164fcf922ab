/*
 * Connects TaskActivity's annotated fields to views in the inflated layout and routes clicks on
 * five views to TaskActivity.onClick. The one-argument constructor uses the activity's decor view
 * as the search root. Every lookup is required: a missing view, or one of another type, raises an
 * IllegalStateException whose message includes the description string passed here. unbind reverses
 * the work, nulling the fields and detaching the five listeners, and may run only once.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TaskActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks bindings that have already been
     * cleared.
     */
    private TaskActivity activity;
    /**
     * These five fields keep the clicked views so that unbind can remove their listeners.
     */
    private View shareFriendView;
    private View backButtonView;
    private View scoreRuleView;
    private View detailedLayoutView;
    private View exchangeLayoutView;
    @UiThread
    public TaskActivity_ViewBinding(TaskActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public TaskActivity_ViewBinding(final TaskActivity target, View source) {
        this.activity = target;
        target.taskView = Utils.findRequiredViewAsType(source, R.id.task_view, "field 'taskView'", TaskView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.score_text1 = Utils.findRequiredViewAsType(source, R.id.score_text1, "field 'score_text1'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.score_rule, "field 'scoreRule' and method 'onClick'");
        target.scoreRule = Utils.castView(view, R.id.score_rule, "field 'scoreRule'", TextView.class);
        scoreRuleView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot, for
        // example, start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
        target.shareFriend = Utils.castView(view, R.id.share_friend, "field 'shareFriend'", ImageView.class);
        shareFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scoreLevelBg = Utils.findRequiredViewAsType(source, R.id.score_level, "field 'scoreLevelBg'", RelativeLayout.class);
        target.scoreTip = Utils.findRequiredViewAsType(source, R.id.score_text_tip, "field 'scoreTip'", TextView.class);
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
        // back_bt, detailed_layout and exchange_layout have no field; they are looked up only to
        // attach the listener.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.detailed_layout, "method 'onClick'");
        detailedLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exchange_layout, "method 'onClick'");
        exchangeLayoutView = view;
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
        TaskActivity target = activity;
        // A second call finds activity already null and throws, so each binding is unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.taskView = null;
        target.name = null;
        target.score_text1 = null;
        target.scoreRule = null;
        target.shareFriend = null;
        target.scoreLevelBg = null;
        target.scoreTip = null;
        target.permissionDialog = null;

        // Removing the listeners drops their reference to the target activity held by the
        // anonymous classes.
        scoreRuleView.setOnClickListener(null);
        scoreRuleView = null;
        shareFriendView.setOnClickListener(null);
        shareFriendView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        detailedLayoutView.setOnClickListener(null);
        detailedLayoutView = null;
        exchangeLayoutView.setOnClickListener(null);
        exchangeLayoutView = null;
    }
}
