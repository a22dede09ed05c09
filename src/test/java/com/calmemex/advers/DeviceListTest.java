/*
 * Exercises the device list of MainActivity through three views of it: the RecyclerView of
 * TextViewHolder cards, the Devices object read from the activity by reflection, and the
 * "mysettings" preferences. In those preferences entry i is kept under DEVICES_ID i, DEVICES_NAME
 * i and DEVICES_TYPE i. Heaters come from heater, which records each HeaterAdapter so tearDown can
 * close it after the app is destroyed. card waits until the list has bound a holder at a position
 * before handing it out, because clicks and edit mode change what is laid out.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list: the "+" row adds a test entry that a restart keeps; edit mode deletes an entry
 * and compacts the slots in "mysettings"; a card tap selects and connects a heater, a second tap
 * deselects it and drops the link; the card switch of the connected heater starts it; a name from
 * the setup screen renames the card and its slot; deleting an unsaved entry before the selected
 * one keeps the selection; selecting a heater keeps the phones stored in its own file.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Every adapter made by heater, closed by tearDown once the app is gone.
     */
    private final List<HeaterAdapter> heaters = new ArrayList<>();
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        if (app != null) app.pause().stop().destroy();
        for (HeaterAdapter h : heaters) h.close();
    }

    @Test
    public void addKeepAcrossRestartAndDelete() {
        MainActivity activity = start();
        // with nothing saved the list opens by itself, holding only the "+" row
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_devices).getVisibility());
        // With an empty list the "+" row sits at position 0; tapping it adds the first entry.
        card(activity, 0).layout.performClick();
        // more entries through edit mode, where the "+" row shows
        for (int n = 1; n < 3; n++) {
            activity.findViewById(R.id.devices_edit).performClick();
            TextViewHolder plus = card(activity, n);
            assertEquals("+ row in edit mode", View.VISIBLE, plus.layout.getVisibility());
            plus.layout.performClick();
        }
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = slots().getString("DEVICES_ID" + i, "");
            // Each added id must be exactly eleven digits.
            assertTrue(ids[i], ids[i].matches("\\d{11}"));
            assertEquals("Test", slots().getString("DEVICES_NAME" + i, ""));
        }
        assertNotEquals(ids[0], ids[1]);

        // A full destroy and a fresh start test that the three slots are reloaded from
        // "mysettings".
        app.pause().stop().destroy();
        activity = start();
        Devices devices = devices(activity);
        // With entries saved, the list is opened with the "Список" button.
        AppHarness.button(activity, "Список").performClick();
        for (int i = 0; i < 3; i++) {
            // listDrawer must come back in slot order.
            assertEquals(ids[i], devices.listDrawer.get(i).id);
            TextView name = card(activity, i).text_name;
            assertTrue("card " + i + " shows Test", AppHarness.waitFor(() -> "Test".contentEquals(name.getText()), 5000));
        }

        activity.findViewById(R.id.devices_edit).performClick();
        View delete = card(activity, 0).button_delete;
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting position 0 shifts slots 1 and 2 down to 0 and 1, and the freed slot 2 is left
        // with an empty id and type 255.
        delete.performClick();
        assertEquals(2, devices.listDrawer.size());
        assertEquals(ids[1], slots().getString("DEVICES_ID0", ""));
        assertEquals(ids[2], slots().getString("DEVICES_ID1", ""));
        assertEquals("", slots().getString("DEVICES_ID2", ""));
        assertEquals(255, slots().getInt("DEVICES_TYPE2", 0));
    }

    @Test
    public void selectSwitchAndDeselect() {
        HeaterAdapter heater = heater(Heater.AIR);
        MainActivity activity = start();
        Devices devices = devices(activity);
        // AppHarness.connect lists and pairs the heater, which becomes selection 0.
        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        assertEquals(0, devices.listDrawerPosition);

        AppHarness.button(activity, "Список").performClick();
        TextViewHolder card = card(activity, 0);
        card.switch_state.performClick();
        // The card switch must make the adapter's last command "start" and its stage 3.
        assertTrue("card switch starts it", AppHarness.waitFor(() -> "start".equals(heater.getLastCommand()) && heater.getStage() == 3, 10000));

        // Tapping the selected card deselects it: the position becomes -2, the terminal is dropped
        // and the adapter disconnects.
        card.layout.performClick();
        assertEquals(-2, devices.listDrawerPosition);
        assertTrue("link dropped", AppHarness.waitFor(() -> !heater.isConnected() && devices.terminal == null, 10000));

        card(activity, 0).layout.performClick();
        assertEquals(0, devices.listDrawerPosition);
        // Reselecting must pair again; the longer timeout leaves room for the full reconnect.
        assertTrue("connected again", AppHarness.waitFor(() -> heater.isPaired() && Terminal.connected == Terminal.Connected.True, 30000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void renameFromSetupScreen() {
        HeaterAdapter heater = heater(Heater.AIR);
        MainActivity activity = start();
        Devices devices = devices(activity);
        assertTrue("listed and paired", AppHarness.connect(activity, heater));
        // Waits until the terminal reports the AIR type before setup is opened; the screen is then
        // built as SetupAirActivity.
        assertTrue("type reported", AppHarness.waitFor(() -> devices.terminal.deviceType == Heater.AIR, 20000));

        AppHarness.touchRelease(activity.findViewById(R.id.btn_setup));
        // The setup screen is started for a result, which Robolectric does not run, so it is built
        // from the captured intent.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("setup screen started", next);
        ActivityController<? extends Activity> setup = Robolectric.buildActivity(SetupAirActivity.class, next.intent).setup();
        ((EditText) setup.get().findViewById(R.id.edit_setupDeviceName)).setText("Garage");
        AppHarness.button(setup.get(), "Save").performClick();
        ShadowActivity shadow = shadowOf(setup.get());
        // Passes the setup screen's result code and intent back to the main screen, as finishing
        // it would.
        shadowOf(activity).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
        setup.pause().stop().destroy();

        // The rename must reach slot 0 in "mysettings" and then the card label.
        assertTrue("slot renamed", AppHarness.waitFor(() -> "Garage".equals(slots().getString("DEVICES_NAME0", "")), 5000));
        AppHarness.button(activity, "Список").performClick();
        TextView name = card(activity, 0).text_name;
        assertTrue("card renamed", AppHarness.waitFor(() -> "Garage".contentEquals(name.getText()), 5000));
    }

    @Test
    public void deleteUnsavedBeforeSelected() {
        HeaterAdapter unsaved = heater(Heater.AIR), selected = heater(Heater.BINAR);
        MainActivity activity = start();
        Devices devices = devices(activity);
        // Swiping down on the search image starts the scan. Each heater then advertises inside its
        // wait until the list grows, which fixes the order: the AIR heater first, the BINAR heater
        // second.
        AppHarness.swipeDown(activity.findViewById(R.id.image_searchDevice));
        assertTrue("first listed", AppHarness.waitFor(() -> {
            unsaved.advertise();
            return devices.listDrawer.size() == 1;
        }, 10000));
        assertTrue("second listed", AppHarness.waitFor(() -> {
            selected.advertise();
            return devices.listDrawer.size() == 2;
        }, 10000));
        card(activity, 1).layout.performClick();
        // Selecting the second card pairs it and saves it into slot 0, because the first entry was
        // never saved.
        assertTrue("second paired and saved", AppHarness.waitFor(() -> selected.isPaired()
                && selected.address.equals(slots().getString("DEVICES_ID0", "")), 30000));
        assertEquals("first has no slot", "", slots().getString("DEVICES_ID1", ""));

        AppHarness.button(activity, "Список").performClick();
        activity.findViewById(R.id.devices_edit).performClick();
        // Deleting the unsaved entry ahead of the selection moves the selected heater from
        // position 1 to 0; the index must follow it and the link must stay up.
        card(activity, 0).button_delete.performClick();
        assertEquals(1, devices.listDrawer.size());
        assertEquals("same heater selected", 0, devices.listDrawerPosition);
        assertEquals(selected.address, devices.listDrawer.get(0).id);
        assertTrue("still connected", selected.isConnected());
    }

    @Test
    public void selectionKeepsTheHeatersPhones() {
        // Stores one heater in the slots with id "03000012345" and writes its two phones into the
        // preference file named after that id.
        AppHarness.storeHeater("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:01", "03000012345", "Garage", 0, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("03000012345", Context.MODE_PRIVATE).edit()
                .putString("PHONE_MODEM", "+70000000009").putString("PHONE", "+70000000001").commit();
        MainActivity activity = start();
        Devices devices = devices(activity);
        // the saved priority selects it on start, replacing the terminal made before any choice
        assertTrue("selected", AppHarness.waitFor(() -> devices.listDrawerPosition == 0, 5000));
        SharedPreferences phones = activity.getSharedPreferences("03000012345", Context.MODE_PRIVATE);
        // Selecting must leave the heater's own phone file unchanged and load PHONE as the
        // terminal's first phone.
        assertEquals("+70000000001", phones.getString("PHONE", ""));
        assertEquals("+70000000009", phones.getString("PHONE_MODEM", ""));
        assertEquals("+70000000001", devices.terminal.phones[0]);
    }

    private MainActivity start() {
        app = AppHarness.start();
        return app.get();
    }

    private HeaterAdapter heater(int type) {
        // A null version, as every heater in these tests is made.
        HeaterAdapter h = new HeaterAdapter(type, null).install();
        heaters.add(h);
        return h;
    }

    /** The list's card at position (the "+" row after the last entry), once the list laid it out. */
    private static TextViewHolder card(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits up to 5 s for the holder, since a position has none until the list lays it out.
        assertTrue("card " + position + " shown", AppHarness.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return (TextViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static Devices devices(MainActivity activity) {
        // devices is a private field of MainActivity, read by reflection.
        return ReflectionHelpers.getField(activity, "devices");
    }

    private static SharedPreferences slots() {
        // The app-wide preference file holding the list slots.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }
}
