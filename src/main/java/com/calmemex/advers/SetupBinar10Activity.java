/*
 * Screen for editing one heater's setup. `intentToSetup` loads the launching Intent's extras into
 * switches, seek bars, a time picker and text fields. Save, back and the timers button read them
 * back through `setupToIntent` into a result Intent. Static helpers convert the same settings
 * between SharedPreferences keys, Intent extras and 20-element protocol buffers, and copy the
 * Celsius and 12-hour flags into `Control`. Each temperature seek bar holds an offset above a
 * per-unit base, and `updateTextSetup` rebuilds the matching text fields from it. The modem card
 * is filled from a preferences file named by the `id_device` extra.
 */
package com.calmemex.advers;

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

@SuppressWarnings("unused")
public class SetupBinar10Activity extends AppCompatActivity {
    public final static String BROADCAST_ACTION = "com.calmemex.advers.SetupBinar10Activity";
    private static final String TAG = "SetupBinar10Activity";
    /**
     * Static, so it is shared by every instance of this screen. It is true from `onStart` until
     * `onStop`.
     */
    public static boolean isAction = false;
    /**
     * Read from the `type_device` extra in `intentToSetup` (0 when absent). It is only forwarded
     * to `CheckUpdateActivity` in `onClickCheckUpdate`.
     */
    int typeDevice;
    /**
     * Both version strings come from the launch extras (`-.-.-.-` when absent). They are kept so
     * `onClickCheckUpdate` can forward them.
     */
    String versionPanel;
    String versionHeater;
    /**
     * Each flag starts false. The matching text watcher from `onCreate` sets it true after the
     * first text change that follows the initial fill.
     */
    boolean isEditablePhoneBalance;
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;
    boolean isEditableTimezone;
    /**
     * Toggle buttons for the modem card. `onCreate` binds them to `onClickShowModemSettings` and
     * `onClickHideModemSettings`, which make exactly one of the two visible at a time.
     */
    ImageButton showModemSettings;
    ImageButton hideModemSettings;
    /**
     * Looked up once in `onCreate`. The show and hide handlers find the same card again by id
     * instead of using this field.
     */
    LinearLayout modem_settings_card;
    LinearLayout linear_modem_balance;
    LinearLayout linear_timezone;
    LinearLayout linear_balance_number;
    LinearLayout linear_trusted_number_1;
    LinearLayout linear_trusted_number_2;
    LinearLayout linear_trusted_number_3;
    LinearLayout linear_trusted_number_4;
    LinearLayout linear_trusted_number_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must follow this order. The window is styled first, then the layout is
        // inflated. Only after that can any `findViewById` in `setContrastView`, `intentToSetup`
        // or `updateTextSetup` return views.
        super.onCreate(savedInstanceState);

        // `requireNonNull` throws a `NullPointerException`, aborting creation, if the theme
        // supplies no support action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();  // Скрыть Action Bar

        // Without this flag the status and navigation bar colours set on the next two lines are
        // not drawn by the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        // `setSystemUiVisibility` replaces the previous flag set rather than adding to it. The
        // platform clears the hide-navigation flag again after the user touches the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getWindow();
        // Every view lookup in this class depends on this layout being set. Calls that run before
        // it would get null from `findViewById`.
        setContentView(R.layout.activity_setup_binar10);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // `getExtras()` returns null when the launching Intent has no extras. The resulting
        // `NullPointerException` is caught here, and the layout's own colours stay.
        try {
            boolean contrastTheme = getIntent().getExtras().getBoolean("state_contrast_theme", false);
            // Colours are only recoloured when the extra is true. A false or missing extra leaves
            // the layout untouched.
            if (contrastTheme) setContrastView(contrastTheme);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "state_contrast_theme, exception: " + e);
        }

        // Must run before `updateTextSetup`. The temperature text fields are built from seek bar
        // progress, and that progress is first set inside `intentToSetup`.
        intentToSetup(getIntent());
        // Builds the three temperature fields and their focus listeners once for the initial
        // values. Later rebuilds come from the seek bar listeners that `intentToSetup` attached.
        updateTextSetup();
        // The modem card lives in the heater's own file, named after its id (MainActivity writes it there).
        SharedPreferences preferences = getSharedPreferences(getIntent().getStringExtra("id_device"), MODE_PRIVATE);

        // Click listeners are set in code here. These two buttons therefore work however the
        // layout declares them.
        showModemSettings = findViewById(R.id.show_modem_settings);
        hideModemSettings = findViewById(R.id.hide_modem_settings);
        showModemSettings.setOnClickListener(view -> onClickShowModemSettings(view));
        hideModemSettings.setOnClickListener(view -> onClickHideModemSettings(view));

        modem_settings_card = findViewById(R.id.modem_settings_card);
        linear_modem_balance = findViewById(R.id.linear_modem_balance);
        linear_timezone = findViewById(R.id.linear_timezone);
        linear_balance_number = findViewById(R.id.linear_balance_number);
        linear_trusted_number_1 = findViewById(R.id.linear_trusted_number_1);
        linear_trusted_number_2 = findViewById(R.id.linear_trusted_number_2);
        linear_trusted_number_3 = findViewById(R.id.linear_trusted_number_3);
        linear_trusted_number_4 = findViewById(R.id.linear_trusted_number_4);
        linear_trusted_number_5 = findViewById(R.id.linear_trusted_number_5);

        // Every key read from this file falls back to an empty string. A device with no stored
        // modem data shows blank fields.
        String timezone = preferences.getString("timezone", "");
        EditText timezoneEditText = findViewById(R.id.text_timezone);
        // The stored text is set before the watcher is attached. Loading the saved value therefore
        // does not mark the field as edited.
        timezoneEditText.setText(timezone);
        // `TextChangedListener` forwards each `afterTextChanged` to this `onTextChanged(target,
        // s)` overload. Any edit, including clearing the field, sets the flag.
        timezoneEditText.addTextChangedListener(new TextChangedListener<EditText>(timezoneEditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditableTimezone = true;
            }
        });

        // Same pattern as the timezone field: fill from the `text_phone_balance` key first, then
        // watch for edits through `isEditablePhoneBalance`.
        String phone_balance = preferences.getString("text_phone_balance", "");
        EditText phoneBalanceEditText = findViewById(R.id.text_phone_balance);
        phoneBalanceEditText.setText(phone_balance);
        phoneBalanceEditText.addTextChangedListener(new TextChangedListener<EditText>(phoneBalanceEditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhoneBalance = true;
            }
        });

        // The five trusted-number fields repeat this block. Each reads its `text_phone_N` key and
        // sets its own `isEditablePhoneN` flag.
        String phone_1 = preferences.getString("text_phone_1", "");
        EditText phone1EditText = findViewById(R.id.text_phone_1);
        phone1EditText.setText(phone_1);
        phone1EditText.addTextChangedListener(new TextChangedListener<EditText>(phone1EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone1 = true;
            }
        });

        String phone_2 = preferences.getString("text_phone_2", "");
        EditText phone2EditText = findViewById(R.id.text_phone_2);
        phone2EditText.setText(phone_2);
        phone2EditText.addTextChangedListener(new TextChangedListener<EditText>(phone2EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone2 = true;
            }
        });

        String phone_3 = preferences.getString("text_phone_3", "");
        EditText phone3EditText = findViewById(R.id.text_phone_3);
        phone3EditText.setText(phone_3);
        phone3EditText.addTextChangedListener(new TextChangedListener<EditText>(phone3EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone3 = true;
            }
        });

        String phone_4 = preferences.getString("text_phone_4", "");
        EditText phone4EditText = findViewById(R.id.text_phone_4);
        phone4EditText.setText(phone_4);
        phone4EditText.addTextChangedListener(new TextChangedListener<EditText>(phone4EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone4 = true;
            }
        });

        String phone_5 = preferences.getString("text_phone_5", "");
        EditText phone5EditText = findViewById(R.id.text_phone_5);
        phone5EditText.setText(phone_5);
        phone5EditText.addTextChangedListener(new TextChangedListener<EditText>(phone5EditText) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone5 = true;
            }
        });

        // Display only: the stored balance text is shown with no watcher and no edit flag.
        String profileBalanceText = preferences.getString("profileBalance", "");
        TextView profileBalanceTextView = findViewById(R.id.profileBalance);
        profileBalanceTextView.setText(profileBalanceText);

        // Null-checked because the layout may lack this field. The focus listener below is then
        // simply not installed.
        EditText editDeviceName = findViewById(R.id.edit_setupDeviceName);
        if (editDeviceName != null)
            editDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus starts the scroll timer. Losing focus does nothing.
                    if (hasFocus) {
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        // A one-element array lets the anonymous `TimerTask` decrement a counter
                        // captured from this method. Starting at 10, the task runs 11 times: ten
                        // decrements, then a cancel on the eleventh run. That is about 1.1 seconds
                        // of repeated scrolling.
                        final int[] timerTicks = {10};  // Счетчик времени
                        // A new `java.util.Timer` is created on every focus gain. Its tasks run on
                        // a background thread, which is why the scroll below is posted to the view
                        // instead of called directly.
                        Timer timer = new Timer();      // Создаем таймер
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // `ScrollView.scrollTo` clamps the target to the scrollable range,
                                // so 10000 simply means the bottom. Repeating it for about a
                                // second keeps the bottom in view while the layout height changes
                                // during that time.
                                scrollView.post(() -> scrollView.scrollTo(0, 10000));
                                if (timerTicks[0] > 0) {
                                    --timerTicks[0];
                                } else {
                                    // Ends the timer after the current run. Without it the thread
                                    // would keep posting scrolls every 100 ms for the life of the
                                    // process.
                                    timer.cancel();
                                }
                            }
                        }, 100, 100);
                    }
                }
            });

        // Same scroll-to-bottom behaviour as the device name field, for the editable heater id
        // field.
        EditText editHeaterId = findViewById(R.id.text_setupInfoHeaterId);
        if (editHeaterId != null)
            editHeaterId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ScrollView scrollView = (ScrollView) findViewById(R.id.setup_scrollView);
                        // Same counter as the device name handler: 11 runs, roughly 1.1 seconds in
                        // total.
                        final int[] timerTicks = {10};  // Счетчик времени
                        Timer timer = new Timer();      // Создаем таймер
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                scrollView.post(() -> scrollView.scrollTo(0, 10000));
                                if (timerTicks[0] > 0) {
                                    --timerTicks[0];
                                } else {
                                    timer.cancel();
                                }
                            }
                        }, 100, 100);
                    }
                }
            });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set after `super.onStart()`, so the flag is true only once the screen is started.
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared when the screen stops, so the flag is false while the screen is in the
        // background or after it finishes.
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
     * Click handler taking the clicked View. When `setupToIntent` returns null, no result is set,
     * and the caller receives the default `RESULT_CANCELED` after `finish`.
     */
    public void onClickSave(View view) {
        Intent intent = setupToIntent();
        if (intent != null) {
            setResult(RESULT_OK, intent);
        }
        if (view != null) {
            // Hides the soft keyboard through the clicked view's window token before the activity
            // closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Closes without calling `setResult`, so the caller gets `RESULT_CANCELED` and none of the
     * edits.
     */
    public void onClickCancel(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Back saves like `onClickSave`, but without hiding the keyboard. It calls `finish` itself
     * instead of `super.onBackPressed()`.
     */
    @Override
    public void onBackPressed() {
        Intent intent = setupToIntent();
        if (intent != null) setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same as `onClickSave`, with `view_timers=true` added to the result. The extra is only
     * present when `setupToIntent` succeeded.
     */
    public void onClickTimerAndSave(View view) {
        Intent intent = setupToIntent();
        if (intent != null) {
            // Added after `setupToIntent`, so it sits alongside all the setup extras in the same
            // result Intent.
            intent.putExtra("view_timers", true);
            setResult(RESULT_OK, intent);
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Picks one text colour from night mode and the contrast flag. Night mode gives white with
     * contrast and light grey without. Any other mode gives black with contrast and grey-blue
     * without. That colour is applied to every listed label that exists in the layout.
     */
    public void setContrastView(boolean contrastTheme) {
        int globalTextColor;
        // Masking `uiMode` leaves only the night bits. `UI_MODE_NIGHT_NO` and
        // `UI_MODE_NIGHT_UNDEFINED` both fall to the default branch.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                if (contrastTheme) globalTextColor = 0xFFFFFFFF;
                else globalTextColor = 0xFFB3B4B5;
                break;
            default:
                if (contrastTheme) globalTextColor = 0xFF000000;
                else globalTextColor = 0xFF757E95;
                break;
        }
        // Each id below is null-checked, so labels missing from the inflated layout are skipped
        // instead of failing.
        TextView textView;

        //=== ContrastTheme - begin
        textView = findViewById(R.id.setupWorkTime);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupWorkUnlimited);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupPreheaterAndWarmUp);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupWarmUpAuto);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupWarmUpManual);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupWarmUpTSetPoint);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupWarmUpTempSetpoint);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupPreheaterTSetPoint);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupPreheaterTempSetpoint);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupPumpAndVehicleHeater);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupPumpInStandby);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupPumpOnEngine);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupTurnOnFurnace);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupFurnaceTSetPoint);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupFurnaceTempSetpoint);
        if (textView != null) textView.setTextColor(globalTextColor);


        textView = findViewById(R.id.setupSystem);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupExternalOperating);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupEngineInput);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupCelsius);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupFahrenheit);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.setupSystem12Hour);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfo);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupDeviceName);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoHeaterId);
        if (textView != null) textView.setTextColor(globalTextColor);
        // The heater id is an `EditText`, looked up with its own variable and coloured like the
        // labels.
        EditText editText = findViewById(R.id.text_setupInfoHeaterId);
        if (editText != null) editText.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoHeaterSv);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupInfoHeaterSv);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoPanelSv);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupInfoPanelSv);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoModemSv);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupInfoModemSv);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoTotalHours);
        if (textView != null) textView.setTextColor(globalTextColor);
        textView = findViewById(R.id.text_setupInfoTotalHours);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoDebug);
        if (textView != null) textView.setTextColor(globalTextColor);

        textView = findViewById(R.id.setupInfoCheckUpdate);
        if (textView != null) textView.setTextColor(globalTextColor);

        //=== ContrastTheme - end

    }

    /**
     * Packs stored settings into a 20-byte buffer. Bytes 0-2 are a fixed header. Byte 3 holds
     * days, 4 hours and 5 minutes. Bytes 6-8 are unlimited, auto and manual warm-up. Bytes 9-10
     * are the warm-up and preheater setpoints, 11-13 the pump and furnace switches, and 14 the
     * furnace setpoint. Bytes 15-17 are external operation, Celsius and 12-hour. Bytes 18-19 are
     * zero. It returns null on any exception.
     */
    public static byte[] preferencesToOldProtocolSetup(SharedPreferences preferences) {
        try {
            byte[] thBuffer = new byte[20];
            // Fixed header values, written the same way on every call.
            thBuffer[0] = 0x01;
            thBuffer[1] = 0x01;
            thBuffer[2] = 0x00;

            int hours = preferences.getInt("seek_setupWorkTimeDays", 0);
            // `& 0xFF` keeps the low eight bits before the byte cast. 200 is stored as bit pattern
            // 0xC8, which Java reads back as -56, and 300 becomes 44.
            thBuffer[3] = (byte) (hours & 0xFF);

            hours = preferences.getInt("seek_setupWorkTimeHours", 0);
            thBuffer[4] = (byte) (hours & 0xFF);
            hours = preferences.getInt("seek_setupWorkTimeMinutes", 0);
            thBuffer[5] = (byte) (hours & 0xFF);

            // Switch keys hold ints. Only an exact 1 produces 0x01; 0, 2, -1 or a missing key all
            // produce 0x00.
            if (preferences.getInt("switch_setupWorkUnlimited", 0) == 1) thBuffer[6] = 0x01;
            else thBuffer[6] = 0x00;

            if (preferences.getInt("switch_setupWarmUpAuto", 0) == 1) thBuffer[7] = 0x01;
            else thBuffer[7] = 0x00;
            if (preferences.getInt("switch_setupWarmUpManual", 0) == 1) thBuffer[8] = 0x01;
            else thBuffer[8] = 0x00;

            // Setpoints are stored as temperatures, not seek bar offsets. Missing keys default to
            // 88 here and 40 for the furnace, the same defaults `preferencesToIntent` uses.
            hours = preferences.getInt("seek_setupWarmUpTempSetpoint", 88);
            thBuffer[9] = (byte) (hours & 0xFF);
            hours = preferences.getInt("seek_setupPreheaterTempSetpoint", 88);
            thBuffer[10] = (byte) (hours & 0xFF);

            if (preferences.getInt("switch_setupPumpInStandby", 0) == 1) thBuffer[11] = 0x01;
            else thBuffer[11] = 0x00;
            if (preferences.getInt("switch_setupPumpOnEngine", 0) == 1) thBuffer[12] = 0x01;
            else thBuffer[12] = 0x00;

            if (preferences.getInt("switch_setupTurnOnFurnace", 0) == 1) thBuffer[13] = 0x01;
            else thBuffer[13] = 0x00;

            hours = preferences.getInt("seek_setupFurnaceTempSetpoint", 40);
            thBuffer[14] = (byte) (hours & 0xFF);

            if (preferences.getInt("switch_setupExternalOperating", 0) == 1) thBuffer[15] = 0x01;
            else thBuffer[15] = 0x00;

            // Unlike the other switches, Celsius defaults to on when the key is absent.
            if (preferences.getInt("switch_setupSystemCelsius", 1) == 1) thBuffer[16] = 0x01;
            else thBuffer[16] = 0x00;

            if (preferences.getInt("switch_setupSystem12Hour", 0) == 1) thBuffer[17] = 0x01;
            else thBuffer[17] = 0x00;

            // The array is already zero-filled by `new byte[20]`. These writes just state the
            // trailing bytes explicitly.
            thBuffer[18] = 0x00;
            thBuffer[19] = 0x00;
            return thBuffer;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + e);
            return null;
        }

    }

    /**
     * Unpacks an int array laid out like `preferencesToOldProtocolSetup`'s output. Bytes 0-2 are
     * not read. The array needs at least 18 elements, and a shorter one throws to the caller
     * because there is no try block. Numeric fields are stored as given, so the caller must pass
     * unsigned values (0-255) rather than sign-extended bytes.
     */
    public static void oldProtocolSetupToPreferences(SharedPreferences preferences, int[] buffer) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("seek_setupWorkTimeDays", buffer[3]);
        editor.putInt("seek_setupWorkTimeHours", buffer[4]);
        editor.putInt("seek_setupWorkTimeMinutes", buffer[5]);

        // Switch fields keep only bit 0. 3 becomes 1 and 2 becomes 0.
        editor.putInt("switch_setupWorkUnlimited", buffer[6] & 0x01);
        editor.putInt("switch_setupWarmUpAuto", buffer[7] & 0x01);
        editor.putInt("switch_setupWarmUpManual", buffer[8] & 0x01);

        editor.putInt("seek_setupWarmUpTempSetpoint", buffer[9]);
        editor.putInt("seek_setupPreheaterTempSetpoint", buffer[10]);

        editor.putInt("switch_setupPumpInStandby", buffer[11] & 0x01);
        editor.putInt("switch_setupPumpOnEngine", buffer[12] & 0x01);
        editor.putInt("switch_setupTurnOnFurnace", buffer[13] & 0x01);

        editor.putInt("seek_setupFurnaceTempSetpoint", buffer[14]);
        editor.putInt("switch_setupExternalOperating", buffer[15] & 0x01);
        editor.putInt("switch_setupSystem12Hour", buffer[17] & 0x01);
        // Every buffer import overwrites this key with -1, whatever was stored before.
        editor.putInt("switch_setupEngineInput", -1);
        // `apply` updates the in-memory preferences at once and writes to disk later. That is why
        // `setControlData` on the next line already sees the new values.
        editor.apply();
        setControlData(preferences);
    }

    /**
     * Decodes a status array. Elements 1-4 and 5-8 become dotted version strings. Elements 9-10,
     * 12-13, 14-15 and 16-17 are big-endian 16-bit values, and element 11 is taken as is. The
     * array needs at least 18 elements, or it throws to the caller.
     */
    public static void oldProtocolVersionToPreferences(SharedPreferences preferences, int[] buffer) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("text_setupInfoHeaterSv", buffer[1] + "." + buffer[2] + "." + buffer[3] + "." + buffer[4]);
        editor.putString("text_setupInfoPanelSv", buffer[5] + "." + buffer[6] + "." + buffer[7] + "." + buffer[8]);

        // High byte shifted left by 8 plus low byte: 1 and 44 give 256 + 44 = 300. Inputs must be
        // 0-255, because a larger low value would carry into the high byte's range.
        editor.putInt("text_setupInfoTotalHours", (buffer[9] << 8) + buffer[10]);

        editor.putInt("text_setupInfoFuelLevelMax", buffer[11]);
        editor.putInt("text_setupInfoFuelLevel", (buffer[12] << 8) + buffer[13]);
        editor.putInt("text_setupInfoFuelSpent", (buffer[14] << 8) + buffer[15]);
        editor.putInt("text_setupInfoFuelConsumption", (buffer[16] << 8) + buffer[17]);
        editor.apply();
    }

    /**
     * Reads every widget back into extras for the caller, mirroring the keys `intentToSetup`
     * reads. A missing widget gives -1 for that key. Temperatures are sent as absolute values in
     * the unit shown. Returns null if anything throws.
     */
    public Intent setupToIntent() {
        try {
            Intent intent = new Intent();
            Switch fragmentSwitch;
            SeekBar seekBar;
            TimePicker timePicker;
            EditText editText;
            // Defaults to Celsius when the unit switch is absent. This choice decides which base
            // is added to every seek bar offset below.
            boolean isCelsius = true;

            fragmentSwitch = findViewById(R.id.switch_setupSystemCelsius);
            if (fragmentSwitch != null) {
                isCelsius = fragmentSwitch.isChecked();
            }

            // `work_time` is only put when the unlimited switch exists. With the switch present
            // but no picker, -1 is sent.
            int timeMin = -1;
            fragmentSwitch = findViewById(R.id.switch_setupWorkUnlimited);
            if (fragmentSwitch != null) {
                // 65535 is the sentinel for unlimited work time, the same value `intentToSetup`
                // and `intentToPreferences` test for.
                if (fragmentSwitch.isChecked()) timeMin = 65535;
                else {
                    timePicker = findViewById(R.id.picker_setupWorkTime);
                    if (timePicker != null) {
                        timePicker.setIs24HourView(true);
                        // Total minutes from the picker: 2 h 30 min gives 2 × 60 + 30 = 150.
                        timeMin = timePicker.getHour() * 60;
                        timeMin += timePicker.getMinute();
                    }
                }
                intent.putExtra("work_time", timeMin);
            }

            // Warm-up mode is 2 for auto and 3 for manual, with auto winning if both are on. It is
            // 0 when neither is on. It stays -1 when the auto switch, or the manual switch it
            // falls back to, is missing.
            int tem = -1;
            fragmentSwitch = findViewById(R.id.switch_setupWarmUpAuto);
            if (fragmentSwitch != null) {
                if (fragmentSwitch.isChecked()) {
                    tem = 2;
                } else {
                    fragmentSwitch = findViewById(R.id.switch_setupWarmUpManual);
                    if (fragmentSwitch != null) {
                        if (fragmentSwitch.isChecked()) tem = 3;
                        else tem = 0;
                    }
                }
            }
            intent.putExtra("warmup_mode", tem);

            seekBar = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            tem = -1;
            if (seekBar != null) {
                // The seek bar stores an offset from the unit's minimum. Progress 68 gives 88 in
                // Celsius; in Fahrenheit the base is 70, so progress 68 would give 138.
                if (isCelsius) tem = seekBar.getProgress() + 20;
                else tem = seekBar.getProgress() + 70;
            }
            intent.putExtra("warmup_setpoint", tem);

            seekBar = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            tem = -1;
            if (seekBar != null) {
                if (isCelsius) tem = seekBar.getProgress() + 20;
                else tem = seekBar.getProgress() + 70;
            }
            intent.putExtra("preheater_setpoint", tem);

            fragmentSwitch = findViewById(R.id.switch_setupPumpInStandby);
            tem = -1;
            if (fragmentSwitch != null) {
                if (fragmentSwitch.isChecked()) tem = 1;
                else tem = 0;
            }
            intent.putExtra("pump_in_standby", tem);

            fragmentSwitch = findViewById(R.id.switch_setupPumpOnEngine);
            tem = -1;
            if (fragmentSwitch != null) {
                if (fragmentSwitch.isChecked()) tem = 1;
                else tem = 0;
            }
            intent.putExtra("pump_on_engine", tem);

            seekBar = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            tem = -1;
            if (seekBar != null) {
                // The furnace uses bases 30 and 90. Progress 10 gives 40 °C.
                if (isCelsius) tem = seekBar.getProgress() + 30;
                else tem = seekBar.getProgress() + 90;
            }
            intent.putExtra("furnace_setpoint", tem);

            fragmentSwitch = findViewById(R.id.switch_setupExternalOperating);
            tem = -1;
            if (fragmentSwitch != null) {
                if (fragmentSwitch.isChecked()) tem = 1;
                else tem = 0;
            }
            intent.putExtra("signaling_on", tem);

            // Always put, unlike the other keys. It is 1 when the unit switch is missing, because
            // `isCelsius` keeps its default.
            if (isCelsius) intent.putExtra("celsius", 1);
            else intent.putExtra("celsius", 0);

            fragmentSwitch = findViewById(R.id.switch_setupSystem12Hour);
            tem = -1;
            if (fragmentSwitch != null) {
                if (fragmentSwitch.isChecked()) tem = 1;
                else tem = 0;
            }
            intent.putExtra("hour12", tem);

            // An empty string is sent when the field is missing, never null.
            editText = findViewById(R.id.edit_setupDeviceName);
            String Name = "";
            if (editText != null) Name = editText.getText().toString();
            intent.putExtra("name_device", Name);

            // The heater id is editable on this screen, so the result carries whatever the user
            // typed, not necessarily the id the screen was opened with.
            editText = findViewById(R.id.text_setupInfoHeaterId);
            String idHeater = "";
            if (editText != null) {
                idHeater = editText.getText().toString();
                Log.i(TAG, "intentToPreferences idHeater:" + idHeater);
            }
            intent.putExtra("id_device", idHeater);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setupToIntent, exception: " + e);
        }
        return null;
    }

    /**
     * Fills the widgets from extras using the keys `setupToIntent` writes, then attaches listeners
     * after each initial value. Setting values first keeps the initial fill from firing unit
     * conversion, switch mirroring or text rebuilds. A missing bundle throws here and is caught,
     * leaving the layout's defaults.
     */
    public void intentToSetup(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            boolean isCelsius = true;
            int celsius = bundle.getInt("celsius", -1);
            // Only an explicit 0 selects Fahrenheit. A missing key (-1) or 1 keeps Celsius.
            if (celsius == 0) isCelsius = false;

            Switch fragmentSwitch;
            SeekBar seekBar;
            TimePicker timePicker;
            EditText editText;

            int timeMin;
            // Defaults to 120 minutes (2:00) when the extra is missing.
            timeMin = bundle.getInt("work_time", 120);
            fragmentSwitch = findViewById(R.id.switch_setupWorkUnlimited);
            if (fragmentSwitch != null) {
                // The listener is attached after `setChecked`, so the initial state does not call
                // `viewWorkTime`.
                fragmentSwitch.setChecked(timeMin == 65535);
                fragmentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> viewWorkTime());
            }
            timePicker = findViewById(R.id.picker_setupWorkTime);
            if (timePicker != null) {
                timePicker.setIs24HourView(true);
                // For the unlimited sentinel the picker keeps whatever time it already shows.
                // Otherwise 150 becomes hour 2, minute 30.
                if (timeMin != 65535) {
                    timePicker.setHour(timeMin / 60);
                    timePicker.setMinute(timeMin % 60);
                }
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Enforces a minimum of 10 minutes. A total under 10 can only happen at
                        // hour 0, so 0:05 becomes 0:10. The `setMinute` call fires this listener
                        // again, but the total is then 10 and nothing changes.
                        if ((hourOfDay * 60 + minute) < 10) view.setMinute(10);
                    }
                });
            }

            Switch workAutoSwitch, workManualSwitch;
            // 0 or any value other than 2 and 3 leaves both warm-up switches off.
            int workType = bundle.getInt("warmup_mode", 0);
            workAutoSwitch = findViewById(R.id.switch_setupWarmUpAuto);
            workManualSwitch = findViewById(R.id.switch_setupWarmUpManual);

            if (workAutoSwitch != null) {
                workAutoSwitch.setChecked(workType == 2);
                workAutoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // `isPressed` limits this to user taps. Unchecking the other switch from here
                    // is not a press, so it does not cascade back. Turning one switch off never
                    // turns the other on, so both may be off.
                    if (buttonView.isPressed() && workManualSwitch != null) {
                        if (isChecked) {
                            workManualSwitch.setChecked(false);
                        }
                    }
                });
            }
            if (workManualSwitch != null) {
                workManualSwitch.setChecked(workType == 3);
                workManualSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed() && workAutoSwitch != null) {
                        if (isChecked) {
                            workAutoSwitch.setChecked(false);
                        }
                    }
                });
            }

            // Converts the absolute setpoint to an offset. In Celsius the default 88 gives
            // progress 68, and the layout's max is kept. In Fahrenheit the max becomes 124,
            // covering 70-194, and 88 gives progress 18.
            int temp = bundle.getInt("warmup_setpoint", 88);
            seekBar = findViewById(R.id.seek_setupWarmUpTempSetpoint);
            if (seekBar != null) {
                if (isCelsius) {
                    temp -= 20;
                    seekBar.setProgress(temp);
                } else {
                    // The max is set before the progress because `SeekBar` clamps progress to the
                    // current max.
                    seekBar.setMax(194-70);
                    temp -= 70;
                    seekBar.setProgress(temp);
                }
                // Attached after the initial progress, so every later change, by drag or by
                // `setProgress`, rebuilds all three temperature texts through `updateTextSetup`.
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
                    }
                });
            }

            // Same conversion as the warm-up setpoint: default 88, bases 20 and 70, Fahrenheit max
            // 124.
            temp = bundle.getInt("preheater_setpoint", 88);
            seekBar = findViewById(R.id.seek_setupPreheaterTempSetpoint);
            if (seekBar != null) {
                if (isCelsius) {
                    temp -= 20;
                    seekBar.setProgress(temp);
                } else {
                    seekBar.setMax(194-70);
                    temp -= 70;
                    seekBar.setProgress(temp);
                }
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
                    }
                });
            }

            // The pump switches default to on when the extra is missing. Only an exact 1 checks
            // them.
            int value = bundle.getInt("pump_in_standby", 1);
            fragmentSwitch = findViewById(R.id.switch_setupPumpInStandby);
            if (fragmentSwitch != null) {
                fragmentSwitch.setChecked(value == 1);
            }

            value = bundle.getInt("pump_on_engine", 1);
            fragmentSwitch = findViewById(R.id.switch_setupPumpOnEngine);
            if (fragmentSwitch != null) {
                fragmentSwitch.setChecked(value == 1);
            }

            // Furnace default 40 gives progress 10 in Celsius. The Fahrenheit range 90-140 uses
            // max 50.
            temp = bundle.getInt("furnace_setpoint", 40);
            seekBar = findViewById(R.id.seek_setupFurnaceTempSetpoint);
            if (seekBar != null) {
                if (isCelsius) {
                    temp -= 30;
                    seekBar.setProgress(temp);
                } else {
                    seekBar.setMax(140-90);
                    temp -= 90;
                    seekBar.setProgress(temp);
                }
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
                    }
                });
            }

            // External operation defaults to on when the extra is missing, like the pump switches.
            value = bundle.getInt("signaling_on", 1);
            fragmentSwitch = findViewById(R.id.switch_setupExternalOperating);
            if (fragmentSwitch != null) {
                fragmentSwitch.setChecked(value == 1);
            }

            // The Celsius and Fahrenheit switches mirror each other. The pressed switch sets its
            // partner first, then `changeUnit` reads the Celsius switch. That order is what lets
            // `changeUnit` see the new unit. The `isPressed` guard stops the partner's
            // programmatic change from repeating the conversion.
            Switch fragmentSwitchAnotherKind;
            Switch fragmentSwitchCelsius = findViewById(R.id.switch_setupSystemCelsius);
            fragmentSwitchAnotherKind = findViewById(R.id.switch_setupSystemFahrenheit);
            if (fragmentSwitchCelsius != null) {
                fragmentSwitchCelsius.setChecked(isCelsius);
                fragmentSwitchCelsius.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        if (fragmentSwitchAnotherKind != null) fragmentSwitchAnotherKind.setChecked(!isChecked);
                        // `changeUnit` must precede `updateTextSetup`, because the text is built
                        // from the converted progress with the new unit's base.
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }
            if (fragmentSwitchAnotherKind != null) {
                fragmentSwitchAnotherKind.setChecked(!isCelsius);
                fragmentSwitchAnotherKind.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        if (fragmentSwitchCelsius != null) fragmentSwitchCelsius.setChecked(!isChecked);
                        changeUnit();
                        updateTextSetup();
                    }
                });
            }

            // The 12-hour switch is set without a listener. Its state is only read back in
            // `setupToIntent`.
            value = bundle.getInt("hour12", 0);
            fragmentSwitch = findViewById(R.id.switch_setupSystem12Hour);
            if (fragmentSwitch != null) fragmentSwitch.setChecked(value == 1);

            typeDevice = bundle.getInt("type_device", 0);
            // Defaults to "Binar-10" when the launching Intent carries no name.
            String Name = bundle.getString("name_device", "Binar-10");
            editText = findViewById(R.id.edit_setupDeviceName);
            if (editText != null) editText.setText(Name);

            editText = findViewById(R.id.text_setupInfoHeaterId);
            String idDevice = bundle.getString("id_device", "");
            if (editText != null) editText.setText(idDevice);

            TextView textView;
            textView = findViewById(R.id.text_setupInfoHeaterSv);
            // Versions are shown and also kept in fields for `onClickCheckUpdate`. They default to
            // `-.-.-.-`.
            versionHeater = bundle.getString("version_heater", "-.-.-.-");
            if (textView != null) textView.setText(versionHeater);

            textView = findViewById(R.id.text_setupInfoPanelSv);
            versionPanel = bundle.getString("version_panel", "-.-.-.-");
            if (textView != null) textView.setText(versionPanel);

            textView = findViewById(R.id.text_setupInfoModemSv);
            String sv = bundle.getString("version_modem", "-.-.-.-");
            if (textView != null) textView.setText(sv);

            textView = findViewById(R.id.text_setupInfoTotalHours);
            // Total hours default to 0 and are shown as a plain number.
            int totalHours = bundle.getInt("total_hours", 0);
            if (textView != null) textView.setText(String.valueOf(totalHours));

            // Re-applies the 24-hour picker mode after all values are set.
            viewWorkTime();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToSetup, exception: " + e);
        }
    }

    /**
     * Static counterpart of `setupToIntent` that builds the same extras from stored keys instead
     * of widgets. It also adds the version and total-hours extras that `intentToSetup` displays.
     * Setpoints pass through unchanged, because preferences hold absolute temperatures. It returns
     * null on any exception.
     */
    public static Intent preferencesToIntent(SharedPreferences preferences) {
        try {
            Intent intent = new Intent();

            // Only the hours and minutes keys contribute; the days key is not read. Hours 2 and
            // minutes 30 give 150, and unlimited gives the 65535 sentinel.
            if (preferences.getInt("switch_setupWorkUnlimited", 0) != 1) {
                int timeMin = preferences.getInt("seek_setupWorkTimeHours", 0) * 60;
                timeMin += preferences.getInt("seek_setupWorkTimeMinutes", 0);
                intent.putExtra("work_time", timeMin);
                Log.i(TAG, "intent.putExtra work_time: " + timeMin);

            } else intent.putExtra("work_time", 65535);
            int warmupMode = 0;
            // Auto wins when both warm-up keys are 1, matching `setupToIntent`.
            if (preferences.getInt("switch_setupWarmUpAuto", 0) == 1) warmupMode = 2;
            else if (preferences.getInt("switch_setupWarmUpManual", 0) == 1) warmupMode = 3;
            intent.putExtra("warmup_mode", warmupMode);
            intent.putExtra("warmup_setpoint", preferences.getInt("seek_setupWarmUpTempSetpoint", 88));
            intent.putExtra("preheater_setpoint", preferences.getInt("seek_setupPreheaterTempSetpoint", 88));
            int pump_on_standby = 0;
            if (preferences.getInt("switch_setupPumpInStandby", 0) == 1) pump_on_standby = 1;
            intent.putExtra("pump_in_standby", pump_on_standby);
            int pump_active_op = 0;
            if (preferences.getInt("switch_setupPumpOnEngine", 0) == 1) pump_active_op = 1;
            intent.putExtra("pump_on_engine", pump_active_op);
            intent.putExtra("furnace_setpoint", preferences.getInt("seek_setupFurnaceTempSetpoint", 40));
            int signaling = 0;
            if (preferences.getInt("switch_setupExternalOperating", 0) == 1) signaling = 1;
            intent.putExtra("signaling_on", signaling);
            int celsius = 0;
            // A missing Celsius key counts as Celsius, the same default `setControlData` uses.
            if (preferences.getInt("switch_setupSystemCelsius", 1) == 1) celsius = 1;
            intent.putExtra("celsius", celsius);
            int timeType = 0;
            if (preferences.getInt("switch_setupSystem12Hour", 0) == 1) timeType = 1;
            intent.putExtra("hour12", timeType);

            intent.putExtra("version_heater", preferences.getString("text_setupInfoHeaterSv", "-.-.-.-"));
            intent.putExtra("version_panel", preferences.getString("text_setupInfoPanelSv", "-.-.-.-"));
            intent.putExtra("version_modem", preferences.getString("text_setupInfoModemSv", "-.-.-.-"));
            intent.putExtra("total_hours", preferences.getInt("text_setupInfoTotalHours", 0));
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToIntent, exception: " + e);
        }
        return null;
    }

    /**
     * Merges extras into preferences. An int extra missing from the bundle reads as -1 and leaves
     * its key untouched. It returns true if at least one setup int extra was present. Name,
     * versions, id and total hours are stored but do not affect the result. On exception it
     * returns false, and nothing is applied because `apply` is never reached.
     */
    public static boolean intentToPreferences(SharedPreferences preferences, Bundle bundle) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            boolean intentIsCompleted = false;

            int value = bundle.getInt("work_time", -1);
            if (value != -1) {
                // Unlimited only sets the switch and keeps the stored hours and minutes. A finite
                // time resets days to 0 and splits minutes: 150 becomes 2 h 30 min.
                if (value == 65535) {
                    editor.putInt("switch_setupWorkUnlimited", 1);
                } else {
                    editor.putInt("switch_setupWorkUnlimited", 0);
                    editor.putInt("seek_setupWorkTimeDays", 0);
                    editor.putInt("seek_setupWorkTimeHours", value / 60);
                    editor.putInt("seek_setupWorkTimeMinutes", value % 60);
                }
                intentIsCompleted = true;
            }

            value = bundle.getInt("warmup_mode", -1);
            if (value != -1) {
                // Values other than 0, 2 and 3 change neither switch but still count as present
                // for the return value.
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
                intentIsCompleted = true;
            }

            value = bundle.getInt("warmup_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupWarmUpTempSetpoint", value);
                intentIsCompleted = true;
            }

            value = bundle.getInt("preheater_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupPreheaterTempSetpoint", value);
                intentIsCompleted = true;
            }

            value = bundle.getInt("pump_in_standby", -1);
            if (value != -1) {
                // Only bit 0 is stored: 1 and 3 give 1, while 0 and 2 give 0.
                editor.putInt("switch_setupPumpInStandby", value & 0x01);
                intentIsCompleted = true;
            }

            value = bundle.getInt("pump_on_engine", -1);
            if (value != -1) {
                editor.putInt("switch_setupPumpOnEngine", value & 0x01);
                intentIsCompleted = true;
            }

            value = bundle.getInt("furnace_setpoint", -1);
            if (value != -1) {
                editor.putInt("seek_setupFurnaceTempSetpoint", value);
                intentIsCompleted = true;
            }

            value = bundle.getInt("signaling_on", -1);
            if (value != -1) {
                editor.putInt("switch_setupExternalOperating", value & 0x01);
                intentIsCompleted = true;
            }

            value = bundle.getInt("celsius", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystemCelsius", value & 0x01);
                intentIsCompleted = true;
            }

            value = bundle.getInt("hour12", -1);
            if (value != -1) {
                editor.putInt("switch_setupSystem12Hour", value & 0x01);
                intentIsCompleted = true;
            }

            // Stored under the same key name as the extra. It is skipped only when the extra is
            // absent.
            String text = bundle.getString("name_device", null);
            if (text != null) {
                editor.putString("name_device", text);
            }

            text = bundle.getString("version_heater", null);
            if (text != null) editor.putString("text_setupInfoHeaterSv", text);

            text = bundle.getString("version_panel", null);
            if (text != null) editor.putString("text_setupInfoPanelSv", text);

            text = bundle.getString("version_modem", null);
            if (text != null) editor.putString("text_setupInfoModemSv", text);

            // The empty default avoids a null. An empty id is treated as absent and does not
            // overwrite a stored one.
            text = bundle.getString("id_device", "");
            if (text.length() > 0) {
                editor.putString("text_setupInfoHeaterId", text);
                Log.i(TAG, "intentToPreferences idHeater:" + text);
            }

            // 0 is treated as absent, so a real total of zero never replaces a stored count.
            int totalHours = bundle.getInt("total_hours", 0);
            if (totalHours != 0) editor.putInt("text_setupInfoTotalHours", totalHours);

            // Applied before `setControlData`, which reads the just-written unit keys from memory.
            editor.apply();
            setControlData(preferences);
            return intentIsCompleted;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToPreferences, exception: " + e);
        }
        return false;
    }

    /**
     * Only forces the work-time picker into 24-hour mode. It runs after the unlimited switch
     * changes and at the end of `intentToSetup`.
     */
    public void viewWorkTime() {
        TimePicker timePicker;
        timePicker = findViewById(R.id.picker_setupWorkTime);
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
        }
    }

    /**
     * Replaces the device name field's text when the field exists.
     */
    public void viewDeviceName(String deviceName) {
        EditText editDeviceName = findViewById(R.id.edit_setupDeviceName);
        if (editDeviceName != null)
            editDeviceName.setText(deviceName);
    }

    /**
     * Copies the unit and clock-format choice into `Control`'s static fields. Missing keys mean
     * Celsius and 24-hour.
     */
    private static void setControlData(SharedPreferences preferences) {
        Control.isCelsius = (preferences.getInt("switch_setupSystemCelsius", 1) == 1);
        Control.is12H = (preferences.getInt("switch_setupSystem12Hour", 0) == 1);
    }

    /**
     * Takes the part of `text` before the first occurrence of `unit` and parses it as an int. With
     * unit suffix U, "45U" gives 45. `String.split` treats `unit` as a regular expression. Input
     * that is only the unit gives an empty array, and empty or non-numeric text fails to parse.
     * Both fall back to `fallback`.
     */
    private static int parseTemperature(String text, String unit, int fallback) {
        try {
            return Integer.parseInt(text.split(unit)[0]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return fallback;
        }
    }

    /**
     * Rebuilds the three temperature fields from seek bar progress in the current unit and
     * replaces their focus listeners. It does nothing unless all seven views exist. Each field
     * clamps and reapplies a typed value when it loses focus. Celsius ranges are 20-90 for warm-up
     * and preheater and 30-60 for furnace. Fahrenheit ranges are 70-194 and 90-140.
     */
    private void updateTextSetup() {
        SeekBar seekBarWarmUp = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        EditText textWarmUp = findViewById(R.id.text_setupWarmUpTempSetpoint);
        SeekBar seekBarPre = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        EditText textPre = findViewById(R.id.text_setupPreheaterTempSetpoint);
        SeekBar seekBarFur = findViewById(R.id.seek_setupFurnaceTempSetpoint);
        EditText textFur = findViewById(R.id.text_setupFurnaceTempSetpoint);
        Switch switchCel = findViewById(R.id.switch_setupSystemCelsius);
        if ((switchCel != null) && (seekBarWarmUp != null) && (seekBarPre != null) && (seekBarFur != null)
                && (textWarmUp != null) && (textPre != null) && (textFur != null)) {
            if (switchCel.isChecked()) {
                String cel = getString(R.string.celsiusTemperature);
                // `TextView` applies input filters to `setText` as well, so the number plus the
                // unit suffix must fit in 4 characters.
                textWarmUp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                textWarmUp.setText(seekBarWarmUp.getProgress() + 20 + cel);
                // `setOnFocusChangeListener` replaces the previous listener, so repeated calls
                // never stack handlers.
                textWarmUp.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        // A value that cannot be parsed falls back to the current seek bar value.
                        // Focus loss then just rewrites the field.
                        int value = parseTemperature(textWarmUp.getText().toString(), cel, seekBarWarmUp.getProgress() + 20);
                        if ((value >= 20) & (value <= 90)) {
                            // `setProgress` fires the seek bar listener attached in
                            // `intentToSetup` when the value changes. That calls this method again
                            // and rebuilds all three fields.
                            seekBarWarmUp.setProgress(value - 20);
                            textWarmUp.setText(seekBarWarmUp.getProgress() + 20 + cel);
                        } else {
                            // Out-of-range input snaps to the nearest end of the range. 95 sets
                            // progress 70 and shows 90; 10 sets progress 0 and shows 20. Either
                            // way a toast is shown.
                            if (value < 20) {
                                seekBarWarmUp.setProgress(0);
                                textWarmUp.setText(seekBarWarmUp.getProgress() + 20 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 90) {
                                seekBarWarmUp.setProgress(70);
                                textWarmUp.setText(seekBarWarmUp.getProgress() + 20 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                textPre.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                textPre.setText(seekBarPre.getProgress() + 20 + cel);
                textPre.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int value = parseTemperature(textPre.getText().toString(), cel, seekBarPre.getProgress() + 20);
                        if ((value >= 20) & (value <= 90)) {
                            seekBarPre.setProgress(value - 20);
                            textPre.setText(seekBarPre.getProgress() + 20 + cel);
                        } else {
                            if (value < 20) {
                                seekBarPre.setProgress(0);
                                textPre.setText(seekBarPre.getProgress() + 20 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 90) {
                                seekBarPre.setProgress(70);
                                textPre.setText(seekBarPre.getProgress() + 20 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_20_to_90, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                textFur.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                // The furnace base is 30, so progress 0-30 shows 30-60.
                textFur.setText(seekBarFur.getProgress() + 30 + cel);

                textFur.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int value = parseTemperature(textFur.getText().toString(), cel, seekBarFur.getProgress() + 30);
                        // Furnace clamping: 70 sets progress 30 and shows 60; 25 sets progress 0
                        // and shows 30.
                        if ((value >= 30) & (value <= 60)) {
                            seekBarFur.setProgress(value - 30);
                            textFur.setText(seekBarFur.getProgress() + 30 + cel);
                        } else {
                            if (value < 30) {
                                seekBarFur.setProgress(0);
                                textFur.setText(seekBarFur.getProgress() + 30 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 60) {
                                seekBarFur.setProgress(30);
                                textFur.setText(seekBarFur.getProgress() + 30 + cel);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_30_to_60, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                // The Fahrenheit branch repeats the same scheme with bases 70 and 90.
                String far = getString(R.string.fahrenheitTemperature);

                // Five characters leave room for three-digit Fahrenheit values with the unit
                // suffix.
                textWarmUp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                textWarmUp.setText(seekBarWarmUp.getProgress() + 70 + far);
                textWarmUp.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int value = parseTemperature(textWarmUp.getText().toString(), far, seekBarWarmUp.getProgress() + 70);
                        // 200 is above 194, so it sets progress 124 and shows 194 with the range
                        // toast.
                        if ((value >= 70) & (value <= 194)) {
                            seekBarWarmUp.setProgress(value - 70);
                            textWarmUp.setText(seekBarWarmUp.getProgress() + 70 + far);
                        } else {
                            if (value < 70) {
                                seekBarWarmUp.setProgress(0);
                                textWarmUp.setText(seekBarWarmUp.getProgress() + 70 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 194) {
                                seekBarWarmUp.setProgress(194-70);
                                textWarmUp.setText(seekBarWarmUp.getProgress() + 70 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                textPre.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                textPre.setText(seekBarPre.getProgress() + 70 + far);
                textPre.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int value = parseTemperature(textPre.getText().toString(), far, seekBarPre.getProgress() + 70);
                        if ((value >= 70) & (value <= 194)) {
                            seekBarPre.setProgress(value - 70);
                            textPre.setText(seekBarPre.getProgress() + 70 + far);
                        } else {
                            if (value < 70) {
                                seekBarPre.setProgress(0);
                                textPre.setText(seekBarPre.getProgress() + 70 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 194) {
                                seekBarPre.setProgress(194-70);
                                textPre.setText(seekBarPre.getProgress() + 70 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_70_to_194, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                textFur.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                textFur.setText(seekBarFur.getProgress() + 90 + far);
                textFur.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        int value = parseTemperature(textFur.getText().toString(), far, seekBarFur.getProgress() + 90);
                        // Furnace Fahrenheit accepts 90-140, which is progress 0-50.
                        if ((value >= 90) & (value <= 140)) {
                            seekBarFur.setProgress(value - 90);
                            textFur.setText(seekBarFur.getProgress() + 90 + far);
                        } else {
                            if (value < 90) {
                                seekBarFur.setProgress(0);
                                textFur.setText(seekBarFur.getProgress() + 90 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                            if (value > 140) {
                                seekBarFur.setProgress(140-90);
                                textFur.setText(seekBarFur.getProgress() + 90 + far);
                                Toast.makeText(getApplicationContext(), R.string.toast_range_90_to_140, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts each seek bar's offset to the unit the Celsius switch now shows. It rebuilds the
     * absolute temperature from the old base and converts it with `Control`'s helpers. Then it
     * rounds, subtracts the new base and sets the new range. Each `setProgress` also fires
     * `updateTextSetup` through the seek bar listeners.
     */
    private void changeUnit() {
        SeekBar seekBarWarmUp = findViewById(R.id.seek_setupWarmUpTempSetpoint);
        SeekBar seekBarPre = findViewById(R.id.seek_setupPreheaterTempSetpoint);
        SeekBar seekBarFur = findViewById(R.id.seek_setupFurnaceTempSetpoint);
        Switch switchCel = findViewById(R.id.switch_setupSystemCelsius);
        if ((switchCel != null) && (seekBarWarmUp != null) && (seekBarPre != null) && (seekBarFur != null)) {
            if (switchCel.isChecked()) {
                // The max is raised to 255 first so the converted progress is not clamped by the
                // old unit's smaller max. Lowering the max afterwards clamps any value above the
                // new range.
                seekBarWarmUp.setMax(255);
                seekBarPre.setMax(255);
                seekBarFur.setMax(255);
                // Switching to Celsius means the old progress was Fahrenheit. Progress 124 is 124
                // + 70 = 194 °F; the Celsius result is rounded and 20 is subtracted.
                seekBarWarmUp.setProgress(Math.round(Control.farToCel(seekBarWarmUp.getProgress() + 70) - 20));
                seekBarPre.setProgress(Math.round(Control.farToCel(seekBarPre.getProgress() + 70) - 20));
                seekBarFur.setProgress(Math.round(Control.farToCel(seekBarFur.getProgress() + 90) - 30));
                // Final Celsius ranges are 20-90 and 30-60, the same bounds the focus listeners
                // enforce.
                seekBarWarmUp.setMax(70);
                seekBarPre.setMax(70);
                seekBarFur.setMax(30);
            } else {
                seekBarWarmUp.setMax(255);
                seekBarPre.setMax(255);
                seekBarFur.setMax(255);
                // Switching to Fahrenheit: Celsius progress 68 (88 °C) is converted, rounded, and
                // has 70 subtracted.
                seekBarWarmUp.setProgress(Math.round(Control.celToFar(seekBarWarmUp.getProgress() + 20) - 70));
                seekBarPre.setProgress(Math.round(Control.celToFar(seekBarPre.getProgress() + 20) - 70));
                seekBarFur.setProgress(Math.round(Control.celToFar(seekBarFur.getProgress() + 30) - 90));
                seekBarWarmUp.setMax(194-70);
                seekBarPre.setMax(194-70);
                seekBarFur.setMax(140-90);
            }
        }
    }

    /**
     * Opens the update check with values captured by `intentToSetup`. If that method failed early,
     * the type stays 0 and the versions may be null.
     */
    public void onClickCheckUpdate(View view) {
        Intent intent = new Intent(SetupBinar10Activity.this, CheckUpdateActivity.class);
        intent.putExtra("type_device", typeDevice);
        intent.putExtra("version_panel", versionPanel);
        intent.putExtra("version_heater", versionHeater);
        startActivity(intent);
    }

    /**
     * Expands the modem card: shows the dropdown, swaps the toggle buttons, sets the large card
     * background, and sizes the card to screen height / 2.05. A 2000 px screen gives 975 px. Both
     * night-mode branches use the same divisor.
     */
    public void onClickShowModemSettings(View v) {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        final View dropdown_modem_settings = findViewById(R.id.dropdown_modem_settings);
        View modem_settings_card = findViewById(R.id.modem_settings_card);
        ImageButton show_modem_settings = findViewById(R.id.show_modem_settings);
        ImageButton hide_modem_settings = findViewById(R.id.hide_modem_settings);

        if (dropdown_modem_settings != null) {
            dropdown_modem_settings.setVisibility(View.VISIBLE);
            show_modem_settings.setVisibility(View.GONE);
            hide_modem_settings.setVisibility(View.VISIBLE);

            LinearLayout lo = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = lo.getLayoutParams();

            switch (mode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    // The float division is truncated by the int cast. 1920 / 2.05 = 936.58, which
                    // becomes 936.
                    params.height = (int) (height / 2.05f);
                    break;
                default:
                    params.height = (int) (height / 2.05f);
                    break;
            }
            lo.setLayoutParams(params);
        }
        if (dropdown_modem_settings.getVisibility() == View.VISIBLE) {
            modem_settings_card.setBackgroundResource(R.drawable.big_background_card);
            show_modem_settings.setVisibility(View.GONE);
            hide_modem_settings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the modem card: hides the dropdown, restores the show button and small card
     * background, and sets the card height to screen height / 8. A 2000 px screen gives 250 px.
     */
    public void onClickHideModemSettings(View v) {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        final View dropdown_modem_settings = findViewById(R.id.dropdown_modem_settings);
        View modem_settings_card = findViewById(R.id.modem_settings_card);
        ImageButton show_modem_settings = findViewById(R.id.show_modem_settings);
        ImageButton hide_modem_settings = findViewById(R.id.hide_modem_settings);

        if (dropdown_modem_settings != null) {
            dropdown_modem_settings.setVisibility(View.GONE);
            show_modem_settings.setVisibility(View.VISIBLE);
            hide_modem_settings.setVisibility(View.GONE);
            modem_settings_card.setBackgroundResource(R.drawable.background_little_card);

            LinearLayout lo = findViewById(R.id.modem_settings_card);
            ViewGroup.LayoutParams params = lo.getLayoutParams();

            switch (mode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    params.height = (int) (height / 8.0f);
                    break;
                default:
                    params.height = (int) (height / 8.0f);
                    break;
            }
            lo.setLayoutParams(params);
        }
        if (dropdown_modem_settings.getVisibility() == View.VISIBLE) {
            show_modem_settings.setVisibility(View.VISIBLE);
            hide_modem_settings.setVisibility(View.GONE);
        }
    }

    /**
     * Sets system bar icon contrast from night mode. Night clears all flags, giving light icons.
     * Day sets the light-status-bar flag, giving dark icons. An undefined mode changes nothing.
     * Both cases replace the hide-navigation flag set in `onCreate`.
     */
    public void setTheme() {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (mode) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
        }
    }

    /**
     * A `TextWatcher` that keeps a target view and hands it to a single abstract callback after
     * each change. It is an inner class, so every instance also holds a reference to the activity.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            // The target is fixed at construction and passed back on every change.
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
            // This call resolves to the abstract `(T, Editable)` overload, not the four-argument
            // `TextWatcher` method above, because of its parameter types.
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }

}
