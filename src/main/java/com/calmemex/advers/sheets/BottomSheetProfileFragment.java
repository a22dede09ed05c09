/*
 * Shows a full-height bottom sheet with the app's display settings and, for one selected device,
 * its phone numbers, balance and time zone. Switch states come from the "user" preferences and
 * device fields from preferences named by the device id. Every change leaves as a broadcast
 * limited to this app's package, and this fragment writes no preferences itself. Switch clicks and
 * spinner picks are sent at once. Text edits only set a flag; onStart clears the flags and onStop
 * sends each flagged field, so a field is sent once per session rather than on each keystroke.
 */
package com.calmemex.advers.sheets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmemex.advers.ContactsActivity;
import com.calmemex.advers.MyApplication;
import com.calmemex.advers.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Hosted in a BottomSheetDialog. onCreateDialog stores the dialog, onCreateView fills in the
 * activity and device id if they are missing, and onViewCreated builds every control.
 */
public class BottomSheetProfileFragment extends BottomSheetDialogFragment {

    private static final String TAG = "BottomSheetProfileFragment";

    /**
     * Given by the first constructor, or taken from getActivity in onCreateView when Android
     * recreated the sheet with the empty constructor.
     */
    Activity              activity;
    /**
     * Names the SharedPreferences file that holds this device's phones, balance and time zone
     * code.
     */
    String                idSelectedDevice;
    View                  rootView;
    /**
     * Set in onCreateDialog and read in onViewCreated to find the sheet layout, so the dialog must
     * be created before the view.
     */
    BottomSheetDialog     dialog;
    /**
     * Taken from the sheet's parent view in onViewCreated and used again by onClickClose to hide
     * the sheet.
     */
    BottomSheetBehavior<View> bottomSheetBehavior;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    boolean switchModeDark;
    /**
     * Edit flags: text and spinner listeners set them, onStart clears them, and onStop reads them
     * to decide which fields to send.
     */
    boolean isEditableTimezone;
    boolean isEditablePhoneBalance;
    boolean isEditablePhoneModem;
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;

    /**
     * Builds a sheet for the given activity and device.
     */
    public BottomSheetProfileFragment(Activity activity, String idSelectedDevice) {
        this.activity = activity;
        this.idSelectedDevice = idSelectedDevice;
        // Kept in the arguments too, so a sheet that Android recreates still knows its device.
        Bundle args = new Bundle();
        args.putString("id_device", idSelectedDevice);
        setArguments(args);
    }

    /**
     * Needed so the system can recreate the fragment; activity and idSelectedDevice are then
     * filled in by onCreateView.
     */
    public BottomSheetProfileFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so the cast holds; the reference
        // is kept for the findViewById call in onViewCreated.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the dialog adds the returned view itself.
        rootView = inflater.inflate(R.layout.bottom_sheet_profile, container, false);
        if (activity == null) activity = getActivity();
        // Recovers the id from the arguments bundle that the first constructor wrote.
        if (idSelectedDevice == null) idSelectedDevice = getArguments().getString("id_device");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Its entries are the spinner rows, and positions 0 to 10 map to the codes "2" to "12"
        // both below and in onItemSelected.
        String[] arraySpinner = getResources().getStringArray(R.array.time_zones);

        LinkedHashMap<String, String> timezonesMap = null;
        // TimeZone.getAvailableIDs comes from android.icu, which needs API 24, so on older
        // releases the map stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String[] names = TimeZone.getAvailableIDs("ru");
            timezonesMap = (LinkedHashMap<String, String>) getZonesAndItsOffsetInMap(names);
        }

        // The dialog puts the inflated view inside the sheet container, so the behavior is read
        // from the view's parent; expanding it shows the whole sheet at once.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        ConstraintLayout constraintLayout = dialog.findViewById(R.id.bottomSheetProfile);
        // The minimum height is set to the full display height in pixels, so the sheet fills the
        // screen even when its content is short.
        constraintLayout.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

        rootView.findViewById(R.id.icon_back).setOnClickListener(v -> onClickClose());
        rootView.findViewById(R.id.showContacts).setOnClickListener(v -> onClickContacts());
        rootView.findViewById(R.id.showPolitics).setOnClickListener(v -> showPolitics());
        ((TextView) rootView.findViewById(R.id.app_version)).setText("3.40");

        Switch switchSimpleMode = rootView.findViewById(R.id.switch_easy_mode);

        // App-wide switch states come from the "user" file and device fields from the file named
        // by idSelectedDevice.
        SharedPreferences sharedPreferencesUser = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesIdSelectedDevice = activity.getSharedPreferences(idSelectedDevice, Context.MODE_PRIVATE);

        switchSimpleMode.setChecked(sharedPreferencesUser.getBoolean("state_simple_theme", false));
        // Sends the new state as an int, 1 for on and 0 for off; setPackage keeps the broadcast
        // inside this app.
        switchSimpleMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = switchSimpleMode.isChecked() ? 1 : 0;
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("state_simple_theme", mode);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        });

        Switch switchContrastMode = rootView.findViewById(R.id.switch_contrast_mode);
        switchContrastMode.setChecked(sharedPreferencesUser.getBoolean("state_contrast_theme", false));
        switchContrastMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = switchContrastMode.isChecked() ? 1 : 0;
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("state_contrast_theme", mode);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        });

        Switch switchShort = rootView.findViewById(R.id.switch_short);
        // Unlike the other switches, this one defaults to on when nothing is stored.
        switchShort.setChecked(sharedPreferencesUser.getBoolean("state_short_pressed", true));
        switchShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pressed = switchShort.isChecked() ? 1 : 0;
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("state_short_pressed", pressed);
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        });

        // Dark, light and system act as one group where at most one is meant to be on; each click
        // handler sets the other two.
        Switch switchModeDark = rootView.findViewById(R.id.switch_dark_theme);
        Switch switchModeLight = rootView.findViewById(R.id.switch_light_theme);
        Switch switchModeSystem = rootView.findViewById(R.id.switch_system_theme);

        switchModeDark.setChecked(sharedPreferencesUser.getBoolean("state_dark_pressed", false));
        // Checking dark turns light and system off and makes system clickable again. Unchecking
        // dark turns system back on and locks it, so the sheet never shows all three off. Only
        // state_dark_pressed is sent, not the new states of the other two switches.
        switchModeDark.setOnClickListener(v -> {
            int temp;
            if (switchModeDark.isChecked()) {
                temp = 1;
                switchModeLight.setChecked(false);
                switchModeSystem.setChecked(false);
                switchModeSystem.setClickable(true);
            } else {
                temp = 0;
                switchModeSystem.setClickable(false);
                switchModeSystem.setChecked(true);
            }
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("state_dark_pressed", temp);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
        });

        switchModeLight.setChecked(sharedPreferencesUser.getBoolean("state_light_pressed", false));
        // Mirrors the dark handler with light and dark swapped; only state_light_pressed is sent.
        switchModeLight.setOnClickListener(v -> {
            int temp;
            if (switchModeLight.isChecked()) {
                temp = 1;
                switchModeDark.setChecked(false);
                switchModeSystem.setChecked(false);
                switchModeSystem.setClickable(true);
            } else {
                temp = 0;
                switchModeSystem.setClickable(false);
                switchModeSystem.setChecked(true);
            }
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("state_light_pressed", temp);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
        });

        switchModeSystem.setChecked(sharedPreferencesUser.getBoolean("state_system_pressed", true));
        // Checking system clears dark and light and locks system, so it can only be left by
        // turning dark or light on.
        switchModeSystem.setOnClickListener(v -> {
            int system;
            if (switchModeSystem.isChecked()) {
                system = 1;
                switchModeLight.setChecked(false);
                switchModeDark.setChecked(false);
                switchModeSystem.setClickable(false);
            } else {
                system = 0;
            }
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("state_system_pressed", system);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
        });

        // The system theme can only be left by choosing the dark or light theme
        if(!switchModeLight.isChecked() && !switchModeDark.isChecked()){
            switchModeSystem.setClickable(false);
        }

        String oldPhoneBalance = sharedPreferencesIdSelectedDevice.getString("text_phone_balance", "");
        EditText etPhoneBalance = rootView.findViewById(R.id.text_phone_balance);
        // A stored "----" placeholder is shown as an empty field so the user sees no number.
        etPhoneBalance.setText(oldPhoneBalance.equals("----") ? "" : oldPhoneBalance);
        // The text is set before the watcher is added, so filling the field does not count as a
        // user edit.
        etPhoneBalance.addTextChangedListener(new TextChangedListener<EditText>(etPhoneBalance) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                Log.i(TAG, "Command12Fix: 5");
                isEditablePhoneBalance = true;
            }
        });

        String oldPhoneModem = sharedPreferencesIdSelectedDevice.getString("text_phone_modem", "");
        EditText etPhoneModem = rootView.findViewById(R.id.text_phone_modem);
        // The modem number is shown as stored, with no placeholder check.
        etPhoneModem.setText(oldPhoneModem);
        etPhoneModem.addTextChangedListener(new TextChangedListener<EditText>(etPhoneModem) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhoneModem = true;
            }
        });

        String oldPhone1 = sharedPreferencesIdSelectedDevice.getString("text_phone_1", "");
        EditText etPhone1 = rootView.findViewById(R.id.text_phone_1);
        etPhone1.setText(oldPhone1.equals("----") ? "" : oldPhone1);
        etPhone1.addTextChangedListener(new TextChangedListener<EditText>(etPhone1) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhone1 = true;
            }
        });

        String oldPhone2 = sharedPreferencesIdSelectedDevice.getString("text_phone_2", "");
        EditText etPhone2 = rootView.findViewById(R.id.text_phone_2);
        etPhone2.setText(oldPhone2.equals("----") ? "" : oldPhone2);
        etPhone2.addTextChangedListener(new TextChangedListener<EditText>(etPhone2) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhone2 = true;
            }
        });

        String oldPhone3 = sharedPreferencesIdSelectedDevice.getString("text_phone_3", "");
        EditText etPhone3 = rootView.findViewById(R.id.text_phone_3);
        etPhone3.setText(oldPhone3.equals("----") ? "" : oldPhone3);
        etPhone3.addTextChangedListener(new TextChangedListener<EditText>(etPhone3) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhone3 = true;
            }
        });

        String oldPhone4 = sharedPreferencesIdSelectedDevice.getString("text_phone_4", "");
        EditText etPhone4 = rootView.findViewById(R.id.text_phone_4);
        etPhone4.setText(oldPhone4.equals("----") ? "" : oldPhone4);
        etPhone4.addTextChangedListener(new TextChangedListener<EditText>(etPhone4) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhone4 = true;
            }
        });

        String oldPhone5 = sharedPreferencesIdSelectedDevice.getString("text_phone_5", "");
        EditText etPhone5 = rootView.findViewById(R.id.text_phone_5);
        etPhone5.setText(oldPhone5.equals("----") ? "" : oldPhone5);
        etPhone5.addTextChangedListener(new TextChangedListener<EditText>(etPhone5) {
            @Override
            public void onTextChanged(EditText target, Editable editable) {
                isEditablePhone5 = true;
            }
        });

        // The balance is shown read-only; nothing in this sheet edits or sends it.
        String oldBalance = sharedPreferencesIdSelectedDevice.getString("profileBalance", "");
        TextView tvBalance = rootView.findViewById(R.id.profileBalance);
        tvBalance.setText(oldBalance);

        Spinner spinner = rootView.findViewById(R.id.time_zone_picker);
        // Both the closed spinner and its drop-down rows are built by
        // TimeZoneAdapter.getCustomView.
        TimeZoneAdapter ad = new TimeZoneAdapter(MyApplication.getAppContext(), R.layout.timezone_row, arraySpinner);
        ad.setDropDownViewResource(R.layout.timezone_row);
        spinner.setAdapter(ad);

        String oldTimezone = sharedPreferencesIdSelectedDevice.getString("timezone", "");
        // Stored codes "2" to "12" select spinner positions 0 to 10 (code minus two). For example,
        // "7" selects position 5. Any other value, including the empty default, selects position 0
        // here too, so that the listener below is not called for it as if the user had picked it.
        // This table must stay the inverse of the mapping in onItemSelected.
        switch (oldTimezone) {
            case "2":
                spinner.setSelection(0, true);
                break;
            case "3":
                spinner.setSelection(1, true);
                break;
            case "4":
                spinner.setSelection(2, true);
                break;
            case "5":
                spinner.setSelection(3, true);
                break;
            case "6":
                spinner.setSelection(4, true);
                break;
            case "7":
                spinner.setSelection(5, true);
                break;
            case "8":
                spinner.setSelection(6, true);
                break;
            case "9":
                spinner.setSelection(7, true);
                break;
            case "10":
                spinner.setSelection(8, true);
                break;
            case "11":
                spinner.setSelection(9, true);
                break;
            case "12":
                spinner.setSelection(10, true);
                break;
            default:
                spinner.setSelection(0, true);
                break;
        }

        // Attached after the stored selection is applied, so setting that selection does not run
        // this handler.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Also makes onStop send the text of a text_timezone field if the layout has one.
                isEditableTimezone = true;
                String[] tzArray = getResources().getStringArray(R.array.time_zones);

                Intent intent = new Intent("com.calmemex.advers.MainActivity");

                // Compares the row text with the first eleven entries and sends the code of the
                // first match. For pos 5 the text equals tzArray[5], so "7" is sent. If an earlier
                // entry has the same text, its lower code wins. A position above 10 matches
                // nothing, and the broadcast then goes out with no timezone extra.
                if (Objects.equals(tzArray[pos], tzArray[0])) {
                    intent.putExtra("timezone", "2");
                } else if (Objects.equals(tzArray[pos], tzArray[1])) {
                    intent.putExtra("timezone", "3");
                } else if (Objects.equals(tzArray[pos], tzArray[2])) {
                    intent.putExtra("timezone", "4");
                } else if (Objects.equals(tzArray[pos], tzArray[3])) {
                    intent.putExtra("timezone", "5");
                } else if (Objects.equals(tzArray[pos], tzArray[4])) {
                    intent.putExtra("timezone", "6");
                } else if (Objects.equals(tzArray[pos], tzArray[5])) {
                    intent.putExtra("timezone", "7");
                } else if (Objects.equals(tzArray[pos], tzArray[6])) {
                    intent.putExtra("timezone", "8");
                } else if (Objects.equals(tzArray[pos], tzArray[7])) {
                    intent.putExtra("timezone", "9");
                } else if (Objects.equals(tzArray[pos], tzArray[8])) {
                    intent.putExtra("timezone", "10");
                } else if (Objects.equals(tzArray[pos], tzArray[9])) {
                    intent.putExtra("timezone", "11");
                } else if (Objects.equals(tzArray[pos], tzArray[10])) {
                    intent.putExtra("timezone", "12");
                }

                // Sent as soon as a row is picked, not in onStop like the text fields.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Runs after onViewCreated and on every restart of the sheet, so only edits made from here on
     * are sent in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isEditableTimezone = false;
        isEditablePhoneBalance = false;
        isEditablePhoneModem = false;
        isEditablePhone1 = false;
        isEditablePhone2 = false;
        isEditablePhone3 = false;
        isEditablePhone4 = false;
        isEditablePhone5 = false;
    }

    /**
     * Sends one broadcast for each flagged field, in this order: time zone, balance phone, modem,
     * then phones 1 to 5. Fields left untouched are not sent at all.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(isEditableTimezone) {
            // findViewById returns null when the layout has no such view, and then nothing is
            // sent.
            EditText etTimezone = rootView.findViewById(R.id.text_timezone);
            if(etTimezone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("timezone", etTimezone.getText().toString());
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        // Numbers shorter than 5 characters are sent as the "----" placeholder
        if(isEditablePhoneBalance) {
            EditText etPhoneBalance = rootView.findViewById(R.id.text_phone_balance);
            if(etPhoneBalance != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                Log.i(TAG, "Command12Fix: 6");
                String phoneBalance = etPhoneBalance.getText().toString();
                // For example, "1234" is sent as "----" and "12345" is sent as typed; spaces count
                // toward the length.
                if(phoneBalance != null && !phoneBalance.isEmpty() && phoneBalance.length() >= 5) {
                    intent.putExtra("text_phone_balance", phoneBalance);
                } else {
                    intent.putExtra("text_phone_balance", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        if(isEditablePhoneModem) {
            EditText etPhoneModem = rootView.findViewById(R.id.text_phone_modem);
            if(etPhoneModem != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                // Sent exactly as typed, even when empty, with no length check or placeholder.
                intent.putExtra("text_phone_modem", etPhoneModem.getText().toString());
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        // Phones 1 to 5 follow the same rule as the balance phone: five or more characters are
        // sent as typed, and anything shorter, including an empty field, becomes "----".
        if(isEditablePhone1) {
            EditText etPhone = rootView.findViewById(R.id.text_phone_1);
            if(etPhone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                String phone = etPhone.getText().toString();
                if(phone != null && !phone.isEmpty() && phone.length() >= 5) {
                    intent.putExtra("text_phone_1", phone);
                } else {
                    intent.putExtra("text_phone_1", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        if(isEditablePhone2) {
            EditText etPhone = rootView.findViewById(R.id.text_phone_2);
            if(etPhone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                String phone = etPhone.getText().toString();
                if(phone != null && !phone.isEmpty() && phone.length() >= 5) {
                    intent.putExtra("text_phone_2", phone);
                } else {
                    intent.putExtra("text_phone_2", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        if(isEditablePhone3) {
            EditText etPhone = rootView.findViewById(R.id.text_phone_3);
            if(etPhone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                String phone = etPhone.getText().toString();
                if(phone != null && !phone.isEmpty() && phone.length() >= 5) {
                    intent.putExtra("text_phone_3", phone);
                } else {
                    intent.putExtra("text_phone_3", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        if(isEditablePhone4) {
            EditText etPhone = rootView.findViewById(R.id.text_phone_4);
            if(etPhone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                String phone = etPhone.getText().toString();
                if(phone != null && !phone.isEmpty() && phone.length() >= 5) {
                    intent.putExtra("text_phone_4", phone);
                } else {
                    intent.putExtra("text_phone_4", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }

        if(isEditablePhone5) {
            EditText etPhone = rootView.findViewById(R.id.text_phone_5);
            if(etPhone != null) {
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                String phone = etPhone.getText().toString();
                if(phone != null && !phone.isEmpty() && phone.length() >= 5) {
                    intent.putExtra("text_phone_5", phone);
                } else {
                    intent.putExtra("text_phone_5", "----");
                }
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }
    }

    public void onClickContacts() {
        // Opens the contacts screen on top of the current activity; the sheet stays open behind
        // it.
        startActivity(new Intent(rootView.getContext(), ContactsActivity.class));
    }

    public void showPolitics() {
        Uri uri = Uri.parse("https://app.example/storage/app/media/certificate/privacy_policy.pdf");
        // ACTION_VIEW lets whichever installed app handles the link open the document.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Closes the keyboard first so it does not stay on screen after the sheet slides away, then
     * hides the sheet through its behavior.
     */
    public void onClickClose() {
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Shows each row as a city line from time_zones and an offset line from time_zones_gmt at the
     * same index. The two arrays must have the same length and order, or a row gets the wrong
     * offset or the index runs past the end.
     */
    public class TimeZoneAdapter extends ArrayAdapter<String>{
        public TimeZoneAdapter(Context context, int resourceId, String[] arraySpinner) {
            super(context, resourceId, arraySpinner);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // The drop-down list and the closed spinner use the same row layout.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call without reusing convertView, and reads both string
         * arrays each time.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            String[] arraySpinner = getResources().getStringArray(R.array.time_zones);
            String[] arGMT = getResources().getStringArray(R.array.time_zones_gmt);

            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.timezone_row, parent, false);

            TextView main_text = mySpinner.findViewById(R.id.time_zone_city);
            main_text.setText(arraySpinner[position]);

            TextView subSpinner = mySpinner.findViewById(R.id.time_zone_gmt);
            subSpinner.setText(arGMT[position]);

            return mySpinner;
        }
    }

    /**
     * Adapts TextWatcher so a subclass overrides one callback that also receives the watched view.
     * Only afterTextChanged is forwarded; the other two TextWatcher methods do nothing.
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
            // Calls the two-argument abstract onTextChanged, not TextWatcher's four-argument
            // overload.
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }

    /**
     * For each zone id, reads its UTC offset at the current local time and maps the id to a city
     * name for each whole-hour offset from +01:00 to +12:00. Zones with any other offset are left
     * out, and two offsets share the same name. The entries are then ordered by name, descending,
     * in a LinkedHashMap. Offsets depend on the date of the call, so a zone that observes daylight
     * saving can move between names. Before API 26 nothing is added, and before API 24 the result
     * is empty.
     */
    private static Map<String, String> getZonesAndItsOffsetInMap(String[] zones) {

        final Map<String, String> map = new HashMap<>();
        ZoneOffset zoneOffset = null;
        ZoneId zid = null;
        for (String zone : zones) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                zid = ZoneId.of(zone);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The offset is taken at the current moment, so daylight saving in effect now
                // decides which name a zone gets.
                zoneOffset = zid.getRules().getOffset(LocalDateTime.now());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // ZoneOffset.getId returns "Z" for zero, so it is rewritten to "+00:00" to match
                // the "+hh:mm" form; a zero offset still matches no branch.
                if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+01:00")) {
                    map.put(zone, "Самара" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+02:00")) {
                    map.put(zone, "Калининград" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+03:00")) {
                    map.put(zone, "Москва" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+04:00")) {
                    map.put(zone, "Самара" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+05:00")) {
                    map.put(zone, "Екатеринбург" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+06:00")) {
                    map.put(zone, "Омск" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+07:00")) {
                    map.put(zone, "Красноярск" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+08:00")) {
                    map.put(zone, "Иркутск" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+09:00")) {
                    map.put(zone, "Якутск" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+10:00")) {
                    map.put(zone, "Владивосток" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+11:00")) {
                    map.put(zone, "Магадан" );
                } else if (zoneOffset.getId().replaceAll("Z", "+00:00").equals("+12:00")) {
                    map.put(zone, "Камчатка" );
                }

                // Logs each zone's offset, including offsets that got no name.
                Log.e(TAG, "gg" + zoneOffset.getId().replaceAll("Z", "+00:00") );
            }
        }
        final LinkedHashMap<String, String> sortedByOffsetValuesMap = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Sorts by the name string in reverse natural order; forEachOrdered and the
            // LinkedHashMap keep that order for callers. Zones with the same name keep no set
            // order among themselves, because the source HashMap has none.
            map.entrySet().stream().sorted(Map.Entry.<String, String>comparingByValue()
                    .reversed()).forEachOrdered(x -> sortedByOffsetValuesMap.put(x.getKey(), x.getValue()));
        }
        return sortedByOffsetValuesMap;
    }
}
