/*
 * Robolectric tests for the permission guide activities. Accessibility is granted by writing the
 * app's service into the enabled-services list in Settings.Secure. A guide re-checks the grant
 * when it resumes, so the tests call pause().resume() after changing it or after returning from a
 * system screen. Each click idles the main looper, and the screen it opened is read back from the
 * activity shadow. The AppPrefs init flag selects guide mode or full mode; it persists between
 * builds, so tests set it before building a guide.
 */
package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import butterknife.internal.ClickDebounce;
import settings.AppPrefs;

/** The permission guides: grant states, the system screens they open, and the guide mode. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    @Before
    public void enableClicks() throws Exception {
        ClickDebounce.enable();
    }

    /**
     * Idling the main looper after the click lets posted work, such as toasts and started
     * activities, land before the next assertion.
     */
    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The guides tested here read accessibility from this secure setting, so the value must name
     * this package and its accessibility service exactly.
     */
    static void grantAccessibility() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.taltedex.alarmcolck/.service.AlarmAccessibilityService");
    }

    @Test
    public void xiaomiGuideAsksForAccessibilityFirstThenOpensTheAutoStartAndSecurityScreens() {
        // The controller is kept so that later steps can drive pause, resume and destroy on the
        // same instance.
        ActivityController<PermissionXiaomiActivity> controller = Robolectric.buildActivity(PermissionXiaomiActivity.class).setup();
        PermissionXiaomiActivity guide = controller.get();

        // Without accessibility every other step refuses.
        click(guide, R.id.permission_auto_start_auto_big_button);
        assertEquals("请先设置无障碍权限", ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the refused step started no system screen.
        assertNull(shadowOf(guide).getNextStartedActivity());

        click(guide, R.id.accessibility_setting_choose_big_view);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        grantAccessibility();
        // The check view only shows after this pause and resume, because the grant is re-read on
        // resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.permission_accessibility_check_view).getVisibility());

        click(guide, R.id.permission_auto_start_auto_big_button);
        Intent autoStart = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.getAction());
        // The auto-start step opens the app-details screen for this package, using a "package:"
        // data URI.
        assertEquals("package:com.taltedex.alarmcolck", autoStart.getDataString());

        click(guide, R.id.permission_lock_app_hand_button);
        // The lock step targets the security center package by component, not by action.
        assertEquals("com.miui.securitycenter", shadowOf(guide).getNextStartedActivity().getComponent().getPackageName());

        // Leaving the first (guide) run switches guide mode off for the next visit.
        assertTrue(new AppPrefs(guide).isInitPermisionSettings());
        // Destroying the guide after the first run clears the flag that was still true a line
        // earlier.
        controller.pause().stop().destroy();
        assertFalse(new AppPrefs(guide).isInitPermisionSettings());
    }

    /** A guide first opened with accessibility already on shows the next step, which has its own buttons. */
    @Test
    public void guidesOpenedWithAccessibilityOnShowTheirNextStep() {
        // Granted once for the whole loop, since every guide reads the same application settings.
        grantAccessibility();
        // Each row pairs a guide class with the view of the step after accessibility. The Vivo and
        // Xiaomi guides use different ids for that step.
        Object[][] guides = {{PermissionActivity.class, R.id.permission_float_show_group},
                {PermissionHuaweiActivity.class, R.id.permission_float_show_group}, {PermissionOppoActivity.class, R.id.permission_float_show_group},
                {PermissionSamsungActivity.class, R.id.permission_float_show_group}, {PermissionVivoActivity.class, R.id.float_show_settings_group},
                {PermissionXiaomiActivity.class, R.id.permission_notification_group}};
        for (Object[] guide : guides) {
            // Guide mode is set on every pass so each guide starts the same way, whatever an
            // earlier build left in the prefs.
            new AppPrefs(RuntimeEnvironment.getApplication()).setInitPermisionSettings(true);
            // asSubclass turns the raw Class taken from the Object array into an Activity class
            // for buildActivity; a row holding any other class would throw ClassCastException.
            android.app.Activity screen = Robolectric.buildActivity(((Class<?>) guide[0]).asSubclass(android.app.Activity.class)).setup().get();
            // The class name is used as the assertion message so a failure names the guide.
            assertEquals(guide[0].toString(), View.VISIBLE, screen.findViewById((Integer) guide[1]).getVisibility());
        }
    }

    @Test
    public void genericGuideInFullModeOpensTheNotificationSettings() {
        grantAccessibility();
        // False selects full mode, the visit after the first guided run.
        new AppPrefs(RuntimeEnvironment.getApplication()).setInitPermisionSettings(false);
        // Notifications are reported off, so the notification step is still pending.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class))
                .setNotificationsEnabled(false);
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Full mode shows only the small notification button, which must work.
        assertEquals(View.VISIBLE, guide.permission_notification_auto_button.getVisibility());
        click(guide, R.id.permission_notification_auto_button);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // pendingPage is static and records which page the guide expects to return to, here the
        // notification page.
        assertEquals(PermissionActivity.PAGE_NOTIFICATION, PermissionActivity.pendingPage);
    }

    @Test
    public void vivoGuideRevealsTheNextStepsOnReturnFromTheOverlaySettings() {
        grantAccessibility();
        ActivityController<PermissionVivoActivity> controller = Robolectric.buildActivity(PermissionVivoActivity.class).setup();
        PermissionVivoActivity guide = controller.get();
        // Before the overlay step, the Vivo guide hides the later steps.
        assertEquals(View.GONE, guide.findViewById(R.id.permission_notification_group).getVisibility());

        click(guide, R.id.permission_float_show_choose_big_view);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        // Coming back from the overlay settings by pause and resume reveals both the notification
        // and lock-app groups.
        controller.pause().resume();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.permission_notification_group).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lock_app_settings_group).getVisibility());
    }
}
