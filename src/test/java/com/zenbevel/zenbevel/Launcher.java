/*
 * main runs the single launch test through JUnitCore, so Robolectric prepares Android exactly as
 * it does for the other tests. It prints each failure's trace and exits with 0 on success or 1
 * otherwise. launch finds the launcher activity through the manifest instead of naming it, and
 * reads each row from the laid-out grid.
 */
package com.zenbevel.zenbevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: does what Android's launcher does, under Robolectric as the host. It
 * asks the package manager for the app's launcher intent, starts that activity with the real
 * manifest and resources, and prints each grid item that the screen shows.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName gives a Class of unknown type; this cast to an Activity class is
        // unchecked, hence the annotation above.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // After setup() the activity is resumed and visible, so the RecyclerView has laid out its
        // children.
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.horoscope_grid_view);
        // getChildCount counts only the items laid out on screen, not the adapter's total;
        // MainActivityTest finds all twelve laid out.
        System.out.println(activity.getClass().getSimpleName() + ": " + grid.getChildCount() + " signs");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            System.out.println(text(item, R.id.horoscope_grid_item_name) + " " + text(item, R.id.horoscope_grid_item_name_hindi)
                    + "  " + text(item, R.id.horoscope_grid_item_dates));
        }
    }

    /**
     * Returns the CharSequence as is, since it is only printed.
     */
    private static CharSequence text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText();
    }
}
