/*
 * Shows and edits three timers and converts their settings between SharedPreferences, Bundles, a
 * broadcast Intent and a 20-byte array. onCreateView fills the private timer array from the
 * fragment arguments through bundleToTimers, attaches listeners in viewTime, and then paints the
 * rows through updateViewTimers. Touching a row loads that timer into the shared picker panel and
 * stores its index in numberTimer. Touching save copies the panel back, repaints, and calls
 * onClickSave, which two seconds later broadcasts the settings and sets them as the host's result.
 * Each timer's weekdays form a seven-bit mask from Monday 0x01 to Sunday 0x40, so Monday plus
 * Friday is 0x11, and every instance method that reads timer needs bundleToTimers to have run on
 * non-null arguments first.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class TimersTabletFragment extends Fragment {

    private static final String TAG = "TimersTabletFragment";

    /**
     * Action string named after this fragment. The settings broadcast built in timersToIntent uses
     * a different action string, so matching on this constant does not catch that broadcast.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.TimersTabletFragment";

    /**
     * Static, so every instance shares one value and other code can read it without an instance.
     * onStart sets it and onStop clears it, so it is true only between those two callbacks.
     */
    public static boolean isAction = false;


    /**
     * Stores the given activity as the sender for timersToIntent's broadcast. onCreateView
     * replaces it with getActivity only when it is null.
     */
    public TimersTabletFragment(Activity activity){
        this.activity = activity;
    }

    /**
     * The framework needs a public no-argument constructor to re-create a fragment. Built this
     * way, activity stays null until onCreateView fills it from getActivity.
     */
    public TimersTabletFragment(){
    }

    /**
     * Every findViewById in this class searches this view. Anything that touches views, including
     * setContrastView and updateViewTimers, can therefore run only after onCreateView has assigned
     * it.
     */
    View rootView;

    // ID подключенного устройства
    String idDevice;

    // Тип устройства
    int typeDevice;

    /**
     * Sender of the settings broadcast in timersToIntent. It is set by the one-argument
     * constructor or, failing that, in onCreateView.
     */
    Activity activity;

    TextView timeText;

    // Названия и значения для таймеров из bundle
    public List<String> timersActivityName = new ArrayList<String>();
    /**
     * bundleToTimers replaces both lists with what the arguments hold under timers_activity_value.
     * Bundle returns null for an absent key, so after that call either list may be null instead of
     * empty.
     */
    public List<Integer> timersActivityValue = new ArrayList<Integer>();

    // Настройка таймеров для данного устройства
    private Timer[] timer;
    // Номер настраиваемого по Picker'у таймера
    private int numberTimer = -1;

    // состояние тогл кнопок (дни недели)
    ToggleButton toggleMonday, toggleTuesday, toggleWednesday, toggleThursday, toggleFriday, toggleSaturday, toggleSunday;

    /**
     * Copied from the set_timers argument in bundleToTimers. It is false when that key is absent,
     * because getBoolean without a default returns false.
     */
    boolean setTimers;

    /**
     * Order matters here. The arguments must be read into timer before viewTime attaches listeners
     * and before updateViewTimers paints, since both index the timer array.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_timers,
                container, false);
        // Lets the no-argument constructor path work: the broadcast sender falls back to the
        // attached activity.
        if (activity == null)
            activity = getActivity();

        // Dividing pixels by dots per inch on each axis gives the side lengths in inches, and the
        // diagonal follows by Pythagoras. For example, a 1200 by 1920 panel at 240 dpi on both
        // axes gives sides of 5 and 8 inches and a diagonal of about 9.43. That value takes the
        // small-screen branch below.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float dens = dm.density;
        float wi = (float) width/ (float) dens;
        float hi = (float) height / (float) dens;
        float x = dm.heightPixels / dm.ydpi;
        float y = dm.widthPixels / dm.xdpi;
        double screenInches = Math.sqrt(x * x + y * y);

        // These seven weekday buttons belong to the picker panel. Each picker handler looks them
        // up again from rootView, so these references matter here only for the size adjustment.
        toggleMonday = (ToggleButton) rootView.findViewById(R.id.timer_btn_monday_fragment_timers);
        toggleTuesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_tuesday_fragment_timers);
        toggleWednesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_wednesday_fragment_timers);
        toggleThursday = (ToggleButton) rootView.findViewById(R.id.timer_btn_thursday_fragment_timers);
        toggleFriday = (ToggleButton) rootView.findViewById(R.id.timer_btn_friday_fragment_timers);
        toggleSaturday = (ToggleButton) rootView.findViewById(R.id.timer_btn_saturday_fragment_timers);
        toggleSunday = (ToggleButton) rootView.findViewById(R.id.timer_btn_sunday_fragment_timers);

        // На экранах меньше 10 дюймов уменьшаем кнопки дней недели
        if (screenInches < 10) {

            // View scaling does not change layout size, so each button is drawn at 70 percent and
            // given a right margin of -80 px. The negative margin pulls the next button left into
            // the space the shrink leaves. Monday to Saturday get both changes, Sunday only the
            // scale.
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toggleMonday.getLayoutParams();
            lp.setMargins(0, 0, -80, 0);
            toggleMonday.setScaleX((float) 0.7);
            toggleMonday.setScaleY((float) 0.7);
            toggleMonday.setLayoutParams(lp);

            final ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) toggleTuesday.getLayoutParams();
            lp1.setMargins(0, 0, -80, 0);
            toggleTuesday.setScaleX((float) 0.7);
            toggleTuesday.setScaleY((float) 0.7);
            toggleTuesday.setLayoutParams(lp1);

            final ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) toggleWednesday.getLayoutParams();
            lp2.setMargins(0, 0, -80, 0);
            toggleWednesday.setScaleX((float) 0.7);
            toggleWednesday.setScaleY((float) 0.7);
            toggleWednesday.setLayoutParams(lp2);

            final ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) toggleThursday.getLayoutParams();
            lp3.setMargins(0, 0, -80, 0);
            toggleThursday.setScaleX((float) 0.7);
            toggleThursday.setScaleY((float) 0.7);
            toggleThursday.setLayoutParams(lp3);

            final ViewGroup.MarginLayoutParams lp4 = (ViewGroup.MarginLayoutParams) toggleFriday.getLayoutParams();
            lp4.setMargins(0, 0, -80, 0);
            toggleFriday.setScaleX((float) 0.7);
            toggleFriday.setScaleY((float) 0.7);
            toggleFriday.setLayoutParams(lp4);

            final ViewGroup.MarginLayoutParams lp5 = (ViewGroup.MarginLayoutParams) toggleSaturday.getLayoutParams();
            lp5.setMargins(0, 0, -80, 0);
            toggleSaturday.setScaleX((float) 0.7);
            toggleSaturday.setScaleY((float) 0.7);
            toggleSaturday.setLayoutParams(lp5);

            final ViewGroup.MarginLayoutParams lp6 = (ViewGroup.MarginLayoutParams) toggleSunday.getLayoutParams();
            toggleSunday.setScaleX((float) 0.7);
            toggleSunday.setScaleY((float) 0.7);
        }

        // setStatusBarColor and setNavigationBarColor take effect only while the window draws the
        // system bar backgrounds, so this flag is added before the colors are set.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));

        // The light navigation bar flag exists from API 26 and asks for dark navigation icons. It
        // is skipped when the background color resolves to pure black. setSystemUiVisibility
        // replaces the whole flag set rather than adding to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // The picker always uses 24-hour input, whatever Control.is12H says. That setting affects
        // only the row labels built in timeToString.
        TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker1_fragment_timers);
        if (timePicker != null)
            timePicker.setIs24HourView(true);

        // Contrast styling is applied only when state_contrast_theme is true, so here
        // setContrastView is only ever passed true. Any failure is logged, and the rest of the
        // setup still runs.
        try {
            Bundle bundleIntent = this.getArguments();
            if (bundleIntent != null) {

                boolean stateContrastTheme = bundleIntent.getBoolean("state_contrast_theme", false);
                if (stateContrastTheme) {
                    setContrastView(stateContrastTheme);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + ex);
        }

        // The arguments are read again outside the try block. Without arguments, bundleToTimers
        // never runs and timer stays null.
        Bundle bundleIntent = this.getArguments();
        if (bundleIntent != null) {
            bundleToTimers(bundleIntent);
        }
        // Listeners are attached before updateViewTimers runs. If a setChecked there changes a
        // switch from its layout state, that switch's listener fires and schedules a send through
        // onClickSave.
        viewTime();

        updateViewTimers();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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


    /**
     * Also queues removal of this fragment through the host's support fragment manager.
     * commitAllowingStateLoss is used because the host may already have saved its state, and a
     * plain commit throws in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }



    /**
     * Holds one timer. days is the seven-bit weekday mask, and hour and minute are stored as the
     * picker or the bundle supplied them. isOn is the per-timer switch. unlimited is held per
     * timer, but every writer in this class stores the same value in all three. A new Timer is
     * off, not unlimited, has no days and is set to 07:00.
     */
    private class Timer {
        Timer() {
            isOn = false;
            unlimited = false;
            days = 0;
            hour = 7;
            minute = 0;
        }

        public boolean isOn;
        public boolean unlimited;
        public int days;
        public int hour;
        public int minute;
    }


    /**
     * Each call creates its own java.util.Timer, whose single task runs once, 2000 ms later, on
     * that timer's background thread. The settings are read when the task runs, not when it is
     * scheduled. Several quick changes therefore schedule several sends, and each send carries the
     * state at the moment it fires.
     */
    public void onClickSave(final View view) {

        // Через 2 секунды отправляем настройки таймеров
        final java.util.Timer sendTimer = new java.util.Timer();
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside the task lets the timer's thread end once this one run
                // has finished, instead of leaving it idle.
                sendTimer.cancel();
                // Отправка интента в MainActivity
                final Intent intentDelivery = timersToIntent();
                // timersToIntent has already broadcast by this point, using the activity field. So
                // the broadcast goes out even if the fragment has since been detached, and only
                // setResult and the keyboard step depend on the host.
                final Activity host = getActivity();
                if (host == null) {
                    return;
                }
                // A null intent means building it threw, and in that case no result is set on the
                // host.
                if (intentDelivery != null) {
                    host.setResult(Activity.RESULT_OK, intentDelivery);
                    Log.e(TAG, "ZAHOD");
                }


                // Hides the soft keyboard for the window that holds the given view. Every caller
                // in this class passes rootView.
                if (view != null ) {
                    // Обращение к службе
                    InputMethodManager imm = (InputMethodManager) host.getSystemService(host.INPUT_METHOD_SERVICE);
                    // Закрываем key board
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 2000);
    }


    /**
     * Chooses one text color from the night-mode bits of the current configuration and from
     * contrastTheme, then applies it to each label and picker button in rootView; views the layout
     * lacks are skipped. Day mode, and any undefined mode through the shared default case, gives
     * black with contrast or a fixed ARGB value without it. Night mode gives white with contrast
     * or another fixed ARGB value. rootView must already be inflated.
     */
    public void setContrastView(boolean contrastTheme) {
        int baseColorText = Color.BLACK;
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                if (!contrastTheme)
                    baseColorText = 0xff757e95;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                if (contrastTheme) {
                    baseColorText = Color.WHITE;
                } else
                    baseColorText = 0xffb3b4b5;
                break;
        }
        TextView timer1Time;
        timer1Time = rootView.findViewById(R.id.text_timer1_time_fragment_timers);
        if (timer1Time != null) {
            timer1Time.setTextColor(baseColorText);
        }

        TextView timer2Time;
        timer2Time = rootView.findViewById(R.id.text_timer2_time_fragment_timers);
        if (timer2Time != null) {
            timer2Time.setTextColor(baseColorText);
        }

        TextView timer3Time;
        timer3Time = rootView.findViewById(R.id.text_timer3_time_fragment_timers);
        if (timer3Time != null) {
            timer3Time.setTextColor(baseColorText);
        }

        TextView timer1Weekdays;
        timer1Weekdays = rootView.findViewById(R.id.text_timer1_weekdays_fragment_timers);
        if (timer1Weekdays != null) {
            timer1Weekdays.setTextColor(baseColorText);
        }

        TextView timer2Weekdays;
        timer2Weekdays = rootView.findViewById(R.id.text_timer2_weekdays_fragment_timers);
        if (timer2Weekdays != null) {
            timer2Weekdays.setTextColor(baseColorText);
        }

        TextView timer3Weekdays;
        timer3Weekdays = rootView.findViewById(R.id.text_timer3_weekdays_fragment_timers);
        if (timer3Weekdays != null) {
            timer3Weekdays.setTextColor(baseColorText);
        }

        // The remaining views are the picker panel's captions and its cancel and save controls.
        // They take the same color as the row texts.
        TextView timeroNotReset;
        timeroNotReset = rootView.findViewById(R.id.text_timerDoNotReset_fragment_timers);
        if (timeroNotReset != null) {
            timeroNotReset.setTextColor(baseColorText);
        }

        TextView pickerCancel;
        pickerCancel = rootView.findViewById(R.id.cancel_timerPicker_fragment_timers);
        if (pickerCancel != null) {
            pickerCancel.setTextColor(baseColorText);
        }

        TextView pickerSave;
        pickerSave = rootView.findViewById(R.id.save_timerPicker_fragment_timers);
        if (pickerSave != null) {
            pickerSave.setTextColor(baseColorText);
        }

        TextView alwaysRepeats;
        alwaysRepeats = rootView.findViewById(R.id.timers_alwaysRepeats_fragment_timers);
        if (alwaysRepeats != null) {
            alwaysRepeats.setTextColor(baseColorText);
        }
        TextView timerWeekday;
        timerWeekday = rootView.findViewById(R.id.timers_weekday_fragment_timers);
        if (timerWeekday != null) {
            timerWeekday.setTextColor(baseColorText);
        }
    }



    // Преобразование настриоек таймеров из Preferences в формат байтового массива (сообщение для устройства)
    public static byte[] preferencesToOldProtocolTimers(SharedPreferences settings)
     {
         // The 20-byte result is laid out as follows: index 0 holds 6, index 1 the unlimited flag,
         // indexes 2 to 4 the weekday masks of timers 1 to 3, 5 to 7 their hours, 8 to 10 their
         // minutes, 11 to 13 their on flags, 14 the overall on flag, and 15 to 19 zero. Only an
         // unlimited int of exactly 1 becomes byte 1. Hours and minutes are narrowed to a byte,
         // and values 0 to 127 pass through unchanged.
         try {
            byte[] buffer = new byte[20];

            int offset = 1; // смещение отн. начала сообщении для заполнения остальных полей

            // Первый байт сообщения
            buffer[0] = 6;

            // Unlimited
            if (settings.getInt("switch_timers_isUnlimited", 0) == 1) {
                buffer[offset] = 1;
            } else {
                buffer[offset] = 0;
            }

            offset++;

            // Days
            int days = 0;
            // Each weekday adds its own distinct bit, so the sum equals a bitwise OR. For example,
            // Monday, Wednesday and Sunday give 1 + 4 + 0x40 = 0x45. The largest mask, 0x7F, still
            // fits in a signed byte.
            if (settings.getBoolean("switch_timer1_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer1_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer1_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer1_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer1_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer1_saturday", false)) {
                days += 0x20;
            }
            if (settings.getBoolean("switch_timer1_sunday", false)) {
                days += 0x40;
            }
            buffer[offset] = (byte)days;

             offset++;

             // Days
            days = 0;
            if (settings.getBoolean("switch_timer2_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer2_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer2_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer2_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer2_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer2_saturday", false)) {
                days += 0x20;
            }
            if (settings.getBoolean("switch_timer2_sunday", false)) {
                days += 0x40;
            }
            buffer[offset] = (byte)days;

             offset++;

             // Days
            days = 0;
            if (settings.getBoolean("switch_timer3_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer3_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer3_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer3_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer3_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer3_saturday", false)) {
                days += 0x20;
            }
            if (settings.getBoolean("switch_timer3_sunday", false)) {
                days += 0x40;
            }
            buffer[offset] = (byte)days;

            offset++;

             // Hours
             buffer[offset] = (byte) settings.getInt("int_timer1_hour", 0);

             offset++;

             // Hours
             buffer[offset] = (byte) settings.getInt("int_timer2_hour", 0);

             offset++;

             // Hours
             buffer[offset] = (byte) settings.getInt("int_timer3_hour", 0);

             offset++;

             // Minutes
             buffer[offset] = (byte) settings.getInt("int_timer1_minute", 0);

             offset++;

             // Minutes
             buffer[offset] = (byte) settings.getInt("int_timer2_minute", 0);

             offset++;

             // Minutes
             buffer[offset] = (byte) settings.getInt("int_timer3_minute", 0);

             offset++;

             // On
             if (settings.getBoolean("switch_timer1_on", false)) {
                 buffer[offset] = 1;
             } else {
                 buffer[offset] = 0;
             }

             offset++;

             // On
             if (settings.getBoolean("switch_timer2_on", false)) {
                 buffer[offset] = 1;
             } else {
                 buffer[offset] = 0;
             }

             offset++;

             // On
             if (settings.getBoolean("switch_timer3_on", false)) {
                 buffer[offset] = 1;
             } else {
                 buffer[offset] = 0;
             }

             offset++;

             // Timer
             if (settings.getBoolean("switch_timers_on", false)) {
                 buffer[offset] = 1;
             } else {
                 buffer[offset] = 0;
             }

             offset++;

             // Bytes 15 to 18 are written as zero explicitly. offset ends at 19, which is never
             // written and keeps the array's default zero.
             buffer[offset] = 0;

             offset++;

             buffer[offset] = 0;

             offset++;

             buffer[offset] = 0;

             offset++;

             buffer[offset] = 0;

             offset++;

            return buffer;
        } catch (Exception ex){
            // Any exception, for example from a null settings object, is logged and turned into a
            // null return, so callers must check for null.
            ex.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolTimers, exception: " + ex);
            return null;
        }
    }

    // Преобразование настриоек таймеров из старого (двоичного протокола) в Preferences
    public static void oldProtocolTimersToPreferences(SharedPreferences settings, int[] buf) {
        // Reverses preferencesToOldProtocolTimers using the same indexes 1 to 14, but takes ints.
        // Byte values therefore arrive as the caller converted them. The unlimited int is stored
        // as given, not reduced to 0 or 1.
        SharedPreferences.Editor editor = settings.edit();


        // Index 14 must exist, so at least 15 entries are needed. With a shorter buffer no editor
        // call is made, nothing is applied, and the preferences stay as they were. Index 0 is
        // never read.
        if (buf.length > 14) {
            // Unlimited
            editor.putInt("switch_timers_isUnlimited", buf[1]);

            // Days
                // 1 тимер
            editor.putBoolean("switch_timer1_monday", (buf[2] & 0x01) == 0x01);
            // Each bit test turns one bit of the mask into one weekday switch. For example, 0x15
            // sets Monday, Wednesday and Friday on and the other four off.
            editor.putBoolean("switch_timer1_tuesday", (buf[2] & 0x02) == 0x02);
            editor.putBoolean("switch_timer1_wednesday", (buf[2] & 0x04) == 0x04);
            editor.putBoolean("switch_timer1_thursday", (buf[2] & 0x08) == 0x08);
            editor.putBoolean("switch_timer1_friday", (buf[2] & 0x10) == 0x10);
            editor.putBoolean("switch_timer1_saturday", (buf[2] & 0x20) == 0x20);
            editor.putBoolean("switch_timer1_sunday", (buf[2] & 0x40) == 0x40);

            // 2 тимер
            editor.putBoolean("switch_timer2_monday", (buf[3] & 0x01) == 0x01);
            editor.putBoolean("switch_timer2_tuesday", (buf[3] & 0x02) == 0x02);
            editor.putBoolean("switch_timer2_wednesday", (buf[3] & 0x04) == 0x04);
            editor.putBoolean("switch_timer2_thursday", (buf[3] & 0x08) == 0x08);
            editor.putBoolean("switch_timer2_friday", (buf[3] & 0x10) == 0x10);
            editor.putBoolean("switch_timer2_saturday", (buf[3] & 0x20) == 0x20);
            editor.putBoolean("switch_timer2_sunday", (buf[3] & 0x40) == 0x40);

            // 3 тимер
            editor.putBoolean("switch_timer3_monday", (buf[4] & 0x01) == 0x01);
            editor.putBoolean("switch_timer3_tuesday", (buf[4] & 0x02) == 0x02);
            editor.putBoolean("switch_timer3_wednesday", (buf[4] & 0x04) == 0x04);
            editor.putBoolean("switch_timer3_thursday", (buf[4] & 0x08) == 0x08);
            editor.putBoolean("switch_timer3_friday", (buf[4] & 0x10) == 0x10);
            editor.putBoolean("switch_timer3_saturday", (buf[4] & 0x20) == 0x20);
            editor.putBoolean("switch_timer3_sunday", (buf[4] & 0x40) == 0x40);

            // Hours
            editor.putInt("int_timer1_hour", buf[5]);
            // Hours and minutes are copied without range checks. An on flag counts as on only when
            // its entry is exactly 1.
            editor.putInt("int_timer2_hour", buf[6]);
            editor.putInt("int_timer3_hour", buf[7]);

            // Minutes
            editor.putInt("int_timer1_minute", buf[8]);
            editor.putInt("int_timer2_minute", buf[9]);
            editor.putInt("int_timer3_minute", buf[10]);

            // On
            editor.putBoolean("switch_timer1_on", buf[11] == 1);
            editor.putBoolean("switch_timer2_on", buf[12] == 1);
            editor.putBoolean("switch_timer3_on", buf[13] == 1);

            // Timers
            editor.putBoolean("switch_timers_on", buf[14] == 1);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background. Because it sits inside the length check, short buffers change nothing.
            editor.apply();
        }
    }


    // Преобразование настриоек таймеров в Intent и его рассылка
    public Intent timersToIntent() {
        // Puts the same int keys that bundleToTimers reads into an Intent, broadcasts it through
        // the activity field, and returns it so onClickSave can pass it to setResult. Unlimited
        // comes from timer 1 alone, since all three copies are kept equal. Any exception, such as
        // a null timer array or a null activity, is logged and null is returned.
        try {
            final Intent i = new Intent("com.calmemex.advers.MainActivity");

            // Unlimited
            i.putExtra("timers_unlimited", timer[0].unlimited ? 1 : 0);

            // Days
            i.putExtra("timer1_day", timer[0].days);
            i.putExtra("timer2_day", timer[1].days);
            i.putExtra("timer3_day", timer[2].days);

            // Hours
            i.putExtra("timer1_hour", timer[0].hour);
            i.putExtra("timer1_minute", timer[0].minute);
            i.putExtra("timer2_hour", timer[1].hour);
            i.putExtra("timer2_minute", timer[1].minute);
            i.putExtra("timer3_hour", timer[2].hour);
            i.putExtra("timer3_minute", timer[2].minute);

            // On
            if (timer[0].isOn) {
                i.putExtra("timer1_on", 1);
            } else {
                i.putExtra("timer1_on", 0);
            }
            if (timer[1].isOn) {
                i.putExtra("timer2_on", 1);
            } else {
                i.putExtra("timer2_on", 0);
            }
            if (timer[2].isOn) {
                i.putExtra("timer3_on", 1);
            } else {
                i.putExtra("timer3_on", 0);
            }
            Log.e(TAG, "RESULT INTENT TIMERS" + i);
            activity.sendBroadcast(i);
            return i;
        } catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "timersToIntent, exception: " + ex);
            return null;
        }
    }

    // Преобразование настриоек таймеров из Bundle в таймеры
    public void bundleToTimers(Bundle i) {
        try {

            // Only 1 means unlimited; an absent key yields the -1 default and so false. The single
            // flag is then copied into all three timers.
            int value = i.getInt("timers_unlimited", -1);
            boolean unlimited;
            if (value == 1)
                unlimited = true;
            else
                unlimited = false;


            // Builds a fresh array on each call, so any unsaved picker edits are dropped. Missing
            // keys fall back to the Timer defaults: off, no days, 07:00.
            timer = new Timer[3];
            for (int n = 0; n < 3; n++) {
                timer[n] = new Timer();
            }

            //  Unlimited
            timer[0].unlimited = unlimited;
            timer[1].unlimited = unlimited;
            timer[2].unlimited = unlimited;

            //  Days
            timer[0].days = i.getInt("timer1_day", 0);
            timer[1].days = i.getInt("timer2_day", 0);
            timer[2].days = i.getInt("timer3_day", 0);

            //  Hours
            timer[0].hour = i.getInt("timer1_hour", 7);
            timer[0].minute = i.getInt("timer1_minute", 0);
            timer[1].hour = i.getInt("timer2_hour", 7);
            timer[1].minute = i.getInt("timer2_minute", 0);
            timer[2].hour = i.getInt("timer3_hour", 7);
            timer[2].minute = i.getInt("timer3_minute", 0);

            //  On
            value = i.getInt("timer1_on",0);
            timer[0].isOn = value == 1;

            value = i.getInt("timer2_on", 0);
            timer[1].isOn = value == 1;

            value = i.getInt("timer3_on", 0);
            timer[2].isOn = value == 1;

            // getBoolean without a default returns false when set_timers is absent.
            setTimers = i.getBoolean("set_timers");

            idDevice = i.getString("id_device");

            timersActivityName = i.getStringArrayList("timers_activity_value");
            timersActivityValue = i.getIntegerArrayList("timers_activity_value");

        } catch (Exception ex){
            // A failure part-way leaves the fields assigned before it with their new values, while
            // the later ones keep their old values.
            ex.printStackTrace();
            Log.e(TAG, "bundleToTimers, exception: " + ex);
        }
    }




    public static Bundle preferencesToBundle(SharedPreferences settings) {
        // Produces the Bundle form that bundleToTimers and bundleToPreferences read, packing each
        // timer's seven weekday switches into a mask. Unlimited is copied as the raw stored int.
        // Hours default to 0 here, and because every key is always written, bundleToTimers' own
        // default of 7 never applies to this output. switch_timers_on, set_timers and id_device
        // are not included.
        try {
            Bundle i = new Bundle();

            // Unlimited
            i.putInt("timers_unlimited", settings.getInt("switch_timers_isUnlimited", 0));

            // Timer 1 Days
            int days = 0;
            // Uses the same bit sums as preferencesToOldProtocolTimers. For example, Tuesday plus
            // Saturday gives 2 + 0x20 = 0x22.
            if (settings.getBoolean("switch_timer1_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer1_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer1_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer1_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer1_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer1_saturday", false)) {
                days += 0x20;
            }

            if (settings.getBoolean("switch_timer1_sunday", false)) {
                days += 0x40;
            }
            // Masks are stored as plain ints and are not narrowed to a byte.
            i.putInt("timer1_day", days);

            // Timer 2 Days
            days = 0;
            if (settings.getBoolean("switch_timer2_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer2_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer2_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer2_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer2_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer2_saturday", false)) {
                days += 0x20;
            }

            if (settings.getBoolean("switch_timer2_sunday", false)) {
                days += 0x40;
            }
            i.putInt("timer2_day", days);

            // Timer 3 Days
            days = 0;
            if (settings.getBoolean("switch_timer3_monday", false)) {
                days++;
            }
            if (settings.getBoolean("switch_timer3_tuesday", false)) {
                days += 2;
            }
            if (settings.getBoolean("switch_timer3_wednesday", false)) {
                days += 4;
            }
            if (settings.getBoolean("switch_timer3_thursday", false)) {
                days += 8;
            }
            if (settings.getBoolean("switch_timer3_friday", false)) {
                days += 0x10;
            }
            if (settings.getBoolean("switch_timer3_saturday", false)) {
                days += 0x20;
            }
            if (settings.getBoolean("switch_timer3_sunday", false)) {
                days += 0x40;
            }
            i.putInt("timer3_day", days);

            // Hours
            i.putInt("timer1_hour", settings.getInt("int_timer1_hour", 0));
            i.putInt("timer2_hour", settings.getInt("int_timer2_hour", 0));
            i.putInt("timer3_hour", settings.getInt("int_timer3_hour", 0));

            // Minutes
            i.putInt("timer1_minute", settings.getInt("int_timer1_minute", 0));
            i.putInt("timer2_minute", settings.getInt("int_timer2_minute", 0));
            i.putInt("timer3_minute", settings.getInt("int_timer3_minute", 0));

            // Switches
            i.putInt("timer1_on", settings.getBoolean("switch_timer1_on", false) ? 1 : 0);
            i.putInt("timer2_on", settings.getBoolean("switch_timer2_on", false) ? 1 : 0);
            i.putInt("timer3_on", settings.getBoolean("switch_timer3_on", false) ? 1 : 0);

            return i;
        } catch (Exception ex) {
            // A failure yields null instead of a partly filled Bundle.
            ex.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + ex);
            return null;
        }
    }


    // Bundle с нулевыми настройками таймеров
    public static Bundle createBundle() {
        // Writes the same 13 keys as preferencesToBundle, all set to zero. Unlike an empty Bundle,
        // bundleToTimers then gets hour 0 instead of its default 7. bundleToPreferences also
        // overwrites every field instead of skipping the missing ones.
        try {
            Bundle i = new Bundle();

            i.putInt("timers_unlimited", 0);

            i.putInt("timer1_day", 0);
            i.putInt("timer2_day", 0);
            i.putInt("timer3_day", 0);

            i.putInt("timer1_hour", 0);
            i.putInt("timer2_hour", 0);
            i.putInt("timer3_hour", 0);

            i.putInt("timer1_minute", 0);
            i.putInt("timer2_minute", 0);
            i.putInt("timer3_minute", 0);

            i.putInt("timer1_on", 0);
            i.putInt("timer2_on", 0);
            i.putInt("timer3_on", 0);

            return i;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + ex);
            return null;
        }
    }


    // Обновление настриоек таймеров из Bundle в Preferences
    public static boolean bundleToPreferences(SharedPreferences settings, Bundle i) {

        // -1 marks a missing key, because it is the default passed to getInt, and a field is
        // written only when a different value comes back. A partial Bundle therefore updates only
        // the fields it carries. A real value of -1 is treated the same as a missing key.
        try {
            SharedPreferences.Editor editor = settings.edit();

            // Unlimited
            int value = i.getInt("timers_unlimited", -1);
            if (value != -1) {
                editor.putInt("switch_timers_isUnlimited", value);
            }

            // Days
            // 1 таймер
            value = i.getInt("timer1_day", -1);
            // Splits the mask back into seven switches. For example, 0x41 turns Monday and Sunday
            // on and the other five days off.
            if (value != -1) {
                editor.putBoolean("switch_timer1_monday", (value & 0x01) == 0x01);
                editor.putBoolean("switch_timer1_tuesday", (value & 0x02) == 0x02);
                editor.putBoolean("switch_timer1_wednesday", (value & 0x04) == 0x04);
                editor.putBoolean("switch_timer1_thursday", (value & 0x08) == 0x08);
                editor.putBoolean("switch_timer1_friday", (value & 0x10) == 0x10);
                editor.putBoolean("switch_timer1_saturday", (value & 0x20) == 0x20);
                editor.putBoolean("switch_timer1_sunday", (value & 0x40) == 0x40);
            }

            // 2 таймер
            value = i.getInt("timer2_day", -1);
            if (value != -1) {
                editor.putBoolean("switch_timer2_monday", (value & 0x01) == 0x01);
                editor.putBoolean("switch_timer2_tuesday", (value & 0x02) == 0x02);
                editor.putBoolean("switch_timer2_wednesday", (value & 0x04) == 0x04);
                editor.putBoolean("switch_timer2_thursday", (value & 0x08) == 0x08);
                editor.putBoolean("switch_timer2_friday", (value & 0x10) == 0x10);
                editor.putBoolean("switch_timer2_saturday", (value & 0x20) == 0x20);
                editor.putBoolean("switch_timer2_sunday", (value & 0x40) == 0x40);
            }

            // 3 таймер
            value = i.getInt("timer3_day", -1);
            if (value != -1) {
                editor.putBoolean("switch_timer3_monday", (value & 0x01) == 0x01);
                editor.putBoolean("switch_timer3_tuesday", (value & 0x02) == 0x02);
                editor.putBoolean("switch_timer3_wednesday", (value & 0x04) == 0x04);
                editor.putBoolean("switch_timer3_thursday", (value & 0x08) == 0x08);
                editor.putBoolean("switch_timer3_friday", (value & 0x10) == 0x10);
                editor.putBoolean("switch_timer3_saturday", (value & 0x20) == 0x20);
                editor.putBoolean("switch_timer3_sunday", (value & 0x40) == 0x40);
            }

            // Hours
            value = i.getInt("timer1_hour", -1);
            if (value != -1) {
                editor.putInt("int_timer1_hour", value);
            }
            value = i.getInt("timer2_hour", -1);
            if (value != -1) {
                editor.putInt("int_timer2_hour", value);
            }
            value = i.getInt("timer3_hour", -1);
            if (value != -1) {
                editor.putInt("int_timer3_hour", value);
            }

            // Minutes
            value = i.getInt("timer1_minute", -1);
            if (value != -1) {
                editor.putInt("int_timer1_minute", value);
            }

            value = i.getInt("timer2_minute", -1);
            if (value != -1) {
                editor.putInt("int_timer2_minute", value);
            }

            value = i.getInt("timer3_minute", -1);
            if (value != -1) {
                editor.putInt("int_timer3_minute", value);
            }

            // On
            value = i.getInt("timer1_on", -1);
            // Only 1 turns a timer on; 0, or any other value except the -1 sentinel, turns it off.
            if (value != -1) {
                editor.putBoolean("switch_timer1_on", value == 1);
            }
            value = i.getInt("timer2_on", -1);
            if (value != -1) {
                editor.putBoolean("switch_timer2_on", value == 1);
            }
            value = i.getInt("timer3_on", -1);
            if (value != -1) {
                editor.putBoolean("switch_timer3_on", value == 1);
            }

            // All edits are applied together in one apply, which returns before the disk write
            // ends. So true means only that no exception was thrown.
            editor.apply();
            return true;
        } catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + ex);
            return false;
        }
    }

    // Проверка, включён ли хотя бы один таймер
    public static boolean checkPreferences(SharedPreferences settings) {
        // Returns true when at least one of the three per-timer switches is on; switch_timers_on
        // is not read. A missing key counts as off, and an exception makes the result false.
        try {
            int timerOn1 = settings.getBoolean("switch_timer1_on",false) ? 1 : 0;
            int timerOn2 = settings.getBoolean("switch_timer2_on",false) ? 1 : 0;
            boolean timerOn3 = settings.getBoolean("switch_timer3_on",false) ? true : false;
            if (timerOn1 == 1 || timerOn2 == 1 || timerOn3) {
                return true;
            }

        } catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "checkPreferences, exception: " + ex);
        }
        return false;
    }





    // Обновление View для таймеров
    public void updateViewTimers() {
        // Repaints all three rows from timer: the weekday text, the time text, the dimming and the
        // switch state. Everything sits in one try block, so an exception, such as one from a null
        // timer array, stops the repaint at that point and is only logged.
        try {
            // Timer 1
            TextView timer1Weekdays = (TextView) rootView.findViewById(R.id.text_timer1_weekdays_fragment_timers);
            if (timer1Weekdays != null) {
                // Appends one day string per set bit, Monday first. For example, mask 0x05 gives
                // the Monday string followed by the Wednesday string.
                String t = "";
                if ((timer[0].days & 0x01) == 0x01) {
                    t += getString(R.string.timers_mo);
                }
                if ((timer[0].days & 0x02) == 0x02) {
                    t += getString(R.string.timers_tu);
                }
                if ((timer[0].days & 0x04) == 0x04) {
                    t += getString(R.string.timers_we);
                }
                if ((timer[0].days & 0x08) == 0x08) {
                    t += getString(R.string.timers_th);
                }
                if ((timer[0].days & 0x10) == 0x10) {
                    t += getString(R.string.timers_fr);
                }
                if ((timer[0].days & 0x20) == 0x20) {
                    t += getString(R.string.timers_sa);
                }
                if ((timer[0].days & 0x40) == 0x40) {
                    t += getString(R.string.timers_su);
                }
                // Text of four or more characters loses its last two characters. Shorter text,
                // including the empty string left when no bit is set, becomes empty for an
                // unlimited timer and R.string.timers_once otherwise.
                if (t.length() >= 4) {
                    t = t.substring(0, t.length() - 2);
                }
                else if (timer[0].unlimited) {
                    t = "";
                }
                else {
                    t = getString(R.string.timers_once);
                }

                // An unlimited timer then gets timers_everyday appended when the text is empty,
                // and timers_always after a day list. So with mask 0, an unlimited timer shows
                // just timers_everyday and any other timer shows timers_once.
                if (timer[0].unlimited) {
                    if (t.length() == 0)
                        t += getString(R.string.timers_everyday);
                    else
                        t += getString(R.string.timers_always);
                }
                timer1Weekdays.setText(t);
                // A switched-off timer stays visible but is dimmed to 45 percent opacity.
                if (timer[0].isOn) {
                    timer1Weekdays.setAlpha(1.0f);
                }
                else {
                    timer1Weekdays.setAlpha(0.45f);
                }
            }
            // Same label rules as timer 1, applied to timer[1].
            TextView timer2Weekdays = (TextView) rootView.findViewById(R.id.text_timer2_weekdays_fragment_timers);
            if (timer2Weekdays != null) {
                String t = "";
                if ((timer[1].days & 0x01) == 0x01) {
                    t += getString(R.string.timers_mo);
                }
                if ((timer[1].days & 0x02) == 0x02) {
                    t += getString(R.string.timers_tu);
                }
                if ((timer[1].days & 0x04) == 0x04) {
                    t += getString(R.string.timers_we);
                }
                if ((timer[1].days & 0x08) == 0x08) {
                    t += getString(R.string.timers_th);
                }
                if ((timer[1].days & 0x10) == 0x10) {
                    t += getString(R.string.timers_fr);
                }
                if ((timer[1].days & 0x20) == 0x20) {
                    t += getString(R.string.timers_sa);
                }
                if ((timer[1].days & 0x40) == 0x40) {
                    t += getString(R.string.timers_su);
                }
                if (t.length() >= 4) {
                    t = t.substring(0, t.length() - 2);
                }
                else if (timer[1].unlimited) {
                    t = "";
                }
                else {
                    t = getString(R.string.timers_once);
                }

                if (timer[1].unlimited) {
                    if (t.length() == 0)
                        t += getString(R.string.timers_everyday);
                    else
                        t += getString(R.string.timers_always);
                }

                timer2Weekdays.setText(t);
                if (timer[1].isOn) {
                    timer2Weekdays.setAlpha(1.0f);
                }
                else {
                    timer2Weekdays.setAlpha(0.45f);
                }
            }
            // Same label rules as timer 1, applied to timer[2].
            TextView timer3Weekdays = (TextView) rootView.findViewById(R.id.text_timer3_weekdays_fragment_timers);
            if (timer3Weekdays != null) {
                String t = "";
                if ((timer[2].days & 0x01) == 0x01) {
                    t += getString(R.string.timers_mo);
                }
                if ((timer[2].days & 0x02) == 0x02) {
                    t += getString(R.string.timers_tu);
                }
                if ((timer[2].days & 0x04) == 0x04) {
                    t += getString(R.string.timers_we);
                }
                if ((timer[2].days & 0x08) == 0x08) {
                    t += getString(R.string.timers_th);
                }
                if ((timer[2].days & 0x10) == 0x10) {
                    t += getString(R.string.timers_fr);
                }
                if ((timer[2].days & 0x20) == 0x20) {
                    t += getString(R.string.timers_sa);
                }
                if ((timer[2].days & 0x40) == 0x40) {
                    t += getString(R.string.timers_su);
                }

                if (t.length() >= 4) {
                    t = t.substring(0, t.length() - 2);
                }
                else if (timer[2].unlimited) {
                    t = "";
                }
                else {
                    t = getString(R.string.timers_once);
                }

                if (timer[2].unlimited) {
                    if (t.length() == 0)
                        t += getString(R.string.timers_everyday);
                    else
                        t += getString(R.string.timers_always);
                }

                timer3Weekdays.setText(t);
                if (timer[2].isOn) {
                    timer3Weekdays.setAlpha(1.0f);
                }
                else {
                    timer3Weekdays.setAlpha(0.45f);
                }
            }
            // The time text comes from timeToString, so it follows Control.is12H even though the
            // picker itself is always 24-hour.
            TextView timer1Time = (TextView) rootView.findViewById(R.id.text_timer1_time_fragment_timers);
            if (timer1Time != null) {
                timer1Time.setText(timeToString(timer[0].hour, timer[0].minute));
                if (timer[0].isOn) {
                    timer1Time.setAlpha(1.0f);
                }
                else {
                    timer1Time.setAlpha(0.45f);
                }
            }
            TextView timer2Time = (TextView) rootView.findViewById(R.id.text_timer2_time_fragment_timers);
            if (timer2Time != null) {
            timer2Time.setText(timeToString(timer[1].hour, timer[1].minute));
                if (timer[1].isOn) {
                    timer2Time.setAlpha(1.0f);
                }
                else {
                    timer2Time.setAlpha(0.45f);
                }
            }
            TextView timer3Time = (TextView)rootView.findViewById(R.id.text_timer3_time_fragment_timers);
            if (timer3Time != null) {
            timer3Time.setText(timeToString(timer[2].hour, timer[2].minute));
                if (timer[2].isOn) {
                    timer3Time.setAlpha(1.0f);
                }
                else {
                    timer3Time.setAlpha(0.45f);
                }
            }

            // setChecked fires the listener set in viewTime only when the state actually changes.
            // When the listener itself calls this repaint, the switch already holds the stored
            // value, so nothing fires again and there is no recursion.
            Switch timer1Switch = (Switch)rootView.findViewById(R.id.switch_timer1_on_fragment_timers);
            if(timer1Switch != null){
                timer1Switch.setChecked(timer[0].isOn);
            }

            Switch timer2Switch = (Switch)rootView.findViewById(R.id.switch_timer2_on_fragment_timers);
            if(timer2Switch != null){
                timer2Switch.setChecked(timer[1].isOn);
            }

            Switch timer3Switch = (Switch)rootView.findViewById(R.id.switch_timer3_on_fragment_timers);
            if(timer3Switch != null){
                timer3Switch.setChecked(timer[2].isOn);
            }

        } catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "updateViewTimers, exception: " + ex);
        }
    }


    /**
     * Attaches all handlers. Each lookup is used without a null check, so the layout must contain
     * every view named here.
     */
    private void viewTime() {
        onClickTimer1(rootView.findViewById(R.id.layout_timer1_fragment_timers));
        onClickTimer2(rootView.findViewById(R.id.layout_timer2_fragment_timers));
        onClickTimer3(rootView.findViewById(R.id.layout_timer3_fragment_timers));

        onClickPickerCancel(rootView.findViewById(R.id.cancel_timerPicker_fragment_timers));
        onClickPickerSave(rootView.findViewById(R.id.save_timerPicker_fragment_timers));



        ((Switch)rootView.findViewById(R.id.switch_timer1_on_fragment_timers)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state, repaints, and schedules a delayed send. Every toggle
                // starts its own two-second send.
                timer[0].isOn = isChecked;
                updateViewTimers();
                onClickSave(rootView);
            }
        });
        ((Switch)rootView.findViewById(R.id.switch_timer2_on_fragment_timers)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                timer[1].isOn = isChecked;
                updateViewTimers();
                onClickSave(rootView);
            }
        });
        ((Switch)rootView.findViewById(R.id.switch_timer3_on_fragment_timers)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timer[2].isOn = isChecked;
                updateViewTimers();
                onClickSave(rootView);
            }
        });
    }


    public Bundle timersToBundle() {
        // Carries the same keys and values as timersToIntent, but in a Bundle and without a
        // broadcast, so bundleToTimers or bundleToPreferences can read the result. Any exception,
        // including a timer array that was never built, returns null.
        try {
            final Bundle i = new Bundle();

            // Unlimited
            i.putInt("timers_unlimited", timer[0].unlimited ? 1 : 0);

            // Days
            i.putInt("timer1_day", timer[0].days);
            i.putInt("timer2_day", timer[1].days);
            i.putInt("timer3_day", timer[2].days);

            // Hours
            i.putInt("timer1_hour", timer[0].hour);
            i.putInt("timer1_minute", timer[0].minute);
            i.putInt("timer2_hour", timer[1].hour);
            i.putInt("timer2_minute", timer[1].minute);
            i.putInt("timer3_hour", timer[2].hour);
            i.putInt("timer3_minute", timer[2].minute);

            // On
            if (timer[0].isOn) {
                i.putInt("timer1_on", 1);
            } else {
                i.putInt("timer1_on", 0);
            }
            if (timer[1].isOn) {
                i.putInt("timer2_on", 1);
            } else {
                i.putInt("timer2_on", 0);
            }
            if (timer[2].isOn) {
                i.putInt("timer3_on", 1);
            } else {
                i.putInt("timer3_on", 0);
            }
            return i;
        } catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "timersToIntent, exception: " + ex);
            return null;
        }
    }






    /**
     * Touching timer 1's row opens the picker panel for it. The list panel is hidden, numberTimer
     * becomes 0, and the picker time, the unlimited switch and the weekday buttons are loaded from
     * timer[0].
     */
    private void onClickTimer1(View v) {

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Acts on ACTION_DOWN, so the panel opens as soon as the finger lands.
                    // Returning false leaves the event to the view's own handling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {


                        rootView.findViewById(R.id.linear_timers_picker_fragment_timers).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.linear_timers_main_fragment_timers).setVisibility(View.GONE);
                        numberTimer = 0;

                        // Устанавливаем таймер в Picker
                        TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker1_fragment_timers);
                        timePicker.setHour(timer[numberTimer].hour);
                        timePicker.setMinute(timer[numberTimer].minute);

                        // Устанавливаем Switch в Picker
                        Switch unlimited = (Switch) rootView.findViewById(R.id.switch_setupWorkUnlimitedTimers_fragment_timers);
                        unlimited.setChecked(timer[numberTimer].unlimited);

                        // Для ToggleButton в Picker определяем ссылки и задаем их в соответствующие положения
                        toggleMonday = (ToggleButton) rootView.findViewById(R.id.timer_btn_monday_fragment_timers);
                        toggleTuesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_tuesday_fragment_timers);
                        toggleWednesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_wednesday_fragment_timers);
                        toggleThursday = (ToggleButton) rootView.findViewById(R.id.timer_btn_thursday_fragment_timers);
                        toggleFriday = (ToggleButton) rootView.findViewById(R.id.timer_btn_friday_fragment_timers);
                        toggleSaturday = (ToggleButton) rootView.findViewById(R.id.timer_btn_saturday_fragment_timers);
                        toggleSunday = (ToggleButton) rootView.findViewById(R.id.timer_btn_sunday_fragment_timers);


                        // A button is checked exactly when its bit is set. For example, mask 0x0A
                        // checks Tuesday and Thursday and clears the rest.
                        toggleMonday.setChecked((timer[numberTimer].days & 0x01) == 0x01 );
                        toggleTuesday.setChecked((timer[numberTimer].days & 0x02) == 0x02);
                        toggleWednesday.setChecked((timer[numberTimer].days & 0x04) == 0x04);
                        toggleThursday.setChecked((timer[numberTimer].days & 0x08) == 0x08);
                        toggleFriday.setChecked((timer[numberTimer].days & 0x10) == 0x10);
                        toggleSaturday.setChecked((timer[numberTimer].days & 0x20) == 0x20);
                        toggleSunday.setChecked((timer[numberTimer].days & 0x40) == 0x40);
                    }
                    return false;
                }
            });
    }
    /**
     * Same as onClickTimer1, but for timer index 1.
     */
    private void onClickTimer2(View v) {

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {


                        rootView.findViewById(R.id.linear_timers_picker_fragment_timers).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.linear_timers_main_fragment_timers).setVisibility(View.GONE);
                        numberTimer = 1;
                        // Устанавливаем таймер в Picker
                        TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker1_fragment_timers);
                        timePicker.setHour(timer[numberTimer].hour);
                        timePicker.setMinute(timer[numberTimer].minute);

                        // Устанавливаем Switch в Picker
                        Switch unlimited = (Switch) rootView.findViewById(R.id.switch_setupWorkUnlimitedTimers_fragment_timers);
                        unlimited.setChecked(timer[numberTimer].unlimited);

                        // Для ToggleButton в Picker определяем ссылки и задаем их в соответствующие положения
                        toggleMonday = (ToggleButton) rootView.findViewById(R.id.timer_btn_monday_fragment_timers);
                        toggleTuesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_tuesday_fragment_timers);
                        toggleWednesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_wednesday_fragment_timers);
                        toggleThursday = (ToggleButton) rootView.findViewById(R.id.timer_btn_thursday_fragment_timers);
                        toggleFriday = (ToggleButton) rootView.findViewById(R.id.timer_btn_friday_fragment_timers);
                        toggleSaturday = (ToggleButton) rootView.findViewById(R.id.timer_btn_saturday_fragment_timers);
                        toggleSunday = (ToggleButton) rootView.findViewById(R.id.timer_btn_sunday_fragment_timers);


                        toggleMonday.setChecked((timer[numberTimer].days & 0x01) == 0x01 );
                        toggleTuesday.setChecked((timer[numberTimer].days & 0x02) == 0x02);
                        toggleWednesday.setChecked((timer[numberTimer].days & 0x04) == 0x04);
                        toggleThursday.setChecked((timer[numberTimer].days & 0x08) == 0x08);
                        toggleFriday.setChecked((timer[numberTimer].days & 0x10) == 0x10);
                        toggleSaturday.setChecked((timer[numberTimer].days & 0x20) == 0x20);
                        toggleSunday.setChecked((timer[numberTimer].days & 0x40) == 0x40);
                    }
                    return false;
                }
            });

    }
    /**
     * Same as onClickTimer1, but for timer index 2.
     */
    private void onClickTimer3(View v) {

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {


                    rootView.findViewById(R.id.linear_timers_picker_fragment_timers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.linear_timers_main_fragment_timers).setVisibility(View.GONE);
                    numberTimer = 2;
                    // Устанавливаем таймер в Picker
                    TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker1_fragment_timers);
                    timePicker.setHour(timer[numberTimer].hour);
                    timePicker.setMinute(timer[numberTimer].minute);

                    // Устанавливаем Switch в Picker
                    Switch unlimited = (Switch)rootView.findViewById(R.id.switch_setupWorkUnlimitedTimers_fragment_timers);
                    unlimited.setChecked(timer[numberTimer].unlimited);

                    // Для ToggleButton в Picker определяем ссылки и задаем их в соответствующие положения
                    toggleMonday = (ToggleButton) rootView.findViewById(R.id.timer_btn_monday_fragment_timers);
                    toggleTuesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_tuesday_fragment_timers);
                    toggleWednesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_wednesday_fragment_timers);
                    toggleThursday = (ToggleButton) rootView.findViewById(R.id.timer_btn_thursday_fragment_timers);
                    toggleFriday = (ToggleButton) rootView.findViewById(R.id.timer_btn_friday_fragment_timers);
                    toggleSaturday = (ToggleButton) rootView.findViewById(R.id.timer_btn_saturday_fragment_timers);
                    toggleSunday = (ToggleButton) rootView.findViewById(R.id.timer_btn_sunday_fragment_timers);


                    toggleMonday.setChecked((timer[numberTimer].days & 0x01) == 0x01 );
                    toggleTuesday.setChecked((timer[numberTimer].days & 0x02) == 0x02);
                    toggleWednesday.setChecked((timer[numberTimer].days & 0x04) == 0x04);
                    toggleThursday.setChecked((timer[numberTimer].days & 0x08) == 0x08);
                    toggleFriday.setChecked((timer[numberTimer].days & 0x10) == 0x10);
                    toggleSaturday.setChecked((timer[numberTimer].days & 0x20) == 0x20);
                    toggleSunday.setChecked((timer[numberTimer].days & 0x40) == 0x40);
                }
                return false;
            }
        });

    }


    /**
     * Closes the picker without copying anything back, so the open timer keeps its previous
     * values. Resetting numberTimer to -1 makes a later save touch copy nothing.
     */
    private void onClickPickerCancel(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rootView.findViewById(R.id.linear_timers_picker_fragment_timers).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linear_timers_main_fragment_timers).setVisibility(View.VISIBLE);
                    numberTimer = -1;
                }
                return false;
            }
        });
    }
    /**
     * Closes the picker and, when a row opened it, rebuilds that timer from the panel. It then
     * repaints and schedules a send, whether or not anything was copied.
     */
    private void onClickPickerSave(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rootView.findViewById(R.id.linear_timers_picker_fragment_timers).setVisibility(View.GONE);
                    rootView.findViewById(R.id.linear_timers_main_fragment_timers).setVisibility(View.VISIBLE);
                    // numberTimer is -1 when no row opened the picker, for example after cancel.
                    // In that case nothing is copied, but the repaint and the delayed send still
                    // happen.
                    if (numberTimer >= 0) {
                        // days is cleared first, and each checked button then ORs in its bit, so
                        // unchecked days drop out. For example, Monday and Sunday checked give
                        // 0x41.
                        timer[numberTimer].days = 0;

                        toggleMonday = (ToggleButton) rootView.findViewById(R.id.timer_btn_monday_fragment_timers);
                        toggleTuesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_tuesday_fragment_timers);
                        toggleWednesday = (ToggleButton) rootView.findViewById(R.id.timer_btn_wednesday_fragment_timers);
                        toggleThursday = (ToggleButton) rootView.findViewById(R.id.timer_btn_thursday_fragment_timers);
                        toggleFriday = (ToggleButton) rootView.findViewById(R.id.timer_btn_friday_fragment_timers);
                        toggleSaturday = (ToggleButton) rootView.findViewById(R.id.timer_btn_saturday_fragment_timers);
                        toggleSunday = (ToggleButton) rootView.findViewById(R.id.timer_btn_sunday_fragment_timers);


                        if (toggleMonday.isChecked())
                            timer[numberTimer].days |= 0x01;
                        if (toggleTuesday.isChecked())
                            timer[numberTimer].days |= 0x02;
                        if (toggleWednesday.isChecked())
                            timer[numberTimer].days |= 0x04;
                        if (toggleThursday.isChecked())
                            timer[numberTimer].days |= 0x08;
                        if (toggleFriday.isChecked())
                            timer[numberTimer].days |= 0x10;
                        if (toggleSaturday.isChecked())
                            timer[numberTimer].days |= 0x20;
                        if (toggleSunday.isChecked())
                            timer[numberTimer].days |= 0x40;

                        // Читаем время из Picker
                        TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePicker1_fragment_timers);
                        timer[numberTimer].hour = timePicker.getHour();
                        timer[numberTimer].minute = timePicker.getMinute();

                        // Заполняем переменную Switch из Picker
                        Switch unlimited = (Switch) rootView.findViewById(R.id.switch_setupWorkUnlimitedTimers_fragment_timers);
                        // One unlimited switch serves all three timers, so saving any timer sets
                        // the flag on all of them. timersToIntent sends only timer 1's copy.
                        timer[0].unlimited = unlimited.isChecked();
                        timer[1].unlimited = unlimited.isChecked();
                        timer[2].unlimited = unlimited.isChecked();
                    }
                    // Reset before the repaint, so a second save touch without reopening a row
                    // copies nothing.
                    numberTimer = -1;
                    updateViewTimers();

                    onClickSave(rootView);

                }
                return false;
            }
        });
    }

    /**
     * In 12-hour mode, hours 12 to 23 get " pm" (13 to 23 have 12 subtracted); 0 is shown as 12
     * and hours up to 11 get " am". For example, 15:05 becomes hour 3 with " pm". R.string.timerTime
     * takes the hour and the minute as its two arguments.
     */
    private String timeToString(int hour, int minute) {
        if(Control.is12H) {
            if(hour >= 12) {
                return String.format(getString(R.string.timerTime), hour > 12 ? hour - 12 : hour, minute) + " pm";
            } else {
                return String.format(getString(R.string.timerTime), hour == 0 ? 12 : hour, minute) + " am";
            }
        } else {
            // In 24-hour mode the hour and minute go into the format unchanged, so 15:05 stays
            // hour 15.
            return String.format(getString(R.string.timerTime), hour, minute);
        }
    }


    /**
     * Shows the host's linear_devices view again if it exists, then removes this fragment with
     * slide animations and the close transition.
     */
    public void onClickCancel() {
        View l = getActivity().findViewById(R.id.linear_devices);
        if (l != null)
            l.setVisibility(View.VISIBLE);


            FragmentTransaction fragmentTransaction = (this).getFragmentManager().beginTransaction();
            // Custom animations apply only to operations added after them, so this call must come
            // before remove.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragmentTransaction.remove(this);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.commit();


    }


    /**
     * Hides the given fragment through the host's support fragment manager rather than removing
     * it, so it stays added and can be shown again. The fade animators are set before hide so that
     * they apply to it.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        fragmentTransaction.hide(fragment);
        Log.d("Shown","Hide");
        fragmentTransaction.commit();

    }

}
