/*
 * Stand-in for the heater's BLE adapter (a device this machine lacks); not part of the app.
 * This file holds the heater's state as the adapter keeps it: Flash parameters, RAM status,
 * stage/mode, event history, graph points and the pairing key, and the small model that moves
 * them (commands, work time counted up to its limit, stop run-down, one graph point a minute).
 * Numbering follows the app's new protocol: Flash 3/4 adapter key, 5 adapter version, 8/9 key
 * given by the app, 10..25 settings, 26..38 timers, 41..43 heater version, 59..61 heater id;
 * RAM 3 voltage (tenths), 4 clock (device local seconds), 5 warming up, 6 minutes worked, 7 fault,
 * 8 air temperature, 9 liquid temperature, 10 stage, 11 mode.
 */
package com.calmemex.advers.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class Heater {
    public static final int AIR = 0, BINAR = 1, TC_MINI = 2, SPHEROS = 3, BINAR10 = 4;
    /** First number of the heater version per type, as Devices.versionToTypeDevice maps it. */
    static final int[] VERSION_MAJOR = {2, 6, 1, 4, 34};
    static final int MAX_POINTS = 150;

    public final int type;
    /** Adapter version bytes (Flash 5), or null for an adapter of the old protocol. */
    final int[] adapterVersion;

    final long[] flash = new long[100];
    final long[] saved = new long[100];
    final long[] ram = new long[32];
    long flashChanged1, flashChanged2, ramChanged;
    int dataFlags; // 4 new graph points, 8 new events
    final List<long[]> story = new ArrayList<>(); // {device time, code}
    final List<long[]> graph = new ArrayList<>(); // {device time, volts*10<<16 | t1<<8 | t2}
    long clockOffset = TimeZone.getDefault().getRawOffset() / 1000;
    int tempPanel = 20;
    boolean celsius = true;
    int[] oldSetupKept = new int[20]; // the app's last old-protocol setup frame: bytes no Flash number holds (units, 12-hour clock)
    boolean timersOn;
    boolean pairingAllowed = true;
    boolean accepted;
    int stopTicks, seconds;
    long workSeconds;
    String lastCommand = "";
    /** The heater's service parameters the adapter reaches over its serial pass-through, by 4-char name. */
    final java.util.Map<String, Long> debug = new java.util.LinkedHashMap<>();
    {
        String[] names = {"SWTL", "SWTH", "SSWT", "SPSL", "SPSH", "SPST", "SWSL", "SWSH", "SWST", "SFST"};
        long[] values = {30, 720, 120, 10, 90, 70, 20, 60, 40, 50};
        for (int i = 0; i < names.length; i++) debug.put(names[i], values[i]);
    }

    Heater(int type, int[] adapterVersion) {
        this.type = type;
        this.adapterVersion = adapterVersion;
        flash[3] = 0x5A17C0DEL + type;         // adapter key, bytes 0..3
        flash[4] = 0x0B1E55EDL;                // adapter key, bytes 4..7
        if (adapterVersion != null)
            flash[5] = ((long) adapterVersion[0] << 24) | (adapterVersion[1] << 16) | (adapterVersion[2] << 8) | adapterVersion[3];
        flash[10] = 120;                       // work time, minutes (0xFFFF unlimited)
        flash[11] = 4;                         // power
        flash[12] = 21;                        // air setpoint
        flash[13] = 1;                         // air mode 1..4: heater, panel, outside, power
        flash[16] = 40;                        // warm-up setpoint
        flash[17] = 70;                        // preheater setpoint
        flash[21] = 50;                        // furnace setpoint
        flash[24] = 4;                         // ventilation
        flash[30] = 7;                         // timer 1 hour
        flash[41] = ((long) VERSION_MAJOR[type] << 24) | (5 << 16) | (1 << 8) | 7;
        flash[42] = 3L << 24;
        flash[43] = 5;                         // version format: five dotted numbers
        setHeaterId(300, 12345 + type);
        ram[3] = 126;
        ram[7] = 0;
        ram[8] = 20;
        ram[9] = 20;
        System.arraycopy(flash, 0, saved, 0, flash.length);
    }

    boolean isNewProtocol() {
        return adapterVersion != null;
    }

    /** True when the app reads the end of an array as a non-empty entry with time 0 (P21/P22). */
    boolean endsArrayWithZeroTime() {
        return isNewProtocol() && adapterVersion[0] == 12 && adapterVersion[1] == 0 && adapterVersion[2] == 2
                && (adapterVersion[3] == 1 || adapterVersion[3] == 2 || adapterVersion[3] == 3
                || adapterVersion[3] == 4 || adapterVersion[3] == 6 || adapterVersion[3] == 9);
    }

    boolean isPreheater() {
        return type != AIR;
    }

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    int stage() {
        return (int) ram[10];
    }

    boolean isRunning() {
        return ram[10] == 2 || ram[10] == 3 || (type == BINAR10 && ram[10] == 6) || (ram[10] == 0 && ram[11] != 0);
    }

    /*
     * Model
     */
    void setRam(int n, long value) {
        if (ram[n] != value) ramChanged |= 1L << (n - 1);
        ram[n] = value;
    }

    void setFlash(int n, long value, boolean byApp) {
        if (!byApp && flash[n] != value) {
            if (n <= 32) flashChanged1 |= 1L << (n - 1);
            else if (n <= 64) flashChanged2 |= 1L << (n - 33);
        }
        flash[n] = value;
    }

    void setStageMode(int stage, int mode) {
        setRam(10, stage);
        setRam(11, mode);
    }

    /** Runs a command: 1 start, 2 ventilation, 3 pump, 4 stop, 5 refill, 7 save, 8 erase story, 9 erase graph. */
    boolean command(int n) {
        switch (n) {
            case 1:
                startWork(0);
                break;
            case 2:
                if (isPreheater()) return command(3);
                startWork(40);
                break;
            case 3:
                if (!isPreheater()) return false;
                startWork(type == BINAR10 ? 30 : 7);
                break;
            case 4:
                if (isRunning()) {
                    setStageMode(4, 0);
                    setRam(6, 0);
                    stopTicks = 3;
                }
                break;
            case 5:
                if (!isPreheater()) return false;
                if (type == BINAR10) setStageMode(6, 0);
                else setStageMode(0, 4);
                break;
            case 7:
                System.arraycopy(flash, 0, saved, 0, flash.length);
                break;
            case 8:
                story.clear();
                break;
            case 9:
                graph.clear();
                break;
            default:
                return false;
        }
        lastCommand = n == 1 ? "start" : n == 2 ? "ventilation" : n == 3 ? "pump" : n == 4 ? "stop"
                : n == 5 ? "refill" : n == 7 ? "save" : n == 8 ? "erase story" : "erase graph";
        return true;
    }

    private void startWork(int mode) {
        setStageMode(3, mode);
        setRam(6, 0);
        stopTicks = 0;
        seconds = 0;
    }

    /** One second of the heater's life. */
    void tick() {
        if (stopTicks > 0 && --stopTicks == 0) setStageMode(0, 0);
        if (isRunning()) workSeconds++;
        if (++seconds % 60 == 0) {
            if (stage() == 3) {
                setRam(6, ram[6] + 1);
                if (flash[10] != 0xFFFF && ram[6] >= flash[10]) command(4);
            }
            addGraphPoint();
        }
    }

    void addGraphPoint() {
        if (graph.size() >= MAX_POINTS) return;
        graph.add(new long[]{now(), ram[3] << 16 | (ram[8] & 0xFF) << 8 | (ram[9] & 0xFF)});
        dataFlags |= 4;
    }

    void addEvent(int code) {
        story.add(new long[]{now(), code});
        dataFlags |= 8;
    }

    void setHeaterId(int assembly, int serial) {
        flash[59] = ((long) assembly << 16) | ((serial >> 8) & 0xFFFF);
        flash[60] = (long) (serial & 0xFF) << 24;
        flash[61] = 0;
    }

    int assembly() {
        return (int) (flash[59] >> 16);
    }

    int serial() {
        return (int) (((flash[59] & 0xFFFF) << 8) | (flash[60] >>> 24));
    }

    /** Mapped stage as Control numbers it: 1 wait, 3 work, 4 stop, 5 air, 6 refill, 10 pump. */
    int mappedStage() {
        int s = stage(), m = (int) ram[11];
        if (s == 4) return 4;
        if (s == 6 || (s == 0 && m == 4)) return 6;
        if (s == 3 && m == 40) return 5;
        if (s == 3 && (m == 7 || m == 30)) return 10;
        if (s == 2 || s == 3) return 3;
        return 1;
    }

    /*
     * Settings in the old protocol's setup frame (Protocol1 0x01, Setup*Activity layouts)
     */
    byte[] oldSetup() {
        int[] f = oldSetupKept.clone();
        f[0] = 1;
        boolean unlimited = flash[10] == 0xFFFF;
        int minutes = unlimited ? 0 : (int) flash[10];
        if (type == AIR) {
            f[3] = (int) flash[13] - 1;
            f[4] = minutes / 1440;
            f[5] = minutes / 60 % 24;
            f[6] = minutes % 60;
            f[7] = unlimited ? 1 : 0;
            f[8] = (int) flash[12];
            f[9] = (int) flash[11];
            f[10] = (int) flash[14];
        } else {
            f[1] = 1;
            f[2] = type == TC_MINI ? 1 : type == BINAR10 ? 2 : 0;
            f[3] = minutes / 1440;
            f[4] = minutes / 60 % 24;
            f[5] = minutes % 60;
            f[6] = unlimited ? 1 : 0;
            if (type == TC_MINI) {
                f[7] = (int) flash[17];
                f[8] = (int) flash[25];
                f[9] = celsius ? 1 : 0;
            } else {
                f[7] = flash[15] == 1 ? 1 : 0;
                f[8] = flash[15] == 2 ? 1 : 0;
                for (int i = 9; i <= 15; i++) f[i] = (int) flash[i + 7]; // 16..22
            }
        }
        return bytes(f);
    }

    void takeOldSetup(int[] f) {
        oldSetupKept = Arrays.copyOf(f, 20);
        int minutes;
        if (type == AIR) {
            flash[13] = f[3] + 1;
            minutes = f[4] * 1440 + f[5] * 60 + f[6];
            flash[10] = (f[7] & 1) == 1 ? 0xFFFF : minutes;
            flash[12] = f[8];
            flash[11] = f[9];
            flash[14] = f[10] & 1;
            return;
        }
        minutes = f[3] * 1440 + f[4] * 60 + f[5];
        flash[10] = (f[6] & 1) == 1 ? 0xFFFF : minutes;
        if (type == TC_MINI) {
            flash[17] = f[7];
            flash[25] = f[8] & 1;
            celsius = (f[9] & 1) == 1;
        } else {
            flash[15] = (f[7] & 1) == 1 ? 1 : (f[8] & 1) == 1 ? 2 : 0;
            for (int i = 9; i <= 15; i++) flash[i + 7] = f[i];
        }
    }

    /** Timers frame (0x06): [1] unlimited, [2..4] days, [5..7] hours, [8..10] minutes, [11..13] on = Flash 26..38; [14] all on. */
    byte[] oldTimers() {
        int[] f = new int[20];
        f[0] = 6;
        for (int i = 1; i <= 13; i++) f[i] = (int) flash[25 + i];
        f[14] = timersOn ? 1 : 0;
        return bytes(f);
    }

    void takeOldTimers(int[] f) {
        for (int i = 1; i <= 13; i++) flash[25 + i] = f[i];
        timersOn = f[14] == 1;
    }

    static byte[] bytes(int[] f) {
        byte[] b = new byte[f.length];
        for (int i = 0; i < f.length; i++) b[i] = (byte) f[i];
        return b;
    }

    /** Advertising record the app's scan accepts: bytes 5..6 "Au", 18 type, 19 mode, 20 fault, 21/22 temperatures, 23..24 voltage. */
    byte[] advertisingRecord() {
        byte[] r = new byte[31];
        r[0] = 2; r[1] = 0x01; r[2] = 0x06;         // flags
        r[3] = 23; r[4] = (byte) 0xFF;               // manufacturer data, bytes 5..26
        r[5] = 'A'; r[6] = 'u';
        r[18] = (byte) VERSION_MAJOR[type];
        r[19] = (byte) mappedStage();
        r[20] = (byte) ram[7];
        r[21] = (byte) (isPreheater() ? ram[8] : ram[9]);
        r[22] = (byte) (isPreheater() ? ram[9] : ram[8]);
        // The app adds the two bytes as signed values: [23] + ([24] << 8).
        r[23] = (byte) ram[3];
        r[24] = (byte) ((ram[3] - r[23]) >> 8);
        return r;
    }
}
