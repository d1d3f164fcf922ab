/*
 * Connects IncomeClockHorizontalActivity to its layout: the constructor looks up each view by id,
 * fills the seven annotated view fields on the activity and gives six clickable views a debouncing
 * listener that forwards to the activity's onClick. Every lookup is required, and each description
 * string names the field or method it serves so a missing id can be reported. unbind reverses this
 * once, nulling the activity's fields and detaching the listeners, and a second call throws.
 */
package com.taltedex.alarmcolck.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class IncomeClockHorizontalActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a repeated unbind is detected.
     */
    private IncomeClockHorizontalActivity target;

    /**
     * Views that hold listeners, kept only so unbind can detach them; setting_bt and the icons
     * have no field on the activity.
     */
    private View backView;
    private View settingView;
    private View todayIncomeIcon;
    private View monthIncomeIcon;
    private View yearIncomeIcon;
    private View orientationIcon;

    @UiThread
    public IncomeClockHorizontalActivity_ViewBinding(IncomeClockHorizontalActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IncomeClockHorizontalActivity_ViewBinding(final IncomeClockHorizontalActivity target, View source) {
        this.target = target;

        View view;
        // back_bt is both a field and a click source, so it is found as a plain View, kept for its
        // listener, then cast for the field.
        view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
        target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
        backView = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before doClick,
        // which hands the clicked view to onClick so its id picks the case.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These six text views are fields only and get no listener.
        target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
        target.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
        target.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
        target.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
        target.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
        target.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.today_income_icon, "method 'onClick'");
        todayIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.month_income_icon, "method 'onClick'");
        monthIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.year_income_icon, "method 'onClick'");
        yearIncomeIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.orientation_icon, "method 'onClick'");
        orientationIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IncomeClockHorizontalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so a second unbind throws instead of nulling again.
        this.target = null;

        target.backBt = null;
        target.timeText = null;
        target.workTimeText = null;
        target.endWorkTimeText = null;
        target.todayIncomeText = null;
        target.monthIncomeText = null;
        target.yearIncomeText = null;

        // Detaching each listener drops its reference to the activity along with the view
        // reference.
        backView.setOnClickListener(null);
        backView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        todayIncomeIcon.setOnClickListener(null);
        todayIncomeIcon = null;
        monthIncomeIcon.setOnClickListener(null);
        monthIncomeIcon = null;
        yearIncomeIcon.setOnClickListener(null);
        yearIncomeIcon = null;
        orientationIcon.setOnClickListener(null);
        orientationIcon = null;
    }
}
