/*
 * Keeps the list of known devices, finds them over Bluetooth and manages the connection to the one
 * the user picks. Up to ten devices persist as parallel slot arrays in the mysettings preferences.
 * The constructor loads them into listDrawer, scans add or refresh entries, and the save methods
 * write the slots back. A 100 ms Timer started by setHandler drives the periodic work: automatic
 * selection while nothing was ever chosen, grid refreshes, scan restarts, the update screen, and
 * writing queued timer and setup values into per-device preferences. chooseSelectDevice swaps the
 * single Terminal, and most methods act on the entry at listDrawerPosition, whose per-device
 * preferences file is named by getIdSelectedDevice.
 */
package com.calmemex.advers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.DiagnosticFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Devices {
    /**
     * Requested as one group with request code 1 whenever checkPermissions or checkScanPermissions
     * finds a missing grant; the whole array is sent whichever grant was missing.
     */
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT};
    private final static String TAG = "Devices";
    /**
     * Created with the looper of the thread that builds this object; it runs stopScanRunnable
     * LESCAN_PERIOD after an LE scan starts, and stopScan removes that pending run.
     */
    private final Handler leScanStopHandler = new Handler();
    // Kept as a single instance so that the delayed stop can be removed again
    private final Runnable stopScanRunnable = this::stopScan;
    /**
     * Receives LE scan results on a Bluetooth thread and hands each one to updateScan on the UI
     * thread; stopLeScan needs this same instance to end the scan.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Two-column grid of device cards; its adapter is rebuilt whenever entries are added or
     * removed, because NumberedAdapter takes the entry count when it is constructed.
     */
    private final RecyclerView mDrawerList;
    private final static String TITLE = "catname";
    private final static String ICON = "icon";
    private final static String TEMPERATURE = "temperature";
    private final static String ONLINE_WEB = "online_web";
    private final static String TIME = "time";
    private final static String DESCRIPTION = "description";
    /**
     * Timer of the RFCOMM write loop in scanHandler; cancelled and replaced on each start, and
     * cancelled by stopScanWithoutLocation and close.
     */
    Timer scanTimer;
    /**
     * Type handed to the demo Control; viewAsTypeDevice sets it from the demo id (0, 1, 2 or 0)
     * just before the Control is created on the UI thread.
     */
    public int deviceTypeDemo;
    /**
     * Every entry shown in the grid: saved slots loaded at construction, plus entries found while
     * isSearchNewDevice is set and entries added by addDevice. listDrawerPosition and
     * priorityPosition index this list; slots are matched to entries by id, not by index.
     */
    ArrayList<ListDrawer> listDrawer = new ArrayList<>();
    /**
     * Position of the long-pressed entry, kept for the dialog shown by
     * DrawerItemLongClickListener; -1 until a long press.
     */
    private int dialog_position = -1;
    Activity activity;
    private BroadcastReceiver receiver; // classic discovery results
    boolean isAnimationSearch, isContrast;
    AlertDialog dialog;
    SimpleAdapter adapterList;
    /**
     * Warm-up of the 100 ms timer: setHandler sets it to 10 and each tick decrements it, so the
     * periodic body first runs on the tenth tick, about one second after each start or resume.
     */
    private int handlerCount;
    /**
     * Divider for the heavier refresh in the timer: it counts 10 down to 0, and the refresh runs
     * when it is 0, so once every 11 ticks, about 1.1 s.
     */
    public int counterListDevices = 0;
    /**
     * Delay between automatic choices: at 0 the first candidate is chosen at once, then it is set
     * to 30 and must count down through 30 ticks that found a candidate before the next automatic
     * choice.
     */
    int autoconnectCount = 0;
    /**
     * Remaining runs of the scanHandler task; it starts at 100, and at 0 the task cancels its own
     * timer.
     */
    int counterScanHandler;
    /**
     * Queued timer values: the name at index i pairs with the value at index i. addTimersActivity
     * fills them, and setTimersActivity or setTimersFragment writes them into the selected
     * device's preferences.
     */
    public List<String> timersActivityName = new ArrayList<>();
    public List<Integer> timersActivityValue = new ArrayList<>();
    /**
     * Queued setup values; the three Setup lists are index-aligned. An int entry has an empty
     * string in SetupActivityValueString, and a string entry has -1 in SetupActivityValue.
     */
    public List<String> SetupActivityName = new ArrayList<>();
    public List<Integer> SetupActivityValue = new ArrayList<>();
    public List<String> SetupActivityValueString = new ArrayList<>();
    /**
     * isShowListDevices gates the periodic scan restart and is set when no device is saved.
     * isSearchNewDevice lets updateScan add unknown devices and keeps automatic selection to
     * online type 4 entries. A successful selection clears both.
     */
    public boolean isShowListDevices, isSearchNewDevice;
    /**
     * The single connection object; chooseSelectDevice closes the old one before assigning a new
     * one, and its background threads may set it to null after a deselection.
     */
    public Terminal terminal;
    /**
     * Control built for the Demo_ entries; viewAsTypeDevice and chooseSelectDevice clear and
     * replace it from background threads.
     */
    public Control controlDemo;
    /**
     * Number of persisted slots, 10; every slot array below has this length, and slot i is stored
     * under keys ending in i.
     */
    public int devicesLength;
    /**
     * BluetoothDevice per slot; null after loading, and shifted along with the other slots by
     * deleteDevice.
     */
    public BluetoothDevice[] devicesDevice;
    public String[] devicesAddress;
    public String[] devicesId;
    public String[] devicesHeaterId;
    public String[] devicesName;
    /**
     * Eight ints per slot, stored as a comma-separated string under DEVICES_KEY plus the index;
     * zeros for a slot that never got a key.
     */
    public int[][] devicesKey;
    /**
     * Protocol type per slot, as produced by getTypeDevice; 255 (0xff) is the load default and the
     * value deleteDevice writes into the freed last slot.
     */
    public int[] devicesType;
    /**
     * List index read from PRIORITY_POSITION at construction, -1 when absent; while it lies inside
     * the list, automatic selection picks it instead of the strongest signal.
     */
    public int priorityPosition;
    /**
     * Index of the selected entry. -1 means nothing chosen since construction and enables
     * automatic selection; -2 means the user deselected or deleted the selected entry, which stops
     * automatic selection. Both fail the >= 0 checks in the selection getters.
     */
    public int listDrawerPosition;
    /**
     * Ticks left in which queued timer values are written; each addTimersActivity sets it to 10.
     */
    private int counterSetTimersActivity;
    /**
     * Ticks until queued setup values are written; every add resets it to 10, so a burst of adds
     * is written once, about one second after the last add.
     */
    private int counterSetSetupActivity;
    /**
     * Counts refresh rounds between scan restarts. It is only decremented inside the 11-tick
     * refresh, so a scan restarts about every 11 rounds, roughly 12 s.
     */
    private int counterScanDevices;
    /**
     * Set to 30 when a type 4 entry is selected; the timer counts it down and opens the update
     * screen when it reaches 0, about three seconds later.
     */
    private int counterVisibleUpdate;
    /**
     * Which scan is running; NONE makes updateScan drop results and lets startScan begin a new
     * scan.
     */
    private ScanState scanState = ScanState.NONE;
    /**
     * Adapter of mDrawerList; replaced rather than updated when the entry count changes.
     */
    public NumberedAdapter numberedAdapter;
    /**
     * Timer of setHandler; cancelled and replaced on each call, and cancelled by close.
     */
    Timer mTimer;
    public BluetoothAdapter bluetoothAdapter;

    /**
     * LESCAN and DISCOVERY tell stopScan what it has to stop. DISCOVERY_FINISHED is set by the
     * receiver just before stopScan, which then has nothing to cancel and resets the state to
     * NONE.
     */
    private enum ScanState {NONE, LESCAN, DISCOVERY, DISCOVERY_FINISHED}

    /**
     * One grid entry: its identity, what the last scan advert reported, and its online flags; the
     * fields have package access and are read and written directly.
     */
    public class ListDrawer {
        /**
         * Set only from scan results. Entries loaded from preferences start with null, which sends
         * chooseSelectDevice into its branch for entries without a device.
         */
        BluetoothDevice device;
        /**
         * Key that matches entries to saved slots; scan results store the MAC address here,
         * addDevice a random digit string, and chooseSelectDevice and viewAsTypeDevice check it
         * for Demo_1 to Demo_4.
         */
        String id;
        String modemVersion;
        String heaterId;
        String name;
        String address;
        /**
         * Set on entries added by a scan; automatic selection skips them.
         */
        boolean isNewDevice;
        /**
         * Refreshed by checkTimersOn from the entry's preferences file.
         */
        boolean isTimersOn;
        /**
         * True once a scan has seen the entry; at each scan start setListDevicesOffline clears it
         * for every entry except the selected one.
         */
        boolean isOnlineBle;
        boolean isOnlineWeb;
        boolean isOnlineWebToday;
        int type;
        /**
         * Signal strength from the last report; -10000 for entries not seen yet, so they lose the
         * strongest-signal comparison. Discovery reports store 0.
         */
        int rssi = -10000;
        int heaterType;
        int command;
        int heaterMode;
        int heaterFault;
        /**
         * Taken from advert bytes 22 and 21; 0xffffff81, which is -127 as an int, is stored when
         * the advert has no valid voltage or the entry was loaded from preferences.
         */
        int heaterTemperature1, heaterTemperature2;
        /**
         * Advert bytes 23 and 24 read as a low-high pair and divided by 10; stored only when the
         * result lies strictly between 5 and 50.
         */
        float heaterVoltage;
        int levelGsm;

    }

    /**
     * After this delay stopScanRunnable ends an LE scan.
     */
    private static final long LESCAN_PERIOD = 10000;  // milliseconds

    /**
     * Name of the selected entry, or an empty string for -1 and -2; an index at or past the list
     * size throws.
     */
    public String getNameSelectedDevice() {
        if (listDrawerPosition >= 0) {
            return listDrawer.get(listDrawerPosition).name;
        }
        return "";
    }

    /**
     * Protocol type of the selected entry; 0 with no selection, which is also the type
     * getTypeDevice gives for one real device class.
     */
    public int getTypeSelectedDevice() {
        int ret = 0;
        if (listDrawerPosition >= 0) {
            ret = listDrawer.get(listDrawerPosition).type;

        }
        Log.i(TAG, "getTypeSelectedDevice: " + ret);
        return ret;
    }

    /**
     * Name of the selected device's preferences file. It tries the heater id if it has at least
     * three characters, then the entry id, then position_ plus the index. For example, heaterId
     * "7" with a MAC-address id gives the id; with nothing selected the result is position_-1, or
     * position_-2 after a deselection.
     */
    public String getIdSelectedDevice() {
        String ret = "";
        if (listDrawerPosition >= 0) {
            ret = listDrawer.get(listDrawerPosition).heaterId;
            if (ret == null) ret = "";
            // Heater ids shorter than three characters fall back to the entry id.
            if (ret.length() < 3) {
                ret = listDrawer.get(listDrawerPosition).id;
            }
        }
        if (ret == null) ret = "";
        // Also reached with no selection, so the result is never shorter than three characters.
        if (ret.length() < 3) {
            ret = "position_" + Integer.toString(listDrawerPosition);
        }
        return ret;
    }

    /**
     * Raw heater id of the selected entry, which is null when the entry never got one; an empty
     * string when nothing is selected.
     */
    public String getHeaterIdSelectedDevice() {
        String ret = "";
        if (listDrawerPosition >= 0) ret = listDrawer.get(listDrawerPosition).heaterId;
        return ret;
    }

    public int versionToTypeDevice(String modemVersion) {
        int ret = -1;
        String version[] = modemVersion.split("\\.");
        if (version.length < 4) return ret;
        if (version[0].equals("1")) ret = 2;
        else if (version[0].equals("2") || version[0].equals("3")) ret = 0;
        else if (version[0].equals("4") || version[0].equals("5")) ret = 3;
        else if (version[0].equals("6")) ret = 1;
        else if (version[0].equals("7") || version[0].equals("8") || version[0].equals("9")) ret = 0;
        else if (version[0].equals("10")) ret = 1;
        else if (version[0].equals("11") || version[0].equals("12") || version[0].equals("13") || version[0].equals("14") || version[0].equals("15") || version[0].equals("16"))
            ret = 0;
        else if (version[0].equals("17")) ret = 2;
        else if (version[0].equals("18")) ret = 0;
        else if (version[0].equals("19") || version[0].equals("20") || version[0].equals("21"))
            ret = 2;
        else if (version[0].equals("22")) ret = 3;
        else if (version[0].equals("23") || version[0].equals("24")) ret = 1;
        else if (version[0].equals("25")) ret = 3;
        else if (version[0].equals("26")) ret = -1;
        else if (version[0].equals("27")) ret = 1;
        else if (version[0].equals("28")) ret = -1;
        else if (version[0].equals("29")) ret = 1;
        else if (version[0].equals("30")) ret = 0;
        else if (version[0].equals("31")) ret = 2;
        else if (version[0].equals("32")) ret = 3;
        else if (version[0].equals("33")) ret = 0;
        else if (version[0].equals("34") || version[0].equals("35")) ret = 4;
        else if (version[0].equals("2581") || version[0].equals("2618")) ret = 0;
        return ret;
    }

    /**
     * Same table as the string version, keyed by the number itself; 2581 and 2618 map to 0, and
     * unknown numbers map to -1. A null argument throws when it is unboxed.
     */
    public int versionToTypeDevice(Integer type) {
        int ret = -1;
        if (type == 1) ret = 2;
        else if (type == 2 || type == 3) ret = 0;
        else if (type == 4 || type == 5) ret = 3;
        else if (type == 6) ret = 1;
        else if (type == 7 || type == 8 || type == 9) ret = 0;
        else if (type == 10) ret = 1;
        else if (type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16)
            ret = 0;
        else if (type == 17) ret = 2;
        else if (type == 18) ret = 0;
        else if (type == 19 || type == 20 || type == 21) ret = 2;
        else if (type == 22) ret = 3;
        else if (type == 23 || type == 24) ret = 1;
        else if (type == 25) ret = 3;
        else if (type == 26) ret = -1;
        else if (type == 27) ret = 1;
        else if (type == 28) ret = -1;
        else if (type == 29) ret = 1;
        else if (type == 30) ret = 0;
        else if (type == 31) ret = 2;
        else if (type == 32) ret = 3;
        else if (type == 33) ret = 0;
        else if (type == 34 || type == 35) ret = 4;
        else if (type == 2581 || type == 2618) ret = 0;
        return ret;
    }

    /**
     * Turns the four bytes of value into four characters, highest byte first, each char holding
     * the byte's unsigned value; for example, 0x01020304 gives the chars with codes 1, 2, 3 and 4.
     */
    private static String toASCII(int value) {
        int length = 4;
        StringBuilder builder = new StringBuilder(length);
        for (int i = length - 1; i >= 0; i--) {
            builder.append((char) ((value >> (8 * i)) & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Starts the 100 ms periodic task that drives selection and refresh; a new call first cancels
     * the previous Timer, so only one runs. The task runs on the Timer thread and posts every UI
     * change to the UI thread, so its tick counters are read and written on both threads.
     */
    private void setHandler() {
        if (mTimer != null) mTimer.cancel();
        // Restarts the one-second warm-up on every call, including on resume.
        handlerCount = 10;
        mTimer = new Timer();
        // First run after 100 ms, then each run 100 ms after the previous one ends.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the warm-up reaches 0 it stays there, and the body runs on every tick.
                if (handlerCount > 0) handlerCount--;
                if (handlerCount == 0) {

                    // Only -1, never chosen, enables automatic selection; -2 after a deselection
                    // goes to the other branch, so the app does not reselect on its own.
                    if (listDrawerPosition == -1) {
                        if (listDrawer.size() > 0) {
                            // The choice runs on the UI thread because chooseSelectDevice touches
                            // views; while the list is non-empty, a lambda is posted on every
                            // tick.
                            activity.runOnUiThread(() -> {
                                int autoPos = -1;
                                // The signal bar starts at entry 0's rssi, so an online entry
                                // weaker than entry 0 is not picked by signal.
                                int maxRssi = listDrawer.get(0).rssi;
                                for (int i = 0; i < listDrawer.size(); i++) {

                                    Log.i(TAG, "listDrawer, type[" + i + "]:" + listDrawer.get(i).type);
                                    // An online type 4 entry is taken at once, ahead of the
                                    // new-device filter and the saved priority.
                                    if(listDrawer.get(i).type == 4 && listDrawer.get(i).isOnlineBle) {
                                        autoPos = i;
                                        break;
                                    }

                                    // While searching for new devices, and for entries found in a
                                    // search, only the type 4 rule above applies.
                                    if (isSearchNewDevice || listDrawer.get(i).isNewDevice) continue;

                                    // A valid saved priority wins as soon as the loop reaches any
                                    // entry that passes the filter, whether or not the priority
                                    // entry is online.
                                    if (priorityPosition >= 0 && priorityPosition < listDrawer.size()) {
                                        autoPos = priorityPosition;
                                        break;
                                    }
                                    // Ties go to the later entry because of >=; for example,
                                    // online entries with rssi -60, -50 and -50 give index 2.
                                    if (listDrawer.get(i).rssi >= maxRssi && (listDrawer.get(i).isOnlineBle || listDrawer.get(i).isOnlineWeb)) {
                                        maxRssi = listDrawer.get(i).rssi;
                                        autoPos = i;
                                    }
                                }
                                if (mDrawerList != null) {
                                    if (autoPos >= 0) {
                                        // The countdown only advances on ticks that found a
                                        // candidate; at 0 the entry is chosen and the delay starts
                                        // again at 30.
                                        if (autoconnectCount > 0) autoconnectCount--;
                                        else {
                                            autoconnectCount = 30;
                                            chooseSelectDevice(autoPos);
                                            Log.i(TAG, "DevicesList, auto choose 1");
                                        }
                                    }
                                }
                                Log.i(TAG, "adapterList:" + adapterList);
                                // Every 11th tick the timers flags are reloaded and the grid
                                // redrawn, even with nothing selected.
                                if (counterListDevices > 0) counterListDevices--;
                                else {
                                    counterListDevices = 10;
                                    checkTimersOn();
                                    numberedAdapter.updateState();
                                }
                            });
                        }
                    } else {
                        // With an entry selected, or after a deselection, the UI work below runs
                        // on every tick.
                        activity.runOnUiThread(() -> {

                            // The phone and tablet paths do the same work and differ only in which
                            // update screen's isAction flag pauses it.
                            if (!CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                if (!CheckUpdateActivity.isAction) {

                                    // Counts down to opening the update screen, which opens only
                                    // if the selected entry is still type 4 when the count reaches
                                    // 0.
                                    if (counterVisibleUpdate > 0) {
                                        counterVisibleUpdate--;

                                        if (counterVisibleUpdate == 0 && (listDrawerPosition >= 0 && listDrawerPosition < listDrawer.size()) && listDrawer.get(listDrawerPosition).type == 4) {
                                            visibleUpdate(listDrawer.get(listDrawerPosition).type);
                                        }
                                    }
                                    // The scan restart and the fault counter are also handled
                                    // inside this 11-tick round.
                                    if (counterListDevices > 0) counterListDevices--;
                                    else {
                                        counterListDevices = 10;
                                        checkTimersOn();
                                        numberedAdapter.updateState();

                                        // A scan restarts only while the main screen is active and
                                        // the device list is shown; otherwise the counter stays at
                                        // 0 and every round checks again.
                                        if(counterScanDevices > 0) counterScanDevices--;
                                        else if(MainActivity.isAction && isShowListDevices) {
                                            counterScanDevices = 10;
                                            startScan();
                                        }

                                        // Shows the number of the selected device's fault records
                                        // from this month, when the layout has the counter view.
                                        int storyAmount = checkStoryFault();
                                        TextView storyText;
                                        storyText = (TextView) activity.findViewById(R.id.txt_diagnostic_amount);
                                        if (storyText != null) {
                                            storyText.setText(Integer.toString(storyAmount));
                                        }

                                    }

                                }
                            } else {
                                if (!CheckUpdateFragment.isAction) {

                                    if (counterVisibleUpdate > 0) {
                                        counterVisibleUpdate--;

                                        if (counterVisibleUpdate == 0 && (listDrawerPosition >= 0 && listDrawerPosition < listDrawer.size()) && listDrawer.get(listDrawerPosition).type == 4) {
                                            visibleUpdate(listDrawer.get(listDrawerPosition).type);
                                        }
                                    }
                                    if (counterListDevices > 0) counterListDevices--;
                                    else {
                                        counterListDevices = 10;
                                        checkTimersOn();
                                        numberedAdapter.updateState();

                                        if(counterScanDevices > 0) counterScanDevices--;
                                        else if(MainActivity.isAction && isShowListDevices) {
                                            counterScanDevices = 10;
                                            startScan();
                                        }

                                        int storyAmount = checkStoryFault();
                                        TextView storyText;
                                        storyText = (TextView) activity.findViewById(R.id.txt_diagnostic_amount);
                                        if (storyText != null) {
                                            storyText.setText(Integer.toString(storyAmount));
                                        }
                                    }

                                }
                            }
                            // For an online type 2 entry, the terminal's protocol handler runs on
                            // every tick on the UI thread; the handler class is picked by an exact
                            // match on the panel version string, and a missing version uses
                            // Protocol2.
                            if((listDrawerPosition >= 0 && listDrawerPosition < listDrawer.size()) && terminal != null && listDrawer.get(listDrawerPosition).isOnlineBle && listDrawer.get(listDrawerPosition).type == 2) {
                                if(terminal.versionPanel != null) {
                                    if (terminal.versionPanel.equals("12.0.2.1")) new Protocol2_1(terminal).handler();
                                    else if (terminal.versionPanel.equals("12.0.2.2") || terminal.versionPanel.equals("12.0.2.3") || terminal.versionPanel.equals("12.0.2.4") || terminal.versionPanel.equals("12.0.2.6") || terminal.versionPanel.equals("12.0.2.9"))
                                        new Protocol2_2(terminal).handler();
                                    else new Protocol2(terminal).handler();
                                }
                                else {
                                    new Protocol2(terminal).handler();
                                }
                            }
                        });

                        // The counters below run on the Timer thread; the writes are posted to the
                        // UI thread. The timers screen is written on each of the up to 10 ticks
                        // while the counter is above 0; after the first write,
                        // clearTimersActivity has emptied the queued names and values.
                        if (counterSetTimersActivity > 0) {
                            counterSetTimersActivity--;
                            activity.runOnUiThread(() -> {
                                if(CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                                    setTimersFragment();
                                else setTimersActivity();
                            });
                        }
                        if (counterSetSetupActivity > 0) {
                            counterSetSetupActivity--;
                            // Writing only at 0 turns a burst of adds into one write; if the setup
                            // screen is open at that moment, the queue stays until another add
                            // starts a new countdown.
                            if(counterSetSetupActivity == 0) {
                                activity.runOnUiThread(() -> {
                                    if(CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                                        setSetupFragment();
                                    else setSetupActivity();
                                });
                            }
                        }
                    }

                }
            }
        }, 100, 100);
    }

    /**
     * Ends the connection and the periodic work and saves the slots. The receiver is unregistered
     * here, so close is called once per constructed object; a second unregisterReceiver call
     * throws.
     */
    public void close() {
        if (terminal != null && terminal.control != null) terminal.control.clear();
        if (terminal != null) terminal.close();
        if (mTimer != null) mTimer.cancel();
        if (scanTimer != null) scanTimer.cancel();
        activity.unregisterReceiver(receiver);
        // Saving last also stores the current selection as PRIORITY_POSITION when there is one.
        saveDevices();
    }

    /**
     * Forwards the lifecycle call to the current terminal, if there is one.
     */
    public void on_start() {
        if (terminal != null) terminal.on_start();
    }

    public void on_pause() {
    }

    public void on_stop() {
        if (terminal != null) terminal.on_stop();
    }

    /**
     * Restarts the periodic task, which repeats the one-second warm-up; the constructor also calls
     * setHandler.
     */
    public void on_resume() {
        if (terminal != null) terminal.on_resume();
        setHandler();
    }

    /**
     * Loads the saved slots, builds the grid and the scan callbacks, registers for discovery
     * broadcasts, picks the Bluetooth adapter, starts the periodic task and creates a terminal
     * with no address. The activity's layout must contain recyclerView, which is used without a
     * null check.
     */
    public Devices(Activity act) {
        activity = act;
        devicesLength = 10;
        devicesDevice = new BluetoothDevice[devicesLength];
        devicesAddress = new String[devicesLength];
        devicesId = new String[devicesLength];
        devicesHeaterId = new String[devicesLength];
        devicesName = new String[devicesLength];
        devicesType = new int[devicesLength];
        devicesKey = new int[devicesLength][8];

        SharedPreferences settings;
        // Slots and the priority live in the mysettings file, opened with mode 0 (private); each
        // key ends with the slot index, so slot 3's id is stored under DEVICES_ID3.
        settings = act.getSharedPreferences("mysettings", 0);
        priorityPosition = settings.getInt("PRIORITY_POSITION", -1);
        Log.i(TAG, "TESTER_8 loadDevices, PRIORITY_POSITION: " + priorityPosition);
        // Missing keys read as empty strings and type 255, so a slot that was never saved reads as
        // free.
        for (int i = 0; i < devicesLength; i++) {
            devicesDevice[i] = null;
            devicesAddress[i] = settings.getString("DEVICES_ADDRESS" + i, "");
            devicesId[i] = settings.getString("DEVICES_ID" + i, "");
            devicesHeaterId[i] = settings.getString("DEVICES_HEATER_ID" + i, "");
            Log.i(TAG, "TESTER_8 read devicesHeaterId[" + i + "]: " + devicesHeaterId[i]);
            devicesName[i] = settings.getString("DEVICES_NAME" + i, "");
            Log.i(TAG, "TESTER_8 read devicesName[" + i + "]: " + devicesName[i]);
            devicesType[i] = settings.getInt("DEVICES_TYPE" + i, 255);
            // The key string holds eight comma-separated ints as written by saveDevices, for
            // example 1,2,3,4,5,6,7,8. The split treats runs of commas as one separator, and fewer
            // than eight numeric tokens throw.
            String key_str = settings.getString("DEVICES_KEY" + i, "");
            if (key_str.length() > 0) {
                String[] tokens = key_str.split("[,]+");
                for (int j = 0; j < 8; j++) {
                    devicesKey[i][j] = Integer.parseInt(tokens[j]);
                }
            }
        }

        // Only slots with an id become entries, in slot order, each starting offline with the
        // lowest rssi.
        for (int i = 0; i < devicesType.length; i++) {
            if (devicesId[i].length() > 0) {
                Log.i(TAG, "listDrawer add: " + devicesAddress[i]);
                ListDrawer listDrawerAdd = new ListDrawer();
                listDrawerAdd.device = devicesDevice[i];
                listDrawerAdd.id = devicesId[i];
                listDrawerAdd.name = devicesName[i];
                listDrawerAdd.address = devicesAddress[i];
                listDrawerAdd.isOnlineBle = false;
                listDrawerAdd.type = devicesType[i];
                listDrawerAdd.rssi = -10_000;
                listDrawerAdd.heaterId = devicesHeaterId[i];
                // No advert has been seen yet, so both temperatures start at the no-data value.
                listDrawerAdd.heaterTemperature1 = 0xffffff81;
                listDrawerAdd.heaterTemperature2 = 0xffffff81;
                Log.i(TAG, "typeProtocol(devicesType):" + listDrawerAdd.type);
                listDrawer.add(listDrawerAdd);
            }
        }

        // -1 marks that nothing has been chosen yet, which lets the timer auto-select once its
        // warm-up ends.
        listDrawerPosition = -1;
        counterSetTimersActivity = 0;
        counterSetSetupActivity = 0;


        mDrawerList = (RecyclerView) activity.findViewById(R.id.recyclerView);
        mDrawerList.addItemDecoration(new MarginDecoration(activity));
        mDrawerList.setHasFixedSize(true);

        mDrawerList.setLayoutManager(new GridLayoutManager(activity, 2));
        // The adapter is built after the list is loaded so it gets the right count; isContrast is
        // still false at this point.
        numberedAdapter = new NumberedAdapter(listDrawer.size(), activity, this, isContrast);
        mDrawerList.setAdapter(numberedAdapter);

        // Adverts arrive on a Bluetooth thread; updateScan runs on the UI thread, where the list
        // and grid are changed.
        leScanCallback = (BluetoothDevice device, int rssi, byte[] scanRecord) -> {
            if (device != null) {
                activity.runOnUiThread(() -> {
                    updateScan(device, rssi, scanRecord);
                });
                for (int i = 0; i < scanRecord.length; i++) {
                    if ((char) scanRecord[5] == 65) {
                        String str = "" + scanRecord[18] + ", " + scanRecord[19] + ", " + scanRecord[20] + ", " + scanRecord[21];
                        Log.i(TAG, "scanRecord: " + str);
                    }
                }

            }
        };

        // Receives classic discovery reports, and ends the scan state when discovery finishes.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "context: " + context.toString());
                Log.i(TAG, "intent: " + intent.toString());
                if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices reported as classic-only are ignored; others go to updateScan with
                    // rssi 0 and no advert, which updateScan replaces with 64 zero bytes.
                    if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        act.runOnUiThread(() -> {
                            updateScan(device, 0, null);
                        });
                    }
                }
                // DISCOVERY_FINISHED is set first, so stopScan skips cancelDiscovery and only
                // resets the state and the search view.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                    scanState = ScanState.DISCOVERY_FINISHED;
                    stopScan();
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered for the lifetime of this object; close unregisters it.
        act.registerReceiver(receiver, filter);

        final BluetoothManager bluetoothManager =
                (BluetoothManager) act.getSystemService(Context.BLUETOOTH_SERVICE);
        // On Android 12 and later the adapter comes from BluetoothManager. Before that it comes
        // only from getDefaultAdapter, and only when the device reports Bluetooth hardware;
        // otherwise it stays null.
        if (act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            BluetoothAdapter.getDefaultAdapter();
        }

        // The periodic task starts before the terminal is created below; its first body run comes
        // about one second later.
        setHandler();

        // With no saved device the device list is shown at once and, on phones, the main panel is
        // hidden; isShowListDevices also enables the periodic scan restarts.
        if (listDrawer.size() == 0) {
            isShowListDevices = true;
            View view = act.findViewById(R.id.relative_main);
            if(view != null) if(!CompatibilityUtil.isTablet(MyApplication.getAppContext())) view.setVisibility(View.GONE);
            view = act.findViewById(R.id.linear_devices);

            if(view != null) view.setVisibility(View.VISIBLE);
        }

        // This first terminal has no address; chooseSelectDevice replaces it with one for the
        // chosen entry.
        if (terminal == null) {
            Log.i(TAG, "new terminal 1");
            terminal = new Terminal(activity, this, null);
        }

    }

    /**
     * Display name for an advertised serial. A saved slot whose id equals the serial gives its
     * stored name; otherwise the first two serial characters pick a fixed name, and one pair uses
     * heaterType instead (0 gives one name, any other value goes to getNameHeater). Pairs with no
     * match give "Unknown".
     */
    private String getNameDevice(StringBuilder serial, int heaterType) {
        String ret = "Unknown";
        for (int i = 0; i < devicesLength; i++) {
            if (devicesId[i].equals(serial.toString())) return devicesName[i];
        }
        // heaterType is advert byte 18 as a signed value, so bytes above 127 arrive negative and
        // getNameHeater names them "Unknown".
        if (serial.charAt(0) == 65) {
            if (serial.charAt(1) == 65) ret = "Autoterm PU";
            else if (serial.charAt(1) == 66) ret = "Camper PU";
            else if (serial.charAt(1) == 67) {
                if (heaterType == 0) ret = "Adapter";
                else ret = getNameHeater(heaterType);
            }
        } else if (serial.charAt(0) == 66) {
            if (serial.charAt(1) == 65) ret = "Modem ECO";
        } else if (serial.charAt(0) == 70) {
            if (serial.charAt(1) == 67) ret = "Adapter bootloader";
        }
        return ret;
    }

    /**
     * Protocol type from the first two serial characters. Under one first character, three pairs
     * give 0, 1 and 2; under a second, one pair gives 3 and every other second character gives 1;
     * under a third, one pair gives 4. Anything else gives 255, the free-slot type.
     */
    private int getTypeDevice(StringBuilder serial) {
        int ret = 255;
        if (serial.charAt(0) == 65) {
            if (serial.charAt(1) == 65) {
                ret = 0;
                Log.i(TAG, "typeProtocol:0");
            } else if (serial.charAt(1) == 66) {
                ret = 1;
                Log.i(TAG, "typeProtocol:1");
            } else if (serial.charAt(1) == 67) {
                ret = 2;
                Log.i(TAG, "typeProtocol:2");
            }
        } else if (serial.charAt(0) == 66) {
            if (serial.charAt(1) == 65) {
                ret = 3;
                Log.i(TAG, "typeProtocol:3");
            } else ret = 1;
        } else if (serial.charAt(0) == 70) {
            if (serial.charAt(1) == 67) {
                ret = 4;
                Log.i(TAG, "typeProtocol:4");
            }
        }
        if (ret == 255) Log.i(TAG, "typeProtocol:255");
        return ret;
    }

    /**
     * Turns one scan report into a list change. It checks the advert or the device name, builds an
     * eight-character serial from the MAC address, then refreshes the entry whose id equals the
     * MAC address or, while searching, appends a new entry.
     */
    private void updateScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Reports posted before a stopScan can still arrive; they are dropped once the state is
        // NONE.
        if (scanState == ScanState.NONE) return;

        // Short or missing adverts, discovery reports included, become 64 zero bytes so the fixed
        // indexes up to 24 can be read; such a record gives voltage 0 and leaves the temperatures
        // at the no-data value.
        if (scanRecord == null || scanRecord.length < 25) {
            byte[] scanRecord2 = new byte[64];
            scanRecord = scanRecord2;
        }
        String nameDevice = device.getName();
        Log.i(TAG, "nameDevice: " + device.getAlias());
        // A device counts when advert bytes 5 and 6 hold two fixed values or its name equals one
        // of two fixed names; every other report is ignored.
        if (((scanRecord[5] == 65) && (scanRecord[6] == 117)) || ((nameDevice != null) && (nameDevice.equals("Autoterm PU ") || nameDevice.equals("Autoterm")))) {
            String mac = device.getAddress();
            // The MAC octets are read from last to first, each as eight bits from the top bit
            // down, giving 48 bits.
            String[] TEXT_SPLIT1 = mac.split(":");
            StringBuilder serial = new StringBuilder("        ");
            String address = device.getAddress();
            boolean data[] = new boolean[48];
            for (int j = 0; j < 6; j++) {
                for (int i = 0; i < 8; i++) {
                    data[i + j * 8] = (Integer.valueOf(TEXT_SPLIT1[5 - j], 16) & (128 >> i)) != 0;
                }
            }
            // The 48 bits are cut into eight six-bit groups, the first bit worth 32, and 32 is
            // added, so each character code lies between 32 and 95. Example: if the last octet is
            // 41 hex, bits 01000001, the first group is 010000 = 16 and the first character has
            // code 48.
            for (int f = 0; f < 8; f++) {
                int character = 0;
                for (int i = 0; i < 6; i++) {
                    if (data[i + f * 6]) {
                        character += 32 >> i;
                    }
                }
                character += 32;
                serial.setCharAt(f, (char) character);
            }
            int i;
            int index = -1;
            // Linear search by id; the first entry whose id equals the MAC address is the one
            // updated.
            for (i = 0; i < listDrawer.size(); i++) {
                if ((listDrawer.get(i).id != null)) {
                    if (listDrawer.get(i).id.equals(address)) {
                        index = i;
                        break;
                    }
                }
            }
            String nameId = getNameDevice(serial, scanRecord[18]);
            Log.i(TAG, "heaterType: " + scanRecord[18]);
            // Byte 23 plus byte 24 shifted up eight bits, divided by 10; for example, bytes 125
            // and 0 give 12.5.
            float voltage = (float) (scanRecord[23] + (scanRecord[24] << 8)) / 10;
            if (index < 0) {
                // Unknown devices are added only while searching for new ones; otherwise they are
                // ignored.
                if (isSearchNewDevice) {
                    Log.i(TAG, "listDrawer add: " + device.getAddress());
                    ListDrawer listDrawerAdd = new ListDrawer();
                    listDrawerAdd.device = device;
                    listDrawerAdd.id = address;
                    listDrawerAdd.name = nameId;
                    listDrawerAdd.address = device.getAddress();
                    listDrawerAdd.isNewDevice = true;
                    listDrawerAdd.isOnlineBle = true;

                    int typeDevice = getTypeDevice(serial);
                    listDrawerAdd.type = typeDevice;
                    listDrawerAdd.rssi = rssi;
                    // The advert fields are stored only when the voltage lies strictly between 5
                    // and 50; otherwise the temperatures get the no-data value and type, mode and
                    // fault stay 0.
                    if (voltage > 5 && voltage < 50) {
                        listDrawerAdd.heaterType = scanRecord[18];
                        listDrawerAdd.heaterMode = scanRecord[19];
                        listDrawerAdd.heaterFault = scanRecord[20];
                        listDrawerAdd.heaterTemperature1 = scanRecord[22];
                        listDrawerAdd.heaterTemperature2 = scanRecord[21];
                        listDrawerAdd.heaterVoltage = (float) (scanRecord[23] + (scanRecord[24] << 8)) / 10;
                    } else {
                        listDrawerAdd.heaterTemperature1 = 0xffffff81;
                        listDrawerAdd.heaterTemperature2 = 0xffffff81;
                    }
                    listDrawer.add(listDrawerAdd);
                    // The grid adapter is rebuilt because its item count is fixed when it is
                    // constructed.
                    numberedAdapter = new NumberedAdapter(listDrawer.size(), activity, this, isContrast);
                    mDrawerList.setAdapter(numberedAdapter);
                }
            } else {
                // A known entry gets the live BluetoothDevice, which chooseSelectDevice needs for
                // its device-based branch, and is marked online with the new rssi.
                listDrawer.get(index).device = device;
                listDrawer.get(index).isOnlineBle = true;
                listDrawer.get(index).rssi = rssi;

                if (voltage > 5 && voltage < 50) {
                    listDrawer.get(index).heaterType = scanRecord[18];
                    listDrawer.get(index).heaterMode = scanRecord[19];
                    listDrawer.get(index).heaterFault = scanRecord[20];
                    listDrawer.get(index).heaterTemperature1 = scanRecord[22];
                    listDrawer.get(index).heaterTemperature2 = scanRecord[21];
                    listDrawer.get(index).heaterVoltage = (float) (scanRecord[23] + (scanRecord[24] << 8)) / 10;
                } else {
                    listDrawer.get(index).heaterTemperature1 = 0xffffff81;
                    listDrawer.get(index).heaterTemperature2 = 0xffffff81;
                }
                Log.i(TAG, "listDrawer[" + index + "] set: " + device.getAddress() + ", rssi:" + rssi);
            }
            // adapterList is only notified once it has been set.
            if (adapterList == null) return;
            adapterList.notifyDataSetChanged();

        }
    }

    /**
     * Marks every entry offline except the selected one, so after a scan starts only the entries
     * seen again, plus the selected one, show as online.
     */
    public void setListDevicesOffline() {
        for (int i = 0; i < listDrawer.size(); i++) {
            if (i != listDrawerPosition)
                listDrawer.get(i).isOnlineBle = false;
        }
    }

    /**
     * Does nothing when the selection is not a valid index.
     */
    public void setListSelectedDeviceOnlineWeb(boolean isOnline) {
        if (listDrawerPosition >= 0 && listDrawerPosition < listDrawer.size()) {
            listDrawer.get(listDrawerPosition).isOnlineWeb = isOnline;
        }
    }

    /**
     * Sets both online flags of the selected entry; a selection outside the list changes nothing.
     */
    public void changeOnlineDeviceList(boolean isOnlineBle, boolean isOnlineWeb) {
        int deviceTemp = 0xffffff81;
        if (listDrawerPosition >= 0 && listDrawerPosition < listDrawer.size()) {
            Log.i(TAG, "changeOnlineDeviceList, isOnlineBle:" + isOnlineBle + ", isOnlineWeb:" + isOnlineWeb);
            if (Control.isPreheater) deviceTemp = Control.tempLiq;
            else deviceTemp = Control.tempAir;
            listDrawer.get(listDrawerPosition).isOnlineWeb = isOnlineWeb;
            listDrawer.get(listDrawerPosition).isOnlineBle = isOnlineBle;
        }
    }

    /**
     * Redraws the list adapter, if one is set.
     */
    private void viewDeviceList() {
        int deviceTemp = 0xffffff81;
        for (int i = 0; i < listDrawer.size(); i++) {
            if (listDrawerPosition == i) {
                if (Control.isPreheater) deviceTemp = Control.tempLiq;
                else deviceTemp = Control.tempAir;
            } else {
                deviceTemp = listDrawer.get(i).heaterTemperature1;
                int deviceTemp2 = listDrawer.get(i).heaterTemperature2;
            }
        }
        if (adapterList != null) adapterList.notifyDataSetChanged();
    }

    /**
     * Starts the RFCOMM write loop of scanHandler, which does not use location services.
     */
    public void startScanWithoutLocation() {
        scanHandler();
    }

    /**
     * Closes a socket, logging instead of throwing when the close fails.
     */
    private static void closeSocket(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e("TestBleLocation: ", "socketToServiceRecord close");
        }
    }

    /**
     * Cancels the write loop; the task also calls this itself after its 100 runs.
     */
    public void stopScanWithoutLocation() {
        if (scanTimer != null) scanTimer.cancel();
    }

    /**
     * Every 100 ms, for up to 100 runs, builds one packet and sends it to every list entry over a
     * classic RFCOMM socket to the entry id as a MAC address: connect, write, flush, wait one
     * second, close. The Timer runs these one at a time, so with N reachable entries a run takes
     * at least N seconds, and the next run starts 100 ms after it ends.
     */
    private void scanHandler() {
        counterScanHandler = 100;
        if (scanTimer != null) scanTimer.cancel();
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (counterScanHandler > 0) {
                    counterScanHandler--;
                    // The packet carries commands 41, 42 and 43, each with length 1, value 0 and
                    // its write flag false; it is built once per run and sent unchanged to every
                    // entry.
                    boolean[] writePacket = {false, false, false};
                    int[] writeLength = {1, 1, 1};
                    int[] writeCommand = {41, 42, 43};
                    long[] writeValue = {0, 0, 0};
                    NewProtocol packetNew = new NewProtocol(writePacket, writeLength, writeCommand, writeValue);

                    packetNew.valToPacket();

                    for (int i = 0; i < listDrawer.size(); i++) {
                        String mac = listDrawer.get(i).id;
                        Log.i("TestBleLocation: ", "id=" + mac);
                        UUID MY_UUID_INSECURE =
                                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


                        BluetoothAdapter btAdapter = BluetoothAdapter
                                .getDefaultAdapter();
                        // getRemoteDevice reads the list id as a MAC address, so ids here have to
                        // be in that form or the call throws.
                        BluetoothDevice remoteDevice = btAdapter
                                .getRemoteDevice(mac);

                        BluetoothSocket socketToServiceRecord = null;
                        // On Android 12 and later a missing BLUETOOTH_CONNECT grant triggers a
                        // request with code 101; requestPermissions returns at once, and this
                        // thread goes on.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 101);
                        }
                        try {
                            socketToServiceRecord = remoteDevice
                                    .createRfcommSocketToServiceRecord(MY_UUID_INSECURE);
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "remoteDevice.createRfcommSocketToServiceRecord");
                            throw new RuntimeException(e);
                        }
                        Log.i("TestBleLocation: ", "socketToServiceRecord=" + socketToServiceRecord.toString());

                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 101);
                        }
                        // A failed connect only skips this entry: its socket is closed and the
                        // loop moves on.
                        try {
                            socketToServiceRecord.connect();
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "socketToServiceRecord.connect");
                            closeSocket(socketToServiceRecord);
                            continue;
                        }


                        DataOutputStream dataOutputStream = null;
                        try {
                            dataOutputStream = new DataOutputStream(socketToServiceRecord.getOutputStream());
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "DataOutputStream create");
                            closeSocket(socketToServiceRecord);
                            throw new RuntimeException(e);
                        }
                        // Failures after connecting are rethrown; an exception escaping a
                        // TimerTask ends its Timer, so no more runs happen.
                        try {
                            dataOutputStream.write(packetNew.packet);
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "DataOutputStream write");
                            closeSocket(socketToServiceRecord);
                            throw new RuntimeException(e);
                        }

                        try {
                            dataOutputStream.flush();
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "DataOutputStream flush");
                            closeSocket(socketToServiceRecord);
                            throw new RuntimeException(e);
                        }

                        // Each connected entry keeps its socket open for one second after the
                        // flush.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("TestBleLocation: ", "Thread.sleep");
                            throw new RuntimeException(e);
                        }

                        try {
                            dataOutputStream.close();
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "dataOutputStream close");
                            throw new RuntimeException(e);
                        }
                        try {
                            socketToServiceRecord.close();
                        } catch (IOException e) {
                            Log.e("TestBleLocation: ", "socketToServiceRecord close");
                            throw new RuntimeException(e);
                        }
                    }


                } else stopScanWithoutLocation();
            }
        }, 100, 100);
    }

    /**
     * Checks the scan, connect and fine-location grants in that order and, at the first one
     * missing, requests the whole PERMISSIONS_LOCATION set with request code 1; when all three are
     * granted it does nothing.
     */
    public void checkPermissions() {
        /**
         * Проверка наличия разрешения.
         */
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
        int permission_connect = ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
        int permission_location = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            /**
             * Если разрешения нет, то вызываем метод, который вызовет диалоговое окно
             * для выдачи разрешений.
             */
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);

        } else if (permission_connect != PackageManager.PERMISSION_GRANTED) {
            /**
             * Если разрешения нет, то вызываем метод, который вызовет диалоговое окно
             * для выдачи разрешений.
             */
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);

        } else if (permission_location != PackageManager.PERMISSION_GRANTED) {
            /**
             * Если разрешения нет, то вызываем метод, который вызовет диалоговое окно
             * для выдачи разрешений.
             */
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);

        }
    }

    /**
     * Same as checkPermissions, without the location check.
     */
    public void checkScanPermissions() {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
        int permission_connect = ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            /**
             * Если разрешения нет, то вызываем метод, который вызовет диалоговое окно
             * для выдачи разрешений.
             */
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);

        } else if (permission_connect != PackageManager.PERMISSION_GRANTED) {
            /**
             * Если разрешения нет, то вызываем метод, который вызовет диалоговое окно
             * для выдачи разрешений.
             */
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, 1);

        }
    }

    /**
     * Starts one scan if none is running: an LE scan when fine location is granted and a location
     * provider is on, classic discovery when no provider is on. Without fine location it shows an
     * explanation dialog instead, whose OK button calls checkPermissions, and leaves the state at
     * NONE. Every scan that starts first marks the unselected entries offline.
     */
    public void startScan() {
        // While a scan is running or unfinished, repeated calls, such as the timer's restarts, do
        // nothing.
        if (scanState != ScanState.NONE) return;

        // The state is claimed before the checks and set back to NONE if the location grant is
        // missing.
        scanState = ScanState.LESCAN;

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            scanState = ScanState.NONE;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.location_permission_title);
            builder.setMessage(R.string.location_permission_message);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                checkPermissions();
            });
            builder.show();
            return;
        }

        // Checks if GPS or Network location providers are enabled
        LocationManager locationManager =
                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A provider whose query throws counts as disabled.
        boolean locationProviders = false;
        try {
            locationProviders |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            locationProviders |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!locationProviders) {
            // No location provider enabled: fall back to classic discovery
            scanState = ScanState.DISCOVERY;
        }

        setListDevicesOffline();
        viewDeviceList();

        if (activity != null) {
            viewSearch(true);
        }

        if (scanState == ScanState.LESCAN) {
            Log.i(TAG, "scanState: ScanState.LESCAN");
            // The stop is posted before the scan starts, so the scan ends after 10 s even if no
            // result arrives; stopScan removes it when stopping earlier.
            leScanStopHandler.postDelayed(stopScanRunnable, LESCAN_PERIOD);

            // startLeScan runs on an AsyncTask worker; the null UUID filter reports every device,
            // and updateScan then does the filtering.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    bluetoothAdapter.startLeScan(null, leScanCallback);
                    return null;
                }
            }.execute();
        } else {
            Log.i(TAG, "scanState: UNKNOWN");
            // Below Android 12 discovery starts directly, and the scan is stopped if it cannot
            // start. On Android 12 or later it starts only when BLUETOOTH_SCAN is already
            // granted; otherwise the state stays DISCOVERY, and later startScan calls return early
            // until stopScan or ACTION_DISCOVERY_FINISHED resets it.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 101);
                bluetoothAdapter.startDiscovery();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (!bluetoothAdapter.startDiscovery()) stopScan();
            }
        }
    }

    /**
     * Stops the scan that scanState names and returns to NONE; calling it while idle does nothing,
     * so the delayed runnable, the receiver and chooseSelectDevice can all call it.
     */
    public void stopScan() {
        if (scanState == ScanState.NONE) return;
        if (activity != null) {
            viewSearch(false);
        }
        switch (scanState) {
            case LESCAN:
                // Removing the pending stop matters when the scan ends early; otherwise it would
                // fire during a later scan and stop that one.
                leScanStopHandler.removeCallbacks(stopScanRunnable);
                bluetoothAdapter.stopLeScan(leScanCallback);
                break;
            case DISCOVERY:
                bluetoothAdapter.cancelDiscovery();
                break;
            default:
                break;
        }
        // The state is reset after the platform calls, so updateScan drops any reports still
        // queued.
        scanState = ScanState.NONE;
    }

    /**
     * Queues one timer value; each add restarts the window of up to 10 ticks in which the timer
     * writes the queue.
     */
    public void addTimersActivity(String name, int value) {
        timersActivityName.add(name);
        timersActivityValue.add(value);
        counterSetTimersActivity = 10;

    }

    /**
     * Called after each write, so the next write carries only new values.
     */
    public void clearTimersActivity() {
        timersActivityName.clear();
        timersActivityValue.clear();
    }

    /**
     * Queues an int setting; the empty string marks it as an int for the writers, and each add
     * restarts the 10-tick delay.
     */
    public void addSetupActivity(String name, int value) {
        SetupActivityName.add(name);
        SetupActivityValue.add(value);
        SetupActivityValueString.add("");
        if(SetupActivityName.size() > 0) counterSetSetupActivity = 10;
    }

    /**
     * Queues a string setting with -1 in its int slot. An empty valueString is written as the int
     * -1, because the writers take the int path for empty strings.
     */
    public void addSetupActivity(String name, String valueString) {
        SetupActivityName.add(name);
        SetupActivityValue.add(-1);
        SetupActivityValueString.add(valueString);
        if(SetupActivityName.size() > 0) counterSetSetupActivity = 10;
    }

    public void clearSetupActivity() {
        SetupActivityName.clear();
        SetupActivityValue.clear();
        SetupActivityValueString.clear();
    }

    /**
     * Writes the queued setup values into the selected device's preferences, using the helper of
     * the setup screen that matches terminal.deviceType 0 to 4. The Intent only carries the extras
     * and is not started. With no terminal, a type outside 0 to 4, or that screen open, nothing
     * happens and the queue is kept.
     */
    public void setSetupActivity() {
        if (terminal == null) return;
        Log.i(TAG, "setSetupActivity, terminal.deviceType:" + terminal.deviceType);
        if (terminal.deviceType == 0) {
            if (!SetupAirActivity.isAction) {
                Intent intent = new Intent(activity, SetupAirActivity.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                // Entries with a null string are skipped; an empty string selects the int value,
                // and any other string is written as a string.
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if(valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                // The queue is emptied before the write, and the write's result only reaches the
                // log.
                clearSetupActivity();
                SharedPreferences savePreferences;
                // The target file is named by getIdSelectedDevice, the same name viewAsTypeDevice
                // and checkStoryFault read.
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupAirActivity.intentToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupAirActivity.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 1) {
            if (!SetupBinarActivity.isAction) {
                Intent intent = new Intent(activity, SetupBinarActivity.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "SetupBinarActivity.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupBinarActivity.intentToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupBinarActivity.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 2) {
            if (!Setup14TCMiniActivity.isAction) {
                Intent intent = new Intent(activity, Setup14TCMiniActivity.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = Setup14TCMiniActivity.intentToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "Setup14TCMiniActivity.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 3) {
            if (!SetupSpherosActivity.isAction) {
                Intent intent = new Intent(activity, SetupSpherosActivity.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupSpherosActivity.intentToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupSpherosActivity.intentToPreferences no result");
            }
        }  else if (terminal.deviceType == 4) {
            if (!SetupBinar10Activity.isAction) {
                Intent intent = new Intent(activity, SetupBinar10Activity.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupBinar10Activity.intentToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupBinar10Activity.intentToPreferences no result");
                else Log.i(TAG, "SetupBinar10Activity.intentToPreferences result");
            }
        }
    }

    /**
     * Writes the queued timer values into the selected device's preferences through
     * TimersActivity's helper, unless that screen is open; pairs past the end of the shorter list
     * are skipped.
     */
    public void setTimersActivity() {
        if (!TimersActivity.isAction) {
            Intent intent = new Intent(activity, TimersActivity.class);
            intent.putExtra("set_timers", true);
            String id = getHeaterIdSelectedDevice();
            intent.putExtra("id_device", id);
            for (int i = 0; i < timersActivityName.size(); i++) {
                if(i < timersActivityValue.size()) {
                    intent.putExtra(timersActivityName.get(i), timersActivityValue.get(i));
                    Log.i(TAG, "Timers, " + timersActivityName.get(i) + "=" + timersActivityValue.get(i));
                }
            }
            clearTimersActivity();
            SharedPreferences savePreferences;
            savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
            boolean saved = TimersActivity.intentToPreferences(savePreferences, intent.getExtras());
            if (!saved) {
                Log.e(TAG, "TimersActivity.intentToPreferences no result");
            }
        }
    }

    /**
     * Tablet form of setSetupActivity: the same queue and the same choice by terminal.deviceType,
     * written through each setup fragment's bundleToPreferences; the Intent names a fragment class
     * and only carries the extras.
     */
    public void setSetupFragment() {
        if (terminal == null) return;
        Log.i(TAG, "terminal.deviceType:" + terminal.deviceType);
        if (terminal.deviceType == 0) {
            if (!SetupAirFragment.isAction) {
                Intent intent = new Intent(activity, SetupAirFragment.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "SetupAirFragment.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupAirFragment.bundleToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupBinarFragment.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 1) {
            if (!SetupBinarFragment.isAction) {
                Intent intent = new Intent(activity, SetupBinarFragment.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                Log.i(TAG, "SetupBinarFragment.bundle:" + intent.getExtras().toString());
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "SetupBinarFragment.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupBinarFragment.bundleToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupBinarFragment.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 2) {
            if (!Setup14TCMiniFragment.isAction) {
                Intent intent = new Intent(activity, Setup14TCMiniFragment.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "Setup14TCMiniFragment.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = Setup14TCMiniFragment.bundleToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "Setup14TCMiniFragment.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 3) {
            if (!SetupSpherosFragment.isAction) {
                Intent intent = new Intent(activity, SetupSpherosFragment.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "SetupSpherosFragment.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupSpherosFragment.bundleToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupSpherosFragment.intentToPreferences no result");
            }
        } else if (terminal.deviceType == 4) {
            if (!SetupBinar10Fragment.isAction) {
                Intent intent = new Intent(activity, SetupBinar10Fragment.class);
                intent.putExtra("set_setup", true);
                String id = getHeaterIdSelectedDevice();
                intent.putExtra("id_device", id);
                for (int i = 0; i < SetupActivityName.size(); i++) {
                    String valueString = SetupActivityValueString.get(i);
                    if(valueString != null) {
                        if (valueString.length() == 0)
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValue.get(i));
                        else
                            intent.putExtra(SetupActivityName.get(i), SetupActivityValueString.get(i));
                    }
                }
                Log.i(TAG, "SetupBinar10Fragment.intent:" + intent.getExtras().toString());
                clearSetupActivity();
                SharedPreferences savePreferences;
                savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                boolean saved = SetupBinar10Fragment.bundleToPreferences(savePreferences, intent.getExtras());
                if(!saved)Log.e(TAG, "SetupBinar10Fragment.intentToPreferences no result");
            }
        }
    }

    /**
     * Tablet form of setTimersActivity, written through TimersTabletFragment.bundleToPreferences.
     */
    public void setTimersFragment() {
        if (!TimersTabletFragment.isAction) {
            Intent intent = new Intent(activity, TimersTabletFragment.class);
            intent.putExtra("set_timers", true);
            String id = getHeaterIdSelectedDevice();
            intent.putExtra("id_device", id);
            for (int i = 0; i < timersActivityName.size(); i++) {
                if(i < timersActivityValue.size()) {
                    intent.putExtra(timersActivityName.get(i), timersActivityValue.get(i));
                    Log.i(TAG, "Timers, " + timersActivityName.get(i) + "=" + timersActivityValue.get(i));
                }
            }
            clearTimersActivity();
            SharedPreferences savePreferences;
            savePreferences = activity.getSharedPreferences(getIdSelectedDevice(), 0);
            boolean saved = TimersTabletFragment.bundleToPreferences(savePreferences, intent.getExtras());
            if (!saved) {
                Log.e(TAG, "TimersTabletFragment.intentToPreferences no result");
            }

        }
    }


    /**
     * Sets isTimersOn for every entry from that entry's own preferences file; the check belongs to
     * the timers screen of the current layout.
     */
    public void checkTimersOn() {
        if (listDrawer == null) return;
        if (activity == null) return;
        for (int i = 0; i < listDrawer.size(); i++) {
            SharedPreferences settings;
            // The file is named by the heater id when it is non-empty; a null or empty heater id
            // uses the entry id.
            if (listDrawer.get(i).heaterId != null) {
                if (listDrawer.get(i).heaterId.isEmpty())
                    settings = activity.getSharedPreferences(listDrawer.get(i).id, 0);
                else
                    settings = activity.getSharedPreferences(listDrawer.get(i).heaterId, 0);
            } else settings = activity.getSharedPreferences(listDrawer.get(i).id, 0);
            if (CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                listDrawer.get(i).isTimersOn = TimersTabletFragment.checkPreferences(settings);
            else
                listDrawer.get(i).isTimersOn = TimersActivity.checkPreferences(settings);

            Log.i(TAG, "TESTER_10 heaterId[" + i + "]:" + listDrawer.get(i).heaterId);
            Log.i(TAG, "TESTER_10 id[" + i + "]:" + listDrawer.get(i).id);
            Log.i(TAG, "TESTER_10 isTimersOn[" + i + "]:" + listDrawer.get(i).isTimersOn);
        }
    }

    /**
     * Counts the selected device's fault records from this month: the entries of story_unix_array,
     * in seconds, at or after the threshold. Any exception, such as a missing array, is swallowed
     * and the method returns 0.
     */
    public int checkStoryFault() {
        int ret = 0;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            Bundle result = DiagnosticFragment.preferencesToBundle(activity.getSharedPreferences(getIdSelectedDevice(), 0), false);
            if (result != null) {
                try {
                    Calendar calendar = Calendar.getInstance(); // creates calendar
                    // Only the day changes, so the threshold is the first of the month at the
                    // current time of day; for example, at 14:05 on the 17th, a record from 09:00
                    // on the 1st is not counted.
                    calendar.set(Calendar.DAY_OF_MONTH, 1); // first day of the current month
                    long unixTime = calendar.getTimeInMillis() / 1000;
                    long storyUnix[] = result.getLongArray("story_unix_array");
                    for (int i = 0; i < storyUnix.length; i++) {
                        if (storyUnix[i] >= unixTime) ret++;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            Intent result = DiagnosticActivity.preferencesToIntent(activity.getSharedPreferences(getIdSelectedDevice(), 0), false);
            if (result != null) {
                try {
                    Calendar calendar = Calendar.getInstance(); // creates calendar
                    calendar.set(Calendar.DAY_OF_MONTH, 1); // first day of the current month
                    long unixTime = calendar.getTimeInMillis() / 1000;
                    long storyUnix[] = result.getExtras().getLongArray("story_unix_array");
                    for (int i = 0; i < storyUnix.length; i++) {
                        if (storyUnix[i] >= unixTime) ret++;
                    }
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * String resource name for heater types 1 to 35, 2581 and 2618; any other value, including 0
     * and negative values, gives "Unknown".
     */
    public String getNameHeater(int type) {
        String ret = "Unknown";
        if (type == 1) ret = activity.getString(R.string.nameHeater_1);
        else if (type == 2) ret = activity.getString(R.string.nameHeater_2);
        else if (type == 3) ret = activity.getString(R.string.nameHeater_3);
        else if (type == 4) ret = activity.getString(R.string.nameHeater_4);
        else if (type == 5) ret = activity.getString(R.string.nameHeater_5);
        else if (type == 6) ret = activity.getString(R.string.nameHeater_6);
        else if (type == 7) ret = activity.getString(R.string.nameHeater_7);
        else if (type == 8) ret = activity.getString(R.string.nameHeater_8);
        else if (type == 9) ret = activity.getString(R.string.nameHeater_9);
        else if (type == 10) ret = activity.getString(R.string.nameHeater_10);
        else if (type == 11) ret = activity.getString(R.string.nameHeater_11);
        else if (type == 12) ret = activity.getString(R.string.nameHeater_12);
        else if (type == 13) ret = activity.getString(R.string.nameHeater_13);
        else if (type == 14) ret = activity.getString(R.string.nameHeater_14);
        else if (type == 15) ret = activity.getString(R.string.nameHeater_15);
        else if (type == 16) ret = activity.getString(R.string.nameHeater_16);
        else if (type == 17) ret = activity.getString(R.string.nameHeater_17);
        else if (type == 18) ret = activity.getString(R.string.nameHeater_18);
        else if (type == 19) ret = activity.getString(R.string.nameHeater_19);
        else if (type == 20) ret = activity.getString(R.string.nameHeater_20);
        else if (type == 21) ret = activity.getString(R.string.nameHeater_21);
        else if (type == 22) ret = activity.getString(R.string.nameHeater_22);
        else if (type == 23) ret = activity.getString(R.string.nameHeater_23);
        else if (type == 24) ret = activity.getString(R.string.nameHeater_24);
        else if (type == 25) ret = activity.getString(R.string.nameHeater_25);
        else if (type == 26) ret = activity.getString(R.string.nameHeater_26);
        else if (type == 27) ret = activity.getString(R.string.nameHeater_27);
        else if (type == 28) ret = activity.getString(R.string.nameHeater_28);
        else if (type == 29) ret = activity.getString(R.string.nameHeater_29);
        else if (type == 30) ret = activity.getString(R.string.nameHeater_30);
        else if (type == 31) ret = activity.getString(R.string.nameHeater_31);
        else if (type == 32) ret = activity.getString(R.string.nameHeater_32);
        else if (type == 33) ret = activity.getString(R.string.nameHeater_33);
        else if (type == 34) ret = activity.getString(R.string.nameHeater_34);
        else if (type == 35) ret = activity.getString(R.string.nameHeater_35);

        else if (type == 2581) ret = activity.getString(R.string.nameHeater_2581);
        else if (type == 2618) ret = activity.getString(R.string.nameHeater_2618);
        return ret;
    }


    /**
     * Remembers the long-pressed position and shows the shared dialog, which must already exist;
     * returning true consumes the press.
     */
    private class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            dialog_position = position;
            dialog.show();
            return true;
        }
    }

    /**
     * Selects the tapped entry only while Bluetooth is on; with no adapter, requireNonNull throws.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Objects.requireNonNull(getBluetoothAdapter()).isEnabled())
                activity.runOnUiThread(() -> chooseSelectDevice(position));

        }
    }

    /**
     * Appends a test entry with a random 11-digit id, stores it in the first free slot and saves
     * every slot. When all ten slots are taken it stays only in the list and is gone after the
     * next start.
     */
    public void addDevice() {
        Log.i(TAG, "listDrawer addDevice");
        ListDrawer listDrawerAdd = new ListDrawer();
        listDrawerAdd.device = null;
        listDrawerAdd.id = "";
        Random random = new Random();
        for(int i = 0; i < 11; i++) listDrawerAdd.id += Integer.toString(random.nextInt(10));
        listDrawerAdd.name = "Test";
        listDrawerAdd.address = "0:0:0:0";
        listDrawerAdd.isNewDevice = false;
        listDrawerAdd.isOnlineBle = false;
        listDrawerAdd.type = -1;
        listDrawerAdd.rssi = -1;
        listDrawerAdd.heaterType = 6;
        listDrawerAdd.heaterMode = 0;
        listDrawerAdd.heaterFault = 0;
        listDrawerAdd.heaterTemperature1 = 0xffffff81;
        listDrawerAdd.heaterTemperature2 = 0xffffff81;
        listDrawerAdd.heaterVoltage = 00.0f;
        listDrawer.add(listDrawerAdd);
        numberedAdapter = new NumberedAdapter(listDrawer.size(), activity, this, isContrast);
        mDrawerList.setAdapter(numberedAdapter);

        int i = listDrawer.size() - 1;
        if (i >= 0) {
            // A slot is free when its id is null or empty; the first free slot takes the entry.
            for(int j=0; j<devicesLength; j++) {
                if (devicesId[j] == null || devicesId[j].isEmpty()) {
                    devicesAddress[j] = listDrawer.get(i).address;
                    devicesId[j] = listDrawer.get(i).id;
                    devicesHeaterId[j] = listDrawer.get(i).heaterId;
                    devicesName[j] = listDrawer.get(i).name;
                    devicesType[j] = listDrawer.get(i).type;

                    Log.i(TAG, "TESTER_8 addDevice() devicesAddress[" + j + "]: " + devicesAddress[j]);
                    Log.i(TAG, "TESTER_8 addDevice() devicesId[" + j + "]: " + devicesId[j]);
                    Log.i(TAG, "TESTER_8 addDevice() devicesHeaterId[" + j + "]: " + devicesHeaterId[j]);
                    Log.i(TAG, "TESTER_8 addDevice() devicesName[" + j + "]: " + devicesName[j]);
                    Log.i(TAG, "TESTER_8 addDevice() devicesType[" + j + "]: " + devicesType[j]);

                    // save
                    saveDevices();
                    break;
                }
            }
        }
        viewDeviceList();
    }

    /**
     * Removes the entry at pos. If the entry has a slot, later slots shift down one place, the
     * last slot is cleared to the load defaults, and the selection index is adjusted. Deleting the
     * selected entry sets -2 and disconnects. An entry without a slot is removed from the list
     * with the same selection handling, and no slot changes.
     */
    public void deleteDevice(int pos) {
        // Positions outside the list return before anything changes.
        if(pos >= 0 && pos < listDrawer.size()) {
            numberedAdapter.notifyItemRemoved(pos);
        } else return;
        boolean deletedAction = false;
        for (int j = 0; j < devicesLength; j++) {
            // Slots are found by id, and the shift keeps the filled slots together from slot 0.
            // With slots 0 to 3 filled, deleting slot 1 copies 2 to 1, 3 to 2 and so on up to 9 to
            // 8, then clears slot 9.
            if (devicesId[j].equals(listDrawer.get(pos).id)) {
                for (int i = j; i < (devicesLength - 1); i++) {
                    devicesDevice[i] = devicesDevice[i + 1];
                    devicesAddress[i] = devicesAddress[i + 1];
                    devicesId[i] = devicesId[i + 1];
                    devicesHeaterId[i] = devicesHeaterId[i + 1];
                    devicesName[i] = devicesName[i + 1];
                    devicesType[i] = devicesType[i + 1];
                    // Keys are copied by value, since each slot owns its own eight-int array.
                    System.arraycopy(devicesKey[i + 1], 0, devicesKey[i], 0, 8);
                }
                devicesDevice[devicesLength - 1] = null;
                devicesAddress[devicesLength - 1] = "";
                devicesId[devicesLength - 1] = "";
                devicesHeaterId[devicesLength - 1] = "";
                devicesName[devicesLength - 1] = "";
                devicesType[devicesLength - 1] = 0xff;
                for (int i = 0; i < 8; i++)
                    devicesKey[devicesLength - 1][i] = 0;
                deletedAction = true;
                break;
            }
        }
        // An entry with or without a slot leaves the list with the same selection handling.
        listDrawer.remove(pos);
        // Here the disconnect runs on the calling thread and the terminal object is kept.
        if (pos == listDrawerPosition) {
            listDrawerPosition = -2;
            if (terminal != null) {
                terminal.handlerCount = -1;
                Terminal.disconnect();
                setTextNameDeviceOffline(-1);
            }
        } else if (pos < listDrawerPosition) {
            // Entries after the removed one move up by one, so a selection behind it moves with
            // them.
            listDrawerPosition--;
        }

        boolean stateDeleted = numberedAdapter.stateDeleted;
        numberedAdapter = new NumberedAdapter(listDrawer.size(), activity, this, isContrast);
        mDrawerList.setAdapter(numberedAdapter);
        numberedAdapter.stateDeleted = stateDeleted;

        // save
        if (deletedAction) saveDevices();
        // Redraws the list adapter after the change.
        viewDeviceList();
    }


    /**
     * Writes all ten slots, and the selected index as PRIORITY_POSITION when there is one, to
     * mysettings; apply stores them asynchronously. A -1 or -2 selection leaves the previously
     * saved priority in place.
     */
    public void saveDevices() {
        SharedPreferences settings;
        settings = activity.getSharedPreferences("mysettings", 0);
        SharedPreferences.Editor settingsEdit = settings.edit();
        if (listDrawerPosition >= 0) {
            settingsEdit.putInt("PRIORITY_POSITION", listDrawerPosition);
            Log.i(TAG, "TESTER_8 saveDevices(), PRIORITY_POSITION: " + listDrawerPosition);
        }

        for (int i = 0; i < devicesLength; i++) {
            settingsEdit.putString("DEVICES_ADDRESS" + i, devicesAddress[i]);
            settingsEdit.putString("DEVICES_ID" + i, devicesId[i]);
            settingsEdit.putString("DEVICES_HEATER_ID" + i, devicesHeaterId[i]);
            if(devicesName[i] != null && !devicesName[i].isEmpty()) {
                Log.i(TAG, "TESTER_8 saveDevices() devicesAddress[" + i + "]: " + devicesAddress[i]);
                Log.i(TAG, "TESTER_8 saveDevices() devicesId[" + i + "]: " + devicesId[i]);
                Log.i(TAG, "TESTER_8 saveDevices() devicesHeaterId[" + i + "]: " + devicesHeaterId[i]);
                Log.i(TAG, "TESTER_8 saveDevices() devicesName[" + i + "]: " + devicesName[i]);
                Log.i(TAG, "TESTER_8 saveDevices() devicesType[" + i + "]: " + devicesType[i]);
            }
            settingsEdit.putString("DEVICES_NAME" + i, devicesName[i]);
            settingsEdit.putInt("DEVICES_TYPE" + i, devicesType[i]);

            // Keys are stored as eight comma-separated ints, such as 0,0,0,0,0,0,0,0 for an empty
            // slot, the format the constructor parses.
            StringBuilder key_str2 = new StringBuilder();
            for (int k = 0; k < 8; k++) {
                key_str2.append(devicesKey[i][k]);
                if (k < 7) key_str2.append(',');
            }
            settingsEdit.putString("DEVICES_KEY" + i, key_str2.toString());

        }
        settingsEdit.apply();
    }

    /**
     * Stores the selected entry in the first free slot and saves. Returns false with no valid
     * selection, when its id already has a slot, or when every slot is taken. The slot's key is
     * left as the slot held it.
     */
    public boolean saveNewDevice() {
        if (listDrawerPosition < 0 || listDrawerPosition >= listDrawer.size()) return false;
        boolean ret = false;
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].equals(listDrawer.get(listDrawerPosition).id)) {
                return false;
            }
        }
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].length() == 0) {
                devicesAddress[j] = listDrawer.get(listDrawerPosition).address;
                devicesId[j] = listDrawer.get(listDrawerPosition).id;
                devicesHeaterId[j] = listDrawer.get(listDrawerPosition).heaterId;
                devicesName[j] = listDrawer.get(listDrawerPosition).name;
                devicesType[j] = listDrawer.get(listDrawerPosition).type;

                // save
                saveDevices();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Copies the selected entry's heater id into its slot and saves, after moving the per-device
     * preferences to the file the new name selects. It needs a valid selection, since the list is
     * indexed without a check; it returns false when the entry has no slot.
     */
    public boolean saveHeaterIdDevice() {
        boolean ret = false;
        // What was read before the heater id was known went to the file named by the entry's own
        // id; getIdSelectedDevice now names the heater id's file, so it moves there.
        String oldName = listDrawer.get(listDrawerPosition).id;
        // The comparison skips the move when both names are the same file, which would otherwise
        // be copied onto itself and then cleared.
        if (oldName != null && !oldName.equals(getIdSelectedDevice())) {
            SharedPreferences from = activity.getSharedPreferences(oldName, 0);
            SharedPreferences.Editor to = activity.getSharedPreferences(getIdSelectedDevice(), 0).edit();
            // Int, long, float, boolean and string values are copied with their own types; values
            // of other types are not carried over.
            for (Map.Entry<String, ?> e : from.getAll().entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer) to.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Long) to.putLong(e.getKey(), (Long) v);
                else if (v instanceof Float) to.putFloat(e.getKey(), (Float) v);
                else if (v instanceof Boolean) to.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof String) to.putString(e.getKey(), (String) v);
            }
            // The copy is applied before the old file is cleared.
            to.apply();
            from.edit().clear().apply();
        }
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].equals(listDrawer.get(listDrawerPosition).id)) {
                devicesHeaterId[j] = listDrawer.get(listDrawerPosition).heaterId;
                saveDevices();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Copies the selected entry's name into its slot and saves; returns false when the entry has
     * no slot. Needs a valid selection.
     */
    public boolean saveNameDevice() {
        boolean ret = false;
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].equals(listDrawer.get(listDrawerPosition).id)) {
                devicesName[j] = listDrawer.get(listDrawerPosition).name;
                saveDevices();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Stores the selected entry in the first free slot, even if its id already has a slot, and
     * saves in every case. Returns true for any valid selection; with every slot taken nothing is
     * copied.
     */
    public boolean saveNewManualDevice() {
        if (listDrawerPosition < 0 || listDrawerPosition >= listDrawer.size()) return false;
        for (int j=0; j<devicesLength; j++) {
            if (devicesId[j] == null || devicesId[j].isEmpty()) {
                devicesAddress[j] = listDrawer.get(listDrawerPosition).address;
                devicesId[j] = listDrawer.get(listDrawerPosition).id;
                devicesHeaterId[j] = listDrawer.get(listDrawerPosition).heaterId;
                devicesName[j] = listDrawer.get(listDrawerPosition).name;
                devicesType[j] = listDrawer.get(listDrawerPosition).type;

                Log.i(TAG, "TESTER_8 devicesAddress[" + j + "]: " + devicesAddress[j]);
                Log.i(TAG, "TESTER_8 devicesId[" + j + "]: " + devicesId[j]);
                Log.i(TAG, "TESTER_8 devicesHeaterId[" + j + "]: " + devicesHeaterId[j]);
                Log.i(TAG, "TESTER_8 devicesName[" + j + "]: " + devicesName[j]);
                Log.i(TAG, "TESTER_8 devicesType[" + j + "]: " + devicesType[j]);
                break;
            }
        }

        // save
        saveDevices();
        return true;
    }

    /**
     * Stores an eight-int key for the selected entry: in its slot when it has one, otherwise in
     * the first free slot together with the entry's other fields. Returns false with no selection
     * or no free slot.
     */
    public boolean saveKeyDevice(int[] key) {
        if (listDrawerPosition < 0) return false;
        boolean ret = false;
        for (int j = 0; j < devicesId.length; j++) {
            if (devicesId[j].equals(listDrawer.get(listDrawerPosition).id)) {
                // Copies eight values, the slot's key length, so a shorter key array throws.
                System.arraycopy(key, 0, devicesKey[j], 0, devicesKey[j].length);
                ret = true;
                saveDevices();
                break;
            }
        }
        if (ret) return true;
        // Only an entry without a slot reaches this loop.
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].length() == 0) {
                devicesAddress[j] = listDrawer.get(listDrawerPosition).address;
                devicesId[j] = listDrawer.get(listDrawerPosition).id;
                devicesHeaterId[j] = listDrawer.get(listDrawerPosition).heaterId;
                devicesName[j] = listDrawer.get(listDrawerPosition).name;
                devicesType[j] = listDrawer.get(listDrawerPosition).type;
                System.arraycopy(key, 0, devicesKey[j], 0, devicesKey[j].length);

                // save
                saveDevices();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Copies the selected entry's key into key, which needs room for eight values; with no
     * selection or no slot the array is left as it was. The loop does not stop at a match, so the
     * last matching slot wins.
     */
    public void getKeyDevice(int[] key) {
        if (listDrawerPosition < 0) return;
        for (int j = 0; j < devicesLength; j++) {
            if (devicesId[j].equals(listDrawer.get(listDrawerPosition).id)) {
                System.arraycopy(devicesKey[j], 0, key, 0, devicesKey[j].length);
            }
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Handles a tap or an automatic choice. Choosing the selected entry again deselects it (-2)
     * and closes its terminal on a background thread. Choosing another entry replaces the terminal
     * with one for that entry's device, address or id; demo ids get no terminal. Entries with a
     * live BluetoothDevice stop any scan first. A successful selection hides the device list and,
     * for type 4, schedules the update screen.
     */
    public void chooseSelectDevice(int position) {
        Log.i(TAG, "TESTER_9 chooseSelectDevice:" + position);
        // Only the upper bound is checked; a negative position throws at listDrawer.get.
        if(position >= listDrawer.size()) return;
        if (listDrawer.get(position).device != null) {
            Log.i(TAG, "TESTER_9 getBluetoothAdapter(): " + getBluetoothAdapter().toString());
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            // Profile 8 is BluetoothProfile.GATT_SERVER; here the result is only logged.
            List<BluetoothDevice> connected_devices = bluetoothManager.getConnectedDevices(8);
            Log.i(TAG, "TESTER_9 connected_devices: " + connected_devices.toString());
            Log.i(TAG, "TESTER_9 listDrawer: " + listDrawer.toString());
            Log.i(TAG, "TESTER_9 position: " + position);
            // Any demo Control is cleared and dropped on a background thread after a 150 ms busy
            // wait, so the UI thread is not blocked; it is dropped only while still the current one.
            final Control closingDemo = controlDemo;
            new Thread(() -> {
                if (closingDemo != null) {
                    closingDemo.clear();
                    long startTime = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - startTime < 150) continue;
                        else break;
                    }
                    if (controlDemo == closingDemo) controlDemo = null;
                }
            }).start();
            if (listDrawer.size() != 0) {
                stopScan();

                if (listDrawerPosition == position
                ) {
                    // -2 also keeps the timer from selecting it again on its own.
                    listDrawerPosition = -2;
                    Log.i("DevicesList", "TESTER_9 test1");
                    final Terminal closingTerminal = terminal;
                    new Thread(() -> {
                        if (closingTerminal != null && closingTerminal.control != null) {
                            closingTerminal.control.clear();
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                if (System.currentTimeMillis() - startTime < 150) continue;
                                else break;
                            }
                            // The terminal is closed and dropped only when it had a control and
                            // is still the current one. listDrawerPosition is set to -2 again
                            // because this runs later, on another thread.
                            if (terminal != null && terminal == closingTerminal) {
                                if (terminal.control != null) terminal.control = null;
                                terminal.handlerCount = -1;
                                Terminal.disconnect();
                                terminal.close();
                                terminal = null;
                                listDrawerPosition = -2;
                            }
                        }
                    }).start();
                    // With -2 set, this call clears the name view.
                    setTextNameDeviceOffline(-1);
                    viewAsTypeDevice();

                } else if (terminal == null) {
                    Log.i("DevicesList", "TESTER_9 test2");
                    listDrawerPosition = position;
                    BluetoothDevice device = listDrawer.get(position).device;
                    Log.i(TAG, "TESTER_9 device: " + device.toString());
                    Log.i(TAG, "TESTER_9 new terminal 2");
                    terminal = new Terminal(activity, this, device.getAddress());
                    // deviceProtocol carries the entry's type, from getTypeDevice or the saved
                    // slot.
                    terminal.deviceProtocol = listDrawer.get(listDrawerPosition).type;
                    Log.i(TAG, "TESTER_9 new_terminal: " + terminal.toString());
                    TextView name_obj;
                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                        viewAsTypeDevice();
                    } else {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                        viewAsTypeDevice();
                    }
                    ContextCompat.getColor(activity, R.color.device_select);

                    Log.i(TAG, "TESTER_9 list select color: " + position);

                } else {
                    Log.i("TESTER_9 DevicesList", "test3");
                    // The old terminal is disconnected and closed before the new one is created,
                    // so two terminals never coexist. The selection moves only after close(),
                    // which saves the phones under the old selection's id.
                    if (terminal.control != null) terminal.control.clear();
                    terminal.handlerCount = -1;
                    Terminal.disconnect();
                    terminal.close();
                    terminal = null;
                    listDrawerPosition = position;
                    BluetoothDevice device = listDrawer.get(position).device;
                    Log.i(TAG, "TESTER_9 device: " + device.toString());
                    Log.i(TAG, "TESTER_9 new terminal 3");
                    // The new terminal uses the scanned device's address.
                    terminal = new Terminal(activity, this, device.getAddress());
                    if ((position >= 0) && (position < listDrawer.size()))
                        terminal.deviceProtocol = listDrawer.get(position).type;
                    listDrawerPosition = position;
                    Log.i(TAG, "TESTER_9 new_terminal: " + terminal.toString());
                    TextView name_obj;
                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                        viewAsTypeDevice();
                    } else {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                        viewAsTypeDevice();
                    }
                    ContextCompat.getColor(activity, R.color.device_select);

                    Log.i(TAG, "TESTER_9 list select color: " + position);
                    if ((position >= 0) && (position < listDrawer.size())) {
                        if(listDrawer.get(position).type == 4) counterVisibleUpdate = 30;
                    }
                }

            }

        } else {
            // Entries without a scanned device, such as those loaded from preferences, take this
            // path.
            Log.i("DevicesList", "TESTER_9 test4");
            if (listDrawerPosition == position
            ) {
                listDrawerPosition = -2;
                final Terminal closingTerminal = terminal;
                new Thread(() -> {
                    if (closingTerminal != null && closingTerminal.control != null) {
                        closingTerminal.control.clear();
                        long startTime = System.currentTimeMillis();
                        while (true) {
                            if (System.currentTimeMillis() - startTime < 150) continue;
                            else break;
                        }
                        if (terminal != null && terminal == closingTerminal) {
                            if (terminal.control != null) terminal.control = null;
                            terminal.handlerCount = -1;
                            Terminal.disconnect();
                            terminal.close();
                            terminal = null;
                            listDrawerPosition = -2;
                        }
                    }
                }).start();

                setTextNameDeviceOffline(-1);
                viewAsTypeDevice();

            } else {
                Log.i(TAG, "TESTER_9 listDrawer: " + listDrawer.toString());

                // An existing terminal is closed on this thread, then the new one is made from the
                // device, else the stored address, else no address.
                if (terminal != null) {
                    Log.i("DevicesList", "TESTER_9 test4.1");
                    BluetoothDevice device = listDrawer.get(position).device;
                    Log.i("DevicesList", "TESTER_9 test4.11");
                    if (terminal.control != null) terminal.control.clear();
                    terminal.handlerCount = -1;
                    Terminal.disconnect();
                    terminal.close();
                    terminal = null;
                    listDrawerPosition = position;
                    if (device != null) {
                        Log.i(TAG, "TESTER_9 device: " + device.toString());
                        Log.i(TAG, "TESTER_9 new terminal 4");
                        terminal = new Terminal(activity, this, device.getAddress());
                    } else if (listDrawer.get(position).address != null) {
                        Log.i(TAG, "TESTER_9 new terminal 5.1, address:" + listDrawer.get(position).address);
                        terminal = new Terminal(activity, this, listDrawer.get(position).address);
                    } else {
                        Log.i(TAG, "TESTER_9 new terminal 5.2");
                        terminal = new Terminal(activity, this, null);
                    }
                    terminal.deviceProtocol = listDrawer.get(listDrawerPosition).type;

                    Log.i(TAG, "TESTER_9 new_terminal: " + terminal.toString());
                    TextView name_obj;
                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                    } else {
                        name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                        name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                        name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                    }
                    if (listDrawer.get(listDrawerPosition).type == 4) counterVisibleUpdate = 30;
                    viewAsTypeDevice();

                    Log.i(TAG, "list select color: " + position);

                } else {
                    // With no terminal, a device already connected through GATT (profile 7) or the
                    // GATT server (profile 8) is used first; the first one reported gives the
                    // address.
                    listDrawerPosition = position;
                    Log.i("DevicesList", "TESTER_9 test4.2");
                    Log.i(TAG, "TESTER_9 terminal null");
                    final BluetoothManager bluetoothManager =
                            (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                    List<BluetoothDevice> connected_devices = bluetoothManager.getConnectedDevices(8);
                    if (connected_devices.size() == 0)
                        connected_devices = bluetoothManager.getConnectedDevices(7);

                    if (connected_devices.size() > 0) {
                        Log.i(TAG, "TESTER_9 connect to device: " + connected_devices.get(0));
                        Log.i(TAG, "TESTER_9 new terminal 6");
                        terminal = new Terminal(activity, this, connected_devices.get(0).getAddress());
                        terminal.deviceProtocol = listDrawer.get(listDrawerPosition).type;

                        terminal.mBleAccept = 0;
                        stopScan();
                        TextView name_obj;
                            if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                                name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                            } else {
                                name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                                name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                            }

                        viewAsTypeDevice();
                    } else {
                        Log.i(TAG, "TESTER_9 no connect device");
                        // Demo ids get no terminal; viewAsTypeDevice then builds their demo
                        // Control.
                        if (listDrawer.get(listDrawerPosition).id.equals("Demo_1") ||
                                listDrawer.get(listDrawerPosition).id.equals("Demo_2") ||
                                listDrawer.get(listDrawerPosition).id.equals("Demo_3") ||
                                listDrawer.get(listDrawerPosition).id.equals("Demo_4")
                        ) {
                            if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                TextView name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                                name_obj.setText(listDrawer.get(listDrawerPosition).name);
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                            } else {
                                TextView name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                                name_obj.setText(listDrawer.get(listDrawerPosition).name);
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                            }
                            viewAsTypeDevice();
                        } else {
                            Log.i(TAG, "TESTER_9 try connect to device: " + listDrawer.get(listDrawerPosition).id);
                            Log.i(TAG, "TESTER_9 new terminal 7");

                            // Otherwise the entry id is handed to Terminal as the address to
                            // connect to.
                            terminal = new Terminal(activity, this, listDrawer.get(listDrawerPosition).id);
                            terminal.deviceProtocol = listDrawer.get(listDrawerPosition).type;

                            terminal.mBleAccept = 0;
                            stopScan();
                            if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                TextView name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
                                name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));

                                viewAsTypeDevice();
                            } else {
                                TextView name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
                                name_obj.setText(String.format(activity.getString(R.string._connect_to), listDrawer.get(listDrawerPosition).name));
                                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));

                                viewAsTypeDevice();
                            }
                        }
                    }

                }

            }
        }


        // Runs after every branch; after a deselection, -2 skips it and the screen stays as it
        // was.
        if (listDrawerPosition >= 0) {
            isShowListDevices = false;
            isSearchNewDevice = false;

            View view = activity.findViewById(R.id.relative_main);
            if(view != null) view.setVisibility(View.VISIBLE);
            view = activity.findViewById(R.id.linear_devices);
            if(view != null) {
                if(!CompatibilityUtil.isTablet(MyApplication.getAppContext()))
                    view.setVisibility(View.GONE);
            }
            // A type 4 selection opens the update screen about three seconds later, through the
            // timer.
            if(listDrawer.get(listDrawerPosition).type == 4) counterVisibleUpdate = 30;
        }
    }

    /**
     * Opens the update check for the selected entry's type, with a fixed version text: as a
     * fragment added to fragment_container_update on tablets, or as CheckUpdateActivity on phones.
     * Nothing happens while that screen is already open.
     */
    public void visibleUpdate(int type_protocol){
        if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (!CheckUpdateFragment.isAction) {
                Bundle bundle = new Bundle();
                bundle.putInt("type_device", getTypeSelectedDevice());
                bundle.putString("version_panel", "-.-.-.-");

                Log.i(TAG, "type_device:" + getTypeSelectedDevice());
                // The fragment is added, not replaced, under the tag UPDATE_FRAGMENT.
                CheckUpdateFragment fragment = new CheckUpdateFragment(activity);
                fragment.setArguments(bundle);
                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container_update, fragment, "UPDATE_FRAGMENT").commit();
            }
        } else {
            if (!CheckUpdateActivity.isAction) {
                Intent intent = new Intent(activity, CheckUpdateActivity.class);
                intent.putExtra("type_device", getTypeSelectedDevice());
                intent.putExtra("version_panel", "-.-.-.-");

                Log.i(TAG, "type_device:" + getTypeSelectedDevice());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Shows the selected device's timers on the terminal's control when the timers screen is not
     * open. For the four demo ids it then replaces controlDemo: the old one is cleared and dropped
     * after 150 ms on a background thread, and the new Control is created on the UI thread with
     * demo type 0, 1, 2 or 0.
     */
    public void viewAsTypeDevice(){
        if (!CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (!TimersActivity.isAction) {
                if (terminal != null)
                    if (terminal.control != null) {
                        SharedPreferences preferencesTimers;
                        preferencesTimers = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                        terminal.control.viewTimers(preferencesTimers);
                    }

            }
        } else {
            if (!TimersTabletFragment.isAction) {
                if(terminal != null)
                if(terminal.control != null) {
                    SharedPreferences preferencesTimers;
                    preferencesTimers = activity.getSharedPreferences(getIdSelectedDevice(), 0);
                    terminal.control.viewTimers(preferencesTimers);
                }

            }
        }
        // Ids other than the four demo ids reach default and leave controlDemo alone.
        if(listDrawer.size() > listDrawerPosition && listDrawerPosition >= 0) {
            switch (listDrawer.get(listDrawerPosition).id) {
                case "Demo_1":
                    deviceTypeDemo = 0;
                    new Thread(() -> {
                        if (controlDemo != null) {
                            controlDemo.clear();
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                if (System.currentTimeMillis() - startTime < 150) continue;
                                else break;
                            }
                            controlDemo = null;
                        }
                        // deviceTypeDemo is read when this posted lambda runs on the UI thread.
                        activity.runOnUiThread(() -> controlDemo = new Control(activity, deviceTypeDemo, getIdSelectedDevice(), this));
                    }).start();
                    break;
                case "Demo_2":
                    deviceTypeDemo = 1;
                    new Thread(() -> {
                        if (controlDemo != null) {
                            controlDemo.clear();
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                if (System.currentTimeMillis() - startTime < 150) continue;
                                else break;
                            }
                            controlDemo = null;
                        }
                        activity.runOnUiThread(() -> controlDemo = new Control(activity, deviceTypeDemo, getIdSelectedDevice(), this));
                    }).start();
                    break;
                case "Demo_3":
                    deviceTypeDemo = 2;
                    new Thread(() -> {
                        if (controlDemo != null) {
                            controlDemo.clear();
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                if (System.currentTimeMillis() - startTime < 150) continue;
                                else break;
                            }
                            controlDemo = null;
                        }
                        activity.runOnUiThread(() -> controlDemo = new Control(activity, deviceTypeDemo, getIdSelectedDevice(), this));
                    }).start();
                    break;
                case "Demo_4":
                    deviceTypeDemo = 0;
                    new Thread(() -> {
                        if (controlDemo != null) {
                            controlDemo.clear();
                            long startTime = System.currentTimeMillis();
                            while (true) {
                                if (System.currentTimeMillis() - startTime < 150) continue;
                                else break;
                            }
                            controlDemo = null;
                        }
                        activity.runOnUiThread(() -> controlDemo = new Control(activity, deviceTypeDemo, getIdSelectedDevice(), this));
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the selected entry's name in the layout's name view, or clears it when nothing is
     * selected, then tells an open update screen by broadcast that the device is connected.
     */
    public void setTextNameDeviceOnline() {
        TextView name_obj;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
            if (listDrawerPosition >= 0) {
                name_obj.setText(listDrawer.get(listDrawerPosition).name);
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                Log.i(TAG, "setTextNameDeviceOnline: 1");
            } else {
                name_obj.setText("");
                Log.i(TAG, "setTextNameDeviceOnline: 2");
            }
        } else {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
            if (listDrawerPosition >= 0) {
                name_obj.setText(listDrawer.get(listDrawerPosition).name);
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
                Log.i(TAG, "setTextNameDeviceOnline: 1");
            } else {
                name_obj.setText("");
                Log.i(TAG, "setTextNameDeviceOnline: 2");
            }
        }
        // The broadcast goes out only while the update screen of this layout is active.
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (CheckUpdateFragment.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        } else {
            if (CheckUpdateActivity.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Shows a waiting text, one string for type 4 entries and another for the rest; empty when
     * nothing is selected.
     */
    public void setTextNameDeviceOnlineWait() {
        TextView name_obj;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
            if (listDrawerPosition >= 0) {
                if(listDrawer.get(listDrawerPosition).type == 4) {
                    name_obj.setText(activity.getString(R.string.bootloader_device));
                    name_obj.setText(activity.getString(R.string.bootloader_device));
                    Log.i(TAG, "setTextNameDeviceOnlineWait: 1");
                } else {
                    name_obj.setText(activity.getString(R.string.accept_device));
                    Log.i(TAG, "setTextNameDeviceOnlineWait: 2");
                }
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
            } else {
                name_obj.setText("");
                Log.i(TAG, "setTextNameDeviceOnlineWait: 3");
            }
        } else {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
            if (listDrawerPosition >= 0) {
                if(listDrawer.get(listDrawerPosition).type == 4) {
                    name_obj.setText(activity.getString(R.string.bootloader_device));
                    name_obj.setText(activity.getString(R.string.bootloader_device));
                    Log.i(TAG, "setTextNameDeviceOnlineWait: 1");
                } else {
                    name_obj.setText(activity.getString(R.string.accept_device));
                    Log.i(TAG, "setTextNameDeviceOnlineWait: 2");
                }
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
            } else {
                name_obj.setText("");
                Log.i(TAG, "setTextNameDeviceOnlineWait: 3");
            }
        }
    }

    /**
     * Shows the cancel text for a selected entry, and empty text otherwise.
     */
    public void setTextNameDeviceOnlineCancel() {
        TextView name_obj;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
            if (listDrawerPosition >= 0) {
                name_obj.setText(activity.getString(R.string.cancel_device));
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
            } else name_obj.setText("");
        } else {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
            if (listDrawerPosition >= 0) {
                name_obj.setText(activity.getString(R.string.cancel_device));
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.text_title));
            } else name_obj.setText("");
        }
    }

    /**
     * Shows the disconnected text with the entry name in the offline color. When the entry was
     * online on the web today, the old text stays and only the color changes. An open update
     * screen is notified as in setTextNameDeviceOnline.
     */
    public void setTextNameDeviceOffline(int cancel) {
        TextView name_obj;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
            if (listDrawerPosition >= 0) {
                if (!listDrawer.get(listDrawerPosition).isOnlineWebToday)
                    name_obj.setText(String.format(activity.getString(R.string._disconnected), listDrawer.get(listDrawerPosition).name));
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.device_offline));
            } else name_obj.setText("");
        } else {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
            if (listDrawerPosition >= 0) {
                if (!listDrawer.get(listDrawerPosition).isOnlineWebToday)
                    name_obj.setText(String.format(activity.getString(R.string._disconnected), listDrawer.get(listDrawerPosition).name));
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.device_offline));
            } else name_obj.setText("");
        }
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (CheckUpdateFragment.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        } else {
            if (CheckUpdateActivity.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Shows how long the modem has been offline, with error in seconds: under 600 as seconds,
     * under 7200 as whole minutes, otherwise as whole hours. For example, 45 gives 45 s, 900 gives
     * 15 min and 9000 gives 2 h.
     */
    public void setTextNameDeviceOfflineServer(int error) {
        TextView name_obj;
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name_tablet);
            if (listDrawerPosition >= 0) {
                int minutes = error / 60;
                int seconds = error % 60;
                if(error < 60*10) name_obj.setText("Модем не в сети " + error + "с.");
                else if(error < 60*60*2) name_obj.setText("Модем не в сети " + minutes + "м.");
                else name_obj.setText("Модем не в сети " + (error / 3600) + "ч.");
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.device_offline));
            } else name_obj.setText("");
        } else {
            name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
            if (listDrawerPosition >= 0) {
                int minutes = error / 60;
                int seconds = error % 60;
                if(error < 60*10) name_obj.setText("Модем не в сети " + error + "с.");
                else if(error < 60*60*2) name_obj.setText("Модем не в сети " + minutes + "м.");
                else name_obj.setText("Модем не в сети " + (error / 3600) + "ч.");
                name_obj.setTextColor(ContextCompat.getColor(activity, R.color.device_offline));
            } else name_obj.setText("");
        }
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (CheckUpdateFragment.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        } else {
            if (CheckUpdateActivity.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * For a selected entry, shows the server connection message with error appended, in the
     * offline color; then it notifies an open update screen.
     */
    public void setTextNameDeviceOffline(String error) {
        TextView name_obj;
        name_obj = (TextView) activity.findViewById(R.id.control_obj_name);
        if (listDrawerPosition >= 0) {
            name_obj.setText("Нет интернет соединения с сервером: " + error);
            name_obj.setTextColor(ContextCompat.getColor(activity, R.color.device_offline));
        } else name_obj.setText("");
        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
            if (CheckUpdateFragment.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        } else {
            if (CheckUpdateActivity.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_connected", true);
                activity.sendBroadcast(intent);
            }
        }
    }

    private void viewSearch(boolean show) {
    }
}
