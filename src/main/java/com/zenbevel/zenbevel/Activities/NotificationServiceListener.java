/*
 * A started, unbound service that, when SettingsActivity.canGetNotified allows, listens to the
 * horoscope node of the Firebase Realtime Database. It posts a notification for the user's chosen
 * sign when today's date key is added or when today's or tomorrow's key changes. Keys are compared
 * with date strings from ToolHandler.getDateFromMiliTime. On a match, checkForMySignInDatabase
 * reads date/sign once and, if nothing is there, steps back one day at a time. showNotification is
 * static and takes a Context, so it does not need a service instance. onDestroy detaches the
 * listener and stops keeping the node synced.
 */
package com.zenbevel.zenbevel.Activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenbevel.zenbevel.Model.Horoscope;
import com.zenbevel.zenbevel.R;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;
import com.zenbevel.zenbevel.Utils.ToolHandler;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class NotificationServiceListener extends Service {

    private static final String TAG = NotificationServiceListener.class.getSimpleName();
    private static final int REQUEST_CODE = 53;
    /**
     * Kept as fields so onDestroy can detach the listener; both stay null when notifications are
     * disabled, which onDestroy checks for.
     */
    private ChildEventListener childUpdateListener;
    private Query myDatabaseUpdate;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // re-runs the settings check.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(SettingsActivity.canGetNotified(this)) {
            //Initialize
            myDatabaseUpdate = DatabaseHandler.getDatabase().getReference(DatabaseHandler.HOROSCOPE_REF_KEY);

            //Listeners
            childUpdateListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // Firebase also calls onChildAdded once for each existing child when the
                    // listener is first attached, so an entry already stored under today's date
                    // triggers a notification as soon as the service starts.
                    String date = ToolHandler.getDateFromMiliTime(System.currentTimeMillis());
                    Log.d(TAG, "database added date: " + dataSnapshot.getKey());
                    if (dataSnapshot.getKey().equalsIgnoreCase(date)) {
                        checkForMySignInDatabase(System.currentTimeMillis(), 1);
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    String date = ToolHandler.getDateFromMiliTime(System.currentTimeMillis());
                    String tomorrow = ToolHandler.getDateFromMiliTime(ToolHandler.tomorrow(System.currentTimeMillis()));
                    Log.d(TAG, "database updated date: " + dataSnapshot.getKey());
                    // A change under tomorrow's key also triggers a lookup, but the lookup still
                    // starts from today's date, not tomorrow's.
                    if (dataSnapshot.getKey().equalsIgnoreCase(date) || dataSnapshot.getKey().equalsIgnoreCase(tomorrow)) {
                        checkForMySignInDatabase(System.currentTimeMillis(), 1);
                    }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "database removed date: " + dataSnapshot.getKey());
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    Log.d(TAG, "database moved date: " + dataSnapshot.getKey());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e(TAG, "Error: " + databaseError.getMessage());
                }
            };

            // Keeps a local copy of the horoscope node current so the single-value reads below can
            // be answered from it.
            myDatabaseUpdate.keepSynced(true);
            Log.d(TAG, "notification listener active");
            myDatabaseUpdate.addChildEventListener(childUpdateListener);
        } else {
            // When notifications are disabled the service ends immediately, without a listener.
            stopSelf();
        }
    }

    /**
     * checkH counts attempts. A call with checkH 1 reads today; each miss recurses with the
     * previous day and checkH plus one. So today, yesterday, two days ago and three days ago are
     * tried, and after the fourth miss "Not found" is logged. Each read is asynchronous, and the
     * next one starts from inside the callback.
     */
    private void checkForMySignInDatabase(final long time, final int checkH) {
        String date = ToolHandler.getDateFromMiliTime(time);
        Log.e(TAG, "notification date: " + date);
        try {
            // When no sign has been chosen, nothing is read and no notification is posted.
            if (SettingsActivity.isSignSet(this)) {
                // The sign is lowercased to form the child key, e.g. "Leo" becomes "leo".
                String mySign = SettingsActivity.getPrefsMySign(this);

                DatabaseHandler.getDatabase().getReference(DatabaseHandler.HOROSCOPE_REF_KEY)
                        .child(date).child(mySign.toLowerCase())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    // getValue returns null when the date/sign node does not
                                    // exist, which leads to the earlier-day retry. A value that
                                    // cannot map to Horoscope throws and is caught below.
                                    Horoscope horoscope = dataSnapshot.getValue(Horoscope.class);
                                    if(horoscope != null) {
                                        showNotification(horoscope, NotificationServiceListener.this, REQUEST_CODE);
                                    } else {
                                        if(checkH < 4) {
                                            checkForMySignInDatabase(ToolHandler.yesterday(time), (checkH + 1));
                                        } else {
                                            Log.e(TAG, "Not found");
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                databaseError.toException().printStackTrace();
                                Log.d(TAG, databaseError.getMessage());
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Error: " + ex.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "notification listener removed");
        // Both are null when onCreate took the stopSelf path, so there is nothing to remove.
        if (myDatabaseUpdate != null && childUpdateListener != null) {
            myDatabaseUpdate.removeEventListener(childUpdateListener);
            myDatabaseUpdate.keepSynced(false);
        }
    }

    public static void showNotification(Horoscope horoscope, Context context, int REQUEST_CODE) {

        String strTitle = "Your Today's Horoscope";
        String strText = horoscope.getHoroscope();

        // The ellipsis is always appended, whatever the text's length.
        strText = strText + "...";

        final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent mainActivity = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task instead
        // of stacking another. Its onResume then cancels this notification.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Flags 0 means an existing PendingIntent with the same request code and intent is reused
        // unchanged.
        PendingIntent notiIntent = PendingIntent.getActivity(context, REQUEST_CODE,
                mainActivity, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_bell)
                .setTicker(strTitle)
                .setContentTitle(strTitle)
                .setContentText(strText)
                .setContentIntent(notiIntent)
                .setSound(uri)
                .setAutoCancel(true);

        final NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling and re-posting the fixed id 100111 leaves at most one horoscope notification
        // showing.
        notificationmanager.cancel(100111);
        notificationmanager.notify(100111, builder.build());
    }
}
