/*
 * Shows the heater settings screen in a fragment and moves settings between four forms: Bundle or
 * intent extras, SharedPreferences keys, a 20-byte legacy protocol buffer, and the screen's
 * switches, seek bars, time picker and text fields. bundleToSetup fills the views from the
 * fragment arguments and then attaches listeners. Changes to the switches, picker and seek bars
 * call onClickSave, which waits 2 seconds, reads the views back through setupToIntent and
 * broadcasts the result. The static converters write preferences and then refresh Control's unit
 * and clock flags. The temperature seek bars hold offsets from a minimum that depends on the unit,
 * so every reader and writer of those bars must use the same offsets.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The settings of record live in the views while the screen is open; the fields only keep copies
 * that other screens need, such as the versions and device type passed to the update screen.
 */
public class SetupBinarFragment extends Fragment {

    private static final String TAG = "SetupBinarFragment";
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.SetupBinarFragment";

    /**
     * versionHeater and versionPanel are filled by bundleToSetup and forwarded by
     * onClickCheckUpdate; they stay null when the fragment was created without arguments.
     */
    String versionHeater, versionPanel, id_device;
    /**
     * Read from the "type_device" argument, defaulting to 0, and passed unchanged to
     * CheckUpdateFragment.
     */
    int typeDevice;
    /**
     * Inflated in onCreateView; every view lookup in this class goes through it, so bundleToSetup,
     * setupToIntent, updateTextSetup and changeUnit may only run after onCreateView has assigned
     * it.
     */
    View rootView;
    /**
     * Static, so it can be read without a reference to the fragment; it is true between onStart
     * and onStop and shared by every instance of this class.
     */
    public static boolean isAction;
    /**
     * Activity given to the constructor, or the host activity when the fragment is recreated.
     * Broadcasts, toasts and the fragments opened from here use it rather than getActivity().
     */
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be assigned before the contrast colors, bundleToSetup and
        // updateTextSetup below, since all of them look their views up through it.
        rootView = inflater.inflate(R.layout.fragment_setup_binar, container, false);
        // Instances built through the no-argument constructor have no activity yet; the host
        // activity is taken here so toasts, broadcasts and the fragments opened later always have
        // one.
        if (activity == null) activity = getActivity();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow()
                .setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        getActivity().getWindow()
                .setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        // Светлая панель навигации, если фон не черный
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.getColor(getActivity(), R.color.background_light_start) != 0xff000000) {
            // setSystemUiVisibility replaces every system UI flag with this single one; the light
            // navigation bar flag exists only from API 26, which is why the version check guards
            // it.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // The contrast flag is read in its own try block, so a failure there is logged and does
        // not stop the settings from being loaded below.
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                boolean isContrastTheme = arguments.getBoolean("state_contrast_theme");
                if (isContrastTheme) {
                    setContrastView(isContrastTheme);
                }
                Log.e(TAG, "state_contrast_theme, state: " + isContrastTheme);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + e);
        }

        // bundleToSetup must run before updateTextSetup: it sets the unit switches and seek bar
        // progress that updateTextSetup turns into the displayed temperatures.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundleToSetup(arguments);
            Log.e(TAG, "arguments getArguments: " + arguments);
        }
        // Runs even without arguments, in which case the texts are formatted from whatever
        // progress and unit state the layout starts with.
        updateTextSetup();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Although the local name says debug, this is the check-update button; the second button
        // opens the debug screen. Neither lookup is null-checked, so both IDs must exist in the
        // layout.
        Button setupDebug = view.findViewById(R.id.setupInfoCheckUpdate_fragment_binar);
        Button setupInfoDebug = view.findViewById(R.id.setupInfoDebug_fragment_binar);


        setupDebug.setOnClickListener(v -> {
            onClickCheckUpdate();
        });

        setupInfoDebug.setOnClickListener(v -> {
            onClickDebug();
        });

    }

/**
 * Fragments recreated by the framework are built through this public no-argument constructor;
 * activity is then filled in by onCreateView.
 */
public SetupBinarFragment(){
}

/**
 * Stores the activity for broadcasts, toasts and child fragments before the fragment is attached.
 */
public SetupBinarFragment(Activity act){
        activity = act;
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
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment with a slide-out animation when it is destroyed.
        // commitAllowingStateLoss is used because by this point the host may already have saved
        // its state, and a plain commit would then throw.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each call creates its own Timer, so several quick changes lead to several broadcasts, each
     * one reading the views as they are when its 2 second delay ends. The task runs on the Timer's
     * own background thread, not the main thread.
     */
    public void onClickSave(View view) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() { //Код, исполняемый при сработке сигнала через 2 сек.
                // Cancelling the timer inside its single task ends the timer thread once this run
                // finishes.
                timer.cancel();
                // setupToIntent sends its broadcast through the activity field, so the broadcast
                // goes out even if the fragment has since been detached; only setResult and hiding
                // the keyboard need getActivity() to be non-null.
                Intent intentSetup = setupToIntent();
                Activity act = getActivity();
                if (act == null) {
                    return;
                }
                if (intentSetup != null) {
                    // The extra "view_timers" is added only to the result intent, after
                    // setupToIntent has already broadcast its copy without it.
                    intentSetup.putExtra("view_timers", true);
                    act.setResult(Activity.RESULT_OK, intentSetup);
                }

                // Hide the keyboard
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 2000);

    }


    /**
     * Picks one text color from the current night mode and the contrast flag and applies it to
     * every listed label and field. An undefined night mode is handled as light mode, so the
     * default branch matches the light branch exactly.
     */
    public void setContrastView(boolean isContrastTheme) {
        // Определение значения переменной uiMode в зависимости от текущих настроек интерфейса.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final int color;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO: {// Светлый режим
                if (isContrastTheme) {
                    // Контрастные цвета для светлого режима
                    color = 0xff000000; // Черный цвет используется в Светлом, контрастном режиме
                } else {
                    // Цвета Default для светлого режима
                    color = 0xff757e95; // Нежно серый цвет используется в Светлом режиме
                }
                break;
            }

            case Configuration.UI_MODE_NIGHT_YES: { // Темный режим
                if (isContrastTheme) {
                    // Контрастные цвета для темного режима
                    color = 0xffffffff; // Белый цвет используется в темном, контрастном режиме
                } else {
                    // Цвета Default для темного режима
                    color = 0xffb3b4b5; // Светлый цвет используется в темном режиме
                }
                break;
            }

            default: { // По умолчанию - используется Светлый режим
                if (isContrastTheme) {
                    // Контрастные цвета для Светлого режима используются по умолчанию, если uiMode
                    // содержит неопределенное значение
                    color = 0xff000000; // Черный цвет используется в Светлом, контрастном режиме
                } else {
                    // Цвета Default для Светлого режима используются по умолчанию, если uiMode
                    // содержит неопределенное значение
                    color = 0xff757e95; // Нежно серый цвет используется в Светлом режиме
                }
                break;
            }
        }

        // Each lookup is null-checked, so any ID that this layout does not contain is skipped
        // instead of throwing.
        TextView setupWorkTime = rootView.findViewById(R.id.setupWorkTime);
        if (setupWorkTime != null)
            setupWorkTime.setTextColor(color);

        TextView setupWorkUnlimited = rootView.findViewById(R.id.setupWorkUnlimited);
        if (setupWorkUnlimited != null)
            setupWorkUnlimited.setTextColor(color);

        TextView setupPreheaterAndWarmUp = rootView.findViewById(R.id.setupPreheaterAndWarmUp);
        if (setupPreheaterAndWarmUp != null)
            setupPreheaterAndWarmUp.setTextColor(color);

        TextView setupWarmUpAuto = rootView.findViewById(R.id.setupWarmUpAuto);
        if (setupWarmUpAuto != null)
            setupWarmUpAuto.setTextColor(color);

        TextView setupWarmUpManual = rootView.findViewById(R.id.setupWarmUpManual);
        if (setupWarmUpManual != null)
            setupWarmUpManual.setTextColor(color);

        TextView setupWarmUpTSetPoint = rootView.findViewById(R.id.setupWarmUpTSetPoint);
        if (setupWarmUpTSetPoint != null)
            setupWarmUpTSetPoint.setTextColor(color);

        EditText setupWarmUpTempSetpoint = rootView.findViewById(R.id.text_setupWarmUpTempSetpoint);
        if (setupWarmUpTempSetpoint != null)
            setupWarmUpTempSetpoint.setTextColor(color);

        TextView setupPreheaterTSetPoint = rootView.findViewById(R.id.setupPreheaterTSetPoint);
        if (setupPreheaterTSetPoint != null)
            setupPreheaterTSetPoint.setTextColor(color);

        EditText setupPreheaterTempSetpoint = rootView.findViewById(R.id.text_setupPreheaterTempSetpoint);
        if (setupPreheaterTempSetpoint != null)
            setupPreheaterTempSetpoint.setTextColor(color);

        TextView setupPumpAndVehicleHeater = rootView.findViewById(R.id.setupPumpAndVehicleHeater);
        if (setupPumpAndVehicleHeater != null)
            setupPumpAndVehicleHeater.setTextColor(color);

        TextView setupPumpInStandby = rootView.findViewById(R.id.setupPumpInStandby);
        if (setupPumpInStandby != null)
            setupPumpInStandby.setTextColor(color);

        TextView setupPumpOnEngine = rootView.findViewById(R.id.setupPumpOnEngine);
        if (setupPumpOnEngine != null)
            setupPumpOnEngine.setTextColor(color);

        TextView setupTurnOnFurnace = rootView.findViewById(R.id.setupTurnOnFurnace);
        if (setupTurnOnFurnace != null)
            setupTurnOnFurnace.setTextColor(color);

        TextView setupFurnaceTSetPoint = rootView.findViewById(R.id.setupFurnaceTSetPoint);
        if (setupFurnaceTSetPoint != null)
            setupFurnaceTSetPoint.setTextColor(color);

        EditText setupFurnaceTempSetpoint = rootView.findViewById(R.id.text_setupFurnaceTempSetpoint);
        if (setupFurnaceTempSetpoint != null)
            setupFurnaceTempSetpoint.setTextColor(color);

        TextView setupSystem = rootView.findViewById(R.id.setupSystem);
        if (setupSystem != null)
            setupSystem.setTextColor(color);

        TextView setupExternalOperating = rootView.findViewById(R.id.setupExternalOperating);
        if (setupExternalOperating != null)
            setupExternalOperating.setTextColor(color);

        TextView setupEngineInput = rootView.findViewById(R.id.setupEngineInput);
        if (setupEngineInput != null)
            setupEngineInput.setTextColor(color);

        TextView setupCelsius = rootView.findViewById(R.id.setupCelsius);
        if (setupCelsius != null)
            setupCelsius.setTextColor(color);

        TextView setupFahrenheit = rootView.findViewById(R.id.setupFahrenheit);
        if (setupFahrenheit != null)
            setupFahrenheit.setTextColor(color);

        TextView setupSystem12Hour = rootView.findViewById(R.id.setupSystem12Hour);
        if (setupSystem12Hour != null)
            setupSystem12Hour.setTextColor(color);

        TextView setupInfo = rootView.findViewById(R.id.setupInfo);
        if (setupInfo != null)
            setupInfo.setTextColor(color);

        TextView setupDeviceName = rootView.findViewById(R.id.setupDeviceName);
        if (setupDeviceName != null)
            setupDeviceName.setTextColor(color);

        TextView setupInfoHeaterId = rootView.findViewById(R.id.setupInfoHeaterId);
        if (setupInfoHeaterId != null)
            setupInfoHeaterId.setTextColor(color);

        EditText textSetupInfoHeaterId = rootView.findViewById(R.id.text_setupInfoHeaterId);
        if (textSetupInfoHeaterId != null)
            textSetupInfoHeaterId.setTextColor(color);

        TextView setupInfoHeaterSv = rootView.findViewById(R.id.setupInfoHeaterSv);
        if (setupInfoHeaterSv != null)
            setupInfoHeaterSv.setTextColor(color);

        TextView textSetupInfoHeaterSv = rootView.findViewById(R.id.text_setupInfoHeaterSv);
        if (textSetupInfoHeaterSv != null)
            textSetupInfoHeaterSv.setTextColor(color);

        TextView setupInfoPanelSv = rootView.findViewById(R.id.setupInfoPanelSv);
        if (setupInfoPanelSv != null)
            setupInfoPanelSv.setTextColor(color);

        TextView textSetupInfoPanelSv = rootView.findViewById(R.id.text_setupInfoPanelSv);
        if (textSetupInfoPanelSv != null)
            textSetupInfoPanelSv.setTextColor(color);

        TextView setupInfoModemSv = rootView.findViewById(R.id.setupInfoModemSv);
        if (setupInfoModemSv != null)
            setupInfoModemSv.setTextColor(color);

        TextView textSetupInfoModemSv = rootView.findViewById(R.id.text_setupInfoModemSv);
        if (textSetupInfoModemSv != null)
            textSetupInfoModemSv.setTextColor(color);

        TextView setupInfoTotalHours = rootView.findViewById(R.id.setupInfoTotalHours);
        if (setupInfoTotalHours != null)
            setupInfoTotalHours.setTextColor(color);

        TextView textSetupInfoTotalHours = rootView.findViewById(R.id.text_setupInfoTotalHours);
        if (textSetupInfoTotalHours != null)
            textSetupInfoTotalHours.setTextColor(color);

        TextView setupInfoDebug = rootView.findViewById(R.id.setupInfoDebug);
        if (setupInfoDebug != null)
            setupInfoDebug.setTextColor(color);

        TextView setupInfoCheckUpdate = rootView.findViewById(R.id.setupInfoCheckUpdate);
        if (setupInfoCheckUpdate != null)
            setupInfoCheckUpdate.setTextColor(color);
    }

    /**
     * Builds a 20-byte legacy setup frame from preferences: bytes 3 to 17 carry the settings in a
     * fixed order, with each switch turned into 0x01 or 0x00. Any exception is logged and returns
     * null instead of a partly filled buffer.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences sPref) {
        byte[] buff = null;
        try {
            buff = new byte [20];
            buff[0] = 0x01;
            buff[1] = 0x01;
            buff[2] = 0x00; // modification
            // The cast keeps only the low 8 bits, so values above 127 become negative bytes with
            // the same bit pattern; a setpoint of 200, for example, becomes (byte) -56, which is
            // 0xC8.
            buff[3] = (byte) sPref.getInt("seek_setupWorkTimeDays", 0); // workDays
            buff[4] = (byte) sPref.getInt("seek_setupWorkTimeHours", 0); // workHours
            buff[5] = (byte) sPref.getInt("seek_setupWorkTimeMinutes", 0); // workMinutes
            if (sPref.getInt("switch_setupWorkUnlimited", 0) == 1) {
                buff[6] = 0x01; // workUnlimited
            } else {
                buff[6] = 0x00; // workUnlimited
            }
            if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                buff[7] = 0x01; // warmUpAuto
            } else {
                buff[7] = 0x00; // warmUpAuto
            }
            if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                buff[8] = 0x01; // warmUpManual
            } else {
                buff[8] = 0x00; // warmUpManual
            }
            buff[9] = (byte) sPref.getInt("seek_setupWarmUpTempSetpoint", 88); // warmUpTempSetpoint
            buff[10] = (byte) sPref.getInt("seek_setupPreheaterTempSetpoint", 88); // preheaterTempSetpoint
            if (sPref.getInt("switch_setupPumpInStandby", 0) == 1) {
                buff[11] = 0x01; // pumpInStandby
            } else {
                buff[11] = 0x00; // pumpInStandby
            }
            if (sPref.getInt("switch_setupPumpOnEngine", 0) == 1) {
                buff[12] = 0x01; // pumpOnEngine
            } else {
                buff[12] = 0x00; // pumpOnEngine
            }
            if (sPref.getInt("switch_setupTurnOnFurnace", 0) == 1) {
                buff[13] = 0x01; // turnOnFurnace
            } else {
                buff[13] = 0x00; // turnOnFurnace
            }
            buff[14] = (byte) sPref.getInt("seek_setupFurnaceTempSetpoint", 40); // furnaceTempSetpoint
            if (sPref.getInt("switch_setupExternalOperating", 0) == 1) {
                buff[15] = 0x01; // externalOperating
            } else {
                buff[15] = 0x00; // externalOperating
            }
            // The Celsius preference defaults to 1 when missing, so a fresh install produces 0x01
            // here, while the other switches default to 0x00.
            if (sPref.getInt("switch_setupSystemCelsius", 1) == 1) {
                buff[16] = 0x01; // celsius
            } else {
                buff[16] = 0x00; // celsius
            }
            if (sPref.getInt("switch_setupSystem12Hour", 0) == 1) {
                buff[17] = 0x01; // twelve hour
            } else {
                buff[17] = 0x00; // twelve hour
            }
            buff[18] = 0x00; // checksL
            buff[19] = 0x00; // checksH
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            buff = null;
        }
        return buff;
    }

    /**
     * Copies a received legacy setup buffer into preferences, reading indices 3 to 17, so buff
     * must have at least 18 elements or the array access throws. Switch bytes are masked to their
     * low bit, so 0x03 is stored as 1.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences sPref, int[] buff) {
        SharedPreferences.Editor e = sPref.edit();
        e.putInt("seek_setupWorkTimeDays", buff[3]);
        e.putInt("seek_setupWorkTimeHours", buff[4]);
        e.putInt("seek_setupWorkTimeMinutes", buff[5]);
        e.putInt("switch_setupWorkUnlimited", buff[6] & 0x01);
        e.putInt("switch_setupWarmUpAuto", buff[7] & 0x01);
        e.putInt("switch_setupWarmUpManual", buff[8] & 0x01);
        e.putInt("seek_setupWarmUpTempSetpoint", buff[9]);
        e.putInt("seek_setupPreheaterTempSetpoint", buff[10]);
        e.putInt("switch_setupPumpInStandby", buff[11] & 0x01);
        e.putInt("switch_setupPumpOnEngine", buff[12] & 0x01);
        e.putInt("switch_setupTurnOnFurnace", buff[13] & 0x01);
        e.putInt("seek_setupFurnaceTempSetpoint", buff[14]);
        e.putInt("switch_setupExternalOperating", buff[15] & 0x01);
        // buff[16] is not read, so the Celsius preference keeps its current value after a legacy
        // setup arrives.
        e.putInt("switch_setupSystem12Hour", buff[17] & 0x01);
        // The engine input is stored as -1, the same value bundleToPreferences writes when
        // engine_on is given as -1.
        e.putInt("switch_setupEngineInput", -1);
        e.apply();
        // Called after apply so Control's static unit and clock flags match the values just
        // stored; apply updates the in-memory preferences before it returns.
        setControlData(sPref);
    }

    public static void oldProtocolVersionToPreferences(SharedPreferences sPref, int[] buff) {
        SharedPreferences.Editor e = sPref.edit();
        String textSetupInfoHeaterSv = "" + buff[1] + "." + buff[2] + "." + buff[3] + "." + buff[4];
        e.putString("text_setupInfoHeaterSv", textSetupInfoHeaterSv);
        String textSetupInfoPanelSv = "" + buff[5] + "." + buff[6] + "." + buff[7] + "." + buff[8];
        e.putString("text_setupInfoPanelSv", textSetupInfoPanelSv);
        // Two elements form one 16-bit count, high part first: buff[9] = 1 and buff[10] = 44 give
        // 256 + 44 = 300.
        int interval = (buff[9] << 8) + buff[10];
        e.putInt("text_setupInfoTotalHours", interval);
        e.apply();
    }

    /**
     * Fills the views from the arguments and then attaches their listeners. Each value is applied
     * before its listener is set, so the initial fill does not trigger onClickSave. An exception
     * at any step is logged and leaves the remaining views unfilled.
     */
    public void bundleToSetup( Bundle arguments) {
        try {
            // Only an explicit 0 selects Fahrenheit; a missing key (read as -1) or any other value
            // means Celsius.
            boolean isCelsius = !(arguments.getInt("celsius", -1) == 0);

            int workTime = arguments.getInt("work_time", 120);
            Switch setupWorkUnlimited =  rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_binar);
            if (setupWorkUnlimited != null) {
                // 0xFFFF marks unlimited work time, so the switch is checked only for that exact
                // value; the default of 120 leaves it unchecked.
                setupWorkUnlimited.setChecked(workTime == 0xFFFF);
                setupWorkUnlimited.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                    viewWorkTime();

                    onClickSave(rootView);
                });
            }

            TimePicker picker = (TimePicker) rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar);
            if (picker != null) {
                picker.setIs24HourView(true);
                // The picker shows at least 10 minutes, and unlimited work time is shown as 120
                // minutes. For example, 95 gives hour 1 and minute 35, 5 shows 0:10, and 0xFFFF
                // shows 2:00.
                if (workTime < 10)
                    workTime = 10;
                if (workTime == 0xFFFF) {
                    workTime = 120;
                }
                picker.setHour(workTime / 60);
                picker.setMinute(workTime % 60);
                // A time below 10 minutes has its minute forced to 10, so 0:03 becomes 0:10 before
                // the save is scheduled.
                picker.setOnTimeChangedListener((view, hour, minute) -> {
                    int time = hour * 60 + minute;
                    if (time < 10) {
                        view.setMinute(10);
                    }

                    onClickSave(rootView);
                });
            }

           // Warm-up mode 2 checks the auto switch, 3 checks the manual switch, and any other
           // value, 0 included, leaves both unchecked.
           int warM_UP_MODE = 0;
            warM_UP_MODE = arguments.getInt("warmup_mode", 0);

            Switch setupWarmUpAuto = (Switch) rootView.findViewById(R.id.switch_setupWarmUpAuto_fragment_binar);
            Switch setupWarmUpManual = (Switch) rootView.findViewById(R.id.switch_setupWarmUpManual_fragment_binar);
            if (setupWarmUpAuto != null) {
                setupWarmUpAuto.setChecked(warM_UP_MODE == 2);
                setupWarmUpAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // isPressed limits the mutual exclusion to user touches, so unchecking the
                    // other switch from code does not uncheck this one again in return. Both
                    // listeners still schedule a save.
                    if (buttonView.isPressed() && setupWarmUpManual != null && isChecked) {
                        setupWarmUpManual.setChecked(false);
                    }
                    onClickSave(rootView);
                });
            }
            if (setupWarmUpManual != null) {
                setupWarmUpManual.setChecked(warM_UP_MODE == 3);
                setupWarmUpManual.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed() && setupWarmUpAuto != null && isChecked) {
                        setupWarmUpAuto.setChecked(false);
                    }
                    onClickSave(rootView);
                });
            }


            int warmUpTempSetting = arguments.getInt("warmup_setpoint", 88); // или другое значение по умолчанию
            SeekBar seek_setupWarmUpTempSetpoint =  rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar);
            if (seek_setupWarmUpTempSetpoint != null) {
                // The bar holds degrees above the unit's minimum: in Celsius a setpoint of 88
                // gives progress 8. The Fahrenheit branch sets max 20 so that progress covers 180
                // to 200; for example, 190 gives progress 10.
                if (isCelsius) {
                    seek_setupWarmUpTempSetpoint.setProgress(warmUpTempSetting - 80);
                } else {
                    seek_setupWarmUpTempSetpoint.setMax(20);
                    seek_setupWarmUpTempSetpoint.setProgress(warmUpTempSetting - 180);
                }

                // Every progress change redraws the text fields, but a save is scheduled only when
                // the user lifts the finger, so dragging does not start a timer for each step.
                seek_setupWarmUpTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        updateTextSetup();
                    }


                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        onClickSave(rootView);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }
                });
            }
            int preheaterTemperatureSetting = arguments.getInt("preheater_setpoint", 88); // или другое значение по умолчанию
            SeekBar seek_setupPreheaterTempSetpoint = (SeekBar) rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar);
            if (seek_setupPreheaterTempSetpoint != null) {
                if (isCelsius) {
                    // Preheater offsets are 20 in Celsius and 70 in Fahrenheit, with max 130 for
                    // 70 to 200; the default 88 gives progress 68 in Celsius.
                    seek_setupPreheaterTempSetpoint.setProgress(preheaterTemperatureSetting - 20);
                } else {
                    seek_setupPreheaterTempSetpoint.setMax(130);
                    seek_setupPreheaterTempSetpoint.setProgress(preheaterTemperatureSetting - 70);
                }

                seek_setupPreheaterTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        updateTextSetup();
                    }


                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        onClickSave(rootView);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }
                });
            }

            int pump_in_standby = arguments.getInt("pump_in_standby", 1);
            Switch switchPumpInStandby = (Switch) rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_binar);
            if (switchPumpInStandby != null) {
                // The standby pump switch is inverted: an argument of 1 leaves it unchecked and
                // any other value checks it. setupToIntent and preferencesToBundle apply the same
                // inversion, so a round trip keeps the value.
                switchPumpInStandby.setChecked(pump_in_standby != 0x01);
                switchPumpInStandby.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // Управление работой автоматики котла в зависимости от хода транспортного средства
            int pump_on_engine = arguments.getInt("pump_on_engine", 1);
            Switch switchPumpOnEngineSetup = (Switch) rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_binar);
            if (switchPumpOnEngineSetup != null) {
                // Unlike the standby pump, this switch is direct: 1 checks it and any other value
                // leaves it unchecked.
                switchPumpOnEngineSetup.setChecked(pump_on_engine == 0x01);
                switchPumpOnEngineSetup.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }
            // Включения печи
            int furnace_on = arguments.getInt("furnace_on", 1); // Используйте ключ "furnace_on"
            Switch switchTurnOnFurnaceSetup = (Switch) rootView.findViewById(R.id.switch_setupTurnOnFurnace_fragment_binar);
            if (switchTurnOnFurnaceSetup != null) {
                // The furnace switch, like the external operating switch below, uses the inverted
                // mapping, where 1 means unchecked.
                switchTurnOnFurnaceSetup.setChecked(furnace_on != 0x01);
                switchTurnOnFurnaceSetup.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }
            // Установка температуры печи
            int furnace_temperatureSetting = arguments.getInt("furnace_setpoint", 60);
            SeekBar seek_setupFurnaceTempSetpoint = (SeekBar) rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar);
            if (seek_setupFurnaceTempSetpoint != null) {
                if (isCelsius) {
                    // Furnace offsets are 30 in Celsius and 90 in Fahrenheit, with max 50 for 90
                    // to 140; the default 60 gives progress 30 in Celsius.
                    seek_setupFurnaceTempSetpoint.setProgress(furnace_temperatureSetting - 30);
                } else {
                    seek_setupFurnaceTempSetpoint.setMax(50);
                    seek_setupFurnaceTempSetpoint.setProgress(furnace_temperatureSetting - 90);
                }
                seek_setupFurnaceTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        updateTextSetup();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        onClickSave(rootView);
                    }
                });
            }
            // Сигнализация
            int signaling_on = arguments.getInt("signaling_on", 1);
            Switch setupExternalOperating = (Switch) rootView.findViewById(R.id.switch_setupExternalOperating_fragment_binar);
            if (setupExternalOperating != null) {
                setupExternalOperating.setChecked(signaling_on != 0x01);
                setupExternalOperating.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            int engine_on = arguments.getInt("engine_on", 0);
            Switch switchEngineInput = (Switch) rootView.findViewById(R.id.switch_setupEngineInput_fragment_binar);
            if (switchEngineInput != null) {
                switchEngineInput.setChecked(engine_on == 0x01);
                switchEngineInput.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }
                Switch switchCelsius = (Switch) rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar);
                Switch switchFahrenheit = (Switch) rootView.findViewById(R.id.switch_setupSystemFahrenheit_fragment_binar);
                if (switchCelsius != null) {
                    switchCelsius.setChecked(isCelsius);
                    // The two unit switches are kept opposite. The partner is set before
                    // changeUnit because changeUnit reads the Celsius switch to decide the
                    // direction of conversion. updateTextSetup then redraws the texts with the new
                    // offsets, and only then is the save scheduled.
                    switchCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (buttonView.isPressed()) {
                            if (switchFahrenheit != null)
                                switchFahrenheit.setChecked(!isChecked);
                            changeUnit();
                            updateTextSetup();
                            onClickSave(rootView);
                        }
                    });
                }
                if (switchFahrenheit != null) {
                    switchFahrenheit.setChecked(!isCelsius);
                    switchFahrenheit.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (buttonView.isPressed()) {
                            if (switchCelsius != null)
                                switchCelsius.setChecked(!isChecked);
                            changeUnit();
                            updateTextSetup();
                            onClickSave(rootView);
                        }
                    });
            }

            int is12Hour = arguments.getInt("hour12", 0);
            Switch switch_setupSystem12Hour =  rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_binar);
            if (switch_setupSystem12Hour != null) {
                switch_setupSystem12Hour.setChecked(is12Hour == 0x01);
                switch_setupSystem12Hour.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));

            }
            // The name and ID fields get no listeners; their text is only read when a save from
            // another control reaches setupToIntent.
            String nameDevice = arguments.getString("name_device","Binar-5S");
            EditText edit_setupDeviceName = (EditText) rootView.findViewById(R.id.edit_setupDeviceName_fragment_binar);
            if (edit_setupDeviceName != null) {
                edit_setupDeviceName.setText(nameDevice);
            }

            {
                EditText textSetupHeaterId = (EditText) rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_binar);

                String idHeater = arguments.getString("id_device","");
                if (textSetupHeaterId != null) {
                    textSetupHeaterId.setText(idHeater);
                }
            }
            {
                TextView textVersionHeater = (TextView) rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_binar);
                 // Kept in fields so onClickCheckUpdate can pass them on; "-.-.-.-" stands in when
                 // the key is missing.
                 versionHeater = arguments.getString("version_heater", "-.-.-.-");
                if (textVersionHeater != null) {

                    textVersionHeater.setText(versionHeater);
                }
            }

            {
                TextView textVersionPanel = (TextView) rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_binar);
                versionPanel = arguments.getString("version_panel", "-.-.-.-");
                if (textVersionPanel != null) {
                    textVersionPanel.setText(versionPanel);
                }
            }



            {
                TextView textVersionModem = (TextView) rootView.findViewById(R.id.text_setupInfoModemSv_fragment_binar);
                String versionModem = arguments.getString("version_modem","-.-.-.-");
                if (textVersionModem != null) {
                    textVersionModem.setText(versionModem);
                }
            }
            // Runs after the unlimited switch has its state, and only re-applies the picker's
            // 24-hour mode.
            viewWorkTime();
            typeDevice = arguments.getInt("type_device",0);
            Log.e(TAG, "TYPE DEVICE BINAR: " + typeDevice);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToSetup, exception: " + e);
        }
    }

    /**
     * Reads every control back into a new intent and broadcasts it through the activity field.
     * Values that cannot be read become -1, which bundleToPreferences skips. Setpoints are sent in
     * the unit currently selected, as absolute degrees. Returns null if anything throws, and then
     * nothing is broadcast.
     */
    public Intent setupToIntent() {
        try {
            Intent intentSetup = new Intent("com.calmemex.advers.MainActivity");
            final boolean isCelsius;
            Switch switch_setupSystemCelsius =  rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar);
            if (switch_setupSystemCelsius != null) {
                isCelsius = switch_setupSystemCelsius.isChecked();
            } else {
                isCelsius = true;
            }
            // Время работы
            Switch switch_setupWorkUnlimited =  rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_binar);
            if (switch_setupWorkUnlimited != null) {
                int workTime;
                if (switch_setupWorkUnlimited.isChecked()) {
                    // Unlimited work time is sent as 65535, the same 0xFFFF value that
                    // bundleToSetup and bundleToPreferences test for.
                    workTime = 65535;
                } else {
                    TimePicker picker =  rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar);
                    if (picker != null) {
                        picker.setIs24HourView(true);
                        workTime = (picker.getHour() * 60) + picker.getMinute();
                    } else {
                        workTime = -1;
                    }
                }
                // Also catches the -1 set when the picker is missing, so work_time is always at
                // least 10; for example, 0:05 is sent as 10.
                if (workTime < 10) {
                    workTime = 10;
                }
                intentSetup.putExtra("work_time", workTime);
            }

            // Режим прогрева
            int warM_UP_MODE = -1;
            // If both switches are checked, auto wins and the mode is 2. The mode stays -1 only
            // when the auto switch is missing, and it also stays -1 if auto is unchecked and the
            // manual switch is missing.
            Switch setupWarmUpAuto = (Switch) rootView.findViewById(R.id.switch_setupWarmUpAuto_fragment_binar);
            if (setupWarmUpAuto != null) {
                if (setupWarmUpAuto.isChecked()) {
                    warM_UP_MODE = 2;
                } else {
                    Switch setupWarmUpManual = (Switch) rootView.findViewById(R.id.switch_setupWarmUpManual_fragment_binar);
                    if (setupWarmUpManual != null) {
                        if (setupWarmUpManual.isChecked()) {
                            warM_UP_MODE = 3;
                        } else {
                            warM_UP_MODE = 0;
                        }
                    }
                }
            }

            intentSetup.putExtra("warmup_mode", warM_UP_MODE);
            // Установочная температура прогрева
            int warmUpTempSetting = -1;
            SeekBar seek_setupWarmUpTempSetpoint =  rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar);
            if (seek_setupWarmUpTempSetpoint != null) {
                // Turns progress back into degrees with the same offsets bundleToSetup subtracted:
                // progress 8 is sent as 88 in Celsius or 188 in Fahrenheit.
                if (isCelsius)
                    warmUpTempSetting = seek_setupWarmUpTempSetpoint.getProgress() + 80;
                else
                    warmUpTempSetting = seek_setupWarmUpTempSetpoint.getProgress() + 180;
            }

            intentSetup.putExtra("warmup_setpoint", warmUpTempSetting);
            // Установка температуры подогревателя
            int preheaterTemperatureSetting = -1;
            SeekBar seek_setupPreheaterTempSetpoint = (SeekBar)  rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar);
            if (seek_setupPreheaterTempSetpoint != null) {
                if (isCelsius)
                    preheaterTemperatureSetting = seek_setupPreheaterTempSetpoint.getProgress() + 20;
                else
                    preheaterTemperatureSetting = seek_setupPreheaterTempSetpoint.getProgress() + 70;
            }
            intentSetup.putExtra("preheater_setpoint", preheaterTemperatureSetting);
            // Управление работой автоматики генератора в режиме "Ожидание"
            int pump_in_standby = -1;
            Switch switchPumpInStandby = (Switch)  rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_binar);
            if (switchPumpInStandby != null) {
                // A checked switch sends 0 and an unchecked one sends 1; the same inversion
                // applies to furnace_on and signaling_on below.
                pump_in_standby = switchPumpInStandby.isChecked() ? 0 : 1;
            }
            intentSetup.putExtra("pump_in_standby", pump_in_standby);
            // Управление работой автоматики генератора в зависимости от хода транспортного средства
            int pump_on_engine = -1;
            Switch switchPumpOnEngineSetup = (Switch)  rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_binar);
            if (switchPumpOnEngineSetup != null) {
                pump_on_engine = switchPumpOnEngineSetup.isChecked() ? 0x01 :0x00;
            }
            intentSetup.putExtra("pump_on_engine", pump_on_engine);
            // Включение печи
            int furnace_on = -1;
            Switch switchTurnOnFurnaceSetup = (Switch)  rootView.findViewById(R.id.switch_setupTurnOnFurnace_fragment_binar);
            if (switchTurnOnFurnaceSetup != null) {
                furnace_on = switchTurnOnFurnaceSetup.isChecked() ? 0 : 1;
            }
            intentSetup.putExtra("furnace_on", furnace_on);
            // Установка температуры печи
            int furnace_temperatureSetting = -1;
            SeekBar seek_setupFurnaceTempSetpoint = (SeekBar)  rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar);
            if (seek_setupFurnaceTempSetpoint != null) {
                if (isCelsius)
                    furnace_temperatureSetting = seek_setupFurnaceTempSetpoint.getProgress() + 30;
                else
                    furnace_temperatureSetting = seek_setupFurnaceTempSetpoint.getProgress() + 90;
            }
            intentSetup.putExtra("furnace_setpoint", furnace_temperatureSetting);
            // Сигнализация
            int signaling_on = -1;
            Switch setupExternalOperating = (Switch)  rootView.findViewById(R.id.switch_setupExternalOperating_fragment_binar);
            if (setupExternalOperating != null) {
                signaling_on = setupExternalOperating.isChecked() ? 0 : 1;
            }
            intentSetup.putExtra("signaling_on", signaling_on);
            // Вход "Зажигание"
            int engine_on = 0;
            // Unlike the other settings, a missing engine switch sends 0 rather than -1, and
            // bundleToPreferences stores that 0 as a real value.
            Switch switchEngineInput = (Switch)  rootView.findViewById(R.id.switch_setupEngineInput_fragment_binar);
            if (switchEngineInput != null) {
                engine_on = (switchEngineInput.isChecked() ? 1 : 0);
            }
            intentSetup.putExtra("engine_on", engine_on);
            // Единица измерения температуры
            if (isCelsius) {
                intentSetup.putExtra("celsius", 1);
            } else {
                intentSetup.putExtra("celsius", 0);
            }
            // 24 или 12 часов
            int is12Hour = -1;
            Switch switch_setupSystem12Hour =  rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_binar);
            if (switch_setupSystem12Hour != null) {
                is12Hour = switch_setupSystem12Hour.isChecked() ? 1 : 0;
            }

            intentSetup.putExtra("hour12", is12Hour);
            // A missing field sends an empty string; bundleToPreferences ignores empty strings for
            // the ID, and the name is not written to preferences by it.
            String nameDevice = "";
            EditText edit_setupDeviceName1 = (EditText) rootView.findViewById(R.id.edit_setupDeviceName_fragment_binar);
            if (edit_setupDeviceName1 != null) {
                nameDevice = edit_setupDeviceName1.getText().toString();
            }
            intentSetup.putExtra("name_device", nameDevice);
            String idHeater = "";
            EditText textSetupHeaterId = (EditText) rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_binar);
             if (textSetupHeaterId != null) {
                 idHeater = textSetupHeaterId.getText().toString();
                 Log.i(TAG, "intentToPreferences idHeater:" + idHeater );
            }
             intentSetup.putExtra("id_device",idHeater);
            Log.e(TAG, "setupToIntent, saved: " );
             // Broadcast before returning, so onClickSave's setResult uses the same intent object
             // after it has been sent.
             activity.sendBroadcast(intentSetup);
             return intentSetup;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
        }
        // Reached only after an exception, in which case no broadcast has been sent.
        return null;
    }

    /**
     * Rebuilds the argument Bundle that bundleToSetup expects from stored preferences. Device name
     * and ID are not added, so bundleToSetup falls back to its own defaults for them. Returns null
     * if anything throws.
     */
    public static Bundle preferencesToBundle(SharedPreferences sPref) {
        Bundle arguments = null;
        try {
            arguments = new Bundle();
            {
                // Logs every stored entry for diagnosis; the map is not used otherwise.
                Map<String, ?> allEntries = sPref.getAll();
                Log.i(TAG, "preferencesToBundle, sPref:" + allEntries);
            }
            // Work time is hours times 60 plus minutes, and stored days are ignored; for example,
            // 1 hour and 35 minutes gives 95. Unlimited overrides both and gives 0xFFFF.
            int workTime = 0;
            if (sPref.getInt("switch_setupWorkUnlimited", 0) == 1) {
                workTime = 0xFFFF;
                arguments.putInt("work_time", workTime);
            } else {
                int workHours = sPref.getInt("seek_setupWorkTimeHours", 0);
                workTime = workTime + (workHours*60);
                int workMinutes = sPref.getInt("seek_setupWorkTimeMinutes", 0);
                workTime = workTime + workMinutes;
                // Для того чтоб положить в функцию bundleToSetup , что бы он взял из него данные
                arguments.putInt("work_time", workTime);

                Log.i(TAG, "bundle.putExtra work_time: " + workTime );

            }
            // 0 - прогрев выключен, 2 - автоматический прогрев, 3 - ручной прогрев
            int warM_UP_MODE = 0;

            // Auto is tested first, so when both stored switches are 1 the mode is 2.
            if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1){
                warM_UP_MODE = 2;
            }else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                warM_UP_MODE = 3;
            }
            // In the entries below, pump_in_standby, furnace_on and signaling_on are the inverse
            // of their stored switch values (stored 1 becomes 0), while pump_on_engine and
            // engine_on are copied as they are. Setpoints default to 0 here, and hour12 defaults
            // to 0 when its key is missing.
            arguments.putInt("warmup_mode", warM_UP_MODE);
            // Установочная температура прогрева
            arguments.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
            // Установка температуры подогревателя
            arguments.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
            // Управление работой автоматики генератора в режиме "Ожидание"
            arguments.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
            // Управление работой автоматики генератора в зависимости от хода транспортного средства
            arguments.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
            // Включение печи
            arguments.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
            // Установка температуры печи
            arguments.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
            // Сигнализация
            arguments.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
            // Вход "Зажигание"
            arguments.putInt("engine_on", sPref.getInt("switch_setupEngineInput", 0));
            // Единица измерения температуры
            arguments.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
            // 24 или 12 часов
            arguments.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
            // Версия отопителя
            arguments.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            // Версия панели
            arguments.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
            // Версия ModemGSM
            arguments.putString("version_modem", sPref.getString("text_setupInfoModemSv", "-.-.-.-"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + e);
            arguments = null;
        }
        return arguments;
    }

    /**
     * Writes Bundle or intent extras into preferences and returns true if any setting key was
     * written. A missing or -1 key leaves its preference unchanged, except engine_on, whose
     * missing value counts as 0 and is written. Versions and the ID are written only when
     * not empty and do not affect the result. On any exception it returns false and nothing is
     * applied.
     */
    public static boolean bundleToPreferences(SharedPreferences sPref, Bundle arguments) {
        boolean isChanged = false;
        try {
            SharedPreferences.Editor e = sPref.edit();
            Log.i(TAG, "bundleToPreferences, arguments:" + arguments );
            int workTime = arguments.getInt("work_time", -1);
            if (workTime != -1) {
                if (workTime == 0xFFFF) {
                    e.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    e.putInt("switch_setupWorkUnlimited", 0);
                    e.putInt("seek_setupWorkTimeDays", 0);
                    // Splits minutes into hours and remainder and clears days: 95 is stored as 1
                    // hour and 35 minutes. The hours and minutes keys are only written when the
                    // time is not unlimited, so they keep their old values when unlimited is set.
                    e.putInt("seek_setupWorkTimeHours", workTime / 60);
                    e.putInt("seek_setupWorkTimeMinutes", workTime % 60);
                }
                isChanged = true;
            }
            // Режим прогрева
            int warM_UP_MODE = arguments.getInt("warmup_mode", -1);
            // Modes other than 0, 2 and 3 write neither switch but still count as a change.
            if (warM_UP_MODE != -1) {
                if (warM_UP_MODE == 0){
                    e.putInt("switch_setupWarmUpAuto", 0);
                    e.putInt("switch_setupWarmUpManual",0);
                }else if (warM_UP_MODE == 2) {
                    e.putInt("switch_setupWarmUpAuto", 1);
                    e.putInt("switch_setupWarmUpManual", 0);
                }else if (warM_UP_MODE == 3){
                    e.putInt("switch_setupWarmUpAuto", 0);
                    e.putInt("switch_setupWarmUpManual", 1);
                }
                isChanged = true;
            }
            // Установочная температура прогрева
            int warmUpTempSetting = arguments.getInt("warmup_setpoint", -1);
            if (warmUpTempSetting != -1) {
                e.putInt("seek_setupWarmUpTempSetpoint", warmUpTempSetting);
                isChanged = true;
            }
            // Установка температуры подогревателя
            int preheaterTemperatureSetting = arguments.getInt("preheater_setpoint", -1);
            if (preheaterTemperatureSetting != -1) {
                e.putInt("seek_setupPreheaterTempSetpoint", preheaterTemperatureSetting);
                isChanged = true;
            }
            // Управление работой автоматики генератора в режиме "Ожидание"
            int pump_in_standby = arguments.getInt("pump_in_standby", -1);
            if (pump_in_standby != -1) {
                // Only exactly 1 stores 0; 0 and any other value store 1. This reverses the
                // inversion made by setupToIntent and preferencesToBundle.
                e.putInt("switch_setupPumpInStandby", pump_in_standby == 1 ? 0 : 1);
                isChanged = true;
            }
            // Управление работой автоматики генератора в зависимости от хода транспортного средства
            int pump_on_engine = arguments.getInt("pump_on_engine", -1);
            if (pump_on_engine != -1) {
                // Masking keeps the low bit, so 3 is stored as 1 and 2 as 0; celsius and hour12
                // below are masked the same way.
                e.putInt("switch_setupPumpOnEngine", pump_on_engine & 0x01);
                isChanged = true;
            }
            // Включение печи
            int furnace_on = arguments.getInt("furnace_on", -1);
            if (furnace_on != -1) {
                e.putInt("switch_setupTurnOnFurnace", furnace_on == 1 ? 0 : 1);
                isChanged = true;
            }
            // Установка температуры печи
            int furnace_temperatureSetting = arguments.getInt("furnace_setpoint", -1);
            if (furnace_temperatureSetting != -1) {
                e.putInt("seek_setupFurnaceTempSetpoint", furnace_temperatureSetting);
                isChanged = true;
            }
            // Сигнализация
            int signaling_on = arguments.getInt("signaling_on", -1);
            if (signaling_on != -1) {
                e.putInt("switch_setupExternalOperating", signaling_on == 1 ? 0 : 1);
                isChanged = true;
            }
            // Вход "Зажигание"
            int engine_on = arguments.getInt("engine_on", 0);
            // Because the default is 0, a bundle without engine_on still writes the switch and
            // marks a change; only an explicit -1 stores -1 without counting as a change.
            if (engine_on != -1) {
                e.putInt("switch_setupEngineInput", engine_on & 0x01);
                isChanged = true;
            } else {
                e.putInt("switch_setupEngineInput", -1);
            }
            // Единица измерения температуры
            int isCelsius = arguments.getInt("celsius", -1);
            if (isCelsius != -1) {
                e.putInt("switch_setupSystemCelsius", isCelsius & 0x01);
                isChanged = true;
            }
            // 24 или 12 часов
            int is12Hour = arguments.getInt("hour12", -1);
            if (is12Hour != -1) {
                e.putInt("switch_setupSystem12Hour", is12Hour & 0x01);
                isChanged = true;
            }
            // Версия отопителя
            String versionHeater = arguments.getString("version_heater","");
            // An empty string means not supplied, so a bundle without versions leaves the stored
            // versions as they are.
            if (versionHeater.length() > 0) {
                e.putString("text_setupInfoHeaterSv", versionHeater);
            }
            // Версия панели
            String versionPanel = arguments.getString("version_panel","");
            if (versionPanel.length() > 0) {
                e.putString("text_setupInfoPanelSv", versionPanel);
            }
            // Версия ModemGSM
            String versionModem = arguments.getString("version_modem","");
            if (versionModem.length() > 0) {
                e.putString("text_setupInfoModemSv", versionModem);
            }

            // ID Heater
            String idDevice = arguments.getString("id_device","");
            if (idDevice.length() > 0) {
                e.putString("text_setupInfoHeaterId", idDevice);
                Log.i(TAG, "bundleToPreferences idHeater:" + idDevice );
            }
            // The editor is applied only when every step succeeded; after an exception it is
            // dropped unapplied. setControlData then re-reads the unit and clock values that were
            // just written.
            e.apply();
            setControlData(sPref);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + e);
            isChanged = false;
        }
        return isChanged;
    }

    /**
     * Only switches the picker to 24-hour display; bundleToSetup and the unlimited switch listener
     * call it, and it does not change the picker's value.
     */
    public void viewWorkTime() {
        TimePicker picker = (TimePicker) rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar);
        if (picker != null){
            picker.setIs24HourView(true);
        }
    }

    /**
     * Mirrors the stored unit and clock settings into static fields on Control, defaulting to
     * Celsius and the 24-hour clock when the keys are missing.
     */
    private static void setControlData(SharedPreferences sPref) {
        Control.isCelsius = (sPref.getInt("switch_setupSystemCelsius", 1) == 1);
        Control.is12H = (sPref.getInt("switch_setupSystem12Hour", 0) == 1);
    }

    /**
     * Parses the text before the unit sign; returns current when it is not a number.
     */
    private static int parseSetpoint(String[] split, int current) {
        try {
            return Integer.parseInt(split[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return current;
        }
    }

    /**
     * Writes each seek bar's value as degrees plus the unit sign into its text field and installs
     * focus listeners that parse the typed value back. It is called on every progress change and
     * unit switch, and each call replaces the previous listeners, so they always use the current
     * unit's offsets.
     */
    private void updateTextSetup()
    {
        SeekBar warmUp = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar);
        EditText textWarmUp = rootView.findViewById(R.id.text_setupWarmUpTempSetpoint_fragment_binar);
        SeekBar preheater = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar);
        EditText textPreheater = rootView.findViewById(R.id.text_setupPreheaterTempSetpoint_fragment_binar);
        SeekBar furnace = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar);
        EditText textFurnace = rootView.findViewById(R.id.text_setupFurnaceTempSetpoint_fragment_binar);
        Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar);
        // If any of the seven views is missing, nothing is updated, which keeps the three fields
        // consistent with one another.
        if (switchCelsius == null || warmUp == null || preheater == null || furnace == null ||
                textWarmUp == null || textPreheater == null || textFurnace == null)
        {
            return;
        }

        // установка диапазона для градусов Цельсия
        if (switchCelsius.isChecked()) {
            final String signC = getString(R.string.celsiusTemperature); // градусы Цельсия °C
            final InputFilter[] filters = new InputFilter[1];
            // Celsius texts are capped at 4 characters, Fahrenheit texts at 5 because Fahrenheit
            // setpoints reach three digits.
            filters[0] = new InputFilter.LengthFilter(4);
            textWarmUp.setFilters(filters);
            textWarmUp.setText((warmUp.getProgress() + 80) + signC);
            textWarmUp.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    // On losing focus, the text before the unit sign is parsed. In-range values
                    // move the seek bar and are saved; out-of-range values are clamped to the
                    // nearest bound and a toast shows the range. For example, 99 becomes 95 (progress 15) and 70
                    // becomes 80 (progress 0).
                    String[] split = textWarmUp.getText().toString().split(signC);
                    int inputValue = parseSetpoint(split, warmUp.getProgress() + 80);
                    if ((inputValue <= 95) & (inputValue >= 80))
                    {
                        warmUp.setProgress(inputValue - 80);
                        textWarmUp.setText( (warmUp.getProgress() + 80) + signC);
                        onClickSave(rootView);
                    }
                    else
                    {
                        // Only the in-range branch schedules a save; a clamped value is shown and
                        // its seek bar is moved, but no save is scheduled here.
                        if (inputValue < 80)
                        {
                            warmUp.setProgress(0);
                            textWarmUp.setText( (warmUp.getProgress() + 80) + signC);
                            Toast.makeText(activity, R.string.toast_range_80_to_95, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 95)
                        {
                            warmUp.setProgress(15);
                            textWarmUp.setText( (warmUp.getProgress() + 80) + signC);
                            Toast.makeText(activity, R.string.toast_range_80_to_95, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            textPreheater.setFilters(filters);
            textPreheater.setText((preheater.getProgress() + 20) + signC);
            // The preheater accepts 20 to 95 °C: typing 100 sets progress 75 and shows 95, typing
            // 10 shows 20, and unparseable text keeps the current value, which is then saved
            // again.
            textPreheater.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    String[] split = textPreheater.getText().toString().split(signC);
                    int inputValue = parseSetpoint(split, preheater.getProgress() + 20);
                    if ((inputValue <= 95) & (inputValue >= 20))
                    {
                        preheater.setProgress(inputValue - 20);
                        textPreheater.setText( (preheater.getProgress() + 20) + signC);
                        onClickSave(rootView);
                    }
                    else
                    {
                        if (inputValue < 20)
                        {
                            preheater.setProgress(0);
                            textPreheater.setText( (preheater.getProgress() + 20) + signC);
                            Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 95)
                        {
                            preheater.setProgress(75);
                            textPreheater.setText( (preheater.getProgress() + 20) + signC);
                            Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            textFurnace.setFilters(filters);
            textFurnace.setText((furnace.getProgress() + 30) + signC);
            // The furnace accepts 30 to 60 °C: typing 65 sets progress 30 and shows 60, and typing
            // 25 sets progress 0 and shows 30.
            textFurnace.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    String[] split = textFurnace.getText().toString().split(signC);
                    int inputValue = parseSetpoint(split, furnace.getProgress() + 30);
                    if ((inputValue <= 60) & (inputValue >= 30))
                    {
                        furnace.setProgress(inputValue - 30);
                        textFurnace.setText( (furnace.getProgress() + 30) + signC);
                        onClickSave(rootView);
                    }
                    else
                    {
                        if (inputValue < 30)
                        {
                            furnace.setProgress(0);
                            textFurnace.setText( (furnace.getProgress() + 30) + signC);
                            Toast.makeText(activity, R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 60)
                        {
                            furnace.setProgress(30);
                            textFurnace.setText( (furnace.getProgress() + 30) + signC);
                            Toast.makeText(activity, R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else { // Фаренгейт
            // Fahrenheit uses offsets 180, 70 and 90, matching the maxima 20, 130 and 50 set in
            // bundleToSetup and changeUnit.
            final String signF = getString(R.string.fahrenheitTemperature); // градусы Фаренгейта °F
            final InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(5);

            textWarmUp.setFilters(filters);
            textWarmUp.setText((warmUp.getProgress() + 180) + signF);
            // The warm-up field accepts 180 to 200 °F: typing 210 sets progress 20 and shows 200,
            // and typing 170 sets progress 0 and shows 180.
            textWarmUp.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    String[] split = textWarmUp.getText().toString().split(signF);
                    int inputValue = parseSetpoint(split, warmUp.getProgress() + 180);
                    if ((inputValue <= 200) & (inputValue >= 180))
                    {
                        warmUp.setProgress(inputValue - 180);
                        textWarmUp.setText( (warmUp.getProgress() + 180) + signF);
                        onClickSave(rootView);
                    }
                    else
                    {
                        if (inputValue < 180)
                        {
                            warmUp.setProgress(0);
                            textWarmUp.setText( (warmUp.getProgress() + 180) + signF);
                            Toast.makeText(activity, R.string.toast_range_180_to_200, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 200)
                        {
                            warmUp.setProgress(20);
                            textWarmUp.setText( (warmUp.getProgress() + 180) + signF);
                            Toast.makeText(activity, R.string.toast_range_180_to_200, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            textPreheater.setFilters(filters);
            textPreheater.setText((preheater.getProgress() + 70) + signF);
            // The preheater accepts 70 to 200 °F: typing 60 gives progress 0 and shows 70, and
            // typing 250 gives progress 130 and shows 200.
            textPreheater.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    String[] split = textPreheater.getText().toString().split(signF);
                    int inputValue = parseSetpoint(split, preheater.getProgress() + 70);
                    if ((inputValue <= 200) & (inputValue >= 70))
                    {
                        preheater.setProgress(inputValue - 70);
                        textPreheater.setText( (preheater.getProgress() + 70) + signF);
                        onClickSave(rootView);
                    }
                    else
                    {
                        if (inputValue < 70)
                        {
                            preheater.setProgress(0);
                            textPreheater.setText( (preheater.getProgress() + 70) + signF);
                            Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 200)
                        {
                            preheater.setProgress(130);
                            textPreheater.setText( (preheater.getProgress() + 70) + signF);
                            Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            textFurnace.setFilters(filters);
            textFurnace.setText((furnace.getProgress() + 90) + signF);
            // The furnace accepts 90 to 140 °F: typing 150 gives progress 50 and shows 140, and
            // typing 80 gives progress 0 and shows 90.
            textFurnace.setOnFocusChangeListener((view, focused) -> {
                if (focused == false) {
                    String[] split = textFurnace.getText().toString().split(signF);
                    int inputValue = parseSetpoint(split, furnace.getProgress() + 90);
                    if ((inputValue <= 140) & (inputValue >= 90))
                    {
                        furnace.setProgress(inputValue - 90);
                        textFurnace.setText( (furnace.getProgress() + 90) + signF);
                        onClickSave(rootView);
                    }
                    else
                    {
                        if (inputValue < 90)
                        {
                            furnace.setProgress(0);
                            textFurnace.setText( (furnace.getProgress() + 90) + signF);
                            Toast.makeText(activity, R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                        }
                        if (inputValue > 140)
                        {
                            furnace.setProgress(50);
                            textFurnace.setText( (furnace.getProgress() + 90) + signF);
                            Toast.makeText(activity, R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Переводим значения SeakBar (коэффициенты) в выбранную единица измерения
     * switchCelsius выбранная единица измерения
     * isCelsius: true  - градусы Цельсия
     * isCelsius: false - градусы Фаренгейта
     */
    private void changeUnit()
    {
        // Converts the three seek bars after the unit switch has changed. Each absolute
        // temperature is rebuilt with the old unit's offset, converted by Control, and re-based on
        // the new unit's offset. It must run after the Celsius switch holds its new state and
        // before updateTextSetup.
        SeekBar warmUp = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar);
        SeekBar preheater = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar);
        SeekBar furnace = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar);
        Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar);
        if (switchCelsius == null || warmUp == null || preheater == null || furnace == null)
        {
            return;
        }

        // Raising every max to 255 first keeps setProgress from clamping a converted value to the
        // old, smaller maximum; the Fahrenheit warm-up range of 20 would not fit under the Celsius
        // max of 15.
        if (switchCelsius.isChecked()) // мы переключились на градусы Цельсия
        {
            warmUp.setMax(255);
            preheater.setMax(255);
            furnace.setMax(255);
            // For example, Fahrenheit progress 10 becomes farToCel(190), minus 80 and rounded; a
            // negative result is held at 0 by the seek bar.
            warmUp.setProgress(Math.round(Control.farToCel(warmUp.getProgress() + 180) - 80));
            preheater.setProgress(Math.round(Control.farToCel(preheater.getProgress() + 70) - 20));
            furnace.setProgress(Math.round(Control.farToCel(furnace.getProgress() + 90) - 30));
            // Setting the final max also clamps any converted progress above it, so results stay
            // within 0 to 15, 0 to 75 and 0 to 30.
            warmUp.setMax(15);
            preheater.setMax(75);
            furnace.setMax(30);
        }
        else // переключились на градусы Фаренгейта
        {
            warmUp.setMax(255);
            preheater.setMax(255);
            furnace.setMax(255);
            warmUp.setProgress(Math.round(Control.celToFar(warmUp.getProgress() + 80) - 180));
            preheater.setProgress(Math.round(Control.celToFar(preheater.getProgress() + 20) - 70));
            furnace.setProgress(Math.round(Control.celToFar(furnace.getProgress() + 30) - 90));
            warmUp.setMax(20);
            preheater.setMax(130);
            furnace.setMax(50);
        }
    }

    public void onClickCheckUpdate()
    {
            // Looks up the fragment tagged "SETUP_BINAR_FRAGMENT", which may be this one, and
            // hides rather than removes it, so its views and values stay in place while the update
            // screen is shown.
            SetupBinarFragment debugSetupFragment =
                    (SetupBinarFragment) getActivity().getSupportFragmentManager().
                            findFragmentByTag("SETUP_BINAR_FRAGMENT");
            if(debugSetupFragment != null && debugSetupFragment.isVisible()) {
                hideFragment(debugSetupFragment);
            }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().
                beginTransaction();
        Bundle arguments = new Bundle();
        // The device type and versions come from the fields set by bundleToSetup, so they are 0
        // and null if the fragment had no arguments.
        arguments.putInt("type_device", typeDevice); // Установка типа устройства
        arguments.putString("version_panel", versionPanel);
        arguments.putString("version_heater", versionHeater);
        CheckUpdateFragment checkUpdateFragment = new CheckUpdateFragment(activity);
        checkUpdateFragment.setArguments(arguments);

        transaction.setCustomAnimations(
                android.R.animator.fade_in,  // enter
                android.R.animator.fade_out  // exit
        );
        // Added, not replaced, into the update container; each click adds another
        // CheckUpdateFragment with the same tag.
        transaction.add(R.id.fragment_container_update, checkUpdateFragment, "UPDATE_FRAGMENT");
        transaction.commit();

    }

    public void onClickDebug()
    {
        Bundle arguments = new Bundle();

        // DebugFragment's cancel reads type_device as the setup screen to return to, 1 = this Binar
        // screen; typeDevice here is the adapter's type from its serial (2 for "AC").
        arguments.putInt("type_device", 1); // Установка типа устройства
        // Built with the activity field so the debug screen can work before it is attached.
        DebugFragment debugFragment = new DebugFragment(activity);
        debugFragment.setArguments(arguments);

        SetupBinarFragment debugSetupFragment =
                (SetupBinarFragment) getActivity().getSupportFragmentManager().
                        findFragmentByTag("SETUP_BINAR_FRAGMENT");
        // The setup screen is hidden before the debug fragment is added, in its own transaction
        // with fade animations.
        if(debugSetupFragment != null && debugSetupFragment.isVisible()) {
            hideFragment(debugSetupFragment);
        }
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(
                            android.R.animator.fade_in,  // enter
                            android.R.animator.fade_out  // exit
                    );
                    transaction.add(R.id.fragment_container_debug, debugFragment, "DEBUG_FRAGMENT");
                    transaction.commit();

    }

    /**
     * при нажатии кнопки "без сохранения"
     */
    public void onClickCancel() {
        // Leaves without saving: hides the keyboard, shows the host's device list again, shows a
        // toast and removes this fragment. Any save already scheduled by onClickSave still runs
        // when its timer fires.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        View linearDevices = getActivity().findViewById(R.id.linear_devices);
        if (linearDevices != null) {
            linearDevices.setVisibility(View.VISIBLE);
        }

        if (rootView != null) {
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        // runOnUiThread also allows this method to be called off the main thread; on the main
        // thread the toast is shown at once.
        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), R.string.toast_settings_not_saved, Toast.LENGTH_SHORT).show());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // A plain commit throws if the host has already saved its state, unlike
        // commitAllowingStateLoss in onDestroy.
        transaction.commit();
    }

    /**
     * Hides the given fragment with a fade and keeps it in the fragment manager, so it can be
     * shown again with its views intact.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.animator.fade_in,  // enter
                android.R.animator.fade_out  // exit
        );
        transaction.hide(fragment);
        Log.d("Shown", "Hide");
        transaction.commit();
    }
}
