package com.calmemex.advers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;


import com.calmemex.advers.host.Bootloader;
import com.calmemex.advers.host.CloudServer;
import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        for (int i = screens.size() - 1; i > 0; i--) screens.get(i).pause().stop().destroy();
        if (!screens.isEmpty()) screens.get(0).pause().destroy();
        if (heater != null) heater.close();
    }

    @Test
    public void phoneListsFirmwareForAdapterVersion() {
        CheckUpdateActivity updateActivity = updateScreen(paired(new HeaterAdapter(Heater.BINAR, "12.0.2.2")), SetupBinarActivity.class);
        assertListsAdapterFirmware(updateActivity.findViewById(R.id.list_panel), true);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletListsFirmwareForAdapterVersion() {
        MainActivity activity = paired(new HeaterAdapter(Heater.BINAR, "12.0.2.2"));
        openUpdatePane(activity, R.id.setupInfoCheckUpdate_fragment_binar);
        assertListsAdapterFirmware(activity.findViewById(R.id.list_panel_fragment_update), true);
    }

    /** Back from the update pane of an Air (adapter type 2): its settings as they were (2 h), working. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletBackShowsSettings() {
        MainActivity activity = paired(new HeaterAdapter(Heater.AIR, "12.0.2.2"));
        openUpdatePane(activity, R.id.setupInfoCheckUpdate_fragment_air);
        activity.findViewById(R.id.icon_back_fragment_update).performClick();
        Fragment setup = activity.getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
        assertTrue("settings shown", AppHarness.waitFor(setup::isVisible, 5000));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT"));
        TimePicker picker = setup.getView().findViewById(R.id.picker_setupWorkTime_fragment_air);
        assertEquals("2:0", picker.getHour() + ":" + picker.getMinute());
        ((Switch) setup.getView().findViewById(R.id.switch_setupWorkUnlimited_fragment_air)).performClick();
        assertTrue("change at the adapter", AppHarness.waitFor(() -> heater.getSetting(10) == 0xFFFF, 20000));
    }

    /**
     * An adapter found in its bootloader 1.0 (serial "FC…", the app's type 4): the app selects it,
     * opens the update screen by itself, lists the firmware for the bootloader's version, and
     * flashing the adapter firmware ends in "upgraded" with the raw file's bytes in the
     * bootloader, the app's length and CRC in the CRC area, and the bootloader's check passed.
     * The same from bootloaders 1.1 and 1.3, which take an erase command first and, erased,
     * announce themselves again: the app waits for that before it sends the image.
     */
    @Test
    public void phoneFlashesAdapterFirmware() throws IOException {
        flashesAdapterFirmware(0x10);
    }

    @Test
    public void phoneFlashesAdapterFirmwareAfterErase() throws IOException {
        flashesAdapterFirmware(0x11);
        tearDown();
        flashesAdapterFirmware(0x13);
    }

    // on a tablet, one bootloader a test: the update pane's timer may post to the main looper
    // after its screen is gone, and only a new test clears that looper
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletFlashesAdapterFirmware() throws IOException {
        flashesAdapterFirmware(0x10);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletFlashesAdapterFirmwareAfterErase11() throws IOException {
        flashesAdapterFirmware(0x11);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletFlashesAdapterFirmwareAfterErase13() throws IOException {
        flashesAdapterFirmware(0x13);
    }

    private void flashesAdapterFirmware(int version) throws IOException {
        screens.clear();
        Bootloader boot = new Bootloader(version, 0x400, 0x40B);
        TextView info = flashAdapterFirmware(boot, version == 0x13 ? 6 : 3);
        assertEquals("bootloader " + Integer.toHexString(version), info.getContext().getString(R.string.update_upgraded), info.getText().toString());
        assertHoldsRawImage(info.getContext(), boot);
    }

    /**
     * The usual way: the paired adapter's firmware picked on its settings screen's update screen.
     * The app sends the boot command; the adapter drops its link and comes back as its bootloader
     * (serial "FC…"); the main screen, asked to rescan, connects to it, and the open update screen
     * flashes it to "upgraded" without opening a second one.
     */
    @Test
    public void phoneFlashesAdapterThroughItsRestart() throws IOException {
        Bootloader boot = new Bootloader(0x10, 0x400, 0x40B);
        MainActivity activity = paired(new HeaterAdapter(Heater.BINAR, "12.0.2.2").restartsInto(boot));
        CheckUpdateActivity update = updateScreen(activity, SetupBinarActivity.class);
        ListView list = update.findViewById(R.id.list_panel);
        TextView info = update.findViewById(R.id.text_updateInfo2);
        assertTrue("list filled", AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        pick(list, "BLE Adapter, version 12.0.2.9");
        update.findViewById(R.id.btn_update).performClick();
        android.bluetooth.BluetoothManager bm = (android.bluetooth.BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        List<String> texts = new ArrayList<>();
        List<String> ends = java.util.Arrays.asList(activity.getString(R.string.update_upgraded),
                activity.getString(R.string.update_bad_crc), activity.getString(R.string.update_no_connection));
        AppHarness.waitFor(() -> {
            if (!shadowOf(bm.getAdapter()).getLeScanCallbacks().isEmpty()) heater.advertise();
            String text = info.getText().toString();
            if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(text)) texts.add(text);
            return ends.contains(text);
        }, 60000);
        assertEquals("texts shown: " + texts, ends.get(0), info.getText().toString());
        assertEquals("no second update screen", null, shadowOf(activity).getNextStartedActivity());
        assertHoldsRawImage(activity, boot);
    }

    /** The 1.2 bootloader takes the firmware in windows of 120 packets, acknowledged by bitmaps. */
    @Test
    public void phoneFlashesAdapterFirmwareInWindows() throws IOException {
        Bootloader boot = new Bootloader(0x12, 0x400, 0x40B);
        TextView info = flashAdapterFirmware(boot, 6);
        assertEquals(info.getContext().getString(R.string.update_upgraded), info.getText().toString());
        assertHoldsRawImage(info.getContext(), boot);
    }

    /**
     * A bootloader whose check of the written image fails: the screen ends in the bad-CRC message.
     * The same for a heater firmware sent in windows (bootloader 13.3), checked by 0xA8, 0xA6, 0xA8.
     */
    @Test
    public void phoneShowsBadCrc() {
        Bootloader boot = new Bootloader(0x10, 0x400, 0x40B);
        boot.setStuckByte(100);
        TextView info = flashAdapterFirmware(boot, 3);
        assertEquals(info.getContext().getString(R.string.update_bad_crc), info.getText().toString());
        assertFalse(boot.isCrcOk());
        tearDown();
        screens.clear();
        Bootloader panel = new Bootloader(0xD3, 0x10000, 0xF3FFF); // the entry's CRC area from its start 0xC000
        panel.setStuckByte(100);
        String upgraded = info.getContext().getString(R.string.update_upgraded), badCrc = info.getContext().getString(R.string.update_bad_crc);
        info = fromBootloader(panel, "PU-28 (CAN2), version 126.0.102.41", 4, 6, t -> upgraded.contentEquals(t.getText()) || badCrc.contentEquals(t.getText()));
        assertEquals(badCrc, info.getText().toString());
        assertFalse(panel.isCrcOk());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletShowsBadCrc() {
        Bootloader boot = new Bootloader(0x10, 0x400, 0x40B);
        boot.setStuckByte(100);
        TextView info = flashAdapterFirmware(boot, 3);
        assertEquals(info.getContext().getString(R.string.update_bad_crc), info.getText().toString());
        assertFalse(boot.isCrcOk());
    }

    /**
     * An air heater (2.1.0.5) with a 12.0.2.2 panel, known to the server with a 2.0.2.10 modem:
     * from its settings screen's update screen the modem entry is picked; the server is asked for
     * the new version and the modem's bootloader (command 6), and the screen follows the pages the
     * modem reports through the server's settings to "upgraded".
     */
    @Test
    public void phoneUpdatesModemThroughServer() throws Exception {
        updatesModemThroughServer();
    }

    /** The same on a tablet: the settings pane opens the update pane, which follows the server. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletUpdatesModemThroughServer() throws Exception {
        updatesModemThroughServer();
    }

    private void updatesModemThroughServer() throws Exception {
        server = new CloudServer().start();
        System.setProperty("advers.link", "http://127.0.0.1:" + server.port() + "/");
        byte[] modem;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.modem_2_0_2_15)) {
            modem = in.readAllBytes();
        }
        CloudServer.Heater known;
        synchronized (server.lock()) {
            known = server.putHeater("12345678901");
            known.settings.put("version_sv_panel", "12.0.2.2"); // the modem is offered for a 12.x panel
            server.putFirmware("2.0.2.15", modem);
        }
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", "12345678901", "Garage", 2, null);
        ActivityController<MainActivity> app = AppHarness.start();
        screens.add(app);
        MainActivity activity = app.get();
        boolean tablet = CompatibilityUtil.isTablet(activity);
        TextView name = activity.findViewById(tablet ? R.id.control_obj_name_tablet : R.id.control_obj_name);
        assertTrue("online over the server", AppHarness.waitFor(() -> name.getText().toString().equals("Garage"), 30000));
        // the settings screen follows the server's heater type once its settings reply is stored
        assertTrue("server's settings stored", AppHarness.waitFor(() -> "2.1.0.5".equals(stored(activity, "text_setupInfoHeaterSv")), 10000));
        ListView list;
        Button update;
        TextView info, image;
        if (tablet) {
            openUpdatePane(activity, R.id.setupInfoCheckUpdate_fragment_air);
            list = activity.findViewById(R.id.list_panel_fragment_update);
            update = activity.findViewById(R.id.btn_update_fragment_update);
            info = activity.findViewById(R.id.text_updateInfo2_fragment_update);
            image = activity.findViewById(R.id.text_updateInfo3_fragment_update);
        } else {
            View screen = updateScreen(activity, SetupAirActivity.class).getWindow().getDecorView();
            list = screen.findViewById(R.id.list_panel);
            update = screen.findViewById(R.id.btn_update);
            info = screen.findViewById(R.id.text_updateInfo2);
            image = screen.findViewById(R.id.text_updateInfo3);
        }
        ListView shown = list;
        assertTrue("list filled", AppHarness.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0, 10000));
        pick(list, "Modem Autoterm (ECO), version 2.0.2.15");
        update.performClick();
        // the screen shows the length and CRC of the image it read: the 2.0.2.15 it lists
        int crc = 0xFFFF;
        for (byte b : modem) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        assertEquals(String.format("%02X000000%02X%02X", modem.length, crc & 0xFF, crc >> 8), image.getText().toString());
        String upgraded = activity.getString(R.string.update_upgraded);
        // "upgraded" comes only from a page count (the placeholder image is one 16-byte page, so
        // its first report is 100%) or a dotted version after one; a dotted version alone never
        TextView result = info;
        assertTrue("upgraded", AppHarness.waitFor(() -> upgraded.contentEquals(result.getText()), 60000));
        synchronized (server.lock()) {
            assertEquals("the server's modem left its old version", false, "2.0.2.10".equals(known.settings.get("version_sv_modem")));
        }
    }

    /** Picks the list's entry that names entry. */
    private static void pick(ListView list, String entry) {
        int item = 0;
        while (item < list.getAdapter().getCount() && !list.getAdapter().getItem(item).toString().contains(entry)) item++;
        assertTrue(entry + " listed", item < list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(item, null, list), item, 0);
    }

    private static void assertHoldsRawImage(Context context, Bootloader boot) throws IOException {
        byte[] raw;
        try (InputStream in = context.getResources().openRawResource(R.raw.adapter_12_0_2_9)) {
            raw = in.readAllBytes();
        }
        byte[] held = boot.getImage(raw.length);
        byte[] lengthField = {(byte) raw.length, (byte) (raw.length >> 8), 0, 0};
        assertArrayEquals("length in the CRC area", lengthField, java.util.Arrays.copyOfRange(held, 0x400, 0x404));
        for (int i = 0x400; i < 0x406; i++) held[i] = raw[i]; // length and CRC, the rest as the file
        assertArrayEquals("image held", raw, held);
        assertTrue("bootloader's CRC check", boot.isCrcOk());
        assertEquals("frames with a wrong checksum", 0, boot.getRejected());
    }

    /**
     * Finds the adapter in its bootloader, waits for the update screen (phone) or pane (tablet)
     * the app opens for it and for the list by the bootloader's version, picks the adapter
     * firmware and updates; returns the status text once the update thread has shown its result.
     * phoneItems: the phone's list for that version (1.0 and 1.1: 3 entries; others: 6).
     */
    private TextView flashAdapterFirmware(Bootloader boot, int phoneItems) {
        String upgraded = RuntimeEnvironment.getApplication().getString(R.string.update_upgraded);
        String badCrc = RuntimeEnvironment.getApplication().getString(R.string.update_bad_crc);
        return fromBootloader(boot, "BLE Adapter, version 12.0.2.9", phoneItems, 6,
                info -> upgraded.contentEquals(info.getText()) || badCrc.contentEquals(info.getText()));
    }

    /**
     * Finds the adapter in its bootloader and waits for the update screen (phone) or pane (tablet)
     * the app opens for it, with phoneItems / tabletItems entries; picks entry and updates; returns
     * the status text once end holds (at most a minute).
     */
    TextView fromBootloader(Bootloader boot, String entry, int phoneItems, int tabletItems, java.util.function.Predicate<TextView> end) {
        heater = new HeaterAdapter(Heater.BINAR10, null, boot).install();
        ActivityController<MainActivity> app = AppHarness.start();
        screens.add(app);
        MainActivity activity = app.get();
        boolean tablet = CompatibilityUtil.isTablet(activity);
        AppHarness.swipeDown(activity.findViewById(R.id.image_searchDevice));
        android.bluetooth.BluetoothManager bm = (android.bluetooth.BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        Intent[] started = new Intent[1];
        assertTrue("update screen opened for the bootloader", AppHarness.waitFor(() -> {
            if (!shadowOf(bm.getAdapter()).getLeScanCallbacks().isEmpty()) heater.advertise();
            if (tablet) return activity.findViewById(R.id.list_panel_fragment_update) != null;
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(CheckUpdateActivity.class.getName())) started[0] = next;
            return started[0] != null;
        }, 20000));
        View screen = activity.getWindow().getDecorView();
        ListView list = activity.findViewById(R.id.list_panel_fragment_update);
        Button update = activity.findViewById(R.id.btn_update_fragment_update);
        TextView info = activity.findViewById(R.id.text_updateInfo2_fragment_update);
        if (!tablet) {
            assertEquals(4, started[0].getIntExtra("type_device", 0));
            ActivityController<CheckUpdateActivity> updateScreen = Robolectric.buildActivity(CheckUpdateActivity.class, started[0]).setup();
            screens.add(updateScreen);
            screen = updateScreen.get().getWindow().getDecorView();
            list = screen.findViewById(R.id.list_panel);
            update = screen.findViewById(R.id.btn_update);
            info = screen.findViewById(R.id.text_updateInfo2);
        }
        // phone: the bootloader's first status gives its version and the list for 1.x (the adapter,
        // the modem, images from a file); the tablet pane keeps the list for an unknown panel
        ListView shown = list;
        assertTrue("list for the bootloader's version", AppHarness.waitFor(() -> shown.getAdapter() != null
                && shown.getAdapter().getCount() == (tablet ? tabletItems : phoneItems), 10000));
        pick(list, entry);
        update.performClick();
        TextView result = info;
        AppHarness.waitFor(() -> end.test(result), 60000);
        return info;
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
    private MainActivity paired(HeaterAdapter adapter) {
        heater = adapter.install();
        ActivityController<MainActivity> app = AppHarness.start();
        screens.add(app);
        MainActivity activity = app.get();
        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        assertTrue("versions stored", AppHarness.waitFor(() -> "12.0.2.2".equals(stored(activity, "text_setupInfoPanelSv")), 20000));
        return activity;
    }

    /** The tablet's update pane, opened from the settings pane's check-update control. */
    private static void openUpdatePane(MainActivity activity, int checkUpdate) {
        press(activity.findViewById(R.id.btn_setup));
        assertTrue("setup pane shown", AppHarness.waitFor(() -> activity.findViewById(checkUpdate) != null, 5000));
        activity.findViewById(checkUpdate).performClick();
        assertTrue("update pane shown", AppHarness.waitFor(() -> activity.findViewById(R.id.list_panel_fragment_update) != null, 5000));
    }

    /** The phone's update screen, opened from the check-update control of the settings screen of that class. */
    private CheckUpdateActivity updateScreen(MainActivity activity, Class<? extends Activity> settings) {
        press(activity.findViewById(R.id.btn_setup));
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertNotNull("setup screen started", setup);
        assertEquals(settings.getName(), setup.getComponent().getClassName());
        ActivityController<? extends Activity> setupScreen = Robolectric.buildActivity(settings, setup).setup();
        screens.add(setupScreen);
        setupScreen.get().findViewById(R.id.setupInfoCheckUpdate).performClick();
        Intent update = shadowOf(setupScreen.get()).getNextStartedActivity();
        assertNotNull("update screen started", update);
        ActivityController<CheckUpdateActivity> updateScreen = Robolectric.buildActivity(CheckUpdateActivity.class, update).setup();
        screens.add(updateScreen);
        return updateScreen.get();
    }

    /** A value in the selected heater's settings file (named by its heater id, else its id). */
    private static String stored(Context context, String key) {
        android.content.SharedPreferences devices = context.getSharedPreferences(Terminal.APP_PREFERENCES, Context.MODE_PRIVATE);
        String name = devices.getString("DEVICES_HEATER_ID0", "");
        if (name.length() < 3) name = devices.getString("DEVICES_ID0", "");
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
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
