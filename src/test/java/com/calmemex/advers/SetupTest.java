package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
 * new-protocol adapter) and on a tablet (tablet/Setup*Fragment, old-protocol adapter): the setup
 * button opens the screen of the type the adapter reported, which shows the adapter's work time (2 h);
 * switching "unlimited" on reaches the adapter (Flash 10, or the old protocol's setup frame) and
 * the heater's preferences. On the tablet a preheater setpoint typed out of range is refused with
 * its range toast and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private static final int[] TYPES = {Heater.AIR, Heater.BINAR, Heater.TC_MINI, Heater.SPHEROS, Heater.BINAR10};
    private static final Class<?>[] ACTIVITIES = {SetupAirActivity.class, SetupBinarActivity.class,
            Setup14TCMiniActivity.class, SetupSpherosActivity.class, SetupBinar10Activity.class};
    private static final String[] NAMES = {"air", "binar", "14tcmini", "spheros", "binar10"};

    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void phone() {
        for (int type : TYPES) {
            MainActivity activity = connect(type, "12.0.2.2");

            AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(NAMES[type] + " screen started", next);
            assertEquals(ACTIVITIES[type].getName(), next.intent.getComponent().getClassName());
            ActivityController<? extends Activity> setup = Robolectric.buildActivity((Class<? extends Activity>) ACTIVITIES[type], next.intent).setup();

            TimePicker picker = setup.get().findViewById(R.id.picker_setupWorkTime);
            assertEquals(NAMES[type] + " shows 2 h", "2:0", picker.getHour() + ":" + picker.getMinute());

            ((Switch) setup.get().findViewById(R.id.switch_setupWorkUnlimited)).performClick();
            AppHarness.button(setup.get(), "Save").performClick();
            assertTrue(setup.get().isFinishing());
            ShadowActivity shadow = shadowOf(setup.get());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            shadowOf(activity).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
            setup.pause().stop().destroy();

            checkSent(activity, type);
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
            }

            ((Switch) root.findViewById(id("switch_setupWorkUnlimited_fragment_" + NAMES[type]))).performClick();

            checkSent(activity, type);
            boolean frame = false;
            for (byte[] f : heater.getReceivedFrames()) frame |= f.length == 20 && f[0] == 1 && f[type == Heater.AIR ? 7 : 6] == 1;
            assertTrue(NAMES[type] + " old protocol: the setup frame", frame);
            close();
        }
    }

    /** Unlimited work time reached the adapter and the heater's preferences. */
    private void checkSent(MainActivity activity, int type) {
        SharedPreferences p = prefs(activity);
        assertTrue(NAMES[type] + " adapter and preferences hold unlimited", AppHarness.waitFor(() ->
                heater.getSetting(10) == 0xFFFF && p.getInt("switch_setupWorkUnlimited", 0) == 1, 20000));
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
                && prefs(activity).getInt("seek_setupWorkTimeHours", 0) == 2, 30000));
        return activity;
    }

    /** Closes the app the way Android does, so its timer threads stop before the next heater. */
    private void close() {
        if (app != null) {
            ActivityController<MainActivity> app = this.app;
            this.app = null;
            while (app.get().getSupportFragmentManager().popBackStackImmediate()) ;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            app.pause().stop().destroy();
        }
        if (heater != null) heater.close();
        heater = null;
    }

    private static SharedPreferences prefs(MainActivity activity) {
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        return activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.calmemex.advers");
    }
}
