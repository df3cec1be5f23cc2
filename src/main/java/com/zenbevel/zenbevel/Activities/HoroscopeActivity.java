/*
 * Shows one zodiac sign's horoscope full screen. The icon, names and qualities come from the
 * launching Intent's extras, and the daily text comes from the Firebase database under
 * HOROSCOPE_REF_KEY/date/sign. onCreate reads the extras, binds the views, starts the icon
 * animation and then calls setTodayHoroscope, either at once or after the no-network dialog
 * closes. setTodayHoroscope swaps the single live listener kept in horoscopeRef and
 * horoscopeListener, retrying earlier dates when an entry is missing, and updateUI copies a found
 * Horoscope into the views. onDestroy detaches the listener.
 */
package com.zenbevel.zenbevel.Activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevel.zenbevel.Model.Horoscope;
import com.zenbevel.zenbevel.R;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;
import com.zenbevel.zenbevel.Utils.NetworkManager;
import com.zenbevel.zenbevel.Utils.ToolHandler;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class HoroscopeActivity extends AppCompatActivity {
    private static final String TAG = "HoroscopeActivity";

    /**
     * These are the keys the launching Intent fills. A key missing from a present bundle falls
     * back to a default in onCreate.
     */
    public static final String BUNDLE_DATA_ICON = "BUNDLE_DATA_ICON";
    public static final String BUNDLE_DATA_NAME = "BUNDLE_DATA_NAME";
    public static final String BUNDLE_DATA_NAME_HINDI = "BUNDLE_DATA_NAME_HINDI";
    public static final String BUNDLE_DATA_QUALITY = "BUNDLE_DATA_QUALITY";

    /**
     * Used as the title, lowercased as the database child key, and saved as the user's sign by the
     * sign button.
     */
    private String horoscope_name;
    private String horoscope_name_hindi;
    private String horoscope_qualities;
    private int horoscope_icon;

    private ProgressDialog progressDialog;

    private TextView horoscopeName;
    private TextView horoscopeNameHindi;
    private ImageButton horoscopeIcon;
    private TextView signQuality;
    private TextView updateDate;

    private TextView horoscopeMainText;
    private TextView horoscopeCompSign;
    private TextView horoscopeNumbers;
    private TextView horoscopeAuspicious;
    private TextView horoscopePositive;
    private TextView horoscopeNegative;
    private TextView horoscopeRemedies;
    private TextView horoscopeColor;
    private TextView horoscopeLove;
    private TextView horoscopeMoney;
    private TextView horoscopeMood;
    private TextView horoscopeStyle;

    private Button setMySign;
    private ImageButton Bback;
    private ImageButton BSync;

    /**
     * horoscopeDB is the fixed root. horoscopeRef and horoscopeListener hold the one query and
     * listener currently attached, so the next load or onDestroy can detach them.
     */
    private DatabaseReference horoscopeDB;
    private Query horoscopeRef;
    private ValueEventListener horoscopeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.horoscope_show_layout);

        Bundle extra = getIntent().getExtras();
        // With no extras the activity closes. The return is needed because the code below
        // dereferences the views and horoscope_name, which are only set after this check.
        if (extra != null) {
            horoscope_icon = extra.getInt(BUNDLE_DATA_ICON, R.mipmap.ic_launcher);
            horoscope_name = extra.getString(BUNDLE_DATA_NAME, "Sign");
            horoscope_name_hindi = extra.getString(BUNDLE_DATA_NAME_HINDI, "Sign");
            horoscope_qualities = extra.getString(BUNDLE_DATA_QUALITY, "Qualities");
        } else {
            finish();
            return;
        }

        initializeViews();

        horoscopeDB = DatabaseHandler.getDatabase().getReference(DatabaseHandler.HOROSCOPE_REF_KEY);
        horoscopeName.setText(horoscope_name);
        horoscopeNameHindi.setText(horoscope_name_hindi);
        horoscopeIcon.setImageResource(horoscope_icon);
        signQuality.setText(horoscope_qualities);

        setAnimationView();

        // When offline, the first load waits until the dialog closes, through either its Cancel
        // button or a back press, and both paths make the same call. With a network the load runs
        // immediately.
        if (!NetworkManager.isNetworkAvailable(this)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("No Internet Connection");
            alertBuilder.setMessage("Horoscopes won't be updated, if there is No Internet Connection.\n" +
                    "Please check your Internet Connection.");
            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setTodayHoroscope(System.currentTimeMillis(), 0);
                }
            });
            alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    setTodayHoroscope(System.currentTimeMillis(), 0);
                }
            });

            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        } else setTodayHoroscope(System.currentTimeMillis(), 0);

        Bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoroscopeActivity.this.finish();
            }
        });

        // isSignSet receives no sign name, so the label and the toggle below depend only on
        // whether some sign is saved. Pressing Remove on any sign's page clears the saved one.
        if (SettingsActivity.isSignSet(this))
            setMySign.setText("Remove my sign");
        else setMySign.setText("Set as my sign");

        setMySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingsActivity.isSignSet(HoroscopeActivity.this)) {
                    SettingsActivity.savePrefsMySign(HoroscopeActivity.this, horoscope_name);
                    setMySign.setText("Remove my sign");
                } else {
                    SettingsActivity.clearPrefsMySign(HoroscopeActivity.this);
                    setMySign.setText("Set as my sign");
                }
            }
        });

        // Sync restarts the lookup from the current time at attempt 0, replacing whatever listener
        // is attached.
        BSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTodayHoroscope(System.currentTimeMillis(), 0);
            }
        });
    }

    private void setAnimationView() {
        // Endlessly flip the sign icon back and forth around the Y axis
        ObjectAnimator animation = ObjectAnimator.
                ofFloat(horoscopeIcon, "rotationY", 0.0f, 180f);

        // Each swing takes 5000 ms. REVERSE with INFINITE repeats turns 0 to 180 and back forever,
        // and the interpolator dips before the start and overshoots the end of each swing.
        animation.setDuration(5000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setInterpolator(new AnticipateOvershootInterpolator());

        animation.start();
    }

    private void remove_bad_notification() {
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(100111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the horoscope for the given day, falling back to earlier days a few times
    private void setTodayHoroscope(final long time, final int check_h) {

        // The dialog is shown on every call, including each fallback attempt. The callbacks hide
        // it, and a fallback call then shows a new one.
        showProgressDialog("Syncing, Please wait...");

        try {
            // The previous attempt's persistent listener must go first. Otherwise it would keep
            // calling onDataChange alongside the new one, able to overwrite the views or start a
            // second fallback chain.
            if (horoscopeRef != null && horoscopeListener != null)
                horoscopeRef.removeEventListener(horoscopeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String date = ToolHandler.getDateFromMiliTime(time);
        System.out.println(TAG + " date: " + date);

        // The label shows the date being tried, so after a fallback it names the earlier day whose
        // entry was found, or the last day tried when none was.
        updateDate.setText("Last Updated on: " + ToolHandler.getFancyDateFromMiliTime(time));

        // The lowercased display name is the child key, matching how EverydayCheck lowercases the
        // saved sign.
        horoscopeRef = horoscopeDB.child(date).child(horoscope_name.toLowerCase());
        horoscopeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    hideProgressDialog();
                    Horoscope horoscope = dataSnapshot.getValue(Horoscope.class);
                    if (horoscope != null) {
                        updateUI(horoscope);
                    } else {
                        // check_h starts at 0 and a retry happens while it is below 6, so up to
                        // seven dates are read: attempts 0 to 5 fall back, and attempt 6 shows the
                        // toast.
                        if (check_h < 6) {
                            setTodayHoroscope(ToolHandler.yesterday(time), (check_h + 1));
                        } else
                            Toast.makeText(HoroscopeActivity.this,
                                    "Not Updated yet...",
                                    Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideProgressDialog();

                Toast.makeText(HoroscopeActivity.this,
                        "Error: " + databaseError.getMessage(),
                        Toast.LENGTH_SHORT).show();
                Log.e(TAG, databaseError.toException().toString());
            }
        };

        // keepSynced(true) keeps this node cached locally by Firebase. Because
        // addValueEventListener is persistent, a later change to the same entry calls onDataChange
        // again and refreshes the views.
        horoscopeRef.keepSynced(true);
        horoscopeRef.addValueEventListener(horoscopeListener);
    }

    private void updateUI(Horoscope horoscope) {
        // The Loading dialog replaces any open one and is dismissed at the end. Each level field
        // prints as value/5, so a level of 3 shows "3/5".
        showProgressDialog("Loading...");
        // These three fields are trimmed. A null value throws, and the catch in onDataChange
        // hides the dialog, leaving the earlier text on screen.
        horoscopeMainText.setText(horoscope.getHoroscope().trim());
        horoscopeNumbers.setText(horoscope.getLucky_numbers().trim());
        horoscopeCompSign.setText(horoscope.getCompatible_signs().trim());
        horoscopeAuspicious.setText(horoscope.getAuspicus_time());
        horoscopeColor.setText(horoscope.getLucky_color());
        horoscopePositive.setText(horoscope.getPositive_side());
        horoscopeNegative.setText(horoscope.getNegative_side());
        horoscopeRemedies.setText(horoscope.getRemedies());
        horoscopeLove.setText(String.format("%s/5", horoscope.getLove_level()));
        horoscopeMood.setText(String.format("%s/5", horoscope.getMood_level()));
        horoscopeMoney.setText(String.format("%s/5", horoscope.getMoney_level()));
        horoscopeStyle.setText(String.format("%s/5", horoscope.getStyle_level()));

        hideProgressDialog();
    }

    private void initializeViews() {
        horoscopeName = findViewById(R.id.horoscope_tool_bar_name);
        horoscopeNameHindi = findViewById(R.id.horoscope_tool_bar_name_hindi);
        horoscopeIcon = findViewById(R.id.horoscope_tool_bar_icon);
        signQuality = findViewById(R.id.quality_text_card_content);
        updateDate = findViewById(R.id.horoscope_last_updated_on);

        horoscopeMainText = findViewById(R.id.horoscope_main_text_horoscope);
        horoscopeCompSign = findViewById(R.id.horoscope_main_compatible_sign);
        horoscopeNumbers = findViewById(R.id.horoscope_main_lucky_numbers);
        horoscopeAuspicious = findViewById(R.id.auspicus_text_card_content);
        horoscopePositive = findViewById(R.id.positive_side_text_card_content);
        horoscopeNegative = findViewById(R.id.negative_side_text_card_content);
        horoscopeRemedies = findViewById(R.id.remedies_text_card_content);
        horoscopeColor = findViewById(R.id.lucky_color_text_card_content);
        horoscopeLove = findViewById(R.id.attribute_level_love);
        horoscopeMoney = findViewById(R.id.attribute_level_money);
        horoscopeMood = findViewById(R.id.attribute_level_mood);
        horoscopeStyle = findViewById(R.id.attribute_level_style);

        setMySign = findViewById(R.id.horoscope_set_my_sign_button);
        Bback = findViewById(R.id.horoscope_tool_bar_back);
        BSync = findViewById(R.id.horoscope_tool_bar_sync);
    }

    /**
     * Calling hideProgressDialog first keeps a single dialog on screen. With setCancelable(false)
     * the user cannot dismiss it; only hideProgressDialog can.
     */
    private void showProgressDialog(String msg) {
        hideProgressDialog();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // The field is not cleared after dismiss, so the isShowing check is what keeps repeated
        // calls from dismissing the same dialog twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching here stops the persistent listener from calling into this finished activity's
        // views and dialogs. The dialog is hidden too, so it is not left on a destroyed window.
        if (horoscopeRef != null && horoscopeListener != null)
            horoscopeRef.removeEventListener(horoscopeListener);
        hideProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
        // Applies the slide-out animation to the transition that is pausing this activity, such as
        // the one after the back button's finish().
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
