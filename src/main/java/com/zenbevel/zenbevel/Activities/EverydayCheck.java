/*
 * Runs as a background service that reads the saved sign's horoscope from the Firebase database
 * once and shows it as a notification, but only when notifications are enabled and a sign is saved
 * in settings. All work starts in onCreate, which checks those settings and calls
 * setTodayHoroscope. That method reads one date's entry and, when the entry is missing, calls
 * itself with the time ToolHandler.yesterday gives, counting attempts. Every ending path stops the
 * service: found, out of attempts, cancelled or thrown.
 */
package com.zenbevel.zenbevel.Activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenbevel.zenbevel.Model.Horoscope;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;
import com.zenbevel.zenbevel.Utils.ToolHandler;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class EverydayCheck extends Service {

    private static final String TAG = EverydayCheck.class.getSimpleName();
    private static final int REQUEST_CODE = 5452;

    /**
     * START_STICKY asks the system to recreate the service if its process is killed. The lookup
     * runs in onCreate, so a start request that reaches an already running service does nothing
     * more.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, "everyday listener start");

        // When notifications are off or no sign is saved, no lookup starts and the service stops.
        if (SettingsActivity.canGetNotified(this)) {
            try {
                if (SettingsActivity.isSignSet(this)) {
                    String mySign = SettingsActivity.getPrefsMySign(this);
                    // The counter starts at 1, so with the check_h < 4 test below there are four
                    // reads in all: attempts 1, 2 and 3 fall back to an earlier date, and attempt
                    // 4 gives up.
                    setTodayHoroscope(System.currentTimeMillis(), mySign, 1);

                } else stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error: " + e.getMessage());
                stopSelf();
            }
        } else stopSelf();
    }

    // Looks up the horoscope for the given day, falling back to earlier days a few times
    private void setTodayHoroscope(final long time, final String mySign, final int check_h) {

        // The path is HOROSCOPE_REF_KEY/date/sign, with the sign lowercased the same way
        // HoroscopeActivity lowercases the sign name it reads.
        String date = ToolHandler.getDateFromMiliTime(time);
        Log.d(TAG, "date: " + date);

        try {
            // A single-value read delivers one callback and then detaches, so unlike in
            // HoroscopeActivity there is no listener to remove later.
            DatabaseHandler.getDatabase().getReference(DatabaseHandler.HOROSCOPE_REF_KEY)
                    .child(date)
                    .child(mySign.toLowerCase())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                final Horoscope horoscope = dataSnapshot.getValue(Horoscope.class);

                                if (horoscope != null) {
                                    NotificationServiceListener.showNotification(horoscope, EverydayCheck.this, REQUEST_CODE);
                                    stopSelf();
                                } else {
                                    // The recursive call does not stop the service, so the service
                                    // stays alive until a later attempt ends it.
                                    if (check_h < 4) {
                                        setTodayHoroscope(ToolHandler.yesterday(time), mySign, (check_h + 1));
                                    } else {
                                        Log.e(TAG, "Not found");
                                        stopSelf();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                stopSelf();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            databaseError.toException().printStackTrace();
                            Log.e(TAG, "Error: " + databaseError.getMessage());
                            stopSelf();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error: " + e.getMessage());
            stopSelf();
        }
    }


    /**
     * Returning null makes the service start-only, so no client can bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "everyday listener removed");
    }
}
