/*
 * Holds the user's chosen sign and notification choice in one private preferences file, and shows
 * them on a full-screen settings page. The static helpers read and write that file through a
 * single cached SharedPreferences object. The helpers that change the notification state also
 * start or stop NotificationServiceListener, so the stored flag and the running service change
 * together. The activity reads the stored values to set up its views, then sends switch changes
 * back through setGetNotified.
 */
package com.zenbevel.zenbevel.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevel.zenbevel.R;

public class SettingsActivity extends AppCompatActivity {
    public static final String NO_SIGN = "NO_SIGN";
    /**
     * Preference keys; clearPrefsMySign wipes all of them at once because it clears the whole
     * file.
     */
    private static final String PREFS_MY_SIGN = "MY_SIGN", PREFS_IS_SIGN_SET = "IS_SIGN_SET", PREFS_GET_NOTIFIED = "GET_NOTIFIED";
    private static final String prefs_file_name = "com_zenbevel_zenbevel_prefs";
    private SwitchCompat getNotify;
    private ImageButton Bback;

    private TextView mySignView;
    /**
     * Static cache, filled from whichever Context first reaches getPreferences and reused for
     * every later call.
     */
    private static SharedPreferences preferences;


    /**
     * Creates the cache lazily. Every public helper calls this first and then reads the field
     * directly, so that call must stay at the top of each helper.
     */
    private static SharedPreferences getPreferences(Context context){
        if(preferences==null)
            preferences = context.getSharedPreferences(prefs_file_name,Context.MODE_PRIVATE);
        return preferences;
    }
    /**
     * Marks a sign as set, stores it and turns notifications on in one edit, then starts the
     * notification service. apply() writes the values in the background after the service start
     * has been requested.
     */
    public static void savePrefsMySign(Context context, String my_sign){
        getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFS_IS_SIGN_SET,true);
        editor.putString(PREFS_MY_SIGN,my_sign);
        editor.putBoolean(PREFS_GET_NOTIFIED,true);
        Intent serviceIntent = new Intent(context,NotificationServiceListener.class);
        context.startService(serviceIntent);
        editor.apply();
    }
    /**
     * Returns NO_SIGN when nothing has been saved or the file has been cleared.
     */
    public static String getPrefsMySign(Context context){
        getPreferences(context);
        return preferences.getString(PREFS_MY_SIGN,NO_SIGN);
    }
    public static boolean isSignSet(Context context){
        getPreferences(context);
        return preferences.getBoolean(PREFS_IS_SIGN_SET,false);
    }
    /**
     * Stops the service and clears every key, so afterwards isSignSet and canGetNotified both
     * return false.
     */
    public static void clearPrefsMySign(Context context){
        getPreferences(context);
        Intent notificationIntent = new Intent(context,NotificationServiceListener.class);
        context.stopService(notificationIntent);
        preferences.edit().clear().apply();
    }
    public static boolean canGetNotified(Context context){
        getPreferences(context);
        return preferences.getBoolean(PREFS_GET_NOTIFIED,false);
    }
    /**
     * Turning notifications off only stops the service. Turning them on also starts it and asks
     * MainActivity to run its daily database check.
     */
    public static void setGetNotified(Context context,boolean get){
        getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFS_GET_NOTIFIED,get);
        if(!get) {
            Intent notificationIntent = new Intent(context, NotificationServiceListener.class);
            context.stopService(notificationIntent);
        }else {
            Intent notificationIntent = new Intent(context, NotificationServiceListener.class);
            context.startService(notificationIntent);
            MainActivity.checkEveryDayDatabase(context);
        }
        editor.apply();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.settings_layout);
        initializeViews();

        Bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The stored state is set before the listener is attached, so showing the page does not
        // trigger setGetNotified.
        getNotify.setChecked(canGetNotified(this));

        if(isSignSet(this))
            mySignView.setText(String.format("My Sign: %s",getPrefsMySign(this)));
        else
            mySignView.setText("Please Select a Sign First!");

        getNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a sign there is nothing to notify about, so the switch is forced back
                // off and the preference is left unchanged.
                if(isSignSet(SettingsActivity.this))
                    setGetNotified(SettingsActivity.this,isChecked);
                else {
                    Toast.makeText(SettingsActivity.this,"Please select a sign first",Toast.LENGTH_SHORT).show();
                    getNotify.setChecked(false);
                }
            }
        });
    }

    private void initializeViews() {
        getNotify = findViewById(R.id.setting_get_notify_sign);
        Bback = findViewById(R.id.setting_tool_bar_back);
        mySignView = findViewById(R.id.setting_my_sign_show);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Swaps in custom slide animations for the transition that happens as this page leaves.
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
