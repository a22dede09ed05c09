/*
 * Runs a Bluetooth serial link to a heater controller from an Android screen. It binds
 * SerialService, opens a socket to one fixed device address, widens each received byte and passes
 * it to a parser chosen by deviceProtocol and versionPanel. A 100 ms Timer started by setHandler
 * rebuilds and polls the Server on staggered countdowns and retries the connection while the link
 * is down. For protocol 2 the same timer drains three queues filled through addSetup, addTimers,
 * getParameter and the setCommand methods: setupArray writes, paramArray reads and isReadCommand
 * commands. Entries leave those queues once valueWriteFlash matches the queued value or isReadRam
 * turns true, and close() ends the timer, link and service and saves the phone numbers.
 */
package com.calmemex.advers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.DebugFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.StoryFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Terminal implements ServiceConnection, SerialListener {
    /**
     * Shared by every instance and by the static methods; set in onServiceConnected and cleared in
     * onServiceDisconnected. Most send paths check it for null, while connect, onSerialConnect and
     * sendArray sit inside a catch-all try instead.
     */
    public static SerialService service;
    public final static String BROADCAST_ACTION = "com.calmemex.advers.Terminal";
    public final static int DEVICE_ID = 5;
    public final static String TAG = "Terminal";
    /**
     * Goes False to Pending in connect, Pending to True in onSerialConnect, and back to False in
     * disconnect; the timer treats anything but True as a dropped link.
     */
    public static Connected connected = Connected.False;
    /**
     * mBleAccept is reported by isAccept only when it equals 1; it is reset to 0 whenever the link
     * fails or the timer's reconnect countdown runs out.
     */
    public int mBleAccept, mBleCancel;

    /**
     * Cleared by whichever of on_resume or onServiceConnected first sees a bound service, so only
     * one of them starts the first connect of this instance.
     */
    private boolean initialStart = true;
    public int assemblyNumberHeater;
    public int serialNumberHeater;
    public boolean isCancelConnection;

    // texts
    public String idHeater;
    public String versionPanel;
    public String timezone;
    public String  phoneModem; // cs modem phone number
    public String[] phones;

    // terminal
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Handshake step; the timer and both error handlers put it back to MODE_CONNECT_SET_KEY
     * whenever the link has to be built again.
     */
    public int modeConnect;
    public final int MODE_CONNECT_SET_KEY = 0;
    public final int MODE_CONNECT_GET_KEY = 1;
    public final int MODE_CONNECT_GET_VERSION = 2;
    public final int MODE_CONNECT_GET_SETUP = 3;
    /**
     * Reset to COUNTER_TRANS_MAX at the same points where modeConnect returns to the key step.
     */
    public int counterTrans = 0;
    public final int COUNTER_TRANS_MAX = 10;

    public int counterFault = 0;
    public final int COUNTER_FAULT_MAX = 2;

    /**
     * A value of 2 turns on the timer's queue draining and the versioned parsers in readData, and
     * skips the raw ID packet in onSerialConnect; any other value uses Protocol1.
     */
    public int deviceProtocol;
    /**
     * Derived in the constructor from the saved heater version string; -1 until that happens.
     */
    public int deviceType = -1;
    /**
     * Filled only by loadText from the comma list that saveText writes.
     */
    private String[] string_buffer;
    /**
     * Each value is 1..255 when generated here; setKey packs entries 8..15 into two 32-bit words,
     * and the constructor overwrites those 8 from Devices when an ID is loaded.
     */
    public final int[] device_ID = new int[16]; // first 8 values - id, last 8 values - key
    /**
     * Static, so the last setpoints outlive a Terminal instance; the constructor reloads the
     * air-mode ones from preferences only for device type 0.
     */
    static int valueSetpointWarming, valueSetpointPreheater, valueSetpointPower, valueSetpointVentilation, valueSetpointAir;
    public boolean isReadStory = true;
    public boolean isReadGraph = true;
    public int indexGraphArray;
    public int bigDataCounter;
    private boolean isSavedID;

    private final String deviceAddress;
    private final SharedPreferences prefs;

    // define handler
    Timer mTimer;
    /**
     * Counts timer rounds of about 1.1 s while the link is down; at 0 a reconnect round runs and
     * the count restarts at 10, so such a round comes roughly every 11 s.
     */
    public int handlerCount = 10;
    int handlerCounter;
    /**
     * Connect attempts left before one round without an attempt; the timer reloads it to 5 after
     * that round and holds it at 2 while connected.
     */
    public int searchCount = 2;

    // write setup
    SetupArray[] setupArray;
    /**
     * Set once a queued write is seen read back; while set, the timer keeps sending command 7
     * until counterWriteSetup passes 15.
     */
    boolean isWriteSetup;
    int counterWriteSetup;

    /**
     * One pending flash write: number is the address with 0 marking a free slot, value is the
     * wanted value, and counter is the number of sends already spent on it.
     */
    private static class SetupArray {
        int number = 0;
        long value = 0;
        int counter = 0;
    }

    // write parameters
    ParamArray[] paramArray;

    /**
     * One pending RAM read: number is the address with 0 marking a free slot; getParameter fills
     * it and the timer frees it once isReadRam for that address is true.
     */
    private static class ParamArray {
        int number = 0;
    }

    /**
     * True while the final write command phase is active or any of the 100 setup slots still holds
     * an address.
     */
    public boolean isWriteSetupNow() {
        if (isWriteSetup) return true;
        for (int i = 0; i < 100; i++) {
            if (setupArray[i].number > 0)
                return true;
        }
        return false;
    }

    /**
     * isReadFlash and isReadRam are indexed by address and cleared by the get methods right after
     * each request. valueWriteFlash keeps the last value read back per address; it is set to -1
     * whenever a write for that address is queued or sent, so the queued value has to be read back
     * again before it counts as written.
     */
    public boolean[] isReadFlash = new boolean[100];
    public long[] valueWriteFlash = new long[100];

    // read parameters
    public boolean[] isReadRam = new boolean[100];

    // read command
    public boolean[] isReadCommand = new boolean[255];

    // story
    public ArrayList<GraphList> graphList = new ArrayList<>();
    public static class GraphList {
        public long unix = 0, voltage = 0, temp1 = 0, temp2 = 0;
    }
    public ArrayList<StoryList> storyList = new ArrayList<>();
    public static class StoryList {
        public long unix = 0, code = 0;
    }
    public int indexStoryArray;

    // power connect
    Activity activity;
    int stage = -1, mode = -1;
    public Control control;
    public Server server;

    // reconnect
    final int RECONNECT_COUNTER_MAX = 15;
    /**
     * Consecutive failed connects; each error handler retries at once only while this is below 15,
     * and receive resets it to 0 on any data that arrives while a valid device is selected.
     */
    int reconnectCounter = 0;

    // server handler
    int serverPositionParameters = 0;
    /**
     * Countdowns in 100 ms timer ticks. Their start values 0 to 5 stagger the first requests so
     * each kind of query fires on a different one of the first six ticks rather than all on the
     * same tick.
     */
    int serverCounterParameters = 0;
    int serverCounterSettings = 1;
    int serverCounterTimers = 2;
    int serverCounterStory = 3;
    int serverCounterGraph = 4;
    int serverCounterPhones = 5;
    /**
     * Debounce counters in timer ticks: addSetup and addTimers re-arm them to 2, and the server
     * flag is raised when one reaches 0, two ticks or about 200 ms after the last call of a burst.
     */
    private int counterSetTimersDevice, counterSetSetupDevice;

    // finish main activity
    int finishCount = 1800;

    // setup array
    public int work_time = -1;

    // setup air array
    public int air_mode = -1;
    public int vent_in_standby = -1;
    public int warmup_mode = -1;

    // setup 914mini
    public int pump_in_standby = -1;
    public int pump_on_engine = -1;
    public int furnace_on = -1;
    public int furnace_setpoint = -1;

    // setup binar
    public int signaling_on = -1;
    public int engine_on = -1;
    public int eco_mode = -1;

    // timers
    public int timers_unlimited = -1;
    public int timer1_day = -1;
    public int timer2_day = -1;
    public int timer3_day = -1;
    public int timer1_hour = -1;
    public int timer2_hour = -1;
    public int timer3_hour = -1;
    public int timer1_minute = -1;
    public int timer2_minute = -1;
    public int timer3_minute = -1;
    public int timer1_on = -1;
    public int timer2_on = -1;
    public int timer3_on = -1;

    /**
     * Built in the constructor; setpoint and time positions are pushed to it during construction
     * and again in readData for each received packet.
     */
    Slider slider;
    Devices devices;

    /**
     * Cancels any running timer and starts a fresh one ticking every 100 ms after a 100 ms delay,
     * so repeated calls from on_start and on_resume do not stack timers. The task runs on the
     * Timer's own thread, which is why UI work inside it is posted through runOnUiThread.
     */
    private void setHandler() {
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The server is rebuilt when idHeater has at least 8 characters but the current
                // server was created with an empty or no id.
                if (server != null && idHeater != null && idHeater.length() >= 8 && (server.idHeater == null || server.idHeater.length() == 0)) { // пересоздаем сервер, когда известен id нагревателя
                    Log.i(TAG, "tester1, server create");
                    // The old server is closed before its reference is replaced by one built with
                    // the now known id.
                    if (server != null) server.close();
                    server = null;
                    server = new Server(activity, devices, idHeater);
                }
                Log.i(TAG, "server_class, devices:" + devices + ", server:" + server);
                if (devices != null && server != null) {
                    // Polling of the selected device needs a drawer selection and an id of at
                    // least 11 characters; shorter ids skip this block.
                    if (devices.listDrawerPosition >= 0 && devices.getIdSelectedDevice().length() >= 11) { // фильтруем старый формат
                        // The per-device polls below run only in ticks where server.handler()
                        // returns false. Each counter counts down one per such tick and reloads at
                        // 0, so a reload of 300 means a request about every 30 s.
                        if (!server.handler()) {
                            if (serverCounterSettings > 0) serverCounterSettings--;
                            else {
                                serverCounterSettings = 300;
                                if (!devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle) server.getSettings(); // фильтруем иначе дублируется с bluetooth приложения
                            }
                            if (serverCounterTimers > 0) serverCounterTimers--;
                            else {
                                serverCounterTimers = 300;
                                if (!devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle) server.getTimers(); // фильтруем иначе дублируется с bluetooth приложения
                            }
                            // While the story screen is open the story countdown is capped at 10
                            // ticks, so a pending 30 s wait shrinks to about one second.
                            if (StoryActivity.isAction && serverCounterStory > 10)
                                serverCounterStory = 10;
                            if (serverCounterStory > 0) serverCounterStory--;
                            else {
                                // Story is polled every 30 s once server.isStoryLastUnix is set,
                                // otherwise every second.
                                if (server.isStoryLastUnix) serverCounterStory = 300;
                                else serverCounterStory = 10;
                                server.getStory();
                            }
                            if (serverCounterGraph > 0) serverCounterGraph--;
                            else {
                                // Graph polling slows to every 30 s only when countLastGraph is
                                // exactly 1; any other value keeps a 5 s pace.
                                if (server.countLastGraph == 1) serverCounterGraph = 300;
                                else serverCounterGraph = 50;
                                server.getGraph();
                            }
                            if (serverCounterPhones > 0) serverCounterPhones--;
                            else {
                                serverCounterPhones = 300;
                                server.getPhones();
                            }
                        }
                    }

                    // Runs whatever handler() returned: one drawer entry is queried per tick, then
                    // the walk waits 30 ticks before restarting at index 0. Example with 3
                    // devices: ticks 1, 2 and 3 query indices 0, 1 and 2, tick 4 finds the index
                    // past the end and reloads, ticks 5 to 34 count down, and tick 35 queries
                    // index 0 again.
                    if (serverCounterParameters > 0) serverCounterParameters--;
                    else {
                        if (devices.listDrawer.size() > 0) {
                            if (serverPositionParameters < devices.listDrawer.size()) {
                                String id = devices.listDrawer.get(serverPositionParameters).heaterId;
                                Log.i(TAG, "server_class.getParameters[" + serverPositionParameters + "], id:" + id);
                                if (!devices.listDrawer.get(serverPositionParameters).isOnlineBle) server.getParameters(id); // фильтруем иначе дублируется с bluetooth приложения
                                serverPositionParameters++;
                            } else {
                                serverCounterParameters = 30;
                                serverPositionParameters = 0;
                            }
                        }
                    }
                }

                // A value of 0 means idle, so each arming by addTimers or addSetup leads to
                // exactly one call when the countdown passes from 1 to 0.
                if (counterSetTimersDevice > 0) {
                    counterSetTimersDevice--;
                    if (counterSetTimersDevice == 0) setTimersDevice();
                }

                if (counterSetSetupDevice > 0) {
                    counterSetSetupDevice--;
                    if (counterSetSetupDevice == 0) {
                        setSetupDevice();
                        Log.i(TAG, "onChangeSlider(counterSetSetupDevice)");
                    }
                }
                // The rest runs once every 11 ticks, about 1.1 s: the counter spends 10 ticks
                // going from 10 to 0 and the eleventh does the work and reloads it. The counter
                // starts at 0, so the very first tick already runs it.
                if (handlerCounter > 0) handlerCounter--;
                else {
                    handlerCounter = 10;

                    // Link down: handlerCount spends 10 rounds, about 11 s, before each reconnect
                    // round.
                    if (connected != Connected.True) {
                        if (handlerCount > 0) handlerCount--;
                        if (handlerCount == 0) {
                            // The handshake state is reset so the next link starts again from the
                            // key step.
                            mBleAccept = 0;
                            counterTrans = COUNTER_TRANS_MAX;
                            modeConnect = MODE_CONNECT_SET_KEY;
                            Log.i(TAG, "modeConnect = " + MODE_CONNECT_SET_KEY);

                            handlerCount = 10;
                            // The main activity is finished only when no listed activity or
                            // fragment reports isAction; while any of them does, finishCount is
                            // held at 1800 and a connect is tried instead.
                            if ((!MainActivity.isAction
                                    && !SetupBinarActivity.isAction
                                    && !SetupBinar10Activity.isAction
                                    && !SetupSpherosActivity.isAction
                                    && !StoryActivity.isAction
                                    && !DiagnosticActivity.isAction
                                    && !AnalyticsActivity.isAction
                                    && !SetupAirActivity.isAction
                                    && !Setup14TCMiniActivity.isAction
                                    && !TimersActivity.isAction
                                    && !AboutActivity.isAction
                                    && !CheckUpdateActivity.isAction
                                    && !DebugActivity.isAction)
                                    && (!SetupBinarFragment.isAction
                                    && !SetupBinar10Fragment.isAction
                                    && !SetupSpherosFragment.isAction
                                    && !StoryFragment.isAction
                                    && !SetupBinarFragment.isAction
                                    && !AnalyticsFragment.isAction
                                    && !SetupAirFragment.isAction
                                    && !Setup14TCMiniFragment.isAction
                                    && !TimersTabletFragment.isAction
                                    && !CheckUpdateFragment.isAction
                                    && !DebugFragment.isAction)
                            ) {
                                // finishCount drops once per reconnect round, about every 11 s, so
                                // 1800 rounds with no screen active pass before finish is called,
                                // roughly 5.5 hours.
                                if (finishCount > 0) finishCount--;
                                else {
                                    activity.finish(); // закрываем основное активити, если ни один экран не активен
                                    Log.e(TAG, "Finished main activity...");
                                }
                            } else {
                                finishCount = 1800;
                                // Connects are tried on successive reconnect rounds while
                                // searchCount is above 0; a round that finds 0 makes no attempt
                                // and reloads 5. With the start value 2 the rounds go: try, try,
                                // pause, then five tries, pause, and so on.
                                if (searchCount > 0) {
                                    searchCount--;
                                    Log.i(TAG, "try to connect...");
                                    connect();
                                } else {
                                    searchCount = 5;
                                    activity.runOnUiThread(() -> {});
                                    Log.i(TAG, "start scan");
                                }
                            }
                        }
                    } else {
                        // While connected, the countdowns are held at their start values so a
                        // later drop waits the full 10 rounds and begins with 2 connect tries.
                        if (handlerCount > 0) {
                            handlerCount = 10;
                            searchCount = 2;
                        }
                        // Protocol 2 only: three queues are drained in order, each producing at
                        // most one NewProtocol packet of three slots per round. Slots left
                        // unfilled keep type 0 and address 0, the same empty-slot form the get
                        // methods use.
                        if (deviceProtocol == 2) {
                            boolean[] isAction = new boolean[3];
                            int[] type = new int[3];
                            int[] address = new int[3];
                            long[] value = new long[3];
                            boolean isSend = false;
                            int n = 0;
                            // Same monitor as the synchronized addSetup and addTimers, so slots
                            // cannot change while they are being scanned.
                            synchronized (Terminal.this) {
                            for (int i = 0; i < 100; i++) {
                                if (setupArray[i].number > 0) {
                                    // A slot is done when the last value read back for its address
                                    // equals the queued value; it is freed and isSend records that
                                    // at least one write was confirmed this round.
                                    if (valueWriteFlash[setupArray[i].number] == setupArray[i].value) {
                                        Log.i(TAG, "setSetup is ok: " + setupArray[i].number);
                                        setupArray[i].number = 0;
                                        setupArray[i].value = 0;
                                        setupArray[i].counter = 0;
                                        isSend = true;
                                    } else {
                                        Log.i(TAG, "setupArray[i].number: " + setupArray[i].number);
                                        isAction[n] = true;
                                        type[n] = 1;
                                        address[n] = setupArray[i].number;
                                        value[n] = setupArray[i].value;
                                        // Each resend counts a try; on the eleventh the slot is
                                        // freed after being packed, so a value goes out at most 11
                                        // times before it is dropped unconfirmed.
                                        setupArray[i].counter++;
                                        if (setupArray[i].counter > 10) {
                                            Log.i(TAG, "setSetup is clear: " + setupArray[i].number);
                                            setupArray[i].number = 0;
                                            setupArray[i].value = 0;
                                            setupArray[i].counter = 0;
                                        }
                                        n++;
                                        // Only three writes fit one packet; the remaining slots
                                        // wait for later rounds.
                                        if (n >= 3) break;
                                    }
                                }
                            }
                            }
                            // Only unconfirmed writes produce a packet; a round that only confirms
                            // values sends nothing here.
                            if (n > 0) {
                                NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
                                newProtocol.valToPacket();
                                if (service != null) {
                                    try {
                                        service.write(newProtocol.packet);
                                    } catch (IOException ignored) {
                                    }
                                    Log.i(TAG, "setSetup: " + address[0] + "=" + value[0] + ", " + address[1] + "=" + value[1] + ", " + address[2] + "=" + value[2]);
                                }
                                // Marking the sent addresses -1 means a match can only come from a
                                // reading that arrives after this write.
                                valueWriteFlash[address[0]] = -1;
                                valueWriteFlash[address[1]] = -1;
                                valueWriteFlash[address[2]] = -1;
                            } else {
                                // Nothing left to send but something confirmed this round, so the
                                // final write command phase begins.
                                if (isSend) {
                                    Log.i(TAG, "isWriteSetup: true");
                                    isWriteSetup = true;
                                }
                            }
                            // While the slider is not being pushed, command 7 is sent every round
                            // and counted; once more than 15 have been sent the phase ends with a
                            // toast that the settings were not saved.
                            if (isWriteSetup && !Slider.isPush) {
                                setCommandWriteSetup();
                                counterWriteSetup++;
                                if (counterWriteSetup > 15) {
                                    isWriteSetup = false;
                                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.toast_settings_not_saved, Toast.LENGTH_SHORT).show());
                                }
                                control.viewTemperatureFix();
                            }

                            // The buffers are reused for the next queue, so every slot must return
                            // to its empty state first.
                            isAction[0] = false;
                            isAction[1] = false;
                            isAction[2] = false;
                            type[0] = 0;
                            type[1] = 0;
                            type[2] = 0;
                            address[0] = 0;
                            address[1] = 0;
                            address[2] = 0;
                            value[0] = 0;
                            value[1] = 0;
                            value[2] = 0;
                            isSend = false;
                            n = 0;
                            // Queued RAM reads: an entry leaves once isReadRam for its address is
                            // true; otherwise it is requested again every round with no try limit,
                            // three per packet.
                            for (int i = 0; i < 100; i++) {
                                if (paramArray[i].number > 0) {
                                    if (isReadRam[paramArray[i].number]) {
                                        Log.i(TAG, "paramArray is ok: " + paramArray[i].number);
                                        paramArray[i].number = 0;
                                    } else {
                                        Log.i(TAG, "paramArray[i].number: " + paramArray[i].number);
                                        isAction[n] = false;
                                        type[n] = 2;
                                        address[n] = paramArray[i].number;
                                        value[n] = 0;
                                        n++;
                                        isSend = true;
                                        if (n >= 3) break;
                                    }
                                }
                            }
                            // No packet when every queued read is already answered or the queue is
                            // empty.
                            if (isSend) {
                                NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
                                newProtocol.valToPacket();
                                if (service != null) {
                                    try {
                                        service.write(newProtocol.packet);
                                    } catch (IOException ignored) {
                                    }
                                    Log.i(TAG, "paramArray: " + address[0] + "=" + value[0] + ", " + address[1] + "=" + value[1] + ", " + address[2] + "=" + value[2]);
                                }
                            }

                            isAction[0] = false;
                            isAction[1] = false;
                            isAction[2] = false;
                            type[0] = 0;
                            type[1] = 0;
                            type[2] = 0;
                            address[0] = 0;
                            address[1] = 0;
                            address[2] = 0;
                            value[0] = 0;
                            value[1] = 0;
                            value[2] = 0;
                            isSend = false;
                            n = 0;
                            // Every command whose isReadCommand flag is set is re-sent each round,
                            // lowest numbers first, at most three per packet; only clearing the
                            // flag stops the repeat.
                            for (int i = 0; i < 255; i++) { // send command
                                if (isReadCommand[i]) {
                                    Log.i(TAG, "send command: " + i);
                                    isAction[n] = true;
                                    type[n] = 4;
                                    address[n] = i;
                                    value[n] = 0;
                                    n++;
                                    isSend = true;
                                    if (n >= 3) break;
                                }
                            }
                            if (isSend) {
                                NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
                                newProtocol.valToPacket();
                                if (service != null) {
                                    try {
                                        service.write(newProtocol.packet);
                                    } catch (IOException ignored) {
                                    }
                                    Log.i(TAG, "send command: " + address[0] + "=" + value[0] + ", " + address[1] + "=" + value[1] + ", " + address[2] + "=" + value[2]);
                                }
                            }
                        }
                    }
                }
            }
        }, 100, 100); // каждые 100 мс
    }

    /**
     * Only raises server.isTransSetup; called by the timer when the addSetup debounce runs out,
     * and does nothing while no server exists.
     */
    public void setSetupDevice() {
        Log.i(TAG, "tester1 setSetupDevice, server:" + server);
        if (server != null) {
            server.isTransSetup = true;
            Log.i(TAG, "tester1 setSetupDevice ok");
        }
    }

    public void setTimersDevice() {
        if (server != null) {
            server.isTransTimers = true;
            Log.i(TAG, "tester1 setTimersDevice");
        }
    }

    /**
     * Stops the server and timer, then closes the link and the service on the UI thread. The phone
     * numbers go to the preferences file named after the selected device id, the same file the
     * constructor reads them from. The constructor calls this too, so devices and phones must
     * already be set when it runs.
     */
    public void close() {
        if (server != null) server.close();
        if (mTimer != null) mTimer.cancel(); // stop handler if created
        // disconnect and stopService are posted to the UI thread, so the preference writes below
        // can finish before the link is actually closed.
        activity.runOnUiThread(() -> {
            disconnect();
            activity.stopService(new Intent(activity, SerialService.class));
        });
        if (br != null) activity.unregisterReceiver(br);

        // Сохраняем настройки
        SharedPreferences.Editor ed = activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE).edit();
        ed.putString("PHONE_MODEM", phoneModem); // modem phone number
        ed.putString("PHONE", phones[0]);
        ed.putString("PHONE1", phones[1]);
        ed.putString("PHONE2", phones[2]);
        ed.putString("PHONE3", phones[3]);
        ed.putString("PHONE4", phones[4]);
        ed.putString("PHONE5", phones[5]); //шестой
        ed.putString("TEXT_PHONE_BALANCE", phones[6]); // balance (pay)
        // apply writes in the background, so close returns before the values reach storage.
        ed.apply();
    }

    /**
     * Builds the queues and phone list, loads or creates the ID and key, starts the slider,
     * service binding and timer, then creates the server and applies device-type defaults. close()
     * needs devices and phones, and readData needs the slider, hence this order. The timer is
     * started before idHeater and server are set, and its tick checks server for null.
     */
    public Terminal(Activity act, Devices dev, String deviceAddress) {
        this.activity = act;
        this.devices = dev;
        // Every slot object exists up front because the timer, addSetup and getParameter index all
        // 100 without null checks.
        setupArray = new SetupArray[100];
        for (int i = 0; i < 100; i++) setupArray[i] = new SetupArray();
        paramArray = new ParamArray[100];
        for (int i = 0; i < 100; i++) paramArray[i] = new ParamArray();
        // Seven entries: six phone numbers and a balance text, matching the seven keys written in
        // close.
        phones = new String[7];
        control = new Control(activity, -1, devices.getIdSelectedDevice(), devices);
        this.deviceAddress = deviceAddress;
        SharedPreferences devicePrefs = activity.getSharedPreferences(dev.getIdSelectedDevice(), Context.MODE_PRIVATE);
        phoneModem = devicePrefs.getString("PHONE_MODEM", "");
        phones[0] = devicePrefs.getString("PHONE", "----");
        phones[1] = devicePrefs.getString("PHONE1", "----");
        phones[2] = devicePrefs.getString("PHONE2", "----");
        phones[3] = devicePrefs.getString("PHONE3", "----");
        phones[4] = devicePrefs.getString("PHONE4", "----");
        phones[5] = devicePrefs.getString("PHONE5", "----");
        phones[6] = devicePrefs.getString("TEXT_PHONE_BALANCE", "----");
        // service and connected are static, so a link left by an earlier Terminal is dropped
        // before this one binds. close() saves the phones loaded above back unchanged.
        close();

        // Получение настроек из SharedPreferences
        prefs = activity.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE);
        // isSavedID stays false when the flag was never written, which leads to a new random ID
        // below.
        if (prefs.contains(APP_PREFERENCES_ISID)) isSavedID = prefs.getBoolean(APP_PREFERENCES_ISID, false);
        if (isSavedID) { // если уже есть сохранение в память
            // The saved string ends with a comma and split drops the trailing empty piece, so a
            // saved 16-value ID gives 16 strings. Example: "7,200," splits into "7" and "200".
            loadText();
            if (prefs.contains(APP_PREFERENCES_ID)) {
                for (int i = 0; i < string_buffer.length; i++) {
                    device_ID[i] = Integer.parseInt(string_buffer[i]);
                }
                // The key half is replaced by the one Devices holds for the selected device, so
                // entries 8..15 come from there rather than from the saved string.
                int[] tmp = new int[8];
                dev.getKeyDevice(tmp);
                for (int i = 0; i < 8; i++) {
                    device_ID[i + 8] = tmp[i];
                }
            }
        } else {
            generateDeviceId();
        }
        // enable service and handler
        slider = new Slider(activity);
        slider.createCircularSeekBar();
        slider.handler();
        // Binding creates the service if needed. If an earlier instance left a known static
        // service, this one attaches as its listener now; otherwise the service is also started so
        // it keeps running apart from the binding.
        activity.bindService(new Intent(activity, SerialService.class), this, Context.BIND_AUTO_CREATE);
        if(service != null)
            service.attach(this);
        else
            activity.startService(new Intent(activity, SerialService.class));
        setHandler();
        // idHeater stays null when no drawer entry is selected, and the server below is then built
        // without an id.
        if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size())
            idHeater = devices.listDrawer.get(devices.listDrawerPosition).heaterId;
        if (devices.listDrawerPosition >= 0)
            Log.i(TAG, "Mysql get story and graph: " + devices.listDrawer.get(devices.listDrawerPosition).heaterId);
        Log.i(TAG, "tester0, server create; old:" + server);
        if (server != null) server.close();
        server = null;
        server = new Server(activity, devices, idHeater);
        server.getStory(); // идет опрос данных с базы
        server.getGraph();
        server.getPhones();
        SharedPreferences prefs_buffer = activity.getSharedPreferences(dev.getIdSelectedDevice(), Context.MODE_PRIVATE);
        // work_time is in minutes: a saved 2 h 30 min gives 2*60+30 = 150. The unlimited switch
        // stores 0xffff, that is 65535, instead.
        if (prefs_buffer.getInt("switch_setupWorkUnlimited", 0) != 1) {
            work_time = 0;
            work_time += prefs_buffer.getInt("seek_setupWorkTimeHours", 0) * 60;
            work_time += prefs_buffer.getInt("seek_setupWorkTimeMinutes", 0);
        } else {
            work_time = 0xffff;
        }
        // Any type outside 0 to 4, including what versionToTypeDevice returns for the placeholder
        // string, takes the default branch.
        deviceType = devices.versionToTypeDevice(prefs_buffer.getString("text_setupInfoHeaterSv", "-.-.-.-"));
        Log.i(TAG, "terminalOnCreate, type:" + deviceType);
        switch (deviceType) {
            // Type 0 is the only non-preheater type here; it also clears the isBinar10,
            // current-time and slider-time flags.
            case 0:
                Control.isPreheater = false;
                Control.isBinar10 = false;
                Control.isCurrentTime = false;
                Control.isSliderTime = false;

                // Starts at 4, so no switch set means power; the first switch found on wins.
                // workBy-1 maps heater, panel, outside and power to 0 to 3, so Control.workBy 3
                // below means power.
                int workBy = 4;
                if (prefs_buffer.getInt("switch_setupWorkByHeater", 0) == 1)
                    workBy = 1;
                else if (prefs_buffer.getInt("switch_setupWorkByPanel", 0) == 1)
                    workBy = 2;
                else if (prefs_buffer.getInt("switch_setupWorkByOutside", 0) == 1)
                    workBy = 3;
                else if (prefs_buffer.getInt("switch_setupWorkByPower", 0) == 1)
                    workBy = 4;
                Control.workBy = workBy - 1;
                valueSetpointPower = prefs_buffer.getInt("seek_setupAirPower", 5);
                valueSetpointAir = prefs_buffer.getInt("seek_setupAirSetpoint", 21);
                valueSetpointVentilation = prefs_buffer.getInt("seek_setupAirVentilation", 5);
                Log.i(TAG, "terminalOnCreate, air_mode:" + workBy);
                if (slider != null) {
                    // The slider shows one of three setpoints: ventilation when Control.stage is
                    // 5, power when workBy is 3, air otherwise. Preference defaults are power 5,
                    // air 21 and ventilation 5.
                    if (Control.stage == 5) { // ventilation
                        Control.tempDefined = valueSetpointVentilation;
                        slider.setPosition(Control.tempDefined);
                        Log.i(TAG, "terminalOnCreate, setpoint_ventilation:" + Control.tempDefined);
                    } else {
                        if (Control.workBy == 3) { // power
                            Control.tempDefined = valueSetpointPower;
                            slider.setPosition(Control.tempDefined);
                            Log.i(TAG, "terminalOnCreate, setpoint_power:" + Control.tempDefined);
                        } else { // air
                            Control.tempDefined = valueSetpointAir;
                            slider.setPosition(Control.tempDefined);
                            Log.i(TAG, "terminalOnCreate, setpoint_air:" + Control.tempDefined);
                        }
                    }
                }
                break;
            // Types 1 to 4 and every unknown type count as preheaters; only type 4 also sets
            // isBinar10.
            case 1:
                Control.isPreheater = true;
                Control.isBinar10 = false;
                break;
            case 2:
                Control.isPreheater = true;
                Control.isBinar10 = false;
                break;
            case 3:
                Control.isPreheater = true;
                Control.isBinar10 = false;
                break;
            case 4:
                Control.isPreheater = true;
                Control.isBinar10 = true;
                break;
            default:
                Control.isPreheater = true;
                Control.isBinar10 = false;
                break;
        }
        // The type decision reaches the control view before the time rule below reads the same
        // flag.
        control.setViewPreheater(Control.isPreheater);

        // time control
        if (Control.isPreheater && !Control.isSliderTime) {
            Control.isSliderTime = true;
            if (!Control.isCurrentTime) slider.setPositionTime(work_time, "Terminal4");
        } else Control.isSliderTime = Control.isPreheater;
        Control.workTime = work_time;
        Log.i(TAG, "tester5, work_time:" + work_time);
    }
    /**
     * Attaches to a still-known service or starts it, then restarts the timer that on_pause
     * cancelled.
     */
    public void on_start() {
        if(service != null)
            service.attach(this);
        else if (activity != null)
            activity.startService(new Intent(activity, SerialService.class));
        setHandler();
    }
    public void on_stop() {}

    BroadcastReceiver br;

    /**
     * Cancels only the timer; the link and the service stay up while paused.
     */
    public void on_pause() {
        if (mTimer != null) mTimer.cancel(); // stop handler if created
    }
    public void on_resume() { // frag.resume != act.resume
        // Connects here only when the service is already bound and onServiceConnected has not used
        // initialStart first.
        if(initialStart && service != null) {
            initialStart = false;
            Log.i(TAG, "run connect");
            if (activity != null) activity.runOnUiThread(this::connect);
        }
        setHandler();
    }

    /**
     * Stores the bound service for all instances and registers this one as its listener; the first
     * binding of this instance also starts the connection on the UI thread.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        if (initialStart) {
            initialStart = false;
            activity.runOnUiThread(this::connect);
        }
    }
    /**
     * Only forgets the service; connected keeps whatever value it had.
     */
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /*
     * Serial + UI
     */
    public void connect() {
        // Marks the link Pending before handing a new SerialSocket for the stored address to the
        // service. Any exception, for example from a missing adapter or a malformed address, goes
        // to onSerialConnectError, which may call connect again.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            connected = Connected.Pending;
            Log.i(TAG, "connect to device: " + device);
            SerialSocket socket = new SerialSocket(activity.getApplicationContext(), device);
            service.connect(socket);
        } catch (Exception e) {
            onSerialConnectError(e);
        }
    }
    /**
     * Static so that static callers can drop the link too. The time-send counter restarts in
     * onSerialConnect.
     */
    public static void disconnect() {
        connected = Connected.False;
        if(service != null)
            service.disconnect();
        TimersFragment.countSendedTime = 0; // пересылка количества оставшееся времени на таймере
    }

    /**
     * Widens each signed byte to 0..255 before parsing, so -1 becomes 255 and -128 becomes 128.
     * Data received while a valid device is selected also resets reconnectCounter and marks that
     * device online over Bluetooth, keeping its web flag.
     */
    private void receive(byte[] data) {
        int[] data1 = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            data1[i] = data[i];
            if (data1[i] < 0) data1[i] = data[i] + 256;
        }
        readData(data1);
        if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            reconnectCounter = 0;
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size() && devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                devices.changeOnlineDeviceList(true, true);
            } else {
                devices.changeOnlineDeviceList(true, false);
            }
        }
    }

    /*
     * SerialListener
     */
    public void onSerialConnect() {
        connected = Connected.True;
        control.countSendedTime = 0; // a new link gets the phone's time again
        try {
            // Other protocols identify first with a 20-byte packet: 0x05, the 16 ID and key values
            // in order, then three zero bytes. Values above 127 wrap when cast to byte but keep
            // their low 8 bits.
            if (deviceProtocol != 2) {
                byte[] id = new byte[20];
                id[0] = (byte) 0x05;
                id[1] = (byte) device_ID[0];
                id[2] = (byte) device_ID[1];
                id[3] = (byte) device_ID[2];
                id[4] = (byte) device_ID[3];
                id[5] = (byte) device_ID[4];
                id[6] = (byte) device_ID[5];
                id[7] = (byte) device_ID[6];
                id[8] = (byte) device_ID[7];
                id[9] = (byte) device_ID[8];
                id[10] = (byte) device_ID[9];
                id[11] = (byte) device_ID[10];
                id[12] = (byte) device_ID[11];
                id[13] = (byte) device_ID[12];
                id[14] = (byte) device_ID[13];
                id[15] = (byte) device_ID[14];
                id[16] = (byte) device_ID[15];
                service.write(id);
            }
        } catch (Exception e) {
            onSerialIoError(e);
        }
        // The drawer entry is shown online; a web-online flag on the selected entry is passed
        // along.
        devices.setTextNameDeviceOnline();
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size() && devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
            devices.changeOnlineDeviceList(true, true);
        } else {
            devices.changeOnlineDeviceList(true, false);
        }
    }

    /**
     * Any value of mBleAccept other than exactly 1, including the 0 set on failures, reads as
     * false.
     */
    public boolean isAccept() {
        if (mBleAccept == 1) return true;
        return false;
    }

    /**
     * Reads flash addresses 59 to 61 in one packet; isAction false with type 1 is the read form
     * the get methods use. Unlike getSetup it neither waits for pending writes nor clears
     * isReadFlash.
     */
    public void getSerialNumberHeater() {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 1};
        int[] address1 = {59, 60, 61}; // serial number heater
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getSerialNumberHeater");
        }
    }
    /**
     * Two reads only; the third slot has type 0 and address 0, the empty-slot form.
     */
    public void getSerialNumberAdapter() {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 0};
        int[] address1 = {57, 58, 0}; // serial number adapter
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getSerialNumberAdapter");
        }
    }

    /**
     * Writes the key as two 32-bit values to addresses 8 and 9, each packing four key bytes high
     * byte first. Example: bytes 1, 2, 3, 4 give 0x01020304, that is 16909060. The & 0xff keeps
     * each part in 0..255 before shifting.
     */
    public void setKey() {
        boolean[] isAction1 = {true, true, false};
        int[] type1 = {1, 1, 0};
        int[] address1 = {8, 9, 0}; // key
        long[] value = {0, 0, 0};
        value[0] = ((long) (device_ID[8] & 0xff) << 24) + ((long) (device_ID[9] & 0xff) << 16) + ((long) (device_ID[10] & 0xff) << 8) + (device_ID[11] & 0xff);
        value[1] = ((long) (device_ID[12] & 0xff) << 24) + ((long) (device_ID[13] & 0xff) << 16) + ((long) (device_ID[14] & 0xff) << 8) + (device_ID[15] & 0xff);
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "setKey");
        }
    }
    /**
     * Reads flash addresses 3 and 4 with no wait for pending writes.
     */
    public void getKey() {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 0};
        int[] address1 = {3, 4, 0};
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getKey...");
        }
    }
    /**
     * Reads addresses 41 to 43 in one packet with no wait for pending writes.
     */
    public void getVersion() {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 1};
        int[] address1 = {41, 42, 43}; // versionPanel
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getVersion...");
        }
    }
    /**
     * A zero address turns its slot into an empty type-0 slot, so one to three addresses can be
     * asked for; getSetup(10, 0, 0) sends a single read of address 10. The isReadFlash flags are
     * cleared after sending, index 0 included when a slot was empty.
     */
    public void getSetup(int address1, int address2, int address3) {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 1};
        int[] address = {address1, address2, address3};
        long[] value = {0, 0, 0};
        if (address1 == 0) {
            isAction1[0] = false;
            type1[0] = 0;
        }
        if (address2 == 0) {
            isAction1[1] = false;
            type1[1] = 0;
        }
        if (address3 == 0) {
            isAction1[2] = false;
            type1[2] = 0;
        }
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                long timeMillis1 = System.currentTimeMillis();
                // Busy loop on the calling thread that ends when the socket has no pending write
                // or after 5 ms, whichever comes first; the packet is written either way.
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }

            Log.i(TAG, "getSetup: " + address1 + ", " + address2 + ", " + address3);
        }
        isReadFlash[address1] = false; // сбрасываем до получения ответа
        isReadFlash[address2] = false;
        isReadFlash[address3] = false;
    }
    /**
     * Builds the same type-1 read packet as getSetup and clears the same isReadFlash flags.
     */
    public void getTimers(int address1, int address2, int address3) {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {1, 1, 1};
        int[] address = {address1, address2, address3};
        long[] value = {0, 0, 0};
        if (address1 == 0) {
            isAction1[0] = false;
            type1[0] = 0;
        }
        if (address2 == 0) {
            isAction1[1] = false;
            type1[1] = 0;
        }
        if (address3 == 0) {
            isAction1[2] = false;
            type1[2] = 0;
        }
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getTimers: " + address1 + ", " + address2 + ", " + address3);
        }
        isReadFlash[address1] = false; // сбрасываем до получения ответа
        isReadFlash[address2] = false;
        isReadFlash[address3] = false;
    }
    /**
     * Type 2 reads, the same type the timer's param queue uses; replies are tracked in isReadRam,
     * which is cleared after sending.
     */
    public void getParameters(int address1, int address2, int address3) {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {2, 2, 2};
        int[] address = {address1, address2, address3};
        long[] value = {0, 0, 0};
        if (address1 == 0) {
            isAction1[0] = false;
            type1[0] = 0;
        }
        if (address2 == 0) {
            isAction1[1] = false;
            type1[1] = 0;
        }
        if (address3 == 0) {
            isAction1[2] = false;
            type1[2] = 0;
        }
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getParameters: " + address1 + ", " + address2 + ", " + address3);
        }
        isReadRam[address1] = false; // сбрасываем до получения ответа
        isReadRam[address2] = false;
        isReadRam[address3] = false;
    }
    /**
     * Type 3 requests carry an index in the value field of each slot; getArrays(5, 12, 0, 0, 0, 0)
     * asks for index 12 of address 5. No read flags are cleared.
     */
    public void getArrays(int address1, int index1, int address2, int index2, int address3, int index3) {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {3, 3, 3};
        int[] address = {address1, address2, address3};
        long[] value = {index1, index2, index3};
        if (address1 == 0) {
            isAction1[0] = false;
            type1[0] = 0;
        }
        if (address2 == 0) {
            isAction1[1] = false;
            type1[1] = 0;
        }
        if (address3 == 0) {
            isAction1[2] = false;
            type1[2] = 0;
        }
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getArrays: " + address1 + ", " + address2 + ", " + address3);
        }
    }

    /**
     * Type 5 requests whose replies are tracked in isReadRam, like getParameters.
     */
    public void getFlags(int address1, int address2, int address3) {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {5, 5, 5};
        int[] address = {address1, address2, address3};
        long[] value = {0, 0, 0};
        if (address1 == 0) {
            isAction1[0] = false;
            type1[0] = 0;
        }
        if (address2 == 0) {
            isAction1[1] = false;
            type1[1] = 0;
        }
        if (address3 == 0) {
            isAction1[2] = false;
            type1[2] = 0;
        }
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getFlags: " + address1 + ", " + address2 + ", " + address3);
        }
        isReadRam[address1] = false; // сбрасываем до получения ответа
        isReadRam[address2] = false;
        isReadRam[address3] = false;
    }

    /**
     * Sends command 1 at once and sets isReadCommand[1], so the timer keeps repeating it each
     * round while that flag stays true; the other setCommand methods follow the same pattern with
     * their own numbers.
     */
    public void setCommandStart() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {1, 0, 0}; // start
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command start...");
        }
        // The flag is set even when no service is bound, so the timer sends the command once a
        // connected protocol-2 link exists.
        isReadCommand[1] = true;
    }
    public void setCommandPump() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {3, 0, 0}; // pump
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command pump...");
        }
        isReadCommand[3] = true;
    }
    public void setCommandVentilation() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {2, 0, 0}; // fan
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command ventilation...");
        }
        isReadCommand[2] = true;
    }
    public void setCommandStop() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {4, 0, 0}; // stop
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command stop...");
        }
        isReadCommand[4] = true;
    }
    public void setCommandRefill() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {5, 0, 0}; // refill
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command refill...");
        }
        isReadCommand[5] = true;
    }
    /**
     * Command 7; the timer also calls this every round of the final write phase, so its flag is
     * set again each time.
     */
    public void setCommandWriteSetup() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {7, 0, 0}; // write setup
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command write setup...");
        }
        isReadCommand[7] = true;
    }
    public void setCommandEraseStory() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {8, 0, 0}; // erase story
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command erase story...");
        }
        isReadCommand[8] = true;
    }
    public void setCommandEraseGraph() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {9, 0, 0}; // erase graph
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command erase graph...");
        }
        isReadCommand[9] = true;
    }
    /**
     * Sends local wall-clock seconds rather than UTC seconds: the raw zone offset is added before
     * dividing. At UTC+3 the offset is 10 800 000 ms, so the value is 10 800 s ahead. getRawOffset
     * leaves daylight saving out, so summer time is not added.
     */
    public void setUnixTime() {
        int bigOffset = TimeZone.getDefault().getRawOffset();
        long unixTime = (System.currentTimeMillis() + bigOffset) / 1000;
        boolean[] isAction = {true, false, false};
        int[] type = {2, 0, 0};
        int[] address = {4, 0, 0}; // unix time
        long[] value = {unixTime, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set UnixTime: " + unixTime);
        }
    }
    /**
     * Static and without an isReadCommand flag, so command 6 is sent only once and never repeated
     * by the timer.
     */
    public static void setCommandBoot() {
        boolean[] isAction = {true, false, false};
        int[] type = {4, 0, 0};
        int[] address = {6, 0, 0}; // start bootloader
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction, type, address, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "set command start bootloader...");
        }
    }
    /**
     * Type 2 write of address 12 with the requested rate in the first value slot; getBaudrate
     * sends the read form of the same slot.
     */
    public void setBaudrate(long baudrate) {
        boolean[] isAction1 = {true, false, false};
        int[] type1 = {2, 0, 0};
        int[] address1 = {12, 0, 0}; // baudrate
        long[] value = {baudrate, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "setBaudrate: " + baudrate);
        }
    }
    public void getBaudrate() {
        boolean[] isAction1 = {false, false, false};
        int[] type1 = {2, 0, 0};
        int[] address1 = {12, 0, 0}; // baudrate
        long[] value = {0, 0, 0};
        NewProtocol newProtocol = new NewProtocol(isAction1, type1, address1, value);
        newProtocol.valToPacket();
        if (service != null) {
            try {
                service.write(newProtocol.packet);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "getBaudrate...");
        }
    }

    /**
     * Builds a fixed 20-byte frame: 0x04, 0x0f, 0xaa, four title characters, a selector byte,
     * three zeros, the value low byte first, a CRC-16 over bytes 2 to 14 low byte first, two
     * zeros, and a CRC-8 over bytes 0 to 18 in the last byte. title needs at least four characters
     * or charAt throws.
     */
    public void sendUsartGetParameter_u8(String title, int number, long val) { // только читаем параметр
        byte[] arr = new byte[20];
        int k = 0;
        arr[k++] = (byte) 0x04;
        arr[k++] = (byte) 0x0f;
        arr[k++] = (byte) 0xaa;
        arr[k++] = (byte) title.charAt(0);
        arr[k++] = (byte) title.charAt(1);
        arr[k++] = (byte) title.charAt(2);
        arr[k++] = (byte) title.charAt(3);
        arr[k++] = (byte) (0x30 | number); // тут вместо адреса номер только
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        // Low byte first: val 0x12345 gives 0x45, 0x23, 0x01, 0x00.
        arr[k++] = (byte) (val & 0xff);
        arr[k++] = (byte) ((val >> 8) & 0xff);
        arr[k++] = (byte) ((val >> 16) & 0xff);
        arr[k++] = (byte) ((val >> 24) & 0xff);
        // CRC modbus
        int crc_val = 0xFFFF;
        // arr.length - 5 is 15, so bytes 2 to 14 are covered. Bytes are sign-extended into val1,
        // but only its low 8 bits are tested in the 8 passes, so the sign does not change the
        // result. This is the reflected 0xA001 form started at 0xFFFF.
        for(int i = 2; i < arr.length - 5; i++) {
            int val1 = arr[i];
            for(int j = 1; j <= 8; j++) {
                int bitcrc = (crc_val & 0x0001);
                crc_val >>= 1;
                if((val1 & 0x0001) != bitcrc) crc_val ^= 0xA001;
                val1 >>= 1;
            }
        }
        arr[k++] = (byte) (crc_val & 0x00FF);
        arr[k++] = (byte) (crc_val >> 8);
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        // CRC SEWOO
        byte SUM = (byte) 0xFF;
        // CRC-8, polynomial 0x31, started at 0xFF and processed high bit first over bytes 0 to 18;
        // the zero bytes 17 and 18 are included.
        for(int i = 0; i < arr.length - 1; i++) {
            SUM ^= arr[i];
            for(int j = 0; j < 8; j++) {
                if((SUM & 0x80) != 0) SUM = (byte) ((SUM << 1) ^ 0x31);
                else SUM <<= 1;
            }
        }
        // k is 19 here: 15 header and value bytes plus four CRC and pad bytes.
        arr[k] = SUM;
        if (service != null) {
            try {
                // пауза перед посылкой
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(arr);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "sendUsartSetParameter_u8..." + (val & 0xff));
        }
    }
    /**
     * Same frame as the get form except the selector byte: 0xb0|number sets the top bit that
     * 0x30|number leaves clear. Number 2 gives 0xB2 here and 0x32 in the get form; a number above
     * 15 also changes the upper bits.
     */
    public void sendUsartSetParameter_u8(String title, int number, long val) { // read number преобразується в переменную и пишется назад
        byte[] arr = new byte[20];
        int k = 0;
        arr[k++] = (byte) 0x04;
        arr[k++] = (byte) 0x0f;
        arr[k++] = (byte) 0xaa;
        arr[k++] = (byte) title.charAt(0);
        arr[k++] = (byte) title.charAt(1);
        arr[k++] = (byte) title.charAt(2);
        arr[k++] = (byte) title.charAt(3);
        arr[k++] = (byte) (0xb0 | number); // тут вместо адреса номер только
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) (val & 0xff);
        arr[k++] = (byte) ((val >> 8) & 0xff);
        arr[k++] = (byte) ((val >> 16) & 0xff);
        arr[k++] = (byte) ((val >> 24) & 0xff);
        // CRC modbus
        int crc_val = 0xFFFF;
        for(int i = 2; i < arr.length - 5; i++) {
            int val1 = arr[i];
            for(int j = 1; j <= 8; j++) {
                int bitcrc = (crc_val & 0x0001);
                crc_val >>= 1;
                if((val1 & 0x0001) != bitcrc) crc_val ^= 0xA001;
                val1 >>= 1;
            }
        }
        arr[k++] = (byte) (crc_val & 0x00FF);
        arr[k++] = (byte) (crc_val >> 8);
        arr[k++] = (byte) 0x00;
        arr[k++] = (byte) 0x00;
        // CRC SEWOO
        byte SUM = (byte) 0xFF;
        for(int i = 0; i < arr.length - 1; i++) {
            SUM ^= arr[i];
            for(int j = 0; j < 8; j++) {
                if((SUM & 0x80) != 0) SUM = (byte) ((SUM << 1) ^ 0x31);
                else SUM <<= 1;
            }
        }
        arr[k] = SUM;
        if (service != null) {
            try {
                // пауза перед посылкой
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(arr);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "sendUsartSetParameter_u8..." + (val & 0xff));
        }
    }

    /**
     * Variable-length frame in a 20-byte buffer: length byte 7+n, then 0xaa, 0x03, n, the command
     * high byte first and the n data bytes, followed by the CRC-16 high byte first, the reverse of
     * the other frames. More than 10 data bytes are refused because 7 header bytes, 10 data bytes
     * and 2 CRC bytes already reach index 18, leaving only byte 19 for the CRC-8.
     */
    public void sendUsartProtocol3(int command, int[] data) {
        byte[] arr = new byte[20];
        if (data.length > 10) {
            Log.e(TAG, "sendUsartProtocol3, data.length:" + data.length);
            return;
        }
        int k = 0;
        arr[k++] = (byte) 0x04; // 0
        // Example: two data bytes give 9 here, the data sits at 7 and 8, and the CRC lands at 9
        // and 10.
        arr[k++] = (byte) (7 + data.length); // 1
        arr[k++] = (byte) 0xaa; // 2
        arr[k++] = (byte) 0x03; // 3
        arr[k++] = (byte) data.length; // 4
        arr[k++] = (byte) ((command >> 8) & 0xff); // 5
        arr[k++] = (byte) (command & 0xff); // 6
        for (int i = 0; i < data.length; i++) {
            arr[k++] = (byte) data[i]; // 7+i
        }
        // CRC modbus
        int crc_val = 0xFFFF;
        // Covers bytes 2 through 6+n, from 0xaa up to the last data byte.
        for(int i = 2; i < data.length + 7; i++) {
            int val1 = arr[i];
            for(int j = 1; j <= 8; j++) {
                int bitcrc = (crc_val & 0x0001);
                crc_val >>= 1;
                if((val1 & 0x0001) != bitcrc) crc_val ^= 0xA001;
                val1 >>= 1;
            }
        }
        arr[data.length + 7] = (byte) (crc_val >> 8);
        arr[data.length + 8] = (byte) (crc_val & 0x00FF);
        // CRC SEWOO
        byte SUM = (byte) 0xFF;
        // Unused bytes between the CRC and index 19 stay zero and are still part of this CRC-8.
        for(int i = 0; i < arr.length - 1; i++) {
            SUM ^= arr[i];
            for(int j = 0; j < 8; j++) {
                if((SUM & 0x80) != 0) SUM = (byte) ((SUM << 1) ^ 0x31);
                else SUM <<= 1;
            }
        }
        arr[19] = SUM;
        if (service != null) {
            try {
                // пауза перед посылкой
                long timeMillis1 = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeMillis1 < 5 && service.socket.writePending) {
                }

                service.write(arr);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "sendUsartProtocol3, command:" + command + ", data:" + bytesToHex(data));
        }
    }

    /**
     * Two upper-case hex digits per element from its low 8 bits; {0x1F, 200, -1} gives "1FC8FF".
     */
    public static String bytesToHex(int[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Fixed 20-byte frame whose only variable byte is arg at index 11; both checksums are built as
     * in sendUsartSetParameter_u8. It is sent without waiting for pending writes.
     */
    public void sendUsartFanRevolution(byte arg) {
        byte[] arr = new byte[20];
        arr[0] = (byte) 0x04;
        arr[1] = (byte) 0x0f;
        arr[2] = (byte) 0xaa;
        arr[3] = (byte) 0x4d;
        arr[4] = (byte) 0x52;
        arr[5] = (byte) 0x76;
        arr[6] = (byte) 0x44;
        arr[7] = (byte) 0xb1;
        arr[8] = (byte) 0x00;
        arr[9] = (byte) 0x00;
        arr[10] = (byte) 0x00;
        arr[11] = (byte) arg;
        arr[12] = (byte) 0x00;
        arr[13] = (byte) 0x00;
        arr[14] = (byte) 0x00;
        // CRC modbus
        int crc_val = 0xFFFF;
        for(int i = 2; i < arr.length - 5; i++) {
            int val1 = arr[i];
            for(int j = 1; j <= 8; j++) {
                int bitcrc = (crc_val & 0x0001);
                crc_val >>= 1;
                if((val1 & 0x0001) != bitcrc) crc_val ^= 0xA001;
                val1 >>= 1;
            }
        }
        arr[15] = (byte) (crc_val & 0x00FF);
        arr[16] = (byte) (crc_val >> 8);
        arr[17] = (byte) 0x00;
        arr[18] = (byte) 0x00;
        // CRC SEWOO
        byte SUM = (byte) 0xFF;
        for(int i = 0; i < arr.length - 1; i++) {
            SUM ^= arr[i];
            for(int j = 0; j < 8; j++) {
                if((SUM & 0x80) != 0) SUM = (byte) ((SUM << 1) ^ 0x31);
                else SUM <<= 1;
            }
        }
        arr[19] = SUM;
        if (service != null) {
            try {
                service.write(arr);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "sendUsart..." + (arg&0xff));
        }
    }
    /**
     * Same frame layout with fixed content and 0xff at index 11; both checksums as in the other
     * fixed frames.
     */
    public void sendUsartFanPwm() {
        byte[] arr = new byte[20];
        arr[0] = (byte) 0x04;
        arr[1] = (byte) 0x0f;
        arr[2] = (byte) 0xaa;
        arr[3] = (byte) 0x4d;
        arr[4] = (byte) 0x46;
        arr[5] = (byte) 0x50;
        arr[6] = (byte) 0x57;
        arr[7] = (byte) 0x35;
        arr[8] = (byte) 0x00;
        arr[9] = (byte) 0x00;
        arr[10] = (byte) 0x00;
        arr[11] = (byte) 0xff;
        arr[12] = (byte) 0x00;
        arr[13] = (byte) 0x00;
        arr[14] = (byte) 0x00;
        // CRC modbus
        int crc_val = 0xFFFF;
        for(int i = 2; i < arr.length - 5; i++) {
            int val1 = arr[i];
            for(int j = 1; j <= 8; j++) {
                int bitcrc = (crc_val & 0x0001);
                crc_val >>= 1;
                if((val1 & 0x0001) != bitcrc) crc_val ^= 0xA001;
                val1 >>= 1;
            }
        }
        arr[15] = (byte) (crc_val & 0x00FF);
        arr[16] = (byte) (crc_val >> 8);
        arr[17] = (byte) 0x00;
        arr[18] = (byte) 0x00;
        // CRC SEWOO
        byte SUM = (byte) 0xFF;
        for(int i = 0; i < arr.length - 1; i++) {
            SUM ^= arr[i];
            for(int j = 0; j < 8; j++) {
                if((SUM & 0x80) != 0) SUM = (byte) ((SUM << 1) ^ 0x31);
                else SUM <<= 1;
            }
        }
        arr[19] = SUM;
        if (service != null) {
            try {
                service.write(arr);
            } catch (IOException ignored) {
            }
            Log.i(TAG, "sendUsart...");
        }
    }

    /**
     * Queued for flash address 10 and kept locally; the setpoint setters below follow the same
     * pattern with their own addresses.
     */
    public void setWorkTime(int value) { // количество минут
        addSetup(10, value);
        work_time = value;
    }
    public void setSetpointWarming(int value) {
        addSetup(16, value);
        valueSetpointWarming = value;
    }
    public void setSetpointPreheater(int value) {
        addSetup(17, value);
        valueSetpointPreheater = value;
    }
    public void setSetpointPower(int value) {
        addSetup(11, value);
        valueSetpointPower = value;
    }
    public void setSetpointPowerVentilation(int value) {
        addSetup(24, value);
        valueSetpointVentilation = value;
    }
    public void setSetpointAir(int value) {
        addSetup(12, value);
        valueSetpointAir = value;
    }

    /**
     * counterSetSetupDevice is re-armed even when the call returns early, so the server flag is
     * still raised. An identical pending address/value pair is not queued twice, and a pending
     * address with another value takes the new one in its slot.
     */
    public synchronized void addSetup(int address, int value) {
        Log.i(TAG, "tester1 addSetup:" + address + "=" + value);
        counterSetSetupDevice = 2;
        for (int i = 0; i < 100; i++) { // не заносим, если эти значения уже существуют
            if (setupArray[i].number == address) {
                if (setupArray[i].value == value) return;
                setupArray[i].value = value;
                setupArray[i].counter = 0;
                // -1 makes the timer wait for a fresh reading before it accepts the changed value.
                valueWriteFlash[address] = -1;
                return;
            }
        }
        // A slot already holding this address took the new value above. Otherwise the first free
        // slot gets it with a fresh retry count. If all 100 slots are taken, the value is dropped
        // silently. The address must be below 100.
        for (int i = 0; i < 100; i++) {
            if (setupArray[i].number == 0 || setupArray[i].number == address) {
                setupArray[i].number = address;
                setupArray[i].value = value;
                setupArray[i].counter = 0;
                valueWriteFlash[address] = -1;
                Log.i(TAG, "addSetup: " + address + "=" + value);
                break;
            }
        }
    }

    /**
     * Shares setupArray, its retry limit and its confirmation with addSetup; it differs only in
     * arming counterSetTimersDevice, so the server's timer flag is raised two ticks after the last
     * call. As in addSetup, a full queue drops the value and the address must be below 100.
     */
    public synchronized void addTimers(int address, int value) {
        counterSetTimersDevice = 2;
        for (int i = 0; i < 100; i++) { // не заносим, если эти значения уже существуют
            if (setupArray[i].number == address) {
                if (setupArray[i].value == value) return;
                setupArray[i].value = value;
                setupArray[i].counter = 0;
                valueWriteFlash[address] = -1;
                return;
            }
        }
        for (int i = 0; i < 100; i++) {
            if (setupArray[i].number == 0 || setupArray[i].number == address) {
                setupArray[i].number = address;
                setupArray[i].value = value;
                setupArray[i].counter = 0;
                valueWriteFlash[address] = -1;
                Log.i(TAG, "addTimers: " + address + "=" + value);
                break;
            }
        }
    }

    /**
     * Queues one RAM read; an address already queued is ignored, so repeated calls do not multiply
     * reads. isReadRam is cleared so the timer keeps requesting it until the flag turns true. When
     * all 100 slots are taken the request is dropped.
     */
    public void getParameter(int address) {
        for (int i = 0; i < 100; i++) {
            if (paramArray[i].number == address) {
                return;
            }
        }
        for (int i = 0; i < 100; i++) {
            if (paramArray[i].number == 0) {
                paramArray[i].number = address;
                isReadRam[address] = false;
                Log.i(TAG, "addParam: " + address);
                break;
            }
        }
    }

    /**
     * Writes the ID as decimal values each followed by a comma, {7, 200, ...} giving "7,200,...,",
     * and sets the ISID flag so the next start loads this ID instead of making a new one.
     */
    private void saveText() {
        // Запишем в настройки
        isSavedID = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(APP_PREFERENCES_ISID, isSavedID);

        String string_buffer = "";
        for(int i = 0; i < device_ID.length; i++)
            string_buffer += (device_ID[i] + ",");
        editor.putString(APP_PREFERENCES_ID, string_buffer);
        editor.apply(); // Сохраняем изменения
    }
    public final static String APP_PREFERENCES = "mysettings";
    public final static String APP_PREFERENCES_ID = "ID"; // num_id
    public final static String APP_PREFERENCES_ISID = "ISID";

    /**
     * Splitting on runs of commas gives one string per saved value; a missing entry reads as ""
     * and split then returns a single empty piece.
     */
    private void loadText() {
        isSavedID = prefs.getBoolean(APP_PREFERENCES_ISID, false);
        string_buffer = prefs.getString(APP_PREFERENCES_ID, "").split("[,]+");
    }

    /**
     * nextInt(0xff) returns 0 to 254, so each value is 1 to 255 and never 0. All 16 values, key
     * half included, are random and saved together.
     */
    private void generateDeviceId() {
        SecureRandom random = new SecureRandom();
        for (int i = 0; i <= 15; i++) {
            device_ID[i] = random.nextInt(0xff) + 1;
        }
        saveText();
    }

    private void readData(int[] indata) {
        if (deviceProtocol == 2) {
            if (versionPanel != null) {
                if (versionPanel.equals("12.0.2.1")) {
                    if (Control.isPreheater && !Control.isSliderTime) {
                        Control.isSliderTime = true;
                        if (!Control.isCurrentTime) slider.setPositionTime(work_time, "Terminal3");
                    } else Control.isSliderTime = Control.isPreheater;
                    new Protocol2_1(this).read(indata);
                } else if (versionPanel.equals("12.0.2.2") || versionPanel.equals("12.0.2.3") || versionPanel.equals("12.0.2.4") || versionPanel.equals("12.0.2.6") || versionPanel.equals("12.0.2.9")) {
                    if (Control.isPreheater && !Control.isSliderTime) {
                        Control.isSliderTime = true;
                        if (!Control.isCurrentTime) slider.setPositionTime(work_time, "Terminal2");
                    } else Control.isSliderTime = Control.isPreheater;
                    new Protocol2_2(this).read(indata);
                } else {
                    Control.isSliderTime = false;
                    new Protocol2(this).read(indata);
                }
            } else {
                Control.isSliderTime = false;
                new Protocol2(this).read(indata);
            }
        } else {
            if (Control.isPreheater && !Control.isSliderTime) {
                Control.isSliderTime = true;
                if (!Control.isCurrentTime) slider.setPositionTime(work_time, "Terminal1");
            } else Control.isSliderTime = Control.isPreheater;
            new Protocol1(this).read(indata);
        }
    }

    /**
     * Drops the link and retries at once while fewer than 15 consecutive failures are counted;
     * past that it only resets the handshake and leaves reconnecting to the timer's rounds. The
     * device list update is posted to the UI thread, and a web-online device stays marked online
     * over the web.
     */
    @Override
    public void onSerialConnectError(Exception e) {
        Log.e(TAG, "onSerialConnectError, reconnectCounter: " + reconnectCounter+ ", Exception:" +e.toString());
        if (reconnectCounter < RECONNECT_COUNTER_MAX) {
            reconnectCounter++;
            disconnect();
            connect();
        }
        mBleAccept = 0;
        counterTrans = COUNTER_TRANS_MAX;
        modeConnect = MODE_CONNECT_SET_KEY;

        activity.runOnUiThread(() -> {
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size() && devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                devices.changeOnlineDeviceList(false, true);
            } else {
                devices.setTextNameDeviceOffline(-1);
                devices.changeOnlineDeviceList(false, false);
            }
        });
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    /**
     * Same retry and handshake reset as onSerialConnectError, but the device list is updated
     * directly on the calling thread instead of being posted.
     */
    @Override
    public void onSerialIoError(Exception e) {
        Log.e(TAG, "onSerialIoError, reconnectCounter: " + reconnectCounter);
        if (reconnectCounter < RECONNECT_COUNTER_MAX) {
            reconnectCounter++;
            disconnect();
            connect();
        }
        mBleAccept = 0;
        counterTrans = COUNTER_TRANS_MAX;
        modeConnect = MODE_CONNECT_SET_KEY;

        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size() && devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
            devices.changeOnlineDeviceList(false, true);
        } else {
            devices.setTextNameDeviceOffline(-1);
            devices.changeOnlineDeviceList(false, false);
        }
    }

    public enum Connected { False, Pending, True }

    /**
     * Refuses while the link is not True; otherwise it writes and returns true even if the write
     * threw, so the result reports the link state rather than delivery.
     */
    public static boolean sendArray(byte[] value1) {
        if (connected != Connected.True) return false;
        try {
            service.write(value1);
            Log.i(TAG, "SendArray old protocol...");
        } catch (Exception ignored) {}
        return true;
    }

}
