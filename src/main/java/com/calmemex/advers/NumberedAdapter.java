/*
 * Backs a RecyclerView of device cards: one card per label, plus a trailing add card. The cards
 * show state from a shared Devices list. onBindViewHolder records each bound holder in holders by
 * position, so updateState can later repaint cards in place without rebinding. It also wires card
 * taps, switch taps and delete taps to Devices or to controlHeater. controlHeater sends start or
 * stop through the selected device's terminal or through the server. It also sets
 * counterListDevices, so the next updateState passes leave the switch as the user set it.
 */
package com.calmemex.advers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NumberedAdapter extends RecyclerView.Adapter<TextViewHolder> {
    private List<String> labels;
    /**
     * One bound holder per adapter position; its length is fixed by the constructor size. An entry
     * stays null until bound and is cleared when its holder is rebound to another position.
     */
    public TextViewHolder holders[];
    /**
     * The holder now showing the add card at position size, or null.
     */
    public TextViewHolder holderNull;
    Activity activity;
    private Devices devices;
    /**
     * Edit mode: when true, delete buttons and the add card are shown. Set it before calling
     * setStateDeleted, which only applies it to the views.
     */
    public boolean stateDeleted;

    /**
     * checkPermissions requests this whole list whenever any one of its three checks fails.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_PRIVILEGED",
    };

    /**
     * Number of updateState passes that still skip setChecked on switches after a user toggle.
     * controlHeater sets it to 5 and each updateState lowers it by one, down to 0.
     */
    int counterListDevices;
    boolean isContrast;

    public NumberedAdapter(int size, Activity activity, Devices devices, boolean isContrast) {
        // The labels are just the indexes as text, so this list sets only the card count; names
        // come from devices.listDrawer in updateState.
        labels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            labels.add(String.valueOf(i));
        }
        this.activity = activity;
        this.devices = devices;
        // Sized like labels, so holders.length equals labels.size() and the add card's position
        // equals holders.length.
        holders = new TextViewHolder[size];
        this.isContrast = isContrast;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the item Layout
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layoutInflater.inflate(R.layout.list_device, viewGroup, false);
        TextViewHolder vh = new TextViewHolder(v, isContrast);
        return vh;
    }

    @Override
    public void onBindViewHolder(TextViewHolder viewHolder, final int i) {
        // A recycled holder may still sit in an earlier slot. Clearing that slot first keeps one
        // holder from being repainted for two positions.
        for (int j = 0; j < holders.length; j++) {
            if (holders[j] == viewHolder) {
                holders[j] = null;
            }
        }
        if (holderNull == viewHolder) {
            holderNull = null;
        }
        // A position below size is a device card and position size is the add card. With size 0
        // the only item, position 0, lands in the add-card branch and is always shown.
        if (viewHolder.getAdapterPosition() < holders.length) {
            holders[viewHolder.getAdapterPosition()] = viewHolder;
            viewHolder.layout.setVisibility(View.VISIBLE);
        } else if (viewHolder.getAdapterPosition() == holders.length || holders.length == 0) {
            holderNull = viewHolder;
            if (stateDeleted || holders.length == 0) {
                viewHolder.layout.setVisibility(View.VISIBLE);
                viewHolder.layout.setBackgroundResource(R.drawable.inactive_add_btn);
            } else {
                viewHolder.layout.setVisibility(View.GONE);
            }

            // The add card keeps this listener: its position is not below labels.size(), so the
            // method returns before the device listener below would replace it.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devices.addDevice();
                }
            });
        }

        if (viewHolder.getAdapterPosition() >= devices.listDrawer.size()) {

        }

        if (viewHolder.getAdapterPosition() >= labels.size()) {
            return;
        }
        String name = labels.get(viewHolder.getAdapterPosition());

        // The listeners read getAdapterPosition at tap time rather than i, so they act on the
        // card's current position.
        viewHolder.layout.setOnClickListener((View view) -> {
            devices.chooseSelectDevice(viewHolder.getAdapterPosition());

            for (int j = 0; j < holders.length; j++) {
                if (holders[j] == null) continue;
                // Repaints every bound card so that only the one at the new listDrawerPosition
                // looks active.
                if (j == devices.listDrawerPosition) {
                    holders[j].layout.setBackgroundResource(R.drawable.active_device_card_png);
                } else {
                    holders[j].layout.setBackgroundResource(R.drawable.inactive_device_card_png);
                }
                // -127 is below the -70 cutoff in updateState, so the selected card hides its
                // temperature until Control's values change.
                Control.tempLiq = -127;
                Control.tempAir = -127;
                Log.i("DevicesList", "position click, listDrawerPosition:" + devices.listDrawerPosition);
                Log.i("DevicesList", "position click, terminal:" + devices.terminal);
            }
        });
        viewHolder.switch_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("DevicesList", "switch click, state:" + viewHolder.switch_state.isChecked());
                // The switch's new checked state becomes the command: checked starts, unchecked
                // stops.
                controlHeater(viewHolder.getAdapterPosition(), viewHolder.switch_state.isChecked());
            }
        });

        viewHolder.button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                devices.deleteDevice(viewHolder.getAdapterPosition());
            }
        });
    }

    // return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One extra item for the add card after the device cards.
        return labels.size() + 1;
    }

    /**
     * Applies stateDeleted to the delete buttons of bound cards and to the add card. Holders
     * without a delete button are skipped.
     */
    public void setStateDeleted() {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] == null || holders[i].button_delete == null) {
                continue;
            }
            if (stateDeleted) {
                holders[i].button_delete.setVisibility(View.VISIBLE);
            } else {
                holders[i].button_delete.setVisibility(View.GONE);
            }
        }
        if (holderNull != null) {
            if (stateDeleted) {
                holderNull.layout.setVisibility(View.VISIBLE);
                holderNull.layout.setBackgroundResource(R.drawable.inactive_add_btn);
            } else {
                holderNull.layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repaints each bound card from devices.listDrawer without rebinding. Cards without state
     * views, or beyond the list's size, are skipped and stay as they were.
     */
    public void updateState() {
        if (counterListDevices > 0) {
            counterListDevices--;
        }
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] == null || holders[i].image_state == null || holders[i].switch_state == null) {
                continue;
            }
            if (i >= devices.listDrawer.size()) {
                continue;
            }
            if (devices.listDrawerPosition == i) {
                holders[i].layout.setBackgroundResource(R.drawable.active_device_card_png);
            } else {
                holders[i].layout.setBackgroundResource(R.drawable.inactive_device_card_png);
            }
            int tempLiq;
            // The selected device shows Control's current value: tempLiq when isPreheater is set,
            // tempAir otherwise. Other devices show their stored heaterTemperature1.
            if (devices.listDrawerPosition == i) {
                if (Control.isPreheater) {
                    tempLiq = Control.tempLiq;
                } else {
                    tempLiq = Control.tempAir;                }
            } else {
                tempLiq = devices.listDrawer.get(i).heaterTemperature1;
                int tempAir = devices.listDrawer.get(i).heaterTemperature2;
                ;
            }
            // Values below -70 hide the text, so -127 is hidden while -70 itself shows as -70°C.
            if (tempLiq < -70) {
                holders[i].text_temp.setVisibility(View.GONE);
            } else {
                holders[i].text_temp.setVisibility(View.VISIBLE);
                holders[i].text_temp.setText(tempLiq + "°C");
            }
            holders[i].text_name.setText(devices.listDrawer.get(i).name);
            // For new devices the switch is hidden by alpha, so it still takes up its space, and
            // the mode display below is skipped.
            if (devices.listDrawer.get(i).isNewDevice) {
                holders[i].switch_state.setAlpha(0.0f);
                holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_newDevice));
            } else {
                // The switch is visible only when the device is selected or web-online, and also
                // online over BLE or web. Selected and BLE-online gives 1.0; not selected and
                // BLE-only gives 0.0.
                if (((i == devices.listDrawerPosition || devices.listDrawer.get(i).isOnlineWeb) && (devices.listDrawer.get(i).isOnlineBle || devices.listDrawer.get(i).isOnlineWeb))) {
                    holders[i].switch_state.setAlpha(1.0f);
                } else {
                    holders[i].switch_state.setAlpha(0.0f);
                }
                // Maps heaterMode to a label and icon. Cases 2 and 3 have no break and fall into
                // case 14, so all three show working with the active heating icon. Every listed
                // mode checks the switch and the default unchecks it, but only once
                // counterListDevices has reached 0.
                switch (devices.listDrawer.get(i).heaterMode) {
                    case 2: {

                    }
                    case 3: {

                    }
                    case 14: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_working));
                        holders[i].image_state.setBackgroundResource(R.drawable.active_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 9: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_working));
                        holders[i].image_state.setBackgroundResource(R.drawable.inactive_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 4: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_completion));
                        holders[i].image_state.setBackgroundResource(R.drawable.inactive_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 5: {
                        // Mode 5 depends on Control.isPreheater: ventilation text with the icon
                        // left unchanged, or stopped text with the pump icon.
                        if (!Control.isPreheater) {
                            holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_ventilation));
                            if (counterListDevices == 0) {
                                holders[i].switch_state.setChecked(true);
                            }
                        } else {
                            holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_stopped));
                            holders[i].image_state.setBackgroundResource(R.drawable.active_pump_btn);
                            if (counterListDevices == 0) {
                                holders[i].switch_state.setChecked(true);
                            }
                        }
                        break;
                    }
                    case 6: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_stopped));
                        holders[i].image_state.setBackgroundResource(R.drawable.active_eco_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 10: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_stopped));
                        holders[i].image_state.setBackgroundResource(R.drawable.active_pump_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 11: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_working));
                        holders[i].image_state.setBackgroundResource(R.drawable.inactive_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 12: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_working));
                        holders[i].image_state.setBackgroundResource(R.drawable.inactive_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    case 13: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_working));
                        holders[i].image_state.setBackgroundResource(R.drawable.active_heating_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(true);
                        }
                        break;
                    }
                    default: {
                        holders[i].text_state.setText(devices.activity.getString(R.string.modeHeater_stopped));
                        holders[i].image_state.setBackgroundResource(R.drawable.logo_btn);
                        if (counterListDevices == 0) {
                            holders[i].switch_state.setChecked(false);
                        }
                    }
                }
            }
            // The timer icon shows only while isTimersOn is set.
            if (devices.listDrawer.get(i).isTimersOn) {
                holders[i].image_state1.setBackgroundResource(R.drawable.active_timers_icon);
                holders[i].image_state1.setVisibility(View.VISIBLE);
            } else {
                holders[i].image_state1.setVisibility(View.GONE);
            }
            if (devices.listDrawer.get(i).isOnlineBle) {
                holders[i].image_state2.setBackgroundResource(R.drawable.active_ble_icon);
            } else {
                holders[i].image_state2.setBackgroundResource(R.drawable.inactive_ble_icon);
            }
            if (devices.listDrawer.get(i).isOnlineWeb) {
                // Signal bars from levelGsm: -110 gives gsm1, -100 gsm2, -90 gsm3, and -85 or
                // higher the full icon.
                if (devices.listDrawer.get(i).levelGsm < -105) {
                    holders[i].image_state3.setBackgroundResource(R.drawable.gsm1_icon);
                } else if (devices.listDrawer.get(i).levelGsm < -95) {
                    holders[i].image_state3.setBackgroundResource(R.drawable.gsm2_icon);
                } else if (devices.listDrawer.get(i).levelGsm < -85) {
                    holders[i].image_state3.setBackgroundResource(R.drawable.gsm3_icon);
                } else {
                    holders[i].image_state3.setBackgroundResource(R.drawable.active_gsm_icon);
                }
                holders[i].image_state3.setVisibility(View.VISIBLE);

                if (!CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                    // A level of exactly 0 hides the dB text.
                    if (devices.listDrawer.get(i).levelGsm != 0) {
                        holders[i].text_gsm.setText(devices.listDrawer.get(i).levelGsm + "dB");
                        holders[i].text_gsm.setVisibility(View.VISIBLE);
                    } else {
                        holders[i].text_gsm.setVisibility(View.GONE);
                    }
                } else {
                    if (devices.listDrawer.get(i).levelGsm != 0) {
                        holders[i].text_gsm.setText(devices.listDrawer.get(i).levelGsm + "dB");
                        holders[i].text_gsm.setVisibility(View.VISIBLE);
                    } else {
                        holders[i].text_gsm.setVisibility(View.GONE);
                    }
                }
            } else if (devices.listDrawer.get(i).isOnlineWebToday) {
                // A device that is offline on the web but was online today gets the inactive GSM
                // icon and still shows its levelGsm.
                holders[i].image_state3.setBackgroundResource(R.drawable.inactive_gsm_icon);
                holders[i].image_state3.setVisibility(View.VISIBLE);
                if (devices.listDrawer.get(i).levelGsm != 0) {
                    holders[i].text_gsm.setText(devices.listDrawer.get(i).levelGsm + "dB");
                    holders[i].text_gsm.setVisibility(View.VISIBLE);
                } else {
                    holders[i].text_gsm.setVisibility(View.GONE);
                }
            } else {
                // Without web, a BLE-online device other than the selected one shows its rssi in
                // the GSM text slot.
                holders[i].image_state3.setVisibility(View.GONE);

                if (!CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                    if (devices.listDrawer.get(i).isOnlineBle) {
                        if (i != devices.listDrawerPosition) {
                            holders[i].text_gsm.setText(devices.listDrawer.get(i).rssi + "dB");
                            Log.i("TESTER_11", "rssi: " + devices.listDrawer.get(i).rssi);
                            holders[i].text_gsm.setVisibility(View.VISIBLE);
                        } else {
                            holders[i].text_gsm.setVisibility(View.GONE);
                        }
                    } else {
                        holders[i].text_gsm.setVisibility(View.GONE);
                    }
                } else {
                    if (devices.listDrawer.get(i).isOnlineBle) {
                        if (i != devices.listDrawerPosition) {
                            holders[i].text_gsm.setText(devices.listDrawer.get(i).rssi + "dB");
                            Log.i("TESTER_11", "rssi: " + devices.listDrawer.get(i).rssi);
                            holders[i].text_gsm.setVisibility(View.VISIBLE);
                        } else {
                            holders[i].text_gsm.setVisibility(View.GONE);
                        }
                    } else {
                        holders[i].text_gsm.setVisibility(View.GONE);
                    }
                }
            }
            // Keeps the delete buttons in step with stateDeleted on each refresh.
            if (stateDeleted) {
                holders[i].button_delete.setVisibility(View.VISIBLE);
            } else {
                holders[i].button_delete.setVisibility(View.GONE);
            }
        }
    }

    private boolean isNewModem(int position) {
        String[] parts = null;
        if (position >= 0 && position < devices.listDrawer.size()) {
            if (devices.listDrawer.get(position).modemVersion != null) {
                try {
                    // The dot is escaped because split takes a regex.
                    parts = devices.listDrawer.get(position).modemVersion.split("\\.");
                    int[] intParts = new int[parts.length];

                    for (int i = 0; i < parts.length; i++) {
                        intParts[i] = Integer.parseInt(parts[i]);
                    }

                    if (intParts.length >= 4) {
                        if (intParts[0] == 2 && intParts[1] == 0 && intParts[2] == 2) {
                            if (intParts[3] >= 12) {
                                return true;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    System.out.println("NumberFormatException: " + e.getMessage());
                }
            }
        }
        return false;
    }

    public void controlHeater(int position, boolean state) {
        // Keeps the user's switch choice through the next five updateState passes; after that,
        // mode-based setChecked resumes.
        counterListDevices = 5;
        // The selected device goes through its terminal. Any other device goes only through the
        // server, and nothing is sent if the terminal or server is null.
        if (position == devices.listDrawerPosition) {
            // When Terminal.connected is not True, start and stop become flags on the server
            // object instead of direct terminal calls.
            if (Terminal.connected != Terminal.Connected.True && devices.terminal != null && devices.terminal.server != null) {
                if (state) {
                    devices.terminal.server.isCommandStartHeater = true;

                } else {
                    devices.terminal.server.isCommandStop = true;

                }
            } else {
                if (devices.terminal != null) {
                    // Protocol 2 has separate start and stop calls. Other protocols use
                    // control.sendCommand, which does not receive the state.
                    if (devices.terminal.deviceProtocol == 2) {
                        if (state) {
                            devices.terminal.setCommandStart();
                        } else {
                            devices.terminal.setCommandStop();
                        }
                    } else {
                        devices.terminal.control.sendCommand();
                    }
                }
            }
        } else {
            if (devices.terminal != null && devices.terminal.server != null) {
                if (state) {
                    // Devices that pass isNewModem get addCommand with a code and the list
                    // position. Others get setCommand with a code and the heaterId.
                    if (isNewModem(position)) {
                        devices.terminal.server.addCommand(256, position);
                    } else {
                        devices.terminal.server.setCommand(1, devices.listDrawer.get(position).heaterId);
                    }
                } else {
                    if (isNewModem(position)) {
                        devices.terminal.server.addCommand(2048, position);
                    } else {
                        devices.terminal.server.setCommand(4, devices.listDrawer.get(position).heaterId);
                    }
                }
            }
        }
    }

    /**
     * Checks scan, connect and fine location in that order and makes at most one request. As soon
     * as one is missing, it requests the full PERMISSIONS_LOCATION list with request code 1, and
     * the result goes to the activity.
     */
    public void checkPermissions() {
        int allPermissions = 1;
        int permission1 = ActivityCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.BLUETOOTH_SCAN);
        int permission2 = ActivityCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT);
        int permission3 = ActivityCompat.checkSelfPermission(MyApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, allPermissions);
        } else if (permission2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, allPermissions);
        } else if (permission3 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, allPermissions);
        }
    }
}
