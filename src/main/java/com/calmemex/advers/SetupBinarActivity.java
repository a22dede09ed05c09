/*
 * Edits one heater's settings and moves them between three forms: Intent extras, SharedPreferences
 * keys, and a 20-byte legacy setup array. On creation, intentToSetup fills the switches, seek
 * bars, time picker and text fields from the launching intent. Save, back and timer-and-save read
 * the widgets through setupToIntent and return them as the activity result. Static helpers map
 * extras, preference keys and legacy arrays into one another, and the helpers that write
 * preferences refresh Control's unit and clock flags afterwards. Temperature bars store offsets
 * above a unit-dependent minimum, and updateTextSetup and changeUnit keep the text fields and bar
 * ranges matched to the chosen unit.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity fills its controls from intent extras once in onCreate and hands them back as
 * result extras on exit. Its static helpers need no instance, so other code can convert stored
 * settings without opening this screen.
 */
public class SetupBinarActivity extends AppCompatActivity {

    private static final String TAG = "SetupBinarActivity";
    public static final String BROADCAST_ACTION = "com.calmemex.advers.SetupBinarActivity";
    /**
     * onStart sets this to true and onStop clears it, so it reports whether an instance is
     * currently started. Being static, it is shared by all instances: if two instances overlap,
     * the first to stop clears it while the other is still visible.
     */
    public static boolean isAction;
    /**
     * Read from the "type_device" extra at the very end of intentToSetup's try block, so any
     * exception earlier in loading leaves it at 0. onClickCheckUpdate forwards it.
     */
    int typeDevice;
    /**
     * versionPanel and versionHeater hold the strings loaded by intentToSetup, defaulting to
     * "-.-.-.-". They stay null if loading throws before reaching them, and onClickCheckUpdate
     * passes them on as they are.
     */
    String versionPanel;
    String versionHeater;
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
     * Each flag turns true once the matching field's text changes after onCreate has loaded it.
     * Loading does not raise the flag, because setText runs before the watcher is attached.
     */
    boolean isEditableTimezone;
    boolean isEditablePhoneBalance;
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws a NullPointerException when the theme supplies no support action
        // bar, which aborts onCreate before any layout is set.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
        // Asks the system to hide the navigation bar. A later setTheme call with night mode on
        // replaces this flag with 0 and shows the bar again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow();
        // The layout must be inflated before any findViewById call below. That includes the calls
        // inside setContrastView and intentToSetup, which would otherwise find nothing and skip
        // every widget.
        setContentView(R.layout.activity_setup_binar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try {
            // getExtras returns null when the activity starts without extras. The resulting
            // NullPointerException is caught below, so the screen keeps the layout's own colours
            // instead of crashing.
            boolean state_contrast_theme = getIntent().getExtras().getBoolean("state_contrast_theme", false);
            // Only a true extra triggers recolouring. False or missing leaves the layout colours
            // untouched, so the grey branch in setContrastView is not reached from here.
            if(state_contrast_theme) {
                setContrastView(state_contrast_theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + e);
        }

        // Loading must come before updateTextSetup. updateTextSetup builds the setpoint texts from
        // the Celsius switch and the bar positions that intentToSetup has just set; in reverse
        // order the texts would show layout defaults.
        intentToSetup(getIntent());
        updateTextSetup();

        SharedPreferences sPref;
        // Mode 0 is MODE_PRIVATE.
        // The modem card lives in the heater's own file, named after its id (MainActivity writes it there).
        sPref = getSharedPreferences(getIntent().getStringExtra("id_device"), 0);

        showModemSettings = (ImageButton) findViewById(R.id.show_modem_settings);
        hideModemSettings = (ImageButton) findViewById(R.id.hide_modem_settings);
        showModemSettings.setOnClickListener(view -> onClickShowModemSettings(view));
        hideModemSettings.setOnClickListener(view -> onClickHideModemSettings(view));
        modem_settings_card = findViewById(R.id.modem_settings_card);

        linear_modem_balance = (LinearLayout) findViewById(R.id.linear_modem_balance);
        linear_timezone = (LinearLayout) findViewById(R.id.linear_timezone);
        linear_balance_number = (LinearLayout) findViewById(R.id.linear_balance_number);
        linear_trusted_number_1 = (LinearLayout) findViewById(R.id.linear_trusted_number_1);
        linear_trusted_number_2 = (LinearLayout) findViewById(R.id.linear_trusted_number_2);
        linear_trusted_number_3 = (LinearLayout) findViewById(R.id.linear_trusted_number_3);
        linear_trusted_number_4 = (LinearLayout) findViewById(R.id.linear_trusted_number_4);
        linear_trusted_number_5 = (LinearLayout) findViewById(R.id.linear_trusted_number_5);

        // Each field below follows the same order: read the stored string (empty if absent), show
        // it, then attach a watcher. That order keeps the initial setText from marking the field
        // as edited.
        String text_timezone = sPref.getString("timezone", "");
        EditText editText_timezopne = (EditText) findViewById(R.id.text_timezone);
        editText_timezopne.setText(text_timezone);
        // TextChangedListener calls this after every edit, so the flag turns true on the first
        // keystroke and stays true even if the user restores the original text.
        editText_timezopne.addTextChangedListener(new TextChangedListener<EditText>(editText_timezopne) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditableTimezone=true;
            }

        });

        String text_phone_balance = sPref.getString("text_phone_balance", "");
        EditText editText_balance = (EditText) findViewById(R.id.text_phone_balance);
        editText_balance.setText(text_phone_balance);
        editText_balance.addTextChangedListener(new TextChangedListener<EditText>(editText_balance) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhoneBalance = true;
            }
        });

        String phone_1 = sPref.getString("text_phone_1", "");
        EditText editText_phone_1 = (EditText) findViewById(R.id.text_phone_1);
        editText_phone_1.setText(phone_1);
        editText_phone_1.addTextChangedListener(new TextChangedListener<EditText>(editText_phone_1) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhone1=true;
            }
        });

        String phone_2 = sPref.getString("text_phone_2", "");
        EditText editText_phone_2 = (EditText) findViewById(R.id.text_phone_2);
        editText_phone_2.setText(phone_2);
        editText_phone_2.addTextChangedListener(new TextChangedListener<EditText>(editText_phone_2) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhone2=true;
            }
        });



        String phone_3 = sPref.getString("text_phone_3", "");
        EditText editText_phone_3 = (EditText) findViewById(R.id.text_phone_3);
        editText_phone_3.setText(phone_3);
        editText_phone_3.addTextChangedListener(new TextChangedListener<EditText>(editText_phone_3) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhone3=true;
            }
        });

        String phone_4 = sPref.getString("text_phone_4", "");
        EditText editText_phone_4 = (EditText) findViewById(R.id.text_phone_4);
        editText_phone_4.setText(phone_4);
        editText_phone_4.addTextChangedListener(new TextChangedListener<EditText>(editText_phone_4) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhone4=true;
            }
        });

        String phone_5 = sPref.getString("text_phone_5", "");
        EditText editText_phone_5 = (EditText) findViewById(R.id.text_phone_5);
        editText_phone_5.setText(phone_5);
        editText_phone_5.addTextChangedListener(new TextChangedListener<EditText>(editText_phone_5) {
            @Override
            public void onTextChanged(EditText target, Editable editableText) {
                isEditablePhone5=true;
            }
        });

        // The stored balance is only displayed. No watcher is attached, and nothing here writes it
        // back.
        String text_balance = sPref.getString("profileBalance", "");
        TextView textView_balance = (TextView)findViewById(R.id.profileBalance);
        textView_balance.setText(text_balance);

        EditText editText_setupDeviceName = (EditText) findViewById(R.id.edit_setupDeviceName);
        // Null checks like this one let the same code run with layouts that omit a view. A missing
        // view simply loses the behaviour instead of throwing.
        if (editText_setupDeviceName != null) {
            editText_setupDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus starts the scrolling, which keeps the field near the
                    // bottom visible while the soft keyboard opens. Losing focus does nothing.
                    if (hasFocus) {
                        // keep the scroll view at the bottom for a while (10 ticks of 100 ms)
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        // A one-element array acts as a mutable counter that the anonymous
                        // TimerTask can change, because captured locals must be effectively final.
                        // Starting from 10, the task runs 11 times: ten runs count down to 0 and
                        // the eleventh cancels the timer, about 1.1 s in all.
                        int[] counter = {10};
                        // Every focus gain creates a new Timer with its own background thread.
                        // Focusing again quickly therefore runs two countdowns side by side, each
                        // scrolling until it cancels itself.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's thread, so the scroll is posted to
                                // the view's UI thread. ScrollView limits scrollTo to its scroll
                                // range, so 10000 lands at the bottom of shorter content.
                                scrollView.post(() -> scrollView.scrollTo(0, 10000));
                                if (counter[0] > 0) {
                                    counter[0]--;
                                } else {
                                    timer.cancel();
                                }
                            }
                        }, 100L, 100L);
                    }
                }
            });
        }

        // Same bottom-scrolling behaviour as the device-name field, with its own timer created on
        // each focus gain.
        EditText editText_idHeater = (EditText) findViewById(R.id.text_setupInfoHeaterId);
        if (editText_idHeater != null) {
            editText_idHeater.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // keep the scroll view at the bottom for a while (10 ticks of 100 ms)
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        int[] counter = {10};
                        Timer timer = new Timer();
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
                        }, 100L, 100L);
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag turns true on every start, including returns from the update and debug screens
        // that this activity launches.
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
     * When setupToIntent returns null, no result is set and the launching activity receives the
     * default RESULT_CANCELED. finish still runs, so the screen closes either way.
     */
    public void onClickSave(View v) {
        Intent intent = setupToIntent();
        if(intent != null) {
            setResult(RESULT_OK, intent);
        }
        // The keyboard is hidden through the clicked view's window token. A null view, as from a
        // direct call, skips this step.
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * No setResult here, so the launcher gets RESULT_CANCELED and any edits on screen are dropped.
     * Only the toast tells the user.
     */
    public void onClickCancel(View v) {
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Click handlers already run on the UI thread, so runOnUiThread runs the toast at once.
        // The toast is built with the activity context and stays on screen after finish.
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.toast_settings_not_saved, Toast.LENGTH_SHORT).show();
        });
        finish();
    }

    /**
     * Back is treated as a save: the same result as onClickSave is set, and finish is called
     * instead of super, so the default back handling does not run.
     */
    @Override
    public void onBackPressed() {
        Intent intent = setupToIntent();
        if(intent != null) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Same as onClickSave, plus a "view_timers" flag for the launcher. The flag goes out only when
     * setupToIntent succeeded, because it is added to that intent.
     */
    public void onClickTimerAndSave(View v) {
        Intent intent = setupToIntent();
        if(intent != null) {
            intent.putExtra("view_timers", true);
            setResult(RESULT_OK, intent);
        }
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Picks one text colour from the night-mode bits and the argument, then applies it to every
     * listed label and field the layout contains. True gives white in night mode and black
     * otherwise; false gives a fixed grey per mode. The undefined and unknown modes use the day
     * colours.
     */
    public void setContrastView(boolean status_theme_name) {

        // Masking uiMode keeps only the night bits, so other flags in the configuration cannot
        // cause a mismatch in the switch below.
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        int color;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                color = status_theme_name ? Color.WHITE : 0xFFB3B4B5;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                color = status_theme_name ? Color.BLACK : 0xFF757E95;
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                color = status_theme_name ? Color.BLACK : 0xFF757E95;
                break;
            default:
                color = status_theme_name ? Color.BLACK : 0xFF757E95;
                break;
        }

        // Each lookup is null-checked so a layout missing any of these ids still recolours the
        // rest.
        TextView setupWorkTime = findViewById(R.id.setupWorkTime);
        if(setupWorkTime != null) {
            setupWorkTime.setTextColor(color);
        }

        TextView setupWorkUnlimited = findViewById(R.id.setupWorkUnlimited);
        if(setupWorkUnlimited != null) {
            setupWorkUnlimited.setTextColor(color);
        }

        TextView setupPreheaterAndWarmUp = findViewById(R.id.setupPreheaterAndWarmUp);
        if(setupPreheaterAndWarmUp != null) {
            setupPreheaterAndWarmUp.setTextColor(color);
        }

        TextView setupWarmUpAuto = findViewById(R.id.setupWarmUpAuto);
        if(setupWarmUpAuto != null) {
            setupWarmUpAuto.setTextColor(color);
        }

        TextView setupWarmUpManual = findViewById(R.id.setupWarmUpManual);
        if(setupWarmUpManual != null) {
            setupWarmUpManual.setTextColor(color);
        }

        TextView setupWarmUpTSetPoint = findViewById(R.id.setupWarmUpTSetPoint);
        if(setupWarmUpTSetPoint != null) {
            setupWarmUpTSetPoint.setTextColor(color);
        }

        EditText text_setupWarmUpTempSetpoint = findViewById(R.id.text_setupWarmUpTempSetpoint);
        if(text_setupWarmUpTempSetpoint != null) {
            text_setupWarmUpTempSetpoint.setTextColor(color);
        }

        TextView setupPreheaterTSetPoint = findViewById(R.id.setupPreheaterTSetPoint);
        if(setupPreheaterTSetPoint != null) {
            setupPreheaterTSetPoint.setTextColor(color);
        }

        EditText text_setupPreheaterTempSetpoint = findViewById(R.id.text_setupPreheaterTempSetpoint);
        if(text_setupPreheaterTempSetpoint != null) {
            text_setupPreheaterTempSetpoint.setTextColor(color);
        }

        TextView setupPumpAndVehicleHeater = findViewById(R.id.setupPumpAndVehicleHeater);
        if(setupPumpAndVehicleHeater != null) {
            setupPumpAndVehicleHeater.setTextColor(color);
        }

        TextView setupPumpInStandby = findViewById(R.id.setupPumpInStandby);
        if(setupPumpInStandby != null) {
            setupPumpInStandby.setTextColor(color);
        }

        TextView setupPumpOnEngine = findViewById(R.id.setupPumpOnEngine);
        if(setupPumpOnEngine != null) {
            setupPumpOnEngine.setTextColor(color);
        }

        TextView setupTurnOnFurnace = findViewById(R.id.setupTurnOnFurnace);
        if(setupTurnOnFurnace != null) {
            setupTurnOnFurnace.setTextColor(color);
        }

        TextView setupFurnaceTSetPoint = findViewById(R.id.setupFurnaceTSetPoint);
        if(setupFurnaceTSetPoint != null) {
            setupFurnaceTSetPoint.setTextColor(color);
        }

        EditText text_setupFurnaceTempSetpoint = findViewById(R.id.text_setupFurnaceTempSetpoint);
        if(text_setupFurnaceTempSetpoint != null) {
            text_setupFurnaceTempSetpoint.setTextColor(color);
        }

        TextView setupSystem = findViewById(R.id.setupSystem);
        if(setupSystem != null) {
            setupSystem.setTextColor(color);
        }

        TextView setupExternalOperating = findViewById(R.id.setupExternalOperating);
        if(setupExternalOperating != null) {
            setupExternalOperating.setTextColor(color);
        }

        TextView setupEngineInput = findViewById(R.id.setupEngineInput);
        if(setupEngineInput != null) {
            setupEngineInput.setTextColor(color);
        }

        TextView setupCelsius = findViewById(R.id.setupCelsius);
        if(setupCelsius != null) {
            setupCelsius.setTextColor(color);
        }

        TextView setupFahrenheit = findViewById(R.id.setupFahrenheit);
        if(setupFahrenheit != null) {
            setupFahrenheit.setTextColor(color);
        }

        TextView setupSystem12Hour = findViewById(R.id.setupSystem12Hour);
        if(setupSystem12Hour != null) {
            setupSystem12Hour.setTextColor(color);
        }

        TextView setupInfo = findViewById(R.id.setupInfo);
        if(setupInfo != null) {
            setupInfo.setTextColor(color);
        }

        TextView setupDeviceName = findViewById(R.id.setupDeviceName);
        if(setupDeviceName != null) {
            setupDeviceName.setTextColor(color);
        }

        TextView setupInfoHeaterId = findViewById(R.id.setupInfoHeaterId);
        if(setupInfoHeaterId != null) {
            setupInfoHeaterId.setTextColor(color);
        }

        EditText text_setupInfoHeaterId = findViewById(R.id.text_setupInfoHeaterId);
        if(text_setupInfoHeaterId != null) {
            text_setupInfoHeaterId.setTextColor(color);
        }

        TextView setupInfoHeaterSv = findViewById(R.id.setupInfoHeaterSv);
        if(setupInfoHeaterSv != null) {
            setupInfoHeaterSv.setTextColor(color);
        }

        TextView text_setupInfoHeaterSv = findViewById(R.id.text_setupInfoHeaterSv);
        if(text_setupInfoHeaterSv != null) {
            text_setupInfoHeaterSv.setTextColor(color);
        }

        TextView setupInfoPanelSv = findViewById(R.id.setupInfoPanelSv);
        if(setupInfoPanelSv != null) {
            setupInfoPanelSv.setTextColor(color);
        }

        TextView text_setupInfoPanelSv = findViewById(R.id.text_setupInfoPanelSv);
        if(text_setupInfoPanelSv != null) {
            text_setupInfoPanelSv.setTextColor(color);
        }

        TextView setupInfoModemSv = findViewById(R.id.setupInfoModemSv);
        if(setupInfoModemSv != null) {
            setupInfoModemSv.setTextColor(color);
        }

        TextView text_setupInfoModemSv = findViewById(R.id.text_setupInfoModemSv);
        if(text_setupInfoModemSv != null) {
            text_setupInfoModemSv.setTextColor(color);
        }

        TextView setupInfoTotalHours = findViewById(R.id.setupInfoTotalHours);
        if(setupInfoTotalHours != null) {
            setupInfoTotalHours.setTextColor(color);
        }

        TextView text_setupInfoTotalHours = findViewById(R.id.text_setupInfoTotalHours);
        if(text_setupInfoTotalHours != null) {
            text_setupInfoTotalHours.setTextColor(color);
        }

        TextView setupInfoDebug = findViewById(R.id.setupInfoDebug);
        if(setupInfoDebug != null) {
            setupInfoDebug.setTextColor(color);
        }

        TextView setupInfoCheckUpdate = findViewById(R.id.setupInfoCheckUpdate);
        if(setupInfoCheckUpdate != null) {
            setupInfoCheckUpdate.setTextColor(color);
        }

    }

    /**
     * Builds the 20-byte legacy setup array from preference ints. Bytes 0 and 1 are fixed at 0x01,
     * and bytes 2, 18 and 19 are zero. Bytes 3 to 5 hold the days, hours and minutes of the work
     * time, and bytes 9, 10 and 14 hold the raw setpoints. The remaining bytes from 6 to 17 are 1
     * only when their switch preference equals 1. Any exception, such as a non-int value stored
     * under one of these keys, is logged and null is returned.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences sPref) {
        try {
            byte[] setup = new byte[20];
            setup[0] = (byte) 0x01;
            setup[1] = (byte) 0x01;
            setup[2] = 0;
            // The byte cast keeps only the low 8 bits. For example, a stored 300 becomes 44, and
            // values from 128 to 255 read back as negative when taken as signed.
            setup[3] = (byte) sPref.getInt("seek_setupWorkTimeDays", 0);
            setup[4] = (byte) sPref.getInt("seek_setupWorkTimeHours", 0);
            setup[5] = (byte) sPref.getInt("seek_setupWorkTimeMinutes", 0);
            if(sPref.getInt("switch_setupWorkUnlimited", 0) == 1) { setup[6] = 1; } else { setup[6] = 0; }
            if(sPref.getInt("switch_setupWarmUpAuto", 0) == 1) { setup[7] = 1; } else { setup[7] = 0; }
            if(sPref.getInt("switch_setupWarmUpManual", 0) == 1) { setup[8] = 1; } else { setup[8] = 0; }
            // Missing setpoints fall back to 88, 88 and 40, the same defaults preferencesToIntent
            // uses. The stored value is copied without any unit conversion.
            setup[9] = (byte) sPref.getInt("seek_setupWarmUpTempSetpoint", 88);
            setup[10] = (byte)sPref.getInt("seek_setupPreheaterTempSetpoint", 88);
            if(sPref.getInt("switch_setupPumpInStandby", 0) == 1) { setup[11] = 1; } else { setup[11] = 0; }
            if(sPref.getInt("switch_setupPumpOnEngine", 0) == 1) { setup[12] = 1; } else { setup[12] = 0; }
            if(sPref.getInt("switch_setupTurnOnFurnace", 0) == 1) { setup[13] = 1; } else { setup[13] = 0; }
            setup[14] = (byte) sPref.getInt("seek_setupFurnaceTempSetpoint", 40);
            if(sPref.getInt("switch_setupExternalOperating", 0) == 1) { setup[15] = 1; } else { setup[15] = 0; }
            // This is the only switch whose missing key counts as on, matching the Celsius default
            // of 1 used elsewhere in the class.
            if(sPref.getInt("switch_setupSystemCelsius", 1) == 1) { setup[16] = 1; } else { setup[16] = 0; }
            if(sPref.getInt("switch_setupSystem12Hour", 0) == 1) { setup[17] = 1; } else { setup[17] = 0; }
            setup[18] = 0;
            setup[19] = 0;
            return setup;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            return null;
        }
    }

    /**
     * Reverse of preferencesToOldProtocolSetup for an int array of at least 18 entries. A shorter
     * array throws ArrayIndexOutOfBoundsException to the caller, because there is no try block.
     * Element 16, the Celsius byte in the outgoing array, is not read, so the stored unit is left
     * as it was.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences sPref, int[] binar) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("seek_setupWorkTimeDays", binar[3]);
        editor.putInt("seek_setupWorkTimeHours", binar[4]);
        editor.putInt("seek_setupWorkTimeMinutes", binar[5]);
        // Masking with 0x01 keeps only the low bit, so 1 and 3 store 1 while 0 and 2 store 0.
        editor.putInt("switch_setupWorkUnlimited", (binar[6] & 0x01));
        editor.putInt("switch_setupWarmUpAuto", (binar[7] & 0x01));
        editor.putInt("switch_setupWarmUpManual", (binar[8] & 0x01));
        editor.putInt("seek_setupWarmUpTempSetpoint", binar[9]);
        editor.putInt("seek_setupPreheaterTempSetpoint", binar[10]);
        editor.putInt("switch_setupPumpInStandby", (binar[11] & 0x01));
        editor.putInt("switch_setupPumpOnEngine", (binar[12] & 0x01));
        editor.putInt("switch_setupTurnOnFurnace", (binar[13] & 0x01));
        editor.putInt("seek_setupFurnaceTempSetpoint", binar[14]);
        editor.putInt("switch_setupExternalOperating", (binar[15] & 0x01));
        editor.putInt("switch_setupSystem12Hour", (binar[17] & 0x01));
        // The engine input is set to -1 here. preferencesToIntent copies it unchanged into
        // "engine_on", where intentToSetup shows it as unchecked and intentToPreferences skips it
        // as absent.
        editor.putInt("switch_setupEngineInput", -1);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // setControlData on the next line already reads the new unit and clock values.
        editor.apply();
        setControlData(sPref);
    }

    public static void oldProtocolVersionToPreferences(SharedPreferences sPref, int[] data)  {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("text_setupInfoHeaterSv", "" + data[1] + "." + data[2] + "." +
                data[3] + "." + data[4]);
        editor.putString("text_setupInfoPanelSv", "" + data[5] + "." + data[6] + "." +
                data[7] + "." + data[8]);
        // Element 9 is the high byte and element 10 the low byte. For example, 1 and 44 give 256 +
        // 44 = 300.
        editor.putInt("text_setupInfoTotalHours", (data[9]<<8)+data[10]);
        editor.apply();
    }

    /**
     * Reads every control back into result extras under the same keys intentToSetup reads. A
     * missing control yields -1, which intentToPreferences skips as "not present". The exceptions
     * are engine_on, which falls back to 0, and the name and id, which fall back to empty strings.
     * Any exception is logged and null is returned, so callers then set no result.
     */
    public Intent setupToIntent() {
        try {
            Intent intent = new Intent();
            Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
            // Without the unit switch, setpoints are read on the Celsius base. The "celsius" extra
            // then reports 1.
            boolean isCelsius = true;
            if (switch_setupSystemCelsius != null) {
                isCelsius = switch_setupSystemCelsius.isChecked();
            }
            Switch switch_setupWorkUnlimited = findViewById(R.id.switch_setupWorkUnlimited);
            // When the unlimited switch is missing, no "work_time" extra is added at all. The
            // receiver's default then applies.
            if(switch_setupWorkUnlimited != null) {
                int work_time = -1;
                if (switch_setupWorkUnlimited.isChecked()) {
                    work_time = 0xffff; // unlimited
                } else {
                    TimePicker picker_setupWorkTime = findViewById(R.id.picker_setupWorkTime);
                    if (picker_setupWorkTime != null) {
                        picker_setupWorkTime.setIs24HourView(true);

                        // Converts the picker's time to minutes. For example, 2:30 gives 150; the
                        // largest value, 23:59, gives 1439.
                        work_time = picker_setupWorkTime.getHour() * 60 + picker_setupWorkTime.getMinute();

                    }
                }
                // Any finite time below 10 minutes becomes 10. This also covers the -1 left when
                // the picker is missing, which is sent as 10. 0xffff passes through unchanged.
                if(work_time < 10) { work_time = 10; }
                intent.putExtra("work_time", work_time);
            }

            // Auto takes priority and gives 0x02. Otherwise manual gives 0x03, and neither gives
            // 0x00. If the auto switch is missing, the manual switch is not consulted and -1 is
            // sent.
            int warmup_mode = -1;
            Switch switch_setupWarmUpAuto = findViewById(R.id.switch_setupWarmUpAuto);
            if (switch_setupWarmUpAuto != null) {
                if(switch_setupWarmUpAuto.isChecked()) {
                    warmup_mode = 0x02;
                } else {
                    Switch switch_setupWarmUpManual = findViewById(R.id.switch_setupWarmUpManual);
                    if(switch_setupWarmUpManual != null) {
                        warmup_mode = (switch_setupWarmUpManual.isChecked() ? 0x03 : 0x00);
                    }
                }
            }
            intent.putExtra("warmup_mode", warmup_mode);

            int warmup_setpoint = -1;
            SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            if(seek_setupWarmUpTempSetpoint != null) {
                // The setpoint is the unit's minimum plus the bar offset, in the unit shown on
                // screen. For example, progress 8 gives 88 in Celsius, or 188 in Fahrenheit. The
                // "celsius" extra tells the receiver which unit applies.
                warmup_setpoint = isCelsius ? (80+seek_setupWarmUpTempSetpoint.getProgress()) : (180+seek_setupWarmUpTempSetpoint.getProgress());
            }
            intent.putExtra("warmup_setpoint", warmup_setpoint);

            int preheater_setpoint = -1;
            SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            if(seek_setupPreheaterTempSetpoint != null) {
                preheater_setpoint = isCelsius ? (20+seek_setupPreheaterTempSetpoint.getProgress()) : (70+seek_setupPreheaterTempSetpoint.getProgress());
            }
            intent.putExtra("preheater_setpoint", preheater_setpoint);

            int pump_in_standby = -1;
            Switch switch_setupPumpInStandby = findViewById(R.id.switch_setupPumpInStandby);
            if(switch_setupPumpInStandby != null) {
                // Inverted encoding: checked sends 0 and unchecked sends 1. intentToSetup and
                // intentToPreferences read 1 back as unchecked, so the round trip keeps the switch
                // state.
                pump_in_standby = switch_setupPumpInStandby.isChecked() ? 0 : 1;
            }
            intent.putExtra("pump_in_standby", pump_in_standby);

            int pump_on_engine = -1;
            Switch switch_setupPumpOnEngine = findViewById(R.id.switch_setupPumpOnEngine);
            if(switch_setupPumpOnEngine != null) {
                // Not inverted, unlike the standby, furnace and signaling values: checked sends 1.
                pump_on_engine = switch_setupPumpOnEngine.isChecked() ? 1 : 0;
            }
            intent.putExtra("pump_on_engine", pump_on_engine);

            int furnace_on = -1;
            Switch switch_setupTurnOnFurnace = findViewById(R.id.switch_setupTurnOnFurnace);
            if(switch_setupTurnOnFurnace != null) {
                // Inverted like pump_in_standby: checked sends 0. intentToSetup checks the switch
                // only for values other than 1.
                furnace_on = switch_setupTurnOnFurnace.isChecked() ? 0 : 1;
            }
            intent.putExtra("furnace_on", furnace_on);

            int furnace_setpoint = -1;
            SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            if(seek_setupFurnaceTempSetpoint != null) {
                furnace_setpoint = isCelsius ? (30+seek_setupFurnaceTempSetpoint.getProgress()) : (90+seek_setupFurnaceTempSetpoint.getProgress());
            }
            intent.putExtra("furnace_setpoint", furnace_setpoint);

            int signaling_on = -1;
            Switch switch_setupExternalOperating = findViewById(R.id.switch_setupExternalOperating);
            if(switch_setupExternalOperating != null) {
                // Also inverted: checked sends 0, matching the "== 1 ? false : true" mapping in
                // intentToSetup.
                signaling_on = switch_setupExternalOperating.isChecked() ? 0 : 1;
            }
            intent.putExtra("signaling_on", signaling_on);

            // Starting at 0 rather than -1 means this extra is present in every returned intent.
            // intentToPreferences therefore always writes it and reports a change.
            int engine_on = 0;
            Switch switch_setupEngineInput = findViewById(R.id.switch_setupEngineInput);
            if(switch_setupEngineInput != null) {
                engine_on = switch_setupEngineInput.isChecked() ? 1 : 0;
            }
            intent.putExtra("engine_on", engine_on);

            // The unit is always sent as 1 or 0, so the receiver can tell which unit the setpoints
            // above use.
            if(isCelsius) {
                intent.putExtra("celsius", 1);
            } else {
                intent.putExtra("celsius", 0);
            }
            int hour12 = -1;
            Switch switch_setupSystem12Hour = findViewById(R.id.switch_setupSystem12Hour);
            if(switch_setupSystem12Hour != null) {
                hour12 = switch_setupSystem12Hour.isChecked() ? 1 : 0;
            }
            intent.putExtra("hour12", hour12);

            EditText editText_setupDeviceName = findViewById(R.id.edit_setupDeviceName);
            String device_name = "";
            if (editText_setupDeviceName != null) {
                device_name = editText_setupDeviceName.getText().toString();
            }
            intent.putExtra("name_device", device_name);

            EditText editText = findViewById(R.id.text_setupInfoHeaterId);
            String idHeater = "";
            if (editText != null) {
                idHeater = editText.getText().toString();
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            // An empty id is still put in the extra. intentToPreferences ignores empty strings, so
            // the stored id stays as it was.
            intent.putExtra("id_device", idHeater);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
            return null;
        }
    }

    /**
     * Loads the launching intent's extras into the controls and attaches their listeners. Missing
     * keys fall back to per-field defaults. A null bundle throws at the first getInt, and any
     * exception stops loading at that point, so later controls keep layout values and have no
     * listeners. The exception is logged, not rethrown.
     */
    public void intentToSetup(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Only an explicit 0 selects Fahrenheit. A missing key (-1), 1, or any other value
            // loads in Celsius.
            boolean isCelsius = bundle.getInt("celsius", -1) == 0 ? false : true;
            int work_time = bundle.getInt("work_time", 120);

            Switch switch_setupWorkUnlimited = findViewById(R.id.switch_setupWorkUnlimited);
            if(switch_setupWorkUnlimited != null) {
                // The switch is checked only for exactly 0xffff. Toggling it calls viewWorkTime,
                // which re-applies the 24-hour display.
                switch_setupWorkUnlimited.setChecked(work_time == 0xffff);
                switch_setupWorkUnlimited.setOnCheckedChangeListener((v, isChecked) -> {
                    viewWorkTime();
                });
            }

            TimePicker picker_setupWorkTime = findViewById(R.id.picker_setupWorkTime);
            if(picker_setupWorkTime != null) {
                picker_setupWorkTime.setIs24HourView(true);
                // Finite times below 10 minutes are raised to 10 before display, matching the
                // floor in setupToIntent. For example, 150 shows as hour 2, minute 30.
                if(work_time < 10) { work_time = 10; }
                if(work_time != 0xffff) { // not unlimited
                    picker_setupWorkTime.setHour(work_time / 60);
                    picker_setupWorkTime.setMinute(work_time % 60);
                } else {
                    // In unlimited mode the picker still needs a value, so it shows 2:00. That
                    // value is what gets sent if the user turns unlimited off without touching the
                    // picker.
                    picker_setupWorkTime.setHour(2); // 120 minutes default
                    picker_setupWorkTime.setMinute(0);
                }
                // The listener enforces the 10-minute floor as the user edits. For example, 0:03
                // jumps to 0:10. setMinute fires the listener again with 0:10, which is not below
                // 10, so it stops there.
                picker_setupWorkTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        int time_min = hourOfDay*60 + minute;
                        if(time_min < 10) {
                            view.setMinute(10);
                        }
                        int modulus = minute % 5;
                    }
                });
            }

            // 0x02 checks auto and 0x03 checks manual. Any other value, including the default 0,
            // leaves both off.
            int warmup_mode = bundle.getInt("warmup_mode", 0);
            Switch switch_setupWarmUpAuto = findViewById(R.id.switch_setupWarmUpAuto);
            Switch switch_setupWarmUpManual = findViewById(R.id.switch_setupWarmUpManual);
            if(switch_setupWarmUpAuto != null) {
                switch_setupWarmUpAuto.setChecked(warmup_mode == 0x02);
                switch_setupWarmUpAuto.setOnCheckedChangeListener((v, isChecked) -> {
                    // isPressed limits the mutual exclusion to user taps. The programmatic
                    // setChecked calls here therefore do not set each other off. Turning one
                    // switch off does not turn the other on, so both can be off.
                    if (v.isPressed() && switch_setupWarmUpManual != null && isChecked) {
                        switch_setupWarmUpManual.setChecked(false);
                    }
                });
            }
            if(switch_setupWarmUpManual != null) {
                switch_setupWarmUpManual.setChecked(warmup_mode == 0x03);
                switch_setupWarmUpManual.setOnCheckedChangeListener((v, isChecked) -> {
                    if (v.isPressed() && switch_setupWarmUpAuto != null && isChecked) {
                        switch_setupWarmUpAuto.setChecked(false);
                    }
                });
            }

            int warmup_setpoint = bundle.getInt("warmup_setpoint", 88);
            SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            if(seek_setupWarmUpTempSetpoint != null) {
                // In Celsius the bar keeps the layout's own maximum. In Fahrenheit the maximum is
                // set first, because SeekBar clamps progress to the current maximum. For example,
                // 190°F gives progress 10. The default 88 would give -92, which clamps to 0 and
                // shows 180°F.
                if(isCelsius) {
                    seek_setupWarmUpTempSetpoint.setProgress(warmup_setpoint-80);
                } else {
                    seek_setupWarmUpTempSetpoint.setMax(200-180);
                    seek_setupWarmUpTempSetpoint.setProgress(warmup_setpoint-180);
                }
                // Moving the bar rewrites all three setpoint texts through updateTextSetup, which
                // also reinstalls their filters and focus listeners.
                seek_setupWarmUpTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

            int preheater_setpoint = bundle.getInt("preheater_setpoint", 88);
            SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            if(seek_setupPreheaterTempSetpoint != null) {
                if(isCelsius) {
                    // With the default 88, Celsius gives progress 68, that is 20 + 68. Fahrenheit
                    // gives 18 on a 0–130 bar, that is 88°F.
                    seek_setupPreheaterTempSetpoint.setProgress(preheater_setpoint-20);
                } else {
                    seek_setupPreheaterTempSetpoint.setMax(200-70);
                    seek_setupPreheaterTempSetpoint.setProgress(preheater_setpoint-70);
                }
                seek_setupPreheaterTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

            // Defaults of 1 leave standby and furnace unchecked and pump-on-engine checked,
            // because of the inverted encodings described in setupToIntent.
            int pump_in_standby = bundle.getInt("pump_in_standby", 1);
            Switch switch_setupPumpInStandby = findViewById(R.id.switch_setupPumpInStandby);
            if(switch_setupPumpInStandby != null) {
                switch_setupPumpInStandby.setChecked((pump_in_standby == 1 ? false : true));
            }

            int pump_on_engine = bundle.getInt("pump_on_engine", 1);
            Switch switch_setupPumpOnEngine = findViewById(R.id.switch_setupPumpOnEngine);
            if(switch_setupPumpOnEngine != null) {
                switch_setupPumpOnEngine.setChecked((pump_on_engine == 1 ? true : false));
            }

            int furnace_on = bundle.getInt("furnace_on", 1);
            Switch switch_setupTurnOnFurnace = findViewById(R.id.switch_setupTurnOnFurnace);
            if(switch_setupTurnOnFurnace != null) {
                switch_setupTurnOnFurnace.setChecked((furnace_on == 1 ? false : true));
            }

            // The default 40 gives progress 10 in Celsius. In Fahrenheit it gives -50, which
            // clamps to 0, so the screen shows 90°F.
            int furnace_setpoint = bundle.getInt("furnace_setpoint", 40);
            SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            if(seek_setupFurnaceTempSetpoint != null) {
                if(isCelsius) {
                    seek_setupFurnaceTempSetpoint.setProgress(furnace_setpoint-30);
                } else {
                    seek_setupFurnaceTempSetpoint.setMax(140-90);
                    seek_setupFurnaceTempSetpoint.setProgress(furnace_setpoint-90);
                }
                seek_setupFurnaceTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }

            int signaling_on = bundle.getInt("signaling_on", 1);
            Switch switch_setupExternalOperating = findViewById(R.id.switch_setupExternalOperating);
            if(switch_setupExternalOperating != null) {
                switch_setupExternalOperating.setChecked((signaling_on == 1 ? false : true));
            }

            // Only exactly 1 checks the switch. The -1 stored by oldProtocolSetupToPreferences
            // shows as unchecked.
            int engine_on = bundle.getInt("engine_on", 0);
            Switch switch_setupEngineInput = findViewById(R.id.switch_setupEngineInput);
            if(switch_setupEngineInput != null) {
                switch_setupEngineInput.setChecked((engine_on == 1 ? true : false));
            }

            // The two unit switches mirror each other. On a user tap the other switch is flipped
            // first, then changeUnit runs. This order matters: changeUnit reads the Celsius
            // switch, and after a tap on Fahrenheit that switch is only correct once it has been
            // set to the opposite state.
            Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
            Switch switch_setupSystemFahrenheit = findViewById(R.id.switch_setupSystemFahrenheit);
            if(switch_setupSystemCelsius != null) {
                switch_setupSystemCelsius.setChecked(isCelsius);
                switch_setupSystemCelsius.setOnCheckedChangeListener((v, isChecked) -> {
                    if (v.isPressed()) {
                        if (switch_setupSystemFahrenheit != null) {
                            switch_setupSystemFahrenheit.setChecked(!isChecked);
                        }
                        // changeUnit converts the bar positions, then updateTextSetup redraws the
                        // texts with the new suffix and limits. Swapping these would show the old
                        // offsets against the new base.
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }
            if(switch_setupSystemFahrenheit != null) {
                switch_setupSystemFahrenheit.setChecked(!isCelsius);
                switch_setupSystemFahrenheit.setOnCheckedChangeListener((v, isChecked) -> {
                    if (v.isPressed()) {
                        if (switch_setupSystemCelsius != null) {
                            switch_setupSystemCelsius.setChecked(!isChecked);
                        }
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }

            int system_12_hour = bundle.getInt("hour12", 0);
            Switch switch_setupSystem12Hour = findViewById(R.id.switch_setupSystem12Hour);
            if(switch_setupSystem12Hour != null) {
                switch_setupSystem12Hour.setChecked((system_12_hour == 1 ? true : false));
            }

            // When no name is passed, a fixed default name is shown. setupToIntent returns
            // whatever the field holds.
            String name_device = bundle.getString("name_device", "Binar-5S");
            EditText editText_setupDeviceName = findViewById(R.id.edit_setupDeviceName);
            if (editText_setupDeviceName != null) {
                editText_setupDeviceName.setText(name_device);
            }
            EditText editText_idHeater = findViewById(R.id.text_setupInfoHeaterId);
            String idHeater = bundle.getString("id_device", "");
            if (editText_idHeater != null) {
                editText_idHeater.setText(idHeater);
            }

            // Version strings default to "-.-.-.-". The heater and panel strings are also kept in
            // fields so onClickCheckUpdate can forward them.
            TextView text_setupInfoHeaterSv = findViewById(R.id.text_setupInfoHeaterSv);
            versionHeater = bundle.getString("version_heater", "-.-.-.-");
            if(text_setupInfoHeaterSv != null) {
                text_setupInfoHeaterSv.setText(versionHeater);
            }

            TextView text_setupInfoPanelSv = findViewById(R.id.text_setupInfoPanelSv);
            versionPanel = bundle.getString("version_panel", "-.-.-.-");
            if(text_setupInfoPanelSv != null) {
                text_setupInfoPanelSv.setText(versionPanel);
            }

            TextView text_setupInfoModemSv = findViewById(R.id.text_setupInfoModemSv);
            String versionModem = bundle.getString("version_modem", "-.-.-.-");
            if(text_setupInfoModemSv != null) {
                text_setupInfoModemSv.setText(versionModem);
            }

            viewWorkTime();

            typeDevice = bundle.getInt("type_device", 0);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToSetup, exception: " + e);
        }
    }

    /**
     * Builds launch extras for this screen from stored preferences, using the keys that
     * intentToSetup reads. Name, id and type are not included, so intentToSetup falls back to its
     * defaults for them. Any exception is logged and null is returned.
     */
    public static Intent preferencesToIntent(SharedPreferences sPref) {
        try {
            Intent intent = new Intent();
            // Logs the whole preference map, including every stored value.
            Log.i(TAG, "preferencesToIntent, sPref:" + sPref.getAll());

            if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                // Work time is hours × 60 + minutes, ignoring the days key. For example, 2 h 30 m
                // gives 150. No 10-minute floor is applied here; intentToSetup applies it on load.
                int work_time = sPref.getInt("seek_setupWorkTimeHours", 0) * 60
                        + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                intent.putExtra("work_time", work_time);
                Log.i(TAG, "intent.putExtra work_time: " + work_time);
            } else {
                intent.putExtra("work_time", 0xFFFF); // unlimited
            }

            int warmup_mode = 0x00;
            // Mirrors setupToIntent: auto (0x02) wins over manual (0x03), and neither gives 0x00.
            // A missing key counts as off.
            if(sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                warmup_mode = 0x02;
            } else {
                if(sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                    warmup_mode = 0x03;
                }
            }
            intent.putExtra("warmup_mode", warmup_mode);

            // Setpoints are passed unconverted in whatever unit they were stored. Missing values
            // use 88, 88 and 40, as in the legacy array builder.
            int warmup_setpoint = sPref.getInt("seek_setupWarmUpTempSetpoint", 88);
            intent.putExtra("warmup_setpoint", warmup_setpoint);

            int preheater_setpoint = sPref.getInt("seek_setupPreheaterTempSetpoint", 88);
            intent.putExtra("preheater_setpoint", preheater_setpoint);

            // Standby, furnace and signaling use the inverted encoding: a stored 1 sends 0.
            // Pump-on-engine sends the stored value as is.
            int pump_in_standby = (sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
            intent.putExtra("pump_in_standby", pump_in_standby);

            int pump_on_engine = (sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
            intent.putExtra("pump_on_engine", pump_on_engine);

            int furnace_on = (sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
            intent.putExtra("furnace_on", furnace_on);

            int furnace_setpoint = sPref.getInt("seek_setupFurnaceTempSetpoint", 40);
            intent.putExtra("furnace_setpoint", furnace_setpoint);

            int signaling_on = (sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
            intent.putExtra("signaling_on", signaling_on);

            // The stored value is sent unfiltered, so the -1 written by
            // oldProtocolSetupToPreferences reaches the screen as -1.
            int engine_on = sPref.getInt("switch_setupEngineInput", 0);
            intent.putExtra("engine_on", engine_on);

            // A missing unit key counts as Celsius, matching setControlData and the legacy array
            // builder.
            int celsius = (sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
            intent.putExtra("celsius", celsius);

            // A missing key gives 0 here.
            int hour12 = (sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
            intent.putExtra("hour12", hour12);

            String versionHeater = sPref.getString("text_setupInfoHeaterSv", "-.-.-.-");
            intent.putExtra("version_heater", versionHeater);

            String versionPanel = sPref.getString("text_setupInfoPanelSv", "-.-.-.-");
            intent.putExtra("version_panel", versionPanel);

            String versionModem = sPref.getString("text_setupInfoModemSv", "-.-.-.-");
            intent.putExtra("version_modem", versionModem);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToIntent, exception: " + e);
            return null;
        }
    }

    /**
     * Copies result extras into preferences; a key that is -1 or absent leaves its preference
     * untouched. Returns true when any numeric key was written. Version and id strings are written
     * only when non-empty and do not count as a change. A null bundle throws, nothing is applied,
     * and false is returned.
     */
    public static boolean intentToPreferences(SharedPreferences sPref, Bundle bundle) {
        try {
            SharedPreferences.Editor editor = sPref.edit();
            boolean isChanged = false;
            Log.i(TAG, "intentToPreferences, arguments:" + bundle);

            // Each numeric extra follows the same pattern: -1 means absent and is skipped, while
            // any other value is written and sets isChanged.
            int work_time = bundle.getInt("work_time", -1);
            if (work_time != -1) {
                // Unlimited only sets the switch and keeps the previous hours and minutes. A
                // finite time clears days and splits the minutes. For example, 150 stores 2 hours
                // and 30 minutes.
                if (work_time == 0xffff) { // unlimited
                    editor.putInt("switch_setupWorkUnlimited", 1);
                } else { // hours
                    editor.putInt("switch_setupWorkUnlimited", 0);
                    editor.putInt("seek_setupWorkTimeDays", 0);
                    editor.putInt("seek_setupWorkTimeHours", work_time / 60);
                    editor.putInt("seek_setupWorkTimeMinutes", work_time % 60);
                }
                isChanged = true;
            }

            int warmup_mode = bundle.getInt("warmup_mode", -1);
            if (warmup_mode != -1) {
                // A mode other than 0x00, 0x02 or 0x03, such as 1, writes neither switch but still
                // counts as a change.
                if (warmup_mode == 0x00) {
                    editor.putInt("switch_setupWarmUpAuto", 0);
                    editor.putInt("switch_setupWarmUpManual", 0);
                } else if (warmup_mode == 0x02) {
                    editor.putInt("switch_setupWarmUpAuto", 1);
                    editor.putInt("switch_setupWarmUpManual", 0);
                } else if (warmup_mode == 0x03) {
                    editor.putInt("switch_setupWarmUpAuto", 0);
                    editor.putInt("switch_setupWarmUpManual", 1);
                }
                isChanged = true;
            }

            int warmup_setpoint = bundle.getInt("warmup_setpoint", -1);
            if (warmup_setpoint != -1) {
                // Setpoints are stored as received, in the unit the extras used. The unit itself
                // is stored from "celsius" further down.
                editor.putInt("seek_setupWarmUpTempSetpoint", warmup_setpoint);
                isChanged = true;
            }

            int preheater_setpoint = bundle.getInt("preheater_setpoint", -1);
            if (preheater_setpoint != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint", preheater_setpoint);
                isChanged = true;
            }

            int pump_in_standby = bundle.getInt("pump_in_standby", -1);
            if (pump_in_standby != -1) {
                // Inverse of preferencesToIntent: extra 1 stores 0. Furnace and signaling below
                // use the same inversion.
                editor.putInt("switch_setupPumpInStandby", pump_in_standby == 1 ? 0 : 1);
                isChanged = true;
            }

            int pump_on_engine = bundle.getInt("pump_on_engine", -1);
            if (pump_on_engine != -1) {
                // Only the low bit is kept. For example, 3 stores 1 and 2 stores 0.
                editor.putInt("switch_setupPumpOnEngine", pump_on_engine & 0x01);
                isChanged = true;
            }

            int furnace_on = bundle.getInt("furnace_on", -1);
            if (furnace_on != -1) {
                editor.putInt("switch_setupTurnOnFurnace", furnace_on == 1 ? 0 : 1);
                isChanged = true;
            }

            int furnace_setpoint = bundle.getInt("furnace_setpoint", -1);
            if (furnace_setpoint != -1) {
                editor.putInt("seek_setupFurnaceTempSetpoint", furnace_setpoint);
                isChanged = true;
            }

            int signaling_on = bundle.getInt("signaling_on", -1);
            if (signaling_on != -1) {
                editor.putInt("switch_setupExternalOperating", signaling_on == 1 ? 0 : 1);
                isChanged = true;
            }

            int engine_on = bundle.getInt("engine_on", -1);
            if (engine_on != -1) {
                editor.putInt("switch_setupEngineInput", engine_on & 0x01);
                isChanged = true;
            }

            int celsius = bundle.getInt("celsius", -1);
            if (celsius != -1) {
                editor.putInt("switch_setupSystemCelsius", celsius & 0x01);
                isChanged = true;
            }
            int system_12_hour = bundle.getInt("hour12", -1);
            if (system_12_hour != -1) {
                editor.putInt("switch_setupSystem12Hour", system_12_hour & 0x01);
                isChanged = true;
            }

            // A missing key or a null value gives "", which is skipped. Only non-empty strings
            // replace the stored ones.
            String versionHeater = bundle.getString("version_heater", "");
            if (versionHeater.length() > 0) {
                editor.putString("text_setupInfoHeaterSv", versionHeater);
            }

            String versionPanel = bundle.getString("version_panel", "");
            if (versionPanel.length() > 0) {
                editor.putString("text_setupInfoPanelSv", versionPanel);
            }

            String versionModem = bundle.getString("version_modem", "");
            if (versionModem.length() > 0) {
                editor.putString("text_setupInfoModemSv", versionModem);
            }

            String idHeater = bundle.getString("id_device", "");
            if (idHeater.length() > 0) {
                // The id goes under the "text_setupInfoHeaterId" key in the store that was passed
                // in.
                editor.putString("text_setupInfoHeaterId", idHeater);
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }

            // One apply commits every change above at once. It updates memory right away, so
            // setControlData sees the new unit and clock values.
            editor.apply();

            setControlData(sPref);
            return isChanged;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToPreferences, exception: " + e);
            return false;
        }
    }

    /**
     * Finds the framework's "minute" NumberPicker inside the TimePicker by its system id. It
     * limits that picker to six positions labelled 00, 10, 20, 30, 40 and 50. If no such child
     * exists, the resulting exception is logged and the picker is left as it was.
     */
    private void setTimePickerInterval(TimePicker timePicker) {
        try {
            NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(5);
            List<String> displayedValues = new ArrayList<>();
            for (int i=0; i<60; i+=10) {
                displayedValues.add(String.format("%02d", i));
            }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    /**
     * Only forces 24-hour display. It runs after loading and whenever the unlimited switch
     * changes.
     */
    public void viewWorkTime() {
        TimePicker picker_setupWorkTime = findViewById(R.id.picker_setupWorkTime);
        if (picker_setupWorkTime != null) {
            picker_setupWorkTime.setIs24HourView(true);
        }
    }

    /**
     * Copies the unit and clock preferences into Control's static flags. A missing unit counts as
     * Celsius and a missing clock key as 24-hour. Both static writers call this after apply, so
     * the flags follow the latest stored values.
     */
    private static void setControlData(SharedPreferences sPref) {
        Control.isCelsius = (sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? true : false);
        Control.is12H = (sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? true : false);
    }

    /**
     * Reads the integer before the unit suffix; returns fallback when there is none.
     */
    private static int parseSetpoint(String text, String unit, int fallback) {
        try {
            // The suffix is treated as a regular expression. An empty field gives [""], which
            // parseInt rejects. A field holding only the suffix gives an empty array, whose [0]
            // throws. Both cases return the fallback.
            return Integer.parseInt(text.split(unit)[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return fallback;
        }
    }

    /**
     * Rewrites the three setpoint texts from the bar positions in the selected unit, sets their
     * length limits, and installs focus-loss handlers that parse, clamp and push typed values back
     * to the bars. If any of the seven views is missing it does nothing. Each call replaces the
     * previous focus listeners, because a view holds only one.
     */
    private void updateTextSetup() {
        SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        EditText text_setupWarmUpTempSetpoint = findViewById(R.id.text_setupWarmUpTempSetpoint);
        SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        EditText text_setupPreheaterTempSetpoint = findViewById(R.id.text_setupPreheaterTempSetpoint);
        SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
        EditText text_setupFurnaceTempSetpoint = findViewById(R.id.text_setupFurnaceTempSetpoint);
        Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);

        if (switch_setupSystemCelsius != null && seek_setupWarmUpTempSetpoint != null && seek_setupPreheaterTempSetpoint != null && seek_setupFurnaceTempSetpoint != null
                && text_setupWarmUpTempSetpoint != null && text_setupPreheaterTempSetpoint != null && text_setupFurnaceTempSetpoint != null) {
            if(switch_setupSystemCelsius.isChecked()) {
                String celsius = getString(R.string.celsiusTemperature);

                // setText also passes through this filter, so the number plus the unit suffix must
                // fit within four characters or the displayed text is cut.
                InputFilter[] filterWarmUp = new InputFilter[1];
                filterWarmUp[0] = new InputFilter.LengthFilter(4); // temperature has 4 characters - 2 digits, degree
                text_setupWarmUpTempSetpoint.setFilters(filterWarmUp);
                // The text shows 80 plus the offset. For example, progress 8 shows 88 followed by
                // the Celsius suffix.
                text_setupWarmUpTempSetpoint.setText((80 + seek_setupWarmUpTempSetpoint.getProgress()) + celsius);
                text_setupWarmUpTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    // The typed text is applied only when focus leaves the field. The fallback is
                    // the bar's current value, so unparsable text restores it.
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupWarmUpTempSetpoint.getText().toString();
                        // The unit suffix is passed to split as a regular expression. The part
                        // before it is read as a plain integer, e.g. "85" followed by the suffix
                        // gives 85; anything else keeps the bar's value.
                        int temp = parseSetpoint(str_temp, celsius, 80 + seek_setupWarmUpTempSetpoint.getProgress());
                        // Accepts 80 to 95. For example, 99 becomes 95 and 70 becomes 80, each
                        // with a range toast. A parse failure returns the bar's own value, which
                        // is already in range.
                        if ((temp <= 95) & (temp >= 80)) {
                            // A changed progress fires the bar's listener, which calls
                            // updateTextSetup and rewrites the text. The next line writes the same
                            // text again, so the field ends on the clamped value either way.
                            seek_setupWarmUpTempSetpoint.setProgress(temp - 80);
                            text_setupWarmUpTempSetpoint.setText((80 + seek_setupWarmUpTempSetpoint.getProgress()) + celsius);
                        } else {
                            if (temp < 80) {
                                seek_setupWarmUpTempSetpoint.setProgress(0);
                                text_setupWarmUpTempSetpoint.setText((80 + seek_setupWarmUpTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_80_to_95, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 95) {
                                seek_setupWarmUpTempSetpoint.setProgress(95 - 80);
                                text_setupWarmUpTempSetpoint.setText((80 + seek_setupWarmUpTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_80_to_95, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                InputFilter[] filterPreheater = new InputFilter[1];
                filterPreheater[0] = new InputFilter.LengthFilter(4); // temperature has 4 characters - 2 digits, degree
                text_setupPreheaterTempSetpoint.setFilters(filterPreheater);
                text_setupPreheaterTempSetpoint.setText((20 + seek_setupPreheaterTempSetpoint.getProgress()) + celsius);
                text_setupPreheaterTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupPreheaterTempSetpoint.getText().toString();
                        int temp = parseSetpoint(str_temp, celsius, 20 + seek_setupPreheaterTempSetpoint.getProgress());
                        // Preheater accepts 20 to 95. For example, 15 becomes 20 and 120 becomes
                        // 95, with the 20-to-95 toast.
                        if ((temp <= 95) & (temp >= 20)) {
                            seek_setupPreheaterTempSetpoint.setProgress(temp - 20);
                            text_setupPreheaterTempSetpoint.setText((20 + seek_setupPreheaterTempSetpoint.getProgress()) + celsius);
                        } else {
                            if (temp < 20) {
                                seek_setupPreheaterTempSetpoint.setProgress(0);
                                text_setupPreheaterTempSetpoint.setText((20 + seek_setupPreheaterTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 95) {
                                seek_setupPreheaterTempSetpoint.setProgress(95 - 20);
                                text_setupPreheaterTempSetpoint.setText((20 + seek_setupPreheaterTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                InputFilter[] filterFurnace = new InputFilter[1];
                filterFurnace[0] = new InputFilter.LengthFilter(4); // temperature has 4 characters - 2 digits, degree
                text_setupFurnaceTempSetpoint.setFilters(filterFurnace);
                text_setupFurnaceTempSetpoint.setText((30 + seek_setupFurnaceTempSetpoint.getProgress()) + celsius);
                text_setupFurnaceTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupFurnaceTempSetpoint.getText().toString();
                        int temp = parseSetpoint(str_temp, celsius, 30 + seek_setupFurnaceTempSetpoint.getProgress());
                        // Furnace accepts 30 to 60. For example, 25 becomes 30 and 75 becomes 60,
                        // with the 30-to-60 toast.
                        if ((temp <= 60) & (temp >= 30)) {
                            seek_setupFurnaceTempSetpoint.setProgress(temp - 30);
                            text_setupFurnaceTempSetpoint.setText((30 + seek_setupFurnaceTempSetpoint.getProgress()) + celsius);
                        } else {
                            if (temp < 30) {
                                seek_setupFurnaceTempSetpoint.setProgress(0);
                                text_setupFurnaceTempSetpoint.setText((30 + seek_setupFurnaceTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 60) {
                                seek_setupFurnaceTempSetpoint.setProgress(60 - 30);
                                text_setupFurnaceTempSetpoint.setText((30 + seek_setupFurnaceTempSetpoint.getProgress()) + celsius);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                String fahrenheit = getString(R.string.fahrenheitTemperature);

                InputFilter[] filterWarmUp = new InputFilter[1];
                // Fahrenheit values can have three digits, so the limit is five characters. The
                // limit also applies to setText.
                filterWarmUp[0] = new InputFilter.LengthFilter(5); // temperature has 5 characters - 3 digits, degree
                text_setupWarmUpTempSetpoint.setFilters(filterWarmUp);
                // The base is 180 here. For example, progress 10 shows 190 followed by the
                // Fahrenheit suffix.
                text_setupWarmUpTempSetpoint.setText((180 + seek_setupWarmUpTempSetpoint.getProgress()) + fahrenheit);
                text_setupWarmUpTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupWarmUpTempSetpoint.getText().toString();
                        int temp = parseSetpoint(str_temp, fahrenheit, 180 + seek_setupWarmUpTempSetpoint.getProgress());
                        // Entries from 180 to 200 are taken as they are. Below 180 snaps to 180
                        // and above 200 snaps to 200, each with a toast.
                        if ((temp <= 200) & (temp >= 180)) {
                            seek_setupWarmUpTempSetpoint.setProgress(temp - 180);
                            text_setupWarmUpTempSetpoint.setText((180 + seek_setupWarmUpTempSetpoint.getProgress()) + fahrenheit);
                        } else {
                            if (temp < 180) {
                                seek_setupWarmUpTempSetpoint.setProgress(0);
                                text_setupWarmUpTempSetpoint.setText((180 + seek_setupWarmUpTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_180_to_200, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 200) {
                                seek_setupWarmUpTempSetpoint.setProgress(200 - 180);
                                text_setupWarmUpTempSetpoint.setText((180 + seek_setupWarmUpTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_180_to_200, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                InputFilter[] filterPreheater = new InputFilter[1];
                filterPreheater[0] = new InputFilter.LengthFilter(5); // temperature has 5 characters - 3 digits, degree
                text_setupPreheaterTempSetpoint.setFilters(filterPreheater);
                text_setupPreheaterTempSetpoint.setText((70 + seek_setupPreheaterTempSetpoint.getProgress()) + fahrenheit);
                text_setupPreheaterTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupPreheaterTempSetpoint.getText().toString();
                        int temp = parseSetpoint(str_temp, fahrenheit, 70 + seek_setupPreheaterTempSetpoint.getProgress());
                        // Entries from 70 to 200 are taken as they are. Below 70 snaps to 70 and
                        // above 200 snaps to 200, each with a toast.
                        if ((temp <= 200) & (temp >= 70)) {
                            seek_setupPreheaterTempSetpoint.setProgress(temp - 70);
                            text_setupPreheaterTempSetpoint.setText((70 + seek_setupPreheaterTempSetpoint.getProgress()) + fahrenheit);
                        } else {
                            if (temp < 70) {
                                seek_setupPreheaterTempSetpoint.setProgress(0);
                                text_setupPreheaterTempSetpoint.setText((70 + seek_setupPreheaterTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 200) {
                                seek_setupPreheaterTempSetpoint.setProgress(200 - 70);
                                text_setupPreheaterTempSetpoint.setText((70 + seek_setupPreheaterTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                InputFilter[] filterFurnace = new InputFilter[1];
                filterFurnace[0] = new InputFilter.LengthFilter(5); // temperature has 5 characters - 3 digits, degree
                text_setupFurnaceTempSetpoint.setFilters(filterFurnace);
                text_setupFurnaceTempSetpoint.setText((90 + seek_setupFurnaceTempSetpoint.getProgress()) + fahrenheit);
                text_setupFurnaceTempSetpoint.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) { // if focus lost
                        String str_temp = text_setupFurnaceTempSetpoint.getText().toString();
                        int temp = parseSetpoint(str_temp, fahrenheit, 90 + seek_setupFurnaceTempSetpoint.getProgress());
                        // Furnace in Fahrenheit accepts 90 to 140. For example, 85 becomes 90 and
                        // 150 becomes 140, with the 90-to-140 toast.
                        if ((temp <= 140) & (temp >= 90)) {
                            seek_setupFurnaceTempSetpoint.setProgress(temp - 90);
                            text_setupFurnaceTempSetpoint.setText((90 + seek_setupFurnaceTempSetpoint.getProgress()) + fahrenheit);
                        } else {
                            if (temp < 90) {
                                seek_setupFurnaceTempSetpoint.setProgress(0);
                                text_setupFurnaceTempSetpoint.setText((90 + seek_setupFurnaceTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 140) {
                                seek_setupFurnaceTempSetpoint.setProgress(140 - 90);
                                text_setupFurnaceTempSetpoint.setText((90 + seek_setupFurnaceTempSetpoint.getProgress()) + fahrenheit);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts the bar positions after the unit switch has already flipped. A checked Celsius
     * switch means the bars still hold Fahrenheit offsets, and the reverse. If any of the four
     * views is missing it does nothing.
     */
    private void changeUnit() {
        SeekBar seek_setupWarmUpTempSetpoint = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        SeekBar seek_setupPreheaterTempSetpoint = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        SeekBar seek_setupFurnaceTempSetpoint = findViewById(R.id.seek_setupFurnaceTempSetpoint);
        Switch switch_setupSystemCelsius = findViewById(R.id.switch_setupSystemCelsius);
        if(switch_setupSystemCelsius != null && seek_setupWarmUpTempSetpoint != null && seek_setupPreheaterTempSetpoint != null && seek_setupFurnaceTempSetpoint != null) {
            if (switch_setupSystemCelsius.isChecked()) {
                // The maximum is raised to 255 first, because setProgress clamps to the current
                // maximum. Going to Fahrenheit, the preheater offset can exceed the old Celsius
                // maximum of 75 and would otherwise be cut before the real range is set.
                seek_setupWarmUpTempSetpoint.setMax(255);
                seek_setupPreheaterTempSetpoint.setMax(255);
                seek_setupFurnaceTempSetpoint.setMax(255);
                // Each line rebuilds the absolute value from the old base, converts it, rounds it,
                // and subtracts the new base. A result outside the range is clamped once the final
                // maximum is set two lines below: negative becomes 0, too large becomes the
                // maximum.
                seek_setupWarmUpTempSetpoint.setProgress(Math.round(Control.farToCel(180+seek_setupWarmUpTempSetpoint.getProgress()) - 80));
                seek_setupPreheaterTempSetpoint.setProgress(Math.round(Control.farToCel(70+seek_setupPreheaterTempSetpoint.getProgress()) - 20));
                seek_setupFurnaceTempSetpoint.setProgress(Math.round(Control.farToCel(90+seek_setupFurnaceTempSetpoint.getProgress()) - 30));
                // Final Celsius ranges: warm-up 80–95, preheater 20–95, furnace 30–60. Each bar's
                // range starts at 0 and these are its maxima of 15, 75 and 30.
                seek_setupWarmUpTempSetpoint.setMax(95-80);
                seek_setupPreheaterTempSetpoint.setMax(95-20);
                seek_setupFurnaceTempSetpoint.setMax(60-30);
            } else {
                seek_setupWarmUpTempSetpoint.setMax(255);
                seek_setupPreheaterTempSetpoint.setMax(255);
                seek_setupFurnaceTempSetpoint.setMax(255);
                seek_setupWarmUpTempSetpoint.setProgress(Math.round(Control.celToFar(80+seek_setupWarmUpTempSetpoint.getProgress()) - 180));
                seek_setupPreheaterTempSetpoint.setProgress(Math.round(Control.celToFar(20+seek_setupPreheaterTempSetpoint.getProgress()) - 70));
                seek_setupFurnaceTempSetpoint.setProgress(Math.round(Control.celToFar(30+seek_setupFurnaceTempSetpoint.getProgress()) - 90));
                // Final Fahrenheit ranges: warm-up 180–200, preheater 70–200, furnace 90–140.
                // These match the limits intentToSetup sets when loading in Fahrenheit.
                seek_setupWarmUpTempSetpoint.setMax(200-180);
                seek_setupPreheaterTempSetpoint.setMax(200-70);
                seek_setupFurnaceTempSetpoint.setMax(140-90);
            }
        }
    }

    /**
     * Opens the update screen with the device type and versions that intentToSetup stored. A
     * failed load sends 0 and null values.
     */
    public void onClickCheckUpdate(View view) {
        Intent intent = new Intent(this, CheckUpdateActivity.class);
        intent.putExtra("type_device", typeDevice);
        intent.putExtra("version_panel", versionPanel);
        intent.putExtra("version_heater", versionHeater);
        startActivity(intent);
    }

    public void onClickDebug(View view) {
        Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
    }

    /**
     * Expands the modem dropdown, swaps the show and hide buttons, and resizes the card. The new
     * card height is the screen height divided by 2.05. For example, 2050 px gives 1000 px.
     */
    public void onClickShowModemSettings(View view) {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        View dropdown_modem_settings = this.findViewById(R.id.dropdown_modem_settings);
        View modem_settings_card = this.findViewById(R.id.modem_settings_card);
        ImageButton showModemSettings = (ImageButton) this.findViewById(R.id.show_modem_settings);
        ImageButton hideModemSettings = (ImageButton) this.findViewById(R.id.hide_modem_settings);
        if(dropdown_modem_settings != null) {
            dropdown_modem_settings.setVisibility(View.VISIBLE);
            showModemSettings.setVisibility(View.GONE);
            hideModemSettings.setVisibility(View.VISIBLE);
            LinearLayout forModemTextView = this.findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = forModemTextView.getLayoutParams();
            if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
                params.height = (int)(height/2.05f);
            else
                params.height = (int)(height/2.05f);

            forModemTextView.setLayoutParams(params);
        }

        // After the block above has made the dropdown visible, this switches the card to the large
        // background and sets the button visibility again.
        if(dropdown_modem_settings.getVisibility() == View.VISIBLE) {
            modem_settings_card.setBackgroundResource(R.drawable.big_background_card);
            showModemSettings.setVisibility(View.GONE);
            hideModemSettings.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Collapses the dropdown, restores the show button and the small background, and shrinks the
     * card to one eighth of the screen height. For example, 2000 px gives 250 px.
     */
    public void onClickHideModemSettings(View view) {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        View dropdown_modem_settings = this.findViewById(R.id.dropdown_modem_settings);
        View modem_settings_card = this.findViewById(R.id.modem_settings_card);
        ImageButton showModemSettings = (ImageButton) this.findViewById(R.id.show_modem_settings);
        ImageButton hideModemSettings = (ImageButton) this.findViewById(R.id.hide_modem_settings);
        if(dropdown_modem_settings != null) {
            dropdown_modem_settings.setVisibility(View.GONE);
            showModemSettings.setVisibility(View.VISIBLE);
            hideModemSettings.setVisibility(View.GONE);
            modem_settings_card.setBackgroundResource(R.drawable.background_little_card);
            LinearLayout forModemTextView = this.findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = forModemTextView.getLayoutParams();
            if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
                params.height = (int)(height/8.0f);
            else
                params.height = (int)(height/8.0f);

            forModemTextView.setLayoutParams(params);

        }

        if(dropdown_modem_settings.getVisibility() == View.VISIBLE) {
            showModemSettings.setVisibility(View.VISIBLE);
            hideModemSettings.setVisibility(View.GONE);

        }

    }

    /**
     * A no-argument overload, separate from Activity.setTheme(int). It sets the status bar icon
     * style from the night-mode bits. Night mode clears every system UI flag, including the
     * hide-navigation flag set in onCreate. Day mode sets light-status-bar icons, and an undefined
     * mode leaves the flags as they are.
     */
    public void setTheme(){

        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    /**
     * Adapts TextWatcher to a single callback that also receives the view given at construction.
     * The before and during hooks are empty, so subclasses see each edit only after it has been
     * applied. As an inner class it holds a reference to the activity.
     */
    public abstract class TextChangedListener<T> implements TextWatcher{
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The two-argument call can only match the abstract overload, because TextWatcher's
            // onTextChanged takes four arguments. Each edit therefore reaches the subclass once,
            // after the text has changed.
            this.onTextChanged(target,s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }
}
