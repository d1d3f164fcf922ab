/*
 * ButterKnife binding for ClockXZView. The constructor looks up each annotated child id in source
 * and assigns it to the matching field, and unbind clears the fields. The one-argument form
 * searches the view itself, so the layout must be inflated first.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockXZView_ViewBinding implements Unbinder {
    private ClockXZView target;

    @UiThread
    public ClockXZView_ViewBinding(ClockXZView target) {
        this(target, target);
    }

    @UiThread
    public ClockXZView_ViewBinding(ClockXZView target, View source) {
        this.target = target;

        // Throws if the id is absent or has another type; the string names the field in the error.
        target.xzImg = Utils.findRequiredViewAsType(source, R.id.xz_img, "field 'xzImg'", ImageView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.lunarText = Utils.findRequiredViewAsType(source, R.id.lunar_text, "field 'lunarText'", TextView.class);
        target.xzText = Utils.findRequiredViewAsType(source, R.id.xz_text, "field 'xzText'", TextView.class);
        target.hourText = Utils.findRequiredViewAsType(source, R.id.hour_text, "field 'hourText'", TextClock.class);
        target.minText = Utils.findRequiredViewAsType(source, R.id.min_text, "field 'minText'", TextClock.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClockXZView target = this.target;
        // A second unbind fails here, because target is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xzImg = null;
        target.dateText = null;
        target.lunarText = null;
        target.xzText = null;
        target.hourText = null;
        target.minText = null;
    }
}
