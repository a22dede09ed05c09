package com.calmemex.advers;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;


import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Finding, pairing and watching a heater over BLE: the search swipe scans, the stand-in adapter
 * advertises, the heater is selected, pairing stores the adapter's key in "mysettings", and the
 * main screen's temperature follows the adapter. Once for each protocol family.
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

    private void run(HeaterAdapter adapter) {
        heater = adapter.install();
        heater.setTemperatures(23, 23);
        app = AppHarness.start();
        MainActivity activity = app.get();

        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        assertTrue("key stored", AppHarness.waitFor(() -> storedKeyIs(activity, heater.getKey()), 30000));

        TextView temperature = activity.findViewById(R.id.txt_stat_1);
        assertTrue("shows 23", AppHarness.waitFor(() -> temperature.getText().toString().startsWith("23"), 30000));
        heater.setTemperatures(31, 31);
        // The new protocol reads changes only once its connect sequence (settings, timers, about
        // 15 s at 1.1 s a step) has reached the polling loop.
        assertTrue("follows to 31", AppHarness.waitFor(() -> temperature.getText().toString().startsWith("31"), 45000));
    }

    private static boolean storedKeyIs(Context context, int[] key) {
        String stored = context.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE).getString("DEVICES_KEY0", "");
        String[] parts = stored.split(",");
        if (parts.length != 8) return false;
        for (int i = 0; i < 8; i++) if ((byte) Integer.parseInt(parts[i]) != (byte) key[i]) return false;
        return true;
    }

}
