/*
 * These tests drive HoroscopeActivity for Leo using the database helpers in AppTestSupport.
 * Entries are written before or after the screen opens, and the checks read its TextViews, toasts,
 * dialogs and the settings saved by the sign button. The screen looks for the sign's lower-case
 * key under today's date key, then steps back one day at a time for up to six days. It keeps
 * listening to the last node it tried, and sync starts over from today.
 */
package com.zenbevel.zenbevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.zenbevel.zenbevel.Activities.HoroscopeActivity;
import com.zenbevel.zenbevel.Activities.NotificationServiceListener;
import com.zenbevel.zenbevel.Activities.SettingsActivity;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;
import com.zenbevel.zenbevel.Utils.ToolHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HoroscopeActivityTest extends AppTestSupport {

    /**
     * The extra holds the capitalised name, while every put stores under the lower-case key "leo".
     */
    private HoroscopeActivity openLeo() {
        return start(HoroscopeActivity.class, new Intent().putExtra(HoroscopeActivity.BUNDLE_DATA_NAME, "Leo"));
    }

    @Test
    public void withNoExtrasItCloses() {
        // With no BUNDLE_DATA_NAME extra, the activity finishes during setup.
        assertTrue(start(HoroscopeActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void todaysHoroscopeFillsTheScreenFollowsChangesAndBackCloses() {
        put(0, "leo", "A bright day");
        HoroscopeActivity screen = openLeo();

        // put stored " A bright day " with spaces, so these equalities show the screen trims text.
        // Lucky numbers " 1, 9 " become "1, 9".
        assertEquals("A bright day", text(screen, R.id.horoscope_main_text_horoscope));
        assertEquals("Aries, Libra", text(screen, R.id.horoscope_main_compatible_sign));
        assertEquals("1, 9", text(screen, R.id.horoscope_main_lucky_numbers));
        assertEquals("10 AM - 11 AM", text(screen, R.id.auspicus_text_card_content));
        assertEquals("Bold", text(screen, R.id.positive_side_text_card_content));
        assertEquals("Proud", text(screen, R.id.negative_side_text_card_content));
        assertEquals("Give", text(screen, R.id.remedies_text_card_content));
        assertEquals("Gold", text(screen, R.id.lucky_color_text_card_content));
        // Each level appears as its value followed by "/5": love "3" gives "3/5".
        assertEquals("3/5", text(screen, R.id.attribute_level_love));
        assertEquals("4/5", text(screen, R.id.attribute_level_money));
        assertEquals("2/5", text(screen, R.id.attribute_level_mood));
        assertEquals("5/5", text(screen, R.id.attribute_level_style));
        assertEquals("Last Updated on: " + fancyDate(0), text(screen, R.id.horoscope_last_updated_on));

        // The screen is not reopened; its listener on today's node picks up the rewrite, and put
        // has already idled.
        put(0, "leo", "A changed day");
        assertEquals("A changed day", text(screen, R.id.horoscope_main_text_horoscope));

        screen.findViewById(R.id.horoscope_tool_bar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void looksBackSixDaysOnlyThenSaysNotUpdatedAndSyncReadsAgain() {
        put(7, "leo", "A week old");
        HoroscopeActivity screen = openLeo();
        // The only entry is seven days old, one past the six-day window, so nothing is found.
        assertEquals("Not Updated yet...", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.horoscope_main_text_horoscope));
        // Even with nothing found, the date shown is the last day tried, six days back.
        assertEquals("Last Updated on: " + fancyDate(6), text(screen, R.id.horoscope_last_updated_on));

        // The screen stays on the six-days-ago node. Writing that node updates the text, but
        // today's new entry is ignored until sync.
        put(6, "leo", "Six days old");
        assertEquals("Six days old", text(screen, R.id.horoscope_main_text_horoscope));
        put(0, "leo", "Today");
        assertEquals("Six days old", text(screen, R.id.horoscope_main_text_horoscope));

        // Sync searches again from today; idle lets its read callbacks run.
        screen.findViewById(R.id.horoscope_tool_bar_sync).performClick();
        idle();
        assertEquals("Today", text(screen, R.id.horoscope_main_text_horoscope));
        assertEquals("Last Updated on: " + fancyDate(0), text(screen, R.id.horoscope_last_updated_on));
    }

    @Test
    public void anEntryWithNoMainTextLeavesNoLoadingDialogOnScreen() {
        // A plain map holding only "sign", so the horoscope read from it has no main text. The key
        // uses the same date function the app reads with.
        DatabaseHandler.getDatabase().getReference("horoscopes").child(ToolHandler.getDateFromMiliTime(System.currentTimeMillis()))
                .child("leo").setValue(Collections.singletonMap("sign", "leo"));
        openLeo();
        idle();
        // Whatever loading dialog was shown last must be gone once the callbacks have run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setAndRemoveMySign() {
        Button button = openLeo().findViewById(R.id.horoscope_set_my_sign_button);
        assertEquals("Set as my sign", button.getText().toString());

        // Setting the sign also turns notifications on and starts NotificationServiceListener.
        button.performClick();
        assertEquals("Remove my sign", button.getText().toString());
        assertEquals("Leo", SettingsActivity.getPrefsMySign(app));
        assertTrue(SettingsActivity.isSignSet(app));
        assertTrue(SettingsActivity.canGetNotified(app));
        assertEquals(NotificationServiceListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Removing it restores NO_SIGN, turns notifications off and stops the same service.
        button.performClick();
        assertEquals("Set as my sign", button.getText().toString());
        assertEquals(SettingsActivity.NO_SIGN, SettingsActivity.getPrefsMySign(app));
        assertFalse(SettingsActivity.isSignSet(app));
        assertFalse(SettingsActivity.canGetNotified(app));
        assertEquals(NotificationServiceListener.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void offlineItLoadsOnlyAfterTheDialogIsCancelledOrDismissed() {
        // The write still lands while offline; only the screen waits.
        offline();
        put(0, "leo", "A bright day");

        HoroscopeActivity closedByButton = openLeo();
        AlertDialog dialog = latestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        // Nothing loads while the no-internet dialog is up.
        assertEquals("", text(closedByButton, R.id.horoscope_main_text_horoscope));
        // Closing with the negative button starts the load, and idle runs its callbacks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("A bright day", text(closedByButton, R.id.horoscope_main_text_horoscope));

        // A second screen in the same test; latestDialog() now returns this screen's dialog.
        HoroscopeActivity closedByBack = openLeo();
        // Cancelling, as the back key does, also starts the load.
        latestDialog().cancel();
        idle();
        assertEquals("A bright day", text(closedByBack, R.id.horoscope_main_text_horoscope));
    }
}
