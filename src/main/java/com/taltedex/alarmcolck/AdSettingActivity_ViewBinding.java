/*
 * Connects AdSettingActivity's fields and click handler to the views of its layout for
 * ButterKnife. The constructor finds the two switch images and the back button under the given
 * root view. It stores the switches in the activity's fields and routes each view's clicks to the
 * activity's onClick. unbind() reverses this by clearing the fields and listeners, and it may be
 * called only once.
 */
package com.taltedex.alarmcolck;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdSettingActivity_ViewBinding implements Unbinder {

    private AdSettingActivity target;

    private View adSwitchBtnView;
    private View newsSwitchBtnView;
    private View backBtView;

    /**
     * Uses the window's decor view as the root, so the layout must already be set with
     * setContentView.
     */
    @UiThread
    public AdSettingActivity_ViewBinding(AdSettingActivity adSettingActivity) {
        this(adSettingActivity, adSettingActivity.getWindow().getDecorView());
    }

    @UiThread
    public AdSettingActivity_ViewBinding(final AdSettingActivity adSettingActivity, View view) {

        this.target = adSettingActivity;

        // findRequiredView throws if the id is missing from the layout; the description string is
        // used in that error message.
        View adSwitchBtn = Utils.findRequiredView(view, R.id.switch_btn, "field 'adSwitchBtn' and method 'onClick'");
        adSettingActivity.adSwitchBtn = Utils.castView(
                adSwitchBtn, R.id.switch_btn, "field 'adSwitchBtn'", ImageView.class);
        adSwitchBtnView = adSwitchBtn;
        // The debouncing listener suppresses rapid repeat clicks, so a fast double tap on a switch
        // does not toggle it twice.
        adSwitchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                adSettingActivity.onClick(p0);
            }
        });

        View newsSwitchBtn = Utils.findRequiredView(view, R.id.switch_btn1, "field 'newsSwitchBtn' and method 'onClick'");
        adSettingActivity.newsSwitchBtn = Utils.castView(
                newsSwitchBtn, R.id.switch_btn1, "field 'newsSwitchBtn'", ImageView.class);
        newsSwitchBtnView = newsSwitchBtn;
        newsSwitchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                adSettingActivity.onClick(p0);
            }
        });

        View backBtn = Utils.findRequiredView(view, R.id.back_bt, "method 'onClick'");
        backBtView = backBtn;
        backBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                adSettingActivity.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {

        AdSettingActivity adSettingActivity = target;
        // target doubles as the bound flag: null means unbind already ran, so a second call fails
        // at once.
        if (adSettingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        adSettingActivity.adSwitchBtn = null;
        adSettingActivity.newsSwitchBtn = null;

        adSwitchBtnView.setOnClickListener(null);
        adSwitchBtnView = null;
        newsSwitchBtnView.setOnClickListener(null);
        newsSwitchBtnView = null;
        backBtView.setOnClickListener(null);
        backBtView = null;
    }
}
