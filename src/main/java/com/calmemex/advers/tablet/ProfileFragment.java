/*
 * Shows and edits one selected device's settings plus app-wide display options. On view creation
 * it reads the shared "user" preferences for the switches, and a preferences file named by the
 * device id for the phone numbers, balance text and time zone, then attaches listeners. Switch
 * clicks and time zone picks are broadcast at once through newMainActivityIntent. Number fields
 * only raise a dirty flag: onStart clears the flags and onStop broadcasts each flagged field. The
 * fragment writes no preferences itself; the back button removes this pane and shows the device
 * list, while the contacts button hides it and adds a contacts pane.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.MyApplication;
import com.calmemex.advers.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

/**
 * Needs activity and idSelectedDevice set before onViewCreated, either by the two-argument
 * constructor or by the fallbacks in onCreateView. Both values are used right away to open
 * preference files and to address broadcasts.
 */
public class ProfileFragment extends Fragment {
    private static final String TAG = "ProfileFragment";
    /**
     * Host used to open preference files and to supply the package name for broadcasts. After a
     * re-creation it stays null until onCreateView fills it from getActivity().
     */
    Activity activity;
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.ProfileFragment";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    BottomSheetDialog dialog;
    View rootView;
    BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Names the per-device preferences file and is passed on to the contacts pane.
     */
    String idSelectedDevice;
    /**
     * Dirty flags: the matching field's text watcher sets one on any edit, onStart clears them,
     * and onStop reads them to decide which numbers to broadcast.
     */
    boolean isEditablePhone1;
    boolean isEditablePhone2;
    boolean isEditablePhone3;
    boolean isEditablePhone4;
    boolean isEditablePhone5;
    boolean isEditablePhoneModem;

    boolean isEditablePhoneBalance;
    boolean isEditableTimezone;

    boolean switchModeDark;

    /**
     * Used when the host builds the pane directly. The activity reference lives only in the field,
     * so a re-created instance relies on the no-argument constructor and the saved arguments
     * instead.
     */
    public ProfileFragment(Activity activity, String idSelectedDevice) {
        this.activity = activity;
        this.idSelectedDevice = idSelectedDevice;
        // Kept in the arguments too, so a pane that Android recreates still knows its device.
        Bundle args = new Bundle();
        args.putString("id_device", idSelectedDevice);
        setArguments(args);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor; both fields then
     * start null, and onCreateView restores them.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Fallbacks for the re-created case. They must run before onViewCreated, which uses both
        // values straight away to open preferences.
        if (activity == null) activity = getActivity();
        if (idSelectedDevice == null) idSelectedDevice = getArguments().getString("id_device");
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same array supplies the spinner rows and, in the selection listener, the
        // position-to-code mapping, so the order of its entries defines the codes.
        String[] days = getResources().getStringArray(R.array.time_zones);



        ((ImageButton) rootView.findViewById(R.id.icon_back_fragment_profile)).setOnClickListener(v -> onClickCancel());
        ((ImageButton) rootView.findViewById(R.id.showContacts_fragment_profile)).setOnClickListener(v -> onClickContacts());
        ((ImageButton) rootView.findViewById(R.id.showPolitics_fragment_profile)).setOnClickListener(v -> showPolitics());
        ((TextView) rootView.findViewById(R.id.app_version_fragment_profile)).setText("3.40");

        // Включить/выключить простой режим
        Switch switchModeEasy = rootView.findViewById(R.id.switch_easy_mode_fragment_profile);
        // "user" holds app-wide switch states, and the file named by the device id holds that
        // device's numbers and time zone. Both are only read here.
        SharedPreferences sharedPreferencesUser = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesDevice = activity.getSharedPreferences(idSelectedDevice, Context.MODE_PRIVATE);
        switchModeEasy.setChecked(sharedPreferencesUser.getBoolean("state_simple_theme", false));
        // Sends the new state as the int 1 or 0 rather than a boolean. The fragment does not store
        // it, so the checked state on the next open is whatever the "user" preferences then hold.
        switchModeEasy.setOnClickListener(v1 -> {
            int booleanSwitchValue = switchModeEasy.isChecked() ? 1 : 0;
            Intent myIntent = newMainActivityIntent();
            myIntent.putExtra("state_simple_theme", booleanSwitchValue);
            getActivity().sendBroadcast(myIntent);
        });

        // Включить/выключить контрастную тему
        Switch switchContrastMode = rootView.findViewById(R.id.switch_contrast_mode_fragment_profile);
        switchContrastMode.setChecked(sharedPreferencesUser.getBoolean("state_contrast_theme", false));
        switchContrastMode.setOnClickListener(v -> {
            int booleanSwitchValue = switchContrastMode.isChecked() ? 1 : 0;
            Intent myIntent = newMainActivityIntent();
            myIntent.putExtra("state_contrast_theme", booleanSwitchValue);
            getActivity().sendBroadcast(myIntent);
        });

        // Включить/выключить короткое нажатие
        Switch switchShortPress = rootView.findViewById(R.id.switch_short_fragment_profile);
        // Short press counts as on when nothing is stored, unlike the easy and contrast switches,
        // which default to off.
        switchShortPress.setChecked(sharedPreferencesUser.getBoolean("state_short_pressed", true));
        switchShortPress.setOnClickListener(v -> {
            int booleanSwitchValue = switchShortPress.isChecked() ? 1 : 0;
            Intent myIntent = newMainActivityIntent();
            myIntent.putExtra("state_short_pressed", booleanSwitchValue);
            getActivity().sendBroadcast(myIntent);
        });

        // Переключение темной/светлой темы
        Switch switchDarkTheme = rootView.findViewById(R.id.switch_dark_theme_fragment_profile);
        Switch switchLightTheme = rootView.findViewById(R.id.switch_light_theme_fragment_profile);
        Switch switchSystemTheme = rootView.findViewById(R.id.switch_system_theme_fragment_profile);

        switchDarkTheme.setChecked(sharedPreferencesUser.getBoolean("state_dark_pressed", false));
        // Dark, light and system act as one choice, with system as the fallback. Checking dark
        // clears the other two and makes system clickable. Unchecking dark falls back to system
        // and locks it, so the group can never end with nothing checked. setChecked does not fire
        // the other switches' click listeners, so this click broadcasts only state_dark_pressed.
        switchDarkTheme.setOnClickListener(v -> {
                    int booleanSwitchValue;
                    if (switchDarkTheme.isChecked()) {
                        booleanSwitchValue = 1;
                        switchLightTheme.setChecked(false);
                        switchSystemTheme.setChecked(false);
                        switchSystemTheme.setClickable(true);
                    } else {
                        booleanSwitchValue = 0;
                        switchSystemTheme.setClickable(false);
                        switchSystemTheme.setChecked(true);
                    }
                    Intent myIntent = newMainActivityIntent();
                    myIntent.putExtra("state_dark_pressed", booleanSwitchValue);
                    getActivity().sendBroadcast(myIntent);
                    getActivity().runOnUiThread(() ->
                            Toast.makeText(getActivity(), R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
                }
        );

        switchLightTheme.setChecked(sharedPreferencesUser.getBoolean("state_light_pressed", false));
        // Mirror of the dark switch with dark and light swapped. Again only state_light_pressed
        // leaves in the broadcast, even though the other two switches change on screen.
        switchLightTheme.setOnClickListener(v -> {
                    int booleanSwitchValue;
                    if (switchLightTheme.isChecked()) {
                        booleanSwitchValue = 1;
                        switchDarkTheme.setChecked(false);
                        switchSystemTheme.setChecked(false);
                        switchSystemTheme.setClickable(true);
                    } else {
                        booleanSwitchValue = 0;
                        switchSystemTheme.setClickable(false);
                        switchSystemTheme.setChecked(true);
                    }
                    Intent myIntent = newMainActivityIntent();
                    myIntent.putExtra("state_light_pressed", booleanSwitchValue);
                    getActivity().sendBroadcast(myIntent);
                    getActivity().runOnUiThread(() ->
                            Toast.makeText(getActivity(), R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
                }
        );

        switchSystemTheme.setChecked(sharedPreferencesUser.getBoolean("state_system_pressed", true));
        // While checked, system is unclickable, so a click normally only arrives to check it; it
        // then clears dark and light and locks itself. The 0 branch runs only when a click
        // unchecks system while it is still clickable.
        switchSystemTheme.setOnClickListener(v -> {
                    int booleanSwitchValue;
                    if (switchSystemTheme.isChecked()) {
                        booleanSwitchValue = 1;
                        switchLightTheme.setChecked(false);
                        switchDarkTheme.setChecked(false);
                        switchSystemTheme.setClickable(false);
                    } else {
                        booleanSwitchValue = 0;
                    }
                    Intent myIntent = newMainActivityIntent();
                    myIntent.putExtra("state_system_pressed", booleanSwitchValue);
                    getActivity().sendBroadcast(myIntent);
                    getActivity().runOnUiThread(() ->
                            Toast.makeText(getActivity(), R.string.toast_app_theme_changed_after_restart, Toast.LENGTH_SHORT).show());
                }
        );

        // Restores the lock on open: when neither dark nor light is checked, system cannot be
        // clicked, whatever its own stored value.
        if (!switchLightTheme.isChecked() && !switchDarkTheme.isChecked()) {
            switchSystemTheme.setClickable(false);
        }



        // Баланс телефона ("----" означает отсутствие значения)
        String phoneBalance = sharedPreferencesDevice.getString("text_phone_balance", "");
        // "----" is stored for a missing number and is shown as an empty field. If the user then
        // edits the field, whatever text is there is sent, never "----".
        if (phoneBalance.equals("----")) {
            phoneBalance = "";
        }
        EditText textPhoneBalance = rootView.findViewById(R.id.text_phone_balance_fragment_profile);
        // The text is set before the watcher is attached, so filling the field does not mark it as
        // edited. Swapping these two steps would broadcast every number at each stop.
        textPhoneBalance.setText(phoneBalance);

        textPhoneBalance.addTextChangedListener(new TextChangedListener<EditText>(textPhoneBalance) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                Log.i(TAG, "Command12Fix: 5");
                // Any change sets the flag, even one typed and then undone, and onStop sends the
                // field's text as it stands at that moment.
                isEditablePhoneBalance = true;
            }
        });

        // Телефон модема (показывается как сохранён, без правила "----")
        EditText textPhoneModem = rootView.findViewById(R.id.text_phone_modem_fragment_profile);
        textPhoneModem.setText(sharedPreferencesDevice.getString("text_phone_modem", ""));
        textPhoneModem.addTextChangedListener(new TextChangedListener<EditText>(textPhoneModem) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhoneModem = true;
            }
        });

        // Номера телефонов
        // Телефон №1
        String text_1 = sharedPreferencesDevice.getString("text_phone_1", "");
        // Same placeholder rule and set-then-watch order as the balance field. Numbers 2 to 5
        // below repeat it, each with its own preference key, view id and flag.
        if (text_1.equals("----")) {
            text_1 = "";
        }
        EditText editText_1 = rootView.findViewById(R.id.text_phone_1_fragment_profile);
        editText_1.setText(text_1);

        editText_1.addTextChangedListener(new TextChangedListener<EditText>(editText_1) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone1 = true;
            }
        });

        // Телефон №2
        String text_2 = sharedPreferencesDevice.getString("text_phone_2", "");
        if (text_2.equals("----")) {
            text_2 = "";
        }
        EditText editText_2 = rootView.findViewById(R.id.text_phone_2_fragment_profile);
        editText_2.setText(text_2);

        editText_2.addTextChangedListener(new TextChangedListener<EditText>(editText_2) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone2 = true;
            }
        });

        // Телефон №3
        String text_3 = sharedPreferencesDevice.getString("text_phone_3", "");
        if (text_3.equals("----")) {
            text_3 = "";
        }
        EditText editText_3 = rootView.findViewById(R.id.text_phone_3_fragment_profile);
        editText_3.setText(text_3);

        editText_3.addTextChangedListener(new TextChangedListener<EditText>(editText_3) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone3 = true;
            }
        });

        // Телефон №4
        String text_4 = sharedPreferencesDevice.getString("text_phone_4", "");
        if (text_4.equals("----")) {
            text_4 = "";
        }
        EditText editText_4 = rootView.findViewById(R.id.text_phone_4_fragment_profile);
        editText_4.setText(text_4);

        editText_4.addTextChangedListener(new TextChangedListener<EditText>(editText_4) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone4 = true;
            }
        });

        // Телефон №5
        String text_5 = sharedPreferencesDevice.getString("text_phone_5", "");
        if (text_5.equals("----")) {
            text_5 = "";
        }
        EditText editText_5 = rootView.findViewById(R.id.text_phone_5_fragment_profile);
        editText_5.setText(text_5);

        editText_5.addTextChangedListener(new TextChangedListener<EditText>(editText_5) {
            @Override
            public void onTextChanged(EditText target, Editable s) {
                isEditablePhone5 = true;
            }
        });

        //ProfileBalance
        String profileBalance = sharedPreferencesDevice.getString("profileBalance", "");
        ((TextView) rootView.findViewById(R.id.profileBalance_fragment_profile)).setText(profileBalance);

        // Часовой пояс
        // gettingTimeZone
        Spinner editTextTimezone = rootView.findViewById(R.id.time_zone_picker_fragment_profile);
        // Built on the application context, but getCustomView inflates rows with the fragment's
        // own inflater and resources, not through this context.
        TimeZoneAdapter adapter = new TimeZoneAdapter(MyApplication.getAppContext(), R.layout.timezone_row, days);
        adapter.setDropDownViewResource(R.layout.timezone_row);
        // The adapter must be attached before the setSelection calls below, because selecting a
        // position needs the items to be present.
        editTextTimezone.setAdapter(adapter);

        String timezone = sharedPreferencesDevice.getString("timezone", "");
        // Stored codes "2" to "12" map to spinner positions 0 to 10 (position = code − 2). For
        // example, "5" selects index 3. An empty or unknown code selects the first entry here too,
        // so that the listener below is not called for it as if the user had picked it.
        switch (timezone) {
            case "2":
                editTextTimezone.setSelection(0, true);
                break;
            case "3":
                editTextTimezone.setSelection(1, true);
                break;
            case "4":
                editTextTimezone.setSelection(2, true);
                break;
            case "5":
                editTextTimezone.setSelection(3, true);
                break;
            case "6":
                editTextTimezone.setSelection(4, true);
                break;
            case "7":
                editTextTimezone.setSelection(5, true);
                break;
            case "8":
                editTextTimezone.setSelection(6, true);
                break;
            case "9":
                editTextTimezone.setSelection(7, true);
                break;
            case "10":
                editTextTimezone.setSelection(8, true);
                break;
            case "11":
                editTextTimezone.setSelection(9, true);
                break;
            case "12":
                editTextTimezone.setSelection(10, true);
                break;
            default:
                editTextTimezone.setSelection(0, true);
                break;
        }

        editTextTimezone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isEditableTimezone = true;

                String[] timezones = getResources().getStringArray(R.array.time_zones);
                Intent myIntent = newMainActivityIntent();

                // Maps the chosen position back to a code by comparing its label with entries 0 to
                // 10 in turn; the first equal label wins, so two identical labels would both give
                // the lower code. For example, position 3 gives "5". A position past 10 adds no
                // timezone extra, yet the intent is still sent.
                if (Objects.equals(timezones[position], timezones[0])) {
                    myIntent.putExtra("timezone", "2");
                } else if (Objects.equals(timezones[position], timezones[1])) {
                    myIntent.putExtra("timezone", "3");
                } else if (Objects.equals(timezones[position], timezones[2])) {
                    myIntent.putExtra("timezone", "4");
                } else if (Objects.equals(timezones[position], timezones[3])) {
                    myIntent.putExtra("timezone", "5");
                } else if (Objects.equals(timezones[position], timezones[4])) {
                    myIntent.putExtra("timezone", "6");
                } else if (Objects.equals(timezones[position], timezones[5])) {
                    myIntent.putExtra("timezone", "7");
                } else if (Objects.equals(timezones[position], timezones[6])) {
                    myIntent.putExtra("timezone", "8");
                } else if (Objects.equals(timezones[position], timezones[7])) {
                    myIntent.putExtra("timezone", "9");
                } else if (Objects.equals(timezones[position], timezones[8])) {
                    myIntent.putExtra("timezone", "10");
                } else if (Objects.equals(timezones[position], timezones[9])) {
                    myIntent.putExtra("timezone", "11");
                } else if (Objects.equals(timezones[position], timezones[10])) {
                    myIntent.putExtra("timezone", "12");
                }
                activity.sendBroadcast(myIntent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so after a stop and a later start only fields edited since that
        // start are broadcast at the next stop.
        isEditablePhone1 = false;
        isEditablePhone2 = false;
        isEditablePhone3 = false;
        isEditablePhone4 = false;
        isEditablePhone5 = false;
        isEditablePhoneBalance = false;
        isEditablePhoneModem = false;
    }

    @Override
    public void onStop() {
        // Only edited number fields are broadcast. Each field goes out as its own intent keyed
        // "text_phone_balance", "text_phone_modem" or "text_phone_N" with the current text, which
        // may be empty.
        super.onStop();
        // Баланс телефона
        if (isEditablePhoneBalance) {
            // Looked up again from rootView instead of being kept in a field; the null check
            // covers a layout that lacks this view.
            EditText textPhoneBalance = rootView.findViewById(R.id.text_phone_balance_fragment_profile);
            if (textPhoneBalance != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_balance", textPhoneBalance.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон модема
        if (isEditablePhoneModem) {
            EditText textPhoneModem = rootView.findViewById(R.id.text_phone_modem_fragment_profile);
            if (textPhoneModem != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_modem", textPhoneModem.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон №1
        if (isEditablePhone1) {
            EditText editText_1 = rootView.findViewById(R.id.text_phone_1_fragment_profile);
            if (editText_1 != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_1", editText_1.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон №2
        if (isEditablePhone2) {
            EditText editText_2 = rootView.findViewById(R.id.text_phone_2_fragment_profile);
            if (editText_2 != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_2", editText_2.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон №3
        if (isEditablePhone3) {
            EditText editText_3 = rootView.findViewById(R.id.text_phone_3_fragment_profile);
            if (editText_3 != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_3", editText_3.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон №4
        if (isEditablePhone4) {
            EditText editText_4 = rootView.findViewById(R.id.text_phone_4_fragment_profile);
            if (editText_4 != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_4", editText_4.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }

        // Телефон №5
        if (isEditablePhone5) {
            EditText editText_5 = rootView.findViewById(R.id.text_phone_5_fragment_profile);
            if (editText_5 != null) {
                Intent myIntent = newMainActivityIntent();
                myIntent.putExtra("text_phone_5", editText_5.getText().toString());
                getActivity().sendBroadcast(myIntent);
            }
        }
    }

    // Переходим на контакты
    public void onClickContacts() {
        // Finds the profile pane by the tag "PROFILE_FRAGMENT". If no fragment has that tag, or it
        // is not visible, the hide step is skipped and only the contacts pane is added.
        ProfileFragment fragment = (ProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        if (fragment != null && fragment.isVisible()) {
            // Hiding keeps the pane added, with its views and typed text, so a later transaction
            // can show it again. A hide does not stop the fragment, so onStop does not run at this
            // point.
            hideFragment(fragment);
        }
        FragmentManager fragmentManagerContacts = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManagerContacts.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // The contacts pane gets the same host activity and device id, and is added under its own
        // tag in a separate container.
        transaction.add(R.id.fragment_container_contacts, new ContactsFragment(activity, idSelectedDevice), "CONTACTS_FRAGMENT");
        transaction.commit();
    }

    public void showPolitics() {
        Uri webpage = Uri.parse("https://company.example/storage/app/media/certificate/privacy_policy.pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Opens the document in whichever app handles ACTION_VIEW for that address. startActivity
        // throws ActivityNotFoundException when no app can handle it.
        startActivity(intent);
    }

    // Переходим на список устройств
    public void onClickCancel() {
        // Removes the profile fragment and reveals the device list. Removed, not hidden: it stops,
        // so onStop sends the edited numbers, as the phone's sheet does when dismissed, and the
        // next open reads them back. The list view is null-checked because the hosting
        // activity's layout may not contain it.
        ProfileFragment fragment = (ProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        if (fragment != null && fragment.isVisible()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        View linear_devices = getActivity().findViewById(R.id.linear_devices);
        if (linear_devices != null) {
            linear_devices.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the given fragment with a fade. The fragment stays added to the manager and keeps its
     * state until another transaction shows or removes it.
     */
    public void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.hide(fragment);
        Log.d("Shown", "Hide");
        transaction.commit();
    }

    /**
     * Every broadcast in this class is built here, so a receiver must listen for this one action
     * string and tell the updates apart by their extra keys.
     */
    private Intent newMainActivityIntent() {
        Intent intent = new Intent("com.calmemex.advers.MainActivity");
        // setPackage limits delivery to receivers in this app's own package, so other apps on the
        // device do not get these updates.
        intent.setPackage(activity.getPackageName());
        return intent;
    }

    /**
     * An inner, not static, class so it can use the fragment's resources and layout inflater; the
     * fragment must therefore be attached whenever rows are drawn.
     */
    public class TimeZoneAdapter extends ArrayAdapter<String> {

        public TimeZoneAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }

        /**
         * The closed spinner and its drop-down list both use the same two-label row from
         * getCustomView.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            getLayoutInflater();
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Builds a row with the city label and the GMT label at the same position, so
         * time_zones_gmt must hold at least as many entries as time_zones. A new row is inflated
         * on each call, and convertView is not used.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            String[] timezones = getResources().getStringArray(R.array.time_zones);
            String[] timezones_gmt = getResources().getStringArray(R.array.time_zones_gmt);

            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.timezone_row, parent, false);

            ((TextView) mySpinner.findViewById(R.id.time_zone_city)).setText(timezones[position]);
            ((TextView) mySpinner.findViewById(R.id.time_zone_gmt)).setText(timezones_gmt[position]);

            return mySpinner;
        }
    }

    /**
     * Turns TextWatcher into one callback that also receives the watched view. The two raw
     * callbacks do nothing, and afterTextChanged forwards each change, so subclasses see the text
     * only after the edit is applied.
     */
    public abstract class TextChangedListener<T> implements TextWatcher {
        private T target;

        public TextChangedListener(T target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Calls the two-argument abstract overload, not the four-argument onTextChanged above;
            // the argument types tell the two apart.
            this.onTextChanged(target, s);
        }

        public abstract void onTextChanged(T target, Editable s);
    }
}
