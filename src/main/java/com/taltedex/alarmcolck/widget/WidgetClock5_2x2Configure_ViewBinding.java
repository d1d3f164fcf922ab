/*
 * Connects WidgetClock5_2x2Configure to its inflated layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also routes clicks on the help
 * and save buttons to the activity's onClick through debouncing listeners. unbind reverses this by
 * clearing the fields and listeners, and it may run only once.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock5_2x2Configure_ViewBinding implements Unbinder {
    private WidgetClock5_2x2Configure target;

    @UiThread
    public WidgetClock5_2x2Configure_ViewBinding(WidgetClock5_2x2Configure target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock5_2x2Configure_ViewBinding(WidgetClock5_2x2Configure target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, and the quoted
        // field name appears in the message.
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.previewImgBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewImgBg'", ImageView.class);
        target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        // The clickable views are kept so that unbind can detach their listeners.
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveView = view;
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
        WidgetClock5_2x2Configure target = this.target;
        // A second unbind finds target already null and throws, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

		target.fontColorRecyclerView = null;
		target.previewImgBg = null;
		target.previewImg = null;
		target.bgAlphaSeekBar = null;
		target.progressText = null;
		target.bgRecyclerView = null;

        helpView.setOnClickListener(null);
        helpView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }

    private View helpView;
    private View saveView;
}
