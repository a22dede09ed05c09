/*
 * Lets the user edit three timers, each holding an hour, a minute, a weekday bit mask and an on
 * flag, plus one repeat flag that all three share. The activity reads the timers from int extras
 * of its start intent into the timer array, shows them in a main panel, and edits one of them at a
 * time in a picker panel chosen through numberTimer. Leaving through save, back or settings packs
 * the array into a result intent with the same extra keys. The static helpers move the same data
 * between SharedPreferences keys, those extras and a 20-byte array, so every key name must stay
 * identical in all of them. onCreate must fill the array before wiring the views or drawing them,
 * because both read it.
 */
package com.calmemex.advers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class TimersActivity extends AppCompatActivity {
    public static final String BROADCAST_ACTION = "com.calmemex.advers.TimersActivity";
    private static final String TAG = "TimersActivity";
    /**
     * Set only by intentToTimers from the "type_device" extra, with 0 when the extra is absent.
     */
    int typeDevice;
    TextView timeText;
    /**
     * Static, so other classes can read it without a reference to this activity; it is true only
     * between onStart and onStop.
     */
    public static boolean isAction;
    /**
     * Index of the timer open in the picker panel, 0 to 2, or -1 while the main panel is shown;
     * onClickPickerSave writes back only when it is 0 or more.
     */
    private int numberTimer = -1;
    private Devices devices;

    /**
     * Always three entries once intentToTimers succeeds; index 0, 1 and 2 hold timers 1, 2 and 3
     * and line up with the timerN_ extra keys.
     */
    private Timer[] timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws at once if the theme gives this activity no action bar, instead of
        // failing later on hide().
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        // Hiding the navigation bar this way lasts until the user touches the screen, when the
        // system shows it again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.getWindow();
        setContentView(R.layout.activity_timers);
        // установка блокировки в портретном режиме
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The picker shows a 24-hour clock whatever Control.is12H holds; only the labels built by
        // timeToString follow the 12-hour setting.
        TimePicker timePicker1 = findViewById(R.id.timePicker1);
        if (timePicker1 != null)
            timePicker1.setIs24HourView(true);


        // Присваиваем состояние контрастной темы из переданных параметров
        try {
            // getExtras() returns null when the intent has no extras, so the chained getBoolean
            // throws; the catch below only logs it and the default colours stay.
            boolean stateContrastTheme = this.getIntent().getExtras()
                    .getBoolean("state_contrast_theme", false);
            // Only the contrast case is applied here; the non-contrast colours in setContrastView
            // are never set from onCreate.
            if (stateContrastTheme)
                setContrastView(stateContrastTheme);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + e);
        }

        // Must come before viewTime and updateViewTimers, because the listeners and the labels
        // index into the timer array this call creates.
        intentToTimers(this.getIntent());
        viewTime();
        // On the first draw, setChecked turns on the switch of each timer stored as on, which
        // fires the listener attached in viewTime; that listener writes back the same value and
        // redraws once more.
        updateViewTimers();
    }


    @Override
    public void onStart() {
        super.onStart();
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onClickSave(View view) {
        // timersToIntent returns null when the timer array was never created; in that case no
        // result is set and the caller gets the activity's default result.
        Intent intent = timersToIntent();
        if (intent != null)
            setResult(RESULT_OK, intent);
        // закрываем клавиатуру
        if (view != null) ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(view.getWindowToken(), 0);
        finish();
    }

    /**
     * Leaves without setting a result, so any edits made in this screen are dropped; only the
     * toast reports it.
     */
    public void onClickCancel(View view) {
        // закрываем клавиатуру
        if (view != null) ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Already on the UI thread here, so runOnUiThread runs the toast at once rather than
        // posting it.
        this.runOnUiThread(() -> Toast.makeText(TimersActivity.this, R.string.toast_settings_not_saved,
                Toast.LENGTH_SHORT).show());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like save, not like cancel: the current timer array is returned. Edits
        // still open in the picker panel are not in the array yet, because only onClickPickerSave
        // copies them in.
        Intent intent = timersToIntent();
        if (intent != null)
            setResult(RESULT_OK, intent);

        finish();
    }

    // сохраняет таймеры и помечает результат для открытия настроек
    public void onClickSettingsAndSave(View view) {
        Intent intent = timersToIntent();
        if (intent != null) {
            // Extra flag added next to the timer values, so the caller can tell this exit apart
            // from a plain save; it is only set when the timers were packed.
            intent.putExtra("view_setup", true);
            setResult(RESULT_OK, intent);
        }

        // закрываем клавиатуру
        if (view != null) ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(view.getWindowToken(), 0);

        finish();
    }

    /**
     * Chooses one text colour from the night mode bits and the contrast flag, then applies it to
     * every listed text view that exists in the layout. Night mode undefined falls into the light
     * branch through default. Example: a dark theme with contrast gives opaque white, a light
     * theme without contrast gives the grey-blue value.
     */
    public void setContrastView(boolean isContrastView) {
        int progressColorMain = Color.BLACK;

        // Masking leaves only the night bits of uiMode, so the switch sees UI_MODE_NIGHT_NO,
        // UI_MODE_NIGHT_YES or the undefined value.
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                // Night mode is not active, we're using the light theme
                if (!isContrastView) {
                    progressColorMain = 0xFF757E95;
                } else {
                    progressColorMain = Color.BLACK;
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                if (isContrastView) {
                    progressColorMain = 0xFFFFFFFF;
                } else {
                    progressColorMain = 0xFFB3B4B5;
                }
                break;
        }

        TextView textView;
        textView = findViewById(R.id.text_timer1_time);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.text_timer2_time);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.text_timer3_time);
        if (textView != null)
            textView.setTextColor(progressColorMain);

        textView = findViewById(R.id.text_timer1_weekdays);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.text_timer2_weekdays);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.text_timer3_weekdays);
        if (textView != null)
            textView.setTextColor(progressColorMain);

        textView = findViewById(R.id.text_timerDoNotReset);
        if (textView != null)
            textView.setTextColor(progressColorMain);

        // The picker's cancel and save controls are looked up as TextView, so they get the same
        // colour as the labels.
        textView = findViewById(R.id.cancel_timerPicker);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.save_timerPicker);
        if (textView != null)
            textView.setTextColor(progressColorMain);

        textView = findViewById(R.id.timers_alwaysRepeats);
        if (textView != null)
            textView.setTextColor(progressColorMain);
        textView = findViewById(R.id.timers_weekday);
        if (textView != null)
            textView.setTextColor(progressColorMain);
    }

    // формируем данные таймеров по старому протоколу
    public static byte[] preferencesToOldProtocolTimers(SharedPreferences preferences) {
        // Builds a fixed 20-byte array from SharedPreferences. Byte 0 is the constant 6, byte 1
        // the repeat flag, bytes 2 to 4 the weekday masks of timers 1 to 3, bytes 5 to 7 their
        // hours, bytes 8 to 10 their minutes, bytes 11 to 13 their on flags, byte 14 the
        // "switch_timers_on" flag and bytes 15 to 19 zero. Any read error, such as a key stored
        // with another type, makes it return null.
        try {
            byte[] timers = new byte[20];

            timers[0] = 6;
            // The repeat flag is kept as an int in preferences, unlike the day and on flags, so
            // only the value 1 counts as set.
            if (preferences.getInt("switch_timers_isUnlimited", 0) == 1) {
                timers[1] = 1;
            } else {
                timers[1] = 0;
            }
            // Each weekday adds its own bit, Monday 1 up to Sunday 64, so a mask never exceeds 127
            // and fits a signed byte. Example: Monday, Wednesday and Friday give 1 + 4 + 16 = 21.
            int timerBuffer = 0;
            if (preferences.getBoolean("switch_timer1_monday", false)) {
                timerBuffer += 1;
            }
            if (preferences.getBoolean("switch_timer1_tuesday", false)) {
                timerBuffer += 2;
            }
            if (preferences.getBoolean("switch_timer1_wednesday", false)) {
                timerBuffer += 4;
            }
            if (preferences.getBoolean("switch_timer1_thursday", false)) {
                timerBuffer += 8;
            }
            if (preferences.getBoolean("switch_timer1_friday", false)) {
                timerBuffer += 16;
            }
            if (preferences.getBoolean("switch_timer1_saturday", false)) {
                timerBuffer += 32;
            }
            if (preferences.getBoolean("switch_timer1_sunday", false)) {
                timerBuffer += 64;
            }
            timers[2] = (byte) (timerBuffer);
            timerBuffer = 0;
            if (preferences.getBoolean("switch_timer2_monday", false)) {
                timerBuffer += 1;
            }
            if (preferences.getBoolean("switch_timer2_tuesday", false)) {
                timerBuffer += 2;
            }
            if (preferences.getBoolean("switch_timer2_wednesday", false)) {
                timerBuffer += 4;
            }
            if (preferences.getBoolean("switch_timer2_thursday", false)) {
                timerBuffer += 8;
            }
            if (preferences.getBoolean("switch_timer2_friday", false)) {
                timerBuffer += 16;
            }
            if (preferences.getBoolean("switch_timer2_saturday", false)) {
                timerBuffer += 32;
            }
            if (preferences.getBoolean("switch_timer2_sunday", false)) {
                timerBuffer += 64;
            }
            timers[3] = (byte) (timerBuffer);
            timerBuffer = 0;
            if (preferences.getBoolean("switch_timer3_monday", false)) {
                timerBuffer += 1;
            }
            if (preferences.getBoolean("switch_timer3_tuesday", false)) {
                timerBuffer += 2;
            }
            if (preferences.getBoolean("switch_timer3_wednesday", false)) {
                timerBuffer += 4;
            }
            if (preferences.getBoolean("switch_timer3_thursday", false)) {
                timerBuffer += 8;
            }
            if (preferences.getBoolean("switch_timer3_friday", false)) {
                timerBuffer += 16;
            }
            if (preferences.getBoolean("switch_timer3_saturday", false)) {
                timerBuffer += 32;
            }
            if (preferences.getBoolean("switch_timer3_sunday", false)) {
                timerBuffer += 64;
            }
            timers[4] = (byte) (timerBuffer);
            // Hours and minutes are narrowed to byte; values from the picker, 0 to 23 and 0 to 59,
            // are unchanged by the cast.
            timers[5] = (byte) preferences.getInt("int_timer1_hour", 0);
            timers[6] = (byte) preferences.getInt("int_timer2_hour", 0);
            timers[7] = (byte) preferences.getInt("int_timer3_hour", 0);
            timers[8] = (byte) preferences.getInt("int_timer1_minute", 0);
            timers[9] = (byte) preferences.getInt("int_timer2_minute", 0);
            timers[10] = (byte) preferences.getInt("int_timer3_minute", 0);
            if (preferences.getBoolean("switch_timer1_on", false)) {
                timers[11] = 1;
            } else {
                timers[11] = 0;
            }
            if (preferences.getBoolean("switch_timer2_on", false)) {
                timers[12] = 1;
            } else {
                timers[12] = 0;
            }
            if (preferences.getBoolean("switch_timer3_on", false)) {
                timers[13] = 1;
            } else {
                timers[13] = 0;
            }
            // "switch_timers_on" appears only in this array format and in
            // oldProtocolTimersToPreferences; the intent and bundle helpers neither read nor write
            // it.
            if (preferences.getBoolean("switch_timers_on", false)) {
                timers[14] = 1;
            } else {
                timers[14] = 0;
            }
            timers[15] = 0;
            timers[16] = 0;
            timers[17] = 0;
            timers[18] = 0;
            timers[19] = 0;

            return timers;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolTimers, exception: " + e);
            return null;
        }
    }

    // store timers in preferences
    public static void oldProtocolTimersToPreferences(SharedPreferences preferences, int[] data) {
        // Reverses preferencesToOldProtocolTimers for an int array laid out the same way. Each
        // weekday flag is tested by its bit, so a day mask of 21 sets Monday, Wednesday and
        // Friday. Arrays of 15 entries or fewer write nothing at all, and bytes 0 and 15 onward
        // are ignored.
        SharedPreferences.Editor editor = preferences.edit();
        if (data.length > 14) {
            // Stored exactly as received, so a value other than 0 or 1 is kept as is, while the on
            // flags below become true only for the value 1.
            editor.putInt("switch_timers_isUnlimited", data[1]);
            editor.putBoolean("switch_timer1_monday", (data[2] & 1) == 1);
            editor.putBoolean("switch_timer1_tuesday", (data[2] & 2) == 2);
            editor.putBoolean("switch_timer1_wednesday", (data[2] & 4) == 4);
            editor.putBoolean("switch_timer1_thursday", (data[2] & 8) == 8);
            editor.putBoolean("switch_timer1_friday", (data[2] & 16) == 16);
            editor.putBoolean("switch_timer1_saturday", (data[2] & 32) == 32);
            editor.putBoolean("switch_timer1_sunday", (data[2] & 64) == 64);
            editor.putBoolean("switch_timer2_monday", (data[3] & 1) == 1);
            editor.putBoolean("switch_timer2_tuesday", (data[3] & 2) == 2);
            editor.putBoolean("switch_timer2_wednesday", (data[3] & 4) == 4);
            editor.putBoolean("switch_timer2_thursday", (data[3] & 8) == 8);
            editor.putBoolean("switch_timer2_friday", (data[3] & 16) == 16);
            editor.putBoolean("switch_timer2_saturday", (data[3] & 32) == 32);
            editor.putBoolean("switch_timer2_sunday", (data[3] & 64) == 64);
            editor.putBoolean("switch_timer3_monday", (data[4] & 1) == 1);
            editor.putBoolean("switch_timer3_tuesday", (data[4] & 2) == 2);
            editor.putBoolean("switch_timer3_wednesday", (data[4] & 4) == 4);
            editor.putBoolean("switch_timer3_thursday", (data[4] & 8) == 8);
            editor.putBoolean("switch_timer3_friday", (data[4] & 16) == 16);
            editor.putBoolean("switch_timer3_saturday", (data[4] & 32) == 32);
            editor.putBoolean("switch_timer3_sunday", (data[4] & 64) == 64);
            editor.putInt("int_timer1_hour", data[5]);
            editor.putInt("int_timer2_hour", data[6]);
            editor.putInt("int_timer3_hour", data[7]);
            editor.putInt("int_timer1_minute", data[8]);
            editor.putInt("int_timer2_minute", data[9]);
            editor.putInt("int_timer3_minute", data[10]);
            editor.putBoolean("switch_timer1_on", data[11] == 1);
            editor.putBoolean("switch_timer2_on", data[12] == 1);
            editor.putBoolean("switch_timer3_on", data[13] == 1);
            editor.putBoolean("switch_timers_on", (data[14] == 1));
            // apply() returns at once and writes to storage in the background; the in-memory
            // preferences already hold the new values.
            editor.apply();
        }
    }

    /**
     * Packs the timer array into a new intent with the same keys that intentToTimers reads. The
     * shared repeat flag is taken from timer 0 alone, which is enough because every write to it
     * sets all three timers together. A null array throws inside the try, so the method returns
     * null.
     */
    public Intent timersToIntent() {
        try {
            Intent intent = new Intent();
            intent.putExtra("timers_unlimited", timer[0].unlimited ? 1 : 0);
            intent.putExtra("timer1_day", timer[0].days);
            intent.putExtra("timer2_day", timer[1].days);
            intent.putExtra("timer3_day", timer[2].days);
            intent.putExtra("timer1_hour", timer[0].hour);
            intent.putExtra("timer1_minute", timer[0].minute);
            intent.putExtra("timer2_hour", timer[1].hour);
            intent.putExtra("timer2_minute", timer[1].minute);
            intent.putExtra("timer3_hour", timer[2].hour);
            intent.putExtra("timer3_minute", timer[2].minute);
            if (timer[0].isOn)
                intent.putExtra("timer1_on", 1);
            else
                intent.putExtra("timer1_on", 0);
            if (timer[1].isOn)
                intent.putExtra("timer2_on", 1);
            else
                intent.putExtra("timer2_on", 0);
            if (timer[2].isOn)
                intent.putExtra("timer3_on", 1);
            else
                intent.putExtra("timer3_on", 0);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "timersToIntent, exception: " + e);
            return null;
        }
    }

    /**
     * Same keys and values as timersToIntent, placed in a Bundle instead of an intent.
     */
    public Bundle timersToBundle() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("timers_unlimited", timer[0].unlimited ? 1 : 0);
            bundle.putInt("timer1_day", timer[0].days);
            bundle.putInt("timer2_day", timer[1].days);
            bundle.putInt("timer3_day", timer[2].days);
            bundle.putInt("timer1_hour", timer[0].hour);
            bundle.putInt("timer1_minute", timer[0].minute);
            bundle.putInt("timer2_hour", timer[1].hour);
            bundle.putInt("timer2_minute", timer[1].minute);
            bundle.putInt("timer3_hour", timer[2].hour);
            bundle.putInt("timer3_minute", timer[2].minute);
            if (timer[0].isOn)
                bundle.putInt("timer1_on", 1);
            else
                bundle.putInt("timer1_on", 0);
            if (timer[1].isOn)
                bundle.putInt("timer2_on", 1);
            else
                bundle.putInt("timer2_on", 0);
            if (timer[2].isOn)
                bundle.putInt("timer3_on", 1);
            else
                bundle.putInt("timer3_on", 0);
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "timersToIntent, exception: " + e);
            return null;
        }
    }

    /**
     * Rebuilds the timer array from the intent extras, filling any missing key with Timer's own
     * defaults: hour 7, minute 0, no days and off. The repeat flag is true only for the exact
     * value 1, and an absent key reads as -1, which counts as false. If the intent has no extras,
     * getExtras() is null, the exception is logged and the timer array is left as it was, null on
     * a first call.
     */
    public void intentToTimers(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            boolean unlimited;
            int temp = bundle.getInt("timers_unlimited", -1);
            if (temp == 1)
                unlimited = true;
            else
                unlimited = false;
            // A new array is made on every call, so timers filled earlier are replaced, never
            // merged.
            timer = new Timer[3];
            for (int i = 0; i < timer.length; i++)
                timer[i] = new Timer();
            // One repeat flag read from the extras is copied into all three timers, matching
            // onClickPickerSave, which also sets all three from a single switch.
            timer[0].unlimited = unlimited;
            timer[1].unlimited = unlimited;
            timer[2].unlimited = unlimited;
            timer[0].days = bundle.getInt("timer1_day", 0);
            timer[1].days = bundle.getInt("timer2_day", 0);
            timer[2].days = bundle.getInt("timer3_day", 0);
            timer[0].hour = bundle.getInt("timer1_hour", 7);
            timer[0].minute = bundle.getInt("timer1_minute", 0);
            timer[1].hour = bundle.getInt("timer2_hour", 7);
            timer[1].minute = bundle.getInt("timer2_minute", 0);
            timer[2].hour = bundle.getInt("timer3_hour", 7);
            timer[2].minute = bundle.getInt("timer3_minute", 0);
            timer[0].isOn = bundle.getInt("timer1_on", 0) == 1;
            timer[1].isOn = bundle.getInt("timer2_on", 0) == 1;
            timer[2].isOn = bundle.getInt("timer3_on", 0) == 1;
            typeDevice = bundle.getInt("type_device", 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToTimers, exception: " + e);
        }
    }

    /**
     * Reads SharedPreferences into an intent with the keys intentToTimers expects. The repeat flag
     * is copied as the stored int, and the weekday flags are folded back into masks, Monday 1 to
     * Sunday 64. Missing hours default to 0 here, not the 7 used by Timer. A read error returns
     * null.
     */
    public static Intent preferencesToIntent(SharedPreferences preferences) {
        try {
            Intent intent = new Intent();
            intent.putExtra("timers_unlimited", preferences.getInt("switch_timers_isUnlimited", 0));
            int temp = 0;
            if (preferences.getBoolean("switch_timer1_monday", false))
                temp += 1;
            if (preferences.getBoolean("switch_timer1_tuesday", false))
                temp += 2;
            if (preferences.getBoolean("switch_timer1_wednesday", false))
                temp += 4;
            if (preferences.getBoolean("switch_timer1_thursday", false))
                temp += 8;
            if (preferences.getBoolean("switch_timer1_friday", false))
                temp += 16;
            if (preferences.getBoolean("switch_timer1_saturday", false))
                temp += 32;
            if (preferences.getBoolean("switch_timer1_sunday", false))
                temp += 64;
            intent.putExtra("timer1_day", temp);
            temp = 0;
            if (preferences.getBoolean("switch_timer2_monday", false))
                temp += 1;
            if (preferences.getBoolean("switch_timer2_tuesday", false))
                temp += 2;
            if (preferences.getBoolean("switch_timer2_wednesday", false))
                temp += 4;
            if (preferences.getBoolean("switch_timer2_thursday", false))
                temp += 8;
            if (preferences.getBoolean("switch_timer2_friday", false))
                temp += 16;
            if (preferences.getBoolean("switch_timer2_saturday", false))
                temp += 32;
            if (preferences.getBoolean("switch_timer2_sunday", false))
                temp += 64;
            intent.putExtra("timer2_day", temp);
            temp = 0;
            if (preferences.getBoolean("switch_timer3_monday", false))
                temp += 1;
            if (preferences.getBoolean("switch_timer3_tuesday", false))
                temp += 2;
            if (preferences.getBoolean("switch_timer3_wednesday", false))
                temp += 4;
            if (preferences.getBoolean("switch_timer3_thursday", false))
                temp += 8;
            if (preferences.getBoolean("switch_timer3_friday", false))
                temp += 16;
            if (preferences.getBoolean("switch_timer3_saturday", false))
                temp += 32;
            if (preferences.getBoolean("switch_timer3_sunday", false))
                temp += 64;
            intent.putExtra("timer3_day", temp);
            intent.putExtra("timer1_hour", preferences.getInt("int_timer1_hour", 0));
            intent.putExtra("timer2_hour", preferences.getInt("int_timer2_hour", 0));
            intent.putExtra("timer3_hour", preferences.getInt("int_timer3_hour", 0));
            intent.putExtra("timer1_minute", preferences.getInt("int_timer1_minute", 0));
            intent.putExtra("timer2_minute", preferences.getInt("int_timer2_minute", 0));
            intent.putExtra("timer3_minute", preferences.getInt("int_timer3_minute", 0));
            intent.putExtra("timer1_on", preferences.getBoolean("switch_timer1_on", false) ? 1 : 0);
            intent.putExtra("timer2_on", preferences.getBoolean("switch_timer2_on", false) ? 1 : 0);
            intent.putExtra("timer3_on", preferences.getBoolean("switch_timer3_on", false) ? 1 : 0);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToIntent, exception: " + e);
            return null;
        }
    }

    // создание пустых данных
    public static Intent createIntent() {
        try {
            Intent intent = new Intent();
            intent.putExtra("timers_unlimited", 0);
            intent.putExtra("timer1_day", 0);
            intent.putExtra("timer2_day", 0);
            intent.putExtra("timer3_day", 0);
            intent.putExtra("timer1_hour", 0);
            intent.putExtra("timer2_hour", 0);
            intent.putExtra("timer3_hour", 0);
            intent.putExtra("timer1_minute", 0);
            intent.putExtra("timer2_minute", 0);
            intent.putExtra("timer3_minute", 0);
            intent.putExtra("timer1_on", 0);
            intent.putExtra("timer2_on", 0);
            intent.putExtra("timer3_on", 0);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToIntent, exception: " + e);
            return null;
        }
    }

    /**
     * Writes a bundle of timer extras into SharedPreferences, key by key. A key that is absent, or
     * not stored as an int, reads as -1 and leaves its preference untouched, so a partial bundle
     * updates only what it carries. Returns false only when an exception is thrown, such as for a
     * null bundle; true means the changes were handed to apply().
     */
    public static boolean intentToPreferences(SharedPreferences preferences, Bundle bundle) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            int temp = bundle.getInt("timers_unlimited", -1);
            if (temp != -1)
                editor.putInt("switch_timers_isUnlimited", temp);
            temp = bundle.getInt("timer1_day", -1);
            if (temp != -1) {
                // The mask is split back into one boolean per day; bits above 64 are ignored.
                // Example: 96 sets Saturday (32) and Sunday (64) and clears the other five days.
                editor.putBoolean("switch_timer1_monday", (temp & 1) == 1);
                editor.putBoolean("switch_timer1_tuesday", (temp & 2) == 2);
                editor.putBoolean("switch_timer1_wednesday", (temp & 4) == 4);
                editor.putBoolean("switch_timer1_thursday", (temp & 8) == 8);
                editor.putBoolean("switch_timer1_friday", (temp & 16) == 16);
                editor.putBoolean("switch_timer1_saturday", (temp & 32) == 32);
                editor.putBoolean("switch_timer1_sunday", (temp & 64) == 64);
            }
            temp = bundle.getInt("timer2_day", -1);
            if (temp != -1) {
                editor.putBoolean("switch_timer2_monday", (temp & 1) == 1);
                editor.putBoolean("switch_timer2_tuesday", (temp & 2) == 2);
                editor.putBoolean("switch_timer2_wednesday", (temp & 4) == 4);
                editor.putBoolean("switch_timer2_thursday", (temp & 8) == 8);
                editor.putBoolean("switch_timer2_friday", (temp & 16) == 16);
                editor.putBoolean("switch_timer2_saturday", (temp & 32) == 32);
                editor.putBoolean("switch_timer2_sunday", (temp & 64) == 64);
            }
            temp = bundle.getInt("timer3_day", -1);
            if (temp != -1) {
                editor.putBoolean("switch_timer3_monday", (temp & 1) == 1);
                editor.putBoolean("switch_timer3_tuesday", (temp & 2) == 2);
                editor.putBoolean("switch_timer3_wednesday", (temp & 4) == 4);
                editor.putBoolean("switch_timer3_thursday", (temp & 8) == 8);
                editor.putBoolean("switch_timer3_friday", (temp & 16) == 16);
                editor.putBoolean("switch_timer3_saturday", (temp & 32) == 32);
                editor.putBoolean("switch_timer3_sunday", (temp & 64) == 64);
            }
            temp = bundle.getInt("timer1_hour", -1);
            if (temp != -1) {
                editor.putInt("int_timer1_hour", temp);
            }
            temp = bundle.getInt("timer2_hour", -1);
            if (temp != -1) {
                editor.putInt("int_timer2_hour", temp);
            }
            temp = bundle.getInt("timer3_hour", -1);
            if (temp != -1) {
                editor.putInt("int_timer3_hour", temp);
            }
            temp = bundle.getInt("timer1_minute", -1);
            if (temp != -1) {
                editor.putInt("int_timer1_minute", temp);
            }
            temp = bundle.getInt("timer2_minute", -1);
            if (temp != -1) {
                editor.putInt("int_timer2_minute", temp);
            }
            temp = bundle.getInt("timer3_minute", -1);
            if (temp != -1) {
                editor.putInt("int_timer3_minute", temp);
            }
            temp = bundle.getInt("timer1_on", -1);
            if (temp != -1) {
                // Anything other than 1, 0 or -1 is stored as off.
                editor.putBoolean("switch_timer1_on", temp == 1);
            }
            temp = bundle.getInt("timer2_on", -1);
            if (temp != -1) {
                editor.putBoolean("switch_timer2_on", temp == 1);
            }
            temp = bundle.getInt("timer3_on", -1);
            if (temp != -1) {
                editor.putBoolean("switch_timer3_on", temp == 1);
            }
            editor.apply();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToPreferences, exception: " + e);
            return false;
        }
    }

    // проверяет, включён ли хотя бы один таймер
    public static boolean checkPreferences(SharedPreferences preferences) {
        try {
            boolean isValid = false;
            int temp = 0;
            if (preferences.getBoolean("switch_timer1_on", false))
                temp += 1;
            if (preferences.getBoolean("switch_timer2_on", false))
                temp += 1;
            if (preferences.getBoolean("switch_timer3_on", false))
                temp += 1;
            if (temp >= 1)
                isValid = true;

            return isValid;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "checkPreferences, exception: " + e);
            return false;
        }
    }

    /**
     * Redraws every timer label from the timer array: weekday text, time text, switch states and a
     * dimmed alpha of 0.45 for timers that are off. Views missing from the layout are skipped. Any
     * exception, for example a null timer array, is logged and the remaining views keep their old
     * content.
     */
    public void updateViewTimers() {
        try {
            TextView textView = findViewById(R.id.text_timer1_weekdays);
            if (textView != null) {
                // Day labels are appended in order, Monday first, then the text is trimmed. If it
                // is four or more characters long, its last two characters are cut off; shorter
                // text, including the no-day case, becomes the once label, or an empty string when
                // the timer repeats.
                String data = "";
                if ((timer[0].days & 1) == 1)
                    data += getString(R.string.timers_mo);
                if ((timer[0].days & 2) == 2)
                    data += getString(R.string.timers_tu);
                if ((timer[0].days & 4) == 4)
                    data += getString(R.string.timers_we);
                if ((timer[0].days & 8) == 8)
                    data += getString(R.string.timers_th);
                if ((timer[0].days & 16) == 16)
                    data += getString(R.string.timers_fr);
                if ((timer[0].days & 32) == 32)
                    data += getString(R.string.timers_sa);
                if ((timer[0].days & 64) == 64)
                    data += getString(R.string.timers_su);
                if (data.length() >= 4)
                    data = data.substring(0, data.length() - 2);
                else {
                    if (!timer[0].unlimited)
                        data = getString(R.string.timers_once);
                    else
                        data = "";
                }
                // For a repeating timer, an empty result becomes the everyday label; otherwise the
                // always label is appended after the trimmed day labels. Example: no days and
                // repeating shows only the everyday label, while some days and repeating shows
                // those days followed by the always label.
                if (timer[0].unlimited) {
                    if (data.length() == 0)
                        data += getString(R.string.timers_everyday);
                    else
                        data += getString(R.string.timers_always);
                }
                // Alpha changes only how the text looks; a timer that is off still shows its days
                // and time.
                textView.setText(data);
                if (timer[0].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }
            textView = findViewById(R.id.text_timer2_weekdays);
            if (textView != null) {
                String data = "";
                if ((timer[1].days & 1) == 1)
                    data += getString(R.string.timers_mo);
                if ((timer[1].days & 2) == 2)
                    data += getString(R.string.timers_tu);
                if ((timer[1].days & 4) == 4)
                    data += getString(R.string.timers_we);
                if ((timer[1].days & 8) == 8)
                    data += getString(R.string.timers_th);
                if ((timer[1].days & 16) == 16)
                    data += getString(R.string.timers_fr);
                if ((timer[1].days & 32) == 32)
                    data += getString(R.string.timers_sa);
                if ((timer[1].days & 64) == 64)
                    data += getString(R.string.timers_su);
                if (data.length() >= 4)
                    data = data.substring(0, data.length() - 2);
                else {
                    if (!timer[1].unlimited)
                        data = getString(R.string.timers_once);
                    else
                        data = "";
                }
                if (timer[1].unlimited) {
                    if (data.length() == 0)
                        data += getString(R.string.timers_everyday);
                    else
                        data += getString(R.string.timers_always);
                }
                textView.setText(data);
                if (timer[1].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }
            textView = findViewById(R.id.text_timer3_weekdays);
            if (textView != null) {
                String data = "";
                if ((timer[2].days & 1) == 1)
                    data += getString(R.string.timers_mo);
                if ((timer[2].days & 2) == 2)
                    data += getString(R.string.timers_tu);
                if ((timer[2].days & 4) == 4)
                    data += getString(R.string.timers_we);
                if ((timer[2].days & 8) == 8)
                    data += getString(R.string.timers_th);
                if ((timer[2].days & 16) == 16)
                    data += getString(R.string.timers_fr);
                if ((timer[2].days & 32) == 32)
                    data += getString(R.string.timers_sa);
                if ((timer[2].days & 64) == 64)
                    data += getString(R.string.timers_su);
                if (data.length() >= 4)
                    data = data.substring(0, data.length() - 2);
                else {
                    if (!timer[2].unlimited)
                        data = getString(R.string.timers_once);
                    else
                        data = "";
                }
                if (timer[2].unlimited) {
                    if (data.length() == 0)
                        data += getString(R.string.timers_everyday);
                    else
                        data += getString(R.string.timers_always);
                }
                textView.setText(data);
                if (timer[2].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }

            textView = findViewById(R.id.text_timer1_time);
            if (textView != null) {
                textView.setText(timeToString(timer[0].hour, timer[0].minute));
                if (timer[0].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }
            textView = findViewById(R.id.text_timer2_time);
            if (textView != null) {
                textView.setText(timeToString(timer[1].hour, timer[1].minute));
                if (timer[1].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }
            textView = findViewById(R.id.text_timer3_time);
            if (textView != null) {
                textView.setText(timeToString(timer[2].hour, timer[2].minute));
                if (timer[2].isOn)
                    textView.setAlpha(1f);
                else
                    textView.setAlpha(0.45f);
            }

            Switch swt = findViewById(R.id.switch_timer1_on);
            if (swt != null)
                swt.setChecked(timer[0].isOn);
            swt = findViewById(R.id.switch_timer2_on);
            if (swt != null)
                swt.setChecked(timer[1].isOn);
            swt = findViewById(R.id.switch_timer3_on);
            if (swt != null)
                swt.setChecked(timer[2].isOn);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "updateViewTimers, exception: " + e);
        }
    }

    /**
     * Wires the controls once, from onCreate. The time labels open the picker for one timer, the
     * picker's cancel and save controls close it, and each on switch writes its timer's flag and
     * redraws. The switches are used without null checks, unlike elsewhere, so the layout must
     * contain all three.
     */
    private void viewTime() {
        View view = findViewById(R.id.text_timer1_time);
        onClickTimer1(view);
        view = findViewById(R.id.text_timer2_time);
        onClickTimer2(view);
        view = findViewById(R.id.text_timer3_time);
        onClickTimer3(view);

        view = findViewById(R.id.cancel_timerPicker);
        onClickPickerCancel(view);
        view = findViewById(R.id.save_timerPicker);
        onClickPickerSave(view);

        Switch swt = findViewById(R.id.switch_timer1_on);
        // Each listener updates only its own timer, so timer indexes must match the switch ids, 0
        // for timer 1 up to 2 for timer 3.
        swt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            timer[0].isOn = isChecked;
            updateViewTimers();
        });
        swt = findViewById(R.id.switch_timer2_on);
        swt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            timer[1].isOn = isChecked;
            updateViewTimers();
        });
        swt = findViewById(R.id.switch_timer3_on);
        swt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            timer[2].isOn = isChecked;
            updateViewTimers();
        });

    }

    /**
     * Shows the picker panel loaded with timer 1's values. The listener reacts on ACTION_DOWN, so
     * the panel changes as soon as the finger lands, and returning false leaves the event to the
     * view's own handling.
     */
    private void onClickTimer1(View view) {
        view.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.linear_timers_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_timers_main).setVisibility(View.GONE);

                // показываем данные выбранного таймера
                numberTimer = 0;
                TimePicker picker = findViewById(R.id.timePicker1);
                // setHour and setMinute are TimePicker calls added in API level 23.
                picker.setHour(timer[numberTimer].hour);
                picker.setMinute(timer[numberTimer].minute);

                Switch swt = findViewById(R.id.switch_setupWorkUnlimited);
                // The switch shows timer 1's repeat flag, which always equals the other two
                // timers' flags.
                swt.setChecked(timer[numberTimer].unlimited);

                ToggleButton btnMonday = findViewById(R.id.timer_btn_monday);
                ToggleButton btnTuesday = findViewById(R.id.timer_btn_tuesday);
                ToggleButton btnWednesday = findViewById(R.id.timer_btn_wednesday);
                ToggleButton btnThursday = findViewById(R.id.timer_btn_thursday);
                ToggleButton btnFriday = findViewById(R.id.timer_btn_friday);
                ToggleButton btnSaturday = findViewById(R.id.timer_btn_saturday);
                ToggleButton btnSunday = findViewById(R.id.timer_btn_sunday);
                // Each toggle is checked when its bit is in the mask. Example: a mask of 17 checks
                // Monday (1) and Friday (16) only.
                btnMonday.setChecked((timer[numberTimer].days & 1) == 1);
                btnTuesday.setChecked((timer[numberTimer].days & 2) == 2);
                btnWednesday.setChecked((timer[numberTimer].days & 4) == 4);
                btnThursday.setChecked((timer[numberTimer].days & 8) == 8);
                btnFriday.setChecked((timer[numberTimer].days & 16) == 16);
                btnSaturday.setChecked((timer[numberTimer].days & 32) == 32);
                btnSunday.setChecked((timer[numberTimer].days & 64) == 64);
            }
            return false;
        });
    }

    /**
     * Same as onClickTimer1, but for timer 2 at index 1.
     */
    private void onClickTimer2(View view) {
        view.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.linear_timers_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_timers_main).setVisibility(View.GONE);

                // показываем данные выбранного таймера
                numberTimer = 1;
                TimePicker picker = findViewById(R.id.timePicker1);
                picker.setHour(timer[numberTimer].hour);
                picker.setMinute(timer[numberTimer].minute);

                Switch swt = findViewById(R.id.switch_setupWorkUnlimited);
                swt.setChecked(timer[numberTimer].unlimited);

                ToggleButton btnMonday = findViewById(R.id.timer_btn_monday);
                ToggleButton btnTuesday = findViewById(R.id.timer_btn_tuesday);
                ToggleButton btnWednesday = findViewById(R.id.timer_btn_wednesday);
                ToggleButton btnThursday = findViewById(R.id.timer_btn_thursday);
                ToggleButton btnFriday = findViewById(R.id.timer_btn_friday);
                ToggleButton btnSaturday = findViewById(R.id.timer_btn_saturday);
                ToggleButton btnSunday = findViewById(R.id.timer_btn_sunday);
                btnMonday.setChecked((timer[numberTimer].days & 1) == 1);
                btnTuesday.setChecked((timer[numberTimer].days & 2) == 2);
                btnWednesday.setChecked((timer[numberTimer].days & 4) == 4);
                btnThursday.setChecked((timer[numberTimer].days & 8) == 8);
                btnFriday.setChecked((timer[numberTimer].days & 16) == 16);
                btnSaturday.setChecked((timer[numberTimer].days & 32) == 32);
                btnSunday.setChecked((timer[numberTimer].days & 64) == 64);
            }
            return false;
        });
    }

    /**
     * Same as onClickTimer1, but for timer 3 at index 2.
     */
    private void onClickTimer3(View view) {
        view.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.linear_timers_picker).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_timers_main).setVisibility(View.GONE);

                // показываем данные выбранного таймера
                numberTimer = 2;
                TimePicker picker = findViewById(R.id.timePicker1);
                picker.setHour(timer[numberTimer].hour);
                picker.setMinute(timer[numberTimer].minute);

                Switch swt = findViewById(R.id.switch_setupWorkUnlimited);
                swt.setChecked(timer[numberTimer].unlimited);

                ToggleButton btnMonday = findViewById(R.id.timer_btn_monday);
                ToggleButton btnTuesday = findViewById(R.id.timer_btn_tuesday);
                ToggleButton btnWednesday = findViewById(R.id.timer_btn_wednesday);
                ToggleButton btnThursday = findViewById(R.id.timer_btn_thursday);
                ToggleButton btnFriday = findViewById(R.id.timer_btn_friday);
                ToggleButton btnSaturday = findViewById(R.id.timer_btn_saturday);
                ToggleButton btnSunday = findViewById(R.id.timer_btn_sunday);
                btnMonday.setChecked((timer[numberTimer].days & 1) == 1);
                btnTuesday.setChecked((timer[numberTimer].days & 2) == 2);
                btnWednesday.setChecked((timer[numberTimer].days & 4) == 4);
                btnThursday.setChecked((timer[numberTimer].days & 8) == 8);
                btnFriday.setChecked((timer[numberTimer].days & 16) == 16);
                btnSaturday.setChecked((timer[numberTimer].days & 32) == 32);
                btnSunday.setChecked((timer[numberTimer].days & 64) == 64);
            }
            return false;
        });
    }

    /**
     * Discards the picker's edits: it returns to the main panel and clears numberTimer without
     * copying anything back. The picker widgets keep their values, but the next open reloads them
     * from the chosen timer.
     */
    private void onClickPickerCancel(View view) {
        view.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.linear_timers_picker).setVisibility(View.GONE);
                findViewById(R.id.linear_timers_main).setVisibility(View.VISIBLE);
                numberTimer = -1;
            }
            return false;
        });
    }

    /**
     * Copies the picker panel into the timer chosen by numberTimer, then returns to the main panel
     * and redraws. When no timer is selected, only the panels are swapped and the labels
     * refreshed.
     */
    private void onClickPickerSave(View view) {
        view.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                findViewById(R.id.linear_timers_picker).setVisibility(View.GONE);
                findViewById(R.id.linear_timers_main).setVisibility(View.VISIBLE);
                if (numberTimer >= 0) {
                    // Cleared first so that days switched off in the picker drop out; the mask is
                    // rebuilt only from the toggles that are checked. Example: Tuesday and Sunday
                    // checked give 2 | 64 = 66.
                    timer[numberTimer].days = 0;
                    ToggleButton btnMonday = findViewById(R.id.timer_btn_monday);
                    ToggleButton btnTuesday = findViewById(R.id.timer_btn_tuesday);
                    ToggleButton btnWednesday = findViewById(R.id.timer_btn_wednesday);
                    ToggleButton btnThursday = findViewById(R.id.timer_btn_thursday);
                    ToggleButton btnFriday = findViewById(R.id.timer_btn_friday);
                    ToggleButton btnSaturday = findViewById(R.id.timer_btn_saturday);
                    ToggleButton btnSunday = findViewById(R.id.timer_btn_sunday);
                    if (btnMonday.isChecked()) {
                        timer[numberTimer].days |= 1;
                    }
                    if (btnTuesday.isChecked()) {
                        timer[numberTimer].days |= 2;
                    }
                    if (btnWednesday.isChecked()) {
                        timer[numberTimer].days |= 4;
                    }
                    if (btnThursday.isChecked()) {
                        timer[numberTimer].days |= 8;
                    }
                    if (btnFriday.isChecked()) {
                        timer[numberTimer].days |= 16;
                    }
                    if (btnSaturday.isChecked()) {
                        timer[numberTimer].days |= 32;
                    }
                    if (btnSunday.isChecked()) {
                        timer[numberTimer].days |= 64;
                    }

                    TimePicker picker = findViewById(R.id.timePicker1);
                    timer[numberTimer].hour = picker.getHour();
                    timer[numberTimer].minute = picker.getMinute();

                    Switch swt = findViewById(R.id.switch_setupWorkUnlimited);
                    // The repeat switch is written to all three timers, not only the edited one,
                    // because the flag is shared and timersToIntent reads it from timer 0.
                    timer[0].unlimited = swt.isChecked();
                    timer[1].unlimited = swt.isChecked();
                    timer[2].unlimited = swt.isChecked();
                }
                // Reset before the redraw, so a second press on save without reopening a timer
                // writes nothing.
                numberTimer = -1;
                updateViewTimers();
            }
            return false;
        });
    }

    /**
     * Holds the editable values of one timer. days is a bit mask with Monday as 1 up to Sunday as
     * 64; hour and minute follow the picker's 0 to 23 and 0 to 59 ranges. The constructor's values
     * are the defaults intentToTimers uses for missing keys.
     */
    private class Timer {
        boolean isOn;
        boolean unlimited;
        int days;
        int hour;
        int minute;

        Timer() {
            isOn = false;
            unlimited = false;
            days = 0;
            hour = 7;
            minute = 0;
        }
    }

    /**
     * Formats a time with the timerTime string resource, which takes the hour and minute as two
     * ints. With Control.is12H set, a 24-hour value is mapped to 12-hour form and a suffix is
     * added. Example: 13:05 becomes 1 pm, 12:30 stays 12 pm and 0:15 becomes 12 am.
     */
    private String timeToString(int hour, int minute) {
        if (Control.is12H) {
            // 12:xx - это уже pm, 0:xx показывается как 12 am
            if (hour >= 12) {
                return String.format(getString(R.string.timerTime), hour > 12 ? hour - 12 : hour, minute) + " pm";
            } else {
                return String.format(getString(R.string.timerTime), hour == 0 ? 12 : hour, minute) + " am";
            }
        } else {
            return String.format(getString(R.string.timerTime), hour, minute);
        }

    }

    /**
     * Sets the system UI flags from the night mode. setSystemUiVisibility replaces all flags, so
     * either branch also drops the hide-navigation flag set in onCreate. When night mode is
     * undefined, neither case matches and the flags are left unchanged.
     */
    public void setTheme() {
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
        }
    }
}
