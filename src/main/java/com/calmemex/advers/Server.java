/*
 * Keeps one heater's remote state in step between the app and a web server. Outgoing requests are
 * MysqlActivity instances created with this class's broadcast action, and replies arrive at the
 * receiver that setBroadcast() registers. Repeated calls to handler() resend pending uploads and
 * commands, one kind per acting pass, until a reply clears the matching flag or the shared fault
 * counter gives up. The receiver parses current_state, settings, timers, phones, graph, event and
 * firmware replies on a new thread per broadcast. It writes them into Devices, Terminal and the
 * static Control fields and posts view work to the activity's main thread. The graph and event
 * fetches keep window-end fields so that each request continues where the last reply stopped.
 */
package com.calmemex.advers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.StoryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance fields are read and written by handler()'s caller and by the receiver's background
 * threads, with no locking between them. isTransSetup, isTransTimers, isTransPhones,
 * isCommandStartHeater, isCommandStartPump and isCommandStop are never raised inside this class.
 * They are package-visible, and this class only clears them, either on a reply or when the retry
 * budget runs out.
 */
public class Server {
    public final static String TAG = "Server_class";

    /**
     * Retry budget shared by every pending flag in handler(). counterFault rises once per acting
     * pass, and on the pass that finds it already at 20 the flag is dropped and the counter goes
     * back to 0. Starting from 0, a flag is therefore sent 21 times before it is given up.
     */
    final int COUNTER_FAULT_MAX = 20;
    /**
     * Used to register the receiver, open the per-device SharedPreferences, send broadcasts and
     * post view work with runOnUiThread. It must stay valid until close() has run.
     */
    Activity activity;
    /**
     * Shared model holding the drawer list, the selected position and the Terminal. Most methods
     * dereference it without a null check, so it must be set before handler() or any request
     * method runs. Only the receiver thread checks it for null first.
     */
    Devices devices;
    /**
     * Kept so that close() can unregister the same receiver instance that setBroadcast()
     * registered.
     */
    BroadcastReceiver br;
    /**
     * Used both as the receiver's filter action and as the action handed to every MysqlActivity
     * created here. This pairing is what routes the replies of these requests back to this
     * receiver.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.Server";
    /**
     * Holds the last current_state request started by getParameters() or setParameters(). Each of
     * those cancels it before starting a new one, so a new poll replaces the previous one.
     * Requests from the other methods are local and are never cancelled.
     */
    MysqlActivity mysql_activity = null;

    /**
     * Heater id that most requests are made for, and the key looked up in reply JSON. Request
     * methods only send when it is 8 to 12 characters long. Otherwise they return false.
     */
    String idHeater;
    /**
     * Server-side unix stamps of the last settings, timers and phones replies that were applied. A
     * reply carrying the same stamp again is skipped, so unchanged data is not pushed to the views
     * twice.
     */
    long unix_settings;
    long unix_timers;
    long unix_phones;

    /**
     * Pacing counter for handler(). While it counts from 0 to 4, each call only increments it and
     * returns false. The sixth call resets it and does real work.
     */
    int counterHandler;
    /**
     * Number of further current_state replies for which the stage predicted from lastCommand
     * overrides the reported one. It is set to 10 when a command is issued or while the server
     * still reports a command, and it counts down otherwise.
     */
    int counterCommand;
    /**
     * One counter serves all pending flags. So a reply that resets it also restarts the budget of
     * whatever flag handler() serves next.
     */
    int counterFault;
    /**
     * Command most recently issued through addCommand() or setCommand(int), with 0 meaning none.
     * The current_state handling reads values of 255 and up as bit masks and smaller values as
     * legacy command numbers.
     */
    int lastCommand;

    /**
     * Upload-retry flags. While one is set, handler() re-sends the settings, timers or phones
     * upload, and the receiver clears it on that kind's ok reply.
     */
    boolean isTransSetup;
    boolean isTransTimers;
    boolean isTransPhones;
    /**
     * Command-retry flags. handler() re-sends the matching command until a current_state
     * acknowledgement clears them all, or until the fault budget runs out. The three read flags
     * are also raised by the ok replies to the settings, timers and phones uploads.
     */
    boolean isCommandReadSetup;
    boolean isCommandStartHeater;
    boolean isCommandStartPump;
    boolean isCommandStop;
    boolean isCommandReadTimers;
    boolean isCommandReadPhones;
    /**
     * Raised by setSettings(String) so that the following settings ok does not queue the setup
     * re-read. That ok reply clears it again.
     */
    boolean isCommandBoot;

    /**
     * Record counts of the last parsed graph and event replies.
     */
    int countLastGraph;
    int countLastStory;
    /**
     * graphEndUnix is the one-day end of the window most recently requested by getGraph(). When a
     * graph reply arrives, it is copied to graphLastUnix, which the next getGraph() may use as its
     * start and then clears. isGraphLastUnix records whether that end lay within the past seven
     * days, which widens the next window to four days.
     */
    long graphEndUnix;
    long graphLastUnix;
    boolean isGraphLastUnix;
    /**
     * Event counterparts of the graph window fields. storyEndUnix holds the three-day end of the
     * last getStory() window. storyLastUnix takes that end when an event reply arrives.
     * isStoryLastUnix widens the next window when the end lay within the past three days.
     */
    long storyEndUnix;
    long storyLastUnix;
    boolean isStoryLastUnix;

    // ****************************************************************************************** //

    public Server(Activity activity, Devices devices, String id) {
        // A null or out-of-range id makes every request method return false without sending, but
        // the receiver is still registered.
        this.activity = activity;
        this.devices = devices;
        this.idHeater = id;

        // Starting at -1 makes the first settings, timers and phones replies always differ from
        // the stored stamp, so each is applied.
        unix_settings = -1;
        unix_timers = -1;
        unix_phones = -1;

        Log.i(TAG, "new Server, idHeater: " + id);
        // Registration happens in the constructor, so every Server needs a matching close().
        // Otherwise its receiver stays registered with the activity.
        setBroadcast();
    }

    // ****************************************************************************************** //
    // Отправка команд
    public boolean handler() {
        // Only every sixth call does anything. Then at most one pending flag is served, in a fixed
        // priority: the settings, timers and phones uploads first, then read-setup, read-timers,
        // read-phones, start-heater, start-pump and stop. A lower flag waits until every flag
        // above it is cleared. The method returns true when something was sent on this pass.
        if (counterHandler < 5) {
            counterHandler++;
            return false;
        } else {
            counterHandler = 0;
        }

        // Each branch follows the same steps: it counts one failure, and when the budget is spent
        // it drops the flag and shows a Toast if the selected device reports isOnlineWeb. The
        // request is still sent on the pass that drops the flag.
        if (isTransSetup) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isTransSetup = false;
                Log.i(TAG, "tester1 isTransSetup false, counterFault = 10");
                // The Toast must be shown on the main thread. The bounds check on
                // listDrawerPosition keeps an out-of-range selection, such as -1, from throwing
                // inside the posted block.
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            setSettings();
            Log.i(TAG, "tester1 isTransSetup setSettings()");
            return true;
        } else if (isTransTimers) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isTransTimers = false;
                Log.i(TAG, "tester1 isTransTimers false, counterFault = 10");
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            setTimers();
            Log.i(TAG, "tester1 isTransTimers setTimers()");
            return true;
        } else if (isTransPhones) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isTransPhones = false;
            }
            Log.i(TAG,"setPhones(): Server");
            setPhones();
            return true;
        } else if (isCommandReadSetup) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandReadSetup = false;
                Log.i(TAG, "tester1 isCommandReadSetup false, counterFault = 10");
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // isNewModem() chooses the protocol. For newer modems, a bit is OR'ed into the
            // selected entry's command field through the Server held by devices.terminal, and the
            // current_state handling later sends it for that heater. For older modems, the legacy
            // number is posted at once. The pairs are 131072/10 for read-setup, 262144/11,
            // 524288/12, 256/1, 1024/3 and 2048/4.
            if (isNewModem())
                devices.terminal.server.addCommand(131072);
            else
                setCommand(10);
            Log.i(TAG, "tester1 isCommandReadSetup sendCommand()");
            return true;
        } else if (isCommandReadTimers) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandReadTimers = false;
            }
            if (isNewModem())
                devices.terminal.server.addCommand(262144);
            else
                setCommand(11);
            return true;
        } else if (isCommandReadPhones) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandReadPhones = false;
            }
            if (isNewModem())
                devices.terminal.server.addCommand(524288);
            else
                setCommand(12);
            return true;
        } else if (isCommandStartHeater) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandStartHeater = false;
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                            intent.putExtra("modem_heater_start", true);
                            activity.sendBroadcast(intent);
                        }
                    }
                });
            }
            // 256 is bit 0x100, which the current_state prediction maps to stage 1 with mode 0.
            if (isNewModem())
                devices.terminal.server.addCommand(256);
            else
                setCommand(1);
            return true;
        } else if (isCommandStartPump) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandStartPump = false;
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // 1024 is bit 0x400, which the current_state prediction maps to stage 3, the same
            // stage as 0x200.
            if (isNewModem())
                devices.terminal.server.addCommand(1024);
            else
                setCommand(3);
            return true;
        } else if (isCommandStop) {
            if (counterFault < COUNTER_FAULT_MAX) {
                counterFault++;
            } else {
                counterFault = 0;
                isCommandStop = false;
                activity.runOnUiThread(() -> {
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            Toast.makeText(activity, R.string.toast_server_is_not_available, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                            intent.putExtra("modem_heater_stop", true);
                            activity.sendBroadcast(intent);
                        }
                    }
                });
            }
            // 2048 is bit 0x800, which the current_state prediction maps to stage 4 with mode 0.
            if (isNewModem())
                devices.terminal.server.addCommand(2048);
            else
                setCommand(4);
            return true;
        }
        return false;
    }

    // ****************************************************************************************** //
    // Прием данных с сервера
    public void setBroadcast() {
        // Handles every broadcast carrying this action. One intent may carry several keys, and
        // each section below runs in turn for the key it finds. Parsing runs on a new thread per
        // broadcast, so two replies can be processed at the same time against the same fields.
        br = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                Bundle extras = intent.getExtras();
                // Without extras there is no key to read, so the broadcast is ignored.
                if (extras == null) {
                    return;
                }
                // From here the work is off the main thread, so any view access below has to go
                // through runOnUiThread. The thread stops early when the terminal or its control
                // are not set yet.
                new Thread(() -> {
                    if (devices == null || devices.terminal == null || devices.terminal.control == null) {
                        return;
                    }

                    // ****************************************************************************** //
                    // Получение графиков

                    String value = extras.getString("vt_graphs");
                    if (value != null) {
                        // Each reply is wrapped by one character at each end, and that wrapper is
                        // stripped first: a value of "ok" in quotes becomes ok. Three outcomes
                        // follow: ok acknowledges an upload, error is ignored, and anything else
                        // is parsed as JSON.
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "vt_graphs: " + value);
                        // An accepted graph upload empties the local graph queue. For a drawer
                        // entry of type 2, the device is also told to erase its stored graph.
                        // indexGraphArray then restarts at 0.
                        if (value.equals("ok")) {
                            Log.i(TAG, "setCommandEraseGraph");
                            devices.terminal.graphList.clear();
                            if (devices.listDrawerPosition >= 0 && devices.listDrawer != null && devices.listDrawerPosition < devices.listDrawer.size()
                                    && devices.listDrawer.get(devices.listDrawerPosition).type == 2) {
                                devices.terminal.setCommandEraseGraph();
                            }
                            devices.terminal.indexGraphArray = 0;
                        } else if (!value.equals("error")) {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                // Expected shape: an object keyed by heater id whose value is an
                                // array of points, each with unix, voltage, temp1 and temp2. A
                                // missing key or field throws and is logged below. Points stored
                                // by earlier iterations stay in the preferences.
                                JSONArray jsonArray = jArray.getJSONArray(idHeater);
                                countLastGraph = jsonArray.length();
                                Log.i(TAG, "vt_graphs, countLastGraph:" + countLastGraph);
                                // Reaching this line marks the reply as received: the end of the
                                // window just fetched becomes the resume point for the next
                                // getGraph().
                                graphLastUnix = graphEndUnix;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    int unix = jsonArray.getJSONObject(i).getInt("unix");
                                    int voltage = jsonArray.getJSONObject(i).getInt("voltage");
                                    int temp1 = jsonArray.getJSONObject(i).getInt("temp1");
                                    int temp2 = jsonArray.getJSONObject(i).getInt("temp2");
                                    Log.i(TAG, "vt_graphs, unix: " + unix + ", voltage: " + voltage + ", temp1: " + temp1 + ", temp2: " + temp2);

                                    // The offset-shifted Date only feeds the log. The value passed
                                    // to the preferences is the raw unix. With a raw offset of 3
                                    // h, unix 1000000 is logged as 1000000000 - 10800000 ms.
                                    int rawOffset = TimeZone.getDefault().getRawOffset();
                                    long unixDayStart = (long) unix * 1000L - rawOffset;

                                    Date date;
                                    date = new Date(unixDayStart);
                                    Log.i(TAG, "Read from server Graph array[" + i + "]=" + date.toString() + ":" + voltage);

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);

                                    // Points go into the SharedPreferences file named after the
                                    // selected device id, not after idHeater. They are written
                                    // through AnalyticsFragment on tablets and through
                                    // AnalyticsActivity otherwise.
                                    SharedPreferences prefs2 = activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                        Log.i(TAG, "Tablet is true");
                                        AnalyticsFragment.newProtocolGraphToPreferences(prefs2, (long) unix, voltage, temp1, temp2);
                                    } else {
                                        Log.i(TAG, "Tablet is false");
                                        AnalyticsActivity.newProtocolGraphToPreferences(prefs2, (long) unix, voltage, temp1, temp2);
                                    }
                                }
                                // review_graph tells MainActivity that new points are stored. It
                                // is sent only after the whole array parsed without an exception.
                                Intent intent2 = new Intent("com.calmemex.advers.MainActivity");
                                intent2.putExtra("review_graph", true);
                                activity.sendBroadcast(intent2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A jArray that is still null means the text was not a JSON object
                                // at all. Otherwise a key or a field was missing.
                                if (jArray == null) {
                                    Log.i(TAG, "vt_graphs, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "vt_graphs, exception: " + e);
                                }
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение ленты событий

                    value = extras.getString("event_history");
                    // Event replies use the same ok, error and JSON split. ok empties the local
                    // story queue and, for type-2 entries, tells the device to erase its stored
                    // events.
                    if (value != null) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "event_history: " + value);

                        if (value.equals("ok")) {
                            Log.i(TAG, "setCommandEraseStory");
                            devices.terminal.storyList.clear();
                            if (devices.listDrawerPosition >= 0 && devices.listDrawer != null && devices.listDrawerPosition < devices.listDrawer.size()
                                    && devices.listDrawer.get(devices.listDrawerPosition).type == 2) {
                                devices.terminal.setCommandEraseStory();
                            }
                        } else if (!value.equals("error")) {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                JSONArray jsonArray = jArray.getJSONArray(idHeater);
                                countLastStory = jsonArray.length();
                                Log.i(TAG, "event_history, countLastStory:" + countLastStory);
                                // The end of the window that getStory() asked for becomes the
                                // resume point for the next getStory() once this reply arrives.
                                storyLastUnix = storyEndUnix;
                                Log.i(TAG, "ServerStory idSelectedDevice:" + devices.getIdSelectedDevice());
                                SharedPreferences prefs2 = activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    int unix = jsonArray.getJSONObject(i).getInt("unix");
                                    int code = jsonArray.getJSONObject(i).getInt("code");

                                    // Unlike graph points, event times are shifted by the raw
                                    // offset before they are stored. With a 3 h offset, unix
                                    // 1000000 becomes 1000000 - 10800 = 989200.
                                    long rawOffset = TimeZone.getDefault().getRawOffset();
                                    unix = unix - (int)(rawOffset / 1000L);
                                    long unixDayStart = (long) unix * 1000L;
                                    String strTime = new Date(unixDayStart).toString();

                                    Log.i(TAG, "event_history, unix: " + unix + ", code: " + code + ", time:" + strTime);

                                    // Codes above 255 are folded by adding the high byte to the
                                    // low byte, so 0x0305 (773) becomes 3 + 5 = 8. Bits above 15
                                    // are dropped by the masks.
                                    if (code > 255) {
                                        code = ((code & 0xFF00)>>8) + (code & 0x00FF);
                                    }

                                    // Zero codes are not stored, whether they arrived as 0 or
                                    // folded to 0.
                                    if (code > 0) {
                                        if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                            StoryFragment.newProtocolStoryToPreferences(prefs2, (long) unix, code);
                                        } else {
                                            StoryActivity.newProtocolStoryToPreferences(prefs2, (long) unix, code);
                                        }
                                    }

                                    Date date;
                                    date = new Date(unixDayStart - rawOffset);
                                    Log.i(TAG, "event_history array[" + i + "]=" + date.toString() + ":" + code);

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                }
                                // view_story is sent only after the whole array parsed without an
                                // exception.
                                Intent intent2 = new Intent("com.calmemex.advers.MainActivity");
                                intent2.putExtra("view_story", true);
                                activity.sendBroadcast(intent2);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (jArray == null) {
                                    Log.i(TAG, "event_history, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "event_history, exception: " + jArray + e);
                                }
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение параметров обогревателя

                    value = extras.getString("current_state");
                    // current_state replies update the drawer list for every heater they name and,
                    // for the selected heater, the control screen. Empty text or text not starting
                    // with a brace is only logged.
                    if (value != null) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "current_state: " + value);
                        if (value.equals("ok")) {
                            Log.i(TAG, "tester1 current_state ok");
                        } else if (value.equals("error")) {
                            activity.runOnUiThread(() -> {
                            });
                        } else if (value.isEmpty() || value.charAt(0) != '{') {
                            activity.runOnUiThread(() -> {
                                Log.i(TAG, "tester1 current_state?");
                            });
                        } else {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                // Index 2 is the first character of the first key, right after the
                                // opening brace and quote. A digit there means the object is keyed
                                // by heater ids. Anything else is taken as a plain
                                // acknowledgement.
                                if (value.charAt(2) < '0' || value.charAt(2) > '9') {
                                    // Ответ не привязан к идентификатору обогревателя
                                    Log.i(TAG, "tester1 current_state str:" + value);
                                    if (isCommandReadSetup || isCommandStartHeater || isCommandStartPump || isCommandStop || isCommandReadTimers || isCommandReadPhones) {
                                        activity.runOnUiThread(() -> {
                                        });
                                    }
                                    // The Toast confirms only the read commands, the ones raised
                                    // after successful uploads.
                                    if (isCommandReadSetup || isCommandReadTimers || isCommandReadPhones) {
                                        activity.runOnUiThread(() -> {
                                            Toast.makeText(activity, R.string.toast_settings_saved, Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                    // Every command retry ends here together, whichever command
                                    // the acknowledgement belonged to. The shared fault budget
                                    // also starts over.
                                    isCommandReadSetup = false;
                                    isCommandStartHeater = false;
                                    isCommandStartPump = false;
                                    isCommandStop = false;
                                    isCommandReadTimers = false;
                                    isCommandReadPhones = false;
                                    counterFault = 0;
                                } else {
                                    // Each drawer entry is compared with the start of the first
                                    // key: the characters after the opening brace and quote, as
                                    // many as the entry's id has. The loop continues after a
                                    // match, so every matching entry is updated.
                                    for (int position = 0; position < devices.listDrawer.size(); position++) {
                                        String heaterId = devices.listDrawer.get(position).heaterId;
                                        if (heaterId == null) continue; // a scanned or test entry has no id yet
                                        String current = value.substring(2, heaterId.length() + 2);
                                        if (!heaterId.equals(current)) {
                                            continue;
                                        }
                                        jArray = new JSONObject(value);
                                        // From here on, jArray is this heater's own object, so a
                                        // missing field below is logged by the catch with jArray
                                        // non-null.
                                        jArray = jArray.getJSONObject(heaterId);
                                        long unix = jArray.getLong("unix");
                                        long currentUnix = jArray.getLong("current_unix");
                                        int stage = jArray.getInt("stage");
                                        int mode = jArray.getInt("mode");
                                        int command = jArray.getInt("command");
                                        int temp1 = jArray.getInt("temp1");
                                        int temp2 = jArray.getInt("temp2");
                                        // Worked example: temp1 40 and temp2 25 gives 25. A temp2
                                        // of -70 leaves 40, because values of -60 and below are
                                        // not accepted.
                                        if (temp2 < temp1 && temp2 > -60) {
                                            temp1 = temp2;  // сохраняем входящую температуру
                                        }
                                        String balance = jArray.getString("balance");
                                        int levelGsm;
                                        try {
                                            levelGsm = jArray.getInt("level_gsm");
                                            // A missing or non-numeric level_gsm falls back to
                                            // -113. Later, -113 means the stored level is left
                                            // unchanged. A reported level of 0 also maps to -113
                                            // and is treated the same way.
                                            levelGsm = levelToDbm(levelGsm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e(TAG, "current_state level_gsm, exception: " + e);
                                            Log.e(TAG, "current_state level_gsm: " + value);
                                            activity.runOnUiThread(() -> {
                                            });
                                            levelGsm = -113;
                                        }
                                        Log.i(TAG, "LEVEL GSM:" + levelGsm);
                                        // A command queued on this entry by addCommand() is sent
                                        // now for this heater, OR'ed with the command the server
                                        // still reports, so both sets of bits are kept. Example: a
                                        // queued 0x100 with a reported 0x400 posts 0x500. The
                                        // entry's queue is then cleared.
                                        if (devices.listDrawer.get(position).command > 255) {
                                            setCommand(devices.listDrawer.get(position).command | command, current);
                                            devices.listDrawer.get(position).command = 0;
                                        }
                                        int listDrawerPosition = devices.listDrawerPosition;
                                        Log.i(TAG, "FastCommand, listDrawerPosition:" + devices.listDrawerPosition + ", position:" + position);
                                        Log.i(TAG, "FastCommand, lastCommand:" + lastCommand + ", command:" + command);
                                        // Only the selected heater gets the balance broadcast and
                                        // the stage prediction below.
                                        if (listDrawerPosition == position) {
                                            if (balance != null) {
                                                Intent intent2 = new Intent("com.calmemex.advers.MainActivity");
                                                intent2.putExtra("balance", balance + " р.");
                                                activity.sendBroadcast(intent2);
                                            }

                                            // While lastCommand is set, the stage and mode shown
                                            // come from the command rather than from the reply, so
                                            // the screen reacts before the heater reports the
                                            // change. counterCommand is zeroed when the reported
                                            // stage already matches the target, for example stage
                                            // 1 or 2 after a start.
                                            if (lastCommand != 0) {
                                                if (lastCommand >= 255) {
                                                    // Битовые команды
                                                    if ((lastCommand & 0x100) != 0) {
                                                        if (stage == 1 || stage == 2) {
                                                            counterCommand = 0;
                                                        }
                                                        stage = 1;
                                                        mode = 0;
                                                    }

                                                    if ((lastCommand & 0x200) != 0 || (lastCommand & 0x400) != 0) {
                                                        if (stage == 3) {
                                                            counterCommand = 0;
                                                        }

                                                        // The predicted mode for stage 3 depends on flags
                                                        // read from earlier settings. It is 30 when
                                                        // Control.isBinar10 is set on a preheater, 7 on
                                                        // other preheaters, and 35 when Control.isPreheater
                                                        // is false.
                                                        if (Control.isPreheater) {
                                                            if (Control.isBinar10) {
                                                                mode = 30;
                                                            } else {
                                                                mode = 7;
                                                            }
                                                        } else {
                                                            mode = 35;
                                                        }
                                                        stage = 3;
                                                    }

                                                    if ((lastCommand & 0x800) != 0) {
                                                        if (stage == 0) {
                                                            counterCommand = 0;
                                                        }
                                                        if (stage == 4) {
                                                            counterCommand = 0;
                                                        }
                                                        stage = 4;
                                                        mode = 0;
                                                    }
                                                } else {
                                                    // Legacy numbers map the same way: 1 to stage 1, 2
                                                    // or 3 to stage 3, and 4 to stage 4. Any other
                                                    // number keeps the reported stage.
                                                    if (lastCommand == 1) {
                                                        if (stage == 1 || stage == 2) {
                                                            counterCommand = 0;
                                                        }
                                                        stage = 1;
                                                        mode = 0;
                                                    }

                                                    if (lastCommand == 2 || lastCommand == 3) {
                                                        if (stage == 3) {
                                                            counterCommand = 0;
                                                        }
                                                        if (Control.isPreheater) {
                                                            if (Control.isBinar10) {
                                                                mode = 30;
                                                            } else {
                                                                mode = 7;
                                                            }
                                                        } else {
                                                            mode = 35;
                                                        }
                                                        stage = 3;
                                                    }

                                                    if (lastCommand == 4) {
                                                        if (stage == 0) {
                                                            counterCommand = 0;
                                                        }
                                                        if (stage == 4) {
                                                            counterCommand = 0;
                                                        }
                                                        stage = 4;
                                                        mode = 0;
                                                    }
                                                }

                                                // A non-zero command from the server keeps the
                                                // prediction for 10 more replies. With command 0,
                                                // the counter counts down, and once it is 0
                                                // lastCommand clears and the reported stage shows
                                                // again. Example: after a start, a reply with stage
                                                // 1 and command 0 zeroes the counter and clears
                                                // lastCommand in the same pass.
                                                if (command != 0) {
                                                    counterCommand = 10;
                                                } else {
                                                    if (counterCommand > 0) {
                                                        counterCommand--;
                                                    } else {
                                                        lastCommand = 0;
                                                    }
                                                }
                                            }
                                        }
                                        Log.i(TAG, "FastCommand, stage:" + stage + ", mode:" + mode + ", counterCommand:" + counterCommand);
                                        // The lambdas below need effectively final copies of these
                                        // loop values.
                                        int finalStage = stage;
                                        int finalMode = mode;
                                        long finalCurrentUnix = currentUnix;
                                        long finalUnix = unix;
                                        int finalTemp1 = temp1;
                                        int finalPosition = position;
                                        int finalLevelGsm = levelGsm;
                                        activity.runOnUiThread(() -> {
                                            if (finalLevelGsm != -113)
                                                devices.listDrawer.get(finalPosition).levelGsm = finalLevelGsm;
                                            // The heater counts as online when its last report is
                                            // under 120 s behind the server clock, and as online
                                            // today when it is under 86400 s behind. A report 90 s
                                            // behind sets both flags; one 3600 s behind sets only
                                            // the second.
                                            devices.listDrawer.get(finalPosition).isOnlineWeb = ((finalCurrentUnix - finalUnix) < 120L);
                                            devices.listDrawer.get(finalPosition).isOnlineWebToday = ((finalCurrentUnix - finalUnix) < 86400L);
                                            // Stage -1 never reaches stageToMode(). For entries
                                            // other than the selected one, a mode of -1 also skips
                                            // the update.
                                            if (finalStage != -1) {
                                                if (finalStage != -1 && devices.listDrawerPosition == finalPosition) {
                                                    devices.listDrawer.get(finalPosition).heaterMode = devices.terminal.control.stageToMode(finalStage, finalMode);
                                                } else {
                                                    if (finalStage != -1 && finalMode != -1) {
                                                        devices.listDrawer.get(finalPosition).heaterMode = devices.terminal.control.stageToMode(finalStage, finalMode);
                                                    }
                                                }
                                            }
                                            devices.listDrawer.get(finalPosition).heaterTemperature1 = finalTemp1;
                                            devices.listDrawer.get(finalPosition).heaterTemperature2 = finalTemp1;
                                            if (devices.listDrawerPosition == finalPosition) {
                                                if (finalLevelGsm != -113)
                                                    devices.listDrawer.get(finalPosition).levelGsm = finalLevelGsm;
                                                // Name-line text for the selected heater: it shows
                                                // online when isOnlineWeb is set. Otherwise, if BLE
                                                // is not connected and the report is at most a day
                                                // old, the age in seconds is shown.
                                                if (devices.listDrawer.get(finalPosition).isOnlineWeb) {
                                                    devices.setTextNameDeviceOnline();
                                                } else if (!devices.listDrawer.get(finalPosition).isOnlineBle &&
                                                        (finalCurrentUnix - finalUnix) <= 86400L) {
                                                    devices.setTextNameDeviceOfflineServer((int) (finalCurrentUnix - finalUnix));
                                                }
                                            }
                                        });

                                        // The fields below only feed the control screen of the
                                        // selected heater. They are skipped while
                                        // Terminal.connected is True.
                                        if (Terminal.connected == Terminal.Connected.True || devices.listDrawerPosition != position) {
                                            continue;
                                        }

                                        Control.workTimeCurrent = jArray.getInt("work_time");
                                        activity.runOnUiThread(() -> {
                                            devices.terminal.control.viewCurrentTime();
                                        });

                                        // Voltage arrives in tenths, so 123 becomes 12.3.
                                        devices.terminal.control.voltage = jArray.getInt("voltage") / 10.0f;
                                        activity.runOnUiThread(() -> {
                                            devices.terminal.control.viewVoltage();
                                        });

                                        Control.faultCode = jArray.getInt("error_code");
                                        devices.terminal.control.isHideFaultCode = false;
                                        activity.runOnUiThread(() -> {
                                            devices.terminal.control.viewFaultCode();
                                        });

                                        // All three static temperatures receive the single value
                                        // chosen above from temp1 and temp2.
                                        Control.tempLiq = temp1;
                                        Control.tempAir = temp1;
                                        Control.tempPanel = temp1;
                                        activity.runOnUiThread(() -> {
                                            devices.terminal.control.viewTemperatureFix();
                                        });

                                        // setStage() runs on the main thread and only for a known
                                        // stage.
                                        if (finalStage != -1) {
                                            activity.runOnUiThread(() -> {
                                                Log.i(TAG, "FastCommand setStageMode (fast): " + finalStage + ", " + finalMode);
                                                Log.i(TAG, "FastCommand isPreheater: " + Control.isPreheater);
                                                Log.i(TAG, "FastCommand -----------------------");
                                                Log.i(TAG, "FastCommand isPreheater: " + Control.isPreheater);
                                                devices.terminal.control.setStage(finalStage, finalMode);
                                            });
                                        } else {
                                            if (finalStage != -1 && finalMode != -1) {
                                                activity.runOnUiThread(() -> {
                                                    devices.terminal.control.setStage(finalStage, finalMode);
                                                });
                                                Log.i(TAG, "setStageMode: " + finalStage + ", " + finalMode);
                                                Log.i(TAG, "isPreheater: " + Control.isPreheater);
                                            }
                                        }

                                        // The slider switches into time mode once, when the device
                                        // is a preheater and isSliderTime is still false. It is
                                        // placed at Control.workTime unless Control.isCurrentTime
                                        // is set. For other devices, isSliderTime simply follows
                                        // isPreheater.
                                        if (Control.isPreheater && !Control.isSliderTime) {
                                            Control.isSliderTime = true;
                                            if (!Control.isCurrentTime) {
                                                devices.terminal.slider.setPositionTime(Control.workTime, "Server3");
                                            }
                                        } else {
                                            Control.isSliderTime = Control.isPreheater;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or lookup failure ends this reply, including for
                                // drawer entries the loop had not reached yet.
                                e.printStackTrace();
                                if (jArray == null) {
                                    Log.i(TAG, "current_state, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "current_state, exception: " + e);
                                    Log.e(TAG, "current_state: " + value);
                                }

                                activity.runOnUiThread(() -> {
                                });
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение настроек обогревателя

                    value = extras.getString("settings");
                    // Settings replies: ok acknowledges an upload, error is ignored, and JSON
                    // keyed by idHeater is applied once per server stamp.
                    if (value != null) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "settings: " + value);
                        if (value.equals("ok")) {
                            // The upload was accepted. Retries stop, and the next handler() pass
                            // asks the heater to re-read its setup, except after the modem
                            // update's upload: its command 10 would replace the modem's pending
                            // command 6 (bootloader) on the server.
                            isTransSetup = false;
                            counterFault = 0;
                            isCommandReadSetup = !isCommandBoot;
                            isCommandBoot = false;
                            Log.i(TAG, "tester1 isTransSetup ok");
                            activity.runOnUiThread(() -> {
                            });
                        } else if (value.equals("error")) {
                            activity.runOnUiThread(() -> {
                            });
                        } else {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                // Only idHeater's own object is read. A reply for another heater
                                // throws here and is logged.
                                final JSONObject jArray2 = jArray.getJSONObject(idHeater);
                                Log.i(TAG, "settings, jArray: " + jArray2.toString());
                                long unix = jArray2.getLong("unix");
                                // Только при изменении времени настроек, обрабатываем запрос
                                if (unix_settings != unix) {
                                    unix_settings = unix;

                                    // heaterType takes the first dotted part of version_sv_heater
                                    // when there are at least four parts. A non-numeric first part
                                    // gives -1 through tryParseInt().
                                    String versionHeater = jArray2.getString("version_sv_heater");
                                    String[] versionArray = versionHeater.split("\\.");
                                    if (versionArray.length >= 4 && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                        devices.listDrawer.get(devices.listDrawerPosition).heaterType = tryParseInt(versionArray[0], -1);
                                    }

                                    // A type of -1 leaves deviceType as it was. In both cases,
                                    // deviceType is overwritten again from the version string
                                    // further down.
                                    int value2 = jArray2.getInt("type");
                                    if (value2 != -1) {
                                        devices.terminal.deviceType = value2;
                                        Control.typeDevice = devices.terminal.deviceType;
                                        if (devices.terminal.control != null) {
                                            activity.runOnUiThread(() -> {
                                                devices.terminal.control.viewAsTypeDevice(devices.terminal.deviceType);
                                            });
                                        }
                                    }
                                    // A work_time of 0 is ignored. unlimited_time 1 then overrides
                                    // the value with 65535, which setSettings() turns back into
                                    // unlimited_time 1.
                                    value2 = jArray2.getInt("work_time");
                                    if (value2 != 0) {
                                        devices.terminal.work_time = value2;
                                        Control.workTime = devices.terminal.work_time;
                                    }

                                    value2 = jArray2.getInt("unlimited_time");
                                    if (value2 == 1) {
                                        devices.terminal.work_time = 65535;
                                        Control.workTime = 65535;
                                    }

                                    devices.terminal.eco_mode = jArray2.getInt("eco_mode");
                                    devices.terminal.warmup_mode = jArray2.getInt("warming_mode");
                                    devices.terminal.air_mode = jArray2.getInt("air_mode");

                                    // The setpoints are static on Terminal, so every instance sees
                                    // the values written here.
                                    Terminal.valueSetpointPreheater = jArray2.getInt("set_preheater");
                                    Terminal.valueSetpointWarming = jArray2.getInt("set_warming");
                                    Terminal.valueSetpointAir = jArray2.getInt("set_air");
                                    Terminal.valueSetpointPower = jArray2.getInt("set_power");
                                    Terminal.valueSetpointVentilation = jArray2.getInt("set_ventilation");
                                    // The slider is moved only when control's timerNoStatus is 0
                                    // and isChange_1 is false, and never while
                                    // Control.isCurrentTime is set. The setpoint shown depends on
                                    // the mode: preheater or warming for preheaters, and
                                    // ventilation (stage 5), power (workBy 3) or air for others.
                                    // In time mode the slider shows work_time instead.
                                    if (devices.terminal.control.timerNoStatus == 0 && !devices.terminal.control.isChange_1) {
                                        activity.runOnUiThread(() -> {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (Control.isPreheater) {
                                                        if (!Control.isWarmingUp) {
                                                            Control.tempDefined = Terminal.valueSetpointPreheater;
                                                            devices.terminal.slider.setPosition(Control.tempDefined);
                                                        } else {
                                                            Control.tempDefined = Terminal.valueSetpointWarming;
                                                            devices.terminal.slider.setPosition(Control.tempDefined);
                                                        }
                                                    } else {
                                                        if (Control.stage == 5) {
                                                            Control.tempDefined = Terminal.valueSetpointVentilation;
                                                            devices.terminal.slider.setPosition(Control.tempDefined);
                                                        } else if (Control.workBy == 3) {
                                                            Control.tempDefined = Terminal.valueSetpointPower;
                                                            devices.terminal.slider.setPosition(Control.tempDefined);
                                                        } else {
                                                            Control.tempDefined = Terminal.valueSetpointAir;
                                                            devices.terminal.slider.setPosition(Control.tempDefined);
                                                        }
                                                    }
                                                } else {
                                                    devices.terminal.slider.setPositionTime(devices.terminal.work_time, "Server2");
                                                }
                                            }
                                        });
                                    }

                                    devices.terminal.vent_in_standby = jArray2.getInt("ventilation_wait");

                                    // relay, pump_on_wait and signaling_in are stored inverted: 0
                                    // on the server becomes 1 locally, and any other value becomes
                                    // 0. setSettings() applies the reverse mapping, so local
                                    // values of 0 and 1 survive a round trip.
                                    value2 = jArray2.getInt("relay");
                                    if (value2 == 0) {
                                        devices.terminal.furnace_on = 1;
                                    } else {
                                        devices.terminal.furnace_on = 0;
                                    }

                                    devices.terminal.furnace_setpoint = jArray2.getInt("set_relay");

                                    value2 = jArray2.getInt("pump_on_wait");
                                    if (value2 == 0) {
                                        devices.terminal.pump_in_standby = 1;
                                    } else {
                                        devices.terminal.pump_in_standby = 0;
                                    }

                                    devices.terminal.pump_on_engine = jArray2.getInt("pump_on_engine");

                                    value2 = jArray2.getInt("signaling_in");
                                    if (value2 == 0) {
                                        devices.terminal.signaling_on = 1;
                                    } else {
                                        devices.terminal.signaling_on = 0;
                                    }

                                    devices.terminal.engine_on = jArray2.getInt("engine_in");

                                    devices.terminal.versionPanel = jArray2.getString("version_sv_panel");
                                    if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                        devices.listDrawer.get(devices.listDrawerPosition).modemVersion = jArray2.getString("version_sv_modem");
                                    }

                                    // Each applied value is also passed to addSetupActivity(). The
                                    // heater and modem versions are taken straight from the reply.
                                    devices.addSetupActivity("work_time", devices.terminal.work_time);
                                    devices.addSetupActivity("eco_mode", devices.terminal.eco_mode);
                                    devices.addSetupActivity("warmup_mode", devices.terminal.warmup_mode);
                                    devices.addSetupActivity("air_mode", devices.terminal.air_mode);
                                    devices.addSetupActivity("preheater_setpoint", Terminal.valueSetpointPreheater);
                                    devices.addSetupActivity("warmup_setpoint", Terminal.valueSetpointWarming);
                                    devices.addSetupActivity("air_setpoint", Terminal.valueSetpointAir);
                                    devices.addSetupActivity("air_power", Terminal.valueSetpointPower);
                                    devices.addSetupActivity("air_ventilation", Terminal.valueSetpointVentilation);
                                    devices.addSetupActivity("vent_in_standby", devices.terminal.vent_in_standby);
                                    devices.addSetupActivity("furnace_on", devices.terminal.furnace_on);
                                    devices.addSetupActivity("furnace_setpoint", devices.terminal.furnace_setpoint);
                                    devices.addSetupActivity("pump_in_standby", devices.terminal.pump_in_standby);
                                    devices.addSetupActivity("pump_on_engine", devices.terminal.pump_on_engine);
                                    devices.addSetupActivity("signaling_on", devices.terminal.signaling_on);
                                    devices.addSetupActivity("engine_on", devices.terminal.engine_on);
                                    devices.addSetupActivity("version_heater", jArray2.getString("version_sv_heater"));
                                    devices.addSetupActivity("version_panel", devices.terminal.versionPanel);
                                    devices.addSetupActivity("version_modem", jArray2.getString("version_sv_modem"));

                                    // For each new settings stamp, MainActivity receives the
                                    // heater's time zone and CheckUpdateActivity receives the
                                    // modem version.
                                    Intent intent2 = new Intent("com.calmemex.advers.MainActivity");
                                    intent2.putExtra("timezone", jArray2.getString("time_zone"));
                                    intent2.putExtra("is_read_timezone", true);
                                    activity.sendBroadcast(intent2);

                                    Intent intent5 = new Intent("com.calmemex.advers.CheckUpdateActivity");
                                    intent5.putExtra("version_modem", jArray2.getString("version_sv_modem"));
                                    activity.sendBroadcast(intent5);

                                    // ****************************************************************************** //
                                    // Тип обогревателя

                                    devices.terminal.deviceType = devices.versionToTypeDevice(jArray2.getString("version_sv_heater"));
                                    // The deviceType from versionToTypeDevice() replaces the type
                                    // field read earlier. 0 clears isPreheater, 1 and 2 set it,
                                    // and any other value leaves it as it was.
                                    if (devices.terminal.deviceType == 0) {
                                        Control.isPreheater = false;
                                    } else if (devices.terminal.deviceType == 1) {
                                        Control.isPreheater = true;
                                    } else if (devices.terminal.deviceType == 2) {
                                        Control.isPreheater = true;
                                    }
                                    if (devices.terminal.control != null) {
                                        devices.terminal.control.setViewPreheater(Control.isPreheater);
                                    }
                                    if (devices != null && (devices.terminal != null && devices.terminal.control != null)) {
                                        devices.terminal.control.viewAsTypeDevice(devices.terminal.deviceType);
                                    }
                                    Control.typeDevice = devices.terminal.deviceType;

                                    // ****************************************************************************** //
                                    // Тип плат обогревателя

                                    String versionNumber = jArray2.getString("version_sv_heater");
                                    Log.i(TAG, "versionHeater:" + versionNumber);
                                    String[] versionNumberArray = versionNumber.split("\\.");
                                    // The board flags come from dotted parts of the heater
                                    // version. First part 10, third 15 and fifth 255 sets
                                    // is14Tc10Mosfet. First part 10, third 16 and fifth 255 sets
                                    // is14TcMiniMosfet. Anything else clears both.
                                    if (versionNumberArray[0].equals("10") && versionNumberArray[2].equals("15") && versionNumberArray[4].equals("255")) {
                                        Control.is14Tc10Mosfet = true;
                                        Control.is14TcMiniMosfet = false;
                                    } else if (versionNumberArray[0].equals("10") && versionNumberArray[2].equals("16") && versionNumberArray[4].equals("255")) {
                                        Control.is14Tc10Mosfet = false;
                                        Control.is14TcMiniMosfet = true;
                                    } else {
                                        Control.is14Tc10Mosfet = false;
                                        Control.is14TcMiniMosfet = false;
                                    }
                                    // First part 34 sets isBinar10, which selects mode 30 for
                                    // stage 3 in the current_state prediction.
                                    if (versionNumberArray[0].equals("34")) {
                                        Control.isBinar10 = true;
                                    }

                                    // This is the same one-time switch into time mode as in the
                                    // current_state section.
                                    if (Control.isPreheater && !Control.isSliderTime) {
                                        Control.isSliderTime = true;
                                        if (!Control.isCurrentTime) {
                                            devices.terminal.slider.setPositionTime(Control.workTime, "Server1");
                                        }
                                    } else {
                                        Control.isSliderTime = Control.isPreheater;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (jArray == null) {
                                    Log.i(TAG, "settings, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "settings, exception: " + e);
                                }
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение телефонных номеров обогревателя

                    value = extras.getString("phones");
                    if (value != null) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "phones: " + value);
                        // An accepted phone upload ends its retries and raises
                        // isCommandReadPhones, so handler() then sends the read-phones command.
                        // Phone errors arrive as the text phones error rather than error.
                        if (value.equals("ok")) {
                            isTransPhones = false;
                            counterFault = 0;
                            Log.i(TAG, "Command12Fix: 1");
                            isCommandReadPhones = true;
                            activity.runOnUiThread(() -> {
                            });
                        } else if (value.equals("phones error")) {
                            activity.runOnUiThread(() -> {
                            });
                        } else {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                final JSONObject jArray2 = jArray.getJSONObject(idHeater);
                                Log.i(TAG, "phones, jArray: " + jArray2.toString());
                                long unix = jArray2.getLong("unix");
                                // Только при изменении времени телефонов, обрабатываем запрос
                                if (unix_phones != unix) {
                                    unix_phones = unix;
                                    // Slots 1 to 5 take phone1 to phone5 and slot 6 takes the
                                    // balance number. Replies never write slot 0.
                                    devices.terminal.phones[1] = jArray2.getString("phone1");
                                    devices.terminal.phones[2] = jArray2.getString("phone2");
                                    devices.terminal.phones[3] = jArray2.getString("phone3");
                                    devices.terminal.phones[4] = jArray2.getString("phone4");
                                    devices.terminal.phones[5] = jArray2.getString("phone5");
                                    devices.terminal.phones[6] = jArray2.getString("phone_balance");

                                    // MainActivity receives the numbers as stored, and
                                    // text_phones_read 1 marks a completed read.
                                    Intent intent2 = new Intent("com.calmemex.advers.MainActivity");
                                    intent2.putExtra("text_phone_1", devices.terminal.phones[1]);
                                    intent2.putExtra("text_phone_2", devices.terminal.phones[2]);
                                    intent2.putExtra("text_phone_3", devices.terminal.phones[3]);
                                    intent2.putExtra("text_phone_4", devices.terminal.phones[4]);
                                    intent2.putExtra("text_phone_5", devices.terminal.phones[5]);
                                    intent2.putExtra("text_phone_balance", devices.terminal.phones[6]);
                                    intent2.putExtra("text_phones_read", 1);
                                    Log.i(TAG, "Command12Fix: 7");
                                    activity.sendBroadcast(intent2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (jArray == null) {
                                    Log.i(TAG, "phones, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "phones, exception: " + e);
                                }
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение настроек таймеров обогревателя

                    value = extras.getString("timers");
                    if (value != null) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "timers: " + value);
                        // An accepted timer upload ends its retries and raises
                        // isCommandReadTimers, so handler() then sends the read-timers command.
                        if (value.equals("ok")) {    // {"timers":"ok"}
                            isTransTimers = false;
                            counterFault = 0;
                            isCommandReadTimers = true;
                            activity.runOnUiThread(() -> {
                            });
                        } else if (value.equals("error")) {
                            activity.runOnUiThread(() -> {
                            });
                        } else {
                            JSONObject jArray = null;
                            try {
                                jArray = new JSONObject(value);
                                final JSONObject jArray2 = jArray.getJSONObject(idHeater);
                                Log.i(TAG, "timers, jArray: " + jArray2.toString());
                                long unix = jArray2.getLong("unix");
                                // Только при изменении времени настроек, обрабатываем запрос
                                if (unix_timers != unix) {
                                    unix_timers = unix;
                                    devices.terminal.timer1_on = jArray2.getInt("timer1_mode");
                                    // Times are minutes after midnight: 450 gives hour 7 and
                                    // minute 30, and setTimers() sends 7 * 60 + 30 back.
                                    int time = jArray2.getInt("timer1_time");
                                    devices.terminal.timer1_hour = time / 60;
                                    devices.terminal.timer1_minute = time % 60;
                                    devices.terminal.timer1_day = jArray2.getInt("timer1_week");

                                    devices.terminal.timer2_on = jArray2.getInt("timer2_mode");
                                    time = jArray2.getInt("timer2_time");
                                    devices.terminal.timer2_hour = time / 60;
                                    devices.terminal.timer2_minute = time % 60;
                                    devices.terminal.timer2_day = jArray2.getInt("timer2_week");

                                    devices.terminal.timer3_on = jArray2.getInt("timer3_mode");
                                    time = jArray2.getInt("timer3_time");
                                    devices.terminal.timer3_hour = time / 60;
                                    devices.terminal.timer3_minute = time % 60;
                                    devices.terminal.timer3_day = jArray2.getInt("timer3_week");

                                    // set_work_unlimited is stored as received and uploaded again
                                    // unchanged by setTimers().
                                    devices.terminal.timers_unlimited = jArray2.getInt("set_work_unlimited");

                                    // Each timer value is also passed to addTimersActivity().
                                    devices.addTimersActivity("timer1_on", devices.terminal.timer1_on);
                                    devices.addTimersActivity("timer1_hour", devices.terminal.timer1_hour);
                                    devices.addTimersActivity("timer1_minute", devices.terminal.timer1_minute);
                                    devices.addTimersActivity("timer1_day", devices.terminal.timer1_day);
                                    devices.addTimersActivity("timer2_on", devices.terminal.timer2_on);
                                    devices.addTimersActivity("timer2_hour", devices.terminal.timer2_hour);
                                    devices.addTimersActivity("timer2_minute", devices.terminal.timer2_minute);
                                    devices.addTimersActivity("timer2_day", devices.terminal.timer2_day);
                                    devices.addTimersActivity("timer3_on", devices.terminal.timer3_on);
                                    devices.addTimersActivity("timer3_hour", devices.terminal.timer3_hour);
                                    devices.addTimersActivity("timer3_minute", devices.terminal.timer3_minute);
                                    devices.addTimersActivity("timer3_day", devices.terminal.timer3_day);
                                    devices.addTimersActivity("timers_unlimited", devices.terminal.timers_unlimited);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (jArray == null) {
                                    Log.i(TAG, "timers, формат JSON не соответствует");
                                } else {
                                    Log.e(TAG, "timers, exception: " + jArray);
                                }
                            }
                        }
                    }

                    // ****************************************************************************** //
                    // Получение прошивок обогревателя

                    value = extras.getString("assets");
                    // Firmware replies shorter than four characters are dropped before the wrapper
                    // is stripped. ok is ignored.
                    if (value != null && value.length() > 3) {
                        value = value.substring(1, value.length() - 1);
                        Log.i(TAG, "assets: " + value);
                        if (value.equals("ok")) {    // {"assets":"ok"}
                        } else if (value.equals("error")) {
                            activity.runOnUiThread(() -> {
                            });
                        } else {
                            // Any text other than ok or error goes whole to CheckUpdateActivity as
                            // firmware_json, without parsing it here.
                            Intent intent2 = new Intent("com.calmemex.advers.CheckUpdateActivity");
                            intent2.putExtra("firmware_json", value);
                            activity.sendBroadcast(intent2);
                        }
                    }
                }).start();
            }
        };
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported, so only
        // broadcasts from this app reach it. Older versions use the overload without flags.
        IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(br, intentFilter);
        }
    }

    private boolean isNewModem() {
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            if (devices.listDrawer.get(devices.listDrawerPosition).modemVersion != null) {
                try {
                    String[] versionNumberArray = devices.listDrawer.get(devices.listDrawerPosition).modemVersion.split("\\.");
                    int[] intArray = new int[versionNumberArray.length];
                    for (int i = 0; i < versionNumberArray.length; i++) {
                        intArray[i] = Integer.parseInt(versionNumberArray[i]);
                    }
                    // Only the fourth part is compared by size; the first three must match
                    // exactly.
                    if (intArray.length >= 4 && intArray[0] == 2 && intArray[1] == 0 && intArray[2] == 2 && intArray[3] >= 12) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    System.out.println("NumberFormatException: " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Unregisters the receiver registered by the constructor. An exception from
     * unregisterReceiver, for example on a second call, is caught and logged rather than thrown.
     */
    public void close() {
        if (activity != null && br != null) {
            try {
                activity.unregisterReceiver(br);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "server, close exception:" + e);
            }
        }
    }

    /**
     * Makes sure phones[0] appears in slots 1 to 5. It returns false when the number is already
     * there, leaving the slots untouched. Otherwise the number goes into the first empty slot;
     * with all five full, slots shift down one, slot 1 is dropped and the number takes slot 5, so
     * [a,b,c,d,e] becomes [b,c,d,e,p]. Slots 0 to 5 must not be null.
     */
    public boolean checkPhones() {
        boolean isOktell = false;
        for (int i = 1; i <= 5; i++) {
            if (devices.terminal.phones[i].equals(devices.terminal.phones[0])) {
                isOktell = true;
                break;
            }
        }
        // This block is reached only when phones[0] is not in slots 1 to 5 yet, so the slots
        // change and true is returned.
        if (isOktell == false) {
            for (int j = 1; j <= 5; j++) {
                if (devices.terminal.phones[j].length() < 1) {
                    devices.terminal.phones[j] = devices.terminal.phones[0];
                    isOktell = true;
                    break;
                }
            }
            // The shift copies upward indices down, k+1 into k, so no value is overwritten before
            // it is moved.
            if (isOktell == false) {
                for (int k = 1; k <= 4; k++) {
                    devices.terminal.phones[k] = devices.terminal.phones[k + 1];
                }
                devices.terminal.phones[5] = devices.terminal.phones[0];
            }
            return true;
        } else {
            return false;
        }
    }

    // ****************************************************************************************** //
    // Общение с сервером

    public boolean getGraph() {
        // Works out the next graph window on a new thread and requests it. Returns true once that
        // thread is started, and false for a missing or out-of-range id.
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                int rawOffset = TimeZone.getDefault().getRawOffset();

                Calendar calendar = java.util.Calendar.getInstance();
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);
                // The calendar is moved to today's local midnight. The boundaries below are
                // yesterday and seven days back from it, shifted by the zone's raw offset.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // These int products stay in range: 7 * 86400000 = 604800000 is below the int
                // limit.
                long unixDayStart = (calendar.getTimeInMillis() - 24 * 60 * 60 * 1000 + rawOffset) / 1000L;
                long unixDayStart2 = (calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000 + rawOffset) / 1000L;

                long unixStart = (calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000 + rawOffset) / 1000;
                Date date = new Date(unixStart * 1000L);
                Log.i(TAG, "getGraph, unixStart1:" + date.toString());
                SharedPreferences prefs2 = activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                // The window starts at the newest stored point. Any graph_unix among the 6192
                // slots later than a week ago moves the start forward, and empty slots read -1 and
                // are ignored.
                for (int i = 0; i < 6192; i++) {
                    long unix = prefs2.getLong("graph_unix" + i, -1);
                    if (unix > unixStart) {
                        unixStart = unix;
                    }
                }
                // A previous reply end within the last seven days widens the next window. An end
                // older than the yesterday boundary that is still later than the stored points
                // becomes the start and is consumed by setting graphLastUnix to 0.
                isGraphLastUnix = graphLastUnix > unixDayStart2;
                if (graphLastUnix != 0 && graphLastUnix < unixDayStart) {
                    if (unixStart < graphLastUnix) {
                        Log.i(TAG, "getGraph(event_history), graphLastUnix:" + graphLastUnix);
                        unixStart = graphLastUnix;
                        graphLastUnix = 0;
                    }
                }
                date = new Date(unixStart * 1000L);
                Log.i(TAG, "getGraph, unixStart:" + date.toString());

                // graphEndUnix keeps the one-day end even when the request is widened. With start
                // S, it holds S + 86400 while S + 345600 may be requested.
                long unixEnd = unixStart + 24 * 60 * 60;
                graphEndUnix = unixEnd;
                if (isGraphLastUnix) {
                    unixEnd = unixStart + 4 * 24 * 60 * 60;
                }

                // The request is made for devices.terminal.idHeater, which is a different field
                // from the idHeater checked above.
                if (devices != null && devices.terminal != null && devices.terminal.idHeater != null) {
                    MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "vt_graphs",
                            "parameters", devices.terminal.idHeater);
                    mysql_activity.execute("unix_start", Long.toString(unixStart),
                            "unix_end", Long.toString(unixEnd));
                }
            }).start();
            return true;
        }
        return false;

    }
    /**
     * Posts each point as its own request, in list order. It returns false for a bad id without
     * sending. An empty list sends nothing but still returns true.
     */
    public boolean setGraphs(ArrayList<Terminal.GraphList> graphList) {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            for (int i = 0; i < graphList.size(); i++) {
                Log.i(TAG, "setGraphs, idHeater:" + idHeater + ", voltage:" + graphList.get(i).voltage + ", temp1:" + graphList.get(i).temp1 + ", temp2:" + graphList.get(i).temp2);
                MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "vt_graphs",
                        "parameters", idHeater);
                mysql_activity.execute("unix", Long.toString(graphList.get(i).unix),
                        "voltage", Long.toString(graphList.get(i).voltage),
                        "temp1", Long.toString(graphList.get(i).temp1),
                        "temp2", Long.toString(graphList.get(i).temp2));
            }
            return true;
        }
        return false;
    }
    /**
     * Uses the same window scheme as getGraph(), for events. The start defaults to 90 days back,
     * there are 8192 stored slots, and the base window is three days. An end within the last three
     * days widens the window to four days.
     */
    public boolean getStory() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                int rawOffset = TimeZone.getDefault().getRawOffset();

                Calendar calendar = java.util.Calendar.getInstance();
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                long unixDayStart = (calendar.getTimeInMillis() - 24 * 60 * 60 * 1000 + rawOffset) / 1000L;
                long unixDayStart2 = (calendar.getTimeInMillis() - 3 * 24 * 60 * 60 * 1000 + rawOffset) / 1000L;

                // The 90L keeps this product in long: 90 days in milliseconds is 7776000000, which
                // does not fit in an int, while the one- and three-day products above do.
                long unixStart = (calendar.getTimeInMillis() - 90L * 24 * 60 * 60 * 1000 + rawOffset) / 1000;
                SharedPreferences prefs2 = activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                for (int i = 0; i < 8192; i++) {
                    long unix = prefs2.getLong("story_unix" + i, -1);
                    if (unix > unixStart) {
                        unixStart = unix;
                    }
                }
                // The same resume rule as getGraph() applies: a previous end older than the
                // yesterday boundary but later than the stored events becomes the start and is
                // cleared.
                isStoryLastUnix = storyLastUnix > unixDayStart2;
                if (storyLastUnix != 0 && storyLastUnix < unixDayStart) {
                    if (unixStart < storyLastUnix) {
                        Log.i(TAG, "getStory(event_history), storyLastUnix:" + storyLastUnix);
                        unixStart = storyLastUnix;
                        storyLastUnix = 0;
                    }
                }

                String time1 = new Date(storyLastUnix * 1000L).toString();
                String time2 = new Date(0L + unixDayStart * 1000L).toString();
                String time3 = new Date(unixStart * 1000L).toString();
                Log.i(TAG, "getStory(" + idHeater + "), TESTER_15 storyLastUnix:" + time1 + ", now:" + time2);
                Log.i(TAG, "getStory(" + idHeater + "), TESTER_15 isStoryLastUnix:" + isStoryLastUnix);
                Log.i(TAG, "getStory(" + idHeater + "), TESTER_15 unixStart:" + time3);

                Date date = new Date(unixStart * 1000L);
                Log.i(TAG, "getStory(" + idHeater + "), unixStart:" + date.toString());

                long unixEnd = unixStart + 3 * 24 * 60 * 60;
                // storyEndUnix keeps the three-day end. With start S, it holds S + 259200 even
                // when S + 345600 is requested.
                storyEndUnix = unixEnd;
                if (isStoryLastUnix) {
                    unixEnd = unixStart + 4 * 24 * 60 * 60;
                }

                time3 = new Date(0L + unixEnd * 1000L).toString();
                Log.i(TAG, "getStory(" + idHeater + "), TESTER_15 unixEnd:" + time3);

                if (devices != null && devices.terminal != null && devices.terminal.idHeater != null) {
                    MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "event_history",
                            "parameters", devices.terminal.idHeater);
                    mysql_activity.execute("unix_start", Long.toString(unixStart),
                            "unix_end", Long.toString(unixEnd));
                    Log.i(TAG, "getStory(event_history), unix_start:" + unixStart + ", unix_end:" + unixEnd);
                }
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Posts each event as its own request, with unix and code, for idHeater. An empty list returns
     * true without sending.
     */
    public boolean setStory(ArrayList<Terminal.StoryList> storyList) {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            for (int i = 0; i < storyList.size(); i++) {
                MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "event_history",
                        "parameters", idHeater);
                if (storyList.size() > i) {
                    mysql_activity.execute("unix", Long.toString(storyList.get(i).unix),
                            "code", Long.toString(storyList.get(i).code));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Polls current_state for devices.terminal.idHeater on a new thread. The previous poll held in
     * mysql_activity is cancelled first. The id check uses this instance's idHeater.
     */
    public boolean getParameters() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                // Cancelling before reassigning means only the newest poll is kept in the field.
                if (mysql_activity != null) {
                    mysql_activity.cancel(true);
                }
                if (devices.terminal.idHeater != null) {
                    mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "current_state",
                            "parameters", devices.terminal.idHeater);
                    mysql_activity.execute();
                    Log.i(TAG, "getParameters for: " + idHeater);
                }
            }).start();
            return true;
        }
        return false;
    }
    /**
     * Polls current_state for the given heater id. A null id on this instance or a null argument
     * returns false. The request is not stored, so later polls do not cancel it.
     */
    public boolean getParameters(String idHeater) {
        if (this.idHeater == null) {
            return false;
        }
        if (idHeater != null && idHeater.length() >= 8 && this.idHeater.length() < 13) {
            new Thread(() -> {
                MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "current_state",
                        "parameters", idHeater);
                mysql_activity.execute();
                Log.i(TAG, "getParameters for: " + idHeater);
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Posts a current_state record with the current time in seconds and fixed values: work_time
     * 20, voltage 123, temp1 21, temp2 22, stage 1, mode 0, error_code 0 and command 0. Like
     * getParameters(), it cancels the outstanding poll first and takes its place in
     * mysql_activity.
     */
    public boolean setParameters() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                if (mysql_activity != null) {
                    mysql_activity.cancel(true);
                }
                if (devices.terminal.idHeater != null) {
                    Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
                    mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "current_state",
                            "parameters", devices.terminal.idHeater);
                    mysql_activity.execute("unix", Long.toString(unix),
                            "work_time", "20",
                            "voltage", "123",
                            "temp1", "21",
                            "temp2", "22",
                            "stage", "1",
                            "mode", "0",
                            "error_code", "0",
                            "command", "0");
                    Log.i(TAG, "setParameters, current_state");
                }
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Queues a bit command on the selected drawer entry by OR-ing it into the entry's command
     * field, so several commands can wait together: 0x100 then 0x400 gives 0x500. The next
     * current_state reply for that heater sends values above 255 and clears them. It also starts
     * the stage prediction by setting counterCommand to 10. With no valid selection, the command
     * is dropped.
     */
    public void addCommand(int command) {
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            devices.listDrawer.get(devices.listDrawerPosition).command |= command;
            lastCommand = command;
            counterCommand = 10;
        }
    }
    /**
     * Same as addCommand(int), but for an explicit drawer position. An out-of-range position is
     * ignored.
     */
    public void addCommand(int command, int position) {
        if (position >= 0 && position < devices.listDrawer.size()) {
            devices.listDrawer.get(position).command |= command;
            lastCommand = command;
            counterCommand = 10;
        }
    }

    /**
     * Posts a legacy command number for devices.terminal.idHeater on a new thread. lastCommand and
     * counterCommand are set on that thread after the request is started, so the prediction begins
     * from there. A bad id on this instance is logged and returns false.
     */
    public boolean setCommand(int command) {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                if (devices.terminal.idHeater != null) {
                    Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
                    MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "current_state",
                            "parameters", devices.terminal.idHeater);
                    mysql_activity.execute("command", Integer.toString(command));
                    Log.i(TAG, "setCommand: " + command);
                    // Setting lastCommand here is what lets the current_state handling show the
                    // predicted stage for legacy numbers.
                    lastCommand = command;
                    counterCommand = 10;
                }
            }).start();
            return true;
        }
        Log.e(TAG, "setCommand fault, idHeater:" + idHeater);
        return false;
    }
    /**
     * Posts a raw command value for the given heater id. The current_state handling uses it to
     * send a queued bit command. Unlike setCommand(int), it leaves lastCommand and counterCommand
     * alone.
     */
    public boolean setCommand(int command, String idHeater) {
        if (this.idHeater == null) {
            return false;
        }
        if (idHeater != null && idHeater.length() >= 8 && this.idHeater.length() < 13) {
            new Thread(() -> {
                Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
                MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "current_state",
                        "parameters", idHeater);
                mysql_activity.execute("command", Integer.toString(command));
                Log.i(TAG, "setCommand: " + command);
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Requests the stored settings for idHeater. The request is started on the calling thread, and
     * the reply is applied only if its stamp differs from unix_settings.
     */
    public boolean getSettings() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "settings",
                    "parameters", idHeater);
            mysql_activity.execute();
            Log.i(TAG, "getSettings for: " + idHeater);
            return true;
        }
        return false;
    }
    /**
     * Uploads the whole local settings set, stamped with the current time in seconds. An ok reply
     * clears isTransSetup and queues the setup re-read. A work_time of 65535 is sent together with
     * unlimited_time 1.
     */
    public boolean setSettings() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            int relay;
            // The same inversion as the reply handling: a local 0 is sent as 1, and any other
            // value as 0.
            if (devices.terminal.furnace_on == 0) {
                relay = 1;
            } else {
                relay = 0;
            }
            int pump_on_wait;
            if (devices.terminal.pump_in_standby == 0) {
                pump_on_wait = 1;
            } else {
                pump_on_wait = 0;
            }
            int signaling_on;
            if (devices.terminal.signaling_on == 0) {
                signaling_on = 1;
            } else {
                signaling_on = 0;
            }

            // Defaults for values the terminal does not have yet: time_zone 3 and version_sv_panel
            // -.-.-.-.
            String timezone = "3";
            if (devices.terminal.timezone != null) {
                timezone = devices.terminal.timezone;
            }

            String versionPanel = "-.-.-.-";
            if (devices.terminal.versionPanel != null) {
                versionPanel = devices.terminal.versionPanel;
            }

            // Seconds since the epoch, taken at the moment of upload.
            Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
            String unlimitedTime = "0";
            if (devices.terminal.work_time == 65535) {
                unlimitedTime = "1";
            }
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "settings",
                    "parameters", idHeater);
            mysql_activity.execute("type", Integer.toString(devices.terminal.deviceType),
                    "work_time", Integer.toString(devices.terminal.work_time),
                    "unlimited_time", unlimitedTime,
                    "eco_mode", Integer.toString(devices.terminal.eco_mode),
                    "warming_mode", Integer.toString(devices.terminal.warmup_mode),
                    "air_mode", Integer.toString(devices.terminal.air_mode),
                    "set_preheater", Integer.toString(Terminal.valueSetpointPreheater),
                    "set_warming", Integer.toString(Terminal.valueSetpointWarming),
                    "set_air", Integer.toString(Terminal.valueSetpointAir),
                    "set_power", Integer.toString(Terminal.valueSetpointPower),
                    "set_ventilation", Integer.toString(Terminal.valueSetpointVentilation),
                    "ventilation_wait", Integer.toString(devices.terminal.vent_in_standby),
                    "relay", Integer.toString(relay),
                    "set_relay", Integer.toString(devices.terminal.furnace_setpoint),
                    "pump_on_wait", Integer.toString(pump_on_wait),
                    "pump_on_engine", Integer.toString(devices.terminal.pump_on_engine),
                    "signaling_in", Integer.toString(signaling_on),
                    "engine_in", Integer.toString(devices.terminal.engine_on),
                    "version_sv_panel", versionPanel,
                    "time_zone", timezone,
                    "unix", Long.toString(unix));
            Log.i(TAG, "setSettings for: " + idHeater);
            return true;
        }
        return false;
    }
    /**
     * Same upload as setSettings(), plus version_sv_modem set to the given version.
     */
    public boolean setSettings(String version) {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            int relay;
            if (devices.terminal.furnace_on == 0) {
                relay = 1;
            } else {
                relay = 0;
            }
            int pump_on_wait;
            if (devices.terminal.pump_in_standby == 0) {
                pump_on_wait = 1;
            } else {
                pump_on_wait = 0;
            }
            int signaling_on;
            if (devices.terminal.signaling_on == 0) {
                signaling_on = 1;
            } else {
                signaling_on = 0;
            }

            String timezone = "3";
            if (devices.terminal.timezone != null) {
                timezone = devices.terminal.timezone;
            }

            String versionPanel = "-.-.-.-";
            if (devices.terminal.versionPanel != null) {
                versionPanel = devices.terminal.versionPanel;
            }

            Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
            String unlimitedTime = "0";
            if (devices.terminal.work_time == 65535) {
                unlimitedTime = "1";
            }
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "settings",
                    "parameters", idHeater);
            mysql_activity.execute("type", Integer.toString(devices.terminal.deviceType),
                    "work_time", Integer.toString(devices.terminal.work_time),
                    "unlimited_time", unlimitedTime,
                    "eco_mode", Integer.toString(devices.terminal.eco_mode),
                    "warming_mode", Integer.toString(devices.terminal.warmup_mode),
                    "air_mode", Integer.toString(devices.terminal.air_mode),
                    "set_preheater", Integer.toString(Terminal.valueSetpointPreheater),
                    "set_warming", Integer.toString(Terminal.valueSetpointWarming),
                    "set_air", Integer.toString(Terminal.valueSetpointAir),
                    "set_power", Integer.toString(Terminal.valueSetpointPower),
                    "set_ventilation", Integer.toString(Terminal.valueSetpointVentilation),
                    "ventilation_wait", Integer.toString(devices.terminal.vent_in_standby),
                    "relay", Integer.toString(relay),
                    "set_relay", Integer.toString(devices.terminal.furnace_setpoint),
                    "pump_on_wait", Integer.toString(pump_on_wait),
                    "pump_on_engine", Integer.toString(devices.terminal.pump_on_engine),
                    "signaling_in", Integer.toString(signaling_on),
                    "engine_in", Integer.toString(devices.terminal.engine_on),
                    "version_sv_panel", versionPanel,
                    "version_sv_modem", version,
                    "time_zone", timezone,
                    "unix", Long.toString(unix));
            // Makes the following settings ok skip the setup re-read, as the ok handler explains.
            isCommandBoot = true;
            Log.i(TAG, "setSettings(version modem) for: " + idHeater + ", modem_version:" + version);
            return true;
        }
        return false;
    }

    /**
     * Requests the stored phone numbers for idHeater. The reply is applied only if its stamp
     * differs from unix_phones.
     */
    public boolean getPhones() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "phones",
                    "parameters", idHeater);
            mysql_activity.execute();
            Log.i(TAG, "getPhones for: " + idHeater);
            return true;
        }
        return false;
    }
    /**
     * Uploads slots 1 to 6 after normalising each number, while phones[0] is not sent. An ok reply
     * clears isTransPhones and queues the read-phones command.
     */
    public boolean setPhones() {
        String[] phones = new String[7];
        Log.i(TAG,"Command12Fix: 3");

        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {

            int rawOffset = TimeZone.getDefault().getRawOffset();
            int timezone = (int)(rawOffset / 3600 / 1000);

            Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
            // Normalisation steps: null or shorter than 5 becomes ----. A leading 8 is replaced by
            // +7, and a leading 7 gets a + in front. A leading + is finally written as plus.
            // Example: 81234 becomes +71234 and then plus71234.
            for (int i = 1; i <= 6; i++) {
                phones[i] = devices.terminal.phones[i];
                if (phones[i] != null) {
                    if (phones[i].length() < 5) {
                        phones[i] = "----";
                    } else {
                        if (phones[i].charAt(0) == '8') {
                            phones[i] = phones[i].substring(1);
                            phones[i] = "+7" + phones[i];
                        } else if (phones[i].charAt(0) == '7') {
                            phones[i] = "+" + phones[i];
                        }
                    }
                    // The length test keeps ---- and other short values from being rewritten.
                    if (phones[i].length() >= 5 && phones[i].charAt(0) == '+') {
                        phones[i] = phones[i].substring(1);
                        phones[i] = "plus" + phones[i];
                    }
                } else {
                    phones[i] = "----";
                }
            }

            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "phones",
                    "parameters", idHeater);
            mysql_activity.execute("phone1", phones[1],
                    "phone2", phones[2],
                    "phone3", phones[3],
                    "phone4", phones[4],
                    "phone5", phones[5],
                    "phone_balance", phones[6],
                    "unix", Long.toString(unix));
            Log.i(TAG, "setPhones for: " + idHeater
                    + ", phones:" + phones[1]
                    + ", " + phones[2]
                    + ", " + phones[3]
                    + ", " + phones[4]
                    + ", " + phones[5]
                    + ", " + phones[6]);
            return true;
        }
        return false;
    }

    /**
     * Requests the stored timers for idHeater. The reply is applied only if its stamp differs from
     * unix_timers.
     */
    public boolean getTimers() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "timers",
                    "parameters", idHeater);
            mysql_activity.execute();
            Log.i(TAG, "getTimers");
            return true;
        }
        return false;
    }

    /**
     * Uploads the three timers, with each time sent as minutes after midnight, and the current
     * time in seconds. An ok reply clears isTransTimers and raises isCommandReadTimers.
     */
    public boolean setTimers() {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
            MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "timers",
                    "parameters", idHeater);
            mysql_activity.execute("timer1_mode", Integer.toString(devices.terminal.timer1_on),
                    "timer1_time", Integer.toString(devices.terminal.timer1_hour * 60 + devices.terminal.timer1_minute),
                    "timer1_week", Integer.toString(devices.terminal.timer1_day),
                    "timer2_mode", Integer.toString(devices.terminal.timer2_on),
                    "timer2_time", Integer.toString(devices.terminal.timer2_hour * 60 + devices.terminal.timer2_minute),
                    "timer2_week", Integer.toString(devices.terminal.timer2_day),
                    "timer3_mode", Integer.toString(devices.terminal.timer3_on),
                    "timer3_time", Integer.toString(devices.terminal.timer3_hour * 60 + devices.terminal.timer3_minute),
                    "timer3_week", Integer.toString(devices.terminal.timer3_day),
                    "set_work_unlimited", Integer.toString(devices.terminal.timers_unlimited),
                    "unix", Long.toString(unix));
            Log.i(TAG, "setTimers, timer1_time: " + (devices.terminal.timer1_hour * 60 + devices.terminal.timer1_minute));
            return true;
        }
        return false;
    }

    /**
     * Asks the firmwares table on a new thread, under the assets key, for name, addr and len. The
     * receiver's assets section forwards the reply text to CheckUpdateActivity.
     */
    public boolean getFirmware(String name, int addr, int len) {
        if (idHeater != null && idHeater.length() >= 8 && idHeater.length() < 13) {
            new Thread(() -> {
                if (devices.terminal.idHeater != null) {
                    Long unix = Calendar.getInstance().getTimeInMillis() / 1000L;
                    MysqlActivity mysql_activity = new MysqlActivity(activity, BROADCAST_ACTION, "assets",
                            "firmwares", devices.terminal.idHeater);
                    mysql_activity.execute("name", name,
                            "addr", Integer.toString(addr),
                            "len", Integer.toString(len));
                    Log.i(TAG, "getFirmware: " + name);
                }
            }).start();
            return true;
        }
        return false;
    }
    /**
     * Integer.parseInt with a fallback: malformed, empty or null text returns defaultVal. For
     * example, "x" with defaultVal -1 gives -1.
     */
    public int tryParseInt(String value, int defaultVal) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Maps a 0-31 signal level to dBm. 0 gives -113 and 1 gives -111. 2 to 30 rise in 2 dB steps
     * from -109, so 15 gives -83. 31 gives -51, and any other value, such as 99, gives -113.
     */
    public int levelToDbm(int level) {
        if (level == 0) {
            return -113;
        } else if (level == 1) {
            return -111;
        } else if (level >= 2 && level <= 30) {
            return (-113 + 2 * level); // dBm = -113 + 2 * level
        } else if (level == 31) {
            return (-51);
        } else {
            return -113;
        }
    }

}
