package com.taltedex.alarmcolck;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the two switch fields and sends clicks from switch_btn, switch_btn1 and back_bt to
 * AdSettingActivity.onClick.
 */
public class AdSettingActivity_ViewBinding implements Unbinder {

    private AdSettingActivity target;

    private View switchBtnView;
    private View switchBtn1View;
    private View backBtView;

    @UiThread
    public AdSettingActivity_ViewBinding(AdSettingActivity adSettingActivity) {
        // Uses the decor view as the lookup root, so it only works after setContentView.
        this(adSettingActivity, adSettingActivity.getWindow().getDecorView());
    }

    @UiThread
    public AdSettingActivity_ViewBinding(final AdSettingActivity adSettingActivity, View view) {

        this.target = adSettingActivity;

        // findRequiredView and castView throw if the id is missing from the layout or the view is
        // not an ImageView.
        View switchBtn = Utils.findRequiredView(view, R.id.switch_btn, "field 'switchBtn' and method 'onClick'");
        adSettingActivity.switchBtn = Utils.castView(
                switchBtn, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
        switchBtnView = switchBtn;
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap toggles a
        // switch only once.
        switchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                adSettingActivity.onClick(p0);
            }
        });

        View switchBtn1 = Utils.findRequiredView(view, R.id.switch_btn1, "field 'switchBtn1' and method 'onClick'");
        adSettingActivity.switchBtn1 = Utils.castView(
                switchBtn1, R.id.switch_btn1, "field 'switchBtn1'", ImageView.class);
        switchBtn1View = switchBtn1;
        switchBtn1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                adSettingActivity.onClick(p0);
            }
        });

        // The back button has no field. Its view is kept only so unbind can remove the listener.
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
        // Calling unbind a second time throws.
        if (adSettingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so any later call fails the null check above.
        target = null;

        adSettingActivity.switchBtn = null;
        adSettingActivity.switchBtn1 = null;

        switchBtnView.setOnClickListener(null);
        switchBtnView = null;
        switchBtn1View.setOnClickListener(null);
        switchBtn1View = null;
        backBtView.setOnClickListener(null);
        backBtView = null;
    }
}
