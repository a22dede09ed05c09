/*
 * Runs a device settings screen that moves one set of values between four forms: the on-screen
 * controls, a Bundle with keys such as work_time and warmup_setpoint, SharedPreferences, and a
 * fixed-position byte layout used by an older device protocol. The static converters need no view;
 * bundleToSetup fills the controls from the fragment arguments and attaches their listeners. Each
 * user change goes through onClickSave, which two seconds later reads the controls back in
 * setupToIntent, broadcasts them and sets the host activity's result. Temperatures sit in seek
 * bars as offsets from a unit-dependent minimum, and changeUnit and updateTextSetup keep bars and
 * text fields consistent when the unit changes. Whenever settings preferences are written, the
 * Celsius and 12-hour flags are also copied into static fields of Control.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment whose controls are reached only through rootView, so every method that touches views
 * must run after onCreateView has assigned it.
 */
public class SetupBinar10Fragment extends Fragment {

    private static final String TAG = "SetupBinar10Fragment";

    /**
     * Static, so one flag is shared by all instances: it is true from onStart until onStop and can
     * be read without holding a reference to the fragment.
     */
    public static boolean isAction = false;

    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.SetupBinar10Fragment";

    /**
     * Host used for Toasts, the broadcast and the update screen; it is set by the one-argument
     * constructor or, if still null, taken from getActivity in onCreateView.
     */
    Activity activity;

    /**
     * Copied from the type_device, version_heater and version_panel arguments in bundleToSetup and
     * passed on unchanged in onClickCheckUpdate; without arguments they stay 0 and null.
     */
    int typeDevice;
    String versionHeater;
    String versionPanel;

    View rootView;

    /**
     * Builds the screen in a fixed order: inflate, colour the system bars, apply the contrast
     * colours, fill the controls from the arguments, then format the temperature texts.
     * updateTextSetup comes last because it reads the bar positions and the unit switch that
     * bundleToSetup has just set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be assigned first, because setContrastView, bundleToSetup and
        // updateTextSetup all look their views up through it.
        rootView = inflater.inflate(R.layout.fragment_setup_binar10, container, false);
        if (activity == null) {
            activity = getActivity();
        }

        // Status and navigation bars take the light background colour; setting these colours has
        // no visible effect unless FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is also set.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        window.setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));

        // Dark navigation-bar icons are requested only on API 26 and later, where
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists, and only when the bar colour is not black,
        // so the icons stay readable on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        //Контрастная тема
        try {
            // The contrast flag defaults to false, so with no arguments or with the flag off
            // setContrastView is not called and the layout's own text colours stay.
            Bundle args = getArguments();
            if (args != null) {
                boolean stateContrastTheme = args.getBoolean("state_contrast_theme", false);
                if (stateContrastTheme) {
                    setContrastView(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + e);
        }

        // При создание фрагмента, заносим установки с Bundle
        Bundle arguments = getArguments();
        // With no arguments the controls keep their layout defaults and get no save listeners at
        // all, since those listeners are attached only inside bundleToSetup.
        if (arguments != null) {
            bundleToSetup(arguments);
        }

        // Изменятся layout в зависимости от настроек пользователя (градусы)
        updateTextSetup();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        //Кнопка проверки обновлений
        TextView buttonCheckUpdate = view.findViewById(R.id.setupInfoCheckUpdate_fragment_binar10);
        // The update-check button is wired here rather than in bundleToSetup, so it works even
        // when the fragment was created without arguments.
        buttonCheckUpdate.setOnClickListener(v -> onClickCheckUpdate());

    }

    /**
     * No-argument constructor used when the framework re-creates the fragment; activity then stays
     * null until onCreateView fills it from getActivity.
     */
    public SetupBinar10Fragment() {
    }

    /**
     * Stores the host up front, so code using activity works even before onCreateView has run.
     */
    public SetupBinar10Fragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop below, so isAction tracks the started state of whichever instance
        // changed it last.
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

        // On destroy the fragment also removes itself in a new transaction;
        // commitAllowingStateLoss is used because the activity's state may already be saved at
        // this point, where a plain commit would throw IllegalStateException.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commitAllowingStateLoss();
    }


    // Изменяем цвет текста в компонентах
    public void setContrastView(boolean isContrastTheme) {

        // Night mode comes from the uiMode of the current configuration. The four cases give:
        // night with contrast Color.WHITE, night without contrast 0xFFB3B4B5, day with contrast
        // the Color.BLACK default below, day without contrast 0xFF757E95.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean dayNightMode = nightMode == Configuration.UI_MODE_NIGHT_YES;

        // Black survives only in the day-with-contrast case; every other branch overwrites it.
        int changeColor = Color.BLACK;

        //Ночь
        if (dayNightMode) {
            if (isContrastTheme) {
                changeColor = Color.WHITE;
            } else {
                changeColor = 0xFFB3B4B5;
            }
        }

        //День
        else if (!isContrastTheme) {
            changeColor = 0xFF757E95;
        }

        //Рабочее время Days 23 Hours 59 минуты
        TextView setupWorkTime = rootView.findViewById(R.id.setupWorkTime_fragment_binar10);
        if (setupWorkTime != null) {
            setupWorkTime.setTextColor(changeColor);
        }

        //без ограничений Unlimited
        TextView setupWorkUnlimited = rootView.findViewById(R.id.setupWorkUnlimited_fragment_binar10);
        if (setupWorkUnlimited != null) {
            setupWorkUnlimited.setTextColor(changeColor);
        }

        // Отопитель и прогрев
        TextView setupPreheaterAndWarmUp = rootView.findViewById(R.id.setupPreheaterAndWarmUp_fragment_binar10);
        if (setupPreheaterAndWarmUp != null) {
            setupPreheaterAndWarmUp.setTextColor(changeColor);
        }

        // в авто режиме
        TextView setupWarmUpAuto = rootView.findViewById(R.id.setupWarmUpAuto_fragment_binar10);
        if (setupWarmUpAuto != null) {
            setupWarmUpAuto.setTextColor(changeColor);
        }

        // в ручном режиме
        TextView setupWarmUpManual = rootView.findViewById(R.id.setupWarmUpManual_fragment_binar10);
        if (setupWarmUpManual != null) {
            setupWarmUpManual.setTextColor(changeColor);
        }

        // Уставка прогрева
        TextView setupWarmUpTSetPoint = rootView.findViewById(R.id.setupWarmUpTSetPoint_fragment_binar10);
        if (setupWarmUpTSetPoint != null) {
            setupWarmUpTSetPoint.setTextColor(changeColor);
        }

        //Значение уставки
        EditText setupWarmUpTempSetpointTextView = rootView.findViewById(R.id.text_setupWarmUpTempSetpoint_fragment_binar10);
        // The value fields are EditTexts and get the same colour as their labels, so typed values
        // follow the chosen theme too.
        if (setupWarmUpTempSetpointTextView != null) {
            setupWarmUpTempSetpointTextView.setTextColor(changeColor);
        }

        // Уставка отопителя
        TextView setupPreheaterTSetPoint = rootView.findViewById(R.id.setupPreheaterTSetPoint_fragment_binar10);
        if (setupPreheaterTSetPoint != null) {
            setupPreheaterTSetPoint.setTextColor(changeColor);
        }

        //Значение уставки
        EditText setupPreheaterTempSetpointTextView = rootView.findViewById(R.id.text_setupPreheaterTempSetpoint_fragment_binar10);
        if (setupPreheaterTempSetpointTextView != null) {
            setupPreheaterTempSetpointTextView.setTextColor(changeColor);
        }

        //Насос и работа отопителя
        TextView setupPumpAndVehicleHeater = rootView.findViewById(R.id.setupPumpAndVehicleHeater_fragment_binar10);
        if (setupPumpAndVehicleHeater != null) {
            setupPumpAndVehicleHeater.setTextColor(changeColor);
        }

        //В режиме ожидания
        TextView setupPumpInStandby = rootView.findViewById(R.id.setupPumpInStandby_fragment_binar10);
        if (setupPumpInStandby != null) {
            setupPumpInStandby.setTextColor(changeColor);
        }

        //Вкл. на двигателе
        TextView setupPumpOnEngine = rootView.findViewById(R.id.setupPumpOnEngine_fragment_binar10);
        if (setupPumpOnEngine != null) {
            setupPumpOnEngine.setTextColor(changeColor);
        }

        //Включить отопитель
        TextView setupTurnOnFurnace = rootView.findViewById(R.id.setupTurnOnFurnace_fragment_binar10);
        if (setupTurnOnFurnace != null) {
            setupTurnOnFurnace.setTextColor(changeColor);
        }

        //Настройки печки - Температура уставки
        TextView setupFurnaceTSetPoint = rootView.findViewById(R.id.setupFurnaceTSetPoint_fragment_binar10);
        if (setupFurnaceTSetPoint != null) {
            setupFurnaceTSetPoint.setTextColor(changeColor);
        }

        //Значение уставки
        EditText setupFurnaceTempSetpointTextView = rootView.findViewById(R.id.text_setupFurnaceTempSetpoint_fragment_binar10);
        if (setupFurnaceTempSetpointTextView != null) {
            setupFurnaceTempSetpointTextView.setTextColor(changeColor);
        }

        //Система
        TextView setupSystem = rootView.findViewById(R.id.setupSystem_fragment_binar10);
        if (setupSystem != null) {
            setupSystem.setTextColor(changeColor);
        }

        //Внешнее управление
        TextView setupExternalOperating = rootView.findViewById(R.id.setupExternalOperating_fragment_binar10);
        if (setupExternalOperating != null) {
            setupExternalOperating.setTextColor(changeColor);
        }

        //Запуск двигателя
        TextView setupEngineInput = rootView.findViewById(R.id.setupEngineInput_fragment_binar10);
        if (setupEngineInput != null) {
            setupEngineInput.setTextColor(changeColor);
        }

        //Цельсия
        TextView setupCelsius = rootView.findViewById(R.id.setupCelsius_fragment_binar10);
        if (setupCelsius != null) {
            setupCelsius.setTextColor(changeColor);
        }

        //Фарингейт
        TextView setupFahrenheit = rootView.findViewById(R.id.setupFahrenheit_fragment_binar10);
        if (setupFahrenheit != null) {
            setupFahrenheit.setTextColor(changeColor);
        }

        //12-часовой формат
        TextView setupSystem12Hour = rootView.findViewById(R.id.setupSystem12Hour_fragment_binar10);
        if (setupSystem12Hour != null) {
            setupSystem12Hour.setTextColor(changeColor);
        }

        //Информация
        TextView setupInfo = rootView.findViewById(R.id.setupInfo_fragment_binar10);
        if (setupInfo != null) {
            setupInfo.setTextColor(changeColor);
        }

        //Название устройства
        TextView setupDeviceName = rootView.findViewById(R.id.setupDeviceName_fragment_binar10);
        if (setupDeviceName != null) {
            setupDeviceName.setTextColor(changeColor);
        }

        //Номер прибора
        TextView setupInfoHeaterId = rootView.findViewById(R.id.setupInfoHeaterId_fragment_binar10);
        if (setupInfoHeaterId != null) {
            setupInfoHeaterId.setTextColor(changeColor);
        }

        //Номер вашего устройства
        EditText text_setupInfoHeaterId = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_binar10);
        if (text_setupInfoHeaterId != null) {
            text_setupInfoHeaterId.setTextColor(changeColor);
        }

        //Версия ПО отопителя
        TextView setupInfoHeaterSv = rootView.findViewById(R.id.setupInfoHeaterSv_fragment_binar10);
        if (setupInfoHeaterSv != null) {
            setupInfoHeaterSv.setTextColor(changeColor);
        }

        //Версия программы
        TextView text_setupInfoHeaterSv = rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_binar10);
        if (text_setupInfoHeaterSv != null) {
            text_setupInfoHeaterSv.setTextColor(changeColor);
        }

        //Версия ПО панели
        TextView setupInfoPanelSv = rootView.findViewById(R.id.setupInfoPanelSv_fragment_binar10);
        if (setupInfoPanelSv != null) {
            setupInfoPanelSv.setTextColor(changeColor);
        }

        //Версия программы
        TextView text_setupInfoPanelSv = rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_binar10);
        if (text_setupInfoPanelSv != null) {
            text_setupInfoPanelSv.setTextColor(changeColor);
        }

        //Версия ПО модема
        TextView setupInfoModemSv = rootView.findViewById(R.id.setupInfoModemSv_fragment_binar10);
        if (setupInfoModemSv != null) {
            setupInfoModemSv.setTextColor(changeColor);
        }

        //Версия программы
        TextView text_setupInfoModemSv = rootView.findViewById(R.id.text_setupInfoModemSv_fragment_binar10);
        if (text_setupInfoModemSv != null) {
            text_setupInfoModemSv.setTextColor(changeColor);
        }

        //Оработано часов
        TextView setupInfoTotalHours = rootView.findViewById(R.id.setupInfoTotalHours_fragment_binar10);
        if (setupInfoTotalHours != null) {
            setupInfoTotalHours.setTextColor(changeColor);
        }

        //Число
        TextView text_setupInfoTotalHours = rootView.findViewById(R.id.text_setupInfoTotalHours_fragment_binar10);
        if (text_setupInfoTotalHours != null) {
            text_setupInfoTotalHours.setTextColor(changeColor);
        }

        //Проверка обновлений
        TextView setupInfoCheckUpdate = rootView.findViewById(R.id.setupInfoCheckUpdate_fragment_binar10);
        // The update-check button text is recoloured with the rest, although its click listener is
        // set separately in onViewCreated.
        if (setupInfoCheckUpdate != null) {
            setupInfoCheckUpdate.setTextColor(changeColor);
        }

    }



    /**
     * Предварительная подготовка данных для синхронизации
     * @param preferences пользовательские настройки
     * @return массив с данными синхронизации
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences preferences) {

        int value;

        try {
            // The frame is 20 bytes: three fixed header bytes 1, 1, 0, then the settings at fixed
            // positions 3 to 17, then two zero bytes. Positions 3 to 15 and 17 match those read
            // back in oldProtocolSetupToPreferences.
            byte[] requestData = new byte[20];

            requestData[0] = 1;
            requestData[1] = 1;
            requestData[2] = 0;

            // The (byte) cast keeps only the low 8 bits, so a stored value must fit 0 to 255 to
            // arrive intact: 300 would be sent as 44.
            requestData[3] = (byte) preferences.getInt("seek_setupWorkTimeDays", 0);
            requestData[4] = (byte) preferences.getInt("seek_setupWorkTimeHours", 0);
            requestData[5] = (byte) preferences.getInt("seek_setupWorkTimeMinutes", 0);

            // Switch preferences are stored as ints; only exactly 1 becomes a set byte, so a
            // stored 2 or -1 is sent as 0.
            value = preferences.getInt("switch_setupWorkUnlimited", 0);
            requestData[6] = (byte) (value == 1 ? 1 : 0);

            value = preferences.getInt("switch_setupWarmUpAuto", 0);
            requestData[7] = (byte) (value == 1 ? 1 : 0);

            value = preferences.getInt("switch_setupWarmUpManual", 0);
            requestData[8] = (byte) (value == 1 ? 1 : 0);

            // Setpoints are sent as stored temperatures, not seek bar offsets; when never saved,
            // the warm-up and preheater defaults are 88 and the furnace default below is 40.
            requestData[9] = (byte) preferences.getInt("seek_setupWarmUpTempSetpoint", 88);
            requestData[10] = (byte) preferences.getInt("seek_setupPreheaterTempSetpoint", 88);

            value = preferences.getInt("switch_setupPumpInStandby", 0);
            requestData[11] = (byte) (value == 1 ? 1 : 0);

            value = preferences.getInt("switch_setupPumpOnEngine", 0);
            requestData[12] = (byte) (value == 1 ? 1 : 0);

            value = preferences.getInt("switch_setupTurnOnFurnace", 0);
            requestData[13] = (byte) (value == 1 ? 1 : 0);

            requestData[14] = (byte) preferences.getInt("seek_setupFurnaceTempSetpoint", 40);

            value = preferences.getInt("switch_setupExternalOperating", 0);
            requestData[15] = (byte) (value == 1 ? 1 : 0);

            // Unlike the other switches the Celsius flag defaults to 1, so with no stored value
            // the frame reports Celsius.
            value = preferences.getInt("switch_setupSystemCelsius", 1);
            requestData[16] = (byte) (value == 1 ? 1 : 0);

            value = preferences.getInt("switch_setupSystem12Hour", 0);
            requestData[17] = (byte) (value == 1 ? 1 : 0);

            // The last two bytes are always zero in this frame.
            requestData[18] = (byte) 0;
            requestData[19] = (byte) 0;

            return requestData;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            return null;
        }
    }

    /**
     * Сохраняем настройки из ответа устройства
     * @param preferences пользовательские настройки
     * @param responseData данные ответа устройства
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences preferences, int[] responseData) {

        // responseData must hold at least 18 entries, since indices 3 to 17 are read without a
        // length check and an out-of-range index would throw from this method, which has no catch.
        SharedPreferences.Editor editor = preferences.edit();

        // Days, hours and minutes are stored exactly as received, with no range check.
        editor.putInt("seek_setupWorkTimeDays", responseData[3]);
        editor.putInt("seek_setupWorkTimeHours", responseData[4]);
        editor.putInt("seek_setupWorkTimeMinutes", responseData[5]);

        // For switch entries only bit 0 is kept, so 3 is stored as 1 and 2 as 0.
        editor.putInt("switch_setupWorkUnlimited", responseData[6] & 0x1);
        editor.putInt("switch_setupWarmUpAuto", responseData[7] & 0x1);
        editor.putInt("switch_setupWarmUpManual", responseData[8] & 0x1);

        editor.putInt("seek_setupWarmUpTempSetpoint", responseData[9]);
        editor.putInt("seek_setupPreheaterTempSetpoint", responseData[10]);

        editor.putInt("switch_setupPumpInStandby", responseData[11] & 0x1);
        editor.putInt("switch_setupPumpOnEngine", responseData[12] & 0x1);
        editor.putInt("switch_setupTurnOnFurnace", responseData[13] & 0x1);

        editor.putInt("seek_setupFurnaceTempSetpoint", responseData[14]);

        editor.putInt("switch_setupExternalOperating", responseData[15] & 0x1);
        // Index 16 is not read here, so the stored Celsius preference keeps its earlier value
        // after this import; only the 12-hour flag from index 17 is taken.
        editor.putInt("switch_setupSystem12Hour", responseData[17] & 0x1);

        // The engine-input switch is set to -1 on every import, whatever the response contains.
        editor.putInt("switch_setupEngineInput", -1);

        editor.apply();

        // apply updates the in-memory preferences at once, so setControlData reads the values just
        // written even before they reach disk.
        setControlData(preferences);
    }

    /**
     * Сохраняем данные о версии
     * @param preferences пользовательские настройки
     * @param responseData данные ответа устройства
     */
    public static void oldProtocolVersionToPreferences(SharedPreferences preferences, int[] responseData) {

        // Four entries are joined with dots per version, e.g. 1, 2, 0, 5 gives 1.2.0.5. Two-entry
        // numbers combine a high and a low byte: 3 and 232 give 3 * 256 + 232 = 1000. Indices 1 to
        // 17 are read, so the array needs at least 18 entries.
        SharedPreferences.Editor editor = preferences.edit();

        // сохраняем версию ПО модуля HEATER
        editor.putString("text_setupInfoHeaterSv", responseData[1] + "." + responseData[2] + "." + responseData[3] + "." + responseData[4]);

        // сохраняем версию ПО модуля Remote control
        editor.putString("text_setupInfoPanelSv", responseData[5] + "." + responseData[6] + "." + responseData[7] + "." + responseData[8]);

        // сохраняем количество отработанных часов
        editor.putInt("text_setupInfoTotalHours", (responseData[9] << 8) + responseData[10]);

        // сохраняем максимальный объем бака
        editor.putInt("text_setupInfoFuelLevelMax", responseData[11]);

        // сохраняем текущий уровень топлива
        editor.putInt("text_setupInfoFuelLevel", (responseData[12] << 8) + responseData[13]);

        // сохраняем израсходованное топливо
        editor.putInt("text_setupInfoFuelSpent", (responseData[14] << 8) + responseData[15]);

        // сохраняем часовой расход
        editor.putInt("text_setupInfoFuelConsumption", (responseData[16] << 8) + responseData[17]);

        // Unlike the settings import, this write does not call setControlData, because no unit or
        // clock flag changes here.
        editor.apply();
    }


    /**
     * Заносим настройки в Intent
     * @return intent
     */
    public Intent setupToIntent() {

        int value;
        // isCelsius stays true when the unit switch is missing, so bar offsets are then read with
        // the Celsius minimums.
        boolean isCelsius = true;
        try {
            // The same Intent is broadcast and returned; onClickSave later also hands it to the
            // activity as its result.
            Intent intent = new Intent("com.calmemex.advers.MainActivity");

            // The unit is read first because all three setpoint conversions below depend on it.
            Switch setupSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar10);
            if (setupSystemCelsius != null) {
                isCelsius = setupSystemCelsius.isChecked();
            }

            // Рабочее время
            Switch switchWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_binar10);
            // work_time is in minutes, with 65535 meaning unlimited, and the key is left out
            // entirely when the unlimited switch is missing. Example: a picker at 2:15 gives 2 *
            // 60 + 15 = 135.
            if (switchWorkUnlimited != null) {

                if (switchWorkUnlimited.isChecked()) {
                    value = 65535;
                } else {
                    TimePicker timePicker = rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar10);
                    if (timePicker != null) {
                        timePicker.setIs24HourView(true);
                        value = timePicker.getHour() * 60 + timePicker.getMinute();
                    } else {
                        // -1 marks a control that was not found; bundleToPreferences skips any key
                        // whose value is -1.
                        value = -1;
                    }
                }
                intent.putExtra("work_time", value);
            }

            //Режим прогрева
            Switch switchAutomatic = rootView.findViewById(R.id.switch_setupWarmUpAuto_fragment_binar10);
            // warmup_mode is 2 for automatic, 3 for manual and 0 for neither. Automatic is tested
            // first, so it wins if both switches are on, and -1 is sent when the switch that must
            // be consulted is missing.
            if (switchAutomatic != null) {

                if (switchAutomatic.isChecked()) {
                    value = 2;
                } else {

                    Switch switchManual = rootView.findViewById(R.id.switch_setupWarmUpManual_fragment_binar10);
                    if (switchManual != null) {

                        if (switchManual.isChecked()) {
                            value = 3;
                        } else {
                            value = 0;
                        }
                    } else {
                        value = -1;
                    }
                }
            } else {
                value = -1;
            }
            intent.putExtra("warmup_mode", value);

            //Уставка прогрева
            //Seekbar для "Уставка прогрева"
            SeekBar seekBar = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar10);
            // Bars hold offsets from the range minimum: Celsius warm-up adds 20 and Fahrenheit
            // adds 70, so progress 68 sends 88 in Celsius or 138 in Fahrenheit.
            if (seekBar != null) {
                if (isCelsius) {
                    value = seekBar.getProgress() + 20;
                } else {
                    value = seekBar.getProgress() + 70;
                }
            } else {
                value = -1;
            }
            intent.putExtra("warmup_setpoint", value);

            //Уставка отопителя
            //Seekbar для "Уставка отопителя"
            seekBar = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar10);
            if (seekBar != null) {
                if (isCelsius) {
                    value = seekBar.getProgress() + 20;
                } else {
                    value = seekBar.getProgress() + 70;
                }
            } else {
                value = -1;
            }
            intent.putExtra("preheater_setpoint", value);


            // Насос в режиме ожидания
            Switch switchAntennaEnabled = rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_binar10);
            // Each on/off setting is sent as 1 or 0, or as -1 when its switch is missing.
            if (switchAntennaEnabled != null) {
                value = switchAntennaEnabled.isChecked() ? 1 : 0;
            } else {
                value = -1;
            }
            intent.putExtra("pump_in_standby", value);

            // При включеном двигатели
            Switch switchPumpOnEngine = rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_binar10);
            if (switchPumpOnEngine != null) {
                value = switchPumpOnEngine.isChecked() ? 1 : 0;
            } else {
                value = -1;
            }
            intent.putExtra("pump_on_engine", value);

            //Уставка печки
            //Seekbar для "Уставка печки"
            seekBar = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar10);
            // The furnace bar has its own minimum, 30 in Celsius and 90 in Fahrenheit, so progress
            // 30 sends 60 or 120.
            if (seekBar != null) {
                if (isCelsius) {
                    value = seekBar.getProgress() + 30;
                } else {
                    value = seekBar.getProgress() + 90;
                }
            } else {
                value = -1;
            }
            intent.putExtra("furnace_setpoint", value);

            // Внешнее управление (Сигнализации)
            Switch switchSignalingOn = rootView.findViewById(R.id.switch_setupExternalOperating_fragment_binar10);
            if (switchSignalingOn != null) {
                value = switchSignalingOn.isChecked() ? 1 : 0;
            } else {
                value = -1;
            }
            intent.putExtra("signaling_on", value);

            // Градусы
            if (isCelsius) {
                // celsius is always 1 or 0 and never -1, because isCelsius already had a default
                // when the switch was missing.
                value = 1;
            } else {
                value = 0;
            }
            intent.putExtra("celsius", value);

            // Часовой формат
            Switch switch12Hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_binar10);
            if (switch12Hour != null) {
                value = switch12Hour.isChecked() ? 1 : 0;
            } else {
                value = -1;
            }
            intent.putExtra("hour12", value);

            // Название устройства
            EditText editText = rootView.findViewById(R.id.edit_setupDeviceName_fragment_binar10);
            // A missing name field sends an empty name, which bundleToPreferences still stores
            // because it skips only null names.
            if (editText != null) {
                intent.putExtra("name_device", editText.getText().toString());
            } else {
                intent.putExtra("name_device", "");
            }

            // ID отопителя
            String idHeater = "";
            // The id stays empty when its field is missing, and bundleToPreferences ignores empty
            // ids, so the stored id is then kept.
            EditText editId = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_binar10);
            if (editId != null) {
                idHeater = editId.getText().toString();
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            intent.putExtra("id_device", idHeater);

            // The broadcast goes through the stored activity; if that is null the resulting
            // exception is caught below, nothing is broadcast and null is returned.
            activity.sendBroadcast(intent);
            return intent;

        } catch (Exception e) {
            // Any failure returns null, which onClickSave treats as nothing to set as the activity
            // result.
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
        }
        return null;
    }

    /**
     * Заносим настройки из bundle в компоненты
     * @param bundle bundle
     */
    public void bundleToSetup(Bundle bundle) {

        final boolean isCelsius;
        SeekBar seekBar;
        EditText editText;
        TextView textView;
        TimePicker timePicker;

        // Every control is first set from the bundle and only then given its listener, so the
        // initial setChecked and setProgress calls do not schedule onClickSave.
        try {
            //Градусы
            int i = bundle.getInt("celsius", -1);
            // A missing celsius key reads as -1, which, like any value other than 0, selects
            // Celsius.
            if (i != 0) {
                isCelsius = true;
            } else {
                isCelsius = false;
            }

            // Work time defaults to 120 minutes; 65535 turns the unlimited switch on and leaves
            // the picker at its current time.
            i = bundle.getInt("work_time", 120);

            // Рабочее время
            Switch switchWorkUnlimited = rootView.findViewById(R.id.switch_setupWorkUnlimited_fragment_binar10);
            if (switchWorkUnlimited != null) {

                if (i == 65535) {
                    switchWorkUnlimited.setChecked(true);
                } else {
                    switchWorkUnlimited.setChecked(false);
                }
                // Toggling unlimited re-applies the 24-hour picker view and schedules a save.
                switchWorkUnlimited.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    viewWorkTime();
                    onClickSave(rootView);
                });
            }

            timePicker = rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar10);
            if (timePicker != null) {
                timePicker.setIs24HourView(true);
                if (i != 65535) {
                    // Minutes are split for the picker: 135 gives hour 2 and minute 15.
                    timePicker.setHour(i / 60);
                    timePicker.setMinute(i % 60);
                }
                timePicker.setOnTimeChangedListener((timePicker1, hour, minute) -> {
                    // Any time under 10 minutes is raised by setting the minute to 10, so 0:05
                    // becomes 0:10; this is reachable only with hour 0.
                    if (hour * 60 + minute < 10) {
                        timePicker1.setMinute(10);
                    }
                    onClickSave(rootView);
                });
            }

            //Режим прогрева
            i = bundle.getInt("warmup_mode", 0);
            // Mode 2 checks the automatic switch, 3 checks manual, and any other value leaves both
            // off; their listeners then keep them mutually exclusive.
            Switch switchAutomatic = rootView.findViewById(R.id.switch_setupWarmUpAuto_fragment_binar10);
            Switch switchManual = rootView.findViewById(R.id.switch_setupWarmUpManual_fragment_binar10);
            if (switchAutomatic != null) {
                if (i == 2) {
                    switchAutomatic.setChecked(true);
                } else {
                    switchAutomatic.setChecked(false);
                }
                switchAutomatic.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Only a real press unchecks the other switch. The partner's listener then
                    // runs with isPressed false, so it only schedules a save and does not uncheck
                    // anything in turn.
                    if (buttonView.isPressed()) {
                        if ((switchManual != null) && (isChecked)) {
                            switchManual.setChecked(false);
                        }
                    }
                    onClickSave(rootView);
                });
            }

            if (switchManual != null) {
                if (i == 3) {
                    switchManual.setChecked(true);
                } else {
                    switchManual.setChecked(false);
                }
                switchManual.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        if ((switchAutomatic != null) && (isChecked)) {
                            switchAutomatic.setChecked(false);
                        }
                    }
                    onClickSave(rootView);
                });
            }

            // Уставка прогрева
            i = bundle.getInt("warmup_setpoint", 88);
            // Celsius positions are the value minus 20. Fahrenheit first widens the max to 124 so
            // setProgress is not clamped, then subtracts 70. The default 88 gives progress 68 in
            // Celsius.
            seekBar = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar10);
            if (seekBar != null) {
                if (isCelsius) {
                    i = i - 20;
                } else {
                    seekBar.setMax(124);
                    i = i - 70;
                }
                seekBar.setProgress(i);

                // Dragging refreshes the text fields on every step but schedules a save only once,
                // when the touch ends.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

            //Уставка отопителя
            i = bundle.getInt("preheater_setpoint", 88);
            // Same defaults, offsets and Fahrenheit max of 124 as the warm-up setpoint.
            seekBar = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar10);
            if (seekBar != null) {
                if (isCelsius) {
                    i = i - 20;
                } else {
                    seekBar.setMax(124);
                    i = i - 70;
                }
                seekBar.setProgress(i);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

            // В режиме ожидания
            i = bundle.getInt("pump_in_standby", 1);
            // The pump and external-control switches default to on when their key is absent; each
            // change schedules a save.
            Switch switchStandby = rootView.findViewById(R.id.switch_setupPumpInStandby_fragment_binar10);
            if (switchStandby != null) {
                if (i == 1) {
                    switchStandby.setChecked(true);
                } else {
                    switchStandby.setChecked(false);
                }
                switchStandby.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // При включеном двигатели
            i = bundle.getInt("pump_on_engine", 1);
            Switch switchPumpOnEngine = rootView.findViewById(R.id.switch_setupPumpOnEngine_fragment_binar10);
            if (switchPumpOnEngine != null) {
                if (i == 1) {
                    switchPumpOnEngine.setChecked(true);
                } else {
                    switchPumpOnEngine.setChecked(false);
                }
                switchPumpOnEngine.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // Уставка печки
            i = bundle.getInt("furnace_setpoint", 60);
            // Furnace offsets are 30 in Celsius, or 90 with max 50 in Fahrenheit; the default 60
            // gives progress 30 in Celsius.
            seekBar = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar10);
            if (seekBar != null) {
                if (isCelsius) {
                    i = i - 30;
                } else {
                    seekBar.setMax(50);
                    i = i - 90;
                }
                seekBar.setProgress(i);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

            // Внешнее управление
            i = bundle.getInt("signaling_on", 1);
            Switch switchSignalingOn = rootView.findViewById(R.id.switch_setupExternalOperating_fragment_binar10);
            if (switchSignalingOn != null) {
                if (i == 1) {
                    switchSignalingOn.setChecked(true);
                } else {
                    switchSignalingOn.setChecked(false);
                }
                switchSignalingOn.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // Градусы Цельсия
            Switch switchSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar10);
            Switch switchSystemFahrenheit = rootView.findViewById(R.id.switch_setupSystemFahrenheit_fragment_binar10);

            // The Celsius and Fahrenheit switches start in opposite states, and each press sets
            // the other to the opposite, so exactly one of them stays on.
            if (switchSystemCelsius != null) {
                switchSystemCelsius.setChecked(isCelsius);

                switchSystemCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The isPressed check stops the partner's programmatic setChecked from
                    // re-entering this block, which would run changeUnit a second time and convert
                    // the bars twice.
                    if (buttonView.isPressed()) {
                        if (switchSystemFahrenheit != null) {
                            switchSystemFahrenheit.setChecked(!isChecked);
                        }
                        // changeUnit must run before updateTextSetup: it moves the bars to the new
                        // unit, and updateTextSetup then formats the texts from those positions.
                        changeUnit();
                        updateTextSetup();
                        onClickSave(rootView);
                    }
                });
            }

            if (switchSystemFahrenheit != null) {
                switchSystemFahrenheit.setChecked(!isCelsius);

                // When Fahrenheit is pressed, the Celsius switch is updated before changeUnit,
                // because changeUnit and updateTextSetup read the unit from the Celsius switch
                // alone.
                switchSystemFahrenheit.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        if (switchSystemCelsius != null) {
                            switchSystemCelsius.setChecked(!isChecked);
                        }
                        changeUnit();
                        updateTextSetup();
                        onClickSave(rootView);
                    }
                });
            }

            // Часовой формат
            i = bundle.getInt("hour12", 0);
            Switch switch12Hour = rootView.findViewById(R.id.switch_setupSystem12Hour_fragment_binar10);
            if (switch12Hour != null) {
                if (i == 1) {
                    switch12Hour.setChecked(true);
                } else {
                    switch12Hour.setChecked(false);
                }
                switch12Hour.setOnCheckedChangeListener((buttonView, isChecked) -> onClickSave(rootView));
            }

            // Название устройства
            typeDevice = bundle.getInt("type_device", 0);
            // The device type is kept for onClickCheckUpdate; the name falls back to a fixed
            // default when the key is absent.
            String sTitle = bundle.getString("name_device", "Binar-10");
            editText = rootView.findViewById(R.id.edit_setupDeviceName_fragment_binar10);
            if (editText != null) {
                editText.setText(sTitle);
            }

            // ID предпечки
            String sId = bundle.getString("id_device", "");
            editText = rootView.findViewById(R.id.text_setupInfoHeaterId_fragment_binar10);
            if (editText != null) {
                editText.setText(sId);
            }

            // Версия отопителя
            sTitle = bundle.getString("version_heater", "-.-.-.-");
            // Versions are shown as given, with a dotted placeholder when absent; the heater and
            // panel versions are also kept for the update check.
            textView = rootView.findViewById(R.id.text_setupInfoHeaterSv_fragment_binar10);
            versionHeater = sTitle;
            if (textView != null) {
                textView.setText(sTitle);
            }

            // Версия панели управления
            sTitle = bundle.getString("version_panel", "-.-.-.-");
            textView = rootView.findViewById(R.id.text_setupInfoPanelSv_fragment_binar10);
            versionPanel = sTitle;
            if (textView != null) {
                textView.setText(sTitle);
            }

            // Версия модема
            sTitle = bundle.getString("version_modem", "-.-.-.-");
            // The modem version is only displayed and is not kept in a field.
            textView = rootView.findViewById(R.id.text_setupInfoModemSv_fragment_binar10);
            if (textView != null) {
                textView.setText(sTitle);
            }

            // Отработано часов
            i = bundle.getInt("total_hours", 0);
            // Total hours defaults to 0 and is shown as plain text.
            textView = rootView.findViewById(R.id.text_setupInfoTotalHours_fragment_binar10);
            if (textView != null) {
                textView.setText(String.valueOf(i));
            }

            //Устанавливаем 24-часовой формат TimePicker
            viewWorkTime();

        } catch (Exception e) {
            // A failure stops filling at that point; controls already set keep their values and
            // listeners, and the rest keep their layout state.
            e.printStackTrace();
            Log.e(TAG, "bundleToSetup, exception: " + e);
        }
    }

    /**
     * Заносим настройки в bundle
     * @param preferences пользовательские настройки
     * @return bundle
     */
    public static Bundle preferencesToBundle(SharedPreferences preferences) {

        Bundle bundle;
        int value;
        int workTime;

        try {
            // Converts stored preferences into the bundle keys that bundleToSetup reads, the
            // reverse of bundleToPreferences.
            bundle = new Bundle();

            // Unlimited gives 65535; otherwise the minutes are hours * 60 + minutes, so 1 h 30 m
            // gives 90. Stored days are not included.
            value = preferences.getInt("switch_setupWorkUnlimited", 0);
            if (value == 1) {
                bundle.putInt("work_time", 65535);
            } else {
                workTime = preferences.getInt("seek_setupWorkTimeHours", 0);
                workTime = workTime * 60;
                workTime = workTime + preferences.getInt("seek_setupWorkTimeMinutes", 0);
                bundle.putInt("work_time", workTime);

                Log.i(TAG, "bundle.putExtra work_time: " + workTime);
            }

            // Automatic is tested before manual, so if both were stored as 1 the mode becomes 2.
            value = preferences.getInt("switch_setupWarmUpAuto", 0);
            if (value == 1) {
                bundle.putInt("warmup_mode", 2);
            } else {
                value = preferences.getInt("switch_setupWarmUpManual", 0);
                if (value == 1) {
                    bundle.putInt("warmup_mode", 3);
                } else {
                    bundle.putInt("warmup_mode", 0);
                }
            }

            // Setpoint defaults here are 0, unlike the 88 and 40 used when building the old
            // protocol frame.
            value = preferences.getInt("seek_setupWarmUpTempSetpoint", 0);
            bundle.putInt("warmup_setpoint", value);

            value = preferences.getInt("seek_setupPreheaterTempSetpoint", 0);
            bundle.putInt("preheater_setpoint", value);

            // Switches become exactly 1 or 0; any stored value other than 1 counts as off.
            value = preferences.getInt("switch_setupPumpInStandby", 0);
            if (value == 1) {
                bundle.putInt("pump_in_standby", 1);
            } else {
                bundle.putInt("pump_in_standby", 0);
            }

            value = preferences.getInt("switch_setupPumpOnEngine", 0);
            if (value == 1) {
                bundle.putInt("pump_on_engine", 1);
            } else {
                bundle.putInt("pump_on_engine", 0);
            }

            value = preferences.getInt("seek_setupFurnaceTempSetpoint", 0);
            bundle.putInt("furnace_setpoint", value);

            value = preferences.getInt("switch_setupExternalOperating", 0);
            if (value == 1) {
                bundle.putInt("signaling_on", 1);
            } else {
                bundle.putInt("signaling_on", 0);
            }

            // Celsius defaults to 1 here, the same default setControlData uses.
            value = preferences.getInt("switch_setupSystemCelsius", 1);
            if (value == 1) {
                bundle.putInt("celsius", 1);
            } else {
                bundle.putInt("celsius", 0);
            }

            value = preferences.getInt("switch_setupSystem12Hour", 0);
            if (value == 1) {
                bundle.putInt("hour12", 1);
            } else {
                bundle.putInt("hour12", 0);
            }

            // Name, id and modem version are not copied, so bundleToSetup uses its own defaults
            // for them.
            bundle.putString("version_heater", preferences.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            bundle.putString("version_panel", preferences.getString("text_setupInfoPanelSv", "-.-.-.-"));

            workTime = preferences.getInt("text_setupInfoTotalHours", 0);
            bundle.putInt("total_hours", workTime);

            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + e);
            // Returns null on failure, so a caller must check before passing the result on as
            // arguments.
            return null;
        }
    }

    /**
     * Заносим настройки из bundle в преференс
     * @param preferences пользовательские настройки
     * @param bundle bundle
     * @return true or false
     */
    public static boolean bundleToPreferences(SharedPreferences preferences, Bundle bundle) {

        // isChanges reports whether any numeric setting key was present; the string keys and total
        // hours further down are written without affecting it.
        boolean isChanges = false;
        int value;

        try {
            SharedPreferences.Editor editor = preferences.edit();

            // -1 marks a key that is absent or that setupToIntent could not read, and leaves the
            // matching preference unchanged.
            value = bundle.getInt("work_time", -1);
            if (value != -1) {

                // 65535 only sets the unlimited flag and keeps the stored hours and minutes; any
                // other value clears days and splits the minutes, so 135 becomes 2 hours and 15
                // minutes.
                if (value == 65535) {
                    editor.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    editor.putInt("switch_setupWorkUnlimited", 0);
                    editor.putInt("seek_setupWorkTimeDays", 0);
                    editor.putInt("seek_setupWorkTimeHours", value / 60);
                    editor.putInt("seek_setupWorkTimeMinutes", value % 60);
                }
                isChanges = true;
            }

            value = bundle.getInt("warmup_mode", -1);
            if (value != -1) {

                // Values other than 0, 2 and 3 write nothing but still count as a change.
                if (value == 0) {
                    editor.putInt("switch_setupWarmUpAuto", 0);
                    editor.putInt("switch_setupWarmUpManual", 0);
                } else if (value == 2) {
                    editor.putInt("switch_setupWarmUpAuto", 1);
                    editor.putInt("switch_setupWarmUpManual", 0);
                } else if (value == 3) {
                    editor.putInt("switch_setupWarmUpAuto", 0);
                    editor.putInt("switch_setupWarmUpManual", 1);
                }
                isChanges = true;
            }

            value = bundle.getInt("warmup_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupWarmUpTempSetpoint", value);
                isChanges = true;
            }
            value = bundle.getInt("preheater_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint", value);
                isChanges = true;
            }

            value = bundle.getInt("pump_in_standby", -1);
            if (value != -1) {
                // & 0x1 keeps only the low bit, so 2 is stored as 0 and 3 as 1.
                editor.putInt("switch_setupPumpInStandby", value & 0x1);
                isChanges = true;
            }

            value = bundle.getInt("pump_on_engine", -1);
            if (value != -1) {
                editor.putInt("switch_setupPumpOnEngine", value & 0x1);
                isChanges = true;
            }

            value = bundle.getInt("furnace_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupFurnaceTempSetpoint", value);
                isChanges = true;
            }

            value = bundle.getInt("signaling_on", -1);
            if (value != -1) {
                editor.putInt("switch_setupExternalOperating", value & 0x1);
                isChanges = true;
            }

            value = bundle.getInt("celsius", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystemCelsius", value & 0x1);
                isChanges = true;
            }

            value = bundle.getInt("hour12", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystem12Hour", value & 0x1);
                isChanges = true;
            }

            // Strings use null as the absent marker, so an empty name is still stored.
            String sTitle = bundle.getString("name_device", null);
            if (sTitle != null) {
                editor.putString("name_device", sTitle);
            }

            sTitle = bundle.getString("version_heater", null);
            if (sTitle != null) {
                editor.putString("text_setupInfoHeaterSv", sTitle);
            }

            sTitle = bundle.getString("version_panel", null);
            if (sTitle != null) {
                editor.putString("text_setupInfoPanelSv", sTitle);
            }

            sTitle = bundle.getString("version_modem", null);
            if (sTitle != null) {
                editor.putString("text_setupInfoModemSv", sTitle);
            }

            // An empty id never overwrites a stored one.
            String sId = bundle.getString("id_device", "");
            if (sId.length() > 0) {
                editor.putString("text_setupInfoHeaterId", sId);
                Log.i(TAG, "bundleToPreferences idHeater:" + sId);
            }

            // Zero total hours is treated as absent and not stored.
            int hours = bundle.getInt("total_hours", 0);
            if (hours != 0) {
                editor.putInt("text_setupInfoTotalHours", hours);
            }

            editor.apply();

            // Control's flags are refreshed even when no setting key was present.
            setControlData(preferences);

            return isChanges;

        } catch (Exception e) {
            // When the exception comes before apply, none of the edits are written, and false is
            // returned.
            e.printStackTrace();
            Log.e(TAG, "bundleToPreferences, exception: " + e);
        }
        return false;
    }


    /** Устанавливаем 24-часовой формат TimePicker */
    public void viewWorkTime() {

        // Null-checked so it does nothing when the picker is absent; it is called after filling
        // the controls and on each toggle of the unlimited switch.
        TimePicker picker = rootView.findViewById(R.id.picker_setupWorkTime_fragment_binar10);
        if (picker != null) {
            picker.setIs24HourView(true);
        }
    }

    /** Вставляем название прибора */
    public void viewDeviceName(String name) {

        // Sets the name field only; nothing is saved until another change schedules onClickSave.
        EditText editText = rootView.findViewById(R.id.edit_setupDeviceName_fragment_binar10);
        if (editText != null) {
            editText.setText(name);
        }
    }

    /** Сохраняем данные градусов и времени */
    private static void setControlData(SharedPreferences preferences) {

        boolean is12H;
        boolean isCelsius;

        // Same defaults as the rest of this code: Celsius on and 12-hour off, so missing keys mean
        // Celsius and a 24-hour clock.
        isCelsius = preferences.getInt("switch_setupSystemCelsius", 1) == 1;
        is12H = preferences.getInt("switch_setupSystem12Hour", 0) == 1;

        // These static fields are shared by the whole process, so the writes change the unit and
        // clock flags for any code that reads Control.
        Control.isCelsius = isCelsius;
        Control.is12H = is12H;
    }


    /**
     * Изменяем layout в зависимости от настроек пользователя (градусы)
     */
    private void updateTextSetup() {

        SeekBar seekBarWarm;
        EditText editTextWarm;

        SeekBar seekBarPre;
        EditText editTextPre;

        SeekBar seekBarFurnace;
        EditText editTextFurnace;

        Switch switchSetupSystemCelsius;

        //Находим seekBar Уставка прогрева
        seekBarWarm = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar10);
        editTextWarm = rootView.findViewById(R.id.text_setupWarmUpTempSetpoint_fragment_binar10);

        //Находим seekBar Уставка отопителя
        seekBarPre = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar10);
        editTextPre = rootView.findViewById(R.id.text_setupPreheaterTempSetpoint_fragment_binar10);

        //Находим seekBar Настройки печки - Температура уставки
        seekBarFurnace = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar10);
        editTextFurnace = rootView.findViewById(R.id.text_setupFurnaceTempSetpoint_fragment_binar10);

        //Находим switch в установках
        switchSetupSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar10);


        // Nothing happens unless all seven views exist. Each call replaces the filters, texts and
        // focus listeners, and it runs on every bar step, so they are rebuilt each time.
        if ((switchSetupSystemCelsius != null) && (seekBarWarm != null) && (seekBarPre != null) && (seekBarFurnace != null) && (editTextWarm != null) && (editTextPre != null) && (editTextFurnace != null)) {

            //Если выбранны градусы цельсия
            if (switchSetupSystemCelsius.isChecked()) {

                //Обозначение единиц
                final String cS = getString(R.string.celsiusTemperature);

                //Фильтр для значений
                InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(4)};
                // Text is limited to 4 characters in Celsius and 5 in Fahrenheit, leaving one more
                // for three-digit Fahrenheit values.
                editTextWarm.setFilters(inputFilters);
                // The field shows the bar position plus the range minimum, e.g. progress 68 shows
                // 88 followed by the unit string.
                editTextWarm.setText(seekBarWarm.getProgress() + 20 + cS);
                editTextWarm.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        // The unit suffix is split off before parsing; text that does not start
                        // with a number keeps the current value. Out-of-range values are clamped with a Toast:
                        // 95 becomes progress 70, shown as 90, and 10 becomes progress 0, shown as
                        // 20.
                        int x = parseTemperature(editTextWarm, cS, seekBarWarm.getProgress() + 20);
                        // In range the bar moves and a save is scheduled; out of range the bar is
                        // clamped and a Toast is shown, but no save is scheduled.
                        if ((x >= 20) & (x <= 90)) {
                            seekBarWarm.setProgress(x - 20);
                            editTextWarm.setText(seekBarWarm.getProgress() + 20 + cS);
                            onClickSave(rootView);
                        } else {
                            if (x < 20) {
                                seekBarWarm.setProgress(0);
                                editTextWarm.setText(seekBarWarm.getProgress() + 20 + cS);
                                Toast.makeText(activity, R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 90) {
                                seekBarWarm.setProgress(70);
                                editTextWarm.setText(seekBarWarm.getProgress() + 20 + cS);
                                Toast.makeText(activity, R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //Фильтр для значений
                editTextPre.setFilters(inputFilters);
                // Same 20 to 90 rule as warm-up: typing 45 moves the bar to progress 25 and
                // schedules a save.
                editTextPre.setText(seekBarPre.getProgress() + 20 + cS);
                editTextPre.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int x = parseTemperature(editTextPre, cS, seekBarPre.getProgress() + 20);
                        if ((x >= 20) & (x <= 90)) {
                            seekBarPre.setProgress(x - 20);
                            editTextPre.setText(seekBarPre.getProgress() + 20 + cS);
                            onClickSave(rootView);
                        } else {
                            if (x < 20) {
                                seekBarPre.setProgress(0);
                                editTextPre.setText(seekBarPre.getProgress() + 20 + cS);
                                Toast.makeText(activity, R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 90) {
                                seekBarPre.setProgress(70);
                                editTextPre.setText(seekBarPre.getProgress() + 20 + cS);
                                Toast.makeText(activity, R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //Фильтр для значений печки
                InputFilter[] inputFilters2 = new InputFilter[]{new InputFilter.LengthFilter(4)};
                // The furnace field accepts 30 to 60: 25 sets progress 0 and shows 30, 70 sets
                // progress 30 and shows 60, each with a Toast.
                editTextFurnace.setFilters(inputFilters2);
                editTextFurnace.setText(seekBarFurnace.getProgress() + 30 + cS);
                editTextFurnace.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int x = parseTemperature(editTextFurnace, cS, seekBarFurnace.getProgress() + 30);
                        if ((x >= 30) & (x <= 60)) {
                            seekBarFurnace.setProgress(x - 30);
                            editTextFurnace.setText(seekBarFurnace.getProgress() + 30 + cS);
                            onClickSave(rootView);
                        } else {
                            if (x < 30) {
                                seekBarFurnace.setProgress(0);
                                editTextFurnace.setText(seekBarFurnace.getProgress() + 30 + cS);
                                Toast.makeText(activity, R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 60) {
                                seekBarFurnace.setProgress(30);
                                editTextFurnace.setText(seekBarFurnace.getProgress() + 30 + cS);
                                Toast.makeText(activity, R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            //Если выбранны градусы фарингейта
            else {
                //Обозначение единиц
                final String fA = getString(R.string.fahrenheitTemperature);

                //Фильтр для значений
                InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(5)};
                // Fahrenheit warm-up accepts 70 to 194, i.e. progress 0 to 124, which matches the
                // bar max set in bundleToSetup and changeUnit.
                editTextWarm.setFilters(inputFilters);
                editTextWarm.setText(seekBarWarm.getProgress() + 70 + fA);
                editTextWarm.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int x = parseTemperature(editTextWarm, fA, seekBarWarm.getProgress() + 70);
                        if ((x >= 70) & (x <= 194)) {
                            seekBarWarm.setProgress(x - 70);
                            editTextWarm.setText(seekBarWarm.getProgress() + 70 + fA);
                            onClickSave(rootView);
                        } else {
                            if (x < 70) {
                                seekBarWarm.setProgress(0);
                                editTextWarm.setText(seekBarWarm.getProgress() + 70 + fA);
                                Toast.makeText(activity, R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 194) {
                                seekBarWarm.setProgress(124);
                                editTextWarm.setText(seekBarWarm.getProgress() + 70 + fA);
                                Toast.makeText(activity, R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                //Фильтр для значений
                editTextPre.setFilters(inputFilters);
                // Same 70 to 194 rule as warm-up: 200 clamps to progress 124 and shows 194.
                editTextPre.setText(seekBarPre.getProgress() + 70 + fA);
                editTextPre.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int x = parseTemperature(editTextPre, fA, seekBarPre.getProgress() + 70);
                        if ((x >= 70) & (x <= 194)) {
                            seekBarPre.setProgress(x - 70);
                            editTextPre.setText(seekBarPre.getProgress() + 70 + fA);
                            onClickSave(rootView);
                        } else {
                            if (x < 70) {
                                seekBarPre.setProgress(0);
                                editTextPre.setText(seekBarPre.getProgress() + 70 + fA);
                                Toast.makeText(activity, R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 194) {
                                seekBarPre.setProgress(124);
                                editTextPre.setText(seekBarPre.getProgress() + 70 + fA);
                                Toast.makeText(activity, R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });


                // Fahrenheit furnace accepts 90 to 140, progress 0 to 50; 150 clamps to progress
                // 50 and shows 140.
                InputFilter[] inputFilters2 = new InputFilter[]{new InputFilter.LengthFilter(5)};
                editTextFurnace.setFilters(inputFilters2);
                editTextFurnace.setText(seekBarFurnace.getProgress() + 90 + fA);
                editTextFurnace.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int x = parseTemperature(editTextFurnace, fA, seekBarFurnace.getProgress() + 90);
                        if ((x >= 90) & (x <= 140)) {
                            seekBarFurnace.setProgress(x - 90);
                            editTextFurnace.setText(seekBarFurnace.getProgress() + 90 + fA);
                            onClickSave(rootView);
                        } else {
                            if (x < 90) {
                                seekBarFurnace.setProgress(0);
                                editTextFurnace.setText(seekBarFurnace.getProgress() + 90 + fA);
                                Toast.makeText(activity, R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                            if (x > 140) {
                                seekBarFurnace.setProgress(50);
                                editTextFurnace.setText(seekBarFurnace.getProgress() + 90 + fA);
                                Toast.makeText(activity, R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Parses the text before the first occurrence of the unit; split treats the unit as a regular
     * expression. Empty or non-numeric text throws NumberFormatException, and text equal to the
     * unit alone splits to an empty array and throws ArrayIndexOutOfBoundsException. Both return
     * the fallback, which callers set to the value the bar already shows.
     */
    private static int parseTemperature(EditText editText, String unit, int fallback) {
        try {
            return Integer.parseInt(editText.getText().toString().split(unit)[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return fallback;
        }
    }

    /**
     * Пересчёт значений seekBar при смене единиц измерения
     */
    private void changeUnit() {

        SeekBar seekBarWarm;
        SeekBar seekBarPre;
        SeekBar seekBarFurnace;
        Switch switchSetupSystemCelsius;

        //Находим seekBar Уставка прогрева
        seekBarWarm = rootView.findViewById(R.id.seek_setupWarmUpTempSetpoint_fragment_binar10);

        //Находим seekBar Уставка отопителя
        seekBarPre = rootView.findViewById(R.id.seek_setupPreheaterTempSetpoint_fragment_binar10);

        //Находим seekBar Настройки печки - Температура уставки
        seekBarFurnace = rootView.findViewById(R.id.seek_setupFurnaceTempSetpoint_fragment_binar10);

        //Находим switch в установках
        switchSetupSystemCelsius = rootView.findViewById(R.id.switch_setupSystemCelsius_fragment_binar10);

        // Runs only when all three bars and the Celsius switch exist, and must be called after
        // that switch already shows the new unit.
        if ((seekBarWarm != null) && (seekBarPre != null) && (seekBarFurnace != null) && (switchSetupSystemCelsius != null)) {
            //Если выбранны градусы цельсия
            if (switchSetupSystemCelsius.isChecked()) {

                //Временное увеличиваем для сохранения данных в seekBar
                seekBarWarm.setMax(255);
                // Max is raised to 255 before moving the bars because SeekBar clamps setProgress
                // to the current max; going to Fahrenheit can need progress up to 124 while the
                // Celsius max is 70.
                seekBarPre.setMax(255);
                seekBarFurnace.setMax(255);

                //Изменяем данные
                seekBarWarm.setProgress(Math.round(Control.farToCel(seekBarWarm.getProgress() + 70) - 20));
                // Each bar's Fahrenheit offset (70, 70, 90) is added back, the temperature goes
                // through Control.farToCel and is rounded, and the Celsius minimum (20, 20, 30) is
                // subtracted.
                seekBarPre.setProgress(Math.round(Control.farToCel(seekBarPre.getProgress() + 70) - 20));
                seekBarFurnace.setProgress(Math.round(Control.farToCel(seekBarFurnace.getProgress() + 90) - 30));

                //Устанавливаем максимум для данных
                seekBarWarm.setMax(70);
                // Final maxima 70, 70 and 30 give Celsius ranges 20 to 90 and 30 to 60; a
                // converted value above them is clamped by these calls.
                seekBarPre.setMax(70);
                seekBarFurnace.setMax(30);

            }
            //Если выбранны градусы фарингейта
            else {
                //Временное увеличиваем для сохранения данных в seekBar
                seekBarWarm.setMax(255);
                seekBarPre.setMax(255);
                seekBarFurnace.setMax(255);

                //Изменяем данные
                seekBarWarm.setProgress(Math.round(Control.celToFar(seekBarWarm.getProgress() + 20) - 70));
                // Reverse direction: Celsius offsets plus 20, 20 and 30 go through
                // Control.celToFar and become offsets from 70, 70 and 90.
                seekBarPre.setProgress(Math.round(Control.celToFar(seekBarPre.getProgress() + 20) - 70));
                seekBarFurnace.setProgress(Math.round(Control.celToFar(seekBarFurnace.getProgress() + 30) - 90));

                //Устанавливаем максимум для данных
                seekBarWarm.setMax(124);
                // Maxima 124, 124 and 50 give Fahrenheit ranges 70 to 194 and 90 to 140.
                seekBarPre.setMax(124);
                seekBarFurnace.setMax(50);
            }
        }
    }

    /** Событие при нажатии на кнопку "Проверка обновлений" */
    public void onClickCheckUpdate() {

        // The fragment registered under this tag is hidden rather than removed when visible, so
        // its views and state remain behind the update screen.
        SetupBinar10Fragment setupFragment = (SetupBinar10Fragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("SETUP_BINAR10_FRAGMENT");

        if (setupFragment != null && setupFragment.isVisible()) {
            hideFragment(setupFragment);
        }

        FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The update screen gets the device type and the versions stored by bundleToSetup; the
        // versions are null when no arguments were given.
        bundle.putInt("type_device", typeDevice);
        bundle.putString("version_panel", versionPanel);
        bundle.putString("version_heater", versionHeater);
        CheckUpdateFragment checkUpdateFragment = new CheckUpdateFragment(activity);
        checkUpdateFragment.setArguments(bundle);

        fTrans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // Added to its own container under its own tag, so the settings fragment stays in the
        // manager.
        fTrans.add(R.id.fragment_container_update, checkUpdateFragment, "UPDATE_FRAGMENT");
        fTrans.commit();
    }

    /**
     * Удаляем фрагмент
     */
    public void onClickCancel() {

        // The keyboard is closed first, using rootView's window token, so it does not remain open
        // after the view is removed.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        // Makes the linear_devices view in the activity visible again before this fragment is
        // removed.
        View linearDevices = getActivity().findViewById(R.id.linear_devices);
        if (linearDevices != null) {
            linearDevices.setVisibility(View.VISIBLE);
        }

        // Same removal as in onDestroy but with a plain commit, which throws IllegalStateException
        // if the activity state has already been saved.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }


    /**
     * Отправляем сохраненые пользовательские настройки
     * @param view текущий view
     */
    public void onClickSave(final View view) {
        // Each call schedules its own one-shot task two seconds later, so several quick changes
        // produce several sends, each reading the controls as they are when it runs.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the Timer from inside its only task lets the Timer thread end after
                // this run.
                timer.cancel();
                // Runs on the Timer thread rather than the main thread, and setupToIntent has
                // already broadcast before the host check below.
                Intent intent = setupToIntent();
                Activity host = getActivity();
                // If the fragment was detached during the delay, no result is set and the keyboard
                // is left alone.
                if (host == null) {
                    return;
                }
                if (intent != null) {
                    // view_timers is added after the broadcast, so only the activity result
                    // carries it, not the broadcast.
                    intent.putExtra("view_timers", true);
                    host.setResult(Activity.RESULT_OK, intent);
                }

                // Hides the keyboard for the view passed in; every call in this code passes
                // rootView.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 2000);
    }

    /**
     * Скрываем фрагмент
     * @param fragment текущий fragment
     */
    public void hideFragment(Fragment fragment) {
        // Hides rather than removes, so the fragment keeps its views and state and can be shown
        // again later.
        FragmentTransaction fTrans = getActivity().getSupportFragmentManager().beginTransaction();
        fTrans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        fTrans.hide(fragment);
        Log.d("Shown", "Hide");
        fTrans.commit();
    }
}
