/*
 * Decodes one received 20-byte packet from the device into shared terminal state, screen updates
 * and stored history, and runs a polling state machine that picks the next request to send. read
 * unpacks the packet through NewProtocol and walks up to three parameter slots, dispatching on
 * parameter type (Flash, Ram, Arrays, Command) and number. It writes into fields of the shared
 * Terminal and into static fields of Control and Terminal. It also sets terminal.modeConnect,
 * counterTrans and mBleAccept, which handler reads on every call to choose between the key
 * handshake, the version request, setup and timer reads, time sync, the serial number and a
 * repeating status loop.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.calmemex.advers.tablet.StoryFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

//Класс для обработки принятого пакета и постановки задач на отправку запросов
public class Protocol2 {

	/**
	 * Shared state for both methods: read fills in decoded values and connection flags here, and
	 * handler reads the same fields to decide what to request next.
	 */
	Terminal terminal;

	public Protocol2(Terminal terminal) {
		this.terminal = terminal;
	}

	/**
	 * Accepts either a 22-entry buffer with two leading entries to skip, or a buffer whose first
	 * 20 entries are the packet. Decoded results are applied in three phases: per-slot handling,
	 * then the key handshake, version and serial assembly, and finally the stage/mode update.
	 * Returns early without touching state when the packet type is 5, above 5, or fails to unpack.
	 */
	public void read(int[] buffer_in) {
		byte[] packet; //пакет с принятыми данными
		// Three entries each, one per parameter slot a packet can carry; they are passed to
		// NewProtocol, and the rest of the method reads the slots back through newProtocol's
		// fields.
		boolean[]  isSetter = new boolean[3];
		int[] numParam = new int[3]; //поле с номером принимаемого параметра
		int[] typeParam = new int[3]; //поле с типом принимаемого параметра
		long[] param = new long[3]; //поле с параметром которое передается/приходит
		NewProtocol newProtocol = new NewProtocol(isSetter, typeParam, numParam, param);
		packet = new byte[20]; //пакет с принятыми данными
		// Only the low 8 bits of each int are kept, so 0x1FF becomes the byte 0xFF. A buffer that
		// is neither 22 entries long nor at least 20 entries long makes this loop throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 20; i++) {
			if (buffer_in.length == 22) {
				packet[i] = (byte) (buffer_in[i + 2] & 0xFF);
			} else {
				packet[i] = (byte) (buffer_in[i] & 0xFF);
			}
		}

		newProtocol.packet = packet;

		// packetToVal runs before the type byte is checked, so unpacking happens even for packets
		// that are then dropped.
		boolean isOk = newProtocol.packetToVal(); //распаковываем пакет, если возможно
		// Packet type 5 is silently ignored: no log and no state change.
		if (newProtocol.packet[0] == 5) return;
		if (newProtocol.packet[0] > 5 || !isOk) {
			Log.e("Terminal", "Incorrect protocol...");
			return;
		}
		// Fresh local buffers on every call, as are the isOk flags below, so a version or serial
		// number is only assembled when all three of its parts arrive in this same packet.
		byte[] assemblyNumber = new byte[12];
		byte[] version = new byte[10];

		// Type 3 packets carry array data and only slot 0 is logged; other packets log all three
		// slots.
		if (newProtocol.packet[0] != 3) {
			String type_1 = "";
			String type_2 = "";
			String type_3 = "";
			if (newProtocol.typeParam[0] == 1) type_1 = "F";
			else if (newProtocol.typeParam[0] == 2) type_1 = "R";
			else if (newProtocol.typeParam[0] == 4) type_1 = "C";
			if (newProtocol.typeParam[1] == 1) type_2 = "F";
			else if (newProtocol.typeParam[1] == 2) type_2 = "R";
			else if (newProtocol.typeParam[1] == 4) type_2 = "C";
			if (newProtocol.typeParam[2] == 1) type_3 = "F";
			else if (newProtocol.typeParam[2] == 2) type_3 = "R";
			else if (newProtocol.typeParam[2] == 4) type_3 = "C";
			String flag = "";
			// Flags render as "(EW)", "(E)", "(W)" or "()": E for an empty slot, W for a waiting
			// slot. For example, a Flash slot 12 holding 22 with no flags logs as "F12=22()".
			if (newProtocol.isEmpty[0]) flag += "(E"; else flag += "(";
			if (newProtocol.isWait[0]) flag += "W";
			flag += ")";
			String flag2 = "";
			if (newProtocol.isEmpty[1]) flag2 += "(E"; else flag2 += "(";
			if (newProtocol.isWait[1]) flag2 += "W";
			flag2 += ")";
			String flag3 = "";
			if (newProtocol.isEmpty[2]) flag3 += "(E"; else flag3 += "(";
			if (newProtocol.isWait[2]) flag3 += "W";
			flag3 += ")";
			Log.i("Terminal", "readParameters: " + type_1 + newProtocol.numParam[0] + "=" + newProtocol.param[0] + flag + ", " +
					type_2 + newProtocol.numParam[1] + "=" + newProtocol.param[1] + flag2 + ", " +
					type_3 + newProtocol.numParam[2] + "=" + newProtocol.param[2] + flag3);
		} else {
			// Starts as "C", so type 4 keeps it, types 1 and 2 switch it to F or R, and any other
			// type, including 3, prints no letter.
			String type_arr = "C";
			if (newProtocol.typeParam[0] == 1) type_arr = "F";
			else if (newProtocol.typeParam[0] == 2) type_arr = "R";
			else if (newProtocol.typeParam[0] != 4) type_arr = "";
			String flag = "";
			if (newProtocol.isEmpty[0]) flag += "(E"; else flag += "(";
			if (newProtocol.isWait[0]) flag += "W";
			flag += ")";
			Log.i("Terminal", "readArrays: " + type_arr + newProtocol.numParam[0] + "=" + newProtocol.param[0] + flag);
		}

		//устанавливаем для каких параметров пришел ответ, для каких ошибка
		int isOkLogin = -1;
		// Codes shared by isOkLogin and isOkPassword: -1 means this packet had no matching slot, 0
		// means the device is waiting or answered a write with an empty slot, 1 means a write
		// (Flash 8 or 9) was acknowledged, and 2 means a key part (Flash 3 or 4) was read.
		int isOkPassword = -1;
		int isOkVersion_1 = -1;
		int isOkVersion_2 = -1;
		int isOkVersion_3 = -1;
		// Each of these becomes 1 only when its part of the version (Flash 41 to 43) or of the
		// assembly data (Flash 59 to 61) is read with data in this packet.
		int isOkIdDevice_1 = -1;
		int isOkIdDevice_2 = -1;
		int isOkIdDevice_3 = -1;
		// Each slot is handled independently, so one packet can mix Flash, Ram, Array and Command
		// answers.
		for (int i = 0; i < newProtocol.typeParam.length; i++) {
			if (newProtocol.typeParam[i] == 1) { //параметр типа Flash
				// Only the upper bound is checked; the switch below still runs for numbers beyond
				// the array. A waiting slot is not marked as read, which keeps handler
				// re-requesting it.
				if (newProtocol.numParam[i] < terminal.isReadFlash.length) {
					if (!newProtocol.isWait[i]) {
						terminal.isReadFlash[newProtocol.numParam[i]] = true; //отмечаем что параметр прочитан
						// A write acknowledgement echoes the written value, and that echo is
						// stored as the last confirmed write for that Flash number.
						if (newProtocol.isSetter[i])
							terminal.valueWriteFlash[newProtocol.numParam[i]] = newProtocol.param[i];
					}
				}
				// In nearly every case below, a read reply changes state only when the slot is
				// neither waiting nor empty; write acknowledgements are ignored except for numbers
				// 8 and 9.
				switch (newProtocol.numParam[i]) {
					case 3:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (newProtocol.isWait[i]) {
								// The device is waiting for confirmation, which sends the
								// handshake below into re-reading the key.
								isOkLogin = 0;
							} else if (!newProtocol.isEmpty[i]) {
								// The 32-bit value is split big-endian into key bytes 8 to 11. For
								// example, 0x0A0B0C0D stores 10, 11, 12, 13. An empty, non-waiting
								// reply leaves isOkLogin at -1.
								terminal.device_ID[8] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								terminal.device_ID[9] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								terminal.device_ID[10] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								terminal.device_ID[11] = (byte) (newProtocol.param[i] & 0xFF);
								isOkLogin = 2;
							}
						}
						break;
					case 4:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (newProtocol.isWait[i]) {
								isOkPassword = 0;
							} else if (!newProtocol.isEmpty[i]) {
								// Second key half, stored big-endian in bytes 12 to 15. Together
								// with number 3 this fills device_ID[8..15], which the handshake
								// later saves as the device key.
								terminal.device_ID[12] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								terminal.device_ID[13] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								terminal.device_ID[14] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								terminal.device_ID[15] = (byte) (newProtocol.param[i] & 0xFF);
								isOkPassword = 2;
							}
						}
						break;
					case 5: //версия терминала
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Each byte is printed unsigned: 0x01020380 gives "1.2.3.128".
								terminal.versionPanel = ("");
								terminal.versionPanel +=
										(Integer.toString((int) ((newProtocol.param[i] >> 24) & 0xFF)) + ".");
								terminal.versionPanel +=
										(Integer.toString((int) ((newProtocol.param[i] >> 16) & 0xFF)) + ".");
								terminal.versionPanel +=
										(Integer.toString((int) ((newProtocol.param[i] >> 8) & 0xFF)) + ".");
								terminal.versionPanel +=
										(Integer.toString((int) (newProtocol.param[i] & 0xFF)));
								Log.i("Terminal", "versionPanel: " + terminal.versionPanel);
								terminal.devices.addSetupActivity("version_panel", terminal.versionPanel);
							}
						}
						break;
					case 8: //исходник для входа (пароль)
						// Acknowledgement of the key write: empty means the write was not taken
						// (0), anything else counts as accepted (1). Numbers 3 and 8 both feed
						// isOkLogin, so a read and a write reply in the same packet overwrite each
						// other in slot order.
						if (newProtocol.isSetter[i]) {
							if (newProtocol.isEmpty[i]) {
								isOkLogin = 0;
							} else {
								isOkLogin = 1;
							}
						} else {
							//nothing
						}
						break;
					case 9: //id устройства
						// Same as number 8 but for the second half, feeding isOkPassword; both
						// must reach 1 in the same packet to complete the handshake.
						if (newProtocol.isSetter[i]) {
							if (newProtocol.isEmpty[i]) {
								isOkPassword = 0;
							} else {
								isOkPassword = 1;
							}
						} else {
							//nothing
						}
						break;
					case 10: //время работы горелки
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Stored both on the terminal instance and in the static
								// Control.workTime, so either can be read elsewhere.
								terminal.work_time = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("work_time", terminal.work_time);
								Control.workTime = terminal.work_time;
							}
						}
						break;
					case 11: //установка мощности обогрева
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// The device value is shifted up by one before it is stored and
								// shown: a raw 4 becomes 5. The setup screen is only notified when
								// the value actually changes.
								int saved_value = (int) newProtocol.param[i] + 1;
								if (Terminal.valueSetpointPower != saved_value) {
									Terminal.valueSetpointPower = saved_value;
									terminal.devices.addSetupActivity("air_power", saved_value);
								}
								// The slider is moved only when no status timeout is pending, no
								// local change is in progress and neither time display is being
								// edited, so an incoming value does not override what the user is
								// adjusting.
								if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 &&
										!Control.isCurrentTime && !Control.isSliderTime) {
									if (!Control.isPreheater) {
										// Power drives the slider only in air mode with workBy 3
										// and outside stage 5; number 12 covers other air modes,
										// number 24 covers stage 5, and numbers 16 and 17 cover
										// preheater mode.
										if (Control.workBy == 3)
											if (Control.stage != 5) {
												Control.tempDefined = saved_value;
												terminal.slider.setPosition(Control.tempDefined);
											}
									}
								}
							}
						}
						break;
					case 12: //уставка заданной температуры по воздуху
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Unlike power, the air setpoint is used as sent, with no offset.
								int saved_value = (int) newProtocol.param[i];
								if (Terminal.valueSetpointAir != saved_value) {
									Terminal.valueSetpointAir = saved_value;
									terminal.devices.addSetupActivity("air_setpoint", saved_value);
								}
								if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 &&
										!Control.isCurrentTime && !Control.isSliderTime) {
									if (!Control.isPreheater) {
										if (Control.workBy != 3)
											if (Control.stage != 5) {
												Control.tempDefined = saved_value;
												terminal.slider.setPosition(Control.tempDefined);
											}
									}
								}
							}
						}
						break;
					case 13: //установка режима обогрева
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.air_mode = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("air_mode", terminal.air_mode);
								// The mode is stored one lower as Control.workBy: air_mode 4
								// becomes workBy 3, the value the power and air setpoint cases
								// test for.
								int saved_value = terminal.air_mode - 1;
								if (Control.workBy != saved_value) {
									Control.workBy = saved_value;
									// The slider is only repositioned when the derived workBy
									// changes, so a repeated identical mode does not redraw it.
									terminal.slider.setPosition();
								}
							}
						}
						break;
					case 14: //продув в ожидании
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Numbers 14 to 25 that do not steer the slider are copied
								// straight into terminal fields and forwarded to the setup screen
								// under a fixed key.
								terminal.vent_in_standby = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("vent_in_standby", terminal.vent_in_standby);
							}
						}
						break;
					case 15: //режим прогревания
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.warmup_mode = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("warmup_mode", terminal.warmup_mode);
							}
						}
						break;
					case 16: //уставка заданной температуры прогревания
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								int saved_value = (int) newProtocol.param[i];
								if (Terminal.valueSetpointWarming != saved_value) {
									Terminal.valueSetpointWarming = saved_value;
									terminal.devices.addSetupActivity("warmup_setpoint", saved_value);
								}
								if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 &&
										!Control.isCurrentTime && !Control.isSliderTime) {
									if (Control.isPreheater) {
										if (Control.isWarmingUp) {
											Control.tempDefined = saved_value;
											terminal.slider.setPosition(Control.tempDefined);
										}
									}
								}
							}
						}
						break;
					case 17: //уставка заданной температуры теплоносителя
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								int saved_value = (int) newProtocol.param[i];
								if (Terminal.valueSetpointPreheater != saved_value) {
									Terminal.valueSetpointPreheater = saved_value;
									terminal.devices.addSetupActivity("preheater_setpoint", saved_value);
								}
								if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 &&
										!Control.isCurrentTime && !Control.isSliderTime) {
									if (Control.isPreheater) {
										if (!Control.isWarmingUp) {
											Control.tempDefined = saved_value;
											terminal.slider.setPosition(Control.tempDefined);
										}
									}
								}
							}
						}
						break;
					case 18: //прокачка насоса в ожидании
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.pump_in_standby = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("pump_in_standby", terminal.pump_in_standby);
							}
						}
						break;
					case 19: //работа насоса при работающем двигателе
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.pump_on_engine = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("pump_on_engine", terminal.pump_on_engine);
							}
						}
						break;
					case 20: //работа нагревательного элемента
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.furnace_on = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("furnace_on", terminal.furnace_on);
							}
						}
						break;
					case 21: //уставка температуры теплоносителя
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.furnace_setpoint = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("furnace_setpoint", terminal.furnace_setpoint);
							}
						}
						break;
					case 22: //звучание сигнализации
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.signaling_on = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("signaling_on", terminal.signaling_on);
							}
						}
						break;
					case 23: //включение таймера по работе двигателя
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.engine_on = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("engine_on", terminal.engine_on);
							}
						}
						break;
					case 24: //установка мощности вентиляции
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								int saved_value = (int) newProtocol.param[i] + 1;
								if (Terminal.valueSetpointVentilation != saved_value) {
									Terminal.valueSetpointVentilation = saved_value;
									terminal.devices.addSetupActivity("air_ventilation", saved_value);
								}
								if (terminal.control.timerNoStatus == 0 && !terminal.control.isChange_1 &&
										!Control.isCurrentTime && !Control.isSliderTime) {
									if (!Control.isPreheater) {
										if (Control.stage == 5) {
											Control.tempDefined = saved_value;
											terminal.slider.setPosition(Control.tempDefined);
										}
									}
								}
							}
						}
						break;
					case 25: //режим эко
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.eco_mode = (int) newProtocol.param[i];
								terminal.devices.addSetupActivity("eco_mode", terminal.eco_mode);
							}
						}
						break;
					case 26: //управление таймером (ON/OFF)
						if (newProtocol.isSetter[i]) {

						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Numbers 26 to 38 go to the timers screen through
								// addTimersActivity rather than the setup screen.
								terminal.timers_unlimited = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timers_unlimited", (int) newProtocol.param[i]);
							}
						}
						break;
					case 27: //день запуска таймера 1
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer1_day = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer1_day", (int) newProtocol.param[i]);
							}
						}
						break;
					case 28: //день запуска таймера 2
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer2_day = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer2_day", (int) newProtocol.param[i]);
							}
						}
						break;
					case 29: //день запуска таймера 3
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer3_day = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer3_day", (int) newProtocol.param[i]);
							}
						}
						break;
					case 30: //запуск таймера 1 в часах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer1_hour = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer1_hour", (int) newProtocol.param[i]);
							}
						}
						break;
					case 31: //запуск таймера 2 в часах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer2_hour = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer2_hour", (int) newProtocol.param[i]);
							}
						}
						break;
					case 32: //запуск таймера 3 в часах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer3_hour = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer3_hour", (int) newProtocol.param[i]);
							}
						}
						break;
					case 33: //запуск таймера 1 в минутах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer1_minute = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer1_minute", (int) newProtocol.param[i]);
							}
						}
						break;
					case 34: //запуск таймера 2 в минутах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer2_minute = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer2_minute", (int) newProtocol.param[i]);
							}
						}
						break;
					case 35: //запуск таймера 3 в минутах
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer3_minute = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer3_minute", (int) newProtocol.param[i]);
							}
						}
						break;
					case 36: //включение/выключение таймера 1
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer1_on = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer1_on", (int) newProtocol.param[i]);
							}
						}
						break;
					case 37: //включение/выключение таймера 2
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer2_on = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer2_on", (int) newProtocol.param[i]);
							}
						}
						break;
					case 38: //включение/выключение таймера 3
						if (newProtocol.isSetter[i]) {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								//nothing
							}
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.timer3_on = (int) newProtocol.param[i];
								terminal.devices.addTimersActivity("timer3_on", (int) newProtocol.param[i]);
							}
						}
						break;
					case 41:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// The three version parts fill version[0..9] big-endian: 41
								// supplies bytes 0 to 3, 42 bytes 4 to 7, and 43 only its low two
								// bytes.
								version[0] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								version[1] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								version[2] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								version[3] = (byte) (newProtocol.param[i] & 0xFF);
								isOkVersion_1 = 1;
							}
						}
						break;
					case 42:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								version[4] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								version[5] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								version[6] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								version[7] = (byte) (newProtocol.param[i] & 0xFF);
								isOkVersion_2 = 1;
							}
						}
						break;
					case 43:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// version[9], the lowest byte of number 43, later selects how the
								// version string is formatted.
								version[8] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								version[9] = (byte) (newProtocol.param[i] & 0xFF);
								isOkVersion_3 = 1;
							}
						}
						break;
					case 57: //номер сборки
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Numbers 57 and 58 are only logged; the values used for the id
								// come from 59 to 61.
								Log.i("Terminal", "assemblerNumber: " + (int) newProtocol.param[i]);
							}
						}
						break;
					case 58: //серийный номер
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								Log.i("Terminal", "serialNumber: " + (int) newProtocol.param[i]);
							}
						}
						break;
					case 59:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Numbers 59, 60 and 61 fill assemblyNumber[0..11] big-endian,
								// four bytes each; only bytes 0 to 4 are used when the id is built
								// below.
								assemblyNumber[0] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								assemblyNumber[1] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								assemblyNumber[2] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								assemblyNumber[3] = (byte) (newProtocol.param[i] & 0xFF);
								isOkIdDevice_1 = 1;
							}
						}
						break;
					case 60:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								assemblyNumber[4] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								assemblyNumber[5] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								assemblyNumber[6] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								assemblyNumber[7] = (byte) (newProtocol.param[i] & 0xFF);
								isOkIdDevice_2 = 1;
							}
						}
						break;
					case 61:
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								assemblyNumber[8] = (byte) ((newProtocol.param[i] >> 24) & 0xFF);
								assemblyNumber[9] = (byte) ((newProtocol.param[i] >> 16) & 0xFF);
								assemblyNumber[10] = (byte) ((newProtocol.param[i] >> 8) & 0xFF);
								assemblyNumber[11] = (byte) (newProtocol.param[i] & 0xFF);
								isOkIdDevice_3 = 1;
							}
						}
						break;
					default:
						break;
				}
			} else if (newProtocol.typeParam[i] == 2) { //параметр типа Ram
				// Ram readings only set the read flag; there is no counterpart of the
				// confirmed-write copy kept for Flash.
				if (newProtocol.numParam[i] < terminal.isReadRam.length) {
					if (!newProtocol.isWait[i]) {
						terminal.isReadRam[newProtocol.numParam[i]] = true; //отмечаем что параметр прочитан
					}
				}
				switch (newProtocol.numParam[i]) {
					case 3: //напряжение на питании
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// The value is in tenths: a raw 125 becomes 12.5.
								terminal.control.voltage = (float)(newProtocol.param[i]/10.0);
								terminal.control.viewVoltage();
								Log.i("Terminal", "voltage: " + terminal.control.voltage);
							}
						}
						break;
					case 5: //флаг прогревания
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Only an exact 1 counts as warming up; any other value clears the
								// flag.
								Control.isWarmingUp = newProtocol.param[i] == 1;
								Log.i("Terminal", "warmingUp: " + -1);
							}
						}
						break;
					case 6: //время работы горелки фактическое
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								Control.workTimeCurrent = (int)newProtocol.param[i];
								// This is the only Ram case that checks terminal.control for null
								// before refreshing the view.
								if (terminal.control != null)
									terminal.control.viewCurrentTime();
								Log.i("Terminal", "workTimeCurrent: " + Control.workTimeCurrent);
							}
						}
						break;
					case 7: //код ошибки
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								int intFaultCode = (int)newProtocol.param[i];
								// The fault view is refreshed and un-hidden only when the code
								// changes, so repeated reports of the same code do not re-show a
								// dismissed fault.
								if (Control.faultCode != intFaultCode) {
									Control.faultCode = intFaultCode;
									terminal.control.isHideFaultCode = false;
									terminal.control.viewFaultCode();
								}
								Log.i("Terminal", "faultCode: " + intFaultCode);
							}
						}
						break;
					case 8: //температура воздуха
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// The byte cast keeps the low 8 bits as a signed value: 0xFE
								// becomes -2, so temperatures range from -128 to 127. The air
								// reading is also used as the panel temperature.
								Control.tempAir = (byte)newProtocol.param[i];
								Control.tempPanel = (byte)newProtocol.param[i];
								terminal.control.viewTemperatureFix();
								Log.i("Terminal", "tempAir: " + Control.tempAir);
							}
						}
						break;
					case 9: //температура ОЖ
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								Control.tempLiq = (byte)newProtocol.param[i];
								terminal.control.viewTemperatureFix();
								Log.i("Terminal", "tempLiq: " + Control.tempLiq);
							}
						}
						break;
					case 10: //стадия работы
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								// Stage and mode are held on the terminal and applied together at
								// the end of read once both have arrived.
								terminal.stage = (int)newProtocol.param[i];
								Log.i("Terminal", "stage: " + terminal.stage);
							}
						}
						break;
					case 11: //режим работы
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								terminal.mode = (int)newProtocol.param[i];
								Log.i("Terminal", "mode: " + terminal.mode);
							}
						}
						break;
					case 12: //baudrate
						if (newProtocol.isSetter[i]) {
							//nothing
						} else {
							if (!newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
								Log.i("Terminal", "baudrate: " + (int) newProtocol.param[i]);
							}
						}
						break;
					default:
						break;
				}
			} else if (newProtocol.typeParam[i] == 3) { //параметр типа Arrays
				// Array 4 is the event history, read one record per packet. Only non-waiting read
				// replies are handled here.
				if (newProtocol.numParam[i] == 4) {
					if (!newProtocol.isSetter[i]) {
						if (!newProtocol.isWait[i]) {
							if (!newProtocol.isEmpty[i]) {
								// Index, time and code are always taken from slot 0, whichever
								// slot triggered this branch.
								long index = newProtocol.index[0];
								long time = newProtocol.time[0];
								long code = newProtocol.param[0];
								// Records are appended strictly in order: one is accepted only
								// when its index equals the current list size and its time is
								// non-zero, so duplicates and out-of-order records are dropped
								// without a new request.
								if (time != 0L && index == terminal.storyList.size()) {
									Terminal.StoryList storyList = new Terminal.StoryList();
									storyList.unix = time;
									storyList.code = code;
									terminal.storyList.add(storyList);
									// The list keeps the raw time; the copy for preferences has
									// the zone's raw UTC offset subtracted. The Calendar round
									// trip returns the same milliseconds, so with a +3 h offset a
									// time of 1000000 s becomes 989200 s.
									int gmtOffset = TimeZone.getDefault().getRawOffset();
									Date date = new Date((time * 1000) - gmtOffset);
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(date);
									time = (calendar.getTimeInMillis() / 1000);
									// Codes above 255 are folded by adding their two low bytes:
									// 0x0305 (773) becomes 5 + 3 = 8.
									if (code > 255) {
										int code_max = (int) (code & 0xFF);
										int code_min = (int) ((code & 0xFF00) >> 8);
										code = code_max + code_min;
									}
									Log.i("Protocol2", "TerminalStory idSelectedDevice:" + terminal.devices.getIdSelectedDevice());
									// Both branches write to the same per-device preferences,
									// named by the selected device id; only the helper class
									// differs between tablet and phone layouts.
									if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
										SharedPreferences pref = terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
												Context.MODE_PRIVATE);
										StoryFragment.newProtocolStoryToPreferences(pref,
												time, (int) code);
									} else {
										SharedPreferences pref = terminal.activity.getSharedPreferences(terminal.devices.getIdSelectedDevice(),
												Context.MODE_PRIVATE);
										StoryActivity.newProtocolStoryToPreferences(pref,
												time, (int) code);
									}
									// Each accepted record triggers the request for the next index
									// (the new list size), so history is pulled as a chain that
									// ends when the device answers with an empty record. The third
									// argument is 1 for preheaters and 2 otherwise.
									if (Control.isPreheater)
										terminal.getArrays(4, terminal.storyList.size(), 1, 0, 3, terminal.indexGraphArray); //запрашиваем новые значения
									else
										terminal.getArrays(4, terminal.storyList.size(), 2, 0, 3, terminal.indexGraphArray); //запрашиваем новые значения
								}
							} else {
								//Если дошли до конца списка, отправляем его в mysql
								if (terminal.storyList.size() > 0) {
									// The collected list is uploaded only when a device id of at
									// least 8 characters is known, on a new thread so the caller
									// is not blocked by the network call.
									if (terminal.idHeater != null && terminal.idHeater.length() >= 8) {
										Log.i("Terminal", "Mysql, idHeater: " + terminal.idHeater);
										new Thread(() -> {
											if (terminal.server != null)
												terminal.server.setStory(terminal.storyList);
										}).start();
									}
								}
							}
						}
					}
				}
			} else if (newProtocol.typeParam[i] == 4) { //параметр типа Command
				// For commands the flag means still pending, so a non-waiting reply clears it, the
				// opposite of the Flash and Ram read flags.
				if (newProtocol.numParam[i] < terminal.isReadCommand.length) {
					if (!newProtocol.isWait[i]) {
						terminal.isReadCommand[newProtocol.numParam[i]] = false; //отмечаем что параметр прочитан и больше не отправляем его в запросы
						Log.i("Protocol2", "send command is ok: " + newProtocol.numParam[i]);
					}
				}
				// Command 7 confirms that the settings write succeeded, which ends the pending
				// write and resets its retry counter.
				if (newProtocol.numParam[i] == 7 &&
						newProtocol.isSetter[i] && !newProtocol.isWait[i] && !newProtocol.isEmpty[i]) {
					terminal.isWriteSetup = false;
					Log.i("Terminal", "isWriteSetup isOk");
					terminal.counterWriteSetup = 0;
					// The toast is posted to the activity's UI thread.
					terminal.activity.runOnUiThread(() ->
							Toast.makeText(terminal.activity, R.string.toast_settings_saved, Toast.LENGTH_SHORT).show());
				}
			}
		}

		// The handshake runs only until the key is accepted. Setting counterTrans to 10 in each
		// branch makes handler act on its very next call instead of waiting.
		if (terminal.mBleAccept != 1) //если ключ еще не подтвержден
		{
			// Both key halves were written and acknowledged: the connection is accepted and
			// handler moves on to requesting the version.
			if (isOkLogin == 1 && isOkPassword == 1) { //ключ и идентификатор записаны
				terminal.mBleAccept = 1;
				terminal.counterTrans = 10;
				terminal.modeConnect = 2; //далее запрашиваем версию
				// Key bytes are copied into ints with sign extension, so a byte 0xF0 is saved as
				// -16.
				int[] key = new int[8];
				for (int i = 0; i < 8; i++) {
					key[i] = terminal.device_ID[i + 8];
				}
				terminal.devices.saveKeyDevice(key); //сохраняем ключ устройства
				// The drawer position is range-checked before use, so an unset position (negative)
				// skips the update.
				if (terminal.devices.listDrawerPosition >= 0 && terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {
					terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).isNewDevice = false;
				}
				terminal.devices.saveNewDevice();
				Log.i("Terminal", "save device...");
			} else if (isOkLogin != 0 && isOkPassword != 0) {
				if (isOkLogin == 2 && isOkPassword == 2) { //ключ прочитан из устройства
					terminal.devices.setTextNameDeviceOnline();
					terminal.mBleAccept = 0;
					terminal.counterTrans = 10;
					terminal.modeConnect = 0; //записываем ключ
					Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
				}
			} else { //устройство ожидает подтверждения
				terminal.devices.setTextNameDeviceOnlineWait();
				terminal.mBleAccept = 0;
				terminal.counterTrans = 10;
				terminal.modeConnect = 1; //повторно читаем ключ
				Log.i("Terminal", "modeConnect: " + terminal.modeConnect);
			}
		}

		// Receiving a complete version also marks the connection accepted and sends handler to the
		// parameter stage, whatever mBleAccept was before.
		if (isOkVersion_1 == 1 && isOkVersion_2 == 1 && isOkVersion_3 == 1) {
			terminal.mBleAccept = 1;
			terminal.counterTrans = 10;
			terminal.modeConnect = 3; //далее читаем параметры
			String versionHeater = "";
			// version[9] is signed, so values 128 and above read as negative and fall into neither
			// format, leaving the string empty. Format 5 or above yields five unsigned bytes, for
			// example "1.2.3.4.5".
			if (version[9] >= 5) {
				//новая версия терминала
				versionHeater += (Integer.toString((int)version[0] & 0xFF) + ".");
				versionHeater += (Integer.toString((int)version[1] & 0xFF) + ".");
				versionHeater += (Integer.toString((int)version[2] & 0xFF) + ".");
				versionHeater += (Integer.toString((int)version[3] & 0xFF) + ".");
				versionHeater += (Integer.toString((int)version[4] & 0xFF));
				if (version[9] >= 8) {
					versionHeater += ("(");
					versionHeater += (Integer.toString((int)version[5] & 0xFF) + ".");
					versionHeater += (Integer.toString((int)version[6] & 0xFF) + ".");
					versionHeater += (Integer.toString((int)version[7] & 0xFF) + ".");
					versionHeater += (Integer.toString((int)version[8] & 0xFF));
					versionHeater += (")");
				}
			} else if (version[9] == 4) {
				//старая версия терминала
				String version_1 = Integer.toString(((((int) version[0] & 0xFF) << 8) + ((int) version[1] & 0xFF)));
				String version_2 = Integer.toString((int) version[2] & 0x7F);
				String version_3 = Integer.toString((((int) version[2] >> 7) & 0x01));
				String version_4 = Integer.toString((int) version[3] & 0xFF);
				// Format 4 joins a 16-bit number, a dot, then byte 2's low 7 bits, its top bit and
				// byte 3 with no separators. Bytes 0x01, 0x02, 0x85, 0x07 give "258." + "5" + "1"
				// + "7" = "258.517".
				versionHeater += (version_1 + ".");
				versionHeater += version_2;
				versionHeater += version_3;
				versionHeater += version_4;
			}
			// Strings of 4 characters or fewer, including the empty result of unknown formats, are
			// treated as no version, and device type and flags are left as they were.
			if (versionHeater.length() > 4) {
				// Type 0 clears the preheater flag and types 1 and 2 set it; any other type leaves
				// it unchanged.
				terminal.deviceType = terminal.devices.versionToTypeDevice(versionHeater);
				if (terminal.deviceType == 0) {
					Control.isPreheater = false;
				} else if (terminal.deviceType == 1) {
					Control.isPreheater = true;
				} else if (terminal.deviceType == 2) {
					Control.isPreheater = true;
				}
				if (terminal.control != null)
					terminal.control.setViewPreheater(Control.isPreheater);
				if (terminal.devices != null && terminal.devices.terminal != null && terminal.devices.terminal.control != null) {
					terminal.devices.terminal.control.viewAsTypeDevice(terminal.deviceType);
				}
				Log.i("Terminal", "versionHeater: " + versionHeater);
				Log.i("Terminal", "deviceType: " + terminal.deviceType);
				terminal.devices.addSetupActivity("version_heater", versionHeater);
				Control.typeDevice = terminal.deviceType;
				// Byte 4 is masked because 255 stored in a signed byte reads as -1; bytes 0 and 2
				// are compared directly since 10, 15 and 16 fit in the positive range.
				if (version[0] == 10 && version[2] == 15 && (version[4] & 0xFF) == 255) {
					Control.is14Tc10Mosfet = true;
					Control.is14TcMiniMosfet = false;
				} else if (version[0] == 10 && version[2] == 16 && (version[4] & 0xFF) == 255) {
					Control.is14Tc10Mosfet = false;
					Control.is14TcMiniMosfet = true;
				} else {
					Control.is14Tc10Mosfet = false;
					Control.is14TcMiniMosfet = false;
				}
			} else {
				Log.i("Terminal", "versionHeater is empty, length: " + version[9]);
			}
		}

		// Assembly number and serial come from the five leading bytes; nothing changes if bytes 0
		// and 1 are both zero.
		if (isOkIdDevice_1 == 1 && isOkIdDevice_2 == 1 && isOkIdDevice_3 == 1) {
			if (assemblyNumber[0] != 0 || assemblyNumber[1] != 0) {
				// Assembly is 16 bits from bytes 0 and 1, serial 24 bits from bytes 2 to 4. Bytes
				// 0x00, 0x7B, 0x00, 0x01, 0xC8 give assembly 123 and serial 456.
				terminal.assemblyNumberHeater = ((assemblyNumber[0] & 0xFF) << 8) + (assemblyNumber[1] & 0xFF);
				terminal.serialNumberHeater = ((assemblyNumber[2] & 0xFF) << 16) + ((assemblyNumber[3] & 0xFF) << 8) + (assemblyNumber[4] & 0xFF);
				Log.i("Terminal", "assembly: " + terminal.assemblyNumberHeater);
				Log.i("Terminal", "serial: " + terminal.serialNumberHeater);
				// An all-ones assembly number (bytes 0xFF 0xFF) keeps the id already stored for
				// the selected drawer entry, or the fixed "123456" when none is stored.
				if (terminal.assemblyNumberHeater == 65535 || terminal.assemblyNumberHeater == 0) {
					if (terminal.devices != null && terminal.devices.listDrawerPosition >= 0 && terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {
						terminal.idHeater = terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId;
						if (terminal.idHeater == null)
							terminal.idHeater = "123456";
						else if (terminal.idHeater.isEmpty())
							terminal.idHeater = "123456";
					}
				} else {
					// The serial is zero-padded to 7 digits and the whole id to 11: assembly 123
					// and serial 456 give "1230000456", then "01230000456".
					terminal.idHeater = terminal.assemblyNumberHeater + String.format("%07d", terminal.serialNumberHeater);
					//дополняем идентификатор нулями до 11 символов
					while (terminal.idHeater.length() < 11) {
						terminal.idHeater = "0" + terminal.idHeater;
					}
				}
				Log.i("Terminal", "idHeater: " + terminal.idHeater);
				if (terminal.devices != null) {
					terminal.devices.addSetupActivity("id_device", terminal.idHeater);
					if (terminal.devices.listDrawerPosition >= 0 && terminal.devices.listDrawerPosition < terminal.devices.listDrawer.size()) {
						// The drawer entry is updated and saved only when the stored id differs
						// from the newly built one.
						if (!Objects.equals(terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId, terminal.idHeater)) {
							Log.i("Protocol2", "Mysql get story and graph: " + terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId);
							terminal.devices.listDrawer.get(terminal.devices.listDrawerPosition).heaterId = terminal.idHeater;
							terminal.devices.saveHeaterIdDevice();
						}
					}
				}
			}

		}

		// The stage and mode fields double as pending markers: both must be set, possibly by
		// separate packets, before setStage runs, and resetting them to -1 stops the same pair
		// from being applied twice.
		if (terminal.stage != -1 && terminal.mode != -1) { //если пришли стадия и режим работы
			terminal.control.setStage(terminal.stage, terminal.mode);
			Log.i("Terminal", "setStageMode: " + terminal.stage + ", " + terminal.mode);
			terminal.stage = -1;
			terminal.mode = -1;
		}
	}

	/**
	 * Advances the connection state machine by one step per call and must be called repeatedly.
	 * Most steps use counterTrans as a delay: after a send it restarts at 0, counts up to 10, and
	 * the eleventh call sends again; read sets it to 10 so the next call sends at once. In retry
	 * steps counterFault allows three sends before moving on regardless.
	 */
	public void handler() {
		// Before acceptance only modeConnect 0 (write key) and 1 (read key) do anything; other
		// values wait until read changes the mode.
		if (!terminal.isAccept()) {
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
			// After acceptance: 2 requests the version, 3 reads status, 4 to 11 read setup groups
			// by device type, 12 to 16 read timers, 17 sends the time, 18 reads the serial data,
			// and 19 to 23 repeat as a polling loop.
			if (terminal.modeConnect == 2) {
				if (terminal.counterTrans < 10) { //задержка между запросами
					terminal.counterTrans++;
				} else {
					terminal.counterTrans = 0;
					terminal.getVersion(); //запрашиваем версию нагревателя
				}
			} else if (terminal.modeConnect == 3) {
				// Status is requested every time step 3 runs, with no delay, and the step is left
				// on the same call.
				terminal.getParameters(3, 8, 9);
				terminal.getParameters(10, 11, 6);
				terminal.getParameters(5, 7, 4);
				Log.i("TEST_BEZ_v2", "deviceType:" + terminal.deviceType);
				// deviceType comes from the version reply and selects the setup path: 0 starts at
				// 4, 1 and 3 at 6, and 2 or any other value at 10.
				if (terminal.deviceType == 0) {
					terminal.counterTrans = 10;
					terminal.modeConnect++;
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
				// Retry pattern used by the setup and timer steps: advance once all listed Flash
				// numbers are marked read, otherwise resend the request every eleventh call. After
				// the third send without success the step gives up and moves on without waiting
				// for that reply.
				if (terminal.isReadFlash[13] && terminal.isReadFlash[11] && terminal.isReadFlash[12]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(13, 11, 12);
						// counterFault goes 0, 1, 2 across the first two sends; the third send
						// finds it at 2 and leaves the step.
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 10, 11, 12");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 5) {
				// On success the type-0 path jumps straight to the timers at 12; only a give-up
				// falls through to 6 and the other groups.
				if (terminal.isReadFlash[10] && terminal.isReadFlash[14] && terminal.isReadFlash[5]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect = 12;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(10, 14, 5);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 13, 14, 15");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 6) {
				// Path for types 1 and 3: 6, 7, 8 and 9 read Flash 10 and 15 to 23 plus 5, ending
				// at 12 on success.
				if (terminal.isReadFlash[10] && terminal.isReadFlash[15] && terminal.isReadFlash[16]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(10, 15, 16);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 10, 15, 16");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 7) {
				if (terminal.isReadFlash[17] && terminal.isReadFlash[18] && terminal.isReadFlash[19]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(17, 18, 19);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 17, 18, 19");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 8) {
				if (terminal.isReadFlash[20] && terminal.isReadFlash[21] && terminal.isReadFlash[22]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(20, 21, 22);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 20, 21, 22");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 9) {
				// Success jumps to the timers at 12; giving up continues to 10 and then 11 before
				// reaching 12.
				if (terminal.isReadFlash[23] && terminal.isReadFlash[5]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect = 12;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						// Only two numbers are wanted here, so 0 fills the unused third slot.
						terminal.getSetup(23, 5, 0);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 23, 5");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 10) {
				// Path for type 2 and unknown types: 10 reads Flash 10, 24 and 25, and 11 reads
				// Flash 5; both success and give-up at 11 lead to 12.
				if (terminal.isReadFlash[10] && terminal.isReadFlash[24] && terminal.isReadFlash[25]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(10, 24, 25);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 10, 24, 25");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 11) {
				// Flash 5 is the panel version; each path reads it once before the timers.
				if (terminal.isReadFlash[5]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect = 12;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSetup(5, 0, 0);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 5");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 12) {
				// Steps 12 to 16 read the timer numbers 26 to 38 through getTimers in groups of
				// three, ending with Flash 26 alone.
				if (terminal.isReadFlash[27] && terminal.isReadFlash[28] && terminal.isReadFlash[29]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getTimers(27, 28, 29);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 27, 28, 29");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 13) {
				if (terminal.isReadFlash[30] && terminal.isReadFlash[31] && terminal.isReadFlash[32]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getTimers(30, 31, 32);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 30, 31, 32");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 14) {
				if (terminal.isReadFlash[33] && terminal.isReadFlash[34] && terminal.isReadFlash[35]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getTimers(33, 34, 35);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 33, 34, 35");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 15) {
				if (terminal.isReadFlash[36] && terminal.isReadFlash[37] && terminal.isReadFlash[38]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getTimers(36, 37, 38);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 36, 37, 38");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 16) {
				if (terminal.isReadFlash[26]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect = 17;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getTimers(26, 0, 0);
						if (terminal.counterFault < 2) {
							terminal.counterFault++;
						} else {
							Log.e("Terminal", "no response for parameter: 26");
							terminal.counterTrans = 10;
							terminal.counterFault = 0;
							terminal.modeConnect++;
						}
					}
				}
			} else if (terminal.modeConnect == 17) {
				// The time is sent once after the usual delay and the step advances without any
				// confirmation being checked.
				if (terminal.counterTrans < 10) { //задержка между запросами
					terminal.counterTrans++;
				} else {
					terminal.counterTrans = 0;
					terminal.setUnixTime();
					terminal.modeConnect++;
				}
			} else if (terminal.modeConnect == 18) {
				// Flash 59 to 61 are the parts read assembles into the heater id; this step
				// retries the request until all three are marked read or it gives up.
				if (terminal.isReadFlash[59] && terminal.isReadFlash[60] && terminal.isReadFlash[61]) {
					terminal.counterTrans = 10;
					terminal.counterFault = 0;
					terminal.modeConnect++;
				} else {
					if (terminal.counterTrans < 10) { //задержка между запросами
						terminal.counterTrans++;
					} else {
						terminal.counterTrans = 0;
						terminal.getSerialNumberHeater(); //запрашиваем номер сборки и серийный номер горелки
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
				// Start of the repeating loop: status parameters are requested on every pass, with
				// no delay between this and the next steps.
				terminal.getParameters(3, 8, 9);
				terminal.getParameters(10, 11, 6);
				terminal.getParameters(5, 7, 4);
				terminal.modeConnect++;
			} else if (terminal.modeConnect == 20) {
				// Requests the history record at the current list size, so each pass picks up
				// where the chain in read stopped.
				if (Control.isPreheater)
					terminal.getArrays(4, terminal.storyList.size(), 1, 0, 3, terminal.indexGraphArray); //запрашиваем новые значения
				else
					terminal.getArrays(4, terminal.storyList.size(), 2, 0, 3, terminal.indexGraphArray); //запрашиваем новые значения
				terminal.modeConnect++;
			} else if (terminal.modeConnect == 21) {
				// A pass-through step that only spends one call.
				terminal.modeConnect++;
			} else if (terminal.modeConnect == 22) { //запрашиваем текущую уставку
				// Chooses the setpoint that drives the slider by the same conditions read uses: 16
				// or 17 for preheaters by warming state, 12 in air modes other than workBy 3
				// outside stage 5, and 11 otherwise.
				int numSetup = 11;
				if (Control.isPreheater) {
					numSetup = Control.isWarmingUp ? 16 : 17;
				} else if (Control.workBy != 3 && Control.stage != 5) {
					numSetup = 12;
				}
				// Skipped while the slider is being touched or a setup write is under way, so a
				// fresh reading cannot move the slider under the user's hand.
				if (!Slider.isPush && !terminal.isWriteSetupNow()) {
					terminal.getSetup(numSetup, 0, 0);
				}
				terminal.modeConnect++;
			} else if (terminal.modeConnect == 23) {
				boolean isAction = TimersActivity.isAction;
				terminal.modeConnect++;
			} else {
				// Any unlisted value, including 24 reached after step 23, restarts the loop at 19,
				// so polling cycles through 19 to 24 every six calls.
				terminal.modeConnect = 19;
			}
		}
	}
}
