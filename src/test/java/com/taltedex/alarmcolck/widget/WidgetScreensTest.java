package com.taltedex.alarmcolck.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.WidgetActivity;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.Calendar;


/** The gallery, a configure screen answering the launcher, and the day-count and progress widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Day counter 18 (2x2): title "Trip" and a date 10 days ago give "Trip 已经 10 天". */
    @Test
    public void dayCounterConfiguredFromItsScreen() {
        int id = widgets.createWidget(WidgetClock18_2x2.class, R.layout.widget_clock18_2x2_layout);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WidgetClock18_2x2Configure> controller =
                Robolectric.buildActivity(WidgetClock18_2x2Configure.class, intent).setup();
        Activity screen = controller.get();

        ((EditText) screen.findViewById(R.id.note_edit_text)).setText("Trip");
        screen.findViewById(R.id.widget_date_layout).performClick();
        idle();
        DateWheelDialog dialog = (DateWheelDialog) ShadowDialog.getLatestDialog();
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        dialog.updateWheels(tenDaysAgo.get(Calendar.YEAR), tenDaysAgo.get(Calendar.MONTH), tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.positive_button).performClick();
        idle();
        screen.findViewById(R.id.save_bt).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        View view = widgets.getViewFor(id);
        assertEquals("Trip", text(view, R.id.title_text));
        assertEquals("已经", text(view, R.id.also_text));
        assertEquals("10", text(view, R.id.day_num));
        assertEquals("天", text(view, R.id.day_text));
    }

    /** Progress 13 (4x2): the month bar reads day of month over the month's length. */
    @Test
    public void progressWidgetShowsMonthAndYearShares() {
        int id = widgets.createWidget(WidgetClock13_4x2.class, R.layout.widget_clock13_4x2_layout);
        Calendar now = Calendar.getInstance();
        DecimalFormat format = new DecimalFormat("0.0");
        float month = now.get(Calendar.DAY_OF_MONTH) / (float) now.getActualMaximum(Calendar.DAY_OF_MONTH) * 100f;
        assertEquals(format.format(month) + "%", text(widgets.getViewFor(id), R.id.month_progress_text));
    }

    /** Gallery: three lists; an unplaced widget is pinned, once placed its tap opens its settings. */
    @Test
    public void galleryPinsThenOpensSettings() {
        widgets.setRequestPinAppWidgetSupported(true);
        WidgetActivity gallery = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        RecyclerView clocks = gallery.findViewById(R.id.recyclerView);
        RecyclerView counters = gallery.findViewById(R.id.sg_recyclerView);
        RecyclerView progress = gallery.findViewById(R.id.progress_recyclerView);
        assertEquals(9, clocks.getAdapter().getItemCount());
        assertEquals(13, counters.getAdapter().getItemCount());
        assertEquals(6, progress.getAdapter().getItemCount());

        layout(progress);
        assertEquals("添加", text(progress.findViewHolderForAdapterPosition(0).itemView, R.id.added_text));
        progress.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(context).getNextStartedActivity());

        // The launcher places it and answers through the pin callback.
        widgets.createWidget(WidgetClock13_4x2.class, R.layout.widget_clock13_4x2_layout);
        gallery.sendBroadcast(new Intent(WidgetActivity.ACTION_CREATE_APPWIDGET));
        idle();
        layout(progress);
        assertEquals("已添加", text(progress.findViewHolderForAdapterPosition(0).itemView, R.id.added_text));

        progress.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetClock13_4x2Configure.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("setting", false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
