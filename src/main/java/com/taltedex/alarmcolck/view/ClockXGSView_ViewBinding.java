/*
 * ButterKnife binding for ClockXGSView. The constructor looks up each annotated child id in source
 * and assigns it to the matching field of target, and unbind clears those fields again. The
 * one-argument form uses the view itself as the source, so the layout must already be inflated.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockXGSView_ViewBinding implements Unbinder {
    private ClockXGSView target;

    @UiThread
    public ClockXGSView_ViewBinding(ClockXGSView target) {
        // The view is both the target and the place to search for children.
        this(target, target);
    }

    @UiThread
    public ClockXGSView_ViewBinding(ClockXGSView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or has another type. The string names
        // the field in that error.
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", RelativeLayout.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
        target.hourTextClock = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourTextClock'", TextClock.class);
        target.minTextClock = Utils.findRequiredViewAsType(source, R.id.min_text, "field 'minTextClock'", TextClock.class);
        target.secondTextClock = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondTextClock'", TextClock.class);
        target.minPoint = Utils.findRequiredViewAsType(source, R.id.min_point, "field 'minPoint'", TextView.class);
        target.secondPoint = Utils.findRequiredViewAsType(source, R.id.second_point, "field 'secondPoint'", TextView.class);
        target.xgsTopimg = Utils.findRequiredViewAsType(source, R.id.xgs_top_img, "field 'xgsTopimg'", ImageView.class);
        target.xgsLeftimg = Utils.findRequiredViewAsType(source, R.id.xgs_left_img, "field 'xgsLeftimg'", ImageView.class);
        target.xgsRightimg = Utils.findRequiredViewAsType(source, R.id.xgs_right_img, "field 'xgsRightimg'", ImageView.class);
        target.xgsBottomimg = Utils.findRequiredViewAsType(source, R.id.xgs_bottom_img, "field 'xgsBottomimg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClockXGSView target = this.target;
        // target is cleared before the fields, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fields are null and any use of them throws NullPointerException.
        target.dateLayout = null;
        target.dateText = null;
        target.weekText = null;
        target.hourTextClock = null;
        target.minTextClock = null;
        target.secondTextClock = null;
        target.minPoint = null;
        target.secondPoint = null;
        target.xgsTopimg = null;
        target.xgsLeftimg = null;
        target.xgsRightimg = null;
        target.xgsBottomimg = null;
    }
}
