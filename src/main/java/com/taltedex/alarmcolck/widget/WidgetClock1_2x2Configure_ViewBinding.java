/*
 * Connects the configure activity to its layout. It looks up the preview image and the two theme
 * images and stores them in the activity's fields. It routes clicks on the two theme images, the
 * help button and the save button to the activity's single onClick. Each clickable view is also
 * kept here so that unbind can detach its listener and drop the activity's references.
 */
package com.taltedex.alarmcolck.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class WidgetClock1_2x2Configure_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private WidgetClock1_2x2Configure target;

    private View themeStyle1View;
    private View themeStyle2View;
    private View helpButtonView;
    private View saveButtonView;

    @UiThread
    public WidgetClock1_2x2Configure_ViewBinding(WidgetClock1_2x2Configure target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WidgetClock1_2x2Configure_ViewBinding(final WidgetClock1_2x2Configure target, View source) {
        this.target = target;

        target.previewImg = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'previewImg'", ImageView.class);
        // findRequiredView fails with the given description when the id is missing from the
        // layout, instead of leaving a null field.
        View view = Utils.findRequiredView(source, R.id.theme_style1, "field 'themeStyle1' and method 'onClick'");
        target.themeStyle1 = Utils.castView(view, R.id.theme_style1, "field 'themeStyle1'", ImageView.class);
        themeStyle1View = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.theme_style2, "field 'themeStyle2' and method 'onClick'");
        target.themeStyle2 = Utils.castView(view, R.id.theme_style2, "field 'themeStyle2'", ImageView.class);
        themeStyle2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The help and save buttons have no fields in the activity; they are looked up only to
        // attach listeners.
        view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        helpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveButtonView = view;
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
        WidgetClock1_2x2Configure target = this.target;
        // A second call throws, so unbind must be called at most once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.previewImg = null;
        target.themeStyle1 = null;
        target.themeStyle2 = null;

        // Detaching the listeners stops the views from calling into an activity whose references
        // have been released.
        themeStyle1View.setOnClickListener(null);
        themeStyle1View = null;
        themeStyle2View.setOnClickListener(null);
        themeStyle2View = null;
        helpButtonView.setOnClickListener(null);
        helpButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
