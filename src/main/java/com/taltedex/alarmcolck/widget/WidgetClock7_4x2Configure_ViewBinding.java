/*
 * Uses ButterKnife helper calls to bind the configure activity's six view fields and two clickable
 * buttons from a root view, and undoes both in unbind. The help and save buttons both forward to
 * the activity's single onClick, which switches on the view id. unbind may be called only once; it
 * clears the fields and listeners so the activity no longer holds its views.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WidgetClock7_4x2Configure_ViewBinding implements Unbinder {
    private WidgetClock7_4x2Configure target;

    private View helpButtonView;
    private View saveButtonView;

    @UiThread
    public WidgetClock7_4x2Configure_ViewBinding(WidgetClock7_4x2Configure target) {
        // Uses the window's decor view as the root, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock7_4x2Configure_ViewBinding(final WidgetClock7_4x2Configure traget, View source) {
        this.target = traget;

        // findRequiredViewAsType throws, with the quoted field name in the message, if the id is
        // missing or the view has another type.
        traget.previewBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
        traget.previewText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.preview_text, "field 'previewText'", ImageView.class);
        traget.fontColorRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        traget.bgAlphaSeekBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        traget.progressText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        traget.bgRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);


        View viewS1 = butterknife.internal.Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        helpButtonView = viewS1;
        // DebouncingOnClickListener ignores further taps until it re-enables on a later
        // main-thread pass, so a double tap on save does not run saveAndFinish twice.
        viewS1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                traget.onClick(p0);
            }
        });
        View viewS2 = butterknife.internal.Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveButtonView = viewS2;
        viewS2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                traget.onClick(p0);
            }
        });


    }

    @Override
    @CallSuper
    public void unbind() {
        WidgetClock7_4x2Configure target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previewBg = null;
        target.previewText = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // The listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        helpButtonView.setOnClickListener(null);
        helpButtonView = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;

    }
}
