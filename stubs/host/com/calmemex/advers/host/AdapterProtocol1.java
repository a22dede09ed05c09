/*
 * Stand-in for the heater's BLE adapter (a device this machine lacks); not part of the app.
 * The adapter's side of the old protocol, as Protocol1, Terminal and Control use it. App → adapter:
 * 0x05 id+key (pairing), 0x02 status with setpoint/work time, 0x03 command (1 start/stop,
 * 2 ventilation or pump, 3 refill start, 4 refill stop), 0x07 clock, 0x01 setup, 0x06 timers.
 * Adapter → app: 0x09 pairing answer (accept bit 0 of [1], cancel [2]==1, key [12..19]),
 * 0x02 status every second, 0x08 version, 0x01 setup, 0x06 timers, 0x11 id, 0x0B events, 0x0C graph.
 */
package com.calmemex.advers.host;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class AdapterProtocol1 {

    static List<byte[]> answer(Heater h, int[] in) {
        List<byte[]> out = new ArrayList<>();
        if (in.length == 0) return out;
        if (in[0] == 0x05 && in.length >= 17) {
            boolean known = true;
            for (int i = 0; i < 8; i++) if (in[9 + i] != keyByte(h, i)) known = false;
            int[] f = new int[20];
            f[0] = 0x09;
            if (known || h.pairingAllowed) {
                f[1] = 1;
                for (int i = 0; i < 8; i++) f[12 + i] = keyByte(h, i);
            } else {
                f[2] = 1; // cancelled: the app drops the link
                for (int i = 0; i < 8; i++) f[12 + i] = 0xFF;
            }
            out.add(Heater.bytes(f));
            if (f[1] == 1) {
                boolean first = !h.accepted;
                h.accepted = true;
                if (first) out.addAll(everything(h));
            }
            return out;
        }
        if (!h.accepted) return out;
        switch (in[0]) {
            case 0x02:
                if (in.length < 13) break;
                if (!h.isPreheater()) h.flash[h.flash[13] == 4 ? 11 : 12] = in[1];
                else if (in[11] * 256 + in[12] > 0) h.flash[10] = in[11] * 256 + in[12];
                h.celsius = in.length < 17 || in[16] == 1;
                break;
            case 0x03:
                if (in.length < 2) break;
                if (in[1] == 1) h.command(h.isRunning() ? 4 : 1);
                else if (in[1] == 2) h.command(h.isPreheater() ? 3 : 2);
                else if (in[1] == 3) h.command(5);
                else if (in[1] == 4 && h.mappedStage() == 6) {
                    h.setStageMode(0, 0);
                    h.lastCommand = "refill stop";
                }
                break;
            case 0x07:
                if (in.length < 4) break;
                long day = h.now() / 86400 * 86400;
                h.clockOffset = day + in[1] * 3600L + in[2] * 60L + in[3] - System.currentTimeMillis() / 1000;
                break;
            case 0x01:
                if (in.length < 18) break;
                h.takeOldSetup(in);
                out.add(h.oldSetup());
                break;
            case 0x06:
                if (in.length < 15) break;
                h.takeOldTimers(in);
                out.add(h.oldTimers());
                break;
            default:
                break;
        }
        return out;
    }

    /** What the adapter sends once paired: version, setup, timers, id, events, graph, status. */
    static List<byte[]> everything(Heater h) {
        List<byte[]> out = new ArrayList<>();
        int[] v = new int[20];
        v[0] = 0x08;
        for (int i = 0; i < 4; i++) v[1 + i] = (int) (h.flash[41] >> (24 - 8 * i)) & 0xFF;
        v[5] = 1; // panel version 1.0.0.0
        long hours = h.workSeconds / 3600;
        v[9] = (int) (hours >> 8) & 0xFF;
        v[10] = (int) hours & 0xFF;
        out.add(Heater.bytes(v));
        out.add(h.oldSetup());
        out.add(h.oldTimers());
        int[] id = new int[20];
        id[0] = 0x11;
        int a = h.assembly(), s = h.serial();
        if (h.type == Heater.BINAR10) {
            for (int i = 0; i < 4; i++) {
                id[1 + i] = (a >> (24 - 8 * i)) & 0xFF;
                id[5 + i] = (s >> (24 - 8 * i)) & 0xFF;
            }
        } else {
            id[1] = a >> 8 & 0xFF; id[2] = a & 0xFF;
            id[3] = s >> 16 & 0xFF; id[4] = s >> 8 & 0xFF; id[5] = s & 0xFF;
        }
        out.add(Heater.bytes(id));
        out.addAll(records(h, 0x0B, h.story, false));
        out.addAll(records(h, 0x0C, h.graph, true));
        h.dataFlags = 0;
        out.add(status(h));
        return out;
    }

    /**
     * Four 4-byte records a frame: weekday<<5|hour, minute, then code or voltage/temperature.
     * Newest first: the app dates each record of a frame from the one before it, walking back from today.
     */
    private static List<byte[]> records(Heater h, int kind, List<long[]> kept, boolean isGraph) {
        List<byte[]> out = new ArrayList<>();
        List<long[]> list = new ArrayList<>(kept);
        list.sort((a, b) -> Long.compare(b[0], a[0]));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (int k = 0; k < list.size(); k += 4) {
            int[] f = new int[20];
            f[0] = kind;
            for (int j = 0; j < 4 && k + j < list.size(); j++) {
                long[] e = list.get(k + j);
                c.setTimeInMillis(e[0] * 1000);
                int week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0
                f[1 + 4 * j] = week << 5 | c.get(Calendar.HOUR_OF_DAY);
                f[2 + 4 * j] = c.get(Calendar.MINUTE);
                if (isGraph) {
                    int fahrenheit = Math.round((byte) (e[1] >> 8) * 1.8f + 32f);
                    f[3 + 4 * j] = (int) ((e[1] >> 16) - 60) & 0xFF;
                    f[4 + 4 * j] = (fahrenheit - 60) & 0xFF;
                } else {
                    f[4 + 4 * j] = (int) e[1] & 0xFF;
                }
            }
            out.add(Heater.bytes(f));
        }
        return out;
    }

    /** Status frame as Control.setStatus reads it. */
    static byte[] status(Heater h) {
        int[] f = new int[20];
        f[0] = 0x02;
        f[1] = (int) (h.isPreheater() ? h.flash[17] : h.flash[h.flash[13] == 4 ? 11 : 12]);
        f[3] = (int) h.ram[7];
        int air = (int) h.ram[8], liquid = (int) h.ram[9];
        f[4] = air >> 8 & 0xFF; f[5] = air & 0xFF;
        f[6] = h.tempPanel >> 8 & 0xFF; f[7] = h.tempPanel & 0xFF;
        f[8] = liquid >> 8 & 0xFF; f[9] = liquid & 0xFF;
        f[10] = (int) h.ram[3];
        f[11] = (int) (h.ram[6] >> 8) & 0xFF; f[12] = (int) h.ram[6] & 0xFF;
        f[13] = h.mappedStage();
        f[14] = (int) h.ram[5];
        f[15] = (int) h.flash[25];
        f[16] = h.celsius ? 1 : 0;
        f[18] = (int) h.ram[10];
        f[19] = (int) h.ram[11];
        return Heater.bytes(f);
    }

    private static int keyByte(Heater h, int i) {
        return (int) (h.flash[3 + i / 4] >> (24 - 8 * (i % 4))) & 0xFF;
    }
}
