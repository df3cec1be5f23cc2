/*
 * These tests open SettingsActivity from MainActivity's settings button and check the notification
 * switch against the saved sign. Turning the switch on saves the setting, starts
 * NotificationServiceListener, and sets a daily repeating alarm that starts EverydayCheck at 11:00
 * today. Turning it off stops the listener. With no sign, the switch refuses and stays off.
 */
package com.zenbevel.zenbevel;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.zenbevel.zenbevel.Activities.EverydayCheck;
import com.zenbevel.zenbevel.Activities.MainActivity;
import com.zenbevel.zenbevel.Activities.NotificationServiceListener;
import com.zenbevel.zenbevel.Activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestSupport {

    private SettingsActivity settings;
    private SwitchCompat notify;

    /** Opens the screen as a user does: the settings button on the sign grid. */
    private void open() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.activity_main_setting_fab).performClick();
        // The click only records the intent, so the screen is started by hand with it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = start(SettingsActivity.class, intent);
        notify = settings.findViewById(R.id.setting_get_notify_sign);
    }

    @Test
    public void withoutASignItAsksForOneAndTheSwitchStaysOff() {
        open();
        assertEquals("Please Select a Sign First!", text(settings, R.id.setting_my_sign_show));

        notify.performClick();
        assertFalse(notify.isChecked());
        assertFalse(SettingsActivity.canGetNotified(app));
        assertEquals("Please select a sign first", ShadowToast.getTextOfLatestToast());
        // Nothing has been started at all, including by MainActivity.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withMySignTheSwitchTurnsNotificationsOffAndBackCloses() {
        SettingsActivity.savePrefsMySign(app, "Leo");
        // Cleared so that later getNextStartedService calls see only starts made after this point.
        shadowOf(app).clearStartedServices();
        open();
        assertEquals("My Sign: Leo", text(settings, R.id.setting_my_sign_show));
        // With a sign saved and notifications not turned off, the switch opens checked.
        assertTrue(notify.isChecked());

        notify.performClick();
        assertFalse(SettingsActivity.canGetNotified(app));
        assertEquals(NotificationServiceListener.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.setting_tool_bar_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void turningNotificationsOnStartsTheListenerAndSchedulesTheDailyCheckAtEleven() {
        SettingsActivity.savePrefsMySign(app, "Leo");
        // The sign is set but notifications are off, so one click turns them on.
        SettingsActivity.setGetNotified(app, false);
        shadowOf(app).clearStartedServices();
        open();

        notify.performClick();
        assertTrue(SettingsActivity.canGetNotified(app));
        assertEquals(NotificationServiceListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The first trigger is today at 11:00:00 even if that time has passed; when run at 15:00
        // it lies four hours back, and AlarmManager fires a past trigger at once.
        assertEquals(daysAgo(0).get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The operation starts the EverydayCheck service, not an activity or a broadcast.
        assertEquals(EverydayCheck.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
    }
}
