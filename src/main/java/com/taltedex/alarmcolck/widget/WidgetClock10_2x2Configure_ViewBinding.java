/*
 * Binds the widget configuration screen's views and click handlers onto a
 * WidgetClock10_2x2Configure instance and later detaches them. The constructor looks up each
 * required view under a root view and writes it into the target's fields, then wires three
 * clickable views to the target's single onClick method. The clickable views are also kept here so
 * that unbind can remove their listeners. unbind must be called at most once, after which this
 * binding holds no references.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock10_2x2Configure_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the binding as already cleared.
     */
    private WidgetClock10_2x2Configure target;

    /**
     * Kept only so unbind can clear the listener attached to this view.
     */
    private View helpBtView;

    private View saveBtView;

    private View widgetDateLayoutView;

    @UiThread
    public WidgetClock10_2x2Configure_ViewBinding(WidgetClock10_2x2Configure target) {
        // Uses the window's decor view as the search root, so every bound id must exist somewhere
        // in the activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock10_2x2Configure_ViewBinding(final WidgetClock10_2x2Configure target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is of a different type,
        // so a layout change that drops or retypes one of these views fails here, not later.
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.text, "field 'titleText'", TextView.class);
        target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
        target.dayNumText = Utils.findRequiredViewAsType(source, R.id.day_num_text, "field 'dayNumText'", TextView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
        target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
        target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
        // All three clickable views call the same target.onClick, so that method has to tell them
        // apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        helpBtView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, which stops a double tap from firing onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
        widgetDateLayoutView = view;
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
        WidgetClock10_2x2Configure target = this.target;
        // A second call to unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateText = null;
        target.titleText = null;
        target.dayText = null;
        target.dayNumText = null;
        target.nameEditText = null;
        target.dateChoseText = null;
        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the target,
        // so the views no longer keep it reachable.
        helpBtView.setOnClickListener(null);
        helpBtView = null;
        saveBtView.setOnClickListener(null);
        saveBtView = null;
        widgetDateLayoutView.setOnClickListener(null);
        widgetDateLayoutView = null;
    }
}
