/*
 * Displays and edits one device's settings: one of four work modes, a work-time limit or unlimited
 * run, ventilation in standby, Celsius or Fahrenheit, 12-hour clock, device name, id and version
 * strings. A Bundle of arguments fills the screen in bundleToSetup, and every control change calls
 * onClickSave, which after two seconds reads the controls back in setupToIntent, broadcasts the
 * result and sets it as the host activity's result. Static helpers convert the same settings
 * between SharedPreferences, Bundles and a 20-byte packet or int array, using different mode
 * encodings: 1 to 4 in Bundles and intents, 0 to 3 in packets and Control.workBy. Each helper that
 * writes preferences then calls setControlData, which copies the unit, clock and mode choices into
 * static fields of Control.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;

import java.util.Timer;
import java.util.TimerTask;

public class SetupAirFragment extends Fragment {
    private static final String TAG = "SetupAirFragment";
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.SetupAirFragment";

    /**
     * Static, so it is shared by every instance; it is true only between onStart and onStop of
     * whichever instance ran those last.
     */
    public static boolean isAction = false;

    /**
     * Set by the one-argument constructor, otherwise filled from getActivity() in onCreateView;
     * setupToIntent and onClickCheckUpdate depend on it being non-null.
     */
    Activity activity = null;

    /**
     * The two version strings and typeDevice are taken from the arguments in bundleToSetup and
     * passed on to the update screen by onClickCheckUpdate; they stay null or 0 if no arguments
     * were given.
     */
    String versionHeater;
    String versionPanel;
    int typeDevice;

    View rootView;

    /**
     * The four work-mode switches behave as one radio group, held as fields so that each one's
     * listener in bundleToSetup can change the other three.
     */
    Switch switch_setupWorkByHeater;
    Switch switch_setupWorkByPanel;
    Switch switch_setupWorkByOutside;
    Switch switch_setupWorkByPower;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated before anything else because bundleToSetup and all other lookups
        // search rootView.
        rootView = inflater.inflate(R.layout.fragment_setup_air, container, false);
        // Covers the no-argument constructor, which leaves activity null.
        if(activity == null) {
            activity = getActivity();
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(),
                R.color.background_light_start));
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(),
                R.color.background_light_start));
        // Dark navigation-bar icons are asked for only on API 26 and later, and only when the bar
        // colour is not pure black.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                && (ContextCompat.getColor(getActivity(), R.color.background_light_start)
                != Color.BLACK)) {
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // These fields must be assigned before bundleToSetup runs, since it sets their checked
        // state and listeners; a null here makes bundleToSetup skip that switch.
        switch_setupWorkByHeater = rootView.findViewById(R.id.switch_setupWorkByHeater_fragment_air);
        switch_setupWorkByPanel = rootView.findViewById(R.id.switch_setupWorkByPanel_fragment_air);
        switch_setupWorkByOutside = rootView.findViewById(R.id.switch_setupWorkByOutside_fragment_air);
        switch_setupWorkByPower = rootView.findViewById(R.id.switch_setupWorkByPower_fragment_air);

        // Without arguments no control gets a value or a listener, so later edits never trigger a
        // save.
        Bundle arguments = getArguments();
        if(arguments != null) {
            bundleToSetup(arguments);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView checkUpdate = view.findViewById(R.id.setupInfoCheckUpdate_fragment_air);
        // Opening the update screen needs the version fields, which bundleToSetup has already
        // filled during onCreateView.
        checkUpdate.setOnClickListener(view3 -> onClickCheckUpdate());

    }

    /**
     * Keeps the given activity for broadcasting and for passing to the update fragment.
     */
    public SetupAirFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The framework uses a public no-argument constructor when it re-creates the fragment, in
     * which case activity is taken from getActivity() later.
     */
    public SetupAirFragment() {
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
        // Removes this fragment with the close transition; commitAllowingStateLoss lets the commit
        // go ahead even after the host has saved its state.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Debounces nothing: each call schedules its own two-second task, so a burst of changes
     * produces one broadcast and setResult per call, each reading the controls as they are when it
     * fires.
     */
    public void onClickSave(View view) {
        // The task runs on the Timer's own thread rather than the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Cancelling the timer inside its one task ends that Timer thread after this
                // single run.
                timer.cancel();
                Intent intent = setupToIntent();
                Activity hostActivity = getActivity();
                // getActivity() returns null once the fragment is detached, in which case no
                // result is set and the keyboard is left as it is.
                if(intent != null && hostActivity != null) {
                    // The result intent carries the settings extras from setupToIntent plus this
                    // flag for the receiving activity.
                    intent.putExtra("view_timers", true);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                }
                if(view != null && hostActivity != null) {
                    InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 2000);
    }

    /**
     * Hides the keyboard for the given view, shows the host's device list again if it exists, then
     * removes this fragment with slide animations.
     */
    public void onClickCancel(View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        View linearDevices = getActivity().findViewById(R.id.linear_devices);
        if(linearDevices != null) {
            linearDevices.setVisibility(View.VISIBLE);
        }

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    /**
     * Builds a 20-byte packet: byte 0 is 1, byte 3 the work mode 0 to 3, bytes 4 to 6 days, hours
     * and minutes, 7 unlimited, 8 temperature setpoint, 9 power setpoint, 10 standby ventilation,
     * 11 Celsius, 12 12-hour clock, and 13 to 19 zero.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences settings) {
        try {
            byte[] packetControl = new byte[20];
            packetControl[0] = 1;

            packetControl[1] = 0;
            packetControl[2] = 0;
            // When several mode flags are 1 the first match wins, in the order heater, panel,
            // outside, power; with none set the mode is 0.
            if(settings.getInt("switch_setupWorkByHeater", 0) == 1) {
                packetControl[3] = 0;
            } else if(settings.getInt("switch_setupWorkByPanel", 0) == 1) {
                packetControl[3] = 1;
            } else if(settings.getInt("switch_setupWorkByOutside", 0) == 1) {
                packetControl[3] = 2;
            } else if(settings.getInt("switch_setupWorkByPower", 0) == 1) {
                packetControl[3] = 3;
            } else {
                packetControl[3] = 0;
            }
            // The byte cast keeps only the low 8 bits, so a stored 300 would be sent as 44.
            packetControl[4] = (byte) settings.getInt("seek_setupWorkTimeDays", 0);
            packetControl[5] = (byte) settings.getInt("seek_setupWorkTimeHours", 0);
            packetControl[6] = (byte) settings.getInt("seek_setupWorkTimeMinutes", 0);
            if(settings.getInt("switch_setupWorkUnlimited", 0) == 1) {
                packetControl[7] = 1;
            } else {
                packetControl[7] = 0;
            }
            // Absent keys give a setpoint of 22 and a power of 7, and Celsius defaults to on.
            packetControl[8] = (byte) settings.getInt("seek_setupTempSetpoint", 22);
            packetControl[9] = (byte) settings.getInt("seek_setupPowerSetpoint", 7);
            if(settings.getInt("switch_setupVentilationOnStandby", 0) == 1) {
                packetControl[10] = 1;
            } else {
                packetControl[10] = 0;
            }
            if(settings.getInt("switch_setupSystemCelsius", 1) == 1) {
                packetControl[11] = 1;
            } else {
                packetControl[11] = 0;
            }
            if(settings.getInt("switch_setupSystem12Hour", 0) == 1) {
                packetControl[12] = 1;
            } else {
                packetControl[12] = 0;
            }
            packetControl[13] = 0;
            packetControl[14] = 0;
            packetControl[15] = 0;
            packetControl[16] = 0;
            packetControl[17] = 0;
            packetControl[18] = 0;
            packetControl[19] = 0;

            return packetControl;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + ex);
        }
        // Returned only when reading the preferences threw; callers must handle null.
        return null;
    }

    /**
     * Reverses the packet layout for bytes 3 to 10 and 12, then refreshes the Control fields; the
     * array needs at least 13 entries or an ArrayIndexOutOfBoundsException escapes, since nothing
     * here catches it.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences settings, int[] packet) {
        SharedPreferences.Editor prefEditor = settings.edit();
        // Exactly one mode flag is set when packet[3] is 0 to 3, for example 2 gives outside = 1
        // and the rest 0; any other value clears all four.
        prefEditor.putInt("switch_setupWorkByHeater", packet[3] == 0 ? 1 : 0);
        prefEditor.putInt("switch_setupWorkByPanel", packet[3] == 1 ? 1 : 0);
        prefEditor.putInt("switch_setupWorkByOutside", packet[3] == 2 ? 1 : 0);
        prefEditor.putInt("switch_setupWorkByPower", packet[3] == 3 ? 1 : 0);
        prefEditor.putInt("seek_setupWorkTimeDays", packet[4]);
        prefEditor.putInt("seek_setupWorkTimeHours", packet[5]);
        prefEditor.putInt("seek_setupWorkTimeMinutes", packet[6]);
        // Only bit 0 of each flag byte is kept, so 3 becomes 1 and 2 becomes 0.
        prefEditor.putInt("switch_setupWorkUnlimited", packet[7] & 0x01);
        prefEditor.putInt("seek_setupTempSetpoint", packet[8]);
        prefEditor.putInt("seek_setupPowerSetpoint", packet[9]);
        prefEditor.putInt("switch_setupVentilationOnStandby", packet[10] & 0x01);
        prefEditor.putInt("switch_setupSystem12Hour", packet[12] & 0x01);
        prefEditor.apply();

        // apply() updates the in-memory preferences at once, so setControlData reads the values
        // just written.
        setControlData(settings);
    }

    /**
     * Each version is four entries joined by dots, for example 1, 2, 0, 5 gives 1.2.0.5.
     */
    public static void oldProtocolVersionToPreferences(SharedPreferences settings, int[] packet) {
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("text_setupInfoHeaterSv", packet[1] + "." + packet[2] + "." + packet[3] + "." + packet[4]);
        prefEditor.putString("text_setupInfoPanelSv", packet[5] + "." + packet[6] + "." + packet[7] + "." + packet[8]);
        // Total hours are big-endian across two entries: 1 and 44 give 256 + 44 = 300.
        prefEditor.putInt("text_setupInfoTotalHours", (packet[9] << 8) + packet[10]);
        prefEditor.apply();
    }

    /**
     * Reads the on-screen controls into an intent, broadcasts it through activity and returns it;
     * on any exception it logs and returns null with nothing sent.
     */
    public Intent setupToIntent() {
        try {
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            //celsius
            boolean isCelsius = true;
            // Stays true if the Celsius switch is missing from the layout.
            Switch switchSetupSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_air);
            if(switchSetupSystemCelsius != null) {
                isCelsius = switchSetupSystemCelsius.isChecked();
            }
            //work_time
            int timePickerInMin = -1;
            // work_time is put only when the unlimited switch exists; it is 0xFFFF for unlimited,
            // otherwise picker minutes, or -1 when the picker is missing.
            Switch switchSetupWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_air);
            if(switchSetupWorkUnlimited != null) {
                if(switchSetupWorkUnlimited.isChecked()) {
                    timePickerInMin = 0xFFFF;
                } else {
                    TimePicker timePickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_air);
                    if (timePickerWorkTime != null) {
                        timePickerWorkTime.setIs24HourView(true);
                        // For a picker at 2:30 this gives 2 * 60 + 30 = 150 minutes.
                        timePickerInMin = (timePickerWorkTime.getHour() * 60) + timePickerWorkTime.getMinute();
                    }
                }
                intent.putExtra("work_time", timePickerInMin);
            }
            //mode_work
            int mode_work = 4;
            Switch switchSetupWorkByHeater = rootView.findViewById(R.id.switch_setupWorkByHeater_fragment_air);
            if(switchSetupWorkByHeater != null) {
                if(switchSetupWorkByHeater.isChecked()) {
                    mode_work = 1;
                } else {
                    mode_work = 4;
                }
            }
            Switch switchSetupWorkByPanel = rootView.findViewById(R.id.switch_setupWorkByPanel_fragment_air);
            if(switchSetupWorkByPanel != null) {
                if(switchSetupWorkByPanel.isChecked()) {
                    mode_work = 2;
                }
            }
            Switch switchSetupWorkByOutside = rootView.findViewById(R.id.switch_setupWorkByOutside_fragment_air);
            if(switchSetupWorkByOutside != null) {
                if(switchSetupWorkByOutside.isChecked()) {
                    mode_work = 3;
                }
            }
            Switch switchSetupWorkByPower = rootView.findViewById(R.id.switch_setupWorkByPower_fragment_air);
            if(switchSetupWorkByPower != null) {
                if(switchSetupWorkByPower.isChecked()) {
                    mode_work = 4;
                }
            }
            intent.putExtra("air_mode", mode_work);
            //vent_in_standby
            int vent_in_standby = -1;
            Switch switchSetupVentilationOnStandby = rootView.findViewById(R.id.switch_setupVentilationOnStandby_fragment_air);
            if(switchSetupVentilationOnStandby != null) {
                // Unchecked is sent as 2, not 0, and -1 means the switch is absent.
                vent_in_standby = (switchSetupVentilationOnStandby.isChecked() ? 1 : 2);
            }
            intent.putExtra("vent_in_standby", vent_in_standby);
            //celsius
            if(isCelsius) {
                intent.putExtra("celsius", 1);
            } else {
                intent.putExtra("celsius", 0);
            }
            // -1 is sent when the switch is absent, otherwise 1 for 12-hour and 0 for 24-hour.
            int checkSetup12Hour = -1;
            Switch switchSetup12Hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_air);
            if(switchSetup12Hour != null) {
                checkSetup12Hour = (switchSetup12Hour.isChecked() ? 1 : 0);
            }
            intent.putExtra("hour12", checkSetup12Hour);

            String deviceName = "";
            EditText textSetupDeviceName = rootView.findViewById(R.id.edit_setupDeviceName_fragment_air);
            if(textSetupDeviceName != null) {
                deviceName = textSetupDeviceName.getText().toString();
            }
            intent.putExtra("name_device", deviceName);

            String idHeater = "";
            EditText textSetupInfoHeaterId = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_air);
            if(textSetupInfoHeaterId != null) {
                idHeater = textSetupInfoHeaterId.getText().toString();
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            intent.putExtra("id_device", idHeater);

            // activity must be non-null here; a NullPointerException is caught below and turns
            // into a null return.
            activity.sendBroadcast(intent);
            return intent;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + ex);
        }
        return null;
    }

    /**
     * Copies the arguments onto the controls, setting each control's value before attaching its
     * listener so that filling the screen does not itself trigger saves; a null Bundle throws and
     * is only logged.
     */
    public void bundleToSetup(@Nullable Bundle arguments) {
        try {
            boolean isCelsius = true;
            // Only an explicit 0 selects Fahrenheit; a missing key (-1) or any other value keeps
            // Celsius.
            int checkCelsius = arguments.getInt("celsius", -1);
            if(checkCelsius == 0) {
                isCelsius = false;
            }

            // A missing work_time means 120 minutes, shown as 2:00.
            int timePickerInMin = arguments.getInt("work_time", 120);
            Switch mSwitchSetupWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_air);
            if(mSwitchSetupWorkUnlimited != null) {
                mSwitchSetupWorkUnlimited.setChecked((timePickerInMin == 0xFFFF ? true : false));
                mSwitchSetupWorkUnlimited.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    viewWorkTime();
                    onClickSave(rootView);
                });
            }
            TimePicker timePickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_air);
            if(timePickerWorkTime != null) {
                timePickerWorkTime.setIs24HourView(true);
                // For unlimited (0xFFFF) the picker keeps whatever time it already shows.
                if(timePickerInMin != 0xFFFF) {
                    timePickerWorkTime.setHour(timePickerInMin / 60);
                    timePickerWorkTime.setMinute(timePickerInMin % 60);
                }
                timePickerWorkTime.setOnTimeChangedListener((picker, hour, minute) -> {
                    // Times under ten minutes are raised to minute 10: 0:05 becomes 0:10, and that
                    // change re-enters this listener, which then saves with 10 minutes.
                    if ((hour * 60 + minute) < 10) {
                        picker.setMinute(10);
                    }
                    onClickSave(rootView);
                });
            }

            // Missing air_mode selects the power mode (4).
            int mode_work = arguments.getInt("air_mode", 4);
            if(switch_setupWorkByHeater != null) {
                switch_setupWorkByHeater.setChecked((mode_work == 1 ? true : false));
                switch_setupWorkByHeater.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // isPressed separates a user tap from the programmatic setChecked calls made
                    // by the other switches' listeners, which would otherwise bounce back and
                    // forth.
                    if (buttonView.isPressed()) {
                        if (isChecked) {
                            switch_setupWorkByPanel.setChecked(false);
                            switch_setupWorkByOutside.setChecked(false);
                            switch_setupWorkByPower.setChecked(false);
                        } else {
                            // Turning off the active mode by hand switches it back on, so one mode
                            // always stays selected.
                            switch_setupWorkByHeater.setChecked(true);
                        }
                    }
                    // Saving also runs for the programmatic changes, so one tap can schedule up to
                    // four saves.
                    onClickSave(rootView);
                });
            }
            if(switch_setupWorkByPanel != null) {
                switch_setupWorkByPanel.setChecked((mode_work == 2 ? true : false));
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
                    onClickSave(rootView);
                });
            }
            if(switch_setupWorkByOutside != null) {
                switch_setupWorkByOutside.setChecked((mode_work == 3 ? true : false));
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
                    onClickSave(rootView);
                });
            }
            if(switch_setupWorkByPower != null) {
                switch_setupWorkByPower.setChecked((mode_work == 4 ? true : false));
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
                    onClickSave(rootView);
                });
            }

            // When vent_in_standby is absent the switch keeps its layout state and gets no
            // listener, so toggling it never saves.
            int checkVentSetup = arguments.getInt("vent_in_standby", -1);
            if(checkVentSetup != -1) {
                Switch mSwitchSetupVentilationOnStandby = rootView.findViewById(R.id.switch_setupVentilationOnStandby_fragment_air);
                if(mSwitchSetupVentilationOnStandby != null) {
                    mSwitchSetupVentilationOnStandby.setChecked((checkVentSetup == 1 ? true : false));
                    mSwitchSetupVentilationOnStandby.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        onClickSave(rootView);
                    });
                }
            }

            Switch mSwitchSetupSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_air);
            Switch mSwitchSetupSystemFahrenheit = rootView.findViewById(R.id.switch_setupSystemFahrenheit_fragment_air);
            if(mSwitchSetupSystemCelsius != null) {
                mSwitchSetupSystemCelsius.setChecked(isCelsius);
                // The Celsius and Fahrenheit switches are kept opposite; only a user tap flips the
                // partner, whose own listener then just saves.
                mSwitchSetupSystemCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if(buttonView.isPressed()) {
                        if (mSwitchSetupSystemFahrenheit != null) {
                            mSwitchSetupSystemFahrenheit.setChecked(!isChecked);
                        }
                    }
                    onClickSave(rootView);
                });
            }
            if(mSwitchSetupSystemFahrenheit != null) {
                mSwitchSetupSystemFahrenheit.setChecked(!isCelsius);
                mSwitchSetupSystemFahrenheit.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if(buttonView.isPressed()) {
                        if (mSwitchSetupSystemCelsius != null) {
                            mSwitchSetupSystemCelsius.setChecked(!isChecked);
                        }
                    }
                    onClickSave(rootView);
                });
            }

            // Only an explicit 1 selects the 12-hour clock.
            boolean is12Hour = false;
            int checkSetup12Hour = arguments.getInt("hour12", 0);
            if(checkSetup12Hour == 1) {
                is12Hour = true;
            }
            Switch mSwitchSetup12Hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_air);
            if(mSwitchSetup12Hour != null) {
                mSwitchSetup12Hour.setChecked(is12Hour);
                mSwitchSetup12Hour.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // Kept only for passing on to the update screen.
            typeDevice = arguments.getInt("type_device", 0);
            String deviceName = arguments.getString("name_device", "Planar");
            EditText textSetupDeviceName = rootView.findViewById(R.id.edit_setupDeviceName_fragment_air);
            if(textSetupDeviceName != null) {
                textSetupDeviceName.setText(deviceName);
            }

            TextView textSetupInfoHeaterId = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_air);
            String idHeater = arguments.getString("id_device", "");
            if(textSetupInfoHeaterId != null) {
                textSetupInfoHeaterId.setText(idHeater);
            }

            TextView textSetupInfoHeaterSv = rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_air);
            // When no version is given a dashed placeholder is shown and also passed to the update
            // screen.
            versionHeater = arguments.getString("version_heater", "-.-.-.-");
            if(textSetupInfoHeaterSv != null) {
                textSetupInfoHeaterSv.setText(versionHeater);
            }
            TextView textSetupInfoPanelSv = rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_air);
            versionPanel = arguments.getString("version_panel", "-.-.-.-");
            if(textSetupInfoPanelSv != null) {
                textSetupInfoPanelSv.setText(versionPanel);
            }
            TextView textSetupInfoModemSv = rootView.findViewById(R.id.text_setupInfoModemSv_fragment_air);
            String setupInfo = arguments.getString("version_modem", "-.-.-.-");
            if(textSetupInfoModemSv != null) {
                textSetupInfoModemSv.setText(setupInfo);
            }

            // Called last so the picker is in 24-hour view even if the work-time block above did
            // not find it.
            viewWorkTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "bundleToSetup, exception: " + ex);
        }
    }

    /**
     * Builds the Bundle that bundleToSetup expects from stored preferences, or returns null if
     * reading them throws.
     */
    public static Bundle preferencesToBundle(SharedPreferences settings) {
        try {
            Bundle setupBundle = new Bundle();

            // Days are not included: hours 2 and minutes 15 give 135, while unlimited gives 65535,
            // the same value as 0xFFFF used elsewhere.
            if(settings.getInt("switch_setupWorkUnlimited", 0) != 1) {
                int timePickerInMin = 0;
                timePickerInMin += settings.getInt("seek_setupWorkTimeHours", 0) * 60;
                timePickerInMin += settings.getInt("seek_setupWorkTimeMinutes", 0);
                setupBundle.putInt("work_time", timePickerInMin);
                Log.i(TAG, "bundle.putExtra work_time: " + timePickerInMin);
            } else {
                setupBundle.putInt("work_time", 65535);
            }

            // Here priority runs heater, panel, outside, power, the reverse of setupToIntent; with
            // no flag set the value is 4.
            int mode_work = 4;
            if(settings.getInt("switch_setupWorkByHeater", 0) == 1) {
                mode_work = 1;
            } else if(settings.getInt("switch_setupWorkByPanel", 0) == 1) {
                mode_work = 2;
            } else if(settings.getInt("switch_setupWorkByOutside", 0) == 1) {
                mode_work = 3;
            } else if(settings.getInt("switch_setupWorkByPower", 0) == 1) {
                mode_work = 4;
            }
            setupBundle.putInt("air_mode", mode_work);

            // The stored value is passed on unchanged, so a 2 written from an intent's unchecked
            // state reaches bundleToSetup as 2 and shows the switch off.
            setupBundle.putInt("vent_in_standby", settings.getInt("switch_setupVentilationOnStandby", 0));

            int celsiusEn = 0;
            if(settings.getInt("switch_setupSystemCelsius", 1) == 1) {
                celsiusEn = 1;
            }
            setupBundle.putInt("celsius", celsiusEn);

            int twelveHourEn = 0;
            // A missing key counts as 24-hour (0).
            if(settings.getInt("switch_setupSystem12Hour", 0) == 1) {
                twelveHourEn = 1;
            }
            setupBundle.putInt("hour12", twelveHourEn);

            // The modem version and device id are not copied, so bundleToSetup shows their
            // defaults.
            setupBundle.putString("version_heater", settings.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            setupBundle.putString("version_panel", settings.getString("text_setupInfoPanelSv", "-.-.-.-"));

            return setupBundle;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + ex);
        }
        return null;
    }

    /**
     * Writes only the keys present in the Bundle and leaves other preferences untouched; returns
     * true if at least one key was written, false if none was or an exception occurred.
     */
    public static boolean bundleToPreferences(SharedPreferences settings, Bundle bundle) {
        boolean success = false;

        try {
            SharedPreferences.Editor prefEditor = settings.edit();
            Log.i(TAG, "arguments:" + bundle.toString());

            int timePickerInMin = bundle.getInt("work_time", -1);
            // -1 means absent; 90 is stored as hours 1 and minutes 30 with days reset to 0, and
            // 0xFFFF only sets the unlimited flag, leaving the stored time as it was.
            if(timePickerInMin != -1) {
                if(timePickerInMin == 0xFFFF) {
                    prefEditor.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    prefEditor.putInt("switch_setupWorkUnlimited", 0);
                    prefEditor.putInt("seek_setupWorkTimeDays", 0);
                    prefEditor.putInt("seek_setupWorkTimeHours", timePickerInMin / 60);
                    prefEditor.putInt("seek_setupWorkTimeMinutes", timePickerInMin % 60);
                }
                success = true;
            }

            // Modes 1 to 4 each set their own flag and clear the other three; any other value
            // leaves all four flags untouched.
            int mode_work = bundle.getInt("air_mode", -1);
            if(mode_work == 1) {
                prefEditor.putInt("switch_setupWorkByHeater", 1);
                prefEditor.putInt("switch_setupWorkByPanel", 0);
                prefEditor.putInt("switch_setupWorkByOutside", 0);
                prefEditor.putInt("switch_setupWorkByPower", 0);
                success = true;
            } else if(mode_work == 2) {
                prefEditor.putInt("switch_setupWorkByHeater", 0);
                prefEditor.putInt("switch_setupWorkByPanel", 1);
                prefEditor.putInt("switch_setupWorkByOutside", 0);
                prefEditor.putInt("switch_setupWorkByPower", 0);
                success = true;
            } else if(mode_work == 3) {
                prefEditor.putInt("switch_setupWorkByHeater", 0);
                prefEditor.putInt("switch_setupWorkByPanel", 0);
                prefEditor.putInt("switch_setupWorkByOutside", 1);
                prefEditor.putInt("switch_setupWorkByPower", 0);
                success = true;
            } else if(mode_work == 4) {
                prefEditor.putInt("switch_setupWorkByHeater", 0);
                prefEditor.putInt("switch_setupWorkByPanel", 0);
                prefEditor.putInt("switch_setupWorkByOutside", 0);
                prefEditor.putInt("switch_setupWorkByPower", 1);
                success = true;
            }

            int vent_in_standby = bundle.getInt("vent_in_standby", -1);
            if(vent_in_standby != -1) {
                prefEditor.putInt("switch_setupVentilationOnStandby", vent_in_standby);
                success = true;
            }

            int air_power = bundle.getInt("air_power", -1);
            if(air_power != -1) {
                prefEditor.putInt("seek_setupAirPower", air_power);
                success = true;
            }

            int air_setpoint = bundle.getInt("air_setpoint", -1);
            if(air_setpoint != -1) {
                prefEditor.putInt("seek_setupAirSetpoint", air_setpoint);
                success = true;
            }

            int air_ventilation = bundle.getInt("air_ventilation", -1);
            if(air_ventilation != -1) {
                prefEditor.putInt("seek_setupAirVentilation", air_ventilation);
                success = true;
            }

            // Only bit 0 is stored, so any odd value means Celsius and any even value Fahrenheit.
            int celsius = bundle.getInt("celsius", -1);
            if(celsius != -1) {
                prefEditor.putInt("switch_setupSystemCelsius", celsius & 1);
                success = true;
            }

            int hour12 = bundle.getInt("hour12", -1);
            if(hour12 != -1) {
                prefEditor.putInt("switch_setupSystem12Hour", hour12 & 1);
                success = true;
            }

            // Empty strings count as absent, so an existing version or id can never be cleared
            // through this method.
            String checkVersion = bundle.getString("version_heater", "");
            if(checkVersion.length() > 0) {
                prefEditor.putString("text_setupInfoHeaterSv", checkVersion);
                success = true;
            }

            checkVersion = bundle.getString("version_panel", "");
            if(checkVersion.length() > 0) {
                prefEditor.putString("text_setupInfoPanelSv", checkVersion);
                success = true;
            }

            checkVersion = bundle.getString("version_modem", "");
            if(checkVersion.length() > 0) {
                prefEditor.putString("text_setupInfoModemSv", checkVersion);
                success = true;
            }

            checkVersion = bundle.getString("id_device", "");
            if(checkVersion.length() > 0) {
                prefEditor.putString("text_setupInfoHeaterId", checkVersion);
                success = true;
            }

            // Everything is written in one apply, then the Control fields are refreshed from the
            // updated in-memory values.
            prefEditor.apply();

            setControlData(settings);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + ex);
            // An exception returns false even if some keys were already written to the editor,
            // since that editor is never applied.
            return false;
        }

        return success;
    }

    /**
     * Only switches the work-time picker to 24-hour display; it leaves the time and the listeners
     * unchanged.
     */
    public void viewWorkTime() {
        TimePicker timePickerWorkTime = rootView.findViewById(R.id.picker_setupWorkTime_fragment_air);
        if(timePickerWorkTime != null) {
            timePickerWorkTime.setIs24HourView(true);
        }
    }

    /**
     * Mirrors the unit and clock settings into Control and maps the first set mode flag to 0 to 3,
     * for example panel gives 1.
     */
    private static void setControlData(SharedPreferences settings) {
        Control.isCelsius = (settings.getInt("switch_setupSystemCelsius", 1) == 1 ? true : false);
        Control.is12H = (settings.getInt("switch_setupSystem12Hour", 0) == 1 ? true : false);
        // If no mode flag is 1, Control.workBy keeps its previous value.
        if(settings.getInt("switch_setupWorkByHeater", 0) == 1) {
            Control.workBy = 0;
        } else if(settings.getInt("switch_setupWorkByPanel", 0) == 1) {
            Control.workBy = 1;
        } else if(settings.getInt("switch_setupWorkByOutside", 0) == 1) {
            Control.workBy = 2;
        } else if(settings.getInt("switch_setupWorkByPower", 0) == 1) {
            Control.workBy = 3;
        }
    }

    /**
     * Hides the fragment registered under the setup tag, when visible, and adds an update fragment
     * above it carrying the device type and both version strings.
     */
    public void onClickCheckUpdate() {

        // The lookup goes by tag, so it finds this screen only if it was added under that tag; if
        // not found or not visible nothing is hidden.
        SetupAirFragment setupAirFragment = (SetupAirFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
        if (setupAirFragment != null && setupAirFragment.isVisible()) {
            hideFragment(setupAirFragment);
        }

        // The version values are null when bundleToSetup never ran, and are put into the Bundle as
        // null.
        Bundle sendBundle = new Bundle();
        sendBundle.putInt("type_device", typeDevice);
        sendBundle.putString("version_panel", versionPanel);
        sendBundle.putString("version_heater", versionHeater);
        CheckUpdateFragment checkUpdateFragment = new CheckUpdateFragment(activity);
        checkUpdateFragment.setArguments(sendBundle);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // add rather than replace keeps the hidden setup fragment and its state in the manager.
        transaction.add(R.id.fragment_container_update, checkUpdateFragment, "UPDATE_FRAGMENT");
        transaction.commit();

    }

    /**
     * Like the one-argument variant but uses rootView for the keyboard and leaves the host's
     * device list hidden.
     */
    public void onClickCancel() {
        if(rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    /**
     * hide keeps the fragment and its view alive so that it can be shown again with its controls
     * unchanged.
     */
    public void hideFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.hide(fragment);
        Log.d("Shown", "Hide");
        transaction.commit();
    }



}
