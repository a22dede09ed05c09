package com.calmemex.advers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;


import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Finding, pairing and watching a heater over BLE: the search swipe scans, the stand-in adapter
 * advertises, the heater is selected, pairing stores the adapter's key in "mysettings", what the
 * heater reports (version, settings, id) lands in the preferences named by its id, and the status
 * view shows and follows the adapter's temperature, voltage and stage. Once for each protocol
 * family on a phone, once on a tablet; and an adapter that refuses the app's key.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTest {
    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;

    /** Stops the app's timers, which would otherwise keep posting into the next test. */
    @After
    public void tearDown() {
        if (app != null) app.pause().stop().destroy();
        if (heater != null) heater.close();
    }

    @Test
    public void oldProtocolAir() {
        run(new HeaterAdapter(Heater.AIR, null));
    }

    @Test
    public void newProtocolBinar() {
        run(new HeaterAdapter(Heater.BINAR, "12.0.2.2"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletOldProtocolBinar() {
        run(new HeaterAdapter(Heater.BINAR, null));
    }

    /** An adapter that does not know the app's key answers 0x09 with cancel: the app drops the link. */
    @Test
    public void refusedKey() {
        heater = new HeaterAdapter(Heater.AIR, null).install();
        heater.setPairingAllowed(false);
        AppHarness.storeHeater(heater.address, heater.address, "", "Heater", 0, null);
        app = AppHarness.start();

        assertTrue("asked, refused, dropped", AppHarness.waitFor(() -> askedForKey(heater)
                && !heater.isConnected() && Terminal.connected != Terminal.Connected.True, 20000));
        assertFalse(heater.isPaired());
    }

    private void run(HeaterAdapter adapter) {
        heater = adapter.install();
        heater.setTemperatures(23, 23);
        heater.setVoltage(12.4f);
        heater.setStageMode(2, 0); // igniting
        app = AppHarness.start();
        MainActivity activity = app.get();

        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        assertTrue("key stored", AppHarness.waitFor(() -> storedKeyIs(activity, heater.getKey()), 30000));

        TextView temperature = activity.findViewById(R.id.txt_stat_1);
        TextView voltage = activity.findViewById(R.id.txt_stat_2);
        TextView stage = activity.findViewById(R.id.stage_value);
        assertTrue("shows 23, 12.4 V, ignition", AppHarness.waitFor(() -> temperature.getText().toString().startsWith("23")
                && voltage.getText().toString().startsWith("12.4")
                && stage.getText().toString().equals(activity.getString(R.string.modeHeater_ignition)), 30000));

        heater.setTemperatures(31, 31);
        heater.setVoltage(13.8f);
        heater.setStageMode(4, 0); // stopping
        // The new protocol reads changes only once its connect sequence (settings, timers, id, up
        // to 1.1 s a step) has reached the polling loop.
        assertTrue("follows to 31, 13.8 V, stopping", AppHarness.waitFor(() -> temperature.getText().toString().startsWith("31")
                && voltage.getText().toString().startsWith("13.8")
                && stage.getText().toString().equals(activity.getString(R.string.modeHeater_completion)), 45000));

        // The screens open the preferences named by the heater's id, once it is known: what was
        // read before it arrived is there too.
        long assembly = heater.getSetting(59), version = heater.getSetting(41);
        String id = String.format("%04d%07d", assembly >> 16, (assembly & 0xFFFF) << 8 | heater.getSetting(60) >>> 24);
        String heaterVersion = (version >> 24) + "." + (version >> 16 & 0xFF) + "." + (version >> 8 & 0xFF) + "." + (version & 0xFF);
        SharedPreferences device = activity.getSharedPreferences(id, Context.MODE_PRIVATE);
        assertTrue("id, version and work time stored", AppHarness.waitFor(() ->
                id.equals(activity.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE).getString("DEVICES_HEATER_ID0", ""))
                        && device.getString("text_setupInfoHeaterSv", "").startsWith(heaterVersion)
                        && device.getInt("seek_setupWorkTimeHours", 0) == heater.getSetting(10) / 60, 20000));
    }

    private static boolean askedForKey(HeaterAdapter heater) {
        for (byte[] f : heater.getReceivedFrames()) if (f.length == 20 && f[0] == 0x05) return true;
        return false;
    }

    private static boolean storedKeyIs(Context context, int[] key) {
        String stored = context.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE).getString("DEVICES_KEY0", "");
        String[] parts = stored.split(",");
        if (parts.length != 8) return false;
        for (int i = 0; i < 8; i++) if ((byte) Integer.parseInt(parts[i]) != (byte) key[i]) return false;
        return true;
    }

}
