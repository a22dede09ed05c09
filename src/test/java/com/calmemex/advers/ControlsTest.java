package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main buttons held about a second start and stop the heater at the adapter, for each
 * protocol family; an early release sends nothing; the interlock refuses the other buttons while
 * the heater runs; refill reaches the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        if (app != null) app.pause().stop().destroy();
        if (heater != null) heater.close();
    }

    private MainActivity connect(HeaterAdapter adapter) {
        // with short press off, the ring must fill before a command goes out
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("state_short_pressed", false).commit();
        heater = adapter.install();
        app = AppHarness.start();
        MainActivity activity = app.get();
        assertTrue("paired", AppHarness.connect(activity, heater));
        return activity;
    }

    private void holdAndWaitStage(View button, int stage) {
        AppHarness.hold(button, 1500);
        assertTrue("stage " + stage, AppHarness.waitFor(() -> heater.getStage() == stage, 10000));
    }

    @Test
    public void oldProtocolHeaterAndInterlock() {
        MainActivity activity = connect(new HeaterAdapter(Heater.AIR, null));
        View heaterButton = activity.findViewById(R.id.btn_heater);

        AppHarness.hold(heaterButton, 200);
        AppHarness.waitFor(() -> false, 1500);
        assertEquals("early release sends nothing", "", heater.getLastCommand());

        holdAndWaitStage(heaterButton, 3);
        assertTrue("screen shows it", AppHarness.waitFor(() -> "1".equals(heaterButton.getTag()), 5000));

        AppHarness.hold(activity.findViewById(R.id.btn_ventilation), 1500);
        AppHarness.waitFor(() -> false, 1500);
        assertEquals("ventilation refused while heating", "start", heater.getLastCommand());

        AppHarness.hold(heaterButton, 1500);
        assertTrue("stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("screen follows", AppHarness.waitFor(() -> !"1".equals(heaterButton.getTag()), 10000));
    }

    @Test
    public void newProtocolHeaterPumpAndRefill() {
        MainActivity activity = connect(new HeaterAdapter(Heater.BINAR, "12.0.2.2"));
        View heaterButton = activity.findViewById(R.id.btn_heater);

        holdAndWaitStage(heaterButton, 3);
        AppHarness.hold(heaterButton, 1500);
        assertTrue("stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("ran down", AppHarness.waitFor(() -> heater.getStage() == 0, 15000));

        AppHarness.hold(activity.findViewById(R.id.btn_pump), 1500);
        assertTrue("pump", AppHarness.waitFor(() -> "pump".equals(heater.getLastCommand()), 10000));
        assertFalse("heater refused while pumping", AppHarness.waitFor(() -> {
            AppHarness.hold(heaterButton, 1500);
            return "start".equals(heater.getLastCommand());
        }, 100));

        AppHarness.hold(activity.findViewById(R.id.btn_refill), 1500);
        assertTrue("refill", AppHarness.waitFor(() -> "refill".equals(heater.getLastCommand()), 10000));
    }
}
