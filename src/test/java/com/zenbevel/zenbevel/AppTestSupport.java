/*
 * Subclasses run each test against the app's real classes. clean resets the saved sign, the
 * horoscopes node and a stopped-service record before each test. start and service build
 * components through their lifecycle and keep their controllers, and stop destroys them newest
 * first. Database callbacks are posted to the main looper and run only when idle() drains it, so
 * helpers that change data end with idle. put writes a full Horoscope whose text and lucky numbers
 * carry spaces at both ends.
 */
package com.zenbevel.zenbevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbevel.zenbevel.Activities.SettingsActivity;
import com.zenbevel.zenbevel.Model.Horoscope;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens and services under Robolectric as Android would, and puts horoscopes
 * into the Firebase stand-in. Each test begins with no sign saved and no horoscopes, online.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of everything this test started, newest first, because each is inserted at index
     * 0; stop() destroys them in that order.
     */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();

    @Before
    public void clean() {
        SettingsActivity.clearPrefsMySign(app);
        // Pops the next stopped-service record, if any, so a test's own getNextStoppedService
        // check starts past what the reset above may have recorded.
        shadowOf(app).getNextStoppedService();
        // Setting null removes the whole horoscopes node, and idle then runs the callbacks it
        // caused before the test body starts.
        DatabaseHandler.getDatabase().getReference("horoscopes").setValue(null);
        idle();
    }

    @After
    public void stop() {
        for (ComponentController<?, ?> controller : started)
            controller.destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, as a launch does, so views
        // are laid out when it returns.
        started.add(0, Robolectric.buildActivity(activity, intent).setup());
        return activity.cast(started.get(0).get());
    }

    protected <T extends Service> T service(Class<T> service) {
        // Only create() is called, with no onStartCommand and no bind; idle() then runs what
        // onCreate posted, such as database callbacks.
        started.add(0, Robolectric.buildService(service).create());
        idle();
        return service.cast(started.get(0).get());
    }

    protected void offline() {
        // A null active NetworkInfo is what ConnectivityManager reports when there is no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected Notification notification() {
        // Gives null when nothing with id 100111 is posted; MainActivityTest and ServicesTest both
        // rely on that.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100111);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Adding on DATE moves by calendar days and keeps the time of day, even across a
        // daylight-saving change; daysAgo(0) is now.
        day.add(Calendar.DATE, -days);
        return day;
    }

    protected static String fancyDate(int daysAgo) {
        // Full English month name, two-digit day and four-digit year, the form the horoscope
        // screen shows after "Last Updated on: ".
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(daysAgo(daysAgo).getTime());
    }

    /** Writes the horoscope at horoscopes/<dd_MM_yyyy of that day>/<sign>, as the server would. */
    protected static void put(int daysAgo, String sign, String text) {
        // ToolHandlerTest shows getDateFromMiliTime producing this same dd_MM_yyyy form, so the
        // app and the tests agree on the key.
        String date = new SimpleDateFormat("dd_MM_yyyy", Locale.ENGLISH).format(daysAgo(daysAgo).getTime());
        // HoroscopeActivityTest shows how the numbers appear on screen: love "3", money "4", mood
        // "2" and style "5", each out of 5.
        Horoscope horoscope = new Horoscope("Aries, Libra", " " + text + " ", "3", " 1, 9 ", "Gold", "Bold", "Proud",
                "10 AM - 11 AM", "Give", "4", "2", sign, "5");
        DatabaseHandler.getDatabase().getReference("horoscopes").child(date).child(sign).setValue(horoscope);
        idle();
    }
}
