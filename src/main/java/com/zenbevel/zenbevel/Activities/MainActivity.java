/*
 * Shows the twelve zodiac signs as a three-column grid built from parallel static arrays, and
 * opens HoroscopeActivity with the tapped sign's English name, Hindi name, icon and qualities
 * text. onCreate sets a full-screen window, binds the views, calls DatabaseHandler.getDatabase(),
 * builds the grid, wires the settings button to SettingsActivity, clears notification id 100111
 * and then shows or hides the network dialog. The same notification id is cleared again on every
 * resume; it is the id under which NotificationServiceListener.showNotification posts. The static
 * checkEveryDayDatabase schedules a daily wake-up alarm that starts the EverydayCheck service.
 */
package com.zenbevel.zenbevel.Activities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevel.zenbevel.Adapters.HoroscopeGridAdapter;
import com.zenbevel.zenbevel.R;
import com.zenbevel.zenbevel.Utils.DatabaseHandler;
import com.zenbevel.zenbevel.Utils.NetworkManager;
import com.zenbevel.zenbevel.Utils.RecyclerViewItemClickListener;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * The five arrays grid_names, grid_names_hindi, grid_dates, grid_drawables and qualities are
     * parallel: one grid position indexes all of them, so each must list the twelve signs in the
     * same order. For example, position 4 yields "Leo", R.drawable.leo and the fifth qualities
     * entry; adding or reordering a sign in only one array would pair the wrong data or overrun an
     * index.
     */
    private static final String[] grid_names = new String[]{"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private static final String[] grid_names_hindi = new String[]{"मेष", "वृषभ", "मिथुन", "करक", "सिंह", "कन्या", "तुला", "वृश्चिक", "धनु", "मकर", "कुंभ", "मीन"};
    private static final String[] grid_dates = new String[]{"March 21 - April 19","April 20 - May 20","May 21 - June 20","June 21 - July 22","July 23 - Aug. 22","Aug. 23 - Sept. 22","Sept. 23 - Oct. 22","Oct. 23 - Nov. 21","Nov. 22 - Dec. 21","Dec. 22 - Jan. 19","Jan. 20 - Feb. 18","Feb. 19 - March 20"};

    private static final int[] grid_drawables = new int[]{R.drawable.aries, R.drawable.taurus, R.drawable.gemini, R.drawable.cancer, R.drawable.leo, R.drawable.virgo, R.drawable.libra, R.drawable.scorpio, R.drawable.sagittarius, R.drawable.capricorn, R.drawable.aquarius, R.drawable.pisces};
    /**
     * Each entry is the English list, a blank line, then the Hindi list, and the whole string is
     * passed as BUNDLE_DATA_QUALITY.
     */
    private static final String[] qualities = new String[]{"Industriousness, enterprise, courage, generosity, practicality, ambition, inspiration, leadership, action-orientation.\n\n" + "श्रमसाध्यता, उद्यम, साहस, उदारता, व्यावहारिकता, महत्वाकांक्षा, प्रेरणा, नेतृत्व, क्रिया-अभिविन्यास।",
            "Steadfastness, trustworthiness, persistence, composure, self-reliance, constructiveness, practicality, humour, fearlessness and stability.\n\n" + "स्थिरता, भरोसेमंदता, दृढ़ता, स्थिरता, आत्मनिर्भरता, रचनात्मकता, व्यावहारिकता, हास्य, निडरता और स्थिरता।",
            "Intelligence, expressiveness, eloquence, idealism, resourcefulness, courage, tolerance, generosity, responsiveness.\n\n" + "खुफिया, व्यक्तित्व, वाग्मिता, आदर्शवाद, कुशलता, साहस, सहिष्णुता, उदारता, जवाबदेही।",
            "Patience, Tenacity, Domesticity, Kindness, Devotion, Versatility, Adaptability, Patriotism, Sociability and Maternity.\n\n" + "धैर्य, दृढ़ता, घरेलूता, दया, भक्ति, बहुमुखी प्रतिभा, अनुकूलनशीलता, देशभक्ति, सुशीलता और मातृत्व।",
            "Loyalty, kindness, tolerance, generosity, inspiration, philanthropy, fearlessness, chivalry, optimism, intuitiveness, industriousness.\n\n" + "वफादारी, दयालुता, सहिष्णुता, उदारता, प्रेरणा, परोपकार, निडरता, शूरवीर, आशावाद, सहजता, मेहनतीता।",
            "Thoughtfulness, sensitivity, efficiency, cautiousness, intelligence, domesticity, prudence, industriousness, action-orientation, intuitiveness, perfectionism.\n\n" + "विचारशीलता, संवेदनशीलता, दक्षता, सावधानी, बुद्धि, घरेलू, विवेक, दृढ़ता, कार्य-अभिविन्यास, अंतर्ज्ञान, पूर्णतावाद",
            "Thoughtful, unbiased, graceful, modest, adaptable, persuasive, affectionate, cheerful, sympathetic, generous, tactful, balanced.\n\n" + "विचारशील, निष्पक्ष, सुन्दर, विनम्र, अनुकूलनीय, प्रेरक, स्नेही, उत्साही, सहानुभूति, उदार, व्यवहारिक, संतुलित",
            "Energetic, action-oriented, fearless, tenacious, thoughtful, pleasant, eloquent, devoted, patient, ambitious, passionate.\n\n" + "ऊर्जावान, क्रिया-उन्मुख, निडर, दृढ़, विचारशील, सुखद, सुवक्ता, समर्पित, रोगी, महत्वाकांक्षी, भावुक",
            "Sincere, Truthful, Fair, Generous, Far-Sighted, Philosophical, Reliable, Self-Dependent, Energetic, Jovial, Intelligent.\n\n" + "ईमानदार, सच्चे, मेला, उदार, सुदूर, दार्शनिक, विश्वसनीय, आत्मनिर्भर, ऊर्जावान, जोड़, बुद्धिमान",
            "Wise, Dignified, Cautious, Practical, Thoughtful, Diplomatic, Profound, Positive, Ambitious, Focused, Magnetic.\n\n" + "समझदार, निष्ठावान, सतर्क, व्यावहारिक, विचारशील, राजनयिक, गहरा, सकारात्मक, महत्वाकांक्षी, केंद्रित, चुंबकीय।",
            "Leadership skills, truthful, scientific, sincere, earnest, humane, cooperative, unbiased, inventive, philosophical, intuitive, pleasant, considerate, progressive.\n\n" + "नेतृत्व कौशल, सच्चा, वैज्ञानिक, ईमानदार, बयाना, मानवीय, सहकारी, निष्पक्ष, आविष्कारशील, दार्शनिक, सहज ज्ञान युक्त, सुखद, विचारशील, प्रगतिशील।",
            "Inspirational, hospitable, peace-loving, intuitive, methodical, compassionate, sympathetic, kind, creative, imaginative, sensitive.\n\n" + "प्रेरणादायक, मेहमाननवाज, शांति-प्यार, सहज ज्ञान युक्त, व्यवस्थित, दयालु, सहानुभूतिपूर्ण, दयालु, रचनात्मक, कल्पनाशील, संवेदनशील।"};

    private RecyclerView horoscopeGrid;
    private HoroscopeGridAdapter adapter;

    private FloatingActionButton settingFab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.layout_main);
        // Must come before setupGridView and the button listener, which dereference the fields
        // this assigns and would otherwise throw a NullPointerException.
        initializeViews();

        // Called only for its effect; the returned database is not kept here.
        DatabaseHandler.getDatabase();

        setupGridView();

        settingFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(setting);

                // Placed right after startActivity so the slide animations apply to this
                // transition.
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        remove_bad_notification();

        // Connectivity is checked once, when the activity is created; a later change in the
        // network is not seen here.
        if (!NetworkManager.isNetworkAvailable(this)) {
            NetworkManager.showDialog(this);
        } else {
            NetworkManager.hideDialog();
        }

    }

    /**
     * Cancels notification id 100111, the id showNotification uses, so a horoscope notification is
     * removed while the app is open. Any exception, such as a null service, is printed and
     * ignored.
     */
    private void remove_bad_notification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(100111);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Span count 3 lays the twelve items out as four rows of three.
     */
    private void setupGridView() {
        adapter = new HoroscopeGridAdapter(grid_names, grid_names_hindi, grid_dates, grid_drawables);
        horoscopeGrid.setLayoutManager(new GridLayoutManager(this, 3));
        horoscopeGrid.setAdapter(adapter);

        // The reported position indexes the static arrays directly, so it must stay within 0 to
        // 11.
        horoscopeGrid.addOnItemTouchListener(new RecyclerViewItemClickListener(MainActivity.this, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent horoscopeIntent = new Intent(MainActivity.this, HoroscopeActivity.class);
                horoscopeIntent.putExtra(HoroscopeActivity.BUNDLE_DATA_NAME, grid_names[position]);
                horoscopeIntent.putExtra(HoroscopeActivity.BUNDLE_DATA_NAME_HINDI, grid_names_hindi[position]);
                horoscopeIntent.putExtra(HoroscopeActivity.BUNDLE_DATA_ICON, grid_drawables[position]);
                horoscopeIntent.putExtra(HoroscopeActivity.BUNDLE_DATA_QUALITY, qualities[position]);
                startActivity(horoscopeIntent);

                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }));

    }

    private void initializeViews() {
        horoscopeGrid = findViewById(R.id.horoscope_grid_view);
        settingFab = findViewById(R.id.activity_main_setting_fab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a notification posted while the activity was
        // in the background is removed when the activity comes back.
        remove_bad_notification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Schedules an inexact, repeating RTC_WAKEUP alarm that starts the EverydayCheck service about
     * once a day, aimed at 11:00 local time. Failures are printed and swallowed.
     */
    public static void checkEveryDayDatabase(Context mContext) {
        try {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext, EverydayCheck.class);
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for this
            // intent is replaced. The cancel that follows also drops a previously registered
            // alarm, so repeated calls do not stack alarms.
            PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            alarmManager.cancel(pendingIntent);

            // The first trigger is today at 11:00:00; milliseconds are not cleared. If the call
            // happens later in the day, for example at 15:30, the trigger time is already past, so
            // AlarmManager fires soon and then repeats daily.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // Being inexact, the system may batch the alarm and shift its firing time within the
            // interval.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
