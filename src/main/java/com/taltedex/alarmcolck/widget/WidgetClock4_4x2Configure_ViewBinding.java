/*
 * ButterKnife binding for WidgetClock4_4x2Configure. The constructor looks up the five annotated
 * views by id, stores them in the activity's fields, and sends clicks on the help and save buttons
 * to the activity's onClick. unbind reverses this by clearing the fields and removing both click
 * listeners.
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

public class WidgetClock4_4x2Configure_ViewBinding implements Unbinder {
    private WidgetClock4_4x2Configure target;
    private View saveBtView;
    private View helpBtView;

    @UiThread
    public WidgetClock4_4x2Configure_ViewBinding(WidgetClock4_4x2Configure target) {
        // Searching from the window's decor view lets ids resolve anywhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock4_4x2Configure_ViewBinding(final WidgetClock4_4x2Configure target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or has a different
        // view type, so a layout change fails here at bind time.
        target.previewImgBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewImgBg'", ImageView.class);
        target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);
        // The button view is kept in a field so unbind can later remove its listener. viewSource
        // is reused for the save button below.
        View viewSource = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        this.helpBtView = viewSource;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one
        // tap cannot trigger a double save.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewSource = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        this.saveBtView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WidgetClock4_4x2Configure target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first so the binding counts as released even before the fields
            // below are reset.
            this.target = null;
            target.previewImgBg = null;
            target.previewImg = null;
            target.bgAlphaSeekBar = null;
            target.progressText = null;
            target.bgRecyclerView = null;
            this.helpBtView.setOnClickListener(null);
            this.helpBtView = null;
            this.saveBtView.setOnClickListener(null);
            this.saveBtView = null;
        }
    }
}
