/*
 * Binds TimerFragment's views by id and sends clicks on the start, convenient and alarm buttons to
 * its OnClick, then undoes all of it in unbind. The constructor fills the fragment's fields, so it
 * has to run before any fragment method touches them, and each lookup fails when a required view
 * is missing from the layout. The three button views are kept here only so unbind can remove their
 * listeners.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.CountDownProgress;
import com.taltedex.alarmcolck.view.picker.TimerPicker;

public class TimerFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private TimerFragment target;

    private View timerStartView;
    private View convenientButton;
    private View alarmButton;

    @UiThread
    public TimerFragment_ViewBinding(final TimerFragment target, View view) {
        this.target = target;

        target.timerNoteIcon = Utils.findRequiredViewAsType(view, R.id.timer_note_icon, "field 'timerNoteIcon'", ImageView.class);
        target.timerTimeText = Utils.findRequiredViewAsType(view, R.id.timer_time_text, "field 'timerTimeText'", TextView.class);
        target.labelText = Utils.findRequiredViewAsType(view, R.id.label_text, "field 'labelText'", TextView.class);
        // timer_start is both a field and a click target, so it is found once as a View, cast for
        // the field and kept for listener removal.
        View timerStartViews = Utils.findRequiredView(view, R.id.timer_start, "field 'timerStart' and method 'OnClick'");
        target.timerStart = Utils.castView(timerStartViews, R.id.timer_start, "field 'timerStart'", ImageView.class);
        timerStartView = timerStartViews;
        // DebouncingOnClickListener ignores a further click posted before the previous one has
        // been handled, so a quick double tap cannot toggle start twice.
        timerStartViews.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.convenientIcon = Utils.findRequiredViewAsType(view, R.id.convenient_icon, "field 'convenientIcon'", ImageView.class);
        target.convenientText = Utils.findRequiredViewAsType(view, R.id.convenient_text, "field 'convenientText'", TextView.class);
        target.alarmLayout = Utils.findRequiredViewAsType(view, R.id.alarm_layout, "field 'alarmLayout'", RelativeLayout.class);
        target.alarmIcon = Utils.findRequiredViewAsType(view, R.id.alarm_icon, "field 'alarmIcon'", ImageView.class);
        target.alarmText = Utils.findRequiredViewAsType(view, R.id.alarm_text, "field 'alarmText'", TextView.class);

        target.timerPicker = Utils.findRequiredViewAsType(view, R.id.timer_picker, "field 'timerPicker'", TimerPicker.class);
        target.hmsText = Utils.findRequiredViewAsType(view, R.id.hms, "field 'hmsText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", CountDownProgress.class);

        // convenient_bt and alarm_bt have no fields; they are looked up only to attach the
        // listener.
        View convenientButtons = Utils.findRequiredView(view, R.id.convenient_bt, "method 'OnClick'");
        convenientButton = convenientButtons;
        convenientButtons.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        View alarmButtons = Utils.findRequiredView(view, R.id.alarm_bt, "method 'OnClick'");
        alarmButton = alarmButtons;
        alarmButtons.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, since the first one nulled target.
        TimerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the fragment's references to the views; fragment code must not
        // use them after this.
        target.timerNoteIcon = null;
        target.timerTimeText = null;
        target.labelText = null;
        target.timerStart = null;
        target.convenientIcon = null;
        target.convenientText = null;
        target.alarmLayout = null;
        target.alarmIcon = null;
        target.alarmText = null;

        target.timerPicker = null;
        target.hmsText = null;

        target.progressBar = null;

        // Listeners are removed so the views no longer reach the fragment through the click
        // callbacks.
        timerStartView.setOnClickListener(null);
        timerStartView = null;
        convenientButton.setOnClickListener(null);
        convenientButton = null;
        alarmButton.setOnClickListener(null);
        alarmButton = null;
    }
}
