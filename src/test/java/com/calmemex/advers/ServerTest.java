package com.calmemex.advers;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmemex.advers.host.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A heater known to the cloud server (the stand-in) shows online with the server's temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private static final String HEATER_ID = "12345678901";
    private final CloudServer server = new CloudServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void heaterKnownToServerShowsOnline() throws Exception {
        server.start();
        System.setProperty("advers.link", "http://127.0.0.1:" + server.port() + "/");
        synchronized (server.lock()) {
            CloudServer.Heater heater = server.putHeater(HEATER_ID);
            heater.temp1 = 17;
            heater.temp2 = 17;
        }
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", HEATER_ID, "Garage", 2, null);

        MainActivity activity = AppHarness.start().get();
        // Online over the server the screen names the heater (offline it says "Модем не в сети")
        // and shows the server's temperature.
        TextView name = activity.findViewById(R.id.control_obj_name);
        TextView temperature = activity.findViewById(R.id.txt_stat_1);
        assertTrue("online with 17 from the server", AppHarness.waitFor(() ->
                name.getText().toString().equals("Garage") && temperature.getText().toString().startsWith("17"), 60000));

        // The device list (its button sits beside the name): the card shows 17°C, the GSM level
        // (level 20 is -73 dB) and the switch an online heater gets.
        ViewGroup bar = (ViewGroup) name.getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) bar.getChildAt(i).performClick();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue("card online with 17°C", AppHarness.waitFor(() -> {
            TextViewHolder card = (TextViewHolder) list.findViewHolderForAdapterPosition(0);
            return card != null && card.text_temp.getText().toString().equals("17°C")
                    && card.text_gsm.getText().toString().equals("-73dB") && card.switch_state.getAlpha() == 1.0f;
        }, 60000));
        assertTrue(server.heater(HEATER_ID).received.contains("parameters/current_state?id=" + HEATER_ID));
    }
}
