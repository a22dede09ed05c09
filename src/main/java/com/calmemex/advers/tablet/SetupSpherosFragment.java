package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;

import java.util.Timer;
import java.util.TimerTask;

public class SetupSpherosFragment extends Fragment {
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.SetupSpherosFragment";
    private static final String TAG = "SetupSpherosFragment";
    static public boolean isAction;

    View rootView;
    Activity activity;

    int typeDevice;
    String versionHeater;
    String versionPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup_spheros, container, false);
        if (activity == null) {
            activity = getActivity();
        }
        /* Change the color of the status bar */
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        /* Change the color of the NavigationBar */
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        /* Change the color icon for system bars */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The light-navigation-bar flag is set only when the bar colour is not black.
            // setSystemUiVisibility replaces all previous visibility flags.
            if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        /* Fill the form with the data passed in the arguments */
        Bundle bundle = getArguments();
        // Listeners are attached only inside bundleToSetup. Without arguments, the controls keep
        // their layout values and no change schedules a save.
        if(bundle != null) {
            bundleToSetup(bundle);
        }

        /* Update all text readings in a fragment SETUP_SPHEROS_FRAGMENT */
        updateTextSetup();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Processing a "Check update" button click event */
        ImageButton btnCheckUpdate = view.findViewById(R.id.setupInfoCheckUpdate_fragment_spheros);
        btnCheckUpdate.setOnClickListener(view1 -> onClickCheckUpdate());
    }

    public SetupSpherosFragment() {
    }

    /**
     * activity is used for broadcasts and toasts, so it must not be null.
     */
    public SetupSpherosFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isAction is true only between onStart and onStop of the most recent instance. It is
        // static, so it is shared across instances.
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

        /* Close the fragment animated to the right */
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left); //Create a fragment removal animation
        // Removes this fragment with the slide-out animation through its own fragment manager.
        fragmentTransaction.remove(this);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        /* Commit changes */
        fragmentTransaction.commitAllowingStateLoss();
    }

    /* Saving the setup after a short delay each time a parameter changes */
    public void onClickSave(final View view) {

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                /* Transfer the data to an intent and send it to MainActivity */
                Intent intent = setupToIntent();
                if(intent != null) {
                    // The result is set from the timer thread. A null intent, returned when
                    // setupToIntent fails, leaves the previous result in place.
                    activity.setResult(Activity.RESULT_OK, intent);
                }

                /* Hide soft keyboard if activated */
                if(view != null) {
                    // Hides the keyboard for the window of the view passed in, which is rootView
                    // for every caller in this class.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
        // Each call creates its own Timer and schedules one send 2000 ms later. Earlier pending
        // tasks are not cancelled, so three quick changes produce three sends, each reading the
        // controls as they are when it fires. The task runs on the timer's background thread, not
        // the UI thread.
        timer.schedule(task, 2000);
    }

    /* Converting all Setup SharedPreferences fields into an array of bytes in the old protocol format */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences preferences) {
        try {
            // Fixed 20-byte frame. Bytes 0 to 2 are constant, and bytes 8, 18 and 19 are always 0.
            // The order must match oldProtocolSetupToPreferences.
            byte[] data = new byte[20]; //Create new data array

            data[0] = 0x01;
            data[1] = 0x01;
            data[2] = 0x00;

            // The (byte) casts keep only the low 8 bits. For example 200 is stored as -56 (0xC8),
            // and 300 would wrap to 44.
            data[3] = (byte)preferences.getInt("seek_setupWorkTimeDays", 0);
            data[4] = (byte)preferences.getInt("seek_setupWorkTimeHours", 0);
            data[5] = (byte)preferences.getInt("seek_setupWorkTimeMinutes", 0);

            if(preferences.getInt("switch_setupWorkUnlimited", 0) == 1)
                data[6] = 0x01;
            else
                data[6] = 0x00;

            if(preferences.getInt("switch_setupWarmUp", 0) == 1)
                data[7] = 0x01;
            else
                data[7] = 0x00;

            data[8] = 0x00;

            // The defaults 88 and 40 apply only when the key was never stored.
            data[9] = (byte)preferences.getInt("seek_setupWarmUpTempSetpoint", 88);
            data[10] = (byte)preferences.getInt("seek_setupPreheaterTempSetpoint", 88);

            if(preferences.getInt("switch_setupPumpInStandby", 0) == 1)
                data[11] = 0x01;
            else
                data[11] = 0x00;

            if(preferences.getInt("switch_setupPumpOnEngine", 0) == 1)
                data[12] = 0x01;
            else
                data[12] = 0x00;

            if(preferences.getInt("switch_setupTurnOnFurnace", 0) == 1)
                data[13] = 0x01;
            else
                data[13] = 0x00;

            data[14] = (byte)preferences.getInt("seek_setupFurnaceTempSetpoint", 40);

            if(preferences.getInt("switch_setupExternalOperating", 0) == 1)
                data[15] = 0x01;
            else
                data[15] = 0x00;

            // Celsius defaults to on (1) when the key is missing, matching setControlData.
            if(preferences.getInt("switch_setupSystemCelsius", 1) == 1)
                data[16] = 0x01;
            else
                data[16] = 0x00;

            if(preferences.getInt("switch_setupSystem12Hour", 0) == 1)
                data[17] = 0x01;
            else
                data[17] = 0x00;

            data[18] = 0x00;
            data[19] = 0x00;

            // The caller receives null if any step throws, so it must check before sending.
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            return null;
        }
    }

    /* Converting an array of the old protocol format into individual fields in Setup SharedPreferences */
    public static void oldProtocolSetupToPreferences(SharedPreferences preferences, int[] array) {
        SharedPreferences.Editor editor = preferences.edit();

        // The array must hold at least 18 entries. A shorter one throws
        // ArrayIndexOutOfBoundsException, which is not caught here. Bytes 0 to 2, 8 and 16 are not
        // read, so the stored Celsius flag is not changed by this frame.
        editor.putInt("seek_setupWorkTimeDays", array[3]);
        editor.putInt("seek_setupWorkTimeHours", array[4]);
        editor.putInt("seek_setupWorkTimeMinutes", array[5]);
        // Flags keep only bit 0 of their byte.
        editor.putInt("switch_setupWorkUnlimited", (array[6] & 0x01));
        editor.putInt("switch_setupWarmUp", (array[7] & 0x01));
        editor.putInt("seek_setupWarmUpTempSetpoint", array[9]);
        editor.putInt("seek_setupPreheaterTempSetpoint", array[10]);
        editor.putInt("switch_setupPumpInStandby", (array[11] & 0x01));
        editor.putInt("switch_setupPumpOnEngine", (array[12] & 0x01));
        editor.putInt("switch_setupTurnOnFurnace", (array[13] & 0x01));
        editor.putInt("seek_setupFurnaceTempSetpoint", array[14]);
        editor.putInt("switch_setupExternalOperating", (array[15] & 0x01));
        editor.putInt("switch_setupSystem12Hour", (array[17] & 0x01));

        // apply updates the in-memory preferences at once, so setControlData reads the values just
        // written.
        editor.apply();

        /* Update the data in a class of Control */
        setControlData(preferences);
    }

    /* Converting an array of the old protocol format into individual Version SharedPreferences fields */
    public static void oldProtocolVersionToPreferences(SharedPreferences preferences, int[] array) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("text_setupInfoHeaterSv", array[1] + "." + array[2]
                + "." + array[3] + "." + array[4]);
        editor.putString("text_setupInfoPanelSv", array[5] + "." + array[6]
                + "." + array[7] + "." + array[8]);

        /* Receiving the total number of hours of heater operation */
        int hours = (array[9] << 8) + array[10];
        // Total hours come from two bytes, high byte first. For example array[9] = 1 and array[10]
        // = 44 give 256 + 44 = 300. The array needs at least 11 entries.
        editor.putInt("text_setupInfoTotalHours", hours);

        editor.apply();
    }

    /* Transfer from the fragment SetupSpherosFragment to MainActivity every time one of the parameters changes */
    public Intent setupToIntent() {
        try {
            /* Create an intent with action com.calmemex.advers.MainActivity */
            Intent intent = new Intent("com.calmemex.advers.MainActivity");

            /* Receiving the flag of the unit of measurement of temperature, Fahrenheit or Celsius */
            Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_spheros);
            boolean celsius = true;
            if(switchCelsius != null) {
                celsius = switchCelsius.isChecked();
            }

            /* Receiving the work time in minutes, 0xFFFF means unlimited */
            Switch switchWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_spheros);
            if(switchWorkUnlimited != null) {
                int time;
                if (switchWorkUnlimited.isChecked()) {
                    // 0xFFFF (65535) is the "unlimited" sentinel. bundleToSetup and
                    // bundleToPreferences compare against the same value, so it must stay
                    // identical on both sides.
                    time = 0xFFFF;
                } else {
                    TimePicker pickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_spheros);
                    if (pickerWorkTime != null) {
                        pickerWorkTime.setIs24HourView(true);

                        int hours = pickerWorkTime.getHour();           //Get the selected hours
                        int minutes = pickerWorkTime.getMinute();       //Get the selected minutes
                        // Minutes from the picker, for example 2 h 30 min gives 150. Days are not
                        // part of this value.
                        time = (hours * 60) + minutes;                  //Add hours to minutes
                    } else
                        time = -1;
                }
                intent.putExtra("work_time", time);
            }

            /* Receiving the warm-up mode */
            Switch switchWarmUp = rootView.findViewById(R.id.switch_setupWarmUp_fragment_spheros);
            // Warm-up on is sent as 3, off as 0, a missing switch as -1. bundleToPreferences
            // stores any value other than 0 and -1 as on.
            intent.putExtra("warmup_mode", switchWarmUp != null ? (switchWarmUp.isChecked() ? 3 : 0) : -1);

            /* Receiving the ahead warm up setpoint temperature */
            SeekBar seekBarWarmUpTempSetpoint = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_spheros);
            // Progress is stored with an offset: degrees = progress + 20 in Celsius, or + 70 in
            // Fahrenheit. For example progress 68 gives 88 °C. A missing control sends -1, which
            // receivers treat as "no value".
            intent.putExtra("warmup_setpoint", seekBarWarmUpTempSetpoint != null ? (celsius ?
                    seekBarWarmUpTempSetpoint.getProgress() + 20 :
                    seekBarWarmUpTempSetpoint.getProgress() + 70) : -1);

            /* Receiving the warm up setpoint temperature on the secondary coolant circuit */
            SeekBar seekBarPreheaterTempSetpoint = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_spheros);
            intent.putExtra("preheater_setpoint", seekBarPreheaterTempSetpoint != null ? (celsius ?
                    seekBarPreheaterTempSetpoint.getProgress() + 20 :
                    seekBarPreheaterTempSetpoint.getProgress() + 70) : -1);

            /* Receiving the flag of running the pump in standby */
            Switch switchPumpInStandby = rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_spheros);
            intent.putExtra("pump_in_standby", switchPumpInStandby != null ? (switchPumpInStandby.isChecked() ? 1 : 0) : -1);

            /* Receiving the flag of turning on the pump when the car engine is running */
            Switch switchPumpOnEngine = rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_spheros);
            intent.putExtra("pump_on_engine", switchPumpOnEngine != null ? (switchPumpOnEngine.isChecked() ? 1 : 0) : -1);

            /* Receiving the stove turn on flag */
            Switch switchTurnOnFurnace = rootView.findViewById(R.id.switch_setupTurnOnFurnace);
            intent.putExtra("furnace_on", switchTurnOnFurnace != null ? (switchTurnOnFurnace.isChecked() ? 1 : 0) : -1);

            /* Receiving the setpoint temperature of heat transmitter */
            SeekBar seekBarFurnaceTempSetpoint = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint);
            // The furnace setpoint uses offsets 30 (Celsius) and 90 (Fahrenheit), unlike the two
            // setpoints above. Progress 30 gives 60 °C, the default used in bundleToSetup.
            intent.putExtra("furnace_setpoint", seekBarFurnaceTempSetpoint != null ? (celsius ?
                    seekBarFurnaceTempSetpoint.getProgress() + 30 :
                    seekBarFurnaceTempSetpoint.getProgress() + 90) : -1);

            /* Receiving the status of the remote control mode */
            Switch switchSignalingOn = rootView.findViewById(R.id.switch_setupExternalOperating);
            intent.putExtra("signaling_on", switchSignalingOn != null ? (switchSignalingOn.isChecked() ? 1 : 0) : -1);

            /* Receiving the status of the engine input signal, if this input is present */
            View viewEngineInput = rootView.findViewById(R.id.view_setupEngineInput);
            int engineOn = -1;
            // engine_on stays -1 unless the engine input row is visible, so receivers skip it when
            // the input is absent.
            if(viewEngineInput.getVisibility() == View.VISIBLE) {
                Switch switchEngineInput = rootView.findViewById(R.id.switch_setupEngineInput);
                if(switchEngineInput != null) {
                    engineOn = switchEngineInput.isChecked() ? 1 : 0;
                }
            }
            intent.putExtra("engine_on", engineOn);

            /* Receiving the measurement temperature system, Celsius or Fahrenheit */
            if (celsius) {
                intent.putExtra("celsius", 1);
            } else {
                intent.putExtra("celsius", 0);
            }

            /* Receiving the time system, 12-hour or 24-hour */
            Switch switch_setup12hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_spheros);
            intent.putExtra("hour12", switch_setup12hour != null ? (switch_setup12hour.isChecked() ? 1 : 0) : -1);

            /* Receiving the name of device */
            EditText editDeviceName = rootView.findViewById(R.id.edit_setupDeviceName_fragment_spheros);
            // An empty string is sent if the name field is missing.
            intent.putExtra("name_device", editDeviceName != null ? editDeviceName.getText().toString() : "");

            /* Sending the setup value to MainActivity */
            activity.sendBroadcast(intent);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
            return null;
        }
    }

    /* Convert Setup from the Bundle to a fragment */
    public void bundleToSetup(Bundle bundle) {
        try {
            /* Receiving temperature measurement, Celsius or Fahrenheit */
            int celsius = bundle.getInt("celsius", -1);
            // Only an explicit 0 selects Fahrenheit. A missing key (-1) or any other value is
            // treated as Celsius.
            boolean celsiusB = celsius != 0; //Convert to another type, getInt = -1 if there is no value

            /* Receiving the work time in minutes */
            int workTime = bundle.getInt("work_time", 120);

            /* If the workTime field is equal to 0xFFFF, the work time should be considered infinite */
            Switch switchWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_spheros);
            if(switchWorkUnlimited != null) {
                switchWorkUnlimited.setChecked(workTime == 65535);
                // The listener is attached after setChecked, so filling the form from the bundle
                // does not trigger a save. The same order is kept for every control below.
                switchWorkUnlimited.setOnCheckedChangeListener((compoundButton, b) -> {
                    viewWorkTime();
                    onClickSave(rootView);
                });
            }

            /* Work time in hours and minutes */
            TimePicker pickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_spheros);
            if(pickerWorkTime != null) {
                /* Initialization of work time in 24-hour time view format */
                pickerWorkTime.setIs24HourView(true);
                /* If 0xFFFF on time means infinity */
                if (workTime != 65535) {
                    // Splits minutes back into the picker, for example 150 gives 2:30. The default
                    // of 120 shows 2:00. For the unlimited sentinel, the picker keeps its current
                    // time.
                    pickerWorkTime.setHour(workTime / 60);
                    pickerWorkTime.setMinute(workTime % 60);
                }

                /* Processing the event of changing the work time in the form of hours and minutes */
                pickerWorkTime.setOnTimeChangedListener((timePicker, hour, minute) -> {
                    /* Keep the work time at least 10 min */
                    int time = (hour * 60) + minute;
                    // Since hour * 60 + minute < 10 only when hour is 0, this raises 0:05 to 0:10.
                    // If the listener runs again, it sees 10 and does not adjust further.
                    if (time < 10) {
                        timePicker.setMinute(10);
                    }

                    onClickSave(rootView);
                });
            }

            /* Receiving the type of warm-up mode */
            int warmUpMode = bundle.getInt("warmup_mode", 0);
            Switch switchWarmUp = rootView.findViewById(R.id.switch_setupWarmUp_fragment_spheros);
            if (switchWarmUp != null) {
                switchWarmUp.setChecked(warmUpMode == 3);
                switchWarmUp.setOnCheckedChangeListener((compoundButton, b) -> {
                    // Only user taps save the warm-up switch. Other switches here save on any
                    // change, programmatic ones included.
                    if (compoundButton.isPressed()) {
                        onClickSave(rootView);
                    }
                });
            }

            /* Receiving the warm up setpoint temperature */
            int warmUpSetpoint = bundle.getInt("warmup_setpoint", 88);
            SeekBar seekBarWarmUpTempSetpoint = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_spheros);
            if (seekBarWarmUpTempSetpoint != null) {
                if (celsiusB) {
                    // Inverse of the offset used when sending: 88 °C becomes progress 68, and 190
                    // °F becomes progress 120.
                    seekBarWarmUpTempSetpoint.setProgress(warmUpSetpoint - 20);
                } else {
                    seekBarWarmUpTempSetpoint.setMax(130);
                    seekBarWarmUpTempSetpoint.setProgress(warmUpSetpoint - 70);
                }
                /* Processing the setpoint change event for ahead warm up */
                seekBarWarmUpTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();  //Refresh all readings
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

            /* Receiving the ahead warm up setpoint temperature in the secondary coolant circuit */
            int preheaterSetpoint = bundle.getInt("preheater_setpoint", 88);
            SeekBar seekBarPreheaterTempSetpoint = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_spheros);
            if (seekBarPreheaterTempSetpoint != null) {
                if (celsiusB) {
                    /* Range: from 20 to 95 degrees Celsius */
                    seekBarPreheaterTempSetpoint.setProgress(preheaterSetpoint - 20);
                } else {
                    /* Range: from 70 to 200, degrees Fahrenheit */
                    seekBarPreheaterTempSetpoint.setMax(130);
                    seekBarPreheaterTempSetpoint.setProgress(preheaterSetpoint - 70);
                }
                seekBarPreheaterTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();  //Refresh all readings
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

            /* Receiving the flag of running the pump in standby */
            int pumpInStandby = bundle.getInt("pump_in_standby", 1);
            Switch switchPumpInStandby= rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_spheros);
            if (switchPumpInStandby != null) {
                // The listener is attached after setChecked, so filling the form does not
                // schedule a save.
                switchPumpInStandby.setChecked(pumpInStandby == 1);
                switchPumpInStandby.setOnCheckedChangeListener((compoundButton, b) -> {
                    onClickSave(rootView);
                });
            }

            /* Receiving the flag of turning on the pump when the car engine is running */
            int pumpOnEngine = bundle.getInt("pump_on_engine", 1);
            Switch switchPumpOnEngine= rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_spheros);
            if (switchPumpOnEngine != null) {
                switchPumpOnEngine.setChecked(pumpOnEngine == 1);
                switchPumpOnEngine.setOnCheckedChangeListener((compoundButton, b) -> {
                    onClickSave(rootView);
                });
            }

            /* Receiving the heat emitter enable flag */
            int turnOnFurnace = bundle.getInt("furnace_on", 1);
            Switch switchTurnOnFurnace = rootView.findViewById(R.id.switch_setupTurnOnFurnace);
            if (switchTurnOnFurnace != null) {
                switchTurnOnFurnace.setChecked(turnOnFurnace == 1);
                switchTurnOnFurnace.setOnCheckedChangeListener((compoundButton, b) -> {
                    onClickSave(rootView);
                });
            }

            /* Receiving the setpoint temperature of heat transmitter */
            int furnaceSetpoint = bundle.getInt("furnace_setpoint", 60);
            SeekBar seekBarFurnaceTempSetpoint = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint);
            if (seekBarFurnaceTempSetpoint != null) {
                if (celsiusB) {
                    seekBarFurnaceTempSetpoint.setProgress(furnaceSetpoint - 30);
                } else {
                    seekBarFurnaceTempSetpoint.setProgress(furnaceSetpoint - 90);
                }
                seekBarFurnaceTempSetpoint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        updateTextSetup();  //Refresh all readings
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

            /* Receiving the activation flag of remote control mode */
            int signalingOn = bundle.getInt("signaling_on", 1);
            Switch switchSignalingOn = rootView.findViewById(R.id.switch_setupExternalOperating);
            if(switchSignalingOn != null) {
                switchSignalingOn.setChecked(signalingOn == 1);
                switchSignalingOn.setOnCheckedChangeListener((compoundButton, b) -> {
                    onClickSave(rootView);
                });
            }

            /* Receiving a flag for using the signal of the engine input */
            int engineOn = bundle.getInt("engine_on", -1);
            View viewEngineInput = rootView.findViewById(R.id.view_setupEngineInput);
            // -1 means the heater has no engine input, so the row is hidden. Any other value shows
            // it, and the switch is on only for 1.
            if(engineOn != -1) {
                if(viewEngineInput != null) {
                    viewEngineInput.setVisibility(View.VISIBLE);
                }
                Switch switchEngineInput = rootView.findViewById(R.id.switch_setupEngineInput);
                if(switchEngineInput != null) {
                    switchEngineInput.setChecked(engineOn == 1);
                    switchEngineInput.setOnCheckedChangeListener((compoundButton, b) -> {
                        onClickSave(rootView);
                    });
                }
            } else {
                if(viewEngineInput != null) {
                    viewEngineInput.setVisibility(View.GONE);
                }
            }

            /* Select the unit of measurement Celsius / Fahrenheit and display the measurements */
            Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_spheros);
            Switch switchFahrenheit = rootView.findViewById(R.id.switch_setupSystemFahrenheit_fragment_spheros);
            if(switchCelsius != null) {
                switchCelsius.setChecked(celsiusB);
                switchCelsius.setOnCheckedChangeListener((compoundButton, selectF) -> {
                    // The isPressed check lets only a user tap through. The paired switch is then
                    // set with setChecked, and its own listener sees isPressed false, so the two
                    // switches do not keep toggling each other or save twice.
                    if (compoundButton.isPressed()) {
                        if(switchFahrenheit != null) { switchFahrenheit.setChecked(!selectF); }
                        // changeUnit must run before updateTextSetup so the text fields show the
                        // converted progress, not the old one, and before onClickSave so the
                        // delayed send reads the new unit.
                        changeUnit();               //Convert units
                        updateTextSetup();          //Refresh all readings
                        onClickSave(rootView);
                    }
                });
            }
            if(switchFahrenheit != null) {
                switchFahrenheit.setChecked(!celsiusB);
                switchFahrenheit.setOnCheckedChangeListener((compoundButton, selectF) -> {
                    if (compoundButton.isPressed()) {
                        if(switchCelsius != null) { switchCelsius.setChecked(!selectF); }
                        changeUnit();               //Convert units
                        updateTextSetup();          //Refresh all readings
                        onClickSave(rootView);
                    }
                });
            }

            /* Select Time format 12-hour, 24-hour */
            int hour12 = bundle.getInt("hour12", 0);
            Switch switch_setup12Hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_spheros);
            if (switch_setup12Hour != null) {
                switch_setup12Hour.setChecked(hour12 == 1);
                switch_setup12Hour.setOnCheckedChangeListener((compoundButton, b) -> {
                    onClickSave(rootView);
                });
            }

            /* Name for device display */
            typeDevice = bundle.getInt("type_device", 0);
            String nameDevice = bundle.getString("name_device", "Spheros");
            EditText editDeviceName = rootView.findViewById(R.id.edit_setupDeviceName_fragment_spheros);
            if (editDeviceName != null) {
                editDeviceName.setText(nameDevice);
            }

            /* Heater serial number */
            TextView textSetupInfoHeaterId = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_spheros);
            String idHeater = bundle.getString("id_device", "");
            if (textSetupInfoHeaterId != null) {
                textSetupInfoHeaterId.setText(idHeater);
            }

            /* Heater Sv display */
            TextView textSetupInfoHeaterSv = rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_spheros);
            // "-.-.-.-" is the placeholder shown when no version is known, and it matches the
            // default in preferencesToBundle.
            versionHeater = bundle.getString("version_heater", "-.-.-.-");
            if (textSetupInfoHeaterSv != null) {
                textSetupInfoHeaterSv.setText(versionHeater);
            }

            /* Touch panel Sv display */
            TextView textSetupInfoPanelSv = rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_spheros);
            versionPanel = bundle.getString("version_panel", "-.-.-.-");
            if (textSetupInfoPanelSv != null) {
                textSetupInfoPanelSv.setText(versionPanel);
            }

            /* Modem Sv Display */
            TextView textSetupInfoModemSv = rootView.findViewById(R.id.text_setupInfoModemSv_fragment_spheros);
            String verModem = bundle.getString("version_modem", "-.-.-.-");
            if (textSetupInfoModemSv != null) {
                textSetupInfoModemSv.setText(verModem);
            }

            // This only forces the 24-hour picker view again. Visibility of the picker is not
            // changed.
            viewWorkTime();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToSetup, exception: " + e);
        }
    }

    /* Converting Setup SharedPreferences to Bundle */
    public static Bundle preferencesToBundle(SharedPreferences preferences) {
        try {
            /* Create a Bundle with or without data for setup */
            Bundle bundle = new Bundle();

            /* Saving the work time as hours and minutes from SharedPreferences to Bundle */
            if(preferences.getInt("switch_setupWorkUnlimited", 0) != 1) {
                int hours = preferences.getInt("seek_setupWorkTimeHours", 0);
                int minutes = preferences.getInt("seek_setupWorkTimeMinutes", 0);
                int workTime = hours * 60 + minutes;
                bundle.putInt("work_time", workTime);
                Log.i(TAG, "bundle.putExtra work_time: " + workTime);
            } else {
                // Stored "unlimited" flag equal to 1 is sent as the 0xFFFF sentinel.
                bundle.putInt("work_time", 0xFFFF);
            }

            /* Save the warm-up mode */
            bundle.putInt("warmup_mode",
                    (preferences.getInt("switch_setupWarmUp", 0) == 1 ? 3 : 0));
            /* Save the ahead heating setpoint temperature from SharedPreferences to Bundle */
            bundle.putInt("warmup_setpoint",
                    preferences.getInt("seek_setupWarmUpTempSetpoint", 0));
            /* Save the secondary coolant heating setpoint temperature from SharedPreferences to Bundle */
            bundle.putInt("preheater_setpoint",
                    preferences.getInt("seek_setupPreheaterTempSetpoint", 0));
            /* Save a flag for running the pump in standby */
            bundle.putInt("pump_in_standby",
                    (preferences.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0));
            /* Save a flag for turning on the pump when the car engine is running */
            bundle.putInt("pump_on_engine",
                    (preferences.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0));
            /* Save the flag of enabling the heat emitter */
            bundle.putInt("furnace_on",
                    (preferences.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 1 : 0));
            /* Save the setpoint temperature of the heat exchanger from SharedPreferences to Bundle */
            bundle.putInt("furnace_setpoint",
                    preferences.getInt("seek_setupFurnaceTempSetpoint", 0));
            /* Save the activation flag of remote control mode */
            bundle.putInt("signaling_on",
                    (preferences.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0));
            /* Save the activation flag for the signal of the engine input */
            bundle.putInt("engine_on",
                    preferences.getInt("switch_setupEngineInput", -1));
            /* Save the temperature system flag in Celsius or Fahrenheit */
            bundle.putInt("celsius",
                    (preferences.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0));
            /* Save the time format */
            bundle.putInt("hour12",
                    (preferences.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0));
            /* Heater Sv display */
            bundle.putString("version_heater",
                    preferences.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            /* Touch panel Sv display */
            bundle.putString("version_panel",
                    preferences.getString("text_setupInfoPanelSv", "-.-.-.-"));

            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + e);
            return null;
        }
    }

    /* Transfer all updated data from MainActivity to Setup SharedPreferences.
        Return true if any setup value was stored, otherwise - return false */
    public static boolean bundleToPreferences(SharedPreferences preferences, Bundle bundle) {
        try {
            /* Need an editor for the rewriting settings (SharedPreferences) */
            SharedPreferences.Editor editor = preferences.edit();
            /* Data for return */
            boolean toReturn = false;

            /* Receiving work time and store in SharedPreferences */
            int workTime = bundle.getInt("work_time", -1);
            // -1 marks a key absent from the bundle. Only the keys present overwrite stored
            // values, and each one sets the return flag.
            if(workTime != -1) {
                // In unlimited mode, the stored hours and minutes are left untouched, so the
                // previous finite time is kept.
                if(workTime == 0xFFFF) {
                    editor.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    editor.putInt("switch_setupWorkUnlimited", 0);
                    // work_time carries only hours and minutes, so days are reset to 0 to keep the
                    // stored fields consistent with it.
                    editor.putInt("seek_setupWorkTimeDays", 0);
                    editor.putInt("seek_setupWorkTimeHours", workTime / 60);
                    editor.putInt("seek_setupWorkTimeMinutes", workTime % 60);
                }
                toReturn = true;
            }

            /* Receiving the warm-up mode type, 0 means warm-up is off */
            int warmUpMode = bundle.getInt("warmup_mode", -1);
            if(warmUpMode != -1) {
                if (warmUpMode == 0) {
                    editor.putInt("switch_setupWarmUp", 0);
                } else {
                    editor.putInt("switch_setupWarmUp", 1);
                }
                toReturn = true;
            }

            /* Receiving the setpoint temperature of warm-up and store in SharedPreferences */
            int warmUpSetpoint = bundle.getInt("warmup_setpoint", -1);
            if(warmUpSetpoint != -1) {
                editor.putInt("seek_setupWarmUpTempSetpoint", warmUpSetpoint);
                toReturn = true;
            }

            /* Receiving the ahead warm setpoint temperature for the coolant and store in SharedPreferences */
            int preheaterSetpoint = bundle.getInt("preheater_setpoint", -1);
            if(preheaterSetpoint != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint", preheaterSetpoint);
                toReturn = true;
            }

            /* Pump in standby flag */
            int pumpInStandby = bundle.getInt("pump_in_standby", -1);
            if(pumpInStandby != -1) {
                // Only the lowest bit is kept: 1 and 3 store 1, while 0 and 2 store 0.
                editor.putInt("switch_setupPumpInStandby", (pumpInStandby & 0x01));
                toReturn = true;
            }

            /* Pump on engine flag */
            int pumpOnEngine = bundle.getInt("pump_on_engine", -1);
            if(pumpOnEngine != -1) {
                editor.putInt("switch_setupPumpOnEngine", (pumpOnEngine & 0x01));
                toReturn = true;
            }

            /* Furnace enable flag */
            int furnaceOn = bundle.getInt("furnace_on", -1);
            if(furnaceOn != -1) {
                editor.putInt("switch_setupTurnOnFurnace", (furnaceOn & 0x01));
                toReturn = true;
            }

            int furnaceSetpoint = bundle.getInt("furnace_setpoint", -1);
            if(furnaceSetpoint != -1) {
                editor.putInt("seek_setupFurnaceTempSetpoint", furnaceSetpoint);
                toReturn = true;
            }

            /* Signaling mode */
            int signalingOn = bundle.getInt("signaling_on", -1);
            if(signalingOn != -1) {
                editor.putInt("switch_setupExternalOperating", (signalingOn & 0x01));
                toReturn = true;
            }

            /* Engine Input */
            int engineOn = bundle.getInt("engine_on", -1);
            if(engineOn != -1) {
                editor.putInt("switch_setupEngineInput", (engineOn & 0x01));
                toReturn = true;
            }

            int celsius = bundle.getInt("celsius", -1);
            if(celsius != -1) {
                editor.putInt("switch_setupSystemCelsius", (celsius & 0x01));
                toReturn = true;
            }

            int hour12 = bundle.getInt("hour12", -1);
            if(hour12 != -1) {
                editor.putInt("switch_setupSystem12Hour", (hour12 & 0x01));
                toReturn = true;
            }

            /* Saving the heater software version in SharedPreferences */
            String version = bundle.getString("version_heater", "");
            // Empty strings are skipped so a missing version does not erase a stored one. Version
            // and ID fields do not change the return value.
            if(version.length() > 0) {
                editor.putString("text_setupInfoHeaterSv", version);
            }

            /* Saving the version of the touch panel in SharedPreferences */
            version = bundle.getString("version_panel", "");
            if(version.length() > 0) {
                editor.putString("text_setupInfoPanelSv", version);
            }

            /* Saving the version of the modem in SharedPreferences */
            version = bundle.getString("version_modem", "");
            if(version.length() > 0) {
                editor.putString("text_setupInfoModemSv", version);
            }

            /* Saving the heater ID in SharedPreferences */
            String id = bundle.getString("id_device", "");
            if(id.length() > 0) {
                editor.putString("text_setupInfoHeaterId", id);
            }

            /* Save the changes */
            editor.apply();

            /* Update the data in a class of Control */
            setControlData(preferences);

            /* Return the data */
            return toReturn;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + e);
            return false;
        }
    }

    public void viewWorkTime() {
        TimePicker pickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_spheros);
        if(pickerWorkTime != null) {
            /* Initialization of work time in 24-hour time view format */
            pickerWorkTime.setIs24HourView(true);
        }
    }

    /* Update some data in a class of Control */
    private static void setControlData(SharedPreferences preferences) {
        /* Degrees Celsius or Fahrenheit */
        Control.isCelsius = preferences.getInt("switch_setupSystemCelsius", 1) == 1;
        /* 12-hour or 24-hour Time Format */
        Control.is12H = preferences.getInt("switch_setupSystem12Hour", 0) == 1;
    }

    /* Parse the number typed before the unit text, or return the fallback if it is not an integer */
    private static int parseTemp(String text, String unit, int fallback) {
        try {
            return Integer.parseInt(text.split(unit)[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return fallback;
        }
    }

    /* Function for update all text readings in Setup */
    private void updateTextSetup() {
        SeekBar seekWarmUpSetpointTemp = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_spheros);
        EditText editSetupWarmUpTempSetpoint = rootView.findViewById(R.id.text_setupWarmUpTempSetpoint_fragment_spheros);
        SeekBar seekPreheaterSetpointTemp = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_spheros);
        EditText editSetupPreheaterTempSetpoint = rootView.findViewById(R.id.text_setupPreheaterTempSetpoint_fragment_spheros);
        Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_spheros);

        if(switchCelsius != null && seekWarmUpSetpointTemp != null && seekPreheaterSetpointTemp != null && editSetupWarmUpTempSetpoint != null
                && editSetupPreheaterTempSetpoint != null) {
            if (switchCelsius.isChecked()) {
                String c = getString(R.string.celsiusTemperature);    //Добавлено значение для смены единицы измерения
                InputFilter[] filters = new InputFilter[1];    //Установить фильтр для EditText
                // The length limit applies to the whole field, including the unit text appended
                // after the number.
                filters[0] = new InputFilter.LengthFilter(4);

                // updateTextSetup runs on every progress change and re-registers these focus
                // listeners, replacing the previous ones.
                editSetupWarmUpTempSetpoint.setFilters(filters);
                /* Function of display data */
                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 20) + c);
                /* Apply the typed value to the seek bar when the field loses focus */
                editSetupWarmUpTempSetpoint.setOnFocusChangeListener((view, b) -> {
                    if (!b) {
                        String tempWarmUp = editSetupWarmUpTempSetpoint.getText().toString();
                        // split treats the unit string as a regular expression, and the part
                        // before it is parsed. Text that is not an integer keeps the current
                        // value.
                        int temp = parseTemp(tempWarmUp, c, seekWarmUpSetpointTemp.getProgress() + 20);
                        // Accepted range is 20 to 95: progress 0 to 75, displayed as progress +
                        // 20.
                        if ((temp >= 20) & !(temp > 95)) {
                            int newTemp = temp - 20;
                            seekWarmUpSetpointTemp.setProgress(newTemp);
                            editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 20) + c);
                            onClickSave(rootView);
                        } else {
                            // Out-of-range input snaps to the nearest end (0 or 75) and shows a
                            // toast.
                            if (temp < 20) {
                                seekWarmUpSetpointTemp.setProgress(0);
                                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 20) + c);
                                Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 95) {
                                seekWarmUpSetpointTemp.setProgress(75);
                                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 20) + c);
                                Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                editSetupPreheaterTempSetpoint.setFilters(filters);
                /* Function of display data */
                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 20) + c);
                /* Apply the typed value to the seek bar when the field loses focus */
                editSetupPreheaterTempSetpoint.setOnFocusChangeListener((view, b) -> {
                    if (!b) {
                        String tempPH = editSetupPreheaterTempSetpoint.getText().toString();
                        int temp = parseTemp(tempPH, c, seekPreheaterSetpointTemp.getProgress() + 20);
                        // Accepted range is 20 to 95: progress 0 to 75, displayed as progress +
                        // 20.
                        if ((temp >= 20) & !(temp > 95)) {
                            int newTemp = temp - 20;
                            seekPreheaterSetpointTemp.setProgress(newTemp);
                            editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 20) + c);
                            onClickSave(rootView);
                        } else {
                            if (temp < 20) {
                                seekPreheaterSetpointTemp.setProgress(0);
                                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 20) + c);
                                Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 95) {
                                seekPreheaterSetpointTemp.setProgress(75);
                                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 20) + c);
                                Toast.makeText(activity, R.string.toast_range_20_to_95, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                String f = getString(R.string.fahrenheitTemperature);    //Добавлено значение для смены единицы измерения
                InputFilter[] filters = new InputFilter[1];    //Установить фильтр для EditText
                // Fahrenheit values can have three digits, so the limit is one character longer
                // than for Celsius.
                filters[0] = new InputFilter.LengthFilter(5);

                editSetupWarmUpTempSetpoint.setFilters(filters);
                /* Function of display data */
                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 70) + f);
                /* Apply the typed value to the seek bar when the field loses focus */
                editSetupWarmUpTempSetpoint.setOnFocusChangeListener((view, b) -> {
                    if (!b) {
                        String tempWarmUp = editSetupWarmUpTempSetpoint.getText().toString();
                        int temp = parseTemp(tempWarmUp, f, seekWarmUpSetpointTemp.getProgress() + 70);
                        // Accepted values 70 to 200 map to progress 0 to 130.
                        if ((temp >= 70) & !(temp > 200)) {
                            int newTemp = temp - 70;
                            seekWarmUpSetpointTemp.setProgress(newTemp);
                            editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 70) + f);
                            onClickSave(rootView);
                        } else {
                            if (temp < 70) {
                                seekWarmUpSetpointTemp.setProgress(0);
                                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 70) + f);
                                Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 200) {
                                seekWarmUpSetpointTemp.setProgress(130);
                                editSetupWarmUpTempSetpoint.setText((seekWarmUpSetpointTemp.getProgress() + 70) + f);
                                Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                editSetupPreheaterTempSetpoint.setFilters(filters);
                /* Function of display data */
                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 70) + f);
                /* Apply the typed value to the seek bar when the field loses focus */
                editSetupPreheaterTempSetpoint.setOnFocusChangeListener((view, b) -> {
                    if (!b) {
                        String tempPH = editSetupPreheaterTempSetpoint.getText().toString();
                        int temp = parseTemp(tempPH, f, seekPreheaterSetpointTemp.getProgress() + 70);
                        // Accepted values 70 to 200 map to progress 0 to 130. Above 200, the
                        // progress is set to 130.
                        if ((temp >= 70) & !(temp > 200)) {
                            int newTemp = temp - 70;
                            seekPreheaterSetpointTemp.setProgress(newTemp);
                            editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 70) + f);
                            onClickSave(rootView);
                        } else {
                            if (temp < 70) {
                                seekPreheaterSetpointTemp.setProgress(0);
                                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 70) + f);
                                Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                            if (temp > 200) {
                                seekPreheaterSetpointTemp.setProgress(130);
                                editSetupPreheaterTempSetpoint.setText((seekPreheaterSetpointTemp.getProgress() + 70) + f);
                                Toast.makeText(activity, R.string.toast_range_70_to_200, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /* Convert units Fahrenheit to Celsius and Celsius to Fahrenheit */
    private void changeUnit(){
        SeekBar seekBarWarmUpTempSetpoint = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_spheros);
        SeekBar seekBarPreheaterTempSetpoint = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_spheros);
        SeekBar seekBarFurnaceTempSetpoint = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint);
        Switch switchCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_spheros);

        if(switchCelsius != null && seekBarWarmUpTempSetpoint != null && seekBarPreheaterTempSetpoint != null && seekBarFurnaceTempSetpoint != null) {
            if (switchCelsius.isChecked()) {
                /* Celsius */
                seekBarWarmUpTempSetpoint.setMax(255);
                seekBarPreheaterTempSetpoint.setMax(255);
                // Fahrenheit to Celsius: progress plus 70 gives degrees Fahrenheit, the converted
                // value minus 20 gives the Celsius progress, rounded to the nearest step.
                int newNumberWarmUpSetpointTemp = (int) Math.round(Control.farToCel(seekBarWarmUpTempSetpoint.getProgress() + 70) - 20);
                seekBarWarmUpTempSetpoint.setProgress(newNumberWarmUpSetpointTemp);
                int newNumberPreheaterSetpointTemp = (int) Math.round(Control.farToCel(seekBarPreheaterTempSetpoint.getProgress() + 70) - 20);
                seekBarPreheaterTempSetpoint.setProgress(newNumberPreheaterSetpointTemp);
                // The furnace bar (offsets 30 and 90) keeps its layout's max in both units.
                seekBarFurnaceTempSetpoint.setProgress((int) Math.round(Control.farToCel(seekBarFurnaceTempSetpoint.getProgress() + 90) - 30));
                seekBarWarmUpTempSetpoint.setMax(75);
                seekBarPreheaterTempSetpoint.setMax(75);
            } else {
                /* Fahrenheit */
                seekBarWarmUpTempSetpoint.setMax(255);
                seekBarPreheaterTempSetpoint.setMax(255);
                // Celsius to Fahrenheit: progress plus 20 gives degrees Celsius, the converted
                // value minus 70 gives the Fahrenheit progress. The new max of 130 covers 70 to
                // 200 degrees.
                int newNumberWarmUpSetpointTemp = (int) Math.round(Control.celToFar(seekBarWarmUpTempSetpoint.getProgress() +20) - 70);
                seekBarWarmUpTempSetpoint.setProgress(newNumberWarmUpSetpointTemp);
                int newNumberPreheaterSetpointTemp = (int) Math.round(Control.celToFar(seekBarPreheaterTempSetpoint.getProgress() +20) - 70);
                seekBarPreheaterTempSetpoint.setProgress(newNumberPreheaterSetpointTemp);
                seekBarFurnaceTempSetpoint.setProgress((int) Math.round(Control.celToFar(seekBarFurnaceTempSetpoint.getProgress() + 30) - 90));
                seekBarWarmUpTempSetpoint.setMax(130);
                seekBarPreheaterTempSetpoint.setMax(130);
            }
        }
    }

    /* Processing the event of pressing the call "Check update" button */
    public void onClickCheckUpdate() {
        /* Receiving the fragment SETUP_SPHEROS_FRAGMENT from the activity, if exists then hide it */
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment)
                fragmentManager.findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
        if(setupSpherosFragment != null) {
            if (setupSpherosFragment.isVisible()) {
                // This fragment is hidden, not removed, so it can be shown again when the update
                // screen closes.
                hideFragment(setupSpherosFragment);
            }
        }

        /* Create and fill the bundle data */
        Bundle bundle = new Bundle();
        bundle.putInt("type_device", typeDevice);
        bundle.putString("version_panel", versionPanel);
        bundle.putString("version_heater", versionHeater);
        CheckUpdateFragment checkUpdateFragment = new CheckUpdateFragment(activity);
        checkUpdateFragment.setArguments(bundle);

        /* Transaction for opening fragment Update*/
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out); //Animation of closing previous fragment
        // The update screen is added on top in its own container under the tag "UPDATE_FRAGMENT",
        // so it can be looked up later.
        transaction.add(R.id.fragment_container_update, checkUpdateFragment, "UPDATE_FRAGMENT");
        transaction.commit();
    }

    /* Handle cancel button click events for the fragment */
    public void onClickCancel() {
        /* Hiding soft keyboard is activated */
        if(rootView != null) {
            // The keyboard is hidden before the view is removed, while the window token is still
            // valid.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        /* Open the list of devices to connect */
        View linearDevices = getActivity().findViewById(R.id.linear_devices);
        if(linearDevices != null) {
            // The device list is made visible before this fragment is removed, so the close
            // animation reveals it.
            linearDevices.setVisibility(View.VISIBLE);
        }

        /* Close the fragment animated to the right and the display of the list of devices */
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left); //Create a fragment removal animation
        fragmentTransaction.remove(this);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

        /* Commit changes */
        fragmentTransaction.commit();
    }

    /* Hide a fragment that calls one of the buttons */
    public void hideFragment(Fragment fragmentName) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out); //Анимация
        transaction.hide(fragmentName);
        Log.d("Shown", "Hide"); //Для отладки
        transaction.commit();
    }
}
