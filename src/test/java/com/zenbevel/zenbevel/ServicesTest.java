/*
 * These tests run EverydayCheck and NotificationServiceListener with Leo saved as the user's sign
 * and check the notification read by AppTestSupport.notification(). Each service is only created,
 * and entries are written before or after that to show which node it reads. Each service reads the
 * sign's own entry, searching from today back to three days before.
 */
package com.zenbevel.zenbevel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenbevel.zenbevel.Activities.EverydayCheck;
import com.zenbevel.zenbevel.Activities.MainActivity;
import com.zenbevel.zenbevel.Activities.NotificationServiceListener;
import com.zenbevel.zenbevel.Activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestSupport {

    @Before
    public void leoIsMySign() {
        // JUnit runs the superclass's @Before first, so this comes after clean().
        // SettingsActivityTest shows notifications allowed after the same call, which the listener
        // test depends on.
        SettingsActivity.savePrefsMySign(app, "Leo");
    }

    private void assertNotified(String text) {
        Notification posted = notification();
        assertEquals("Your Today's Horoscope", shadowOf(posted).getContentTitle());
        assertEquals(text, shadowOf(posted).getContentText());
    }

    @Test
    public void everydayCheckPostsMySignsHoroscopeThenStops() {
        put(0, "leo", "A bright day");
        put(0, "aries", "Not mine");
        EverydayCheck check = service(EverydayCheck.class);
        // The stored text keeps its spaces, followed by " ...".
        assertNotified(" A bright day ...");
        assertTrue(shadowOf(check).isStoppedBySelf());
    }

    @Test
    public void theListenerPostsWhenTodaysNodeIsWrittenAndStopsWhenNotificationsAreOff() {
        service(NotificationServiceListener.class);
        assertNull(notification());
        // Today's node is written after the listener starts, and the listener still picks it up.
        put(0, "leo", "Fresh news");
        assertNotified(" Fresh news ...");

        SettingsActivity.setGetNotified(app, false);
        // With notifications off, a newly created listener stops itself at once.
        assertTrue(shadowOf(service(NotificationServiceListener.class)).isStoppedBySelf());
    }

    @Test
    public void theNotificationsTapOpensMainActivity() throws Exception {
        put(0, "leo", "A bright day");
        service(EverydayCheck.class);
        // Sending the PendingIntent records the start on the application's shadow.
        notification().contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Masked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                opened.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void bothServicesLookBackThreeDaysNotFour() {
        // Four days back is out of range: no notification, though EverydayCheck still stops
        // itself. Today's entry for another sign makes the listener post nothing.
        put(4, "leo", "Four days old");
        EverydayCheck check = service(EverydayCheck.class);
        service(NotificationServiceListener.class);
        put(0, "aries", "Not mine");
        assertNull(notification());
        assertTrue(shadowOf(check).isStoppedBySelf());

        put(3, "leo", "Three days old");
        service(EverydayCheck.class);
        assertNotified(" Three days old ...");
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        put(0, "aries", "Still not mine");
        assertNotified(" Three days old ...");
    }
}
