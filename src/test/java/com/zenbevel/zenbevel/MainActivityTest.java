/*
 * These tests check MainActivity through its grid of signs, its no-internet dialog and a posted
 * notification. touch sends raw MotionEvents to the RecyclerView, so taps and drags go through the
 * grid's own touch handling, as on a device. Robolectric records an activity start without
 * performing it, so the opened HoroscopeActivity is started by hand with the recorded intent.
 */
package com.zenbevel.zenbevel;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.zenbevel.zenbevel.Activities.HoroscopeActivity;
import com.zenbevel.zenbevel.Activities.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void showsTheTwelveSignsAndClearsTheNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before the activity starts, so the final assertNull shows that starting
        // MainActivity cancels this notification.
        notifications.notify(100111, new NotificationCompat.Builder(app).setSmallIcon(R.drawable.notification_bell).build());

        RecyclerView grid = start(MainActivity.class, null).findViewById(R.id.horoscope_grid_view);

        List<String> names = new ArrayList<>();
        // All twelve items are laid out, so child index equals adapter position; Leo at 4 and
        // Pisces at 11 depend on that.
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(text(grid.getChildAt(i), R.id.horoscope_grid_item_name));
        assertEquals(Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
                "Sagittarius", "Capricorn", "Aquarius", "Pisces"), names);
        View pisces = grid.getChildAt(11);
        assertEquals("(मीन)", text(pisces, R.id.horoscope_grid_item_name_hindi));
        assertEquals("Feb. 19 - March 20", text(pisces, R.id.horoscope_grid_item_dates));
        assertNull(notification());
    }

    @Test
    public void withoutInternetTheDialogShowsRetryKeepsItAndCancelClosesIt() {
        offline();
        start(MainActivity.class, null);
        AlertDialog dialog = latestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());

        // Retry, while still offline, dismisses this dialog and shows a new one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = latestDialog();
        assertNotSame(dialog, again);
        assertFalse(dialog.isShowing());
        assertTrue(again.isShowing());

        // The negative button closes the dialog.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isShowing());
    }

    @Test
    public void aTapOnASignOpensItsHoroscope() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.horoscope_grid_view);
        View leo = grid.getChildAt(4);
        // A tap with no drag at the centre of the Leo item.
        touch(grid, leo.getLeft() + leo.getWidth() / 2, leo.getTop() + leo.getHeight() / 2, 0);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HoroscopeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Leo", opened.getStringExtra(HoroscopeActivity.BUNDLE_DATA_NAME));
        assertEquals("सिंह", opened.getStringExtra(HoroscopeActivity.BUNDLE_DATA_NAME_HINDI));
        assertEquals(R.drawable.leo, opened.getIntExtra(HoroscopeActivity.BUNDLE_DATA_ICON, 0));
        // Only the start of the quality text is checked.
        assertTrue(opened.getStringExtra(HoroscopeActivity.BUNDLE_DATA_QUALITY).startsWith("Loyalty, kindness"));

        HoroscopeActivity horoscope = start(HoroscopeActivity.class, opened);
        assertEquals("Leo", text(horoscope, R.id.horoscope_tool_bar_name));
        assertEquals("सिंह", text(horoscope, R.id.horoscope_tool_bar_name_hindi));
        assertEquals(opened.getStringExtra(HoroscopeActivity.BUNDLE_DATA_QUALITY), text(horoscope, R.id.quality_text_card_content));
        ImageButton icon = horoscope.findViewById(R.id.horoscope_tool_bar_icon);
        // getCreatedFromResId shows the toolbar icon was built from the drawable passed in the
        // intent.
        assertEquals(R.drawable.leo, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aScrollOrATapWhereNoSignIsOpensNothing() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.horoscope_grid_view);
        View aries = grid.getChildAt(0);
        // A 200-pixel drag starting inside Aries is far beyond the touch slop, so the gesture
        // becomes a scroll, not a tap.
        touch(grid, aries.getLeft() + 10, aries.getTop() + 10, 200);
        assertNull(shadowOf(main).getNextStartedActivity());
        // One pixel above the grid's bottom edge, where the test expects no item.
        touch(grid, grid.getWidth() / 2, grid.getHeight() - 1, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Touch down at (x, y), move down by `drag` pixels when it isn't 0, then up. */
    private static void touch(View view, float x, float y, float drag) {
        // All events share the down time, and the up comes 40 ms later, well under the long-press
        // timeout, so with no drag it counts as a tap.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (drag != 0)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, y + drag, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y + drag, 0));
        // Runs whatever the touch handling posted before the test looks for a started activity.
        idle();
    }
}
