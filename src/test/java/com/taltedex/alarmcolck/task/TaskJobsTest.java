/*
 * Exercises the points flows under Robolectric against the test backend: setUp logs in a new
 * account before each test, the tests drive activities through clicks and looper idling, and
 * serverPoints reads the balance back from the server. The static await polls a condition, so
 * asynchronous callbacks can land before the assertions run. The flows covered are the daily
 * sign-in and its reminder alarm, a share card that must not report completion, a web task
 * credited only once, a withdrawal refused or passed on to Alipay authorisation, and the
 * Monday-first month grid.
 */
package com.taltedex.alarmcolck.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teltenex.accounts.entities.TestAccounts.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import app.shop.ShopApi;

import callback.AccountCallback;
import callback.RequestCallback;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.task.calendar.view.CalendarView;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.TestAccounts;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import points.PointsCalculator;
import push.PushInit;

/**
 * Points, tasks and withdrawal against the stand-in points server: the daily sign-in, a web task,
 * a withdrawal above the balance, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * Application shared by setUp, serverPoints and every test; it is reassigned before each test.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        // Re-enables ButterKnife's click debounce before each test, so the first performClick of a
        // test is not swallowed.
        butterknife.internal.ClickDebounce.enable();
        context = RuntimeEnvironment.getApplication();
        // The phone number is a fixed prefix plus nanoTime mod 10000, giving each test its own
        // account whose balance starts clean; for example, a suffix of 4321 logs in as
        // "13900004321", while a suffix of 42 gives the shorter "139000042".
        TestAccounts.logIn(context, "1390000" + (System.nanoTime() % 10000));
    }

    /**
     * Asks the server for the account, blocks until the callback fires, then parses the points
     * balance. A second AccountManager reads the result, so the refreshed info must be kept where
     * both instances see it. A non-numeric balance throws NumberFormatException.
     */
    private int serverPoints() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        new AccountManager(context).refreshAccount(new AccountCallback() {
            @Override
            public void onComplete() {
                done.set(true);
            }
        });
        // Without this wait, getAccountInfo would be read before the refresh had landed and would
        // return the old balance.
        await(done::get);
        return Integer.parseInt(new AccountManager(context).getAccountInfo().getPointsBalance());
    }

    @Test
    public void signInOnceADay() throws Exception {
        Intent intent = new Intent(context, SignInActivity.class).putExtra("boost", 0);
        final SignInActivity first = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // Waits for both the label and the loaded signInInfo, so the assertions below see a
        // finished sign-in.
        await(() -> "今天已签到".equals(first.todaySignInText.getText().toString()) && first.signInInfo != null);

        assertEquals("今天已签到", first.todaySignInText.getText().toString());
        assertEquals(1, new PointsCalculator(context).getSignState());
        // One sign-in on a fresh account credits 10 points.
        assertEquals(10, serverPoints());

        // the server refuses a second sign-in the same day ("今天已签到"): no more points
        final SignInActivity second = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // The second activity learns of the refusal through a toast, so the wait is on the toast
        // text rather than on the label.
        await(() -> second.signInInfo != null && "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(10, serverPoints());
        // The day counter stays at 1 because the refused sign-in adds no day.
        assertEquals("1", second.dayNum.getText().toString());

        // the task-alarm switch arms the daily sign-in reminder, and disarms it again
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Two passes toggle the switch one way and then back. Each pass compares the stored
        // preference with whether any alarm aimed at TaskAlarmReceiver is scheduled, so the check
        // holds whatever state the switch starts in.
        for (int i = 0; i < 2; i++) {
            second.findViewById(R.id.task_alarm_switch).performClick();
            // Runs whatever the click handler posted before the scheduled alarms are read.
            shadowOf(Looper.getMainLooper()).idle();
            boolean armed = false;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // OR-ed over every scheduled alarm, so alarms for other receivers are ignored.
                armed |= PushInit.TaskAlarmReceiver.class.getName().equals(
                        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            }
            assertEquals(new TaskPreferences(context).isAlarmOpen(), armed);
        }
    }

    @Test
    public void aTaskShareCardIsNotCreditedWhenQqDoesNotShare() throws Exception {
        BackendServer server = BackendServer.forTests();
        // The server's log of received requests is a running count, so the test compares against
        // this baseline rather than against zero.
        int before = server.received("/auth/shop/completeTask").size();
        Intent intent = new Intent(context, SignInShareActivity.class).putExtra("share_type", 1).putExtra("taskId", "1");
        SignInShareActivity card = Robolectric.buildActivity(SignInShareActivity.class, intent).setup().get();
        card.findViewById(R.id.share_qq).performClick();
        // the QQ stand-in cancels its login: nothing is shared, so the task is not reported
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, server.received("/auth/shop/completeTask").size());
    }

    @Test
    public void aWebTaskOpenLongEnoughCreditsItsPoints() throws Exception {
        final TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final RecyclerView list = tasks.taskView.findViewById(R.id.task_recycler_view);
        // getChildAt(0) is only usable once the adapter has items and at least one row is laid
        // out.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.sign_in).performClick();
        Intent web = shadowOf(tasks).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // Feeding RESULT_TASK_DONE back plays the part of the web page finishing the task.
        shadowOf(tasks).receiveResult(web, TaskActivity.RESULT_TASK_DONE, null);
        // serverPoints throws checked exceptions, so the lambda turns a failure into false and
        // polling goes on.
        await(() -> {
            try {
                return serverPoints() == 20;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(20, serverPoints());

        // the list shows the task done, and the server refuses it a second time: no more points
        final TextView button = list.getChildAt(0).findViewById(R.id.sign_in);
        // The grey text colour is how the row marks a task as done.
        await(() -> button.getCurrentTextColor() == Color.parseColor("#a7a7a7"));
        assertEquals(Color.parseColor("#a7a7a7"), button.getCurrentTextColor());
        // Baseline for the second report: the count must grow, proving the request reached the
        // server, while the balance stays at 20.
        final int asked = BackendServer.forTests().received("/auth/shop/completeTask").size();
        shadowOf(tasks).receiveResult(web, TaskActivity.RESULT_TASK_DONE, null);
        await(() -> BackendServer.forTests().received("/auth/shop/completeTask").size() > asked);
        assertEquals(20, serverPoints());

        // the invite button (the server's invite task) opens the invite page with the session encrypted
        tasks.findViewById(R.id.share_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(tasks).getNextStartedActivityForResult().intent;
        // Only the URL prefix is checked; the encrypted session key after "key=" differs from run
        // to run.
        assertTrue(invite.getStringExtra("KEY_URL").startsWith(System.getProperty("alarmcolck.server") + "/page/invite.html?key="));
        assertEquals("T3", invite.getStringExtra("task_id"));

        // the points records page: nothing exchanged yet
        tasks.findViewById(R.id.detailed_layout).performClick();
        // The records page is started without a result, so it is read with getNextStartedActivity.
        Intent records = shadowOf(tasks).getNextStartedActivity();
        // Robolectric only records the intent, so the page is built from it by hand.
        final ScoreDetailedActivity detail = Robolectric.buildActivity(ScoreDetailedActivity.class, records).setup().get();
        await(() -> detail.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final CashWithdrawalActivity cash = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        await(() -> !cash.items.isEmpty());
        // Precondition: the selected item costs more than the user's score, so both pay buttons
        // must refuse.
        assertTrue(cash.items.get(cash.selectedIndex).price > cash.userScore);

        cash.findViewById(R.id.wx_pay).performClick();
        // Asserted straight after the click with no await, so the refusal has to be decided on the
        // click itself, before any server round trip.
        assertEquals("您积分不够", ShadowToast.getTextOfLatestToast());
        cash.findViewById(R.id.ali_pay).performClick();
        assertEquals("您积分不够", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlipayWithdrawalGoesOnToTheAlipayAuthorisation() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the invite task's 100 points reach the smallest withdrawal
        final AtomicBoolean credited = new AtomicBoolean();
        // Completes the invite task directly through ShopApi. onFailure is empty, so a failed
        // request leaves await waiting until its own limit.
        new ShopApi(context).completeTask("T3", new RequestCallback() {
            @Override
            public void onSuccess() {
                credited.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        await(credited::get);
        // The fresh account's balance becomes exactly the invite task's 100 points.
        assertEquals(100, serverPoints());
        final CashWithdrawalActivity cash = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        await(() -> !cash.items.isEmpty());

        // the server's auth info goes to Alipay, whose stand-in answers cancelled
        cash.findViewById(R.id.ali_pay).performClick();
        await(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthGridHoldsWholeWeeksFromMonday() {
        // June 2026 starts on a Monday and has 30 days: 5 weeks, from June 1
        List<LocalDate> june = CalendarView.getMonthDays(new LocalDate(2026, 6, 15), CalendarView.MONDAY, false);
        // 5 whole weeks × 7 days = 35 cells, with no days spilling in from either side.
        assertEquals(35, june.size());
        assertEquals(new LocalDate(2026, 6, 1), june.get(0));
        // March 2026 starts on a Sunday: 6 Monday-first weeks, from February 23
        List<LocalDate> march = CalendarView.getMonthDays(new LocalDate(2026, 3, 1), CalendarView.MONDAY, false);
        // A 31-day month starting on a Sunday needs 6 leading days from the month before, then 31,
        // then 5 trailing days: 6 + 31 + 5 = 42, or 6 weeks.
        assertEquals(42, march.size());
        assertEquals(new LocalDate(2026, 2, 23), march.get(0));
    }
}
