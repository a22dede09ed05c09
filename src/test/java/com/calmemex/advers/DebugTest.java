/*
 * Drives the heater's debug-parameter screen under Robolectric, once in the phone layout and once
 * in the tablet layout. Each test first calls connect, which installs a HeaterAdapter, starts the
 * app and pairs it, and stores both in fields that tearDown later releases. The test then goes
 * from the main screen to the Binar settings and on to the debug screen. It hands that screen's
 * root view and its Read and Write buttons to readWriteRead. showsHeater compares each EditText
 * with the adapter's value by array index, so NAMES and both field-id arrays must keep the same
 * order.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * The heater's service parameters over the adapter's serial pass-through, from the Binar settings:
 * Read fills every field from the stand-in, Write stores a changed Set value in the stand-in and a
 * following Read shows it, cancel leads back to the Binar settings as they were, still working.
 * Phone (DebugActivity, adapter 12.0.2.1, Protocol2_1) and tablet (DebugFragment, adapter
 * 12.0.2.2, Protocol2_2).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    /**
     * Adapter parameter names, indexed like the field arrays: index 2 (SSWT) is the Set field
     * readWriteRead edits, and index 9 (SFST) is the one the adapter changes on its own.
     */
    private static final String[] NAMES = {"SWTL", "SWTH", "SSWT", "SPSL", "SPSH", "SPST", "SWSL", "SWSH", "SWST", "SFST"};
    /**
     * Phone layout ids, one per entry of NAMES at the same index.
     */
    private static final int[] PHONE_FIELDS = {R.id.edit_debug_worktimeMin, R.id.edit_debug_worktimeMax,
            R.id.edit_debug_worktimeSet, R.id.edit_debug_preheaterMin, R.id.edit_debug_preheaterMax,
            R.id.edit_debug_preheaterSet, R.id.edit_debug_warmingMin, R.id.edit_debug_warmingMax,
            R.id.edit_debug_warmingSet, R.id.edit_debug_furnaceSet};
    /**
     * Tablet layout ids in the same order as NAMES, taken from the debug fragment's layout.
     */
    private static final int[] TABLET_FIELDS = {R.id.edit_debug_worktimeMin_fragment_debug,
            R.id.edit_debug_worktimeMax_fragment_debug, R.id.edit_debug_worktimeSet_fragment_debug,
            R.id.edit_debug_preheaterMin_fragment_debug, R.id.edit_debug_preheaterMax_fragment_debug,
            R.id.edit_debug_preheaterSet_fragment_debug, R.id.edit_debug_warmingMin_fragment_debug,
            R.id.edit_debug_warmingMax_fragment_debug, R.id.edit_debug_warmingSet_fragment_debug,
            R.id.edit_debug_furnaceSet_fragment_debug};

    /**
     * Set by connect; stays null when a test fails before that, which tearDown checks.
     */
    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;

    /** Leaving the app; on a tablet this follows a visit to the debug screen. */
    @After
    public void tearDown() {
        // The app goes through pause, stop and destroy before the adapter is closed; either step
        // is skipped if connect never set its field.
        if (app != null) app.pause().stop().destroy();
        if (heater != null) heater.close();
    }

    @Test
    public void phoneReadWriteCancel() {
        // connect returns only after the status temperature reads 23, so the settings screen opens
        // on a live link.
        MainActivity activity = connect("12.0.2.1");

        touch(activity.findViewById(R.id.btn_setup));
        // On a phone the setup button starts an activity instead of swapping a fragment, so the
        // intent is taken from the shadow and the screen is built by hand.
        Intent setupIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupBinarActivity.class.getName(), setupIntent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so its views exist before
        // they are clicked.
        SetupBinarActivity setup = Robolectric.buildActivity(SetupBinarActivity.class, setupIntent).setup().get();
        setup.findViewById(R.id.setupInfoDebug).performClick();
        Intent debugIntent = shadowOf(setup).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debugIntent.getComponent().getClassName());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, debugIntent).setup().get();
        View root = debug.findViewById(android.R.id.content);

        // One name the heater does not know: its field ends as "--" after its retries.
        heater.removeDebugParameter("SWTH");
        // Because "SWTH" is passed, showsHeater expects "--" in that field instead of the
        // adapter's value.
        readWriteRead(root, PHONE_FIELDS, debug.findViewById(R.id.btn_read), debug.findViewById(R.id.btn_write), "SWTH");

        debug.findViewById(R.id.icon_back).performClick();
        // Finishing DebugActivity is the only check here; no settings screen is rebuilt on the
        // phone.
        assertTrue("back to the Binar settings", debug.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletReadWriteCancel() {
        MainActivity activity = connect("12.0.2.2");
        // devices is private in MainActivity and is read by reflection to find the preference file
        // of the selected device.
        Devices devices = ReflectionHelpers.getField(activity, "devices");
        // Waiting for the stored work time of 2 hours means the settings were fetched before
        // navigation, so the picker check at the end compares against loaded values.
        assertTrue("work time stored", AppHarness.waitFor(() -> activity.getSharedPreferences(devices.getIdSelectedDevice(), 0)
                .getInt("seek_setupWorkTimeHours", 0) == 2, 20000));

        touch(activity.findViewById(R.id.btn_setup));
        // On a tablet the screens are tagged fragments inside MainActivity, so each step waits for
        // the fragment to become visible.
        assertTrue("Binar settings shown", AppHarness.waitFor(() -> visible(activity, "SETUP_BINAR_FRAGMENT") != null, 20000));
        visible(activity, "SETUP_BINAR_FRAGMENT").getView().findViewById(R.id.setupInfoDebug_fragment_binar).performClick();
        assertTrue("debug shown", AppHarness.waitFor(() -> visible(activity, "DEBUG_FRAGMENT") != null, 20000));
        View root = visible(activity, "DEBUG_FRAGMENT").getView();

        // null removes no parameter, so every field must show the adapter's value.
        readWriteRead(root, TABLET_FIELDS, root.findViewById(R.id.btn_read_fragment_debug),
                root.findViewById(R.id.btn_write_fragment_debug), null);

        root.findViewById(R.id.icon_back_fragment_debug).performClick();
        // Back must pop the debug fragment and reveal the Binar settings, not the air-heater
        // settings.
        assertTrue("back to the Binar settings", AppHarness.waitFor(() ->
                visible(activity, "DEBUG_FRAGMENT") == null && visible(activity, "SETUP_BINAR_FRAGMENT") != null, 5000));
        assertEquals(null, visible(activity, "SETUP_AIR_FRAGMENT"));
        // the settings as they were (2 h), still working
        View setup = visible(activity, "SETUP_BINAR_FRAGMENT").getView();
        TimePicker picker = setup.findViewById(R.id.picker_setupWorkTime_fragment_binar);
        // The hour and minute are joined as ints, so two hours with zero minutes reads "2:0",
        // unpadded.
        assertEquals("2:0", picker.getHour() + ":" + picker.getMinute());
        ((Switch) setup.findViewById(R.id.switch_setupWorkUnlimited_fragment_binar)).performClick();
        // Toggling the unlimited switch has to reach the adapter, seen as its setting 10 becoming
        // 0xFFFF, which shows the settings screen still sends after the debug round trip.
        assertTrue("change at the adapter", AppHarness.waitFor(() -> heater.getSetting(10) == 0xFFFF, 20000));
    }

    /**
     * Read (with one name the heater may not answer), change the Set worktime, Write, then Read
     * again after the heater changed SFST itself.
     */
    private void readWriteRead(View root, int[] fields, View read, View write, String unanswered) {
        read.performClick();
        // Read is only confirmed once every field matches the adapter, with the unanswered one
        // showing "--".
        assertTrue("read fills the fields", AppHarness.waitFor(() -> showsHeater(root, fields, unanswered), 20000));
        // Giving the removed name the value 1 lets the check after Write tell a skipped field from
        // one written as 0, and lets the second Read fill it.
        if (unanswered != null) heater.setDebugParameter(unanswered, 1);

        // fields[2] is SSWT, the Set work time.
        field(root, fields[2]).setText("150");
        write.performClick();
        // Waits for an outgoing write frame naming SFST, the last entry of NAMES, and for all
        // fields to match again.
        assertTrue("write confirmed", AppHarness.waitFor(() -> sentWrite("SFST") && showsHeater(root, fields, unanswered), 20000));
        assertEquals(Long.valueOf(150), heater.getDebugParameter("SSWT"));
        // a field the read left as "--" is not written as 0
        if (unanswered != null) assertEquals(Long.valueOf(1), heater.getDebugParameter(unanswered));

        // The adapter changes SFST by itself, so only a fresh Read can show 55 in fields[9].
        heater.setDebugParameter("SFST", 55);
        read.performClick();
        assertTrue("read again", AppHarness.waitFor(() -> field(root, fields[9]).getText().toString().equals("55"), 20000));
        // No name is expected as "--" now, since the removed one was given 1 after the first Read.
        assertTrue(showsHeater(root, fields, null));
        // The 150 written earlier must come back from the adapter unchanged.
        assertEquals("150", field(root, fields[2]).getText().toString());
    }

    /** The stand-in got the pass-through write frame for name. */
    private boolean sentWrite(String name) {
        // Matches a 20-byte frame whose byte 0 is 4, whose byte 7 has 0xB in its high nibble, and
        // whose bytes 3 to 6, decoded with the default charset, spell name; frames of any other
        // length are skipped.
        for (byte[] f : heater.getReceivedFrames())
            if (f.length == 20 && f[0] == 4 && (f[7] & 0xF0) == 0xB0 && new String(f, 3, 4).equals(name)) return true;
        return false;
    }

    private boolean showsHeater(View root, int[] fields, String unanswered) {
        for (int i = 0; i < NAMES.length; i++) {
            Long value = heater.getDebugParameter(NAMES[i]);
            // String.valueOf on a null Long gives "null", so a name the adapter lacks matches only
            // when it is the unanswered one.
            String expected = NAMES[i].equals(unanswered) ? "--" : String.valueOf(value);
            if (!field(root, fields[i]).getText().toString().equals(expected)) return false;
        }
        return true;
    }

    private static EditText field(View root, int id) {
        return root.findViewById(id);
    }

    private static Fragment visible(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a fragment that is absent or hidden, so the wait conditions can compare
        // with null.
        return f != null && f.isVisible() ? f : null;
    }

    /** A Binar behind a new-protocol adapter of the given version, paired and showing its status. */
    private MainActivity connect(String adapterVersion) {
        // The adapter is installed before the app starts so that pairing can find it.
        heater = new HeaterAdapter(Heater.BINAR, adapterVersion).install();
        // Both temperatures are 23, so a status line starting with "23" proves that status frames
        // arrive.
        heater.setTemperatures(23, 23);
        app = AppHarness.start();
        MainActivity activity = app.get();
        assertTrue("paired", AppHarness.connect(activity, heater));
        TextView temperature = activity.findViewById(R.id.txt_stat_1);
        assertTrue("connected", AppHarness.waitFor(() -> temperature.getText().toString().startsWith("23"), 20000));
        return activity;
    }

    /**
     * Sends a raw down event and then an up event, as a finger tap does, instead of calling
     * performClick.
     */
    private static void touch(View view) {
        AppHarness.touch(view, MotionEvent.ACTION_DOWN);
        AppHarness.touch(view, MotionEvent.ACTION_UP);
    }
}
