/*
 * Connects CashWithdrawalActivity's fields and click handlers to the views under a given root: the
 * constructor looks each view up by id, stores it in the activity's fields, and attaches a
 * debouncing click listener forwarding to the activity's onClick for the back, rules, exchange
 * record and two payment views. It keeps its own references to those five clickable views so
 * unbind can detach their listeners; unbind then clears the activity's fields and may run only
 * once.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

/**
 * Binds CashWithdrawalActivity's views; the five click targets go to its onClick.
 */
public class CashWithdrawalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also makes it the marker that unbinding already happened.
     */
    private CashWithdrawalActivity target;
    private View back_btView;
    private View mall_rules_btView;
    private View exchange_recordView;
    private View wx_payView;
    private View ali_payView;

    @UiThread
    public CashWithdrawalActivity_ViewBinding(CashWithdrawalActivity target) {
        // Without an explicit root the window's decor view is searched, so the content view must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CashWithdrawalActivity_ViewBinding(final CashWithdrawalActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.my_integral, "field 'name'", TextView.class);
        target.psText = Utils.findRequiredViewAsType(source, R.id.ps_text, "field 'psText'", TextView.class);
        target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
        target.withdrawScoreText = Utils.findRequiredViewAsType(source, R.id.withdraw_score_text, "field 'withdrawScoreText'", TextView.class);
        target.withdrawalLayout = Utils.findRequiredViewAsType(source, R.id.withdrawal_layout, "field 'withdrawalLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        back_btView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mall_rules_bt, "method 'onClick'");
        mall_rules_btView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.exchange_record, "method 'onClick'");
        exchange_recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // wx_pay and ali_pay are both fields and click targets, so the found view is cast and
        // stored as well as given a listener.
        view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
        target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", TextView.class);
        wx_payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
        target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", TextView.class);
        ali_payView = view;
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
        CashWithdrawalActivity target = this.target;
        // A second unbind fails here rather than touching the already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.name = null;
        target.psText = null;
        target.scoreText = null;
        target.withdrawScoreText = null;
        target.withdrawalLayout = null;
        target.wxPay = null;
        target.aliPay = null;
        // Removing the listeners stops the views from holding the anonymous listeners and, through
        // their captured target, the activity.
        back_btView.setOnClickListener(null);
        back_btView = null;
        mall_rules_btView.setOnClickListener(null);
        mall_rules_btView = null;
        exchange_recordView.setOnClickListener(null);
        exchange_recordView = null;
        wx_payView.setOnClickListener(null);
        wx_payView = null;
        ali_payView.setOnClickListener(null);
        ali_payView = null;
    }
}
