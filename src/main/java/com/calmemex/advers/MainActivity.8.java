package com.calmemex.advers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.ContactsFragment;
import com.calmemex.advers.tablet.DebugFragment;
import com.calmemex.advers.tablet.DiagnosticFragment;
import com.calmemex.advers.tablet.ProfileFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.StoryFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;

/**
 * Opens the setup screen that matches the selected device's type. On a tablet it is shown as a
 * fragment inside this activity; otherwise a separate setup activity is started through a result
 * launcher.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * viewSetup reads the selected device from this field. When it is null, viewSetup does
     * nothing.
     */
    private Devices devices;

    /**
     * These launchers are used only on the phone path, one per device type. The Binar launcher
     * also serves the fallback for unlisted types.
     */
    ActivityResultLauncher<Intent> resultSetupAir;
    ActivityResultLauncher<Intent> resultSetupBinar;
    ActivityResultLauncher<Intent> resultSetup14TCMini;
    ActivityResultLauncher<Intent> resultSetupSpheros;
    ActivityResultLauncher<Intent> resultSetupBinar10;

    /**
     * Shows the setup screen for the selected device. devices.terminal.deviceType picks the
     * screen: 0 air, 1 Binar, 2 14TCMini, 3 Spheros, 4 Binar10. Any other value gets the Binar
     * screen. Each tablet branch builds its arguments from that device's own preferences file, and
     * each phone branch launches the matching activity.
     */
    void viewSetup() {
        // If devices or terminal is null, or listDrawerPosition is negative, the method does
        // nothing. It neither shows a screen nor logs anything.
        if (devices != null && devices.listDrawerPosition >= 0 && devices.terminal != null) {
            if (devices.terminal.deviceType == 0) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    // On a tablet the device list is hidden before the setup pane is shown.
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // This is an else-if chain, so at most one fragment from it is hidden: the
                    // first one in the listed order that is visible. The fragment about to be
                    // shown is not looked up here, because the replace below swaps it out of its
                    // own container.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    }
                    if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupAirFragment fragment = new SetupAirFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    // The contrast theme flag comes from the shared "user" preferences file, not
                    // the per-device one, and defaults to false. On the tablet path it is always
                    // added to the arguments.
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    // Per-device settings live in a preferences file named after the selected
                    // device id. A file or key that was never written only returns the defaults
                    // given below.
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    // Only a stored value of exactly 1 means unlimited. A missing key or any other
                    // value takes the finite path.
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        // Work time is sent as total minutes: hours × 60 + minutes. For example, 2
                        // h and 30 min gives 150. A missing key counts as 0, so a device with no
                        // stored time sends 0 rather than the unlimited value.
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        // 0xFFFF (65535) is sent in place of a minute count when the unlimited
                        // switch is on. The receiving screen has to treat this value as "no
                        // limit", not as 1092 h 15 min.
                        data.putInt("work_time", 0xFFFF);
                    }
                    int airMode;
                    // The switches are tested in a fixed priority order. If more than one is 1,
                    // heater wins over panel and panel wins over outside. When none is 1, mode 4
                    // is sent, so air_mode is always between 1 and 4.
                    if (sPref.getInt("switch_setupWorkByHeater", 0) == 1) {
                        airMode = 1;
                    } else if (sPref.getInt("switch_setupWorkByPanel", 0) == 1) {
                        airMode = 2;
                    } else if (sPref.getInt("switch_setupWorkByOutside", 0) == 1) {
                        airMode = 3;
                    } else {
                        airMode = 4;
                    }
                    data.putInt("air_mode", airMode);
                    data.putInt("vent_in_standby", sPref.getInt("switch_setupVentilationOnStandby", 0));
                    // A missing key defaults to 1, so Celsius is sent unless some other value was
                    // stored. Any stored value except 1 sends 0.
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    // The 12-hour flag uses the same rule: on by default, and 0 for any stored
                    // value other than 1.
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    // When no version string was ever stored, the placeholder "-.-.-.-" is sent so
                    // the screen always receives a non-null string.
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Putting the replace on the back stack lets Back undo it and return to
                    // whatever was in the container before.
                    fragmentTransaction.addToBackStack(null);

                    fragment.setArguments(SetupAirFragment.preferencesToBundle(sPref));
                    // Custom animations apply only to operations added after this call, so it has
                    // to stay ahead of replace.
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // Other branches find this fragment by the tag "SETUP_AIR_FRAGMENT", so the
                    // tag must match their findFragmentByTag calls.
                    fragmentTransaction.replace(R.id.fragment_container_setup_air, fragment, "SETUP_AIR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    // On a phone the same settings reach the setup activity as Intent extras. Each
                    // Setup*Activity builds them with its own preferencesToIntent.
                    Intent setup = new Intent(this, SetupAirActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupAir = SetupAirActivity.preferencesToIntent(sPref);
                    // The contrast theme flag is added only when preferencesToIntent returns an
                    // intent. Otherwise the activity starts with just the name, type and id
                    // extras.
                    if (intentSetupAir != null) {
                        setup.putExtras(intentSetupAir);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    // If the launcher has not been assigned, nothing is started and the user gets
                    // no feedback.
                    if (resultSetupAir != null) {
                        resultSetupAir.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 1) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // Only the first visible fragment in this order is hidden. The Binar
                    // fragment's own tag is left out because the replace below covers it.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinarFragment fragment = new SetupBinarFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    // This branch reads every key from the device file once before building the
                    // bundle.
                    Log.i("MainActivity", "preferencesToBundle, sPref:" + sPref.getAll());
                    if (sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // warmup_mode stays 0 unless one of the two warm-up switches is exactly 1.
                    int warmUpMode = 0;
                    // Auto is tested before manual, so if both switches are 1 the mode is 2. If
                    // neither is 1 the mode is 0. This branch never produces 1.
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    // Setpoints are copied as stored, without any range check, and default to 0
                    // when missing.
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // For this device type the standby pump flag is inverted. A stored 1 sends 0,
                    // and anything else, including a missing key, sends 1. The Spheros and Binar10
                    // branches send the same key without inversion.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    // furnace_on is inverted in the same way: a stored 1 sends 0, and a missing
                    // key sends 1. The Spheros branch sends it directly.
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    // signaling_on is also inverted here: a stored 1 sends 0, and a missing key
                    // sends 1.
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
                    // engine_on is copied as stored, not reduced to 0 or 1. It defaults to 0 when
                    // the key is missing.
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    // Only the Binar bundles carry a modem version string, and it uses the same
                    // placeholder default.
                    data.putString("version_modem", sPref.getString("text_setupInfoModemSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // The Binar screen is shown in its own container under the tag
                    // "SETUP_BINAR_FRAGMENT". The fallback branch for unlisted device types reuses
                    // both.
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar, fragment, "SETUP_BINAR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupBinarActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, type_device: " + devices.getTypeSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar = SetupBinarActivity.preferencesToIntent(sPref);
                    if (intentSetupBinar != null) {
                        setup.putExtras(intentSetupBinar);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    // The type 1 and fallback phone paths share this launcher.
                    if (resultSetupBinar != null) {
                        resultSetupBinar.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 2) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // The chain stops at the first visible fragment. The 14TCMini tag is not
                    // looked up because this branch replaces it.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    Setup14TCMiniFragment fragment = new Setup14TCMiniFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    int ecoMode = 0;
                    // Eco mode is 1 only for a stored value of exactly 1. A missing key or any
                    // other value sends 0.
                    if (sPref.getInt("switch_setupEcoMode", 0) == 1) {
                        ecoMode = 1;
                    }
                    data.putInt("eco_mode", ecoMode);
                    // Apart from the common fields, the 14TCMini screen receives only eco mode and
                    // the preheater setpoint.
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // Each device type has its own container id, so tablet setup screens for
                    // different types do not replace one another.
                    fragmentTransaction.replace(R.id.fragment_container_setup_14tcmini, fragment, "SETUP_14TCMINI_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, Setup14TCMiniActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetup14TCMini = Setup14TCMiniActivity.preferencesToIntent(sPref);
                    if (intentSetup14TCMini != null) {
                        setup.putExtras(intentSetup14TCMini);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetup14TCMini != null) {
                        resultSetup14TCMini.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 3) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // The chain stops at the first visible fragment. The Spheros tag is not looked
                    // up because this branch replaces it.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupSpherosFragment fragment = new SetupSpherosFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // Spheros has a single warm-up switch. It maps to 3, the same code the Binar
                    // branches use for manual warm-up, or to 0. The value 2 is never sent from
                    // here.
                    int warmUpMode = sPref.getInt("switch_setupWarmUp", 0) == 1 ? 3 : 0;
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Unlike the Binar branches, this flag and the furnace and signaling flags
                    // below are passed straight through: a stored 1 sends 1, and anything else
                    // sends 0.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0);
                    // engine_on defaults to -1 for this device type, while the Binar branches
                    // default to 0. A missing key therefore reaches each screen as a different
                    // value.
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", -1));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // The Spheros screen goes into its own container under the tag
                    // "SETUP_SPHEROS_FRAGMENT".
                    fragmentTransaction.replace(R.id.fragment_container_setup_spheros, fragment, "SETUP_SPHEROS_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupSpherosActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupSpheros = SetupSpherosActivity.preferencesToIntent(sPref);
                    if (intentSetupSpheros != null) {
                        setup.putExtras(intentSetupSpheros);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupSpheros != null) {
                        resultSetupSpheros.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 4) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // The chain stops at the first visible fragment. The Binar10 tag is not looked
                    // up because this branch replaces it.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinar10Fragment fragment = new SetupBinar10Fragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // Binar10 uses the same auto-before-manual priority as Binar: auto gives 2,
                    // manual gives 3, neither gives 0.
                    int warmUpMode = 0;
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Binar10 sends its pump and signaling flags uninverted and carries no
                    // furnace_on or engine_on keys.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0);
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    // total_hours defaults to 0 when the key was never stored.
                    data.putInt("total_hours", sPref.getInt("text_setupInfoTotalHours", 0));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    // The Binar10 screen goes into its own container under the tag
                    // "SETUP_BINAR10_FRAGMENT".
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar10, fragment, "SETUP_BINAR10_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupBinar10Activity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar10 = SetupBinar10Activity.preferencesToIntent(sPref);
                    if (intentSetupBinar10 != null) {
                        setup.putExtras(intentSetupBinar10);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupBinar10 != null) {
                        resultSetupBinar10.launch(setup);
                    }
                }
            } else { // Отсутствует поддержка устройства
                // Device types outside 0 to 4 get the Binar screen. Both the tablet and phone
                // paths here match the type 1 branch, including its tag, container and launcher.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinarFragment fragment = new SetupBinarFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Log.i("MainActivity", "preferencesToBundle, sPref:" + sPref.getAll());
                    // The unlimited test and the work-time minute calculation are identical to the
                    // type 1 branch.
                    if (sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    int warmUpMode = 0;
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // These flags use the same inversion as the type 1 branch, so unlisted device
                    // types see exactly the Binar mapping.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 1) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    data.putString("version_modem", sPref.getString("text_setupInfoModemSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar, fragment, "SETUP_BINAR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    // Unlisted device types on a phone open SetupBinarActivity with the Binar
                    // extras.
                    Intent setup = new Intent(this, SetupBinarActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, type_device: " + devices.getTypeSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar = SetupBinarActivity.preferencesToIntent(sPref);
                    if (intentSetupBinar != null) {
                        setup.putExtras(intentSetupBinar);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupBinar != null) {
                        resultSetupBinar.launch(setup);
                    }
                }
            }
        }
    }
}
