/*
 * Connects the configure activity to its layout. The constructor looks up each required view by id
 * and casts it into the matching activity field. The help, save and date-row views get debounced
 * click listeners that all forward to the activity's onClick. unbind reverses this by clearing the
 * fields and removing the three listeners, and may be called only once.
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

public class WidgetClock12_2x2Configure_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second call is detected.
     */
    private WidgetClock12_2x2Configure target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View helpView;
    private View dateLayoutView;
    private View saveView;

    @UiThread
    public WidgetClock12_2x2Configure_ViewBinding(WidgetClock12_2x2Configure target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock12_2x2Configure_ViewBinding(final WidgetClock12_2x2Configure target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or has another type, naming the quoted
        // field in the message.
        target.alsoText = Utils.findRequiredViewAsType(source, R.id.also_text, "field 'alsoText'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
        target.bithdayDayText = Utils.findRequiredViewAsType(source, R.id.bithday_day_text, "field 'bithdayDayText'", TextView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
        target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);
        target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        helpView = view;
        // ButterKnife's debouncing listener ignores a click that arrives before an earlier one has
        // been released, and all three views share that guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
        dateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WidgetClock12_2x2Configure target = this.target;
        // Throws on a second call, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's references to the views.
        target.alsoText = null;
        target.dayNum = null;
        target.dayText = null;
        target.bithdayDayText = null;
        target.nameEditText = null;
        target.dateChoseText = null;
        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // Listeners are removed so the views no longer hold the anonymous classes that reference
        // target.
        helpView.setOnClickListener(null);
        helpView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;
    }
}
