package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


/**
 * The heater's settings screen for each of the five heater types, on a phone (Setup*Activity,
 * adapters of both protocols) and on a tablet (tablet/Setup*Fragment, old-protocol adapters, and
 * one new-protocol adapter: past the fragment the tablet's new-protocol path is the same for every
 * type): the setup button opens the screen of the type the adapter reported, which shows the
 * adapter's work time (2 h); switching "unlimited" on reaches the adapter (Flash 10, or the old
 * protocol's setup frame) and the heater's preferences; the 12-hour clock switched on there stays
 * on after the old protocol adapter's answer. A new name (and heater id, on the screens
 * that send one) typed there reaches the device list. On the phone the modem card shows the time
 * zone and numbers the profile stored for the heater. On the tablet a preheater setpoint typed out
 * of range is refused with its range toast and nothing is sent, and the settings pane shown while
 * the activity is recreated (as on a rotation) comes back and still works. Switched to Fahrenheit,
 * the Spheros screen (phone and tablet) converts its furnace setpoint too.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private static final int[] TYPES = {Heater.AIR, Heater.BINAR, Heater.TC_MINI, Heater.SPHEROS, Heater.BINAR10};
    private static final Class<?>[] ACTIVITIES = {SetupAirActivity.class, SetupBinarActivity.class,
            Setup14TCMiniActivity.class, SetupSpherosActivity.class, SetupBinar10Activity.class};
    private static final String[] NAMES = {"air", "binar", "14tcmini", "spheros", "binar10"};
    private static final String[] NEW_ID = {"03010098760", "03010098761", "", "", "03010098764"};

    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;
    private ShadowActivity.IntentForResult request;

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void phone() {
        for (String adapterVersion : new String[]{"12.0.2.2", null}) for (int type : TYPES) {
            MainActivity activity = connect(type, adapterVersion);
            // the profile stores a time zone and numbers for this heater
            Intent profile = new Intent("com.calmemex.advers.MainActivity");
            profile.putExtra("timezone", "5");
            profile.putExtra("text_phone_1", "+79161234567");
            profile.putExtra("text_phone_balance", "+79990001122");
            activity.sendBroadcast(profile);
            AppHarness.waitFor(() -> true, 0);

            ActivityController<? extends Activity> setup = openSetup(activity, type);

            TimePicker picker = setup.get().findViewById(R.id.picker_setupWorkTime);
            assertEquals(NAMES[type] + " shows 2 h", "2:0", picker.getHour() + ":" + picker.getMinute());
            assertEquals("5", ((EditText) setup.get().findViewById(R.id.text_timezone)).getText().toString());
            assertEquals("+79161234567", ((EditText) setup.get().findViewById(R.id.text_phone_1)).getText().toString());
            assertEquals("+79990001122", ((EditText) setup.get().findViewById(R.id.text_phone_balance)).getText().toString());

            SharedPreferences p = prefs(activity);
            ((Switch) setup.get().findViewById(R.id.switch_setupWorkUnlimited)).performClick();
            ((EditText) setup.get().findViewById(R.id.edit_setupDeviceName)).setText("Heater " + type);
            // Spheros and 14TC-Mini screens send no heater id
            boolean sendsId = type != Heater.SPHEROS && type != Heater.TC_MINI;
            if (sendsId) ((EditText) setup.get().findViewById(R.id.text_setupInfoHeaterId)).setText(NEW_ID[type]);
            ((Switch) setup.get().findViewById(R.id.switch_setupSystem12Hour)).setChecked(true);
            save(activity, setup);

            checkSent(p, type);
            if (adapterVersion == null) // the adapter's answer to the old setup frame keeps the 12-hour clock on
                assertFalse("12 hours stay", AppHarness.waitFor(() -> p.getInt("switch_setupSystem12Hour", 0) != 1 || !Control.is12H, 3000));
            checkListed(activity, type, sendsId);
            close();
        }
    }

    /**
     * New protocol, which never reports the 12-hour clock: switched on and saved on the phone's
     * screens that store the heater's reports, it stays on after the heater reports a work time
     * set at its panel (1:30), and the screen opened again shows it.
     */
    @Test
    public void phoneNewProtocolReportKeeps12Hour() {
        for (int type : new int[] {Heater.AIR, Heater.BINAR, Heater.BINAR10}) {
            MainActivity activity = connect(type, "12.0.2.2");
            Devices devices = ReflectionHelpers.getField(activity, "devices");
            SharedPreferences p = prefs(activity);
            ActivityController<? extends Activity> setup = openSetup(activity, type);
            Switch hour12 = setup.get().findViewById(R.id.switch_setupSystem12Hour);
            assertFalse(NAMES[type] + " nothing stored: 24 hours", hour12.isChecked());
            hour12.setChecked(true);
            save(activity, setup);
            assertTrue(AppHarness.waitFor(() -> p.getInt("switch_setupSystem12Hour", 0) == 1
                    && !devices.terminal.isWriteSetupNow(), 10000)); // the adapter took the app's write

            heater.setSetting(10, 90);
            assertTrue(NAMES[type] + " reported 1:30", AppHarness.waitFor(() ->
                    p.getInt("switch_setupWorkUnlimited", 1) == 0 && p.getInt("seek_setupWorkTimeHours", 0) == 1, 10000));
            assertFalse(NAMES[type] + " 12 hours stay", AppHarness.waitFor(() -> p.getInt("switch_setupSystem12Hour", 0) != 1 || !Control.is12H, 3000));
            setup = openSetup(activity, type);
            assertTrue(((Switch) setup.get().findViewById(R.id.switch_setupSystem12Hour)).isChecked());
            setup.pause().stop().destroy();
            close();
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() {
        for (int type : TYPES) {
            MainActivity activity = connect(type, null);

            AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
            AppHarness.waitFor(() -> false, 100);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("SETUP_" + NAMES[type].toUpperCase() + "_FRAGMENT");
            assertNotNull(NAMES[type] + " fragment shown", fragment);
            View root = fragment.getView();

            TimePicker picker = root.findViewById(id("picker_setupWorkTime_fragment_" + NAMES[type]));
            assertEquals(NAMES[type] + " shows 2 h", "2:0", picker.getHour() + ":" + picker.getMinute());

            if (type == Heater.BINAR || type == Heater.SPHEROS || type == Heater.BINAR10) {
                int frames = heater.getReceivedFrames().size();
                EditText preheater = root.findViewById(id("text_setupPreheaterTempSetpoint_fragment_" + NAMES[type]));
                preheater.requestFocus();
                preheater.setText("10");
                preheater.clearFocus();
                int range = type == Heater.BINAR10 ? R.string.toast_range_20_to_90 : R.string.toast_range_20_to_95;
                assertEquals(NAMES[type] + " refused", activity.getString(range), ShadowToast.getTextOfLatestToast());
                AppHarness.waitFor(() -> false, 2500);
                for (byte[] f : heater.getReceivedFrames().subList(frames, heater.getReceivedFrames().size()))
                    assertTrue(NAMES[type] + " nothing sent", f[0] != 1);
                assertEquals(70, heater.getSetting(17));

                // an emptied field keeps the bar's value; a value typed in range is saved
                preheater.requestFocus();
                preheater.setText("");
                preheater.clearFocus();
                preheater.requestFocus();
                preheater.setText("30");
                preheater.clearFocus();
                assertTrue(NAMES[type] + " typed value sent", AppHarness.waitFor(() -> heater.getSetting(17) == 30, 10000));
            }

            ((Switch) root.findViewById(id("switch_setupWorkUnlimited_fragment_" + NAMES[type]))).performClick();

            checkSent(prefs(activity), type);
            // the change keeps the heater's name
            assertEquals("Heater", ReflectionHelpers.<Devices>getField(activity, "devices").getNameSelectedDevice());
            close();
        }

        // new protocol; a new name and heater id typed in go with the change
        MainActivity activity = connect(Heater.AIR, "12.0.2.2");
        AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
        AppHarness.waitFor(() -> false, 100);
        // a rotation recreates the app with the pane shown: Android brings the pane back, and once
        // the new activity has the heater again the rest goes through it
        app.recreate();
        activity = app.get();
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        assertTrue("heater back after recreate", AppHarness.waitFor(() -> devices.terminal != null
                && devices.terminal.deviceType == Heater.AIR && devices.terminal.assemblyNumberHeater == 300, 30000));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
        assertNotNull("air fragment back after recreate", fragment);
        View root = fragment.getView();
        SharedPreferences p = prefs(activity);
        assertFalse("nothing stored: 24 hours", ((Switch) root.findViewById(R.id.switch_setupSystem12Hour_fragment_air)).isChecked());
        ((EditText) root.findViewById(R.id.edit_setupDeviceName_fragment_air)).setText("Heater 0");
        ((EditText) root.findViewById(R.id.text_setupInfoHeaterId_fragment_air)).setText(NEW_ID[Heater.AIR]);
        ((Switch) root.findViewById(R.id.switch_setupWorkUnlimited_fragment_air)).performClick();
        checkSent(p, Heater.AIR);
        checkListed(activity, Heater.AIR, true);
    }

    @Test
    public void phoneSpherosFurnaceUnit() {
        spherosFurnaceUnit(false);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletSpherosFurnaceUnit() {
        spherosFurnaceUnit(true);
    }

    /** Switched to Fahrenheit, the Spheros screen converts the furnace setpoint it sends. */
    private void spherosFurnaceUnit(boolean tablet) {
        MainActivity activity = connect(Heater.SPHEROS, null);
        SharedPreferences p = prefs(activity);
        ActivityController<? extends Activity> setup = null;
        View root;
        if (tablet) {
            AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
            AppHarness.waitFor(() -> false, 100);
            root = activity.getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT").getView();
        } else {
            setup = openSetup(activity, Heater.SPHEROS);
            root = setup.get().getWindow().getDecorView();
        }
        SeekBar furnace = root.findViewById(R.id.seek_setupFurnaceTempSetpoint);
        int celsius = furnace.getProgress() + 30;
        // the bar keeps its range in Fahrenheit (90 to 90 + max)
        int fahrenheit = Math.min(Math.round(Control.celToFar(celsius)), 90 + furnace.getMax());
        Switch unit = root.findViewById(tablet ? R.id.switch_setupSystemFahrenheit_fragment_spheros : R.id.switch_setupSystemFahrenheit);
        unit.setPressed(true);
        unit.performClick();
        if (!tablet) save(activity, setup);
        assertTrue(celsius + " °C sent as " + fahrenheit + " °F", AppHarness.waitFor(() ->
                p.getInt("seek_setupFurnaceTempSetpoint", 0) == fahrenheit, 10000));
    }

    /** Releases the setup button and builds the screen the app started for the heater's type. */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> openSetup(MainActivity activity, int type) {
        AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(NAMES[type] + " screen started", request);
        assertEquals(ACTIVITIES[type].getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) ACTIVITIES[type], request.intent).setup();
    }

    /** Saves the screen and hands its result back to the app, as Android does. */
    private void save(MainActivity activity, ActivityController<? extends Activity> setup) {
        AppHarness.button(setup.get(), "Save").performClick();
        assertTrue(setup.get().isFinishing());
        ShadowActivity shadow = shadowOf(setup.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        setup.pause().stop().destroy();
    }

    /**
     * Unlimited work time reached the adapter (old protocol: as the setup frame) and the heater's
     * preferences.
     */
    private void checkSent(SharedPreferences p, int type) {
        assertTrue(NAMES[type] + " adapter and preferences hold unlimited", AppHarness.waitFor(() ->
                heater.getSetting(10) == 0xFFFF && p.getInt("switch_setupWorkUnlimited", 0) == 1, 20000));
        if (heater.address.contains(":10:")) {
            boolean frame = false;
            for (byte[] f : heater.getReceivedFrames()) frame |= f.length == 20 && f[0] == 1 && f[type == Heater.AIR ? 7 : 6] == 1;
            assertTrue(NAMES[type] + " old protocol: the setup frame", frame);
        }
    }

    /** The new name (and heater id) are the selected entry's in the device list and kept. */
    private void checkListed(MainActivity activity, int type, boolean withId) {
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        SharedPreferences kept = activity.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        assertTrue(NAMES[type] + " renamed", AppHarness.waitFor(() -> ("Heater " + type).equals(devices.getNameSelectedDevice())
                && ("Heater " + type).equals(kept.getString("DEVICES_NAME0", "")), 5000));
        if (withId) {
            assertEquals(NEW_ID[type], devices.getHeaterIdSelectedDevice());
            assertEquals(NEW_ID[type], kept.getString("DEVICES_HEATER_ID0", ""));
        }
    }

    /**
     * A heater of this type with its work time of 2 h, paired before (its slot in "mysettings"),
     * so the app connects to it on start; returns once the app stored what the heater reported.
     */
    private MainActivity connect(int type, String adapterVersion) {
        heater = new HeaterAdapter(type, adapterVersion).install();
        AppHarness.storeHeater(heater.address, heater.address, String.format("0300%07d", 12345 + type),
                "Heater", adapterVersion != null ? 2 : 0, heater.getKey());
        app = AppHarness.start();
        MainActivity activity = app.get();
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        assertTrue(NAMES[type] + " reported", AppHarness.waitFor(() -> heater.isPaired()
                && devices.terminal != null && devices.terminal.deviceType == type
                && devices.terminal.assemblyNumberHeater == 300 // its id read
                && prefs(activity).getInt("seek_setupWorkTimeHours", 0) == 2
                && prefs(activity).getInt("switch_setupWorkUnlimited", 0) == 0, 30000));
        return activity;
    }

    /** Closes the app the way Android does, so its timer threads stop before the next heater. */
    private void close() {
        if (app != null) {
            ActivityController<MainActivity> app = this.app;
            this.app = null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.pause().stop().destroy();
        }
        if (heater != null) heater.close();
        heater = null;
        Control.is12H = false; // a fresh process: the clock is back to 24 hours
    }

    private static SharedPreferences prefs(MainActivity activity) {
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        return activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.calmemex.advers");
    }
}
