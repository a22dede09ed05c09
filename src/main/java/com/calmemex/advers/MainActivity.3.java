package com.calmemex.advers;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;
import java.util.Arrays;

/**
 * Starts the setup and timers screens and handles their results. Each handler stores the returned
 * values in the selected device's preferences. For non-2 protocols it also sends them to the
 * device as a byte array. It then rebroadcasts them under the "com.calmemex.advers.MainActivity"
 * action.
 */
public class MainActivity extends AppCompatActivity {
    private Devices devices;
    
    /**
     * Launchers come from registerForActivityResult. The set... methods must run while the
     * activity is being created, before it reaches STARTED; AndroidX refuses later registration.
     */
    ActivityResultLauncher<Intent> resultSetupAir;
    ActivityResultLauncher<Intent> resultSetupBinar;
    ActivityResultLauncher<Intent> resultSetupBinar10;
    ActivityResultLauncher<Intent> resultSetupSpheros;
    ActivityResultLauncher<Intent> resultSetup14TCMini;

    /**
     * Result of TimersActivity. Its "view_setup" extra lets the user go straight on to setup.
     */
    ActivityResultLauncher<Intent> resultTimers;

    // Getting the Setup results
    private void setResultSetupAir() {
        resultSetupAir = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // Settings live in a preferences file named after the selected device
                            // id, so each device keeps its own set. The selected device must not
                            // change while the setup screen is open.
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!SetupAirActivity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                // Device protocols other than 2 get the setup as one byte array
                                // through Terminal.sendArray. With protocol 2 this handler only
                                // stores the values and broadcasts them.
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    // This conversion reads back from pref. It must run after
                                    // intentToPreferences has succeeded, or the device would get
                                    // the previous settings.
                                    byte[] setupData = SetupAirActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupAirActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupAirActivity result is null for old bluetooth protocol");
                                    }
                                }
                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    // The action string is the class name. Receivers registered
                                    // for it get every extra of the returned intent, including the
                                    // id and the view flags.
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    // Only an 11-character id is accepted. This keeps substring(0,
                                    // 4) in range and gives the 4 + 7 digit split. The "" default
                                    // for a missing "id_device" fails this check, so nothing is
                                    // saved.
                                    if (idDevice.length() == 11) {
                                        // Saving and sending happen only when the id differs from
                                        // the one stored for the current drawer entry. Returning
                                        // with the same id does not write or resend it.
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            // The terminal, the drawer entry and the saved store
                                            // are set in this order. saveHeaterIdDevice runs after
                                            // both in-memory copies hold the new id.
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                            if(devices != null && devices.terminal != null) {
                                                try {
                                                    // The length check above means the first 4
                                                    // characters become dev_hi (at most 9999, fits in 2
                                                    // bytes) and the other 7 become dev_low (at most
                                                    // 9999999, fits in 3 bytes). A non-digit character
                                                    // makes parseInt throw, which the catch below logs,
                                                    // and nothing is sent.
                                                    int dev_hi = Integer.parseInt(idDevice.substring(0, 4));
                                                    int dev_low = Integer.parseInt(idDevice.substring(4));
                                                    // Splits the id into big-endian bytes in the low 8
                                                    // bits of each element, with higher bits left in
                                                    // place. For example, "12345678901" gives dev_hi =
                                                    // 1234 (0x04D2) and dev_low = 5678901 (0x56A735), so
                                                    // the array is {4, 1234, 86, 22183, 5678901}, whose
                                                    // low bytes are 04 D2 56 A7 35.
                                                    int[] dev_id2 = {dev_hi >> 8, dev_hi, dev_low >> 16, dev_low >> 8, dev_low};
                                                    devices.terminal.sendUsartProtocol3(5, dev_id2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("MainActivity", "prepare sendUsartProtocol3, idHeater:" + idDevice +", exception: " + e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // This runs whether or not the preferences were stored. A setup screen
                            // can then hand over to the timers screen, just as the timers result
                            // can open setup through "view_setup".
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupAirActivity no result");
                        }
                    }
                });
    }
    private void setResultSetupBinar() {
        resultSetupBinar = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !SetupBinarActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2) {
                                    byte[] setupData = SetupBinarActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupBinarActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupBinarActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    if (idDevice.length() == 11) {
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                            if(devices != null && devices.terminal != null) {
                                                try {
                                                    int dev_hi = Integer.parseInt(idDevice.substring(0, 4));
                                                    int dev_low = Integer.parseInt(idDevice.substring(4));
                                                    int[] dev_id2 = {dev_hi >> 8, dev_hi, dev_low >> 16, dev_low >> 8, dev_low};
                                                    devices.terminal.sendUsartProtocol3(5, dev_id2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("MainActivity", "prepare sendUsartProtocol3, idHeater:" + idDevice +", exception: " + e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupBinarActivity no result");
                        }
                    }
                });
    }
    private void setResultSetupBinar10() {
        // Unlike the Air and Binar handlers, this one stores a changed heater id but does not send
        // it with sendUsartProtocol3.
        resultSetupBinar10 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!SetupBinar10Activity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = SetupBinar10Activity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupBinar10Activity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupBinar10Activity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    if (idDevice.length() == 11) {
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                        }
                                    }
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupBinar10Activity no result");
                        }
                    }
                });
    }
    private void setResultSetupSpheros() {
        // Spheros results are stored, sent and broadcast, but no heater id is saved from them.
        resultSetupSpheros = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !SetupSpherosActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = SetupSpherosActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupSpherosActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupSpherosActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupSpherosActivity no result");
                        }
                    }
                });
    }
    private void setResultSetup14TCMini() {
        // As with Spheros, no heater id is taken from a 14TCMini result.
        resultSetup14TCMini = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !Setup14TCMiniActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = Setup14TCMiniActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "Setup14TCMiniActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "Setup14TCMiniActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "Setup14TCMiniActivity no result");
                        }
                    }
                });
    }

    private void setResultTimers() {
        resultTimers = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!TimersActivity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                // Here the old-protocol branch is also skipped when devices or its
                                // terminal is null. The preferences have already been written by
                                // then.
                                if (devices != null && devices.terminal != null && devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] timersData = TimersActivity.preferencesToOldProtocolTimers(pref);
                                    if (timersData != null) {
                                        Log.i("MainActivity", "TimersActivity result old bluetooth protocol");
                                        Terminal.sendArray(timersData);
                                        String msgDbg = "SendTimers old protocol: ";
                                        for (int i = 0; i < timersData.length; i++) {
                                            // Integer.toString on a byte prints its signed value,
                                            // so a byte 0xF0 appears as -16 in this log line.
                                            msgDbg += Integer.toString(timersData[i]) + ",";
                                        }
                                        Log.i("MainActivity", msgDbg);
                                    } else {
                                        Log.e("MainActivity", "TimersActivity result is null for old bluetooth protocol");
                                    }
                                }
                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_setup", false)) {
                                viewSetup();
                            }
                        } else {
                            Log.e("MainActivity", "TimersActivity no result");
                        }
                    }
                });
    }

    /**
     * The tablet variants work on a freshly created Bundle, not on an activity result. The
     * broadcast extras and the "view_timers" flag below only see what bundleToPreferences leaves
     * in this bundle.
     */
    private void setResultTimersFragment() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if(!TimersTabletFragment.bundleToPreferences(sharedPref, bundle)) {
            Log.e("MainActivity", "TIMERS_TABLET bundleToPreferences no result");
        } else {
            if (devices != null && devices.terminal != null && devices.terminal.deviceProtocol != 2) {
                byte[] timersData = TimersTabletFragment.preferencesToOldProtocolTimers(sharedPref);
                // Arrays.toString prints "null" for a null array, so this line is logged even when
                // there is nothing to send.
                Log.e("MainActivity", "TIMERS TABLET data" + Arrays.toString(timersData));
                if (timersData != null) {
                    Log.i("MainActivity", "TimersTabletFragment result old bluetooth protocol");
                    Terminal.sendArray(timersData);
                    String msgDbg = "SendTimers old protocol: ";
                    for (int i = 0; i < timersData.length; i++) {
                        msgDbg += Integer.toString(timersData[i]) + ",";
                    }
                    Log.i("MainActivity", msgDbg);
                } else {
                    Log.e("MainActivity", "TimersTabletFragment result is null for old bluetooth protocol");
                }
            }
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        // This flag is read even when bundleToPreferences reported failure. In that case it holds
        // whatever the bundle contains.
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * The tablet setup variants save a changed heater id but never send it with
     * sendUsartProtocol3, and they read "id_device" straight from the bundle.
     */
    private void setResultSetupBinarFragment() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if(!SetupBinarFragment.bundleToPreferences(sharedPref, bundle)) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupBinarFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupBinarFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupBinarFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Stores the Binar10 tablet setup. For non-2 protocols the bytes come from
     * SetupBinarFragment.preferencesToOldProtocolSetup.
     */
    private void setResultSetupBinar10Fragment() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !SetupBinar10Fragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "intentToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupBinarFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupBinarFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupBinarFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Spheros tablet setup. Unlike the Spheros activity result, this path also saves a changed
     * heater id.
     */
    private void setResultSetupSpherosFragment() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !SetupSpherosFragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupSpherosFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupSpherosFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupSpherosFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * 14TCMini tablet setup. It follows the same store, send and id-save steps as the other tablet
     * variants.
     */
    private void setResultSetup14TCMiniFragment() {
        Bundle bundle = new Bundle();
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !Setup14TCMiniFragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = Setup14TCMiniFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "Setup14TCMiniFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "Setup14TCMiniFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
}
