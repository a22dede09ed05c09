/*
 * Edits one heater's settings and moves them between four forms: the screen's switches and fields,
 * an Intent of extras, SharedPreferences keys, and a fixed 20-byte old-protocol frame. On launch,
 * intentToSetup fills the screen from the starting Intent's extras, and onCreate fills the modem
 * card from a preferences file named by the id_device extra. The save paths read the screen back
 * with setupToIntent and return it as the activity result. The static helpers convert between the
 * other forms without an instance, and the two that write setup keys finish by copying units,
 * clock format and work mode into Control's static fields. Work mode is coded 1 to 4 in extras
 * (heater, panel, outside, power), as four one-hot switch keys in preferences, and 0 to 3 in the
 * frame and in Control.workBy; work time is in minutes, with 0xFFFF meaning unlimited.
 */
package com.calmemex.advers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SetupAirActivity extends AppCompatActivity {

    public static final String BROADCAST_ACTION = "com.calmemex.advers.SetupAirActivity";
    private static final String TAG = "SetupAirActivity";

    /**
     * Work-mode switches are kept as fields so that each one's listener in intentToSetup can
     * switch the other three off; onCreate assigns them before intentToSetup runs.
     */
    Switch switch_setupWorkByHeater;
    Switch switch_setupWorkByPanel;
    Switch switch_setupWorkByOutside;
    Switch switch_setupWorkByPower;

    /**
     * Expand and collapse buttons for the modem card; onClickShowModemSettings and
     * onClickHideModemSettings swap which one is visible.
     */
    ImageButton showModemSettings;
    ImageButton hideModemSettings;
    LinearLayout modem_settings_card;
    LinearLayout linear_modem_balance;
    LinearLayout linear_timezone;
    LinearLayout linear_balance_number;
    LinearLayout linear_trusted_number_1;
    LinearLayout linear_trusted_number_2;
    LinearLayout linear_trusted_number_3;
    LinearLayout linear_trusted_number_4;
    LinearLayout linear_trusted_number_5;

    /**
     * Set by intentToSetup from the type_device, version_heater and version_panel extras and
     * forwarded unchanged by onClickCheckUpdate; if intentToSetup throws before reaching them,
     * typeDevice stays 0 and the version strings stay null.
     */
    int typeDevice;
    String versionPanel;
    String versionHeater;

    /**
     * Each flag turns true on the first text change of its field after the watcher is attached;
     * onCreate calls setText before addTextChangedListener, so loading the stored value does not
     * set it, and nothing in this class resets it.
     */
    boolean isEditableTimezone;
    boolean isEditablePhoneBalance;
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;

    /**
     * Static, so it can be read without an instance; set true in onStart and false in onStop, and
     * false before the first start.
     */
    public static boolean isAction = false;

    @SuppressLint({"DefaultLocale", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Скрываем ActionBar
        Objects.requireNonNull(getSupportActionBar()).hide();

        // Status and navigation bar colours only take effect while the window draws the system bar
        // backgrounds, so this flag must come before the two colour calls.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));

        // Hides the navigation bar; setTheme overwrites the whole flag set when it runs, because
        // setSystemUiVisibility replaces rather than adds flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow();
        setContentView(R.layout.activity_setup_air);

        // Fixed portrait orientation; the modem card heights set later are fractions of the
        // display height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These four must be assigned before intentToSetup runs: it sets their checked state and
        // registers listeners that reach the sibling switches through these fields.
        switch_setupWorkByHeater = (Switch)findViewById(R.id.switch_setupWorkByHeater);
        switch_setupWorkByPanel = (Switch)findViewById(R.id.switch_setupWorkByPanel);
        switch_setupWorkByOutside = (Switch)findViewById(R.id.switch_setupWorkByOutside);
        switch_setupWorkByPower = (Switch)findViewById(R.id.switch_setupWorkByPower);
        // Reads the starting Intent's extras into the screen; any exception inside is only logged,
        // and the views not yet reached keep their layout defaults.
        intentToSetup(getIntent());

        // The modem card lives in the heater's own file, named after its id (MainActivity writes it there).
        SharedPreferences sharedPreferences = getSharedPreferences(getIntent().getStringExtra("id_device"), Context.MODE_PRIVATE);
        showModemSettings = findViewById(R.id.show_modem_settings);
        hideModemSettings = findViewById(R.id.hide_modem_settings);
        // Click handlers are wired in code here; both ignore the clicked view and look up the
        // card's views themselves.
        showModemSettings.setOnClickListener(this::onClickShowModemSettings);
        hideModemSettings.setOnClickListener(this::onClickHideModemSettings);
        modem_settings_card = findViewById(R.id.modem_settings_card);
        linear_modem_balance = findViewById(R.id.linear_modem_balance);
        linear_timezone = findViewById(R.id.linear_timezone);
        linear_balance_number = findViewById(R.id.linear_balance_number);
        linear_trusted_number_1 = findViewById(R.id.linear_trusted_number_1);
        linear_trusted_number_2 = findViewById(R.id.linear_trusted_number_2);
        linear_trusted_number_3 = findViewById(R.id.linear_trusted_number_3);
        linear_trusted_number_4 = findViewById(R.id.linear_trusted_number_4);
        linear_trusted_number_5 = findViewById(R.id.linear_trusted_number_5);

        // A missing key gives an empty field. setText runs before the watcher is attached, so the
        // prefill does not mark the field as edited; each phone field below uses the same order.
        String timezone = sharedPreferences.getString("timezone", "");
        EditText timezoneText = findViewById(R.id.text_timezone);
        timezoneText.setText(timezone);
        timezoneText.addTextChangedListener(new TextChangedListener<EditText>(timezoneText) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditableTimezone = true;
            }
        });

        String phoneBalance = sharedPreferences.getString("text_phone_balance", "");
        EditText phoneBalanceText = findViewById(R.id.text_phone_balance);
        phoneBalanceText.setText(phoneBalance);
        phoneBalanceText.addTextChangedListener(new TextChangedListener<EditText>(phoneBalanceText) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhoneBalance = true;
            }
        });

        String phone1 = sharedPreferences.getString("text_phone_1", "");
        EditText phone1Text = findViewById(R.id.text_phone_1);
        phone1Text.setText(phone1);
        phone1Text.addTextChangedListener(new TextChangedListener<EditText>(phone1Text) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhone1 = true;
            }
        });

        String phone2 = sharedPreferences.getString("text_phone_2", "");
        EditText phone2Text = findViewById(R.id.text_phone_2);
        phone2Text.setText(phone2);
        phone2Text.addTextChangedListener(new TextChangedListener<EditText>(phone2Text) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhone2 = true;
            }
        });

        String phone3 = sharedPreferences.getString("text_phone_3", "");
        EditText phone3Text = findViewById(R.id.text_phone_3);
        phone3Text.setText(phone3);
        phone3Text.addTextChangedListener(new TextChangedListener<EditText>(phone3Text) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhone3 = true;
            }
        });

        String phone4 = sharedPreferences.getString("text_phone_4", "");
        EditText phone4Text = findViewById(R.id.text_phone_4);
        phone4Text.setText(phone4);
        phone4Text.addTextChangedListener(new TextChangedListener<EditText>(phone4Text) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhone4 = true;
            }
        });

        String phone5 = sharedPreferences.getString("text_phone_5", "");
        EditText phone5Text = findViewById(R.id.text_phone_5);
        phone5Text.setText(phone5);
        phone5Text.addTextChangedListener(new TextChangedListener<EditText>(phone5Text) {
            @Override
            public void onTextChanged(final EditText target, final Editable s) {
                isEditablePhone5 = true;
            }
        });

        // Display only: no watcher is attached, so the stored balance is shown but not tracked for
        // edits.
        String profileBalance = sharedPreferences.getString("profileBalance", "");
        TextView profileBalanceText = findViewById(R.id.profileBalance);
        profileBalanceText.setText(profileBalance);

        // Keep the focused field visible by scrolling the form down for about a second
        EditText editSetupDeviceName = findViewById(R.id.edit_setupDeviceName);
        // Each field is null-checked, so a layout without it simply gets no focus behaviour.
        if (editSetupDeviceName != null) {
            editSetupDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        final ScrollView sv = (ScrollView) findViewById(R.id.setup_scrollView);
                        // The counter starts at 10 and the task cancels the Timer once it reaches
                        // 0, so the scroll is posted 11 times: first at 100 ms, then every 100 ms
                        // until about 1100 ms after focus.
                        final int[] count = {10};
                        // Each focus gain creates a new Timer with its own thread; one still
                        // counting when focus returns keeps running alongside the new one until
                        // its own count runs out.
                        final Timer T = new Timer();
                        T.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                // TimerTask.run executes on the Timer's background thread, so the
                                // scroll is posted to the view's UI thread; ScrollView clamps a
                                // target beyond its range to its maximum offset, which takes the
                                // form to the bottom.
                                sv.post(() -> sv.scrollTo(0, 10000));
                                if (count[0] > 0) {
                                    --count[0];
                                } else {
                                    T.cancel();
                                }
                            }
                        }, 100, 100);
                    }
                }
            });
        }

        EditText textSetupInfoHeaterId = findViewById(R.id.text_setupInfoHeaterId);
        if (textSetupInfoHeaterId != null) {
            textSetupInfoHeaterId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        // Same timed scroll as for the device-name field: 11 scroll posts over
                        // about 1.1 seconds.
                        final ScrollView sv = (ScrollView) findViewById(R.id.setup_scrollView);
                        final int[] count = {10};
                        final Timer T = new Timer();
                        T.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                sv.post(() -> sv.scrollTo(0, 10000));
                                if (count[0] > 0) {
                                    --count[0];
                                } else {
                                    T.cancel();
                                }
                            }
                        }, 100, 100);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Paired with onStop, so isAction is true only while this activity is started.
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

    /**
     * Adapts TextWatcher to a single callback that also receives the watched view; the other two
     * TextWatcher methods stay empty. Because it is an inner class, each instance holds a
     * reference to the activity.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called once per edit, after the Editable has changed, so the callback sees the final
            // text.
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }

    /**
     * Returns the screen's values as an OK result. If setupToIntent failed it returns null and no
     * result is set, so the caller receives the default RESULT_CANCELED. The keyboard is hidden
     * through the clicked view's window token before the activity closes.
     */
    public void onClickSave(View view) {

        Intent intent = setupToIntent();
        if (intent != null) {

            setResult(RESULT_OK, intent);
        }
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        finish();
    }

    /**
     * Closes without setResult, so the caller receives RESULT_CANCELED and no data.
     */
    public void onClickCancel(View view) {

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        finish();
    }

    /**
     * Back saves like onClickSave instead of cancelling, but does not hide the keyboard; super is
     * not called, so the framework's own back handling does not run.
     */
    @Override
    public void onBackPressed() {

        Intent intent = setupToIntent();
        if (intent != null) {

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Same as onClickSave plus a view_timers flag in the result extras; the flag is added only
     * when setupToIntent succeeded.
     */
    public void onClickTimerAndSave(View view) {

        Intent intent = setupToIntent();
        if (intent != null) {

            intent.putExtra("view_timers", true);
            setResult(RESULT_OK, intent);
        }
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        finish();
    }

    /**
     * Packs the setup keys into a 20-byte frame. Byte 0 is 1; bytes 1, 2 and 13 to 19 are 0; byte
     * 3 is the work mode; bytes 4 to 6 are days, hours and minutes; byte 7 is unlimited; byte 8 is
     * the temperature setpoint; byte 9 is the power setpoint; byte 10 is standby ventilation; byte
     * 11 is Celsius; byte 12 is the 12-hour flag. Returns null only if a read throws, for example
     * ClassCastException when a key holds a non-int value.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences sharedPreferences) {

        try {
            byte[] setup;
            setup = new byte[20];

            setup[0] = (byte) 1;
            setup[1] = (byte) 0;
            setup[2] = (byte) 0;

            // The first key equal to 1 wins in the order heater, panel, outside, power, so mode
            // codes 0 to 3 follow that order; when no key is set the code is 0, the same as
            // heater.
            if (sharedPreferences.getInt("switch_setupWorkByHeater", 0) == 1) {

                setup[3] = (byte) 0;    // Работать по нагревателю
            } else if (sharedPreferences.getInt("switch_setupWorkByPanel", 0) == 1) {

                setup[3] = (byte) 1;    // Работать по панели
            } else if (sharedPreferences.getInt("switch_setupWorkByOutside", 0) == 1) {

                setup[3] = (byte) 2;    // Работать по внешнему
            } else if (sharedPreferences.getInt("switch_setupWorkByPower", 0) == 1) {

                setup[3] = (byte) 3;    // Работать по мощности
            } else {

                setup[3] = (byte) 0;    // Работать по нагревателю
            }

            // The (byte) casts keep the low 8 bits, so a stored 300 becomes 44 and 200 becomes -56
            // as a signed byte; values 0 to 127 pass unchanged.
            setup[4] = (byte) sharedPreferences.getInt("seek_setupWorkTimeDays", 0);
            setup[5] = (byte) sharedPreferences.getInt("seek_setupWorkTimeHours", 0);
            setup[6] = (byte) sharedPreferences.getInt("seek_setupWorkTimeMinutes", 0);
            if (sharedPreferences.getInt("switch_setupWorkUnlimited", 0) == 1) {

                setup[7] = (byte) 1;    // бесконечное время
            } else {

                setup[7] = (byte) 0;    // конечное время
            }

            // The defaults of 22 and 7 apply only when the key is absent.
            setup[8] = (byte) sharedPreferences.getInt("seek_setupTempSetpoint", 22);
            setup[9] = (byte) sharedPreferences.getInt("seek_setupPowerSetpoint", 7);

            // Only a stored 1 counts as on; intentToPreferences stores vent_in_standby as given,
            // so a 2 coming from setupToIntent ends up as 0 here.
            if (sharedPreferences.getInt("switch_setupVentilationOnStandby", 0) == 1) {

                setup[10] = (byte) 1;    // вкл. в режиме готов.
            } else {

                setup[10] = (byte) 0;    // выкл. в режиме готов.
            }

            // Celsius counts as on when the key is absent, unlike the other switches.
            if (sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1) {

                setup[11] = (byte) 1;    // Цельсий
            } else {

                setup[11] = (byte) 0;    // Фаренгейт
            }

            if (sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1) {

                setup[12] = (byte) 1;    // 12 часовой формат
            } else {

                setup[12] = (byte) 0;    // 24 часовой формат
            }

            setup[13] = (byte) 0;
            setup[14] = (byte) 0;
            setup[15] = (byte) 0;
            setup[16] = (byte) 0;
            setup[17] = (byte) 0;
            setup[18] = (byte) 0;
            setup[19] = (byte) 0;

            return setup;
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
        }

        return null;
    }

    /**
     * Reverse of preferencesToOldProtocolSetup for a received frame held as ints. The array must
     * hold at least 13 entries; a shorter one throws ArrayIndexOutOfBoundsException before apply,
     * and nothing is written.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences sharedPreferences, int[] setup) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Codes 0 to 3 set exactly one mode key to 1; any other code writes all four as 0, and
        // setControlData then leaves Control.workBy as it was.
        editor.putInt("switch_setupWorkByHeater", setup[3] == 0 ? 1 : 0);
        editor.putInt("switch_setupWorkByPanel", setup[3] == 1 ? 1 : 0);
        editor.putInt("switch_setupWorkByOutside", setup[3] == 2 ? 1 : 0);
        editor.putInt("switch_setupWorkByPower", setup[3] == 3 ? 1 : 0);

        // Days, hours, minutes and setpoints are copied as is, while the three flags keep only bit
        // 0: a byte of 3 stores 1 and a byte of 2 stores 0.
        editor.putInt("seek_setupWorkTimeDays", setup[4]);
        editor.putInt("seek_setupWorkTimeHours", setup[5]);
        editor.putInt("seek_setupWorkTimeMinutes", setup[6]);
        editor.putInt("switch_setupWorkUnlimited", setup[7] & 0x01);

        editor.putInt("seek_setupTempSetpoint", setup[8]);
        editor.putInt("seek_setupPowerSetpoint", setup[9]);

        editor.putInt("switch_setupVentilationOnStandby", setup[10] & 0x01);
        editor.putInt("switch_setupSystem12Hour", setup[12] & 0x01);

        // apply updates the in-memory values at once and writes to disk in the background, so
        // setControlData on the next line already reads the new keys.
        editor.apply();

        setControlData(sharedPreferences);
    }

    /**
     * Entries 1 to 4 and 5 to 8 become dotted heater and panel version strings, so 1, 2, 0, 5
     * gives 1.2.0.5. Entries 9 and 10 form a 16-bit high/low total, so 1 and 44 give 256 + 44 =
     * 300. Entry 0 is not read, and the array needs at least 11 entries.
     */
    public static void oldProtocolVersionToPreferences(SharedPreferences sharedPreferences, int[] version) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("text_setupInfoHeaterSv", "" + version[1] + "." + version[2] + "." + version[3] + "." + version[4]);
        editor.putString("text_setupInfoPanelSv", "" + version[5] + "." + version[6] + "." + version[7] + "." + version[8]);
        // Stored with putInt despite the text_ prefix, so readers must use getInt for this key.
        editor.putInt("text_setupInfoTotalHours", (version[9] << 8) + version[10]);

        editor.apply();
    }

    /**
     * Reads the screen back into result extras: work_time in minutes or 0xFFFF, air_mode 1 to 4,
     * vent_in_standby (1 on, 2 off, -1), celsius 1 or 0, hour12 (1, 0, -1), plus name_device and
     * id_device. A -1 marks a switch missing from the layout, which intentToPreferences treats as
     * absent. Returns null only if something throws.
     */
    public Intent setupToIntent() {

        try {
            Intent intent = new Intent();

            // Celsius is assumed when the switch is missing from the layout.
            boolean isCelsius = true;
            Switch switch_setupSystemCelsius = (Switch) findViewById(R.id.switch_setupSystemCelsius);
            if (switch_setupSystemCelsius != null) {

                isCelsius = switch_setupSystemCelsius.isChecked();
            }

            //switch_setupWorkUnlimited
            Switch switch_setupWorkUnlimited = (Switch) findViewById(R.id.switch_setupWorkUnlimited);
            // Without this switch no work_time extra is added at all; with the switch present but
            // no picker, work_time is sent as -1.
            if (switch_setupWorkUnlimited != null) {

                int work_time = -1;
                if (switch_setupWorkUnlimited.isChecked()) {

                    work_time = 0xFFFF;
                } else {

                    TimePicker picker_setupWorkTime = (TimePicker) findViewById(R.id.picker_setupWorkTime);
                    if (picker_setupWorkTime != null) {

                        picker_setupWorkTime.setIs24HourView(true);
                        // getHour is 0 to 23, so 2:30 gives 2 * 60 + 30 = 150 minutes, and the
                        // largest value is 23:59 = 1439.
                        work_time = picker_setupWorkTime.getHour() * 60 + picker_setupWorkTime.getMinute();
                    }
                }
                intent.putExtra("work_time", work_time);
            }

            //switch_setupWorkByHeater
            int air_mode = 4;
            // Starts at 4 (power), and each checked switch overwrites it in the order heater,
            // panel, outside, power; if several were checked the last one wins, and if none was
            // checked the result is 4.
            Switch switch_setupWorkByHeater = (Switch) findViewById(R.id.switch_setupWorkByHeater);
            if (switch_setupWorkByHeater != null) {

                if (switch_setupWorkByHeater.isChecked()) {

                    air_mode = 1;
                }
            }
            Switch switch_setupWorkByPanel = (Switch) findViewById(R.id.switch_setupWorkByPanel);
            if (switch_setupWorkByPanel != null) {

                if (switch_setupWorkByPanel.isChecked()) {

                    air_mode = 2;
                }
            }
            Switch switch_setupWorkByOutside = (Switch) findViewById(R.id.switch_setupWorkByOutside);
            if (switch_setupWorkByOutside != null) {

                if (switch_setupWorkByOutside.isChecked()) {

                    air_mode = 3;
                }
            }
            Switch switch_setupWorkByPower = (Switch) findViewById(R.id.switch_setupWorkByPower);
            if (switch_setupWorkByPower != null) {

                if (switch_setupWorkByPower.isChecked()) {

                    air_mode = 4;
                }
            }
            intent.putExtra("air_mode", air_mode);

            final int vent_in_standby;
            Switch switch_setupVentilationOnStandby = (Switch) findViewById(R.id.switch_setupVentilationOnStandby);
            if (switch_setupVentilationOnStandby != null) {

                // Off is sent as 2 rather than 0; intentToSetup checks the switch only for 1, so a
                // 2 restores it as off.
                vent_in_standby = switch_setupVentilationOnStandby.isChecked() ? 1 : 2;
            } else {

                vent_in_standby = -1;
            }
            intent.putExtra("vent_in_standby", vent_in_standby);

            if (isCelsius) {

                intent.putExtra("celsius", 1);
            } else {

                intent.putExtra("celsius", 0);
            }

            final int hour12;
            Switch switch_setupSystem12Hour = (Switch) findViewById(R.id.switch_setupSystem12Hour);
            if (switch_setupSystem12Hour != null) {

                hour12 = switch_setupSystem12Hour.isChecked() ? 1 : 0;
            } else {

                hour12 = -1;
            }
            intent.putExtra("hour12", hour12);

            EditText editSetupDeviceName = findViewById(R.id.edit_setupDeviceName);
            // A missing name field yields an empty name rather than null.
            intent.putExtra("name_device", editSetupDeviceName != null ? editSetupDeviceName.getText().toString() : "");

            String idHeater = "";
            EditText textSetupInfoHeaterId = findViewById(R.id.text_setupInfoHeaterId);
            if (textSetupInfoHeaterId != null) {

                idHeater = textSetupInfoHeaterId.getText().toString();
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            // The id is whatever text is in the id field, so an edited id is what the caller
            // receives.
            intent.putExtra("id_device", idHeater);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "setupToIntent, exception: " + e);
        }

        return null;
    }

    /**
     * Fills the screen from the starting Intent's extras and installs the switch listeners;
     * onCreate runs it once. A null extras bundle throws on the first getInt and is only logged,
     * which leaves every view at its layout default and typeDevice at 0.
     */
    @SuppressLint("DefaultLocale")
    public void intentToSetup(Intent intent) {

        try {
            Bundle param = intent.getExtras();

            boolean isCelsius = true;
            // Only an explicit 0 selects Fahrenheit; a missing key (-1) or 1 keeps Celsius.
            int celsius = param.getInt("celsius",-1);
            if (celsius == 0) {
                isCelsius = false;
            }
            // A missing work_time gives 120 minutes, shown as 2:00.
            int work_time = param.getInt("work_time", 120);

            int air_mode = 0;

            //switch_setupWorkUnlimited
            Switch switch_setupWorkUnlimited = (Switch) findViewById(R.id.switch_setupWorkUnlimited);
            if (switch_setupWorkUnlimited != null) {

                // 0xFFFF (65535) is the unlimited marker shared with setupToIntent and
                // intentToPreferences.
                switch_setupWorkUnlimited.setChecked(work_time == 0xFFFF);
                // Any toggle reruns viewWorkTime, which only puts the picker back into 24-hour
                // display.
                switch_setupWorkUnlimited.setOnCheckedChangeListener((buttonView, isChecked) -> viewWorkTime());
            }

            //picker_setupWorkTime
            TimePicker picker_setupWorkTime = (TimePicker) findViewById(R.id.picker_setupWorkTime);
            if (picker_setupWorkTime != null) {

                picker_setupWorkTime.setIs24HourView(true);
                if (work_time != 0xFFFF) {

                    // Minutes are split into hours and minutes, so 150 shows as 2:30. When work
                    // time is unlimited the picker still shows 2:00, which is the value used if
                    // the user later turns unlimited off.
                    picker_setupWorkTime.setHour(work_time / 60);
                    picker_setupWorkTime.setMinute(work_time % 60);
                } else {

                    picker_setupWorkTime.setHour(2);
                    picker_setupWorkTime.setMinute(0);
                }
                // Work time is never allowed below 10 minutes
                picker_setupWorkTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        int time = hourOfDay * 60 + minute;
                        if (time < 10) {
                            view.setMinute(10);
                        }
                    }
                });
            }

            // Work-by switches behave as a radio group
            air_mode = param.getInt("air_mode", 4);
            if (switch_setupWorkByHeater != null) {

                switch_setupWorkByHeater.setChecked(air_mode == 1);
                switch_setupWorkByHeater.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // isPressed is true only for the switch the user touched. The siblings'
                    // listeners still fire on the setChecked calls below but do nothing, and
                    // turning the touched switch off is undone, so a pressed switch cannot be left
                    // off.
                    if (buttonView.isPressed()) {

                        if (isChecked) {

                            switch_setupWorkByPanel.setChecked(false);
                            switch_setupWorkByOutside.setChecked(false);
                            switch_setupWorkByPower.setChecked(false);
                        } else {

                            switch_setupWorkByHeater.setChecked(true);
                        }
                    }
                });
            }
            if (switch_setupWorkByPanel != null) {

                switch_setupWorkByPanel.setChecked(air_mode == 2);
                switch_setupWorkByPanel.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {

                        if (isChecked) {

                            switch_setupWorkByHeater.setChecked(false);
                            switch_setupWorkByOutside.setChecked(false);
                            switch_setupWorkByPower.setChecked(false);
                        } else {

                            switch_setupWorkByPanel.setChecked(true);
                        }
                    }
                });
            }
            if (switch_setupWorkByOutside != null) {

                switch_setupWorkByOutside.setChecked(air_mode == 3);
                switch_setupWorkByOutside.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {

                        if (isChecked) {

                            switch_setupWorkByPanel.setChecked(false);
                            switch_setupWorkByHeater.setChecked(false);
                            switch_setupWorkByPower.setChecked(false);
                        } else {

                            switch_setupWorkByOutside.setChecked(true);
                        }
                    }
                });
            }
            if (switch_setupWorkByPower != null) {

                switch_setupWorkByPower.setChecked(air_mode == 4);
                switch_setupWorkByPower.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {

                        if (isChecked) {

                            switch_setupWorkByPanel.setChecked(false);
                            switch_setupWorkByOutside.setChecked(false);
                            switch_setupWorkByHeater.setChecked(false);
                        } else {

                            switch_setupWorkByPower.setChecked(true);
                        }
                    }
                });
            }

            // A value of -1 or a missing key leaves the switch in its layout state; 1 checks it,
            // and any other value, such as 2 from setupToIntent, unchecks it.
            int vent_in_standby = param.getInt("vent_in_standby", -1);
            if (vent_in_standby != -1) {

                Switch switch_setupVentilationOnStandby = (Switch) findViewById(R.id.switch_setupVentilationOnStandby);
                if (switch_setupVentilationOnStandby != null) {

                    switch_setupVentilationOnStandby.setChecked(vent_in_standby == 1);
                }
            }

            // The Celsius and Fahrenheit switches mirror each other; again only a user press
            // propagates, so the setChecked on the partner does not echo back.
            Switch switch_setupSystemCelsius = (Switch) findViewById(R.id.switch_setupSystemCelsius);
            Switch switch_setupSystemFahrenheit = (Switch) findViewById(R.id.switch_setupSystemFahrenheit);
            if (switch_setupSystemCelsius != null) {

                switch_setupSystemCelsius.setChecked(isCelsius);
                switch_setupSystemCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (buttonView.isPressed() && switch_setupSystemFahrenheit != null) {

                        switch_setupSystemFahrenheit.setChecked(!isChecked);
                    }
                });
            }
            if (switch_setupSystemFahrenheit != null) {

                switch_setupSystemFahrenheit.setChecked(!isCelsius);
                switch_setupSystemFahrenheit.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (buttonView.isPressed() && switch_setupSystemCelsius != null) {

                        switch_setupSystemCelsius.setChecked(!isChecked);
                    }
                });
            }

            // A missing hour12 means 24-hour. The 12-hour switch gets no listener; setupToIntent
            // reads its state at save time.
            int hour12 = param.getInt("hour12", 0);
            Switch switch_setupSystem12Hour = (Switch) findViewById(R.id.switch_setupSystem12Hour);
            if (switch_setupSystem12Hour != null) {

                switch_setupSystem12Hour.setChecked(hour12 == 1);
            }

            // A missing name falls back to a fixed default, while a missing id falls back to an
            // empty string.
            String name = param.getString("name_device", "Planar");
            EditText editSetupDeviceName = findViewById(R.id.edit_setupDeviceName);
            if (editSetupDeviceName != null) {

                editSetupDeviceName.setText(name);
            }

            EditText textSetupInfoHeaterId = findViewById(R.id.text_setupInfoHeaterId);
            String idHeater = param.getString("id_device", "");
            if (textSetupInfoHeaterId != null) {

                textSetupInfoHeaterId.setText(idHeater);
            }

            TextView text_setupInfoHeaterSv = (TextView) findViewById(R.id.text_setupInfoHeaterSv);
            // Kept in fields as well as shown, because onClickCheckUpdate forwards them; the modem
            // version is only shown.
            versionHeater = param.getString("version_heater", "-.-.-.-");
            if (text_setupInfoHeaterSv != null) {

                text_setupInfoHeaterSv.setText(versionHeater);
            }

            TextView text_setupInfoPanelSv = (TextView) findViewById(R.id.text_setupInfoPanelSv);
            versionPanel = param.getString("version_panel", "-.-.-.-");
            if (text_setupInfoPanelSv != null) {

                text_setupInfoPanelSv.setText(versionPanel);
            }

            TextView text_setupInfoModemSv = (TextView) findViewById(R.id.text_setupInfoModemSv);
            String versionModem = param.getString("version_modem", "-.-.-.-");
            if (text_setupInfoModemSv != null) {

                text_setupInfoModemSv.setText(versionModem);
            }

            // Called after all values are set, so the picker ends in 24-hour display.
            viewWorkTime();

            // Read after every view is filled, so an exception earlier in this method leaves it 0.
            typeDevice = param.getInt("type_device",0);

        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "intentToSetup, exception: " + e);
        }
    }

    /**
     * Builds, from stored keys, the extras that intentToSetup reads: work time, mode, standby
     * ventilation, units, clock format and the three version strings. Name and id are not
     * included, and null is returned only if a read throws.
     */
    public static Intent preferencesToIntent(SharedPreferences sharedPreferences) {

        try {
            Intent intent = new Intent();

            // Only the hours and minutes keys feed work_time, so 2 h and 30 min give 150; a stored
            // unlimited flag of 1 sends 0xFFFF instead.
            if (sharedPreferences.getInt("switch_setupWorkUnlimited", 0) != 1) {

                int time = 0;
                time += sharedPreferences.getInt("seek_setupWorkTimeHours", 0) * 60;
                time += sharedPreferences.getInt("seek_setupWorkTimeMinutes", 0);

                intent.putExtra("work_time", time);

                Log.i(TAG, "intent.putExtra work_time: "+time);
            } else {

                intent.putExtra("work_time", 0xFFFF);
            }

            // Same priority order as preferencesToOldProtocolSetup, but coded 1 to 4; with no key
            // set the mode is 4 (power), whereas the frame encodes heater.
            int air_mode = 4;
            if (sharedPreferences.getInt("switch_setupWorkByHeater", 0) == 1) {

                air_mode = 1;
            } else if (sharedPreferences.getInt("switch_setupWorkByPanel", 0) == 1) {

                air_mode = 2;
            } else if (sharedPreferences.getInt("switch_setupWorkByOutside", 0) == 1) {

                air_mode = 3;
            } else if (sharedPreferences.getInt("switch_setupWorkByPower", 0) == 1) {

                air_mode = 4;
            } else {

                air_mode = 4;
            }
            intent.putExtra("air_mode", air_mode);

            // Passed through as stored, default 0; intentToSetup shows any value other than 1 as
            // off, and a stored -1 would leave the switch untouched.
            intent.putExtra("vent_in_standby", sharedPreferences.getInt("switch_setupVentilationOnStandby", 0));

            if (sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1) {

                intent.putExtra("celsius", 1);
            } else {

                intent.putExtra("celsius", 0);
            }

            int hour12 = 0;
            // A missing key counts as 24-hour (0), as in setControlData and the old-protocol frame.
            if (sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1) {

                hour12 = 1;
            }
            intent.putExtra("hour12", hour12);

            // The placeholders match intentToSetup's, so a version never received shows as -.-.-.-
            // on screen.
            intent.putExtra("version_heater", sharedPreferences.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            intent.putExtra("version_panel", sharedPreferences.getString("text_setupInfoPanelSv", "-.-.-.-"));
            intent.putExtra("version_modem", sharedPreferences.getString("text_setupInfoModemSv", "-.-.-.-"));

            return intent;
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "preferencesToIntent, exception: " + e);
        }

        return null;
    }

    /**
     * Stores whichever setup extras are present, treating -1 or an empty string as absent, then
     * refreshes Control. Returns true only if at least one setup value was present; id_device is
     * stored but does not count toward the result. A null bundle throws on param.toString, is
     * logged, and returns false without writing.
     */
    public static boolean intentToPreferences(SharedPreferences sharedPreferences, Bundle param) {

        try {
            boolean isExists = false;

            SharedPreferences.Editor editor = sharedPreferences.edit();

                Log.i(TAG, "arguments:" + param.toString());

                int work_time = param.getInt("work_time", -1);
                if (work_time != -1) {

                    // 0xFFFF sets only the unlimited flag and keeps the stored hours and minutes.
                    // Any other value clears days and splits the minutes, so 95 stores 1 hour and
                    // 35 minutes.
                    if (work_time == 0xFFFF) {

                        editor.putInt("switch_setupWorkUnlimited", 1);
                    } else {

                        editor.putInt("switch_setupWorkUnlimited", 0);

                        editor.putInt("seek_setupWorkTimeDays", 0);
                        editor.putInt("seek_setupWorkTimeHours", work_time / 60);
                        editor.putInt("seek_setupWorkTimeMinutes", work_time % 60);
                    }

                    isExists = true;
                }

                int air_mode = param.getInt("air_mode", -1);
                // Codes 1 to 4 write all four mode keys so that exactly one is 1; any other code
                // leaves all four as they were.
                if (air_mode == 1) {

                    editor.putInt("switch_setupWorkByHeater", 1);
                    editor.putInt("switch_setupWorkByPanel", 0);
                    editor.putInt("switch_setupWorkByOutside", 0);
                    editor.putInt("switch_setupWorkByPower", 0);

                    isExists = true;
                } else if (air_mode == 2) {

                    editor.putInt("switch_setupWorkByHeater", 0);
                    editor.putInt("switch_setupWorkByPanel", 1);
                    editor.putInt("switch_setupWorkByOutside", 0);
                    editor.putInt("switch_setupWorkByPower", 0);

                    isExists = true;
                } else if (air_mode == 3) {

                    editor.putInt("switch_setupWorkByHeater", 0);
                    editor.putInt("switch_setupWorkByPanel", 0);
                    editor.putInt("switch_setupWorkByOutside", 1);
                    editor.putInt("switch_setupWorkByPower", 0);

                    isExists = true;
                } else if (air_mode == 4) {

                    editor.putInt("switch_setupWorkByHeater", 0);
                    editor.putInt("switch_setupWorkByPanel", 0);
                    editor.putInt("switch_setupWorkByOutside", 0);
                    editor.putInt("switch_setupWorkByPower", 1);

                    isExists = true;
                }

                // air_power, air_setpoint and air_ventilation go to seek_setupAir keys, separate
                // from the seek_setupPowerSetpoint and seek_setupTempSetpoint keys that the frame
                // reads.
                int air_power = param.getInt("air_power", -1);
                if (air_power != -1) {

                    editor.putInt("seek_setupAirPower", air_power);
                    isExists = true;
                }

                int air_setpoint = param.getInt("air_setpoint", -1);
                if (air_setpoint != -1) {

                    editor.putInt("seek_setupAirSetpoint", air_setpoint);
                    isExists = true;
                }

                int air_ventilation = param.getInt("air_ventilation", -1);
                if (air_ventilation != -1) {

                    editor.putInt("seek_setupAirVentilation", air_ventilation);
                    isExists = true;
                }

                int vent_in_standby = param.getInt("vent_in_standby", -1);
                if (vent_in_standby != -1) {

                    // Stored without masking, so a 2 stays 2; celsius and hour12 below keep only
                    // bit 0.
                    editor.putInt("switch_setupVentilationOnStandby", vent_in_standby);
                    isExists = true;
                }

                int celsius = param.getInt("celsius", -1);
                if (celsius != -1) {

                    editor.putInt("switch_setupSystemCelsius", celsius & 0x01);
                    isExists = true;
                }

                int hour12 = param.getInt("hour12", -1);
                if (hour12 != -1) {

                    editor.putInt("switch_setupSystem12Hour", hour12 & 0x01);
                    isExists = true;
                }

                // An empty string, including a missing key, leaves the stored version untouched.
                String version_heater = param.getString("version_heater", "");
                if (version_heater.length() > 0) {

                    editor.putString("text_setupInfoHeaterSv", version_heater);
                    isExists = true;
                }

                String version_panel = param.getString("version_panel", "");
                if (version_panel.length() > 0) {

                    editor.putString("text_setupInfoPanelSv", version_panel);
                    isExists = true;
                }

                String version_modem = param.getString("version_modem", "");
                if (version_modem.length() > 0) {

                    editor.putString("text_setupInfoModemSv", version_modem);
                    isExists = true;
                }

            String idHeater = param.getString("id_device", "");
            if (idHeater.length() > 0) {

                editor.putString("text_setupInfoHeaterId", idHeater);
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            // apply comes before setControlData so Control sees the values just put.
            editor.apply();

            setControlData(sharedPreferences);

            return isExists;
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "intentToPreferences, exception: " + e);
        }

        return false;
    }

    /**
     * Only switches the picker to 24-hour display and leaves its time unchanged, so calling it
     * repeatedly has no further effect.
     */
    public void viewWorkTime() {

        TimePicker picker_setupWorkTime = (TimePicker) findViewById(R.id.picker_setupWorkTime);
        if (picker_setupWorkTime != null) {

            picker_setupWorkTime.setIs24HourView(true);
        }
    }

    /**
     * Mirrors three setup keys into Control's static fields: Celsius defaults to true, 12-hour to
     * false, and workBy gets 0 to 3 in the same order as frame byte 3. With no mode key set,
     * workBy keeps its previous value.
     */
    private static void setControlData(SharedPreferences sharedPreferences) {

        Control.isCelsius = sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1;
        Control.is12H = sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1;

        if (sharedPreferences.getInt("switch_setupWorkByHeater", 0) == 1) {

            Control.workBy = 0;
        } else if (sharedPreferences.getInt("switch_setupWorkByPanel", 0) == 1) {

            Control.workBy = 1;
        } else if (sharedPreferences.getInt("switch_setupWorkByOutside", 0) == 1) {

            Control.workBy = 2;
        } else if (sharedPreferences.getInt("switch_setupWorkByPower", 0) == 1) {

            Control.workBy = 3;
        }
    }

    /**
     * Passes the device type and versions read by intentToSetup to CheckUpdateActivity; no result
     * is expected back.
     */
    public void onClickCheckUpdate(View view) {
        Intent intent = new Intent(this, CheckUpdateActivity.class);
        intent.putExtra("type_device", typeDevice);
        intent.putExtra("version_panel", versionPanel);
        intent.putExtra("version_heater", versionHeater);
        startActivity(intent);
    }

    @SuppressLint("ResourceAsColor")
    public void onClickShowModemSettings(View view) {
        // Card height is a fraction of the display height in pixels: when expanded it is height /
        // 2.05, so 2050 px gives 1000 px, and the int cast truncates any fraction.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        View dropdown = findViewById(R.id.dropdown_modem_settings);
        View card = findViewById(R.id.modem_settings_card);
        ImageButton show_modem_settings = findViewById(R.id.show_modem_settings);
        ImageButton hide_modem_settings = findViewById(R.id.hide_modem_settings);
        // The buttons are swapped and the card resized only when the dropdown exists in the
        // layout.
        if (dropdown != null) {
            dropdown.setVisibility(View.VISIBLE);
            show_modem_settings.setVisibility(View.GONE);
            hide_modem_settings.setVisibility(View.VISIBLE);
            LinearLayout card_layout = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = card_layout.getLayoutParams();
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                params.height = (int) (height/2.05f);
            } else {
                params.height = (int) (height/2.05f);
            }
            card_layout.setLayoutParams(params);
        }
        // Switches the card to the large background once the dropdown is showing.
        if (dropdown.getVisibility() == View.VISIBLE) {
            card.setBackgroundResource(R.drawable.big_background_card);
            show_modem_settings.setVisibility(View.GONE);
            hide_modem_settings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the card to one eighth of the display height (2000 px gives 250 px), sets the
     * small background and swaps the buttons back.
     */
    public void onClickHideModemSettings(View view) {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        View dropdown = findViewById(R.id.dropdown_modem_settings);
        View card = findViewById(R.id.modem_settings_card);
        ImageButton show_modem_settings = findViewById(R.id.show_modem_settings);
        ImageButton hide_modem_settings = findViewById(R.id.hide_modem_settings);
        if (dropdown != null) {
            dropdown.setVisibility(View.GONE);
            show_modem_settings.setVisibility(View.VISIBLE);
            hide_modem_settings.setVisibility(View.GONE);
            card.setBackgroundResource(R.drawable.background_little_card);
            LinearLayout card_layout = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = card_layout.getLayoutParams();
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                params.height = (int) (height/8.0f);
            } else {
                params.height = (int) (height/8.0f);
            }
            card_layout.setLayoutParams(params);
        }
        if (dropdown.getVisibility() == View.VISIBLE) {
            show_modem_settings.setVisibility(View.VISIBLE);
            hide_modem_settings.setVisibility(View.GONE);
        }
    }

    /**
     * Sets status bar contrast from the night-mode bits. Night mode clears every system UI flag,
     * and day mode sets only the light status bar flag; both replace the whole flag set, including
     * the hidden navigation set in onCreate. An undefined night mode changes nothing.
     */
    public void setTheme() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                break;
        }
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
