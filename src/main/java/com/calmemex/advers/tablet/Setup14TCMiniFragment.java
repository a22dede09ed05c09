/*
 * A settings screen for one device. onCreateView fills its switches, time picker and info texts
 * from the arguments Bundle and wires listeners. Each user change goes to onClickSave, which after
 * a delay rebuilds an Intent from the views, broadcasts it and sets it as the activity result.
 * Static helpers convert settings between SharedPreferences, Bundles and index-based protocol
 * arrays. Every helper that writes preferences also refreshes the shared Control.isCelsius and
 * Control.is12H flags. The check-update link hides this screen and adds a CheckUpdateFragment in
 * its own container.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;

import java.util.Timer;
import java.util.TimerTask;

public class Setup14TCMiniFragment extends Fragment {
    private static final String TAG = "Setup14TCMiniFragment";
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.Setup14TCMiniFragment";
    /**
     * Static, so every instance shares it: true between onStart and onStop, which lets other code
     * tell whether this screen is currently started.
     */
    public static boolean isAction;

    /**
     * Every view lookup in bundleToSetup, setupToIntent and viewWorkTime goes through this, so
     * those methods need onCreateView to have run first.
     */
    View rootView;
    /**
     * Set by the one-argument constructor or filled from getActivity in onCreateView.
     * setupToIntent uses it to send its broadcast, and onClickCheckUpdate passes it to
     * CheckUpdateFragment.
     */
    Activity activity;
    /**
     * Read from the "type_device" argument and forwarded in onClickCheckUpdate; it stays 0 when
     * the fragment has no arguments.
     */
    int typeDevice;

    public Setup14TCMiniFragment(Activity activity){this.activity=activity;}

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; in that case
     * the activity field is filled later in onCreateView.
     */
    public Setup14TCMiniFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_setup_14tcmini, container, false);
        if (activity == null) activity = getActivity();

        // Without this flag, the status bar and navigation bar colour calls below have no effect.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        // On API 26 and newer, the light-navigation-bar flag draws dark navigation icons on the
        // light colour; it is skipped when the colour is black. setSystemUiVisibility replaces all
        // visibility flags with this single one.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int setColor = ContextCompat.getColor(getActivity(), R.color.background_light_start);
            if(setColor != Color.BLACK)
            {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

        }

        // With no arguments the views keep their layout defaults and no listeners are attached, so
        // changes on this screen trigger no save.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundleToSetup(arguments);
        }
        return rootView;
    }

     @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView setupInfoCheckUpdateText = (TextView)view.findViewById(R.id.setupInfoCheckUpdate_fragment_14tcmini);
        // Tapping the check-update text opens the update screen on top of this one.
        setupInfoCheckUpdateText.setOnClickListener(view1 -> {
            onClickCheckUpdate();
        });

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
        // The fragment removes itself as it is destroyed. commitAllowingStateLoss is used because
        // state may already be saved by then, and a plain commit would throw
        // IllegalStateException.
        FragmentTransaction ft=getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(this);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commitAllowingStateLoss();
    }

    /**
     * Every call makes its own Timer. Several changes within 2000 ms therefore each fire
     * separately, and each reads the views as they stand when its timer runs, not when the change
     * happened.
     */
    public void onClickSave(View view) {
        final Timer timer = new Timer();
        final int tick = 2000;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run ends this Timer's background thread once the task
                // finishes.
                timer.cancel();
                // setupToIntent runs, and sends its broadcast, before the attach check below. The
                // broadcast goes out even when the fragment is no longer attached; only the result
                // and keyboard steps are skipped.
                Intent riIntent=setupToIntent();
                Activity act = getActivity();
                if (act == null) return;
                if(riIntent!=null) {
                    // The result carries every extra from setupToIntent plus this flag. A null
                    // intent (setupToIntent failed) leaves the previous result unchanged.
                    riIntent.putExtra("view_timers",true);
                    act.setResult(Activity.RESULT_OK,riIntent);
                }
                if(view!=null) {
                    InputMethodManager imm = (InputMethodManager)
                            act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        },tick);
    }

    /**
     * Packs the stored settings into a 20-byte frame. Bytes 0–2 are fixed at 1, 3–5 hold days,
     * hours and minutes, 6 the unlimited flag, 7 the preheater setpoint (default 80), 8 eco, 9
     * Celsius (default on), 10 the 12-hour flag, and 11–19 are zero. Each int is narrowed by a
     * byte cast, so values above 127 read as negative and values above 255 lose their high bits; 2
     * h 30 min gives buff[4]=2, buff[5]=30.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences sharedPref){
        try {
            int length = 20;
            byte[] buff = new byte[length];

            buff[0] = 1;
            buff[1] = 1;
            buff[2] = 1;

            buff[3] = (byte)(sharedPref.getInt("seek_setupWorkTimeDays",0));
            buff[4] = (byte)(sharedPref.getInt("seek_setupWorkTimeHours",0));
            buff[5] = (byte)(sharedPref.getInt("seek_setupWorkTimeMinutes",0));

            if ((sharedPref.getInt("switch_setupWorkUnlimited",0))==1) {
                buff[6] = 1;
            } else {
                buff[6] = 0;
            }

            buff[7] = (byte)(sharedPref.getInt("seek_setupPreheaterTempSetpoint",80));

            if ((sharedPref.getInt("switch_setupEcoMode",0))==1) {
                buff[8] = 1;
            } else {
                buff[8] = 0;
            }

            if ((sharedPref.getInt("switch_setupSystemCelsius",1))==1) {
                buff[9] = 1;
            } else {
                buff[9] = 0;
            }

            if ((sharedPref.getInt("switch_setupSystem12Hour",0))==1) {
                buff[10] = 1;
            } else {
                buff[10] = 0;
            }

            buff[11] = 0;
            buff[12] = 0;

            buff[13] = 0;
            buff[14] = 0;

            buff[15] = 0;
            buff[16] = 0;
            buff[17] = 0;

            buff[18] = 0;
            buff[19] = 0;
            return buff;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            return null;
        }
    }

    /**
     * Reads setup[3] through setup[10] with no bounds check, so an array shorter than 11 throws
     * ArrayIndexOutOfBoundsException, which is not caught here. setup[9] is never read, so the
     * stored Celsius setting is left unchanged.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences sharedPref, int[] setup){
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("seek_setupWorkTimeDays", setup[3]);
        editor.putInt("seek_setupWorkTimeHours", setup[4]);
        editor.putInt("seek_setupWorkTimeMinutes", setup[5]);
        // Flags keep only the low bit, so 0x03 is stored as 1 and 0x02 as 0.
        editor.putInt("switch_setupWorkUnlimited", (setup[6] & 0x01));
        editor.putInt("seek_setupPreheaterTempSetpoint", setup[7]);
        editor.putInt("switch_setupEcoMode", (setup[8] & 0x01));
        editor.putInt("switch_setupSystem12Hour", (setup[10] & 0x01));

        editor.apply();

        // apply updates the in-memory preferences at once, so setControlData already reads the new
        // values even before they reach disk.
        setControlData(sharedPref);
    }

    public static void oldProtocolVersionToPreferences(SharedPreferences sharedPref, int[] version){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("text_setupInfoHeaterSv", version[1] + "." + version[2] + "." +
                version[3] + "." + version[4]);
        editor.putString("text_setupInfoPanelSv", version[5] + "." + version[6] + "." +
                version[7] + "." + version[8]);
        editor.putInt("text_setupInfoTotalHours", (version[9]<<8) + version[10]);
        editor.apply();
    }

    public void bundleToSetup(Bundle bundle) {
        try {
            // The default of -1 is non-zero, so a missing "celsius" key shows Celsius; only an
            // explicit 0 selects Fahrenheit.
            int celsius = bundle.getInt("celsius", -1);
            boolean cels = celsius != 0;
            // 65535 marks unlimited run time; a missing key shows 120 minutes, which the picker
            // displays as 2:00.
            int workTime = bundle.getInt("work_time", 120);

            Switch workUnlimited = (Switch) rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_14tcmini);

            if (workUnlimited != null) {
                // setChecked runs before the listener is attached, so filling in the initial state
                // does not schedule a save.
                workUnlimited.setChecked(workTime == 65535);
                workUnlimited.setOnCheckedChangeListener((compoundButton, is) -> {
                    viewWorkTime();
                    onClickSave(rootView);
                });
            }

            TimePicker workTimerPicker = (TimePicker) rootView.findViewById(R.id.picker_setupWorkTime_fragment_14tcmini);
            if (workTimerPicker != null) {
                workTimerPicker.setIs24HourView(true);
                // With unlimited time the picker keeps its layout default. Otherwise, 95 minutes
                // becomes hour 1 and minute 35.
                if (workTime != 65535) {
                    workTimerPicker.setHour(workTime / 60);
                    workTimerPicker.setMinute(workTime % 60);
                }
                workTimerPicker.setOnTimeChangedListener((timePicker, i, i1) -> {
                    int wt = i * 60 + i1;
                    // Totals under ten minutes are raised by setting the minute to 10, so 0:05
                    // becomes 0:10; a setting of 1:05 is left as it is.
                    if (wt < 10) {
                        timePicker.setMinute(10);
                    }
                    onClickSave(rootView);
                });
            }

            Switch celsiusSwitch = (Switch) rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_14tcmini);
            Switch fSwitch = (Switch) rootView.findViewById(R.id.switch_setupSystemFahrenheit_fragment_14tcmini);
            if (celsiusSwitch != null) {
                celsiusSwitch.setChecked(cels);
                celsiusSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    // The other switch is mirrored only when this one was physically pressed, so
                    // the programmatic setChecked on the partner does not bounce back. Both
                    // listeners still call onClickSave, so one user toggle usually schedules two
                    // saves.
                    if (compoundButton.isPressed()) {
                        if (fSwitch != null) fSwitch.setChecked(!isChecked);
                    }
                    onClickSave(rootView);
                });
            }
            if (fSwitch != null) {
                fSwitch.setChecked(!cels);
                fSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    if (compoundButton.isPressed()) {
                        if (celsiusSwitch != null) celsiusSwitch.setChecked(!isChecked);
                    }
                    onClickSave(rootView);
                });
            }

            int is12H = bundle.getInt("hour12", 0);
            Switch hour12Switch = (Switch) rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_14tcmini);
            if (hour12Switch != null) {
                // Only a value of exactly 1 checks the 12-hour switch; a missing key reads as 0.
                hour12Switch.setChecked(is12H == 1);
                hour12Switch.setOnCheckedChangeListener((compoundButton, b) -> onClickSave(rootView));
            }

            typeDevice = bundle.getInt("type_device", 0);
             String deviceName = bundle.getString("name_device", "14TC-Mini");
            EditText nameDeviceText = (EditText) rootView.findViewById(R.id.edit_setupDeviceName_fragment_14tcmini);
            if (nameDeviceText != null) nameDeviceText.setText(deviceName);

            TextView heaterIdText = (TextView) rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_14tcmini);
            String heaterId = bundle.getString("id_device", "");
            if (heaterIdText != null) heaterIdText.setText(heaterId);

            TextView heaterSvText = (TextView) rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_14tcmini);
            String heaterSv = bundle.getString("version_heater", "-.-.-.-");
            if (heaterSvText != null) heaterSvText.setText(heaterSv);

            TextView panelSvText = (TextView) rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_14tcmini);
            String panelSv = bundle.getString("version_panel", "-.-.-.-");
            if (panelSvText != null) panelSvText.setText(panelSv);

            TextView modemSvText = (TextView) rootView.findViewById(R.id.text_setupInfoModemSv_fragment_14tcmini);
            String modemSv = bundle.getString("version_modem", "-.-.-.-");
            if (modemSvText != null) modemSvText.setText(modemSv);

            viewWorkTime();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToSetup, exception: " + e);
        }
    }

    public Intent setupToIntent() {
        Intent intent;
        try {
            // The Celsius flag defaults to true and the 12-hour flag to -1 when their switches are
            // missing. "work_time" is added only when the unlimited switch exists, and is -1 if
            // the picker is missing.
            intent = new Intent("com.calmemex.advers.MainActivity");

            boolean cels = true;
            Switch celsiusSwitch = (Switch) rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_14tcmini);
            if (celsiusSwitch != null) cels = celsiusSwitch.isChecked();

            int wt = -1;
            Switch workUnlimited = (Switch) rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_14tcmini);
            if (workUnlimited != null) {
                if (workUnlimited.isChecked()) wt = 65535;
                else {
                    TimePicker workTimePicker = (TimePicker) rootView.findViewById(R.id.picker_setupWorkTime_fragment_14tcmini);
                    if (workTimePicker != null) {
                        workTimePicker.setIs24HourView(true);
                        // Minutes since zero: 1:30 gives 90, sent as "work_time".
                        wt = workTimePicker.getHour() * 60 + workTimePicker.getMinute();
                    }
                }
                intent.putExtra("work_time", wt);
            }

            if (cels) intent.putExtra("celsius", 1);
            else intent.putExtra("celsius", 0);

            int is12H = -1;
            Switch hour12Switch = (Switch) rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_14tcmini);
            if (hour12Switch != null) is12H = hour12Switch.isChecked() ? 1 : 0;
            intent.putExtra("hour12", is12H);

            String nameDevice = "";
            EditText setupNameDeviceEditText = (EditText) this.rootView.findViewById(R.id.edit_setupDeviceName_fragment_14tcmini);
            if (setupNameDeviceEditText != null) nameDevice = setupNameDeviceEditText.getText().toString();
            intent.putExtra("name_device", nameDevice);

            // Each call broadcasts, so every save sends a broadcast. Eco mode and the preheater
            // setpoint are not included in the Intent.
            activity.sendBroadcast(intent);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
            return null;
        }
    }


    public static Bundle preferencesToBundle(SharedPreferences sharedPref) {
        try {
            Bundle bundle = new Bundle();

            // Stored days are ignored; 2 hours and 15 minutes give 135.
            int wt = sharedPref.getInt("seek_setupWorkTimeHours",0) * 60;
            wt = wt + sharedPref.getInt("seek_setupWorkTimeMinutes",0);

            if ((sharedPref.getInt("switch_setupWorkUnlimited",0)) != 1) { // вкл/выкл "до отключения"
                bundle.putInt("work_time", wt);
                Log.i(TAG, "bundle.putExtra work_time: " + wt);
            } else {
                bundle.putInt("work_time", 65535);
            }

            int eco = 0;
            if ((sharedPref.getInt("switch_setupEcoMode",0)) == 1 ) eco = 1;
            bundle.putInt("eco_mode", eco);

            bundle.putInt("preheater_setpoint", sharedPref.getInt("seek_setupPreheaterTempSetpoint",80));

            // Celsius and 12-hour are normalised to 0 or 1, and missing version strings become
            // "-.-.-.-", matching the placeholders in bundleToSetup.
            bundle.putInt("celsius", sharedPref.getInt("switch_setupSystemCelsius",1) == 1 ? 1 : 0);
            bundle.putInt("hour12", sharedPref.getInt("switch_setupSystem12Hour",0) == 1 ? 1 : 0);
            bundle.putString("version_heater", sharedPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            bundle.putString("version_panel", sharedPref.getString("text_setupInfoPanelSv", "-.-.-.-"));

            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + e);
            return null;
        }
    }

    /**
     * Returns true only if work time, eco mode, the preheater setpoint, celsius or hour12 was present. Version and
     * id strings are stored but never change the result. An empty or missing string leaves the
     * stored value.
     */
    public static boolean bundleToPreferences(SharedPreferences sharedPref, Bundle bundle) {
        try {
            boolean view = false;
            SharedPreferences.Editor editor = sharedPref.edit();

            // -1 means the key is absent, and that setting is skipped. 65535 only sets the
            // unlimited flag and leaves the stored hours and minutes unchanged. Any other value is
            // split, so 135 stores hours 2 and minutes 15 and resets days to 0.
            int workTime = bundle.getInt("work_time", -1);
            if (workTime != -1) {
                if (workTime == 65535) {
                    // вкл/выкл "до отключения"
                    editor.putInt("switch_setupWorkUnlimited",1);
                } else {
                    editor.putInt("switch_setupWorkUnlimited",0);
                    editor.putInt("seek_setupWorkTimeDays",0);
                    editor.putInt("seek_setupWorkTimeHours",workTime / 60);
                    editor.putInt("seek_setupWorkTimeMinutes",workTime % 60);
                }
                view = true;
            }

            int ecoMode = bundle.getInt("eco_mode", -1);
            if (ecoMode != -1) {
                // Only the low bit is kept, as in the other flags below: 2 is stored as 0.
                editor.putInt("switch_setupEcoMode",(ecoMode & 0x01));
                view = true;
            }

            int preheaterSetpoint = bundle.getInt("preheater_setpoint", -1);
            if (preheaterSetpoint != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint",preheaterSetpoint);
                view = true;
            }

            int celsius = bundle.getInt("celsius", -1);
            if (celsius != -1) {
                editor.putInt("switch_setupSystemCelsius",(celsius & 0x01));
                view = true;
            }

            int hour12 = bundle.getInt("hour12", -1);
            if (hour12 != -1) {
                editor.putInt("switch_setupSystem12Hour",(hour12 & 0x01));
                view = true;
            }

            // An empty string counts the same as a missing key: the stored text stays as it is.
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
            String id_device = bundle.getString("id_device", "");
            if (id_device.length() > 0) {
                editor.putString("text_setupInfoHeaterId", id_device);
            }

            editor.apply();

            // Runs after apply, so the shared Control flags reflect any Celsius or 12-hour value
            // just written.
            setControlData(sharedPref);               // установить новые значения в константы

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + e);
            return false;
        }
    }

    /**
     * Only forces the work-time picker into 24-hour mode. It runs at the end of bundleToSetup and
     * after each change of the unlimited switch.
     */
    public void  viewWorkTime () {
        TimePicker workTimerPicker = (TimePicker) rootView.findViewById(R.id.picker_setupWorkTime_fragment_14tcmini);
        if (workTimerPicker != null) workTimerPicker.setIs24HourView(true);
    }

    /**
     * Control's static flags are shared by the whole program. The defaults here (Celsius on,
     * 12-hour off) match the defaults the other helpers use for the same keys.
     */
    private static void setControlData(SharedPreferences sharedPref){
        Control.isCelsius = sharedPref.getInt("switch_setupSystemCelsius",1) == 1;
        Control.is12H = sharedPref.getInt("switch_setupSystem12Hour",0) == 1;
    }

    public void onClickCheckUpdate() {
        // Looks the fragment up by its tag, so the hide happens only if this screen was added
        // under "SETUP_14TCMINI_FRAGMENT" and is visible.
        Setup14TCMiniFragment settings14tcMiniFragment = (Setup14TCMiniFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
        if (settings14tcMiniFragment != null && settings14tcMiniFragment.isVisible()) {
            hideFragment(settings14tcMiniFragment);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type_device", typeDevice);
        // The update screen gets the device type and is added to its own container under
        // "UPDATE_FRAGMENT"; this fragment stays in the manager, only hidden.
        CheckUpdateFragment checkUpdateFragment = new CheckUpdateFragment(this.activity);
        checkUpdateFragment.setArguments(bundle);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.add(R.id.fragment_container_update, checkUpdateFragment, "UPDATE_FRAGMENT");
        ft.commit();
    }


    /**
     * Hides the keyboard and shows the device list again before removing itself. It uses plain
     * commit, so calling it after the activity has saved its state throws IllegalStateException.
     */
    public void onClickCancel() {
         if (this.rootView != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        View devices = getActivity().findViewById(R.id.linear_devices);
        if (devices != null) {devices.setVisibility(View.VISIBLE);}

        FragmentTransaction ft=getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(this);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commit();
    }


    /**
     * hide keeps the fragment and its state in the manager and only hides its view, so it can be
     * shown again later instead of being rebuilt.
     */
    public void hideFragment(Fragment frag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.hide(frag);
        Log.d("Shown", "Hide");
        ft.commit();
    }
}
