/*
 * Decodes packets of the older device protocol, dispatching on the first value. Slider status goes
 * to the control. Setup, version, timers and history packets are written to the preferences file
 * named after the selected device, through the tablet fragment or phone activity helper for the
 * device type. Graph and update packets are rebroadcast, the accept packet drives the pairing
 * reply and may drop the connection, and the id packet builds the heater id. Version packets set
 * static Control flags, so the layout used for id packets depends on the last version received.
 */
package com.calmemex.advers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.StoryFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;

import java.util.Arrays;

public class Protocol1 {
    /**
     * Owner of the link; its activity, devices, control, slider and service are all used while
     * decoding.
     */
    Terminal terminal;

    public Protocol1(Terminal terminal){
        this.terminal = terminal;
    }


    /*
     * Reading data received via Bluetooth
     */
    public void read(int[] data){
        // Units and work mode are captured before decoding so the check after the first chain can
        // tell whether this packet changed them.
        boolean isCelsius = Control.isCelsius;
        int workBy = Control.workBy;

        if (terminal == null) return;
        if (terminal.control == null) return;
        // An empty packet has no type value, so it is ignored.
        if (data == null || data.length == 0) return;

        // Only one branch of this first chain runs; later type checks are separate ifs, but since
        // a packet has one first value at most one branch in the whole method applies.
        if (data[0] == 0x02) { // Data for Слайдера
            // The whole packet, type value included, is passed to setStatus.
            terminal.control.setStatus(data);
        } else
        if (data[0] == 0x01 && data.length > 1) { // Data setup
            // data[1] of 0 marks an air heater; any other value needs data[2] to pick the
            // preheater kind: 0, 1 or 2.
            if (data[1] == 0x00){ // air
                if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                    // Settings are stored only while the matching setup screen's isAction flag is
                    // false, here and in each branch below.
                    if (!SetupAirFragment.isAction) {
                        Bundle args = new Bundle();
                        args.putString("setup_name", "rx_setup_array");
                        args.putIntArray("setup_buf", data);
                        // Written by the static helper of the screen class, into private
                        // preferences whose file name is the selected device id.
                        SetupAirFragment.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    }
                } else if (!SetupAirActivity.isAction) {

                    Intent in = new Intent(terminal.activity, SetupAirActivity.class);
                    in.putExtra("rx_setup_array", data);

                    SetupAirActivity.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                            terminal.activity.MODE_PRIVATE), data);
                }
            }else if (data.length > 2) { // preheater
                if (data[2]==0x00){
                    if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        if (!SetupBinarFragment.isAction) {
                            Bundle args = new Bundle();
                            args.putString("setup_name", "rx_setup_array");
                            args.putIntArray("setup_buf", data);
                            SetupBinarFragment.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    } else if (!SetupBinarActivity.isAction) {

                        Intent in = new Intent(terminal.activity, SetupBinarActivity.class);
                        in.putExtra("rx_setup_array", data);

                        SetupBinarActivity.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    }
                }else if (data[2]==0x01){
                    if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        if (!Setup14TCMiniFragment.isAction) {
                            Bundle args = new Bundle();
                            args.putString("setup_name", "rx_setup_array");
                            args.putIntArray("setup_buf", data);
                            Setup14TCMiniFragment.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    } else if (!Setup14TCMiniActivity.isAction) {
                        Intent in = new Intent(terminal.activity, Setup14TCMiniActivity.class);
                        in.putExtra("rx_setup_array", data);

                        Setup14TCMiniActivity.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    }

                }else if (data[2]==0x02) {
                    if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        if (!SetupBinar10Fragment.isAction) {
                            Bundle args = new Bundle();
                            args.putString("setup_name", "rx_setup_array");
                            args.putIntArray("setup_buf", data);
                            SetupBinar10Fragment.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    } else if (!SetupBinar10Activity.isAction) {
                        Intent in = new Intent(terminal.activity, SetupBinar10Activity.class);
                        in.putExtra("rx_setup_array", data);

                        SetupBinar10Activity.oldProtocolSetupToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    }
                }
            }

            // After any setup packet the real and demo controls are re-laid out for the current
            // deviceType, which the last version packet set.
            if (terminal.devices != null) {
                if (terminal.devices.terminal != null)
                    if (terminal.devices.terminal.control != null)
                        terminal.devices.terminal.control.viewAsTypeDevice(terminal.deviceType);
                if (terminal.devices.controlDemo != null)
                    terminal.devices.controlDemo.viewAsTypeDevice(terminal.deviceType);
            }
        }else
            if (data[0] == 0x08 && data.length > 1) { // Data version
                //определяем тип устройства
                if ((data[1] == 10) && data.length > 3 && (data[3] == 15)) {
                    Control.is14Tc10Mosfet = true;
                    Control.is14TcMiniMosfet = false;
                } else {
                    if ((data[1] == 10) && data.length > 3 && (data[3] == 16)) {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = true;
                    } else {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = false;
                    }
                }
                Log.i("Protocol1", "rx version:" + data[1]);
                //получим тип устройства для зависимостей отображений
                terminal.deviceType = terminal.devices.versionToTypeDevice(Integer.valueOf(data[1]));

                // Type 0 is the air heater; every other type counts as a preheater.
                if (terminal.deviceType == 0) { // air
                    Control.isPreheater = false;
                    Control.isBinar10 = false;
                    if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        SetupAirFragment.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    } else {
                        SetupAirActivity.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                terminal.activity.MODE_PRIVATE), data);
                    }
                } else {
                    Control.isPreheater = true;

                    // Each preheater type stores the version through its own screen class; only
                    // type 4 sets isBinar10.
                    if (terminal.deviceType == 1){ // Binar
                        Control.isBinar10 = false;
                        if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                            SetupBinarFragment.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        } else {
                            SetupBinarActivity.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    }else if (terminal.deviceType == 2){ // 14TC mini
                        Control.isBinar10 = false;
                        if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                            Setup14TCMiniFragment.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        } else {
                            Setup14TCMiniActivity.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    }  else if (terminal.deviceType == 3){ // Spheros
                        Control.isBinar10 = false;
                        if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                            SetupSpherosFragment.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        } else {
                            SetupSpherosActivity.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    }   else if (terminal.deviceType == 4){ // Binar 10
                        // This static flag decides the length and layout of later id packets.
                        Control.isBinar10 = true;
                        if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                            SetupBinar10Fragment.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        } else {
                            SetupBinar10Activity.oldProtocolVersionToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                    terminal.activity.MODE_PRIVATE), data);
                        }
                    }
                }

                // Shows or hides the preheater views according to the flag just set.
                if (terminal.control != null) terminal.control.setViewPreheater(Control.isPreheater);
            }

        // Refreshes the slider scale when this packet changed units or work mode.
        if (isCelsius != Control.isCelsius || workBy != Control.workBy)
            terminal.slider.reviewGrade();

        if (data[0] == 0x06 && data.length > 1) { // Data timers
            Log.i("Protocol1", "rx timers:" + data[1]);
              // Timers are stored only while the phone timers screen's flag is false; that flag is
              // checked on tablets too.
              if (!TimersActivity.isAction) {
                Intent in = new Intent(terminal.activity, TimersActivity.class);
                in.putExtra("rx_timers_array", data);

                if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                    TimersTabletFragment.oldProtocolTimersToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                            terminal.activity.MODE_PRIVATE), data);
                } else {
                    TimersActivity.oldProtocolTimersToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                            terminal.activity.MODE_PRIVATE), data);
                }
            }
        }

        // The accept packet needs 20 values: data[1] and data[2] are the accept and cancel codes
        // and data[12..19] an eight-value device key.
        if (data[0] == 0x09 && data.length >= 20) { // Data accept
            Log.i("Protocol1", "rx accept:" + data[1]);
            // Codes are kept on the terminal as well as tested below.
            terminal.mBleAccept = data[1];
            terminal.mBleCancel = data[2];
            //терминал получил ключ устройства
            int n=0;
            int[] byteArray = new int[8];
            for (int i=0;i<8;i++)
                if (data[12+i] != 0xFF) n=1;
            if ((n==1)){
                for (int i=0;i<8;i++){
                    byteArray[i] = data[12+i];
                    terminal.device_ID[8+i] = byteArray[i];
                }
                if (terminal.devices != null) terminal.devices.saveKeyDevice(byteArray); //запись KEY  тек элемента списка запомненных устройств
            }
            // Only the low bit of the accept code counts, so 3 is accepted and 2 is not; cancel
            // must equal exactly 1.
            boolean isAccept = ((terminal.mBleAccept & 0x01) == 1);
            boolean isCancel=(terminal.mBleCancel == 1);
            // Three outcomes: neither accepted nor cancelled sends our id; accepted marks the
            // device as known; cancelled, or a connection already being cancelled, tears the link
            // down.
            if (!isAccept & !isCancel & !terminal.isCancelConnection) { // отправить id устройства
                try {
                    // The reply is 20 bytes: command 0x05, the 16 device_ID values, then three
                    // zero bytes. Each int is cast to a byte, keeping only its low 8 bits.
                    byte[] sendByteID = new byte[20];
                    sendByteID[0] = (byte) 0x05;

                    for(int i=0;i<16;i++) {
                        sendByteID[i + 1] = (byte) terminal.device_ID[i];
                    }

                    terminal.service.write(sendByteID);
                    Log.i("Terminal", "SendId old protocol...");
                } catch (Exception e) {
                    // A failed write goes to the terminal's I/O error handler instead of
                    // propagating.
                    terminal.onSerialIoError(e);
                }
            }else
            if (!isCancel & !terminal.isCancelConnection) { // идти выше
                // записать байты ключа и убить ему флаг нового для отображения его значками.
                if (terminal.devices != null) {
                    // The range check keeps get() from throwing when no entry is selected or the
                    // position is past the list end.
                    if((terminal.devices.listDrawerPosition>=0)&(terminal.devices.listDrawerPosition<terminal.devices.listDrawer.size()))
                        terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).isNewDevice=false;   //убираем флаг нового устройства
                    // Saves the device list with the flag cleared.
                    terminal.devices.saveNewDevice();
                }
            }else{ // идти вниз
                //убить заготовленные таймера
                terminal.handlerCount = -1;
                //разорвать соединение
                terminal.disconnect();
                // handlerCount is set to -1 before disconnecting and closing; the position is then
                // set to -2, which fails every range check here, so no list entry counts as
                // selected.
                terminal.close();
                //заморозить last selected device для следующей инициализации программы
                terminal.devices.listDrawerPosition=-2;
            }
        }

        if (data[0] == 0x0B && data.length > 1) { // Data story
            Log.i("Protocol1", "rx story:" + data[1]);
            // History is stored on both paths with no open-screen check.
            if(CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                StoryFragment.oldProtocolStoryToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                        terminal.activity.MODE_PRIVATE), data);
            } else {
                StoryActivity.oldProtocolStoryToPreferences(terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                        terminal.activity.MODE_PRIVATE), data);
            }
        }

        if (data[0] == 0x0C && data.length > 1) { // Data graph
            Log.i("Protocol1", "rx graph:" + data[1]);
            // Graph data goes out as a broadcast with this action string; any receiver registered
            // for it gets the raw values.
            Intent in = new Intent("com.calmemex.advers.MainActivity");
            in.putExtra("rx_graph_array", data);
            terminal.activity.sendBroadcast(in);
        }

        // Binar 10 ids carry eight values after the type, others five; the length check covers the
        // highest index read. A zero sum of data[1..4] leaves every id field unchanged.
        if (data[0] == 0x11 && data.length > (Control.isBinar10 ? 8 : 5)) { // DataId
            Log.i("Protocol1", "rx id:" + data[1]);
            if (data[1]+data[2]+data[3]+data[4]!=0)
                {
                    //выцепляем серийник....
                    if (Control.isBinar10) { //для нового протокола состовляем сычисловым значением
                        // Two big-endian 32-bit numbers from data[1..4] and data[5..8]; masking
                        // keeps each value to 8 bits. Values 0, 0, 1, 2 give 258.
                        terminal.assemblyNumberHeater =  ((data[1] & 0xFF) << 24) +
                                                        ((data[2] & 0xFF) << 16) +
                                                        ((data[3] & 0xFF) << 8) +
                                                        (data[4] & 0xFF);
                        terminal.serialNumberHeater =   ((data[5] & 0xFF) << 24) +
                                                        ((data[6] & 0xFF) << 16) +
                                                        ((data[7] & 0xFF) << 8) +
                                                        (data[8] & 0xFF);
                    }else {
                        // Older layout: a 16-bit assembly number from data[1..2] and a 24-bit
                        // serial from data[3..5].
                        terminal.assemblyNumberHeater =  ((data[1] & 0xFF) << 8) + (data[2] & 0xFF);
                        terminal.serialNumberHeater =   ((data[3] & 0xFF) << 16) +
                                                        ((data[4] & 0xFF) << 8) +
                                                        (data[5] & 0xFF);
                    }
                    Log.i("Protocol1", "assembly: " + terminal.assemblyNumberHeater);
                    Log.i("Protocol1", "serial: " + terminal.serialNumberHeater);
                    // Assembly numbers 65535 and 0 are not used to build the id; the id stored in
                    // the selected list entry is taken instead, or 123456 if that is null or
                    // empty.
                    if ((terminal.assemblyNumberHeater!=65535) & (terminal.assemblyNumberHeater !=0)){
                        // The id is the assembly number followed by the serial padded to seven
                        // digits, then left-padded to 11 characters: assembly 12 and serial 345
                        // give 120000345, then 00120000345. A longer result is kept as is.
                        terminal.idHeater = String.valueOf(terminal.assemblyNumberHeater) + (String.format("%07d", terminal.serialNumberHeater));
                        while (terminal.idHeater.length() < 11)
                            terminal.idHeater = "0" + terminal.idHeater; //добиваем нулями в начале id если < 11 символов
                    }else
                    if (terminal.devices != null) { //id, введенный в список устройств
                        if((terminal.devices.listDrawerPosition>=0)&(terminal.devices.listDrawerPosition<terminal.devices.listDrawer.size())) {
                            terminal.idHeater = terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId;
                            if (terminal.idHeater==null) terminal.idHeater="123456";
                            else
                            if (terminal.idHeater.isEmpty())terminal.idHeater="123456";
                        }
                    }
                    // The chosen id is written back to the selected entry and saved; with no valid
                    // selection it stays only on the terminal.
                    if((terminal.devices.listDrawerPosition>=0)&(terminal.devices.listDrawerPosition<terminal.devices.listDrawer.size())) {
                        terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId = terminal.idHeater;
                        terminal.devices.saveHeaterIdDevice(); //запись id теплоноситель
                    }
                }
            }else
        if ((data[0]>=0xA0) & (data[0]<=0xCF) && data.length > 1) { // Data boot
            Log.i("Protocol1", "rx boot:" + data[1]);
            Log.i("Protocol1", "rx boot ARRAY:" + Arrays.toString(data));
            if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                if (CheckUpdateFragment.isAction) {
                    Intent intent = new Intent(CheckUpdateFragment.BROADCAST_ACTION);
                    intent.putExtra("rx_update_array", data);
                    terminal.activity.sendBroadcast(intent);
                }
            } else if (CheckUpdateActivity.isAction) {
                Intent intent = new Intent("com.calmemex.advers.CheckUpdateActivity");
                intent.putExtra("rx_update_array", data);
                terminal.activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Does nothing when called.
     */
    public void handler() {
    }
}
