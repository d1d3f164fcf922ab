/*
 * Binds the configure activity's views and click handlers for ButterKnife, whose bind call finds
 * this class by its name. The constructor looks up each required view by id, assigns it to the
 * matching field of the target, and attaches click listeners that all forward to target.onClick,
 * which switches on the view id. unbind may run only once: it clears the target's view fields and
 * detaches the listeners, so the activity and these views no longer reference each other.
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

public class WidgetClock8_4x2Configure_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private WidgetClock8_4x2Configure target;

    /**
     * Kept only so unbind can remove the click listeners again.
     */
    private View helpButton;
    private View saveButton;
    private View dateLayout;

    @UiThread
    public WidgetClock8_4x2Configure_ViewBinding(WidgetClock8_4x2Configure target) {
        // Uses the window's decor view as the search root, so every view in the layout can be
        // found once setContentView has run.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public WidgetClock8_4x2Configure_ViewBinding(final WidgetClock8_4x2Configure target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
        // description, when the id is missing or the view has another type.
        target.alsoText = Utils.findRequiredViewAsType(source, R.id.also_text, "field 'alsoText'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);

        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);

        target.ageNumText = Utils.findRequiredViewAsType(source, R.id.age_num_text, "field 'ageNumText'", TextView.class);
        target.ageText = Utils.findRequiredViewAsType(source, R.id.age_text, "field 'ageText'", TextView.class);

        target.animals = Utils.findRequiredViewAsType(source, R.id.animals, "field 'animals'", TextView.class);
        target.animalsText = Utils.findRequiredViewAsType(source, R.id.animals_text, "field 'animalsText'", TextView.class);
        target.constellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'constellation'", TextView.class);
        target.constellationText = Utils.findRequiredViewAsType(source, R.id.constellation_text, "field 'constellationText'", TextView.class);


        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'nameEditText'", EditText.class);
        target.dateChoseText = Utils.findRequiredViewAsType(source, R.id.date_chose_text, "field 'dateChoseText'", TextView.class);

        target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
        target.fontColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_color_recyclerView, "field 'fontColorRecyclerView'", RecyclerView.class);
        target.bgAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'bgAlphaSeekBar'", SeekBar.class);
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
        target.bgRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recyclerView, "field 'bgRecyclerView'", RecyclerView.class);

        // Each of the three ids gets its own DebouncingOnClickListener, which drops a repeat click
        // that arrives before the first is handled, then calls the shared onClick.
        view = Utils.findRequiredView(source, R.id.help_bt, "method 'onClick'");
        helpButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.save_bt, "method 'onClick'");
        saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.widget_date_layout, "method 'onClick'");
        dateLayout = view;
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
        WidgetClock8_4x2Configure target = this.target;
        // A second unbind fails at once instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding on to the views after unbinding.
        target.alsoText = null;
        target.dayNum = null;
        target.dayText = null;
        target.nameText = null;

        target.dateText = null;
        target.ageNumText = null;

        target.ageText = null;
        target.animals = null;
        target.animalsText = null;
        target.constellation = null;
        target.constellationText = null;

        target.nameEditText = null;
        target.dateChoseText = null;
        target.previewBg = null;
        target.fontColorRecyclerView = null;
        target.bgAlphaSeekBar = null;
        target.progressText = null;
        target.bgRecyclerView = null;

        // Listeners are removed before the references are dropped because each one holds the
        // target.
        helpButton.setOnClickListener(null);
        helpButton = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
        dateLayout.setOnClickListener(null);
        dateLayout = null;
    }
}
