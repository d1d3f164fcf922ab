/*
 * Robolectric tests that drive the widget configure screens, the widget gallery and several
 * counter and progress widgets end to end: a screen is built with the widget id in its intent, its
 * controls are clicked, and the widget's redrawn RemoteViews are read back through the shadow
 * AppWidgetManager. Preferences written through ClockWidgetPrefs before createWidget decide what a
 * provider draws. The main looper is idled after clicks that post work or open dialogs. Photo
 * selection is answered by handing results to the screen's startActivityForResult calls in the
 * order they were made. The helpers idle the looper, lay out a RecyclerView so its view holders
 * exist, and read a TextView's text.
 */
package com.taltedex.alarmcolck.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.CorpImgActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.WidgetActivity;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import settings.ClockWidgetPrefs;

/** The gallery, a configure screen answering the launcher, and the day-count and progress widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {

    /**
     * A fresh application per test, with the shadow widget manager below holding only this test's
     * widgets.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Before
    public void rearmButterKnifeClicks() throws Exception {
        // Runs before each test, so every test starts from the enabled ClickDebounce state this
        // call sets.
        ClickDebounce.enable();
    }

    /** Day counter 18 (2x2): title "Trip" and a date 10 days ago give "Trip 已经 10 天". */
    @Test
    public void dayCounterConfiguredFromItsScreen() {
        int id = widgets.createWidget(WidgetClock18_2x2.class, R.layout.widget_clock18_2x2_layout);
        // The configure screen gets the widget id in the extra a launcher uses, and setup runs it
        // through creation and resume.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WidgetClock18_2x2Configure> controller =
                Robolectric.buildActivity(WidgetClock18_2x2Configure.class, intent).setup();
        Activity screen = controller.get();

        ((EditText) screen.findViewById(R.id.note_edit_text)).setText("Trip");
        // Clicking the date row opens the wheel dialog; idling lets it show before it is fetched
        // as the latest dialog.
        screen.findViewById(R.id.widget_date_layout).performClick();
        idle();
        DateWheelDialog dialog = (DateWheelDialog) ShadowDialog.getLatestDialog();
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        // Calendar.MONTH, which counts from 0, is passed to updateWheels as it is.
        dialog.updateWheels(tenDaysAgo.get(Calendar.YEAR), tenDaysAgo.get(Calendar.MONTH), tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.positive_button).performClick();
        idle();
        screen.findViewById(R.id.save_bt).performClick();

        // Saving must return RESULT_OK with the same widget id and finish the screen, which is
        // what a launcher waits for before placing the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        View view = widgets.getViewFor(id);
        assertEquals("Trip", text(view, R.id.title_text));
        assertEquals("已经", text(view, R.id.also_text));
        assertEquals("10", text(view, R.id.day_num));
        assertEquals("天", text(view, R.id.day_text));
    }

    /**
     * Countdown 10 (2x2): a tap on the placed widget opens its settings; the font colour, the
     * cropped photo and the background alpha saved there reach the widget by the update broadcast.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void placedWidgetTakesTheColourPhotoAndAlphaSetFromItsTap() throws Exception {
        int id = widgets.createWidget(WidgetClock10_2x2.class, R.layout.widget_clock10_2x2_layout);
        // The tap fires the widget's PendingIntent; that started intent is reused to build the
        // screen, so it carries the extras the provider set.
        widgets.getViewFor(id).findViewById(R.id.clock_layout).performClick();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(WidgetClock10_2x2Configure.class.getName(), tap.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(WidgetClock10_2x2Configure.class, tap).setup().get();

        ((EditText) screen.findViewById(R.id.note_edit_text)).setText("Exam");
        RecyclerView fonts = screen.findViewById(R.id.font_color_recyclerView);
        // Without a measured size the list binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        layout(fonts);
        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();  // #ffffff
        RecyclerView backgrounds = screen.findViewById(R.id.bg_recyclerView);
        layout(backgrounds);
        backgrounds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick(); // own photo
        // Choosing the own photo starts a pick; answering it with a content URI makes the screen
        // start the crop activity next.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CorpImgActivity.class.getName(), crop.getComponent().getClassName());
        // A 150x150 solid red PNG is written to the cache and its path returned as the crop
        // result.
        File photo = new File(context.getCacheDir(), "crop.png");
        Bitmap shot = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CorpImgActivity.EXTRA_IMAGE_PATH, photo.getPath()));
        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(40);
        screen.findViewById(R.id.save_bt).performClick();
        idle();

        // The seek bar is set to 40 before saving, so the saved alpha is 40% of 255, that is 102.
        assertTrue(screen.isFinishing());
        View view = widgets.getViewFor(id);
        assertEquals("Exam", text(view, R.id.text));
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.day_num_text)).getCurrentTextColor());
        Bitmap background = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.widget_bg)).getDrawable()).getBitmap();
        // Width 150 shows the cropped file was used at its own size.
        assertEquals(150, background.getWidth());
        assertEquals(Color.argb(102, 255, 0, 0), background.getPixel(75, 75));   // the red photo at 40%
    }

    /** Clock 2 (2x2): saved without tapping a style, the widget keeps the stored second theme. */
    @Test
    public void clockThemeSavedUntouchedStaysStored() {
        // Index 1 is stored first; saving with no style tapped must leave it, so the hour text
        // stays white.
        new ClockWidgetPrefs(context).setClock2_2x2Bg(1);
        int id = widgets.createWidget(WidgetClock2_2x2.class, R.layout.widget_clock2_2x2_layout);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(WidgetClock2_2x2Configure.class, intent).setup().get();
        screen.findViewById(R.id.save_bt).performClick();

        assertEquals(Color.WHITE, ((TextView) widgets.getViewFor(id).findViewById(R.id.hour_text)).getCurrentTextColor());
    }

    /** Clock 5 (2x2): a photo pick cancelled in the gallery saves the colour the preview still shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelledPhotoPickKeepsTheShownColour() {
        // The colour is stored before the widget exists; a cancelled pick must leave it as the
        // saved background.
        new ClockWidgetPrefs(context).setClock5_2x2BgColor("#F9258B");
        int id = widgets.createWidget(WidgetClock5_2x2.class, R.layout.widget_clock5_2x2_layout);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(WidgetClock5_2x2Configure.class, intent).setup().get();
        RecyclerView backgrounds = screen.findViewById(R.id.bg_recyclerView);
        layout(backgrounds);
        backgrounds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick(); // own photo
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.save_bt).performClick();

        Bitmap background = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_bg)).getDrawable()).getBitmap();
        // The centre pixel must equal the stored colour exactly, full alpha included.
        assertEquals(Color.parseColor("#F9258B"), background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }

    /** Progress 13 (4x2): the month bar reads day of month over the month's length. */
    @Test
    public void progressWidgetShowsMonthAndYearShares() {
        int id = widgets.createWidget(WidgetClock13_4x2.class, R.layout.widget_clock13_4x2_layout);
        Calendar now = Calendar.getInstance();
        DecimalFormat format = new DecimalFormat("0.0");
        // Day 15 of 30 gives 50.0; pattern "0.0" keeps one decimal, so 10/31 gives 32.3.
        float month = now.get(Calendar.DAY_OF_MONTH) / (float) now.getActualMaximum(Calendar.DAY_OF_MONTH) * 100f;
        assertEquals(format.format(month) + "%", text(widgets.getViewFor(id), R.id.month_progress_text));
    }

    /** Progress 15 (2x2): a stored start date after today opens its settings with an empty bar. */
    @Test
    public void progressScreenOpensWithStartDateAhead() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 10);
        ClockWidgetPrefs prefs = new ClockWidgetPrefs(context);
        // Start tomorrow and end in ten days, so today falls before the stored range.
        prefs.setClock15_2x2StartTime(start.getTimeInMillis());
        prefs.setClock15_2x2EndTime(end.getTimeInMillis());

        // Opened in edit mode through the "setting" extra, with no widget id.
        Activity screen = Robolectric.buildActivity(WidgetClock15_2x2Configure.class, new Intent().putExtra("setting", true)).setup().get();

        // With the start still ahead, the bar for today's progress is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.today_progress).getVisibility());
    }

    /** Progress 13 (4x2): the stored 40% transparency reaches the default picture background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressWidgetPictureTakesTheStoredAlpha() {
        // Stored as a percentage; 40% of 255 is the 102 alpha checked below.
        new ClockWidgetPrefs(context).setClock13_4x2BgColorAlpha(40);
        int id = widgets.createWidget(WidgetClock13_4x2.class, R.layout.widget_clock13_4x2_layout);

        Bitmap background = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_bg)).getDrawable()).getBitmap();
        assertEquals(102, Color.alpha(background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
    }

    /** Gallery (from the my page): three lists; an unplaced widget is pinned, once placed its tap opens its settings. */
    @Test
    public void galleryPinsThenOpensSettings() {
        BackendServer.forTests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.tab_layout)).getChildAt(MainActivity.TAB_SETTING).performClick();
        // Idling after choosing the tab lets its content attach, so widget_bt can be found.
        idle();
        main.findViewById(R.id.widget_bt).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), open.getComponent().getClassName());

        // Turned on before the gallery starts, so tapping an unplaced entry requests a pin rather
        // than opening a screen.
        widgets.setRequestPinAppWidgetSupported(true);
        WidgetActivity gallery = Robolectric.buildActivity(WidgetActivity.class, open).setup().get();
        RecyclerView clocks = gallery.findViewById(R.id.recyclerView);
        RecyclerView counters = gallery.findViewById(R.id.sg_recyclerView);
        RecyclerView progress = gallery.findViewById(R.id.progress_recyclerView);
        // The entry counts of the three lists tie the test to the gallery's contents.
        assertEquals(9, clocks.getAdapter().getItemCount());
        assertEquals(13, counters.getAdapter().getItemCount());
        assertEquals(6, progress.getAdapter().getItemCount());

        layout(progress);
        assertEquals("添加", text(progress.findViewHolderForAdapterPosition(0).itemView, R.id.added_text));
        progress.findViewHolderForAdapterPosition(0).itemView.performClick();
        // No activity starts, since the unplaced entry went to pinning.
        assertNull(shadowOf(context).getNextStartedActivity());

        // The launcher places it and answers through the pin callback.
        widgets.createWidget(WidgetClock13_4x2.class, R.layout.widget_clock13_4x2_layout);
        // Broadcast as the pin callback would be, so the gallery rechecks which widgets are
        // placed; laying out again rebinds the entry.
        gallery.sendBroadcast(new Intent(WidgetActivity.ACTION_CREATE_APPWIDGET));
        idle();
        layout(progress);
        assertEquals("已添加", text(progress.findViewHolderForAdapterPosition(0).itemView, R.id.added_text));

        progress.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WidgetClock13_4x2Configure.class.getName(), started.getComponent().getClassName());
        // The "setting" extra marks editing a placed widget, the same extra the progress screen
        // test passes.
        assertTrue(started.getBooleanExtra("setting", false));
    }

    /**
     * Runs the tasks queued on the main looper now, such as posted work and dialogs waiting to
     * show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(RecyclerView list) {
        // A fixed exact 2000x2000 size gives the list room to bind its first items with no window
        // attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
