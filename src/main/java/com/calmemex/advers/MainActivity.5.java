package com.calmemex.advers;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.calmemex.advers.tablet.AnalyticsFragment;

import java.util.ArrayList;

/**
 * Activity that owns the app-internal broadcast receiver. Each extra of an incoming intent is
 * checked separately, so one intent can carry several updates, and they apply in the order of the
 * blocks in onReceive.
 */
public class MainActivity extends AppCompatActivity {

    BroadcastReceiver br;
    boolean isDarkPressed, isLightPressed, isShortPressed, isSystemPressed;
    private ListView listStory = null;
    private Devices devices;
    public static boolean isStory, isTemp, isVoltage;

    public void setBroadcast() {
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle args = intent.getExtras();
                if (args == null)
                    return;

                // The story array is always passed to setStory. Whether listStory exists only
                // changes what is logged.
                int[] story = args.getIntArray("rx_story_array");
                if (story != null) {
                    if (listStory == null) {
                        Log.i("MainActivity", "listStoryBroadcast, listStory:"+String.valueOf(listStory));
                        Log.i("MainActivity", "listStoryBroadcast, rx_story_array:"+story);
                    }else{
                        Log.i("MainActivity", "listStoryBroadcast, listStory:"+String.valueOf(listStory));
                    }

                    setStory(story);
                }

                boolean is_view_story = args.getBoolean("view_story");
                if (is_view_story) {
                    viewStory();
                }

                int[] graph = args.getIntArray("rx_graph_array");
                if (graph != null && devices != null) {
                    // Settings are kept per device, in a preferences file named by the selected
                    // device id.
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    ArrayList<Terminal.GraphList> graphs;
                    // Tablet and phone layouts convert the legacy graph array with their own
                    // helper. Both helpers receive the per-device preferences, and the resulting
                    // list goes to the server when one exists.
                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        graphs = AnalyticsFragment.oldProtocolGraphToPreferences(settings, graph);
                        if (devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setGraphs(graphs);
                    } else {
                        graphs = AnalyticsActivity.oldProtocolGraphToPreferences(settings, graph);
                        if (devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setGraphs(graphs);
                    }
                }

                String timers = args.getString("text_timers");
                if (timers != null && devices != null) {
                    if (devices.terminal != null && devices.terminal.control != null)
                        devices.terminal.control.setTextTimers(timers);
                    if (devices.controlDemo != null)
                        devices.controlDemo.setTextTimers(timers);
                }

                String name_device = args.getString("name_device");
                if (name_device != null) {
                    Log.i("MainActivity", "name_device: "+name_device);
                    // The position must be a valid index. It is -1 when no device is selected, and
                    // start_scan and start_connected set it to that. The name is saved before the
                    // online or offline label is refreshed.
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        devices.listDrawer.get(devices.listDrawerPosition).name = name_device;
                        devices.saveNameDevice();
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle) {
                            devices.setTextNameDeviceOnline();
                        } else if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            devices.setTextNameDeviceOnline();
                        } else {
                            devices.setTextNameDeviceOffline(-1);
                        }
                    }
                }
                if (args.getBoolean("start_scan")) {
                    // The selection is cleared before scanning. Only start_scan also sets
                    // isSearchNewDevice.
                    devices.listDrawerPosition = -1;
                    devices.isSearchNewDevice = true;
                    devices.startScan();
                }
                if (args.getBoolean("start_connected")) {
                    devices.listDrawerPosition = -1;
                    devices.startScan();
                }

                String modem_new_version = args.getString("modem_new_version", null);
                if (modem_new_version != null) {
                    devices.terminal.server.setSettings(modem_new_version);
                }

                // The selected modem's version decides which of the two server calls enters the
                // bootloader; see isNewModem.
                if (args.getBoolean("modem_enter_boot")) {
                    if (isNewModem())
                        devices.terminal.server.addCommand(8192);
                    else
                        devices.terminal.server.setCommand(6);
                    Log.i("MainActivity", "modemEnterBootloader");
                }

                if (args.getBoolean("modem_heater_start")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    String phone = settings.getString("text_phone_modem", "");
                    // Total minutes are hours * 60 + minutes, so a stored 1 h 30 min gives 90.
                    int minutes = settings.getInt("seek_setupWorkTimeHours", 0) * 60;
                    minutes += settings.getInt("seek_setupWorkTimeMinutes", 0);
                    int temp = settings.getInt("seek_setupPreheaterTempSetpoint", 0);
                    String command;
                    // Resulting SMS bodies: no time and no temperature gives "*1#"; 90 min only
                    // gives "*1.T90#"; temperature 40 only gives "*1.t40#"; both give
                    // "*1.T90t40#".
                    if (minutes <= 0 && temp <= 0) {
                        command = "*1";
                    } else {
                        if (minutes > 0) {
                            command = "*1.T" + minutes;
                        } else {
                            command = "*1.";
                        }
                        if (temp > 0) {
                            command += "t" + temp;
                        }
                    }
                    command += "#";
                    // The number is the stored text_phone_modem, or an empty string if none is
                    // stored. viewSendSms receives a ready SENDTO intent with the body in
                    // "sms_body".
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                    smsIntent.putExtra("sms_body", command);
                    viewSendSms(smsIntent);
                }

                if (args.getBoolean("modem_heater_stop")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    String phone = settings.getString("text_phone_modem", "");
                    int minutes = settings.getInt("seek_setupWorkTimeHours", 0);
                    minutes += settings.getInt("seek_setupWorkTimeMinutes", 0);
                    int temp = settings.getInt("seek_setupPreheaterTempSetpoint", 0);
                    String command;
                    // The stop body is always "*3#". The stored time and temperature do not change
                    // it.
                    command = "*3";
                    command += "#";
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                    smsIntent.putExtra("sms_body", command);
                    viewSendSms(smsIntent);
                }

                // Setup and timer extras are handled by the tablet or the phone variant, never by
                // both.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    sendSetupTablet(args);
                    sendTimersTablet(args);
                } else {
                    sendSetup(args);
                    sendTimers(args);
                }

                // For the int theme extras, -1 (the default) means the extra is absent. 1 means
                // on, and any other value means off.
                int simple_theme = args.getInt("state_simple_theme", -1);
                if (simple_theme != -1) {
                    setSimpleView(simple_theme == 1);
                    if (devices != null && devices.terminal != null && devices.terminal.control != null) {
                        devices.terminal.control.setSimpleView(simple_theme == 1);
                    }
                }
                int short_theme = args.getInt("state_short_pressed", -1);
                if (short_theme != -1) {
                    isShortPressed = (short_theme == 1);
                    // The short-press state is stored in the shared "user" preferences, not per
                    // device, and is written for both on and off.
                    SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("state_short_pressed", isShortPressed);
                    editor.apply();
                }
                int contrast_theme = args.getInt("state_contrast_theme", -1);
                if (contrast_theme != -1) {
                    SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("state_contrast_theme", contrast_theme == 1);
                    editor.apply();
                    setContrastView(contrast_theme == 1);
                }
                int dark_pressed = args.getInt("state_dark_pressed", -1);
                int light_pressed = args.getInt("state_light_pressed", -1);
                int system_pressed = args.getInt("state_system_pressed", -1);
                // Dark, light and system are kept mutually exclusive in preferences. A value of 1
                // stores that mode and clears the other two, while 0 only updates the field. If
                // several arrive as 1 in one intent, system wins because it is written last.
                if (dark_pressed != -1) {
                    isDarkPressed = (dark_pressed == 1);
                    if (dark_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_dark_pressed", isDarkPressed);
                        editor.putBoolean("state_light_pressed", false);
                        editor.putBoolean("state_system_pressed", false);
                        editor.apply();
                    }
                }
                if (light_pressed != -1) {
                    isLightPressed = (light_pressed == 1);
                    if (light_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_light_pressed", isLightPressed);
                        editor.putBoolean("state_system_pressed", false);
                        editor.putBoolean("state_dark_pressed", false);
                        editor.apply();
                    }
                }
                if (system_pressed != -1) {
                    isSystemPressed = (system_pressed == 1);
                    if (system_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_system_pressed", isSystemPressed);
                        editor.putBoolean("state_light_pressed", false);
                        editor.putBoolean("state_dark_pressed", false);
                        editor.apply();
                    }
                }

                // Timezone
                String timezone = args.getString("timezone", null);
                // When the timezone was read from the device, it is stored locally but not sent
                // back with setSettings().
                boolean is_read_timezone = args.getBoolean("is_read_timezone", false);
                if (timezone != null) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("timezone", timezone);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.timezone = timezone;
                    if (!is_read_timezone) {
                        if (devices != null && devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setSettings();
                    }
                }

                // Phones
                boolean is_set_phones = false;
                // is_set_phones records that any phone or balance extra arrived. is_rewrite_phones
                // records that a received value was changed here, so the stored list no longer
                // matches what was sent.
                boolean is_rewrite_phones = false;

                // Phone Modem
                String text_phone_modem = args.getString("text_phone_modem", null);
                if (text_phone_modem != null) {
                    // A modem number of "0" clears it to an empty string. A number longer than 5
                    // characters that starts with 8 or 7 has that digit replaced by "+7", so
                    // "89161234567" becomes "+79161234567". Both cases mark the phones for
                    // rewriting.
                    if (!text_phone_modem.equals("0")) {
                        if (text_phone_modem.length() > 5 && (text_phone_modem.charAt(0) == '8' || text_phone_modem.charAt(0) == '7')) {
                            text_phone_modem = "+7" + text_phone_modem.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_modem = "";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_modem", text_phone_modem);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phoneModem = text_phone_modem;
                    is_set_phones = true;
                }

                // Phone 1
                String text_phone_1 = args.getString("text_phone_1", null);
                if (text_phone_1 != null) {
                    // Phones 1–5 go into terminal.phones[1..5]. "0", or anything shorter than 4
                    // characters, becomes the placeholder "----". Lengths 4–5 are kept as they
                    // are. Longer numbers get the same 8/7 to "+7" rewrite as the modem number.
                    if (!text_phone_1.equals("0")) {
                        if (text_phone_1.length() < 4) {
                            text_phone_1 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_1.length() > 5 && (text_phone_1.charAt(0) == '8' || text_phone_1.charAt(0) == '7')) {
                            text_phone_1 = "+7" + text_phone_1.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_1 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_1", text_phone_1);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[1] = text_phone_1;
                    is_set_phones = true;
                }

                // Phone 2
                String text_phone_2 = args.getString("text_phone_2", null);
                if (text_phone_2 != null) {
                    if (!text_phone_2.equals("0")) {
                        if (text_phone_2.length() < 4) {
                            text_phone_2 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_2.length() > 5 && (text_phone_2.charAt(0) == '8' || text_phone_2.charAt(0) == '7')) {
                            text_phone_2 = "+7" + text_phone_2.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_2 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_2", text_phone_2);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[2] = text_phone_2;
                    is_set_phones = true;
                }

                // Phone 3
                String text_phone_3 = args.getString("text_phone_3", null);
                if (text_phone_3 != null) {
                    if (!text_phone_3.equals("0")) {
                        if (text_phone_3.length() < 4) {
                            text_phone_3 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_3.length() > 5 && (text_phone_3.charAt(0) == '8' || text_phone_3.charAt(0) == '7')) {
                            text_phone_3 = "+7" + text_phone_3.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_3 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_3", text_phone_3);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[3] = text_phone_3;
                    is_set_phones = true;
                }

                // Phone 4
                String text_phone_4 = args.getString("text_phone_4", null);
                if (text_phone_4 != null) {
                    if (!text_phone_4.equals("0")) {
                        if (text_phone_4.length() < 4) {
                            text_phone_4 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_4.length() > 5 && (text_phone_4.charAt(0) == '8' || text_phone_4.charAt(0) == '7')) {
                            text_phone_4 = "+7" + text_phone_4.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_4 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_4", text_phone_4);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[4] = text_phone_4;
                    is_set_phones = true;
                }

                // Phone 5
                String text_phone_5 = args.getString("text_phone_5", null);
                if (text_phone_5 != null) {
                    if (!text_phone_5.equals("0")) {
                        if (text_phone_5.length() < 4) {
                            text_phone_5 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_5.length() > 5 && (text_phone_5.charAt(0) == '8' || text_phone_5.charAt(0) == '7')) {
                            text_phone_5 = "+7" + text_phone_5.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_5 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_5", text_phone_5);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[5] = text_phone_5;
                    is_set_phones = true;
                }

                // text_phones_read == 1 marks values that were read back rather than entered. The
                // phones are still stored, but the balance number is skipped and nothing is sent
                // unless a value was rewritten.
                int text_phones_read = args.getInt("text_phones_read", 0);
                String text_phone_balance = args.getString("text_phone_balance", null);
                if (text_phone_balance != null && text_phones_read != 1) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_balance", text_phone_balance);
                    editor.apply();
                    if (devices != null && devices.terminal != null) {
                        devices.terminal.phones[6] = text_phone_balance;
                        if (devices.terminal.server != null) {
                            Log.i("MainActivity", "Command12Fix: 4");
                        }
                    }
                    is_set_phones = true;
                }
                // Entered values push the whole phone list to the server. Read-back values push it
                // only when normalisation changed one of them, so the server gets the corrected
                // list.
                if (is_set_phones && text_phones_read != 1) {
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            Log.i("MainActivity", "setPhones(): Main");
                            devices.terminal.server.setPhones();
                        }
                    }
                }else{
                    if(is_rewrite_phones){ //перезапис усіх телефонів
                        if (devices != null && devices.terminal != null) {
                            if (devices.terminal.server != null) {
                                Log.i("MainActivity", "setPhones(): Main fix");
                                devices.terminal.server.setPhones();
                            }
                        }
                    }
                }

                String balance = args.getString("balance", null);
                // A balance of "0" is not stored, so the previous profileBalance stays.
                if (balance != null && !balance.equals("0")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("profileBalance", balance);
                    editor.apply();
                }

                if (args.getBoolean("review_graph")) {
                    Log.i("MainActivity", "review_graph");
                    if (isStory) {

                    }
                    if (isVoltage) {

                    }
                    if (isTemp) {

                    }
                }

                // Zeroing the server's last graph timestamp and count resets its graph position.
                // The terminal's graph counter is set to 10 along with it.
                if (args.getBoolean("reload_graph")) {
                    Log.i("MainActivity", "reload_graph");
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            devices.terminal.server.graphLastUnix = 0;
                            devices.terminal.server.countLastGraph = 0;
                        }
                        devices.terminal.serverCounterGraph = 10;
                    }
                }

                // Same reset for the story data, which also clears isStoryLastUnix.
                if (args.getBoolean("reload_story")) {
                    Log.i("MainActivity", "reload_story");
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            devices.terminal.server.storyLastUnix = 0;
                            devices.terminal.server.countLastStory = 0;
                            devices.terminal.server.isStoryLastUnix = false;
                        }
                        devices.terminal.serverCounterStory = 10;
                    }
                }

                if (args.getBoolean("get_firmware")) {
                    if (devices != null && devices.terminal != null) {
                        String firmware_name = args.getString("firmware_name", null);
                        int firmware_line = args.getInt("firmware_line", -1);
                        int firmware_quantity = args.getInt("firmware_quantity", -1);
                        // A firmware request needs all three extras. -1 marks a missing line or
                        // quantity, and in that case nothing is requested.
                        if (firmware_name != null && firmware_line != -1 && firmware_quantity != -1) {
                            devices.terminal.server.getFirmware(firmware_name, firmware_line, firmware_quantity);
                        }
                    }
                }

                if (args.getBoolean("read_debug")) {
                    Log.i("MainActivity", "read_debug");
                    if (devices != null && devices.terminal != null) {
                        String debug_name = args.getString("debug_name");
                        devices.terminal.sendUsartGetParameter_u8(debug_name, 0, -1L);
                    }
                }

                if (args.getBoolean("write_debug")) {
                    Log.i("MainActivity", "write_debug");
                    if (devices != null && devices.terminal != null) {
                        String debug_name = args.getString("debug_name");
                        long debug_val = args.getLong("debug_val");
                        int debug_type = args.getInt("debug_type");
                        devices.terminal.sendUsartSetParameter_u8(debug_name, debug_type, debug_val);
                    }
                }

                if (args.getBoolean("send_protocol3")) {
                    Log.i("MainActivity", "send_protocol3");
                    if (devices != null && devices.terminal != null) {
                        int protocol3_command = args.getInt("protocol3_command");
                        int[] protocol3_data = args.getIntArray("protocol3_data");
                        devices.terminal.sendUsartProtocol3(protocol3_command, protocol3_data);
                    }
                }
                int air_mode = args.getInt("air_mode", -1);
                if (air_mode != -1) {
                    Log.i("MainActivity", "Broadcast air_mode:" + air_mode);
                    // air_mode is one-based in the broadcast and workBy is zero-based, so air_mode
                    // 4 gives workBy 3. Because -1 means absent, air_mode 0 would give workBy -1.
                    Control.workBy = (air_mode - 1);
                    if (devices != null && devices.terminal != null && devices.terminal.slider != null) {
                        // The slider follows the mode only when no time or preheater mode is
                        // active. workBy 3, or stage 5, uses the power setpoint, and every other
                        // case uses the air setpoint.
                        if (!Control.isCurrentTime && !Control.isSliderTime && !Control.isPreheater) {
                            if (Control.workBy == 3 || Control.stage == 5) {
                                Control.tempDefined = Terminal.valueSetpointPower;
                                devices.terminal.slider.setPosition(Control.tempDefined);
                            } else {
                                Control.tempDefined = Terminal.valueSetpointAir;
                                devices.terminal.slider.setPosition(Control.tempDefined);
                            }
                        }
                    }
                }
            }
        };
        // The action string equals the class name. Senders must use exactly this action, and
        // registering as not exported lets only broadcasts from this app arrive.
        IntentFilter intFilt = new IntentFilter("com.calmemex.advers.MainActivity");
        ContextCompat.registerReceiver(this, br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private boolean isNewModem() {
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            if (devices.listDrawer.get(devices.listDrawerPosition).modemVersion != null) {
                try {
                    String[] modemVersionStr = devices.listDrawer.get(devices.listDrawerPosition).modemVersion.split("\\.");
                    int[] modemVersion = new int[modemVersionStr.length];
                    for (int i = 0; i < modemVersionStr.length; i++) {
                        modemVersion[i] = Integer.parseInt(modemVersionStr[i]);
                    }
                    if (modemVersion.length >= 4)
                        if (modemVersion[0] == 2 && modemVersion[1] == 0 && modemVersion[2] == 2 && modemVersion[3] >= 12) {
                            return true;
                        }
                } catch (NumberFormatException e) {
                    System.out.println("NumberFormatException: " + e.getMessage());
                }
            }
        }
        return false;
    }

}
