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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * Weekly timers of the selected heater, on a phone (TimersActivity) and a tablet
 * (TimersTabletFragment), with an old- and a new-protocol adapter: the screen opens with the
 * timers the adapter reported; timer 2's days and time and timer 3's switch, once saved, reach
 * the adapter (Flash 26..38, old protocol through the [6, …] array) and the heater's preferences;
 * timer 3 on is not sent as eco mode (Flash 25). Cancel sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    private HeaterAdapter heater;
    private int type;
    private ActivityController<MainActivity> app;

    /** Closes the app the way Android does, so its timer threads stop before the next test. */
    @After
    public void tearDown() {
        if (app != null) {
            app.get().getSupportFragmentManager().popBackStackImmediate();
            app.pause().stop().destroy();
        }
        if (heater != null) heater.close();
        Control.is12H = false;
    }

    @Test
    public void phoneOldProtocol() {
        phone(Heater.AIR, null);
    }

    @Test
    public void phoneNewProtocol() {
        phone(Heater.BINAR, "12.0.2.2");
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletOldProtocol() {
        tablet(Heater.AIR, null);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletNewProtocol() {
        tablet(Heater.BINAR, "12.0.2.2");
    }

    /**
     * 12-hour labels on the tablet: noon is pm, midnight shows as 12 am. (An old-protocol heater:
     * it sends its settings, which set the clock format, only once paired.)
     */
    @Test
    @Config(qualifiers = TABLET)
    public void tablet12Hour() {
        install(Heater.AIR, null);
        MainActivity activity = connect(new long[]{0, 0, 0, 0, 12, 7, 0, 30, 0, 15, 0, 0, 0});
        assertTrue("reported timers stored", AppHarness.waitFor(() -> prefs(activity).getInt("int_timer1_minute", -1) == 30
                && prefs(activity).getInt("int_timer1_hour", -1) == 12 && prefs(activity).getInt("int_timer3_minute", -1) == 15, 20000));
        Control.is12H = true;
        View root = openTablet(activity);
        assertEquals("12:30 pm", text(root, R.id.text_timer1_time_fragment_timers));
        assertEquals("12:15 am", text(root, R.id.text_timer3_time_fragment_timers));
    }

    /** Cancel returns nothing: no timers go to the adapter, the toast says so. */
    @Test
    public void phoneCancel() {
        install(Heater.AIR, null);
        MainActivity activity = connect(null);
        assertTrue("reported timers stored", AppHarness.waitFor(() -> prefs(activity).contains("int_timer1_hour"), 20000));
        Intent started = openPhone(activity);
        ActivityController<TimersActivity> timers = Robolectric.buildActivity(TimersActivity.class, started).setup();
        ((Switch) timers.get().findViewById(R.id.switch_timer3_on)).performClick();
        AppHarness.button(timers.get(), "Cancel").performClick();
        assertTrue(timers.get().isFinishing());
        assertEquals(timers.get().getString(R.string.toast_settings_not_saved), ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(timers.get());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        int frames = heater.getReceivedFrames().size();
        timers.pause();
        shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        timers.stop().destroy();
        AppHarness.waitFor(() -> false, 1500);
        for (byte[] f : heater.getReceivedFrames().subList(frames, heater.getReceivedFrames().size()))
            assertFalse("timers frame sent", f[0] == 6);
        assertEquals(0, heater.getSetting(38));
        assertFalse(prefs(activity).getBoolean("switch_timer3_on", true));
    }

    /*
     * Phone: the timer button opens TimersActivity for a result; its result is returned.
     */
    private void phone(int type, String adapterVersion) {
        install(type, adapterVersion);
        MainActivity activity = connect(REPORTED);
        assertTrue("reported timers stored", AppHarness.waitFor(() -> reportedStored(activity), 20000));

        Intent started = openPhone(activity);
        ActivityController<TimersActivity> controller = Robolectric.buildActivity(TimersActivity.class, started).setup();
        TimersActivity timers = controller.get();
        assertEquals("6:45", text(timers.getWindow().getDecorView(), R.id.text_timer1_time));
        assertEquals(days(timers, R.string.timers_mo, R.string.timers_we), text(timers.getWindow().getDecorView(), R.id.text_timer1_weekdays));
        assertTrue(((Switch) timers.findViewById(R.id.switch_timer1_on)).isChecked());
        assertFalse(((Switch) timers.findViewById(R.id.switch_timer3_on)).isChecked());

        touch(timers.findViewById(R.id.text_timer2_time));
        assertEquals(View.VISIBLE, timers.findViewById(R.id.linear_timers_picker).getVisibility());
        pick(timers.findViewById(R.id.timePicker1), timers.findViewById(R.id.timer_btn_tuesday),
                timers.findViewById(R.id.timer_btn_thursday));
        touch(timers.findViewById(R.id.save_timerPicker));
        assertEquals("21:05", text(timers.getWindow().getDecorView(), R.id.text_timer2_time));
        ((Switch) timers.findViewById(R.id.switch_timer3_on)).performClick();
        AppHarness.button(timers, "Save").performClick();
        assertTrue(timers.isFinishing());

        ShadowActivity shadow = shadowOf(timers);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        controller.pause();
        shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        controller.stop().destroy();
        checkSent(activity);
    }

    /*
     * Tablet: the timer button shows TimersTabletFragment; each change is sent 2 s later.
     */
    private void tablet(int type, String adapterVersion) {
        install(type, adapterVersion);
        MainActivity activity = connect(REPORTED);
        assertTrue("reported timers stored", AppHarness.waitFor(() -> reportedStored(activity), 20000));

        View root = openTablet(activity);
        assertEquals("6:45", text(root, R.id.text_timer1_time_fragment_timers));
        assertEquals(days(activity, R.string.timers_mo, R.string.timers_we), text(root, R.id.text_timer1_weekdays_fragment_timers));
        assertTrue(((Switch) root.findViewById(R.id.switch_timer1_on_fragment_timers)).isChecked());
        assertFalse(((Switch) root.findViewById(R.id.switch_timer3_on_fragment_timers)).isChecked());

        touch(root.findViewById(R.id.layout_timer2_fragment_timers));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_timers_picker_fragment_timers).getVisibility());
        pick(root.findViewById(R.id.timePicker1_fragment_timers), root.findViewById(R.id.timer_btn_tuesday_fragment_timers),
                root.findViewById(R.id.timer_btn_thursday_fragment_timers));
        touch(root.findViewById(R.id.save_timerPicker_fragment_timers));
        assertEquals("21:05", text(root, R.id.text_timer2_time_fragment_timers));
        ((Switch) root.findViewById(R.id.switch_timer3_on_fragment_timers)).performClick();
        checkSent(activity);
    }

    /** The adapter's timers (Flash 26..38): timer 1 Mon+Wed 6:45 on, timer 2 no days 7:00 off, timer 3 Sat 8:10 off. */
    private static final long[] REPORTED = {0, 5, 0, 32, 6, 7, 8, 45, 0, 10, 1, 0, 0};

    private boolean reportedStored(MainActivity activity) {
        SharedPreferences p = prefs(activity);
        return p.getInt("int_timer1_hour", -1) == 6 && p.getInt("int_timer1_minute", -1) == 45 && p.getInt("int_timer3_minute", -1) == 10
                && p.getBoolean("switch_timer1_wednesday", false) && p.getBoolean("switch_timer3_saturday", false) && p.getBoolean("switch_timer1_on", false);
    }

    /** Timer 2 Tue+Thu 21:05 and timer 3 on reached the adapter and the heater's preferences; eco mode did not change. */
    private void checkSent(MainActivity activity) {
        assertTrue("adapter stored timer 2 and timer 3 on", AppHarness.waitFor(() -> heater.getSetting(28) == 2 + 8
                && heater.getSetting(31) == 21 && heater.getSetting(34) == 5 && heater.getSetting(38) == 1, 20000));
        assertEquals("timer 1 kept", 5, heater.getSetting(27));
        assertEquals("eco mode", 0, heater.getSetting(25));
        if (heater.getSetting(5) == 0) {
            boolean array = false;
            for (byte[] f : heater.getReceivedFrames()) array |= f.length == 20 && f[0] == 6 && f[3] == 10 && f[6] == 21 && f[9] == 5 && f[13] == 1;
            assertTrue("old protocol: the [6, …] array", array);
        }
        SharedPreferences p = prefs(activity);
        assertTrue("preferences hold timer 2", AppHarness.waitFor(() -> p.getInt("int_timer2_hour", -1) == 21, 5000));
        assertEquals(5, p.getInt("int_timer2_minute", -1));
        assertTrue(p.getBoolean("switch_timer2_tuesday", false) && p.getBoolean("switch_timer2_thursday", false));
        assertFalse(p.getBoolean("switch_timer2_monday", true));
        assertTrue(p.getBoolean("switch_timer3_on", false));
        assertEquals(6, p.getInt("int_timer1_hour", -1));
    }

    /*
     * Helpers
     */

    private void install(int type, String adapterVersion) {
        this.type = type;
        heater = new HeaterAdapter(type, adapterVersion).install();
    }

    /**
     * A heater paired before: its slot in "mysettings" (address, heater id, key, last selected),
     * so the app selects it on start, connects and names its preferences by the heater id.
     */
    private MainActivity connect(long[] timers) {
        boolean isNew = heater.getSetting(5) != 0;
        AppHarness.storeHeater(heater.address, heater.address, String.format("0300%07d", 12345 + type),
                "Heater", isNew ? 2 : 0, heater.getKey());
        // Old protocol: the adapter sends its timers once paired. New protocol: the timers change
        // on the adapter after the app's first look at its change flags, as if set on the heater's
        // panel, so the app reads them at once and not later while a timers screen is open.
        if (timers != null && !isNew) report(timers);
        app = AppHarness.start();
        assertTrue("paired", AppHarness.waitFor(() -> heater.isPaired(), 20000));
        if (timers != null && isNew) {
            assertTrue("flags read", AppHarness.waitFor(this::flagsRead, 20000));
            report(timers);
        }
        return app.get();
    }

    private void report(long[] timers) {
        for (int i = 0; i < timers.length; i++) heater.setSetting(26 + i, timers[i]);
    }

    /** New protocol: the app has read the adapter's change flags of Flash 33..64 (which clears them). */
    private boolean flagsRead() {
        for (byte[] f : heater.getReceivedFrames())
            for (int i = 0; i < 3; i++) if (f.length == 20 && f[0] == 1 && f[1 + 6 * i] == 5 && f[2 + 6 * i] == 2) return true;
        return false;
    }

    /** Releases the timer button and returns the intent the app started TimersActivity with. */
    private static Intent openPhone(MainActivity activity) {
        AppHarness.touchRelease(activity.findViewById(R.id.btn_timer));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("TimersActivity started", next);
        assertEquals(TimersActivity.class.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    private static View openTablet(MainActivity activity) {
        AppHarness.touchRelease(activity.findViewById(R.id.btn_timer));
        AppHarness.waitFor(() -> false, 100);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_timers);
        assertNotNull("timers fragment shown", fragment);
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT"));
        return fragment.getView();
    }

    /** In the picker: Tuesday and Thursday only, 21:05. */
    private static void pick(TimePicker picker, ToggleButton tuesday, ToggleButton thursday) {
        ViewGroup days = (ViewGroup) tuesday.getParent();
        for (int i = 0; i < days.getChildCount(); i++)
            if (days.getChildAt(i) instanceof ToggleButton) ((ToggleButton) days.getChildAt(i)).setChecked(false);
        tuesday.setChecked(true);
        thursday.setChecked(true);
        picker.setHour(21);
        picker.setMinute(5);
    }

    private SharedPreferences prefs(MainActivity activity) {
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        return activity.getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
    }

    private static String days(Context context, int... names) {
        StringBuilder s = new StringBuilder();
        for (int n : names) s.append(context.getString(n));
        return s.substring(0, s.length() - 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
