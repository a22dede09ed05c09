/*
 * Edits a heater's settings on one screen and converts them between four forms: Intent extras,
 * widget states, SharedPreferences keys and a 20-byte block of the older device protocol. onCreate
 * loads the incoming extras into switches, seek bars and a time picker through intentToSetup, and
 * then lets updateTextSetup build the temperature text fields. The save buttons read the widgets
 * back with setupToIntent and return them as the activity result. Static helpers move the same
 * settings between preferences, extras and protocol arrays, and the two that write settings end in
 * setControlData. Seek bars hold an offset from each unit's lowest setpoint, so every read and
 * write adds or subtracts 20 or 70, or 30 or 90 for the furnace.
 */
package com.calmemex.advers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class SetupSpherosActivity extends AppCompatActivity {

    /**
     * Log tag used by the logging in the conversion methods.
     */
    private static final String TAG = "SetupSpherosActivity";

    /**
     * Action string equal to the fully qualified class name.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.SetupSpherosActivity";

    /**
     * View references for the modem card. The show and hide handlers look up their views again
     * with findViewById instead of reading these fields.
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
     * Device type from the "type_device" extra in intentToSetup, 0 when absent. onClickCheckUpdate
     * passes it on to CheckUpdateActivity.
     */
    int typeDevice;

    // Есть ли активность
    public static boolean isAction = false;

    // Наличие изменений в EditText
    boolean isEditableTimezone;
    boolean isEditablePhoneBalance;
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;

    /**
     * TextWatcher adapter that ignores the before and during callbacks and passes each finished
     * edit to onTextChanged(target, s), so a subclass gets the watched view together with the new
     * text. As an inner, non-static class, each instance keeps a reference to the activity.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs after every change to the Editable, including changes made by
            // setText once this watcher is attached.
            this.onTextChanged(target, s);
        }

        /**
         * Overload that takes the stored target. Its parameter list differs from TextWatcher's
         * onTextChanged, so both methods coexist.
         */
        public abstract void onTextChanged(T target, Editable s);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull throws if the theme supplies no support action bar, so this screen needs
        // one to start.
        Objects.requireNonNull(getSupportActionBar()).hide();

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for the status and navigation bar
        // colours below to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        // Replaces the whole set of system UI flags with hide-navigation alone. setTheme
        // overwrites this set again if it runs.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Объект отрисовки из файла макета
        setContentView(R.layout.activity_setup_spheros);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // intentToSetup has to come after setContentView because it looks up the layout's views.
        // updateTextSetup comes after intentToSetup because the seek bars received their progress
        // before their listeners were attached, so no temperature text has been written yet.
        intentToSetup(getIntent());
        updateTextSetup();

        // Объект файла с настройками профиля
        // The modem card lives in the heater's own file, named after its id (MainActivity writes it there).
        SharedPreferences sharedPreferences = getSharedPreferences(getIntent().getStringExtra("id_device"), MODE_PRIVATE);

        // Кнопки для отображения/сокрытия настроек модема
        showModemSettings = findViewById(R.id.show_modem_settings);
        hideModemSettings = findViewById(R.id.hide_modem_settings);
        modem_settings_card = findViewById(R.id.modem_settings_card);
        // Method references send the two card buttons to the show and hide handlers. Each handler
        // swaps which of the two buttons is visible.
        showModemSettings.setOnClickListener(this::onClickShowModemSettings);
        hideModemSettings.setOnClickListener(this::onClickHideModemSettings);

        // Различные зависимые лэйауты
        linear_modem_balance = findViewById(R.id.linear_modem_balance);
        linear_timezone = findViewById(R.id.linear_timezone);

        linear_balance_number = findViewById(R.id.linear_balance_number);
        linear_trusted_number_1 = findViewById(R.id.linear_trusted_number_1);
        linear_trusted_number_2 = findViewById(R.id.linear_trusted_number_2);
        linear_trusted_number_3 = findViewById(R.id.linear_trusted_number_3);
        linear_trusted_number_4 = findViewById(R.id.linear_trusted_number_4);
        linear_trusted_number_5 = findViewById(R.id.linear_trusted_number_5);

        // Получаем часовой пояс из настроек
        final String timezone = sharedPreferences.getString("timezone", "");
        // Создаем объект EditText из файла
        EditText timezoneEditText = findViewById(R.id.text_timezone);
        // Заносим в EditText значение timezone
        timezoneEditText.setText(timezone);
        // Добавляем слушатель к timezoneEditText
        timezoneEditText.addTextChangedListener(new TextChangedListener<EditText>(timezoneEditText) {
            // The watcher is attached after setText above, so loading the stored value does not
            // count as an edit. The flag turns true only on a later change, and nothing in the
            // class sets it back to false.
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditableTimezone = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем number для запроса баланса
        final String phoneBalance = sharedPreferences.getString("text_phone_balance", "");
        // Создаем объект EditText из файла
        EditText phoneBalanceEditText = findViewById(R.id.text_phone_balance);
        // Заносим в EditText значение phoneBalance
        phoneBalanceEditText.setText(phoneBalance);
        // Добавляем слушатель к phoneBalanceEditText
        phoneBalanceEditText.addTextChangedListener(new TextChangedListener<EditText>(phoneBalanceEditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhoneBalance = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем первый доверенный номер
        final String phone1 = sharedPreferences.getString("text_phone_1", "");
        // The five trusted numbers follow the same pattern: load the stored string (empty when
        // absent), then attach a watcher that marks the field as edited.
        EditText phone1EditText = findViewById(R.id.text_phone_1);
        phone1EditText.setText(phone1);
        phone1EditText.addTextChangedListener(new TextChangedListener<EditText>(phone1EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone1 = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем второй доверенный номер
        final String phone2 = sharedPreferences.getString("text_phone_2", "");
        EditText phone2EditText = findViewById(R.id.text_phone_2);
        phone2EditText.setText(phone2);
        phone2EditText.addTextChangedListener(new TextChangedListener<EditText>(phone2EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone2 = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем третий доверенный номер
        final String phone3 = sharedPreferences.getString("text_phone_3", "");
        EditText phone3EditText = findViewById(R.id.text_phone_3);
        phone3EditText.setText(phone3);
        phone3EditText.addTextChangedListener(new TextChangedListener<EditText>(phone3EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone3 = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем четвертый доверенный номер
        final String phone4 = sharedPreferences.getString("text_phone_4", "");
        EditText phone4EditText = findViewById(R.id.text_phone_4);
        phone4EditText.setText(phone4);
        phone4EditText.addTextChangedListener(new TextChangedListener<EditText>(phone4EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone4 = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем пятый доверенный номер
        final String phone5 = sharedPreferences.getString("text_phone_5", "");
        EditText phone5EditText = findViewById(R.id.text_phone_5);
        phone5EditText.setText(phone5);
        phone5EditText.addTextChangedListener(new TextChangedListener<EditText>(phone5EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone5 = true; // Сообщаем, что изменения есть
            }
        });

        // Получаем баланс телефона из настроек
        final String profileBalance = sharedPreferences.getString("profileBalance", "");
        // Заносим в TextView значение текущего баланса симки
        TextView profileBalanceTextView = findViewById(R.id.profileBalance);
        // The balance is shown read-only exactly as stored. A missing key shows empty text.
        profileBalanceTextView.setText(profileBalance);


        // When the name field gains focus, a Timer starts that scrolls the setup ScrollView to y
        // 10000 every 100 ms, beginning after 100 ms. ScrollView clamps that value to its lowest
        // position. The counter starts at 10, so the task scrolls 11 times: ten runs count down to
        // 0, and the run that sees 0 scrolls and then cancels. That takes about 1.1 s.
        EditText editText = findViewById(R.id.edit_setupDeviceName);
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Обработчик для скролла
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        // A one-element array lets the anonymous TimerTask change the count,
                        // because captured locals must be effectively final.
                        final int[] counter = {10};
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so the scroll is
                                // posted to the UI thread rather than called directly on the view.
                                scrollView.post(() -> scrollView.scrollTo(0, 10000));
                                if (counter[0] > 0) {
                                    counter[0]--;
                                } else {
                                    timer.cancel();
                                }
                            }
                        }, 100, 100);
                    }
                }
            });
        }

        // The heater id field gets the same repeated scroll. Each time it gains focus, it creates
        // its own Timer.
        EditText idEditText = findViewById(R.id.text_setupInfoHeaterId);
        if (idEditText != null) {
            idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Обработчик для скролла
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        final int[] counter = {10};
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                scrollView.post(() -> scrollView.scrollTo(0, 10000));
                                if (counter[0] > 0) {
                                    counter[0]--;
                                } else {
                                    timer.cancel();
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
        // Static flag, true from onStart until onStop. All instances share it, so it reflects
        // whichever of those two calls ran last.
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
     * Builds the result from the widgets. If setupToIntent returned null, no result is set, and
     * finish delivers the default RESULT_CANCELED with no extras.
     */
    public void onClickSave(View view) {
        // Получаем Intent с настройками
        Intent intent = setupToIntent();
        if (intent != null) {
            setResult(RESULT_OK, intent);
        }
        if (view != null) {
            // Hides the soft keyboard using the clicked view's window token before closing. A null
            // view skips this step, so the method can also be called without a click.
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Leaves without calling setResult, so the caller receives RESULT_CANCELED and no settings.
     */
    public void onClickCancel(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Same as onClickSave, but adds view_timers=true so the caller can tell this exit apart. When
     * setupToIntent returns null, the flag is dropped along with the rest.
     */
    public void onClickTimerAndSave(View view) {
        // Получаем Intent с настройками
        Intent intent = setupToIntent();
        if (intent != null) {
            intent.putExtra("view_timers", true);
            setResult(RESULT_OK, intent);
        }
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Packs stored settings into the 20-byte setup frame of the older protocol. Bytes 0 and 1 are
     * 1 and byte 2 is 0. Bytes 3 to 5 hold days, hours and minutes. Bytes 6, 7, 11 to 13 and 15 to
     * 17 hold 0/1 switches, bytes 9, 10 and 14 hold raw setpoints, and bytes 8, 18 and 19 stay 0.
     * Returns null only if something throws, such as getInt on a key stored with another type.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences sharedPreferences) {
        try {
            byte[] outBytes = new byte[20];
            outBytes[0] = 1;
            outBytes[1] = 1;
            outBytes[2] = 0;
            // Days, hours and minutes are copied without range checks. The byte cast keeps only
            // their low 8 bits.
            outBytes[3] = (byte) sharedPreferences.getInt("seek_setupWorkTimeDays", 0);
            outBytes[4] = (byte) sharedPreferences.getInt("seek_setupWorkTimeHours", 0);
            outBytes[5] = (byte) sharedPreferences.getInt("seek_setupWorkTimeMinutes", 0);
            // Switches are normalised: only a stored 1 yields 1. Any other value, or a missing
            // key, yields 0.
            if (sharedPreferences.getInt("switch_setupWorkUnlimited", 0) == 1) {
                outBytes[6] = 1;
            } else {
                outBytes[6] = 0;
            }
            if (sharedPreferences.getInt("switch_setupWarmUp", 0) == 1) {
                outBytes[7] = 1;
            } else {
                outBytes[7] = 0;
            }
            // The cast keeps the low 8 bits. A setpoint of 200 becomes -56 as a Java byte but
            // keeps the same bit pattern, while 300 wraps to 44. The warm-up and preheater
            // setpoints default to 88 when absent.
            outBytes[9] = (byte) sharedPreferences.getInt("seek_setupWarmUpTempSetpoint", 88);
            outBytes[10] = (byte) sharedPreferences.getInt("seek_setupPreheaterTempSetpoint", 88);
            if (sharedPreferences.getInt("switch_setupPumpInStandby", 0) == 1) {
                outBytes[11] = 1;
            } else {
                outBytes[11] = 0;
            }
            if (sharedPreferences.getInt("switch_setupPumpOnEngine", 0) == 1) {
                outBytes[12] = 1;
            } else {
                outBytes[12] = 0;
            }
            if (sharedPreferences.getInt("switch_setupTurnOnFurnace", 0) == 1) {
                outBytes[13] = 1;
            } else {
                outBytes[13] = 0;
            }
            // The furnace setpoint defaults to 40 when absent.
            outBytes[14] = (byte) sharedPreferences.getInt("seek_setupFurnaceTempSetpoint", 40);
            if (sharedPreferences.getInt("switch_setupExternalOperating", 0) == 1) {
                outBytes[15] = 1;
            } else {
                outBytes[15] = 0;
            }
            // The Celsius switch is the only one whose missing key counts as on, which matches the
            // default in setControlData.
            if (sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1) {
                outBytes[16] = 1;
            } else {
                outBytes[16] = 0;
            }
            if (sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1) {
                outBytes[17] = 1;
            } else {
                outBytes[17] = 0;
            }
            // New byte arrays start at 0, which is also why byte 8, never assigned, goes out as 0.
            outBytes[18] = 0;
            outBytes[19] = 0;
            return outBytes;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + ex);
            return null;
        }
    }

    /**
     * Reverse of preferencesToOldProtocolSetup for a frame received as ints. It uses the same
     * indices and reduces each switch to its lowest bit. Entry 16 is not read, so the stored
     * Celsius choice stays as it was. inBytes needs at least 18 entries; otherwise an
     * ArrayIndexOutOfBoundsException leaves this method, since nothing here catches it.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences sharedPreferences, int[] inBytes) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Times and setpoints are stored as received, with no masking, unlike the switch entries.
        editor.putInt("seek_setupWorkTimeDays", inBytes[3]);
        editor.putInt("seek_setupWorkTimeHours", inBytes[4]);
        editor.putInt("seek_setupWorkTimeMinutes", inBytes[5]);
        editor.putInt("switch_setupWorkUnlimited", (inBytes[6] & 1));
        editor.putInt("switch_setupWarmUp", (inBytes[7] & 1));
        editor.putInt("seek_setupWarmUpTempSetpoint", inBytes[9]);
        editor.putInt("seek_setupPreheaterTempSetpoint", inBytes[10]);
        editor.putInt("switch_setupPumpInStandby", inBytes[11] & 1);
        editor.putInt("switch_setupPumpOnEngine", inBytes[12] & 1);
        editor.putInt("switch_setupTurnOnFurnace", inBytes[13] & 1);
        editor.putInt("seek_setupFurnaceTempSetpoint", inBytes[14]);
        editor.putInt("switch_setupExternalOperating", inBytes[15] & 1);
        editor.putInt("switch_setupSystem12Hour", inBytes[17] & 1);
        // apply() updates the in-memory preferences at once and writes to disk later, so
        // setControlData below already reads the new values.
        editor.apply();
        setControlData(sharedPreferences);
    }

    public static void oldProtocolVersionToPreferences(SharedPreferences sharedPreferences, int[] inBytes) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("text_setupInfoHeaterSv", inBytes[1]
                + "." + inBytes[2]
                + "." + inBytes[3]
                + "." + inBytes[4]);
        editor.putString("text_setupInfoPanelSv", inBytes[5]
                + "." + inBytes[6]
                + "." + inBytes[7]
                + "." + inBytes[8]);
        // Big-endian 16-bit total: a high entry of 1 and a low entry of 44 give (1 << 8) + 44 =
        // 300.
        editor.putInt("text_setupInfoTotalHours", (inBytes[9] << 8) + inBytes[10]);
        editor.apply();
    }

    /**
     * Reads the widgets into the extras that intentToSetup consumes, using -1 for most widgets the
     * layout lacks. Temperatures are turned from seek-bar offsets into real values in the unit the
     * Celsius switch shows. Returns null if anything throws, and the save handlers then finish
     * without a result.
     */
    public Intent setupToIntent() {
        try {
            Intent intent = new Intent();

            Switch setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
            // A missing unit switch counts as Celsius, the same default that intentToSetup and the
            // preferences use.
            boolean isCelsius = false;
            if (setupSystemCelsius != null) {
                isCelsius = setupSystemCelsius.isChecked();
            } else {
                isCelsius = true;
            }

            // If the unlimited switch is missing, no work_time extra is added at all. If only the
            // picker is missing, -1 is sent.
            int timeSetup = -1;

            Switch switch_setupWorkUnlimited = findViewById(R.id.switch_setupWorkUnlimited);
            if (switch_setupWorkUnlimited != null) {
                if (switch_setupWorkUnlimited.isChecked()) {
                    // 65535 marks unlimited work time in every conversion in this class.
                    timeSetup = 65535;
                } else {
                    TimePicker timePicker = findViewById(R.id.picker_setupWorkTime);
                    if (timePicker != null) {
                        timePicker.setIs24HourView(true);
                        // Total minutes from the picker: 2 h 30 min gives 150.
                        timeSetup = timePicker.getHour() * 60 + timePicker.getMinute();
                    }
                }
                intent.putExtra("work_time", timeSetup);
            }

            Switch setupWarmUp = findViewById(R.id.switch_setupWarmUp);
            // Warm-up on is sent as mode 3 and off as 0. intentToPreferences later treats any
            // non-zero mode as on.
            intent.putExtra("warmup_mode", setupWarmUp != null ? (setupWarmUp.isChecked() ? 3 : 0) : -1);

            SeekBar setupWarmUpTempSeekBar = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            // Offset added back to progress: in Celsius, progress 68 gives 88; in Fahrenheit,
            // progress 120 gives 190.
            intent.putExtra("warmup_setpoint", setupWarmUpTempSeekBar != null ? (isCelsius ? (setupWarmUpTempSeekBar.getProgress() + 20) : (setupWarmUpTempSeekBar.getProgress() + 70)) : -1);

            SeekBar setupPreheaterTempSeekBar = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            intent.putExtra("preheater_setpoint", setupPreheaterTempSeekBar != null ? (isCelsius ? (setupPreheaterTempSeekBar.getProgress() + 20) : (setupPreheaterTempSeekBar.getProgress() + 70)) : -1);

            Switch setupPumpInStandby = findViewById(R.id.switch_setupPumpInStandby);
            intent.putExtra("pump_in_standby", setupPumpInStandby != null ? (setupPumpInStandby.isChecked() ? 1 : 0) : -1);

            Switch setupPumpOnEngine = findViewById(R.id.switch_setupPumpOnEngine);
            intent.putExtra("pump_on_engine", setupPumpOnEngine != null ? (setupPumpOnEngine.isChecked() ? 1 : 0) : -1);

            Switch setupTurnOnFurnace = findViewById(R.id.switch_setupTurnOnFurnace);
            intent.putExtra("furnace_on", setupTurnOnFurnace != null ? (setupTurnOnFurnace.isChecked() ? 1 : 0) : -1);

            SeekBar setupFurnaceTempSeekBar = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            // The furnace uses offsets 30 and 90 instead of 20 and 70, so Celsius progress 10
            // gives 40.
            intent.putExtra("furnace_setpoint", setupFurnaceTempSeekBar != null ? (isCelsius ? (setupFurnaceTempSeekBar.getProgress() + 30) : (setupFurnaceTempSeekBar.getProgress() + 90)) : -1);

            Switch setupExternalOperating = findViewById(R.id.switch_setupExternalOperating);
            intent.putExtra("signaling_on", setupExternalOperating != null ? (setupExternalOperating.isChecked() ? 1 : 0) : -1);

            // engine_on stays -1 unless intentToSetup made the engine row visible, which happens
            // only when the incoming intent carried engine_on. The row lookup is used without a
            // null check, so the layout must contain it; otherwise the call throws and the method
            // returns null.
            int engOn = -1;
            if (findViewById(R.id.view_setupEngineInput).getVisibility() == View.VISIBLE) {
                Switch setupEngineInput = findViewById(R.id.switch_setupEngineInput);
                if (setupEngineInput != null) {
                    engOn = (setupEngineInput.isChecked() ? 1 : 0);
                }
            }
            intent.putExtra("engine_on", engOn);

            // celsius is always 1 or 0 here, never -1, because isCelsius already took a default
            // above.
            if (isCelsius) {
                intent.putExtra("celsius", 1);
            } else {
                intent.putExtra("celsius", 0);
            }

            Switch setupSystem12Hour = findViewById(R.id.switch_setupSystem12Hour);
            intent.putExtra("hour12", setupSystem12Hour != null ? (setupSystem12Hour.isChecked() ? 1 : 0) : -1);

            EditText setupName = findViewById(R.id.edit_setupDeviceName);
            // An empty name is sent when the name field is missing.
            intent.putExtra("name_device", setupName != null ? setupName.getText().toString() : "");

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + ex);
            return null;
        }
    }


    /**
     * Loads extras into the widgets and attaches their listeners. Missing extras fall back to
     * per-key defaults: work time 120, setpoints 88, 88 and 40, and pump, furnace and signaling
     * switches on. A null extras Bundle throws at the first getInt, and the error is only logged,
     * so the widgets keep their layout states.
     */
    public void intentToSetup(Intent intent) {
        try {
            Bundle extras = intent.getExtras();

            int celsius = extras.getInt("celsius", -1);
            boolean isCelsius = true;
            // Only an explicit 0 selects Fahrenheit. A missing key (-1) or 1 both mean Celsius.
            if (celsius == 0) {
                isCelsius = false;
            }

            // Defaults to 120 minutes, shown as 2:00.
            int time = extras.getInt("work_time", 120);
            Switch switch_setupWorkUnlimited = findViewById(R.id.switch_setupWorkUnlimited);
            if (switch_setupWorkUnlimited != null) {
                // setChecked runs before the listener is attached, so loading the value does not
                // call viewWorkTime.
                switch_setupWorkUnlimited.setChecked(time == 65535);
                switch_setupWorkUnlimited.setOnCheckedChangeListener((buttonView, isChecked) -> viewWorkTime());

            }

            TimePicker timePicker = findViewById(R.id.picker_setupWorkTime);
            if (timePicker != null) {
                timePicker.setIs24HourView(true);
                // For unlimited time the picker keeps the time it already shows, since 65535 has
                // no hour and minute form. Otherwise 150 becomes hour 2, minute 30.
                if (time != 65535) {
                    timePicker.setHour(time / 60);
                    timePicker.setMinute(time % 60);
                }
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hour, int minute) {
                        // Keeps a 10-minute minimum. At 0:05 the total is 5, so the minute jumps
                        // to 10. setMinute fires this listener again with a total of 10, which
                        // passes the check.
                        int timePickerMinutes = hour * 60 + minute;
                        if (timePickerMinutes < 10) {
                            view.setMinute(10);
                        }
                    }
                });
            }

            int setupWarmUp = extras.getInt("warmup_mode", 0);
            Switch switch_setupWarmUp = findViewById(R.id.switch_setupWarmUp);
            if (switch_setupWarmUp != null) {
                switch_setupWarmUp.setChecked(setupWarmUp == 3);
                switch_setupWarmUp.setOnCheckedChangeListener((buttonView, isChecked) -> buttonView.isPressed());
            }

            int setupWarmUpSetpoint = extras.getInt("warmup_setpoint", 88);
            SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            if (seek_setupWarmUpTempSetpoint != null) {
                // Progress is the setpoint minus the unit's lowest value, so the default 88 °C
                // becomes progress 68. In Fahrenheit the max is raised to 130 first, so progress
                // up to 130 (200 °F) is not cut off by the layout's max, since SeekBar clamps
                // progress into 0..max.
                if (isCelsius) {
                    seek_setupWarmUpTempSetpoint.setProgress(setupWarmUpSetpoint - 20);
                } else {
                    seek_setupWarmUpTempSetpoint.setMax(130);
                    seek_setupWarmUpTempSetpoint.setProgress(setupWarmUpSetpoint - 70);
                }
                // The listener is added after setProgress, so loading does not update the text;
                // onCreate calls updateTextSetup for that. After this, every progress change,
                // whether from the user or from changeUnit, rewrites the text fields and their
                // focus listeners.
                seek_setupWarmUpTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek_setupWarmUpTempSetpoint, int progress, boolean fromUser) {
                        updateTextSetup();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek_setupWarmUpTempSetpoint) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek_setupWarmUpTempSetpoint) {

                    }
                });
            }

            int setupPreheaterSetpoint = extras.getInt("preheater_setpoint", 88);
            // The preheater follows the same mapping and default as warm-up.
            SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            if (seek_setupPreheaterTempSetpoint != null) {
                if (isCelsius) {
                    seek_setupPreheaterTempSetpoint.setProgress(setupPreheaterSetpoint - 20);
                } else {
                    seek_setupPreheaterTempSetpoint.setMax(130);
                    seek_setupPreheaterTempSetpoint.setProgress(setupPreheaterSetpoint - 70);
                }
                seek_setupPreheaterTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek_setupPreheaterTempSetpoint, int progress, boolean fromUser) {
                        updateTextSetup();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek_setupPreheaterTempSetpoint) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek_setupPreheaterTempSetpoint) {

                    }
                });
            }

            // Missing pump, furnace and signaling extras default to on (1). Any value other than 1
            // turns the switch off.
            int setupPumpInStandby = extras.getInt("pump_in_standby", 1);
            Switch switch_setupPumpInStandby = findViewById(R.id.switch_setupPumpInStandby);
            if (switch_setupPumpInStandby != null) {
                switch_setupPumpInStandby.setChecked(setupPumpInStandby == 1);
            }

            int setupPumpOnEngine = extras.getInt("pump_on_engine", 1);
            Switch switch_setupPumpOnEngine = findViewById(R.id.switch_setupPumpOnEngine);
            if (switch_setupPumpOnEngine != null) {
                switch_setupPumpOnEngine.setChecked(setupPumpOnEngine == 1);
            }

            int setupTurnOnFurnace = extras.getInt("furnace_on", 1);
            Switch switch_setupTurnOnFurnace = findViewById(R.id.switch_setupTurnOnFurnace);
            if (switch_setupTurnOnFurnace != null) {
                switch_setupTurnOnFurnace.setChecked(setupTurnOnFurnace == 1);
            }

            // The furnace defaults to 40, which is progress 10 in Celsius. Its max is not changed
            // for Fahrenheit.
            int setupFurnaceSetpoint = extras.getInt("furnace_setpoint", 40);
            SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            if (seek_setupFurnaceTempSetpoint != null) {
                if (isCelsius) {
                    seek_setupFurnaceTempSetpoint.setProgress(setupFurnaceSetpoint - 30);
                } else {
                    seek_setupFurnaceTempSetpoint.setProgress(setupFurnaceSetpoint - 90);
                }
                seek_setupFurnaceTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek_setupFurnaceTempSetpoint, int progress, boolean fromUser) {
                        updateTextSetup();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek_setupFurnaceTempSetpoint) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek_setupFurnaceTempSetpoint) {

                    }
                });
            }

            int setupExternalOperating = extras.getInt("signaling_on", 1);
            Switch switch_setupExternalOperating = findViewById(R.id.switch_setupExternalOperating);
            if (switch_setupExternalOperating != null) {
                switch_setupExternalOperating.setChecked(setupExternalOperating == 1);
            }

            int setupEngineInputSettings = extras.getInt("engine_on", -1);
            View viewSetupEngineInput = findViewById(R.id.view_setupEngineInput);
            // The engine row is shown only when the caller sent engine_on. setupToIntent checks
            // that visibility to decide between reporting the switch and sending -1.
            if (setupEngineInputSettings != -1) {
                if (viewSetupEngineInput != null) {
                    viewSetupEngineInput.setVisibility(View.VISIBLE);
                }
                Switch switch_setupEngineInput = findViewById(R.id.switch_setupEngineInput);
                if (switch_setupEngineInput != null) {
                    switch_setupEngineInput.setChecked(setupEngineInputSettings == 1);
                }
            } else {
                if (viewSetupEngineInput != null) {
                    viewSetupEngineInput.setVisibility(View.GONE);
                }
            }

            // The Celsius and Fahrenheit switches act as a pair, each starting as the other's
            // opposite. Both are set before their listeners exist.
            Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
            Switch switch_setupSystemFahrenheit = findViewById(R.id.switch_setupSystemFahrenheit);
            if (switch_setupSystemCelsius != null) {
                switch_setupSystemCelsius.setChecked(isCelsius);
                switch_setupSystemCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // isPressed() is true only during the user's own tap. When setChecked on the
                    // partner switch fires the partner's listener, that listener skips changeUnit,
                    // so the conversion runs once per tap.
                    if (buttonView.isPressed()) {
                        if (switch_setupSystemFahrenheit != null) {
                            switch_setupSystemFahrenheit.setChecked(!isChecked);
                        }
                        // changeUnit converts the seek-bar progress first, and updateTextSetup
                        // then rebuilds the text in the new unit from that progress.
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }
            if (switch_setupSystemFahrenheit != null) {
                switch_setupSystemFahrenheit.setChecked(!isCelsius);
                switch_setupSystemFahrenheit.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        // The Celsius switch must be updated before changeUnit runs, because
                        // changeUnit reads that switch, not this one, to learn the new unit.
                        if (switch_setupSystemCelsius != null) {
                            switch_setupSystemCelsius.setChecked(!isChecked);
                        }
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }

            // The 12-hour switch is on only for an explicit 1; missing means off.
            int is12HIntent = extras.getInt("hour12", 0);
            Switch switch_setupSystem12Hour = findViewById(R.id.switch_setupSystem12Hour);
            if (switch_setupSystem12Hour != null) {
                switch_setupSystem12Hour.setChecked(is12HIntent == 1);
            }

            typeDevice = extras.getInt("type_device", 0);
            // The name defaults to "Spheros", and the id and version texts below default to "" and
            // "-.-.-.-" when absent.
            String nameDevice = extras.getString("name_device", "Spheros");
            EditText editText = findViewById(R.id.edit_setupDeviceName);
            if (editText != null) {
                editText.setText(nameDevice);
            }

            TextView setupInfoHeaterIdTextView = findViewById(R.id.text_setupInfoHeaterId);
            String setupInfoHeaterId = extras.getString("id_device", "");
            if (setupInfoHeaterIdTextView != null) {
                setupInfoHeaterIdTextView.setText(setupInfoHeaterId);
            }

            TextView setupInfoHeaterSvTextView = findViewById(R.id.text_setupInfoHeaterSv);
            String setupInfoHeaterSv = extras.getString("version_heater", "-.-.-.-");
            if (setupInfoHeaterSvTextView != null) {
                setupInfoHeaterSvTextView.setText(setupInfoHeaterSv);
            }

            TextView setupInfoPanelSvTextView = findViewById(R.id.text_setupInfoPanelSv);
            String setupInfoPanelSv = extras.getString("version_panel", "-.-.-.-");
            if (setupInfoPanelSvTextView != null) {
                setupInfoPanelSvTextView.setText(setupInfoPanelSv);
            }

            TextView setupInfoModemSvTextView = findViewById(R.id.text_setupInfoModemSv);
            String setupInfoModemSv = extras.getString("version_modem", "-.-.-.-");
            if (setupInfoModemSvTextView != null) {
                setupInfoModemSvTextView.setText(setupInfoModemSv);
            }

            viewWorkTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "intentToSetup, exception: " + ex);
        }
    }

    /**
     * Builds the same extras as setupToIntent from stored preferences, without name_device or
     * id_device. Setpoints pass through as stored, defaulting to 88, 88 and 40. Switches become 1
     * only when stored as 1.
     */
    public static Intent preferencesToIntent(SharedPreferences sharedPreferences) {
        try {
            Intent intent = new Intent();

            int time;
            if (sharedPreferences.getInt("switch_setupWorkUnlimited", 0) == 1) {
                time = 65535;
                intent.putExtra("work_time", time);
            } else {
                // Days are not included: hours 1 and minutes 30 give 90, whatever
                // seek_setupWorkTimeDays holds.
                time = sharedPreferences.getInt("seek_setupWorkTimeHours", 0) * 60;
                time += sharedPreferences.getInt("seek_setupWorkTimeMinutes", 0);
                intent.putExtra("work_time", time);

                Log.i(TAG, "intent.putExtra work_time: " + time);
            }
            intent.putExtra("warmup_mode", sharedPreferences.getInt("switch_setupWarmUp", 0) == 1 ? 3 : 0);
            intent.putExtra("warmup_setpoint", sharedPreferences.getInt("seek_setupWarmUpTempSetpoint", 88));
            intent.putExtra("preheater_setpoint", sharedPreferences.getInt("seek_setupPreheaterTempSetpoint", 88));
            intent.putExtra("pump_in_standby", sharedPreferences.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0);
            intent.putExtra("pump_on_engine", sharedPreferences.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
            intent.putExtra("furnace_on", sharedPreferences.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 1 : 0);
            intent.putExtra("furnace_setpoint", sharedPreferences.getInt("seek_setupFurnaceTempSetpoint", 40));
            intent.putExtra("signaling_on", sharedPreferences.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0);
            // engine_on passes the stored value unchanged, so a key never stored gives -1 and
            // intentToSetup keeps the engine row hidden.
            intent.putExtra("engine_on", sharedPreferences.getInt("switch_setupEngineInput", -1));
            // Celsius defaults to 1 here as well.
            intent.putExtra("celsius", sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
            intent.putExtra("hour12", sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
            intent.putExtra("version_heater", sharedPreferences.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            intent.putExtra("version_panel", sharedPreferences.getString("text_setupInfoPanelSv", "-.-.-.-"));
            intent.putExtra("version_modem", sharedPreferences.getString("text_setupInfoModemSv", "-.-.-.-"));

            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "preferencesToIntent, exception: " + ex);
            return null;
        }
    }

    /**
     * Stores only the extras that are present, with -1 meaning absent. Returns true when at least
     * one setting was written. Versions and the id are stored too, but do not make it return true.
     * If extras is null nothing is applied and the result is false.
     */
    public static boolean intentToPreferences(SharedPreferences sharedPreferences, Bundle extras) {
        try {
            boolean needSaved = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // An extra that really holds -1, such as the engine_on that setupToIntent sends for a
            // hidden engine row, is skipped like a missing one, so the stored switch keeps its
            // value.
            int time = extras.getInt("work_time", -1);
            if (time != -1) {
                if (time == 65535) {
                    editor.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    editor.putInt("switch_setupWorkUnlimited", 0);
                    editor.putInt("seek_setupWorkTimeDays", 0);
                    editor.putInt("seek_setupWorkTimeHours", time / 60);
                    editor.putInt("seek_setupWorkTimeMinutes", time % 60);
                }
                needSaved = true;
            }

            int mode = extras.getInt("warmup_mode", -1);
            if (mode != -1) {
                // Any non-zero mode, such as the 3 that setupToIntent sends, stores the switch as
                // 1.
                if (mode == 0) {
                    editor.putInt("switch_setupWarmUp", 0);
                } else {
                    editor.putInt("switch_setupWarmUp", 1);
                }
                needSaved = true;
            }

            int setpoint = extras.getInt("warmup_setpoint", -1);
            if (setpoint != -1) {
                editor.putInt("seek_setupWarmUpTempSetpoint", setpoint);
                needSaved = true;
            }

            setpoint = extras.getInt("preheater_setpoint", -1);
            if (setpoint != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint", setpoint);
                needSaved = true;
            }

            int value = extras.getInt("pump_in_standby", -1);
            if (value != -1) {
                // & 1 keeps the lowest bit, so 1 and 3 store 1, while 0 and 2 store 0.
                editor.putInt("switch_setupPumpInStandby", value & 1);
                needSaved = true;
            }

            value = extras.getInt("pump_on_engine", -1);
            if (value != -1) {
                editor.putInt("switch_setupPumpOnEngine", value & 1);
                needSaved = true;
            }

            value = extras.getInt("furnace_on", -1);
            if (value != -1) {
                editor.putInt("switch_setupTurnOnFurnace", value & 1);
                needSaved = true;
            }

            setpoint = extras.getInt("furnace_setpoint", -1);
            if (setpoint != -1) {
                editor.putInt("seek_setupFurnaceTempSetpoint", setpoint);
                needSaved = true;
            }

            value = extras.getInt("signaling_on", -1);
            if (value != -1) {
                editor.putInt("switch_setupExternalOperating", value & 1);
                needSaved = true;
            }

            value = extras.getInt("engine_on", -1);
            if (value != -1) {
                editor.putInt("switch_setupEngineInput", value & 1);
                needSaved = true;
            }

            value = extras.getInt("celsius", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystemCelsius", value & 1);
                needSaved = true;
            }

            value = extras.getInt("hour12", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystem12Hour", value & 1);
                needSaved = true;
            }

            // Empty strings count as absent for the versions and the id, so an empty value never
            // overwrites a stored one.
            String version = extras.getString("version_heater", "");
            if (version.length() > 0) {
                editor.putString("text_setupInfoHeaterSv", version);
            }

            version = extras.getString("version_panel", "");
            if (version.length() > 0) {
                editor.putString("text_setupInfoPanelSv", version);
            }

            version = extras.getString("version_modem", "");
            if (version.length() > 0) {
                editor.putString("text_setupInfoModemSv", version);
            }

            String id = extras.getString("id_device", "");
            if (id.length() > 0) {
                editor.putString("text_setupInfoHeaterId", id);
            }
            // apply() comes before setControlData so the Control fields pick up the new values
            // from memory.
            editor.apply();
            setControlData(sharedPreferences);

            return needSaved;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "intentToPreferences, exception: " + ex);
            return false;
        }
    }

    /**
     * Puts the work-time picker into 24-hour display and changes nothing else. It runs at the end
     * of intentToSetup and on each change of the unlimited switch.
     */
    public void viewWorkTime() {
        TimePicker timePicker = findViewById(R.id.picker_setupWorkTime);
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
        }
    }

    /**
     * Copies the stored unit and clock choices into Control's static fields, with Celsius and
     * 24-hour as the defaults when the keys are absent.
     */
    private static void setControlData(SharedPreferences sharedPreferences) {
        Control.isCelsius = sharedPreferences.getInt("switch_setupSystemCelsius", 1) == 1;
        Control.is12H = sharedPreferences.getInt("switch_setupSystem12Hour", 0) == 1;
    }

    /**
     * Rewrites the warm-up and preheater text fields from their seek bars, in the unit the Celsius
     * switch shows, and sets a length filter of 4 characters in Celsius or 5 in Fahrenheit. It
     * also installs focus listeners that parse typed values back into the seek bars. Does nothing
     * if any of the five views is missing. Because it runs on every seek-bar change, it replaces
     * the focus listeners each time; a view holds only one.
     */
    private void updateTextSetup() {
        SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        EditText text_setupWarmUpTempSetpoint = findViewById(R.id.text_setupWarmUpTempSetpoint);
        SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        EditText text_setupPreheaterTempSetpoint = findViewById(R.id.text_setupPreheaterTempSetpoint);
        Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
        if ((switch_setupSystemCelsius != null) && (seek_setupWarmUpTempSetpoint != null) && (seek_setupPreheaterTempSetpoint != null)
                && (text_setupWarmUpTempSetpoint != null) && (text_setupPreheaterTempSetpoint != null)) {
            if (switch_setupSystemCelsius.isChecked()) {
                String unitTemp = getString(R.string.celsiusTemperature);

                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(4);
                // Both fields share this single filter array.
                text_setupWarmUpTempSetpoint.setFilters(FilterArray);

                // The displayed Celsius warm-up range is 20–95 (progress 0–75).
                text_setupWarmUpTempSetpoint.setText(20 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                // When focus leaves, the typed text is parsed, stored as progress and rewritten
                // with the unit. Unparsable text falls back to the current seek value, so the
                // field is simply restored.
                text_setupWarmUpTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                            if (!hasFocus) {
                                int val = parseSetpoint(text_setupWarmUpTempSetpoint, unitTemp, 20 + seek_setupWarmUpTempSetpoint.getProgress());
                                // & on two ints is a non-short-circuit AND. The condition is true
                                // exactly when 20 <= val <= 95.
                                if ((((val <= 95) ? 1 : 0) & ((val >= 20) ? 1 : 0)) != 0) {
                                    // In range, typing 60 gives progress 40, and the field is
                                    // rewritten as 60 followed by the unit.
                                    seek_setupWarmUpTempSetpoint.setProgress(val - 20);
                                    text_setupWarmUpTempSetpoint.setText(20 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                } else {
                                    // Out-of-range entries are clamped to the nearest end with a
                                    // toast: 10 gives progress 0 (shown as 20), and 120 gives
                                    // progress 75 (shown as 95).
                                    if (val < 20) {
                                        seek_setupWarmUpTempSetpoint.setProgress(0);
                                        text_setupWarmUpTempSetpoint.setText(20 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                                    }
                                    if (val > 95) {
                                        seek_setupWarmUpTempSetpoint.setProgress(75);
                                        text_setupWarmUpTempSetpoint.setText(20 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                );

                text_setupPreheaterTempSetpoint.setFilters(FilterArray);

                // 20 + progress is added as ints before the unit string is appended, so progress
                // 68 shows as 88 followed by the unit.
                text_setupPreheaterTempSetpoint.setText(20 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                text_setupPreheaterTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                            if (!hasFocus) {
                                int val = parseSetpoint(text_setupPreheaterTempSetpoint, unitTemp, 20 + seek_setupPreheaterTempSetpoint.getProgress());
                                if ((((val <= 95) ? 1 : 0) & ((val >= 20) ? 1 : 0)) != 0) {
                                    seek_setupPreheaterTempSetpoint.setProgress(val - 20);
                                    text_setupPreheaterTempSetpoint.setText(20 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                } else {
                                    if (val < 20) {
                                        seek_setupPreheaterTempSetpoint.setProgress(0);
                                        text_setupPreheaterTempSetpoint.setText(20 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                                    }
                                    if (val > 95) {
                                        seek_setupPreheaterTempSetpoint.setProgress(75);
                                        text_setupPreheaterTempSetpoint.setText(20 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                );
            } else {
                String unitTemp = getString(R.string.fahrenheitTemperature);

                InputFilter[] FilterArray = new InputFilter[1];
                // Fahrenheit values reach three digits, up to 200, and the limit here is one
                // character longer than in Celsius.
                FilterArray[0] = new InputFilter.LengthFilter(5);
                text_setupWarmUpTempSetpoint.setFilters(FilterArray);

                // The displayed Fahrenheit warm-up range is 70–200 (progress 0–130).
                text_setupWarmUpTempSetpoint.setText(70 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                text_setupWarmUpTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                            if (!hasFocus) {
                                int val = parseSetpoint(text_setupWarmUpTempSetpoint, unitTemp, 70 + seek_setupWarmUpTempSetpoint.getProgress());
                                // The Fahrenheit range 70 to 200 maps to progress 0 to 130: typing
                                // 150 gives progress 80.
                                if ((((val <= 200) ? 1 : 0) & ((val >= 70) ? 1 : 0)) != 0) {
                                    seek_setupWarmUpTempSetpoint.setProgress(val - 70);
                                    text_setupWarmUpTempSetpoint.setText(70 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                } else {
                                    if (val < 70) {
                                        seek_setupWarmUpTempSetpoint.setProgress(0);
                                        text_setupWarmUpTempSetpoint.setText(70 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                                    }
                                    // Above 200 the progress becomes 130, which shows as 200.
                                    if (val > 200) {
                                        seek_setupWarmUpTempSetpoint.setProgress(130);
                                        text_setupWarmUpTempSetpoint.setText(70 + seek_setupWarmUpTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                );

                text_setupPreheaterTempSetpoint.setFilters(FilterArray);

                text_setupPreheaterTempSetpoint.setText(70 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                text_setupPreheaterTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                            if (!hasFocus) {
                                int val = parseSetpoint(text_setupPreheaterTempSetpoint, unitTemp, 70 + seek_setupPreheaterTempSetpoint.getProgress());
                                if ((((val <= 200) ? 1 : 0) & ((val >= 70) ? 1 : 0)) != 0) {
                                    seek_setupPreheaterTempSetpoint.setProgress(val - 70);
                                    text_setupPreheaterTempSetpoint.setText(70 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                } else {
                                    if (val < 70) {
                                        seek_setupPreheaterTempSetpoint.setProgress(0);
                                        text_setupPreheaterTempSetpoint.setText(70 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                                    }
                                    if (val > 200) {
                                        seek_setupPreheaterTempSetpoint.setProgress(130);
                                        text_setupPreheaterTempSetpoint.setText(70 + seek_setupPreheaterTempSetpoint.getProgress() + unitTemp);
                                        Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Reads the number before the unit suffix: "88" followed by the unit splits to "88", which
     * parses to 88. split treats the unit as a regular expression. Empty or non-numeric text
     * throws NumberFormatException. Text consisting only of the unit leaves split with no pieces
     * and throws ArrayIndexOutOfBoundsException. Both cases return the fallback, which callers set
     * to the current seek value.
     */
    private int parseSetpoint(EditText editText, String unitTemp, int fallback) {
        try {
            return Integer.parseInt(editText.getText().toString().split(unitTemp)[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
            return fallback;
        }
    }

    /**
     * Converts the warm-up and preheater seek bars between units. It runs from the unit switch
     * listener after the switch has flipped, so isChecked() already gives the new unit while the
     * progress still holds the old one. The furnace seek bar is converted too and keeps its
     * layout's max in both units.
     */
    private void changeUnit() {
        // Переписать!
        SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
        Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
        // Does nothing if the Celsius switch or any of the three seek bars is missing.
        if ((switch_setupSystemCelsius != null) && (seek_setupWarmUpTempSetpoint != null) && (seek_setupPreheaterTempSetpoint != null) && (seek_setupFurnaceTempSetpoint != null)) {
            if (switch_setupSystemCelsius.isChecked()) {
                // The max is raised to 255 first so the converted progress is not cut off by the
                // old unit's max along the way. The final max is set only after the new progress.
                seek_setupWarmUpTempSetpoint.setMax(255);
                seek_setupPreheaterTempSetpoint.setMax(255);

                // Switching to Celsius: the old progress is a Fahrenheit offset, so 70 (or 90 for
                // the furnace) is added to get degrees F. The result goes through
                // Control.farToCel, is rounded, and 20 (or 30) is subtracted to give the new
                // offset.
                seek_setupWarmUpTempSetpoint.setProgress(Math.round(Control.farToCel(seek_setupWarmUpTempSetpoint.getProgress() + 70) - 20));
                seek_setupPreheaterTempSetpoint.setProgress(Math.round(Control.farToCel(seek_setupPreheaterTempSetpoint.getProgress() + 70) - 20));
                seek_setupFurnaceTempSetpoint.setProgress(Math.round(Control.farToCel(seek_setupFurnaceTempSetpoint.getProgress() + 90) - 30));

                // With a max of 75, any larger progress is clamped down, so the Celsius range ends
                // at 95.
                seek_setupWarmUpTempSetpoint.setMax(75);
                seek_setupPreheaterTempSetpoint.setMax(75);
            } else {
                seek_setupWarmUpTempSetpoint.setMax(255);
                seek_setupPreheaterTempSetpoint.setMax(255);

                // Switching to Fahrenheit reverses the path: add 20 (or 30) to get degrees C,
                // convert with Control.celToFar, round, and subtract 70 (or 90).
                seek_setupWarmUpTempSetpoint.setProgress(Math.round(Control.celToFar(seek_setupWarmUpTempSetpoint.getProgress() + 20) - 70));
                seek_setupPreheaterTempSetpoint.setProgress(Math.round(Control.celToFar(seek_setupPreheaterTempSetpoint.getProgress() + 20) - 70));
                seek_setupFurnaceTempSetpoint.setProgress(Math.round(Control.celToFar(seek_setupFurnaceTempSetpoint.getProgress() + 30) - 90));

                // A max of 130 caps the Fahrenheit range at 200.
                seek_setupWarmUpTempSetpoint.setMax(130);
                seek_setupPreheaterTempSetpoint.setMax(130);
            }
        }
    }

    /**
     * Opens CheckUpdateActivity and passes on the device type read in intentToSetup, or 0 if that
     * never ran successfully.
     */
    public void onClickCheckUpdate(View v) {
        Intent intent = new Intent(this, CheckUpdateActivity.class);
        intent.putExtra("type_device", typeDevice);
        startActivity(intent);
    }

    /**
     * Функция для отображения настроек игсм модема
     *
     * @param v - нажатие
     */
    public void onClickShowModemSettings(View v) {
        // Get the UI Thème mode
        int currentTheme = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Get the screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics on the default display fills in the display size in pixels. Only the height
        // is used for the card.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Make more display the modem settings
        View dropdownModemSettings = findViewById(R.id.dropdown_modem_settings);
        View card = findViewById(R.id.modem_settings_card);
        ImageButton showModemSettings = findViewById(R.id.show_modem_settings);
        ImageButton hideModemSettings = findViewById(R.id.hide_modem_settings);

        // Only if "dropdown_modem_settings" exists in the layout
        if (dropdownModemSettings != null) {
            // Expanding shows the dropdown, swaps the arrow buttons and sets the card to the
            // screen height / 2.05. A 2000-pixel screen gives 975 pixels, since 975.6 is truncated
            // by the int cast. Both theme branches use the same divisor.
            dropdownModemSettings.setVisibility(View.VISIBLE);
            showModemSettings.setVisibility(View.GONE);
            hideModemSettings.setVisibility(View.VISIBLE);

            // Update the height
            LinearLayout linearLayout = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (currentTheme == Configuration.UI_MODE_NIGHT_YES) {
                // The dark mode is activated
                layoutParams.height = (int) (screenHeight / 2.05f);
            } else {
                // The light mode is activated
                layoutParams.height = (int) (screenHeight / 2.05f);
            }
            linearLayout.setLayoutParams(layoutParams);
        }

        // When the settings are shown, use the big card background
        if (dropdownModemSettings.getVisibility() == View.VISIBLE) {
            // Once the block above has shown the dropdown, the card switches to the large
            // background.
            card.setBackgroundResource(R.drawable.big_background_card);
            showModemSettings.setVisibility(View.GONE);
            hideModemSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the card: it hides the dropdown, swaps the buttons back, uses the small background
     * and sets the height to the screen height / 8, so 2000 pixels gives 250. Both theme branches
     * use the same divisor.
     */
    public void onClickHideModemSettings(View v) {
        // Get the UI Thème mode
        int currentTheme = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Get the screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        View dropdownModemSettings = findViewById(R.id.dropdown_modem_settings);
        View card = findViewById(R.id.modem_settings_card);
        ImageButton showModemSettings = findViewById(R.id.show_modem_settings);
        ImageButton hideModemSettings = findViewById(R.id.hide_modem_settings);

        if (dropdownModemSettings != null) {
            dropdownModemSettings.setVisibility(View.GONE);
            showModemSettings.setVisibility(View.VISIBLE);
            hideModemSettings.setVisibility(View.GONE);
            card.setBackgroundResource(R.drawable.background_little_card);

            // Update the height
            LinearLayout linearLayout = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (currentTheme == Configuration.UI_MODE_NIGHT_YES) {
                // The dark mode is activated
                layoutParams.height = (int) (screenHeight / 8.0f);
            } else {
                // The light mode is activated
                layoutParams.height = (int) (screenHeight / 8.0f);
            }
            linearLayout.setLayoutParams(layoutParams);
        }

        if (dropdownModemSettings.getVisibility() == View.VISIBLE) {
            showModemSettings.setVisibility(View.VISIBLE);
            hideModemSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the system bar style from the night mode. Day mode sets the light-status-bar flag,
     * which gives dark icons; night mode clears all flags. Either call replaces the whole flag
     * set, including the hide-navigation flag set in onCreate. An undefined night mode matches
     * neither case and leaves the flags as they are.
     */
    public void setTheme() {
        // Get the mode
        int currentTheme = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Adapt the system bars theme
        switch (currentTheme) {
            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
        }
    }

}
