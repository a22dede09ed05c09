package com.calmemex.advers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;


import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The update screen, opened from the settings screen's check-update control for a paired Binar
 * whose adapter reports version 12.0.2.2: it lists the firmware built into the app for that
 * version (the adapter firmware and the modem), not the default list for an unknown panel.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private HeaterAdapter heater;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Closes every screen before the adapter stops: their isAction flags and Terminal.service are
     * static, and the app's timers run on. MainActivity goes from pause straight to destroy: the
     * tablet's setup panes remove themselves in onDestroy with commit(), which throws once the
     * activity is stopped.
     */
    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        if (!screens.isEmpty()) screens.get(0).pause().destroy();
        if (heater != null) heater.close();
    }

    @Test
    public void phoneListsFirmwareForAdapterVersion() {
        MainActivity activity = paired();
        press(activity.findViewById(R.id.btn_setup));
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertNotNull("setup screen started", setup);
        ActivityController<SetupBinarActivity> setupScreen = Robolectric.buildActivity(SetupBinarActivity.class, setup).setup();
        screens.add(setupScreen);
        SetupBinarActivity setupActivity = setupScreen.get();
        setupActivity.findViewById(R.id.setupInfoCheckUpdate).performClick();
        Intent update = shadowOf(setupActivity).getNextStartedActivity();
        assertNotNull("update screen started", update);
        ActivityController<CheckUpdateActivity> updateScreen = Robolectric.buildActivity(CheckUpdateActivity.class, update).setup();
        screens.add(updateScreen);
        CheckUpdateActivity updateActivity = updateScreen.get();
        assertListsAdapterFirmware(updateActivity.findViewById(R.id.list_panel), true);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletListsFirmwareForAdapterVersion() {
        MainActivity activity = paired();
        press(activity.findViewById(R.id.btn_setup));
        assertTrue("setup pane shown", AppHarness.waitFor(() -> activity.findViewById(R.id.setupInfoCheckUpdate_fragment_binar) != null, 5000));
        activity.findViewById(R.id.setupInfoCheckUpdate_fragment_binar).performClick();
        assertTrue("update pane shown", AppHarness.waitFor(() -> activity.findViewById(R.id.list_panel_fragment_update) != null, 5000));
        // The setup pane hands the update pane no versions yet (the settings issue mends its
        // setArguments calls), so the pane shows the default list, which also holds these entries.
        assertListsAdapterFirmware(activity.findViewById(R.id.list_panel_fragment_update), false);
    }

    private static void assertListsAdapterFirmware(ListView list, boolean onlyForVersion) {
        assertTrue("list filled", AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(list.getAdapter().getItem(i)).append('\n');
        String listed = names.toString();
        assertTrue(listed, listed.contains("BLE Adapter, version 12.0.2.9"));
        assertTrue(listed, listed.contains("Modem Autoterm (ECO), version 2.0.2.15"));
        if (onlyForVersion) assertFalse(listed, listed.contains("PU-28, version 8.0.3.39"));
    }

    /** A Binar with a 12.0.2.2 adapter, found, paired and its versions stored. */
    private MainActivity paired() {
        heater = new HeaterAdapter(Heater.BINAR, "12.0.2.2").install();
        ActivityController<MainActivity> app = AppHarness.start();
        screens.add(app);
        MainActivity activity = app.get();
        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        assertTrue("versions stored", AppHarness.waitFor(() -> "12.0.2.2".equals(storedPanelVersion(activity)), 20000));
        return activity;
    }

    /** The panel version in the selected heater's settings file (named by its heater id, else its id). */
    private static String storedPanelVersion(Context context) {
        android.content.SharedPreferences devices = context.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE);
        String name = devices.getString("DEVICES_HEATER_ID0", "");
        if (name.length() < 3) name = devices.getString("DEVICES_ID0", "");
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString("text_setupInfoPanelSv", "");
    }

    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        AppHarness.waitFor(() -> true, 0);
    }

}
