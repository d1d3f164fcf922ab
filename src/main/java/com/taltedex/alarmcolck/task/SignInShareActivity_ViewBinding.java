/*
 * Connects SignInShareActivity's annotated view fields and click handler to views found under a
 * root view, and clears them again in unbind. The one-argument constructor uses the window's decor
 * view as that root. Every lookup is required, so a missing id throws at bind time with the field
 * or method named in the message. All five click views call the activity's single onClick through
 * DebouncingOnClickListener, which drops a click that follows too closely after one already
 * handled.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class SignInShareActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used there to detect a second call.
     */
    private SignInShareActivity target;

    /**
     * Kept so unbind can remove the listeners it set.
     */
    private View backBtView;
    private View shareWxView;
    private View shareWxCircleView;
    private View shareQqView;
    private View shareSinaView;

    @UiThread
    public SignInShareActivity_ViewBinding(SignInShareActivity target) {
        // Uses the window's decor view, so any view in the activity's content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInShareActivity_ViewBinding(final SignInShareActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.headPortrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'headPortrait'", ImageView.class);
        target.vipDecorate = Utils.findRequiredViewAsType(source, R.id.vip_decorate, "field 'vipDecorate'", ImageView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'nickName'", TextView.class);
        target.signInText = Utils.findRequiredViewAsType(source, R.id.sign_in_text, "field 'signInText'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
        target.taskShareLayout = Utils.findRequiredViewAsType(source, R.id.task_share_layout, "field 'taskShareLayout'", LinearLayout.class);
        target.taskHeadPortrait = Utils.findRequiredViewAsType(source, R.id.task_head_portrait, "field 'taskHeadPortrait'", ImageView.class);
        target.taskNickName = Utils.findRequiredViewAsType(source, R.id.task_account_name, "field 'taskNickName'", TextView.class);
        target.taskDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'taskDesc'", TextView.class);
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);

        // The description names the handler method for the error thrown when the view is missing.
        backBtView = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backBtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Each wrapper passes the clicked view on, so onClick can switch on its id.
                target.onClick(p0);
            }
        });
        shareWxView = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
        shareWxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        shareWxCircleView = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
        shareWxCircleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        shareQqView = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
        shareQqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        shareSinaView = Utils.findRequiredView(source, R.id.share_sina, "method 'onClick'");
        shareSinaView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInShareActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a later call hits the check above.
        this.target = null;

        // Nulling the fields drops the activity's references to the bound views.
        target.headPortrait = null;
        target.vipDecorate = null;
        target.nickName = null;
        target.signInText = null;
        target.dayNum = null;
        target.accumulateDayNum = null;
        target.shareLayout = null;
        target.taskShareLayout = null;
        target.taskHeadPortrait = null;
        target.taskNickName = null;
        target.taskDesc = null;
        target.permissionDialog = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous callbacks.
        backBtView.setOnClickListener(null);
        backBtView = null;
        shareWxView.setOnClickListener(null);
        shareWxView = null;
        shareWxCircleView.setOnClickListener(null);
        shareWxCircleView = null;
        shareQqView.setOnClickListener(null);
        shareQqView = null;
        shareSinaView.setOnClickListener(null);
        shareSinaView = null;
    }
}
