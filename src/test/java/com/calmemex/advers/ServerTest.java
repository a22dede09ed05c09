package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.calmemex.advers.host.CloudServer;
import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The cloud server (the stand-in) and a heater with a GSM modem, through the main screen: a heater
 * known to the server shows online with the server's temperature, and an unknown id's error
 * replies are ignored; with no BLE link the heater button starts and stops the server's heater,
 * the server's settings come down into the heater's preferences, settings and timers changed in
 * their screens go up, and a start the server no longer answers ends in the SMS offer; phones
 * saved once go up once; story and graph points read over BLE go up and the adapter is told to
 * erase them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private static final String HEATER_ID = "12345678901";
    private static final String UNKNOWN_ID = "99999999999";
    private final CloudServer server = new CloudServer();
    private ActivityController<MainActivity> app;
    private HeaterAdapter heater;
    private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
    private final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        if (app != null) app.pause().stop().destroy();
        if (heater != null) heater.close();
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
    }

    private CloudServer.Heater serverHeater(String id) throws Exception {
        server.start();
        System.setProperty("advers.link", "http://127.0.0.1:" + server.port() + "/");
        synchronized (server.lock()) {
            return server.putHeater(id);
        }
    }

    private boolean atServer(BooleanSupplier check) {
        return AppHarness.waitFor(() -> {
            synchronized (server.lock()) {
                return check.getAsBoolean();
            }
        }, 15000);
    }

    @Test
    public void heaterKnownToServerShowsOnlineUnknownIdIgnored() throws Exception {
        // the app's own threads (each server reply is handled on a new one) must not fail
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        CloudServer.Heater known = serverHeater(HEATER_ID);
        synchronized (server.lock()) {
            known.temp1 = 17;
            known.temp2 = 17;
            known.stage = 3; // working
        }
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", HEATER_ID, "Garage", 2, null);
        // a second heater in the list, whose id the server does not know
        RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putString("DEVICES_ID1", "AC000002").putString("DEVICES_ADDRESS1", "AA:BB:CC:DD:EE:02")
                .putString("DEVICES_HEATER_ID1", UNKNOWN_ID).putString("DEVICES_NAME1", "Boat").putInt("DEVICES_TYPE1", 2).commit();

        app = AppHarness.start();
        MainActivity activity = app.get();
        // Online over the server the screen names the heater (offline it says "Модем не в сети")
        // and shows the server's temperature.
        TextView name = activity.findViewById(R.id.control_obj_name);
        TextView temperature = activity.findViewById(R.id.txt_stat_1);
        assertTrue("online with 17 from the server", AppHarness.waitFor(() ->
                name.getText().toString().equals("Garage") && temperature.getText().toString().startsWith("17"), 60000));

        // The device list (its button sits beside the name): the card shows 17°C, the mode, the GSM
        // level (level 20 is -73 dB) and the switch an online heater gets.
        ViewGroup bar = (ViewGroup) name.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) bar.getChildAt(i).performClick();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue("card online, working, with 17°C", AppHarness.waitFor(() -> {
            TextViewHolder card = (TextViewHolder) list.findViewHolderForAdapterPosition(0);
            return card != null && card.text_temp.getText().toString().equals("17°C")
                    && card.text_state.getText().toString().equals(activity.getString(R.string.modeHeater_working))
                    && card.text_gsm.getText().toString().equals("-73dB") && card.switch_state.getAlpha() == 1.0f;
        }, 60000));
        assertTrue(known.received.contains("parameters/current_state?id=" + HEATER_ID));

        // The unknown id was asked for and answered "error": ignored, the known heater stays online.
        assertTrue("unknown id polled", atServer(() -> server.unknown.contains("parameters/current_state?id=" + UNKNOWN_ID)));
        AppHarness.waitFor(() -> false, 1000);
        assertEquals("Garage", name.getText().toString());
        assertEquals("no failure on the app's threads", Collections.emptyList(), uncaught);
    }

    @Test
    public void startStopSettingsTimersAndSmsOverServer() throws Exception {
        CloudServer.Heater h = serverHeater(HEATER_ID);
        synchronized (server.lock()) {
            h.settings.put("work_time", 90); // the server's copy: 1 h 30 min
            server.touch(h.settings);
        }
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", HEATER_ID, "Garage", 2, null);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(HEATER_ID, Context.MODE_PRIVATE);
        // the app's own older copy (2 h) and the modem's number set earlier in the profile
        prefs.edit().putInt("seek_setupWorkTimeHours", 2).putInt("seek_setupWorkTimeMinutes", 0)
                .putString("text_phone_modem", "+79160000000").commit();
        // with short press off, the ring must fill before a command goes out
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("state_short_pressed", false).commit();

        app = AppHarness.start();
        MainActivity activity = app.get();
        TextView name = activity.findViewById(R.id.control_obj_name);
        assertTrue("online", AppHarness.waitFor(() -> name.getText().toString().equals("Garage"), 20000));
        assertTrue("the server's work time in the preferences", AppHarness.waitFor(() ->
                prefs.getInt("seek_setupWorkTimeHours", -1) == 1 && prefs.getInt("seek_setupWorkTimeMinutes", -1) == 30, 10000));

        // settings screen: shows the server's 1:30; "unlimited" saved goes up, then the heater is told to re-read
        AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
        ShadowActivity.IntentForResult setupIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("setup screen started", setupIntent);
        ActivityController<SetupAirActivity> setup = Robolectric.buildActivity(SetupAirActivity.class, setupIntent.intent).setup();
        TimePicker picker = setup.get().findViewById(R.id.picker_setupWorkTime);
        assertEquals("1:30", picker.getHour() + ":" + picker.getMinute());
        ((Switch) setup.get().findViewById(R.id.switch_setupWorkUnlimited)).performClick();
        returnResult(activity, setupIntent, setup);
        assertTrue("unlimited at the server, re-read asked", atServer(() ->
                Integer.valueOf(1).equals(h.settings.get("unlimited_time")) && h.commands.contains(10)));

        // timers screen: timer 3 switched on goes up, then the heater is told to re-read
        AppHarness.touchRelease(activity.findViewById(R.id.btn_timer));
        ShadowActivity.IntentForResult timersIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("timers screen started", timersIntent);
        ActivityController<TimersActivity> timers = Robolectric.buildActivity(TimersActivity.class, timersIntent.intent).setup();
        ((Switch) timers.get().findViewById(R.id.switch_timer3_on)).performClick();
        returnResult(activity, timersIntent, timers);
        assertTrue("timer 3 on at the server, re-read asked", atServer(() ->
                Integer.valueOf(1).equals(h.timers.get("timer3_mode")) && h.commands.contains(11)));

        // the heater button held: the server's heater starts (legacy code 1 for a 2.0.2.10 modem)
        View heaterButton = activity.findViewById(R.id.btn_heater);
        TextView stage = activity.findViewById(R.id.stage_value);
        assertEquals(activity.getString(R.string.modeHeater_stopped), stage.getText().toString());
        AppHarness.hold(heaterButton, 1500);
        assertTrue("started at the server", atServer(() -> h.commands.contains(1) && h.stage == 3));
        assertTrue("the screen follows", AppHarness.waitFor(() -> !stage.getText().toString().equals(activity.getString(R.string.modeHeater_stopped))
                && !stage.getText().toString().equals(activity.getString(R.string.modeHeater_completion)), 10000));
        AppHarness.hold(heaterButton, 1500);
        assertTrue("stopped at the server", atServer(() -> h.commands.contains(4) && h.stage == 0));
        assertTrue("the screen follows", AppHarness.waitFor(() -> stage.getText().toString().equals(activity.getString(R.string.modeHeater_completion))
                || stage.getText().toString().equals(activity.getString(R.string.modeHeater_stopped)), 10000));

        // the server stops answering: after the retries the app offers the start by SMS
        server.setAnswering(false);
        AppHarness.hold(heaterButton, 1500);
        assertTrue("SMS offer", AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 25000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.send_sms_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(() -> true, 0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertNotNull("SMS app started", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+79160000000", sms.getDataString());
        assertEquals("*1.T90#", sms.getStringExtra("sms_body"));
    }

    /** Taps Save on a screen the main screen started for a result and hands the result back. */
    private static void returnResult(MainActivity main, ShadowActivity.IntentForResult started, ActivityController<? extends Activity> screen) {
        AppHarness.button(screen.get(), "Save").performClick();
        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = shadowOf(screen.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        screen.pause();
        shadowOf(main).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        screen.stop().destroy();
    }

    /**
     * Phones saved once go up once: the app's next read (every 30 s) gets back what it sent, a
     * number too short as "----", and finds nothing to correct.
     */
    @Test
    public void phonesSavedOnceAreUploadedOnce() throws Exception {
        CloudServer.Heater h = serverHeater(HEATER_ID);
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", HEATER_ID, "Garage", 2, null);
        app = AppHarness.start();
        // the first read finds no numbers: the app sends its list back once
        assertTrue("first read corrected", atServer(() -> phonePosts(h, true) == 1));
        Intent profile = new Intent("com.calmemex.advers.MainActivity");
        profile.putExtra("text_phone_1", "+79161234567");
        profile.putExtra("text_phone_2", "12");
        app.get().sendBroadcast(profile);
        assertTrue("saved", atServer(() -> "+79161234567".equals(h.phones.get("phone1"))));
        int reads = phonePosts(h, false);
        assertTrue("read again", AppHarness.waitFor(() -> phonePosts(h, false) > reads, 40000));
        assertFalse("not sent again", AppHarness.waitFor(() -> phonePosts(h, true) > 2, 3000));
    }

    /** The phones posts for this heater at the server: uploads (with numbers) or reads. */
    private int phonePosts(CloudServer.Heater h, boolean uploads) {
        synchronized (server.lock()) {
            return (int) h.received.stream().filter(r -> r.startsWith("parameters/phones?") && r.contains("phone1=") == uploads).count();
        }
    }

    @Test
    public void storyAndGraphReadOverBleGoUpAndAreErased() throws Exception {
        String id = String.format("0300%07d", 12345 + Heater.BINAR);
        CloudServer.Heater h = serverHeater(id);
        heater = new HeaterAdapter(Heater.BINAR, "12.0.2.2").install();
        heater.addEvent(1);
        heater.addEvent(2);
        heater.addGraphPoint();
        heater.addGraphPoint();
        // paired before: the app selects it on start and connects
        AppHarness.storeHeater(heater.address, heater.address, id, "Heater", 2, heater.getKey());
        app = AppHarness.start();
        assertTrue("paired", AppHarness.waitFor(heater::isPaired, 20000));

        assertTrue("story and graph at the server", atServer(() -> h.events.size() >= 2 && h.graph.size() >= 2
                && h.events.get(0)[1] == 1 && h.events.get(1)[1] == 2));
        assertTrue("adapter erased both", AppHarness.waitFor(() -> heater.getEventCount() == 0 && heater.getGraphCount() == 0, 15000));
    }
}
