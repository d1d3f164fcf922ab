/*
 * Connects ClockTimerFragment to its inflated layout. The constructor looks up seven required
 * views by id and stores them in the fragment's package-private fields. It also hooks clicks on
 * layout, skinIcon, settingIcon and orientationIcon to the fragment's onClick. Those four views
 * are kept here too, so unbind can detach their listeners after clearing the fragment fields;
 * unbind may run only once.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockTimerFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null target means the bindings are already cleared.
     */
    private ClockTimerFragment target;

    private View layoutView;
    private View skinIconView;
    private View settingIconView;
    private View orientationIconView;

    @UiThread
    public ClockTimerFragment_ViewBinding(final ClockTimerFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if the id is missing from the layout or the view has the
        // wrong type; the quoted text names the field in that error.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.clock, "field 'frameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
        target.layout = Utils.castView(view, R.id.layout, "field 'layout'", RelativeLayout.class);
        layoutView = view;
        // The listener captures target and holds the fragment until unbind removes it. The
        // debouncing base drops a click that arrives before the previous click's handling has
        // finished.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The title views and frameLayout are only assigned; they get no click listener.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.skin_icon, "field 'skinIcon' and method 'onClick'");
        target.skinIcon = Utils.castView(view, R.id.skin_icon, "field 'skinIcon'", ImageView.class);
        skinIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.setting_icon, "field 'settingIcon' and method 'onClick'");
        target.settingIcon = Utils.castView(view, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
        settingIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.orientation_icon, "field 'orientationIcon' and method 'onClick'");
        target.orientationIcon = Utils.castView(view, R.id.orientation_icon, "field 'orientationIcon'", ImageView.class);
        orientationIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        ClockTimerFragment target = this.target;
        if (target == null) {
            // A second unbind fails here instead of dereferencing the already nulled view fields.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.frameLayout = null;
        target.layout = null;
        target.titleLayout = null;
        target.titleText = null;
        target.skinIcon = null;
        target.settingIcon = null;
        target.orientationIcon = null;

        // Removing the listeners stops these views from keeping the fragment reachable through the
        // captured target.
        layoutView.setOnClickListener(null);
        layoutView = null;

        skinIconView.setOnClickListener(null);
        skinIconView = null;

        settingIconView.setOnClickListener(null);
        settingIconView = null;

        orientationIconView.setOnClickListener(null);
        orientationIconView = null;

    }
}
