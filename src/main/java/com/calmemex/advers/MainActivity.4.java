package com.calmemex.advers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.calmemex.advers.tablet.SetupAirFragment;

public class MainActivity extends AppCompatActivity {
    private Devices devices;

    // Applies the result of the air setup fragment: sends the old-protocol setup when needed
    // and stores a new heater id for the selected drawer entry.
    private void setResultSetupAirFragment() {

        Bundle bundle = new Bundle();
        SharedPreferences sp = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);

        // On false, nothing is sent or saved.
        if (!SetupAirFragment.bundleToPreferences(sp, bundle)) {
            Log.e("MainActivity", "bundleToPreferences no result");
            return;
        }

        // Protocol 2 devices get no old-protocol setup array.
        if (devices.terminal.deviceProtocol != 2) {
            byte[] result = SetupAirFragment.preferencesToOldProtocolSetup(sp);
            if (result != null) {
                Log.i("MainActivity", "SetupAirFragment result old bluetooth protocol");
                Terminal.sendArray(result);
                Log.i("MainActivity", "SendSetup old protocol...");
            } else {
                Log.e("MainActivity", "SetupAirFragment result is null for old bluetooth protocol");
            }
        }

        // The bounds check keeps get() from throwing when no drawer entry is selected or the list
        // has shrunk.
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            String s = bundle.getString("id_device", "");
            // A missing key yields "", so only an 11-character id is stored and any other length
            // is ignored.
            if (s.length() == 11) {
                // Skip the write when the id is unchanged.
                if (!s.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                    Log.i("MainActivity", "Save idHeater:" + s);
                    devices.terminal.idHeater = s;
                    devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                    devices.saveHeaterIdDevice();
                }
            }
        }

    }
}
