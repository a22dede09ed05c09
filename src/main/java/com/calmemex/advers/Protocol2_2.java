/*
 * Runs one heater adapter connection as a numbered sequence of requests and decodes the 20-byte
 * reply packets that come back. handler() is a state machine over the shared Terminal fields
 * modeConnect, counterTrans and counterFault. Before acceptance it cycles setKey or getKey. After
 * acceptance it reads the firmware version, live parameters, setup and timer values, the clock and
 * the device id, then loops over flags, graph and story arrays and stage data. read() parses each
 * packet with NewProtocol, marks what arrived in Terminal's isReadFlash, isReadRam and
 * isReadCommand tables, copies values into Terminal, Control, MainActivity and the device screens,
 * and moves modeConnect on once keys, version or ids are complete. handler() keeps re-requesting
 * an item until read() has flagged it or its retry count runs out, so the two halves meet through
 * that shared Terminal state.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.StoryFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class Protocol2_2 {
    /**
     * Parameter numbers for type-2 replies, the ones read() marks in isReadRam. The same ints
     * reappear among the flash numbers below, so 3 is the voltage here and the first adapter key
     * there. The packet's type slot, not the number, decides which table and which branch a value
     * goes to.
     */
    final int PARAMETER_HTR_VOLTAGE = 3;
    final int PARAMETER_UNIX_TIME = 4;
    final int PARAMETER_STATUS_WARMING_UP = 5;
    final int PARAMETER_TIME_WORK = 6;
    final int PARAMETER_HTR_FAULT_CODE = 7;
    final int PARAMETER_TEMPERATURE_1 = 8;
    final int PARAMETER_TEMPERATURE_2 = 9;
    final int PARAMETER_HTR_STAGE = 10;
    final int PARAMETER_HTR_PHASE = 11;
    final int PARAMETER_USART_BAUDRATE = 12;
    /**
     * Parameter numbers for type-1 replies. Each one indexes terminal.isReadFlash and
     * valueWriteFlash, so a number at or beyond those arrays' length is never marked as read.
     * handler() requests them in groups of three through getSetup and getTimers.
     */
    final int BLE_ID_ADAPTER_0 = 1;
    final int BLE_ID_ADAPTER_1 = 2;
    final int BLE_KEY_ADAPTER_0 = 3;
    final int BLE_KEY_ADAPTER_1 = 4;
    final int SOFTWARE_VERSION_ADAPTER_0 = 5;
    final int BLE_ID_PHONE_0 = 6;
    final int BLE_ID_PHONE_1 = 7;
    final int BLE_KEY_PHONE_0 = 8;
    final int BLE_KEY_PHONE_1 = 9;
    /**
     * Setup items from here to HEATER_ECONOM_MODE are read back per device type in handler modes
     * 4, 6 and 10. Each one has its own branch in read(), which stores the value on Terminal and
     * passes it to devices.addSetupActivity.
     */
    final int SETUP_WORK_TIME = 10;
    final int SETUP_POWER = 11;
    final int AIR_SETPOINT_TEMPERATURE = 12;
    final int SETUP_MODE = 13;
    final int VENTILATION_IN_STANDBY = 14;
    final int WARM_UP_MODE = 15;
    final int WARM_UP_SETPOINT_T = 16;
    final int PREHEATER_SETPOINT_T = 17;
    final int PUMP_IN_STANDBY = 18;
    final int PUMP_ON_ENGINE = 19;
    final int TURN_ON_FURNACE = 20;
    final int FURNACE_SETPONT_T = 21;
    final int SIGNALING_IN_ON = 22;
    final int ENGINE_IN_ON = 23;
    final int AIR_POWER_VENTILATION = 24;
    final int HEATER_ECONOM_MODE = 25;
    final int TIMER_IS_UNLIMITED = 26;
    /**
     * Three timers, each with a day, hour, minute and on value, plus the unlimited flag above.
     * Mode 12 reads all of them, and read() forwards each through addTimersActivity.
     */
    final int TIMER1_DAY = 27;
    final int TIMER2_DAY = 28;
    final int TIMER3_DAY = 29;
    final int TIMER1_HOUR = 30;
    final int TIMER2_HOUR = 31;
    final int TIMER3_HOUR = 32;
    final int TIMER1_MINUTE = 33;
    final int TIMER2_MINUTE = 34;
    final int TIMER3_MINUTE = 35;
    final int TIMER1_ON = 36;
    final int TIMER2_ON = 37;
    final int TIMER3_ON = 38;
    final int TIMERS_IS_ON = 39;
    final int HEATER_TOTAL_OPERATING_TIME = 40;
    /**
     * The heater version spans these three parameters, ten bytes in all. read() builds the version
     * string only when all three parts arrive in one packet.
     */
    final int FIRMWARE_DATA_VER_0 = 41;
    final int FIRMWARE_DATA_VER_1 = 42;
    final int FIRMWARE_DATA_VER_2 = 43;
    final int VERSION_DATA_CYCLOGRAMM = 44;

    /**
     * Every piece of connection progress lives on this object: modeConnect, the counters, the read
     * tables and the collected lists. Protocol2_2 keeps no mutable state of its own.
     */
    Terminal terminal;

    public Protocol2_2(Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * Advances the connection by one state per call and must be called repeatedly. Paced steps use
     * counterTrans: below 10 it only counts up, and at 10 it resets to 0 and sends. Starting from
     * 0, a request therefore goes out on the 11th call, and setting counterTrans to 10 makes the
     * next call send at once. Retried steps use counterFault, which allows three request rounds
     * before the state moves on regardless.
     */
    public void handler() {
        // Before acceptance only modes 0 and 1 act. Any other modeConnect leaves each call idle
        // until read() changes it.
        if (!terminal.isAccept()) {
            // Mode 0 is set by read() once both adapter key halves were read back. It sends setKey
            // every 11th call until read() sees both phone key acknowledgements.
            if (terminal.modeConnect == 0) {
                if (terminal.counterTrans < 10) {
                    terminal.counterTrans++;
                } else {
                    terminal.counterTrans = 0;
                    terminal.setKey();
                }
            } else if (terminal.modeConnect == 1) {
                if (terminal.counterTrans < 10) {
                    terminal.counterTrans++;
                } else {
                    terminal.counterTrans = 0;
                    terminal.getKey();
                }
            }
        } else {
            // Mode 2 follows acceptance and repeats getVersion until read() receives all three
            // firmware parts in one packet. That reply switches the state to mode 3.
            if (terminal.modeConnect == 2) {
                if (terminal.counterTrans < 10) {
                    terminal.counterTrans++;
                } else {
                    terminal.counterTrans = 0;
                    terminal.getVersion();
                }
            } else if (terminal.modeConnect == 3) {
                // Asks for nine RAM parameters in one call, three per getParameters, without
                // waiting for replies. read() stores voltage, temperatures, stage, phase, work
                // time, warm-up status and fault code from them.
                terminal.getParameters(PARAMETER_HTR_VOLTAGE,
                        PARAMETER_TEMPERATURE_1, PARAMETER_TEMPERATURE_2);
                terminal.getParameters(PARAMETER_HTR_STAGE,
                        PARAMETER_HTR_PHASE, PARAMETER_TIME_WORK);
                terminal.getParameters(PARAMETER_STATUS_WARMING_UP,
                        PARAMETER_HTR_FAULT_CODE, PARAMETER_UNIX_TIME);

                // Chooses the setup mode from deviceType, which read() derives from the firmware
                // version. Type 0 goes to mode 4, types 1 and 3 to mode 6, and type 2 or any other
                // value to mode 10. counterTrans is preset to 10 so a later paced step fires
                // immediately.
                if (terminal.deviceType == 0) {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 4;
                } else if (terminal.deviceType == 1) {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 6;
                } else if (terminal.deviceType == 2) {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 10;
                } else if (terminal.deviceType == 3) {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 6;
                } else {
                    terminal.counterTrans = 10;
                    terminal.modeConnect = 10;
                }
            } else if (terminal.modeConnect == 4) {
                // isEmpty starts true and is cleared whenever a group still has an unread flag. It
                // therefore ends true only when every item this mode needs is marked in
                // isReadFlash. Each incomplete group is re-requested on this same call.
                boolean isEmpty = true;
                // The empty then-branch means a complete group is skipped. A group is sent again
                // in full if any single one of its flags is still missing.
                if ((terminal.isReadFlash[SETUP_POWER]) &&
                        (terminal.isReadFlash[SETUP_MODE]) &&
                        (terminal.isReadFlash[AIR_SETPOINT_TEMPERATURE])) {
                } else {
                    terminal.getSetup(SETUP_MODE, SETUP_POWER, AIR_SETPOINT_TEMPERATURE);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[SETUP_WORK_TIME]) &&
                        (terminal.isReadFlash[VENTILATION_IN_STANDBY]) &&
                        (terminal.isReadFlash[SOFTWARE_VERSION_ADAPTER_0])) {
                } else {
                    terminal.getSetup(SETUP_WORK_TIME, VENTILATION_IN_STANDBY, SOFTWARE_VERSION_ADAPTER_0);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[AIR_POWER_VENTILATION]) &&
                        (terminal.isReadFlash[SOFTWARE_VERSION_ADAPTER_0])) {
                } else {
                    // Only two items remain in this group, so the third slot is 0; getSetup always
                    // takes three numbers.
                    terminal.getSetup(AIR_POWER_VENTILATION, SOFTWARE_VERSION_ADAPTER_0, 0);
                    isEmpty = false;
                }

                // All items have been read, so the state jumps straight to the timer read in mode
                // 12 with the retry count cleared.
                if (isEmpty) {
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 12;
                } else {
                    // counterFault values 0 and 1 only count up. The call on which it is already 2
                    // logs and moves on. The groups are thus requested on at most three
                    // consecutive calls, after which mode 12 runs with whatever arrived.
                    if (terminal.counterFault < 2) {
                        terminal.counterFault++;
                    } else {
                        Log.e("Terminal", "no response for setup Planar");

                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect = 12;
                    }
                }
            } else if (terminal.modeConnect == 5) {
                // Modes 5, 7, 8, 9, 11 and 13 to 16 only step modeConnect forward by one. A value
                // landing on them drifts into the next step that acts: 6, 10, 12 or 17.
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 6) {
                // Setup read for device types 1 and 3, using the same retry rule as mode 4 over
                // four groups of three items.
                boolean isEmpty = true;
                if ((terminal.isReadFlash[SETUP_WORK_TIME]) &&
                        (terminal.isReadFlash[WARM_UP_MODE]) &&
                        (terminal.isReadFlash[WARM_UP_SETPOINT_T])) {
                } else {
                    terminal.getSetup(SETUP_WORK_TIME, WARM_UP_MODE, WARM_UP_SETPOINT_T);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[PREHEATER_SETPOINT_T]) &&
                        (terminal.isReadFlash[PUMP_IN_STANDBY]) &&
                        (terminal.isReadFlash[PUMP_ON_ENGINE])) {
                } else {
                    terminal.getSetup(PREHEATER_SETPOINT_T, PUMP_IN_STANDBY, PUMP_ON_ENGINE);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[TURN_ON_FURNACE]) &&
                        (terminal.isReadFlash[FURNACE_SETPONT_T]) &&
                        (terminal.isReadFlash[SIGNALING_IN_ON])) {
                } else {
                    terminal.getSetup(TURN_ON_FURNACE, FURNACE_SETPONT_T, SIGNALING_IN_ON);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[ENGINE_IN_ON]) &&
                        (terminal.isReadFlash[HEATER_ECONOM_MODE]) &&
                        (terminal.isReadFlash[SOFTWARE_VERSION_ADAPTER_0])) {
                } else {
                    terminal.getSetup(ENGINE_IN_ON, HEATER_ECONOM_MODE, SOFTWARE_VERSION_ADAPTER_0);
                    isEmpty = false;
                }

                if (isEmpty) {
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 12;
                } else {
                    if (terminal.counterFault < 2) {
                        terminal.counterFault++;
                    } else {
                        Log.e("Terminal", "no response for setup Binar");

                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect = 12;
                    }
                }
            } else if (terminal.modeConnect == 7) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 8) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 9) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 10) {//14-TС
                // Setup read for device type 2 and unknown types: work time, ventilation power,
                // eco mode and the adapter software version, with the same three-round retry.
                boolean isEmpty = true;
                if ((terminal.isReadFlash[SETUP_WORK_TIME]) &&
                        (terminal.isReadFlash[AIR_POWER_VENTILATION]) &&
                        (terminal.isReadFlash[HEATER_ECONOM_MODE])) {
                } else {
                    terminal.getSetup(SETUP_WORK_TIME, AIR_POWER_VENTILATION, HEATER_ECONOM_MODE);
                    isEmpty = false;
                }
                if (terminal.isReadFlash[SOFTWARE_VERSION_ADAPTER_0]) {
                } else {
                    terminal.getSetup(SOFTWARE_VERSION_ADAPTER_0, 0, 0);
                    isEmpty = false;
                }

                if (isEmpty) {
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 12;
                } else {
                    if (terminal.counterFault < 2) {
                        terminal.counterFault++;
                    } else {
                        Log.e("Terminal", "no response for setup 14-TC");

                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect = 12;
                    }
                }
            } else if (terminal.modeConnect == 11) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 12) {
                // Timer read, entered from each of the setup modes 4, 6 and 10. It requests days,
                // hours, minutes and on values for three timers plus the unlimited flag, and moves
                // to mode 17 once all are read or after three rounds.
                boolean isEmpty = true;
                if ((terminal.isReadFlash[TIMER1_DAY]) &&
                        (terminal.isReadFlash[TIMER2_DAY]) &&
                        (terminal.isReadFlash[TIMER3_DAY])) {
                } else {
                    terminal.getTimers(TIMER1_DAY, TIMER2_DAY, TIMER3_DAY);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[TIMER1_HOUR]) &&
                        (terminal.isReadFlash[TIMER2_HOUR]) &&
                        (terminal.isReadFlash[TIMER3_HOUR])) {
                } else {
                    terminal.getTimers(TIMER1_HOUR, TIMER2_HOUR, TIMER3_HOUR);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[TIMER1_MINUTE]) &&
                        (terminal.isReadFlash[TIMER2_MINUTE]) &&
                        (terminal.isReadFlash[TIMER3_MINUTE])) {
                } else {
                    terminal.getTimers(TIMER1_MINUTE, TIMER2_MINUTE, TIMER3_MINUTE);
                    isEmpty = false;
                }
                if ((terminal.isReadFlash[TIMER1_ON]) &&
                        (terminal.isReadFlash[TIMER2_ON]) &&
                        (terminal.isReadFlash[TIMER3_ON])) {
                } else {
                    terminal.getTimers(TIMER1_ON, TIMER2_ON, TIMER3_ON);
                    isEmpty = false;
                }
                if (terminal.isReadFlash[TIMER_IS_UNLIMITED]) {
                } else {
                    terminal.getTimers(TIMER_IS_UNLIMITED, 0, 0);
                    isEmpty = false;
                }

                if (isEmpty) {
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect = 17;
                } else {
                    if (terminal.counterFault < 2) {
                        terminal.counterFault++;
                    } else {
                        Log.e("Terminal", "no response for timers");

                        terminal.counterTrans = 10;
                        terminal.counterFault = 0;
                        terminal.modeConnect = 17;
                    }
                }
            } else if (terminal.modeConnect == 13) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 14) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 15) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 16) {
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 17) {
                // Sends the clock once through setUnixTime and then advances. The modes before
                // leave counterTrans at 10, so this normally fires on the first call.
                if (terminal.counterTrans < 10) {
                    terminal.counterTrans++;
                } else {
                    terminal.counterTrans = 0;
                    terminal.setUnixTime();
                    terminal.modeConnect++;
                }
            } else if (terminal.modeConnect == 18) {
                // Waits for flash items 59, 60 and 61, whose bytes read() turns into the heater's
                // assembly and serial numbers. While any is missing, getSerialNumberHeater is sent
                // every 11th call. counterFault counts those sends, and the state moves on after
                // the third send even without a reply.
                if ((terminal.isReadFlash[59]) &&
                        (terminal.isReadFlash[60]) &&
                        (terminal.isReadFlash[61])) {
                    terminal.counterTrans = 10;
                    terminal.counterFault = 0;
                    terminal.modeConnect++;
                } else {
                    if (terminal.counterTrans < 10) {
                        terminal.counterTrans++;
                    } else {
                        terminal.counterTrans = 0;
                        terminal.getSerialNumberHeater();

                        if (terminal.counterFault < 2) {
                            terminal.counterFault++;
                        } else {
                            Log.e("Terminal", "no response for parameter: 59, 60, 61");

                            terminal.counterTrans = 10;
                            terminal.counterFault = 0;
                            terminal.modeConnect++;
                        }
                    }
                }
            } else if (terminal.modeConnect == 19) {
                // Starts the repeating cycle by asking for flag words 7, 1 and 2 and word 12.
                // read() turns their set bits into getParameter and getSetup requests and into the
                // graph and story polling flags. This step jumps past mode 20 straight to 21.
                terminal.getFlags(7, 1, 2);
                terminal.getFlags(12, 0, 0);
                terminal.modeConnect = 21;
            } else if (terminal.modeConnect == 20) {
                // Asks for flag word 12 alone and then steps to 21.
                terminal.getFlags(12, 0, 0);
                terminal.modeConnect++;
            } else if (terminal.modeConnect == 21) {
                // array 3 holds the graph, array 4 the story
                if (terminal.counterTrans < 10) {
                    terminal.counterTrans++;
                    // Each poll passes the next expected index: indexGraphArray for the graph and
                    // the story list size for the story. read() advances that index when the
                    // matching entry arrives, so successive polls walk through the entries. With
                    // neither flag set, the ten calls only count.
                    if (terminal.isReadStory && terminal.isReadGraph) {
                        terminal.getArrays(3, terminal.indexGraphArray,
                                4, terminal.storyList.size(),
                                0, 0);
                    } else if (terminal.isReadStory) {
                        terminal.getArrays(4, terminal.storyList.size(),
                                0, 0,
                                0, 0);
                    } else if (terminal.isReadGraph) {
                        terminal.getArrays(3, terminal.indexGraphArray,
                                0, 0,
                                0, 0);
                    }
                } else {
                    // After ten polls the cycle goes on to mode 22, which reads stage, phase and
                    // work time, and then 23, which falls into the final else and returns to 19.
                    // When entered straight from mode 18, counterTrans is still 10, so that first
                    // pass through 21 skips polling. Later passes arrive with it at 0 and poll ten
                    // times.
                    terminal.counterTrans = 0;
                    terminal.modeConnect++;
                }
            } else if (terminal.modeConnect == 22) {
                terminal.getParameters(PARAMETER_HTR_STAGE, PARAMETER_HTR_PHASE, PARAMETER_TIME_WORK);
                terminal.modeConnect++;
            }else {
                // Any accepted modeConnect outside 2 to 22 restarts the cycle at 19. This includes
                // 0 or 1 left over from before acceptance and the 23 set by mode 22.
                terminal.modeConnect = 19;
            }
        }
    }

    /**
     * Decodes one adapter reply. packetInt needs at least 20 entries, and NewProtocol.packetToVal
     * splits the packet into three slots, each with a type, number, value and setter, wait and
     * empty flags. Each slot is dispatched on its type: 1 uses isReadFlash, 2 isReadRam, 3 array
     * entries, 4 isReadCommand, 5 flag words and 6 pass-through answers. Key, version and id parts
     * are tracked in locals and resolved after the loop, so the parts of one item must come in the
     * same packet.
     */
    public void read(int[] packetInt) {
        boolean[] isEmpty = {false, false, false};
        int[] typeParam = {0, 0, 0};
        int[] numParam = {0, 0, 0};
        long[] time = {0, 0, 0};
        // Three-slot arrays, one slot per value a packet can carry, handed to the parser.
        NewProtocol newProtocol = new NewProtocol(isEmpty, typeParam, numParam, time);

        newProtocol.packet = new byte[20];

        // Each entry is narrowed to its low 8 bits as a signed byte, so 200 is stored as -56. An
        // array shorter than 20 throws here, before any parsing.
        for (int i = 0; i < 20; i++) {
            newProtocol.packet[i] = (byte) packetInt[i];
        }

        boolean isRead = newProtocol.packetToVal();
        // The packet is processed only when its first byte is 6 or less and the parse succeeded.
        // Any other packet only logs Incorrect protocol.
        if ((packetInt[0] <= 6) && isRead) {

            byte[] device_ID = new byte[12];
            byte[] firmware_ver = new byte[10];

            String name1 = "";
            String name2 = "";
            String name3 = "";

            // Packets with first byte 3 or 5 log slot 0 alone as readArrays. Every other accepted
            // packet logs all three slots as readParameters.
            if ((newProtocol.packet[0] == 3) || (newProtocol.packet[0] == 5)) {

                // Type letter for the log: 1 F, 2 R, 3 A, 4 C, 5 G, 6 P and blank otherwise. The
                // three-slot log below has no letter for 6.
                if (newProtocol.typeParam[0] == 1) name1 = "F";
                else if (newProtocol.typeParam[0] == 2) name1 = "R";
                else if (newProtocol.typeParam[0] == 3) name1 = "A";
                else if (newProtocol.typeParam[0] == 4) name1 = "C";
                else if (newProtocol.typeParam[0] == 5) name1 = "G";
                else if (newProtocol.typeParam[0] == 6) name1 = "P";
                else name1 = "";

                // Flag suffix for the log: E when the slot is empty and W when it is waiting. A
                // plain value logs as R8=21() and one with both flags as R8=21(EW).
                String name_1 = "(";
                if (newProtocol.isEmpty[0]) name_1 = name_1 + "E";
                if (newProtocol.isWait[0]) name_1 = name_1 + "W";
                name_1 = name_1 + ")";

                Log.i("Terminal", "readArrays: " +
                        name1 + newProtocol.numParam[0] + "=" + newProtocol.param[0] +
                        name_1
                );

            } else {
                if (newProtocol.typeParam[0] == 1) name1 = "F";
                else if (newProtocol.typeParam[0] == 2) name1 = "R";
                else if (newProtocol.typeParam[0] == 3) name1 = "A";
                else if (newProtocol.typeParam[0] == 4) name1 = "C";
                else if (newProtocol.typeParam[0] == 5) name1 = "G";
                else name1 = "";

                if (newProtocol.typeParam[1] == 1) name2 = "F";
                else if (newProtocol.typeParam[1] == 2) name2 = "R";
                else if (newProtocol.typeParam[1] == 3) name2 = "A";
                else if (newProtocol.typeParam[1] == 4) name2 = "C";
                else if (newProtocol.typeParam[1] == 5) name2 = "G";
                else name2 = "";

                if (newProtocol.typeParam[2] == 1) name3 = "F";
                else if (newProtocol.typeParam[2] == 2) name3 = "R";
                else if (newProtocol.typeParam[2] == 3) name3 = "A";
                else if (newProtocol.typeParam[2] == 4) name3 = "C";
                else if (newProtocol.typeParam[2] == 5) name3 = "G";
                else name3 = "";

                String name_1 = "(";
                if (newProtocol.isEmpty[0]) name_1 = name_1 + "E";
                if (newProtocol.isWait[0]) name_1 = name_1 + "W";
                name_1 = name_1 + ")";

                String name_2 = "(";
                if (newProtocol.isEmpty[1]) name_2 = name_2 + "E";
                if (newProtocol.isWait[1]) name_2 = name_2 + "W";
                name_2 = name_2 + ")";

                String name_3 = "(";
                if (newProtocol.isEmpty[2]) name_3 = name_3 + "E";
                if (newProtocol.isWait[2]) name_3 = name_3 + "W";
                name_3 = name_3 + ")";

                Log.i("Terminal", "readParameters: " +
                        name1 + newProtocol.numParam[0] + "=" + newProtocol.param[0] +
                        name_1 +
                        ", " + name2 + newProtocol.numParam[1] + "=" + newProtocol.param[1] +
                        name_2 +
                        ", " + name3 + newProtocol.numParam[2] + "=" + newProtocol.param[2] +
                        name_3
                );
            }

            // Per-packet markers where -1 means not seen. The two key markers become 0 for a
            // waiting or empty acknowledgement, 1 for an acknowledged phone key and 2 for an
            // adapter key read back. The version and id markers only ever become 1.
            int mBleAcceptId0 = -1;
            int mBleAcceptId1 = -1;
            int mBleAcceptVer0 = -1;
            int mBleAcceptVer1 = -1;
            int mBleAcceptVer2 = -1;
            int mBleAcceptDId0 = -1;
            int mBleAcceptDId1 = -1;
            int mBleAcceptDId2 = -1;
            // Slot index kept in step with the for-each over typeParam; it is incremented at the
            // end of every iteration.
            int i = 0;

            for (int param : newProtocol.typeParam) {
                if (param == 1) {
                    // Any non-waiting flash reply marks its number as read, which is what the
                    // setup, timer and id modes in handler() poll. A setter reply also stores the
                    // echoed value in valueWriteFlash. Numbers at or beyond the table length skip
                    // this step but still reach the branches below.
                    if (newProtocol.numParam[i] < terminal.isReadFlash.length) {
                        if (!newProtocol.isWait[i]) {
                            terminal.isReadFlash[newProtocol.numParam[i]] = true;

                            if (newProtocol.isSetter[i]) {
                                terminal.valueWriteFlash[newProtocol.numParam[i]] = newProtocol.param[i];
                            }
                        }
                    }

                    // Read-back of the first adapter key half: four bytes go big-endian into
                    // terminal.device_ID[8..11], so 0x0A0B0C0D gives 10, 11, 12, 13. A waiting
                    // reply marks the half 0, and an empty non-waiting reply leaves it at -1.
                    if (newProtocol.numParam[i] == BLE_KEY_ADAPTER_0) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.device_ID[8] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    terminal.device_ID[9] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    terminal.device_ID[10] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    terminal.device_ID[11] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptId0 = 2;
                                }
                            } else {
                                mBleAcceptId0 = 0;
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == BLE_KEY_ADAPTER_1) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.device_ID[12] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    terminal.device_ID[13] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    terminal.device_ID[14] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    terminal.device_ID[15] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptId1 = 2;
                                }
                            } else {
                                mBleAcceptId1 = 0;
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == SOFTWARE_VERSION_ADAPTER_0) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Adapter software version as four dotted bytes, most
                                    // significant first: 0x01020304 gives 1.2.3.4.
                                    terminal.versionPanel = "";

                                    terminal.versionPanel = terminal.versionPanel +
                                            Integer.toString((int) ((newProtocol.param[i] >> 24) & 0xff)) + ".";

                                    terminal.versionPanel = terminal.versionPanel +
                                            Integer.toString((int) ((newProtocol.param[i] >> 16) & 0xff)) + ".";

                                    terminal.versionPanel = terminal.versionPanel +
                                            Integer.toString((int) ((newProtocol.param[i] >> 8) & 0xff)) + ".";

                                    terminal.versionPanel = terminal.versionPanel +
                                            Integer.toString((int) ((newProtocol.param[i]) & 0xff));

                                    Log.i("Terminal", "versionPanel: " + terminal.versionPanel);

                                    terminal.devices.addSetupActivity("version_panel", terminal.versionPanel);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == BLE_KEY_PHONE_0) {
                        // Only a setter echo of the phone key counts here. A non-empty echo sets
                        // the half to 1 and an empty one to 0, which decides the key transition
                        // after the loop.
                        if (newProtocol.isSetter[i]) {
                            if (newProtocol.isEmpty[i]) {
                                mBleAcceptId0 = 0;
                            } else {
                                mBleAcceptId0 = 1;
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == BLE_KEY_PHONE_1) {
                        if (newProtocol.isSetter[i]) {
                            if (newProtocol.isEmpty[i]) {
                                mBleAcceptId1 = 0;
                            } else {
                                mBleAcceptId1 = 1;
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == SETUP_WORK_TIME) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    int val = (int) newProtocol.param[i];
                                    // Work times below 10 are ignored entirely, so Terminal,
                                    // Control.workTime, the setup list and the slider all keep
                                    // their old values.
                                    if (val >= 10) {
                                        terminal.work_time = val;

                                        terminal.devices.addSetupActivity("work_time", terminal.work_time);
                                        Control.workTime = terminal.work_time;

                                        // The slider follows the work time only when
                                        // Control.isSliderTime is set and Control.isCurrentTime is
                                        // not.
                                        if (!Control.isCurrentTime) {
                                            if (Control.isSliderTime) {
                                                terminal.slider.setPositionTime(terminal.work_time, "Protocol2_2");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == SETUP_POWER) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Power is stored one higher than sent, so a raw 0 becomes 1
                                    // and a raw 4 becomes 5. addSetupActivity is called only on
                                    // change, but the slider check below runs on every reply.
                                    int val = (int) newProtocol.param[i] + 1;

                                    if (terminal.valueSetpointPower != val) {
                                        terminal.valueSetpointPower = val;

                                        terminal.devices.addSetupActivity("air_power", val);
                                    }

                                    // The power becomes tempDefined on the slider only when
                                    // timerNoStatus is 0; isChange_1, isCurrentTime, isSliderTime
                                    // and isPreheater are all false; workBy is 3; and stage is not
                                    // 5. The air setpoint takes workBy other than 3, and
                                    // ventilation takes stage 5. For a given state at most one of
                                    // the five setpoint branches can move the slider.
                                    if (terminal.control.timerNoStatus == 0) {
                                        if (!terminal.control.isChange_1) {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (!Control.isPreheater) {
                                                        if (Control.workBy == 3) {
                                                            if (Control.stage != 5) {
                                                                Control.tempDefined = val;

                                                                terminal.slider.setPosition(Control.tempDefined);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == AIR_SETPOINT_TEMPERATURE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // The air setpoint is taken as sent, without the +1 shift used
                                    // for power and ventilation.
                                    int val = (int) newProtocol.param[i];

                                    if (terminal.valueSetpointAir != val) {
                                        terminal.valueSetpointAir = val;

                                        terminal.devices.addSetupActivity("air_setpoint", val);
                                    }

                                    // Same gate as for SETUP_POWER except that workBy must differ
                                    // from 3.
                                    if (terminal.control.timerNoStatus == 0) {
                                        if (!terminal.control.isChange_1) {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (!Control.isPreheater) {
                                                        if (Control.workBy != 3) {
                                                            if (Control.stage != 5) {
                                                                Control.tempDefined = val;

                                                                terminal.slider.setPosition(Control.tempDefined);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == SETUP_MODE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // air_mode is shifted down by one into Control.workBy, so
                                    // air_mode 4 gives workBy 3, which hands the slider to the
                                    // power value. The slider is repositioned only when workBy
                                    // actually changes.
                                    terminal.air_mode = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("air_mode", terminal.air_mode);

                                    int work = terminal.air_mode - 1;
                                    if (Control.workBy != work) {
                                        Control.workBy = work;
                                        terminal.slider.setPosition();
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == VENTILATION_IN_STANDBY) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.vent_in_standby = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("vent_in_standby", terminal.vent_in_standby);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == WARM_UP_MODE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.warmup_mode = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("warmup_mode", terminal.warmup_mode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == WARM_UP_SETPOINT_T) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    int val = (int) newProtocol.param[i];

                                    if (terminal.valueSetpointWarming != val) {
                                        terminal.valueSetpointWarming = val;

                                        terminal.devices.addSetupActivity("warmup_setpoint", val);
                                    }

                                    // The warm-up setpoint drives the slider only on a preheater
                                    // that is warming up. PREHEATER_SETPOINT_T covers the same
                                    // device when it is not warming up, so the two never both
                                    // apply.
                                    if (terminal.control.timerNoStatus == 0) {
                                        if (!terminal.control.isChange_1) {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (Control.isPreheater) {
                                                        if (Control.isWarmingUp) {
                                                            Control.tempDefined = val;

                                                            terminal.slider.setPosition(Control.tempDefined);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PREHEATER_SETPOINT_T) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    int val = (int) newProtocol.param[i];

                                    if (terminal.valueSetpointPreheater != val) {
                                        terminal.valueSetpointPreheater = val;

                                        terminal.devices.addSetupActivity("preheater_setpoint", val);
                                    }

                                    // Preheater setpoint gate: a preheater that is not warming up,
                                    // with the same timer, edit and time-view conditions as the
                                    // other setpoints.
                                    if (terminal.control.timerNoStatus == 0) {
                                        if (!terminal.control.isChange_1) {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (Control.isPreheater) {
                                                        if (!Control.isWarmingUp) {
                                                            Control.tempDefined = val;

                                                            terminal.slider.setPosition(Control.tempDefined);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PUMP_IN_STANDBY) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.pump_in_standby = (int) newProtocol.param[i];
                                    terminal.devices.addSetupActivity("pump_in_standby", terminal.pump_in_standby);

                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PUMP_ON_ENGINE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.pump_on_engine = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("pump_on_engine", terminal.pump_on_engine);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TURN_ON_FURNACE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
                                terminal.furnace_on = (int) newProtocol.param[i];

                                terminal.devices.addSetupActivity("furnace_on", terminal.furnace_on);
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == FURNACE_SETPONT_T) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.furnace_setpoint = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("furnace_setpoint", terminal.furnace_setpoint);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == SIGNALING_IN_ON) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.signaling_on = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("signaling_on", terminal.signaling_on);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == ENGINE_IN_ON) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.engine_on = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("engine_on", terminal.engine_on);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == AIR_POWER_VENTILATION) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Ventilation, with the same +1 shift as SETUP_POWER. It
                                    // drives the slider only at stage 5.
                                    int val = (int) newProtocol.param[i] + 1;

                                    if (terminal.valueSetpointVentilation != val) {
                                        terminal.valueSetpointVentilation = val;

                                        terminal.devices.addSetupActivity("air_ventilation", val);
                                    }

                                    // Ventilation gate: the same conditions as the other air
                                    // setpoints, but it requires stage 5, where power and air
                                    // setpoint stand aside.
                                    if (terminal.control.timerNoStatus == 0) {
                                        if (!terminal.control.isChange_1) {
                                            if (!Control.isCurrentTime) {
                                                if (!Control.isSliderTime) {
                                                    if (!Control.isPreheater) {
                                                        if (Control.stage == 5) {
                                                            Control.tempDefined = val;

                                                            terminal.slider.setPosition(Control.tempDefined);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == HEATER_ECONOM_MODE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.eco_mode = (int) newProtocol.param[i];

                                    terminal.devices.addSetupActivity("eco_mode", terminal.eco_mode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER_IS_UNLIMITED) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timers_unlimited = (int) newProtocol.param[i];

                                    // Timer values go through addTimersActivity instead of
                                    // addSetupActivity. Each of the ten timer items follows this
                                    // same store-then-notify step.
                                    terminal.devices.addTimersActivity("timers_unlimited", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER1_DAY) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer1_day = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer1_day", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER2_DAY) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer2_day = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer2_day", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER3_DAY) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer3_day = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer3_day", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER1_HOUR) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer1_hour = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer1_hour", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER2_HOUR) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer2_hour = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer2_hour", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER3_HOUR) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer3_hour = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer3_hour", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER1_MINUTE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer1_minute = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer1_minute", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER2_MINUTE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer2_minute = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer2_minute", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER3_MINUTE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer3_minute = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer3_minute", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER1_ON) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer1_on = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer1_on", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER2_ON) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer2_on = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer2_on", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == TIMER3_ON) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.timer3_on = (int) newProtocol.param[i];

                                    terminal.devices.addTimersActivity("timer3_on", ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == FIRMWARE_DATA_VER_0) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // First four heater version bytes, stored big-endian in the
                                    // local firmware_ver. That array lives only for this call, so
                                    // VER_1 and VER_2 must arrive in the same packet for the
                                    // version to be built after the loop.
                                    firmware_ver[0] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    firmware_ver[1] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    firmware_ver[2] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    firmware_ver[3] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptVer0 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == FIRMWARE_DATA_VER_1) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    firmware_ver[4] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    firmware_ver[5] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    firmware_ver[6] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    firmware_ver[7] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptVer1 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == FIRMWARE_DATA_VER_2) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // The last part carries only two bytes. firmware_ver[9] is
                                    // later read as the length byte that selects the version
                                    // format.
                                    firmware_ver[8] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    firmware_ver[9] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptVer2 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 57) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Items 57 and 58 are only logged.
                                    Log.i("Terminal", "assemblerNumber: " + (int) newProtocol.param[i]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 58) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    Log.i("Terminal", "serialNumber: " + (int) newProtocol.param[i]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 59) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Id parts 59, 60 and 61 fill twelve local bytes big-endian in
                                    // that order. The id is decoded after the loop only when all
                                    // three arrive in this packet.
                                    device_ID[0] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    device_ID[1] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    device_ID[2] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    device_ID[3] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptDId0 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 60) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    device_ID[4] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    device_ID[5] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    device_ID[6] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    device_ID[7] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptDId1 = 1;
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 61) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    device_ID[8] = (byte) ((newProtocol.param[i] >> 24) & 0xff);
                                    device_ID[9] = (byte) ((newProtocol.param[i] >> 16) & 0xff);
                                    device_ID[10] = (byte) ((newProtocol.param[i] >> 8) & 0xff);
                                    device_ID[11] = (byte) ((newProtocol.param[i]) & 0xff);

                                    mBleAcceptDId2 = 1;
                                }
                            }
                        }
                    }
                }
                else if (param == 2) {
                    // Non-waiting RAM replies mark isReadRam. This table has no setter storage.
                    if (newProtocol.numParam[i] < terminal.isReadRam.length) {
                        if (!newProtocol.isWait[i]) {
                            terminal.isReadRam[newProtocol.numParam[i]] = true;
                        }
                    }

                    if (newProtocol.numParam[i] == PARAMETER_HTR_VOLTAGE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Voltage arrives in tenths, so 124 becomes 12.4.
                                    terminal.control.voltage = (float) (newProtocol.param[i] / 10.0);

                                    terminal.control.viewVoltage();

                                    Log.i("Terminal", "voltage: " + terminal.control.voltage);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_STATUS_WARMING_UP) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Only a value of exactly 1 counts as warming up; any other
                                    // value clears the flag.
                                    Control.isWarmingUp = (newProtocol.param[i] == 1);
                                    Log.i("Terminal", "warmingUp: -1");
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_TIME_WORK) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Elapsed work time is stored as sent, and the view is
                                    // refreshed only when control exists.
                                    Control.workTimeCurrent = (int) newProtocol.param[i];

                                    if (terminal.control != null) {
                                        terminal.control.viewCurrentTime();
                                    }

                                    Log.i("Terminal", "workTimeCurrent: " + Control.workTimeCurrent);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_HTR_FAULT_CODE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    int faultCode = (int) newProtocol.param[i];
                                    // The fault view is refreshed and unhidden only when the code
                                    // changes, so a repeated code that was hidden stays hidden.
                                    if (Control.faultCode != faultCode) {
                                        Control.faultCode = faultCode;

                                        terminal.control.isHideFaultCode = false;

                                        terminal.control.viewFaultCode();
                                    }

                                    Log.i("Terminal", "faultCode: " + faultCode);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_TEMPERATURE_1) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // The cast keeps the low 8 bits as a signed byte, so
                                    // temperatures span -128 to 127 and a raw 250 reads as -6. The
                                    // air value is also copied to the panel temperature.
                                    Control.tempAir = (byte) newProtocol.param[i];
                                    Control.tempPanel = Control.tempAir;

                                    terminal.control.viewTemperatureFix();

                                    Log.i("Terminal", "tempAir: " + Control.tempAir);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_TEMPERATURE_2) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    Control.tempLiq = (byte) newProtocol.param[i];

                                    terminal.control.viewTemperatureFix();

                                    Log.i("Terminal", "tempLiq: " + Control.tempLiq);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_HTR_STAGE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Stage and phase are stored here rather than applied. After
                                    // the loop they go to control.setStage together once both are
                                    // set, even if they came in different packets.
                                    terminal.stage = (int) newProtocol.param[i];

                                    Log.i("Terminal", "stage: " + terminal.stage);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_HTR_PHASE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.mode = (int) newProtocol.param[i];

                                    Log.i("Terminal", "mode: " + terminal.mode);

                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == PARAMETER_USART_BAUDRATE) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    Log.i("Terminal", "baudrate: " + ((int) newProtocol.param[i]));
                                }
                            }
                        }
                    }
                } else if (param == 3) {
                    if (newProtocol.numParam[i] == 3) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Array replies take their index, time and value from slot 0,
                                    // whatever the loop index is.
                                    long index = newProtocol.index[0];
                                    long unixTime = newProtocol.time[0];
                                    long codeBLE = newProtocol.param[0];

                                    Log.i("Protocol2_2", "Array packet, index=" + index + ", point=" + terminal.indexGraphArray + ", unixTime=" + unixTime);
                                    // A positive time marks a data entry. It is accepted only when
                                    // its index equals the next expected one, so repeats and
                                    // out-of-order entries are dropped without advancing.
                                    if (unixTime > 0) {
                                        if (index == terminal.indexGraphArray) {
                                            terminal.indexGraphArray++;
                                            // The expected graph index wraps after 149 back to 0.
                                            if (terminal.indexGraphArray >= 150) {
                                                terminal.indexGraphArray = 0;
                                            }

                                            Terminal.GraphList graphList = new Terminal.GraphList();

                                            graphList.unix = unixTime;

                                            // voltage in the upper 16 bits, then temperature 1 and temperature 2 bytes
                                            graphList.voltage = ((codeBLE >> 16) & 0xffff);
                                            graphList.temp1 = ((codeBLE >> 8) & 0xff);
                                            graphList.temp2 = (codeBLE & 0xff);

                                            terminal.graphList.add(graphList);

                                            // The time is shifted back by the zone's raw offset,
                                            // which excludes daylight saving. With a +3 hour
                                            // offset, unixTime 1000000 becomes a Date at 989200
                                            // seconds, and the calendar fields below come from
                                            // that shifted Date.
                                            int localtypeOffset = TimeZone.getDefault().getRawOffset();

                                            Date date = new Date(unixTime * 1000 - localtypeOffset);

                                            Log.i("Terminal", "Read from adapter Graph array[" + index + "]=" + date.toString() + ":" +
                                                    graphList.voltage + "|" + graphList.temp1 + "|" + graphList.temp2);

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);

                                            // Calendar numbers Sunday as 1 through Saturday as 7.
                                            // Subtracting 2 and wrapping negatives gives Monday 0
                                            // through Saturday 5, and Sunday 6.
                                            int localtypeDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;

                                            if (localtypeDayOfWeek < 0) {
                                                localtypeDayOfWeek += 7;
                                            }

                                            // Writes the point into MainActivity's shared ring at
                                            // startPointGraph, again converting the voltage from
                                            // tenths.
                                            MainActivity.graphArray[MainActivity.startPointGraph].week = localtypeDayOfWeek;
                                            MainActivity.graphArray[MainActivity.startPointGraph].hour = calendar.get(Calendar.HOUR_OF_DAY);
                                            MainActivity.graphArray[MainActivity.startPointGraph].minute = calendar.get(Calendar.MINUTE);
                                            MainActivity.graphArray[MainActivity.startPointGraph].voltage = (float)(graphList.voltage/10.0);
                                            MainActivity.graphArray[MainActivity.startPointGraph].temp = (int)MainActivity.celToFar(graphList.temp1);

                                            MainActivity.startPointGraph++;
                                            // The ring has 5040 slots. The write position wraps
                                            // from 5039 to 0, overwriting the oldest points.
                                            if (MainActivity.startPointGraph >= 5040) {
                                                MainActivity.startPointGraph = 0;
                                            }

                                            // The point is also stored in the shared preferences
                                            // named after the selected device id, through the
                                            // tablet fragment helper or the phone activity helper
                                            // depending on the screen type.
                                            if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                                AnalyticsFragment.newProtocolGraphToPreferences
                                                        (terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                                                Context.MODE_PRIVATE), graphList.unix, graphList.voltage,
                                                                (int) graphList.temp1, (int) graphList.temp2);
                                            } else {
                                                AnalyticsActivity.newProtocolGraphToPreferences
                                                        (terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                                                Context.MODE_PRIVATE), graphList.unix, graphList.voltage,
                                                                (int) graphList.temp1, (int) graphList.temp2);
                                            }
                                        }
                                    }

                                    // A zero time ends the graph and stops polling for it. If
                                    // points were collected and the heater id has at least 8
                                    // characters, a review_graph broadcast is sent and the list
                                    // goes to the server. A negative time neither adds a point nor
                                    // ends the read.
                                    if (unixTime == 0) {
                                        terminal.isReadGraph = false;

                                        if ((terminal.graphList.size() > 0) && (terminal.idHeater != null)
                                                && (terminal.idHeater.length() >= 8)) {
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater);

                                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                            intent.putExtra("review_graph", true);
                                            terminal.activity.sendBroadcast(intent);

                                            // The upload runs off the calling thread and is
                                            // skipped when no server object is attached.
                                            new Thread(() -> {
                                                if (terminal.server != null) {
                                                    terminal.server.setGraphs(terminal.graphList);
                                                }
                                            }).start();
                                        } else if (terminal.idHeater != null) {
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater.length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 4) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    long index = newProtocol.index[0];
                                    long unixTime = newProtocol.time[0];
                                    long codeBLE = newProtocol.param[0];

                                    if (unixTime != 0) {
                                        // Story entries must come in order: the index has to equal
                                        // the current list size, so the list grows by one per
                                        // accepted entry and repeated replies are ignored.
                                        if (index == terminal.storyList.size()) {
                                            Terminal.StoryList storyList = new Terminal.StoryList();

                                            storyList.unix = unixTime;
                                            storyList.code = codeBLE;

                                            terminal.storyList.add(storyList);

                                            int localtypeOffset = TimeZone.getDefault().getRawOffset();

                                            Date date = new Date(unixTime * 1000 - localtypeOffset);

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);

                                            // sl is the shifted time in seconds, that is unixTime
                                            // minus the raw offset in seconds; this is what the
                                            // preferences receive.
                                            long sl = calendar.getTimeInMillis() / 1000;
                                            // Codes wider than a byte are folded by adding their
                                            // low two bytes, so 0x0203 (515) becomes 3 + 2 = 5 and
                                            // any higher bytes are dropped.
                                            if (codeBLE > 255) {
                                                codeBLE = (codeBLE & 0xff) + ((codeBLE & 0xff00) >> 8);
                                            }

                                            Log.i("Protocol2_2", "TerminalStory idSelectedDevice:"+terminal.devices.getIdSelectedDevice());

                                            if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                                                StoryFragment.newProtocolStoryToPreferences
                                                    (terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                                            Context.MODE_PRIVATE), sl, (int) codeBLE);
                                            } else {
                                                StoryActivity.newProtocolStoryToPreferences
                                                    (terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
                                                            Context.MODE_PRIVATE), sl, (int) codeBLE);
                                            }
                                        }
                                    }

                                    // End of story: polling stops and the list is uploaded under
                                    // the same id-length rule as the graph, but without a
                                    // broadcast.
                                    if (unixTime == 0) {
                                        terminal.isReadStory = false;

                                        if ((terminal.storyList.size() > 0) && (terminal.idHeater != null)
                                                && (terminal.idHeater.length() >= 8)) {
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater);

                                            new Thread(() -> {
                                                if (terminal.server != null) {
                                                    terminal.server.setStory(terminal.storyList);
                                                }
                                            }).start();
                                        } else if (terminal.idHeater != null) {
                                            Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater.length());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (param == 4) {
                    // A non-waiting reply clears the pending flag for that command number in
                    // isReadCommand.
                    if (newProtocol.numParam[i] < terminal.isReadCommand.length) {
                        if (!newProtocol.isWait[i]) {
                            terminal.isReadCommand[newProtocol.numParam[i]] = false;

                            Log.i("Protocol2_2", "send command is ok: " + newProtocol.numParam[i]);
                        }
                    }

                    // Command 7 acknowledged with a non-empty setter echo ends the pending setup
                    // write. The write counter is reset and a toast is posted through
                    // runOnUiThread.
                    if (newProtocol.numParam[i] == 7) {
                        if (newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    terminal.isWriteSetup = false;

                                    Log.i("Terminal", "isWriteSetup isOk");

                                    terminal.counterWriteSetup = 0;

                                    terminal.activity.runOnUiThread(() ->
                                            Toast.makeText(terminal.activity,
                                                    R.string.toast_settings_saved, Toast.LENGTH_SHORT).show()
                                    );
                                }
                            }
                        }
                    }
                } else if (param == 5) {
                    if (newProtocol.numParam[i] == 1) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Flag word 1: each set bit n, counted from 0, names flash
                                    // number n + 1. The numbers are requested three at a time
                                    // through getSetup, and a final partial batch is padded with
                                    // zeros. For 0x0F, bits 0 to 3 give getSetup(1, 2, 3) and then
                                    // getSetup(4, 0, 0); a word of 0 sends nothing.
                                    int numInt1 = 0;
                                    int[] numInt = {0, 0, 0};
                                    for (int i1 = 0; i1 < 32; i1++) {
                                        boolean isFlag = (newProtocol.param[i] & (1 << i1)) == (1 << i1);
                                        if (isFlag) {
                                            numInt[numInt1] = i1 + 1;

                                            numInt1++;
                                            if (numInt1 >= 3) {
                                                terminal.getSetup(numInt[0], numInt[1], numInt[2]);

                                                numInt[0] = 0;
                                                numInt[1] = 0;
                                                numInt[2] = 0;

                                                numInt1 = 0;
                                            }
                                        }
                                    }
                                    if (numInt1 > 0) {
                                        terminal.getSetup(numInt[0], numInt[1], numInt[2]);
                                    }

                                    Log.i("Terminal", "flags 1: " + newProtocol.param[i]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 2) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    int numInt1 = 0;
                                    int[] numInt = {0, 0, 0};
                                    for (int i1 = 0; i1 < 32; i1++) {
                                        boolean isFlag = (newProtocol.param[i] & (1 << i1)) == (1 << i1);
                                        if (isFlag) {
                                            // Flag word 2 uses the same batching but starts at 33,
                                            // so bit 0 gives 33 and bit 5 gives 38.
                                            numInt[numInt1] = i1 + 1 + 32;

                                            numInt1++;
                                            if (numInt1 >= 3) {
                                                terminal.getSetup(numInt[0], numInt[1], numInt[2]);

                                                numInt[0] = 0;
                                                numInt[1] = 0;
                                                numInt[2] = 0;

                                                numInt1 = 0;
                                            }
                                        }
                                    }
                                    if (numInt1 > 0) {
                                        terminal.getSetup(numInt[0], numInt[1], numInt[2]);
                                    }

                                    Log.i("Terminal", "flags 2: " + newProtocol.param[i]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 7) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Flag word 7: every set bit n requests parameter n + 1 on its
                                    // own, so bit 2 asks for parameter 3.
                                    for (int i1 = 0; i1 < 32; i1++) {
                                        boolean isFlag = (newProtocol.param[i] & (1 << i1)) == (1 << i1);
                                        if (isFlag) {
                                            terminal.getParameter(i1 + 1);
                                        }
                                    }

                                    Log.i("Terminal", "flags 7: " + newProtocol.param[i]);
                                }
                            }
                        }
                    }
                    else if (newProtocol.numParam[i] == 12) {
                        if (!newProtocol.isSetter[i]) {
                            if (!newProtocol.isWait[i]) {
                                if (!newProtocol.isEmpty[i]) {
                                    // Flag word 12: bit value 4 enables graph polling, 8 enables
                                    // story polling and 12 enables both. The flags are only raised
                                    // here; they drop back to false when the zero-time entry that
                                    // ends each list arrives.
                                    if ((newProtocol.param[i] & 12) == 12) {
                                        terminal.isReadGraph = true;
                                        terminal.isReadStory = true;
                                    } else if ((newProtocol.param[i] & 4) == 4) {
                                        terminal.isReadGraph = true;
                                    } else if ((newProtocol.param[i] & 8) == 8) {
                                        terminal.isReadStory = true;
                                    }
                                    Log.i("Terminal", "flags 12: " + newProtocol.param[i]);
                                }
                            }
                        }
                    }
                } else if (param == 6) {
                    // Serial pass-through answer, decoded as in Protocol2_1: index 2 is the
                    // command code (170), 3 the type character ('S'), 4..6 the name characters
                    // and 11..14 the value, least significant byte first.
                    if (newProtocol.param.length >= 15 && newProtocol.param[2] == 170) {
                        String type_variable = "" + (char) newProtocol.param[3];
                        if (type_variable.equals("S")) {
                            String name_variable = "" + (char) newProtocol.param[4];
                            name_variable += (char) newProtocol.param[5];
                            name_variable += (char) newProtocol.param[6];
                            // For example, bytes 0x10, 0x27, 0 and 0 in slots 11 to 14 give 10000.
                            long variable = newProtocol.param[11] + (newProtocol.param[12] << 8)
                                    + (newProtocol.param[13] << 16) + (newProtocol.param[14] << 24);

                            Log.i("Terminal", "Answer: type=" + type_variable + ", name=" + name_variable +
                                    ", val=" + variable);

                            // The decoded answer is broadcast for the debug screen under the type
                            // letter joined to the three name characters.
                            if (terminal.activity != null) {
                                Intent showCode = new Intent("com.calmemex.advers.DebugActivity");
                                showCode.putExtra("read_debug", true);
                                showCode.putExtra("debug_name", type_variable + name_variable);
                                showCode.putExtra("debug_val", variable);
                                terminal.activity.sendBroadcast(showCode);
                            }
                        }
                    }
                }
                i++;
            }

            // Keys are settled only while not yet accepted, checked in this order. Both phone keys
            // acknowledged accepts, moves to mode 2 and saves the key. Either half at 0 falls back
            // to getKey polling in mode 1. Both adapter halves read back moves to setKey in mode
            // 0. Mixed results such as 1 and -1 change nothing.
            if (terminal.mBleAccept != 1) {
                if ((mBleAcceptId0 == 1) && (mBleAcceptId1 == 1)) {
                    terminal.mBleAccept = 1;

                    terminal.counterTrans = 10;
                    terminal.modeConnect = 2;

                    // The saved key is terminal.device_ID[8..15], the eight bytes filled from the
                    // adapter key read-backs.
                    int[] devicesId = new int[8];
                    for (int j = 0; j < 8; j++) {
                        devicesId[j] = terminal.device_ID[j + 8];
                    }

                    terminal.devices.saveKeyDevice(devicesId);
                    // The drawer position is bounds-checked first, so -1 or a stale position
                    // leaves the list untouched.
                    if (terminal.devices.listDrawerPosition >= 0 &&
                            terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {
                        terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).isNewDevice = false;
                    }

                    terminal.devices.saveNewDevice();

                    Log.i("Terminal", "save device...");
                }
                else if ((mBleAcceptId0 == 0) || (mBleAcceptId1 == 0)) {
                    terminal.devices.setTextNameDeviceOnlineWait();

                    terminal.mBleAccept = 0;

                    terminal.counterTrans = 10;
                    terminal.modeConnect = 1;

                    Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
                }
                else if ((mBleAcceptId0 == 2) && (mBleAcceptId1 == 2)) {
                    terminal.devices.setTextNameDeviceOnline();

                    terminal.mBleAccept = 0;

                    terminal.counterTrans = 10;
                    terminal.modeConnect = 0;

                    Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
                }
            }

            // A complete version forces acceptance to 1 and moves the handler to mode 3, whether
            // or not any key exchange happened in this packet.
            if ((mBleAcceptVer0 == 1) && (mBleAcceptVer1 == 1) && (mBleAcceptVer2 == 1)) {
                terminal.mBleAccept = 1;

                terminal.counterTrans = 10;
                terminal.modeConnect = 3;

                String versionHeater = "";
                // firmware_ver[9] is a length byte. Values from 5 up give five dotted numbers, and
                // 8 or more add four more in brackets, so bytes 1, 2, 3, 4, 5 with length 5 read
                // 1.2.3.4.5.
                byte versionHeater_len = firmware_ver[9];

                if (versionHeater_len >= 5) {
                    versionHeater = versionHeater + Integer.toString(firmware_ver[0] & 0xff) + ".";
                    versionHeater = versionHeater + Integer.toString(firmware_ver[1] & 0xff) + ".";
                    versionHeater = versionHeater + Integer.toString(firmware_ver[2] & 0xff) + ".";
                    versionHeater = versionHeater + Integer.toString(firmware_ver[3] & 0xff) + ".";
                    versionHeater = versionHeater + Integer.toString(firmware_ver[4] & 0xff);

                    if (versionHeater_len >= 8) {
                        versionHeater = versionHeater + "(";
                        versionHeater = versionHeater + Integer.toString(firmware_ver[5] & 0xff) + ".";
                        versionHeater = versionHeater + Integer.toString(firmware_ver[6] & 0xff) + ".";
                        versionHeater = versionHeater + Integer.toString(firmware_ver[7] & 0xff) + ".";
                        versionHeater = versionHeater + Integer.toString(firmware_ver[8] & 0xff);
                        versionHeater = versionHeater + ")";
                    }
                } else if (versionHeater_len == 4) {
                    // Length 4 uses a packed form. Bytes 0 and 1 make one 16-bit number, byte 2
                    // splits into its low 7 bits and its top bit, and byte 3 follows, all joined
                    // after a single dot. Bytes 0x00, 0x0E, 0x85, 0x03 give 14, 5, 1 and 3, so
                    // 14.513.
                    int version_0 = ((((int) firmware_ver[0]) & 0xff) << 8) + (((int) firmware_ver[1]) & 0xff);
                    int version_1 = ((int) firmware_ver[2]) & 0x7f;
                    int version_2 = (((int) firmware_ver[2]) >> 7) & 0x01;
                    int version_3 = ((int) firmware_ver[3]) & 0xff;

                    versionHeater = Integer.toString(version_0) + ".";
                    versionHeater = versionHeater + Integer.toString(version_1);
                    versionHeater = versionHeater + Integer.toString(version_2);
                    versionHeater = versionHeater + Integer.toString(version_3);
                }

                // Strings of four characters or fewer, including the empty string from any other
                // length byte, are rejected, and deviceType keeps its earlier value.
                if (versionHeater.length() > 4) {
                    terminal.deviceType = terminal.devices.versionToTypeDevice(versionHeater);

                    // Types 0 to 2 set the preheater flag; any other type keeps its previous
                    // value.
                    if (terminal.deviceType == 0) {
                        Control.isPreheater = false;
                    } else if (terminal.deviceType  == 1) {
                        Control.isPreheater = true;
                    } else if (terminal.deviceType == 2) {
                        Control.isPreheater = true;
                    }

                    if (terminal.control != null) {
                        terminal.control.setViewPreheater(Control.isPreheater);
                    }

                    if (terminal.devices != null) {
                        if (terminal.devices.terminal != null) {
                            if (terminal.devices.terminal.control != null) {
                                terminal.devices.terminal.control.viewAsTypeDevice(terminal.deviceType);
                            }
                        }
                    }

                    Log.i("Terminal", "versionHeater: " + versionHeater);
                    Log.i("Terminal", "deviceType: " + terminal.deviceType);

                    terminal.devices.addSetupActivity("version_heater", versionHeater);
                    Control.typeDevice = terminal.deviceType;

                    // Byte comparisons are signed, so the fifth byte is compared against (byte)
                    // 255.
                    if ((firmware_ver[0] == 10) && (firmware_ver[2] == 15) && (firmware_ver[4] == (byte) 255)) {
                        Control.is14Tc10Mosfet = true;
                        Control.is14TcMiniMosfet = false;
                    } else if ((firmware_ver[0] == 10) && (firmware_ver[2] == 16) && (firmware_ver[4] == (byte) 255)) {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = true;
                    } else {
                        Control.is14Tc10Mosfet = false;
                        Control.is14TcMiniMosfet = false;
                    }
                } else {
                    Log.i("Terminal", "versionHeater is empty, length: " + versionHeater_len);
                }
            }

            if ((mBleAcceptDId0 == 1) && (mBleAcceptDId1 == 1) && (mBleAcceptDId2 == 1)) {
                // Skipped when the first two bytes are both zero.
                if((device_ID[0] != 0) || (device_ID[1] != 0)) {
                    // The assembly number is bytes 0 and 1 and the serial is bytes 2 to 4, both
                    // big-endian; bytes 5 to 11 are not used here. Bytes 0x00, 0x7B, 0x00, 0x11,
                    // 0xD7 give assembly 123 and serial 4567.
                    terminal.assemblyNumberHeater = ((int) (device_ID[0] & 0xff) << 8) | ((int) (device_ID[1] & 0xff));
                    terminal.serialNumberHeater = ((int) (device_ID[2] & 0xff) << 16) | ((int) (device_ID[3] & 0xff) << 8) | ((int) (device_ID[4] & 0xff));

                    Log.i("Terminal", "assembly: " + terminal.assemblyNumberHeater);
                    Log.i("Terminal", "serial: " + terminal.serialNumberHeater);

                    // An all-ones assembly number falls back to the id stored for the selected
                    // drawer entry, or to a fixed default string when that id is null or empty.
                    if ((terminal.assemblyNumberHeater == 0xffff) || (terminal.assemblyNumberHeater == 0)) {
                        if (terminal.devices != null) {
                            if ((terminal.devices.listDrawerPosition >= 0) &&
                                    (terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size())) {
                                terminal.idHeater = terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId;
                                if (terminal.idHeater == null) {
                                    terminal.idHeater = "123456";
                                } else if (terminal.idHeater.isEmpty()) {
                                    terminal.idHeater = "123456";
                                }
                            }
                        }
                    } else {
                        // Otherwise the id is the assembly number followed by the serial
                        // zero-padded to 7 digits, then left-padded with zeros to 11 characters.
                        // Assembly 123 and serial 4567 give 1230004567 and then 01230004567.
                        terminal.idHeater = terminal.assemblyNumberHeater + String.format("%07d", terminal.serialNumberHeater);
                        if (terminal.idHeater.length() < 11) {
                            int j = 0;
                            while (terminal.idHeater.length() < 11) {
                                terminal.idHeater = "0" + terminal.idHeater;
                                j++;
                            }
                        }
                    }

                    Log.i("Protocol2_2", "idHeater: " + terminal.idHeater);
                    if (terminal.devices != null) {
                        terminal.devices.addSetupActivity("id_device", terminal.idHeater);

                        if ((terminal.devices.listDrawerPosition >= 0) &&
                                (terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size())) {
                            // The drawer entry is updated and saved only when its stored id
                            // differs; Objects.equals also handles a null stored id.
                            if (!Objects.equals(terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId, terminal.idHeater)) {
                                Log.i("Protocol2_2", "Mysql get story and graph: " + terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId);

                                terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId = terminal.idHeater;

                                terminal.devices.saveHeaterIdDevice();
                            }
                        }
                    }
                }
            }

            // -1 marks a stage or mode not yet received, and both are needed before
            // control.setStage runs. They are reset afterwards so the same pair is not applied
            // twice.
            if ((terminal.stage != -1) && (terminal.mode != -1)) {
                terminal.control.setStage(terminal.stage, terminal.mode);

                Log.i("Terminal", "setStageMode: " + terminal.stage + ", " + terminal.mode);

                terminal.stage = -1;
                terminal.mode = -1;
            }

        } else {
            Log.e("Terminal", "Incorrect protocol...");
        }
    }

}
