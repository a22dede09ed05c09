/*
 * Stand-in for the heater's BLE adapter (a device this machine lacks); not part of the app.
 * The adapter's side of the new protocol (NewProtocol frames as Terminal and Protocol2/2_1/2_2
 * use them). App → adapter: [0]=1, three 6-byte slots at 1, 7, 13: flags (0x80 setter) | type
 * (1 Flash, 2 RAM, 3 array, 4 command, 5 change flags), number, uint32 BE value (array: start
 * index); [19] CRC-8 poly 0x31 init 0xFF over 0..18. Adapter → app: a type-2 frame with the same
 * slots (0x80 setter, 0x40 empty, 0x20 wait), and one type-3 frame per array slot: [1] flags|3,
 * [2] array, [3..6] index, [7..10] device time, [11..14] value.
 */
package com.calmemex.advers.host;

import java.util.ArrayList;
import java.util.List;

class AdapterProtocol2 {
    static final int SETTER = 0x80, EMPTY = 0x40, WAIT = 0x20;

    static List<byte[]> answer(Heater h, byte[] in) {
        List<byte[]> out = new ArrayList<>();
        if (in.length == 20 && in[0] == 4 && (in[2] & 0xFF) == 0xAA && in[3] == 3 && crc(in) == in[19]) {
            // Pass-through command 5 (Terminal.sendUsartProtocol3): the heater takes a new id,
            // assembly in 2 bytes and serial in 3, then modbus CRC high byte first.
            int n = in[4], modbus = 0xFFFF;
            for (int i = 2; i < n + 7 && i < 17; i++) {
                modbus ^= in[i] & 0xFF;
                for (int j = 0; j < 8; j++) modbus = (modbus & 1) != 0 ? (modbus >> 1) ^ 0xA001 : modbus >> 1;
            }
            if (h.accepted && n == 5 && in[5] == 0 && in[6] == 5
                    && (in[12] & 0xFF) == (modbus >> 8) && (in[13] & 0xFF) == (modbus & 0xFF))
                h.setHeaterId((in[7] & 0xFF) << 8 | (in[8] & 0xFF), (in[9] & 0xFF) << 16 | (in[10] & 0xFF) << 8 | (in[11] & 0xFF));
            return out;
        }
        if (in.length == 20 && in[0] == 4 && (in[2] & 0xFF) == 0xAA && crc(in) == in[19]) {
            String name = new String(in, 3, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int modbus = modbus(in);
            if (!h.accepted || (in[15] & 0xFF) != (modbus & 0xFF) || (in[16] & 0xFF) != (modbus >> 8)
                    || !h.debug.containsKey(name)) return out;
            if ((in[7] & 0xF0) == 0xB0)
                h.debug.put(name, (in[11] & 0xFFL) | ((in[12] & 0xFFL) << 8) | ((in[13] & 0xFFL) << 16) | ((in[14] & 0xFFL) << 24));
            long v = h.debug.get(name);
            byte[] r = in.clone();
            r[0] = 5;
            r[8] = r[9] = r[10] = 0;
            for (int i = 0; i < 4; i++) r[11 + i] = (byte) (v >> (8 * i));
            modbus = modbus(r);
            r[15] = (byte) modbus;
            r[16] = (byte) (modbus >> 8);
            r[17] = r[18] = 0;
            r[19] = crc(r);
            out.add(r);
            return out;
        }
        if (in.length != 20 || in[0] != 1 || crc(in) != in[19]) return out;
        byte[] reply = new byte[20];
        reply[0] = 2;
        boolean isReply = false;
        boolean key8 = false, key9 = false;
        for (int i = 0; i < 3; i++) {
            int flags = in[1 + 6 * i] & 0xFF;
            boolean setter = (flags & SETTER) != 0;
            int type = flags & 0x0F;
            int n = in[2 + 6 * i] & 0xFF;
            long value = get32(in, 3 + 6 * i);
            if (type == 0) continue;
            if (type == 3) {
                out.add(array(h, n, value));
                continue;
            }
            isReply = true;
            int answerFlags = (setter ? SETTER : 0) | type;
            long answer = value;
            boolean gated = !h.accepted && !(type == 1 && (n == 3 || n == 4 || n == 8 || n == 9));
            if (gated) {
                answerFlags |= EMPTY;
                answer = 0;
            } else if (type == 1) {
                if (setter) {
                    if (n == 8 || n == 9 || (n >= 10 && n <= 38)) {
                        h.setFlash(n, value, true);
                        if (n == 8) key8 = true;
                        if (n == 9) key9 = true;
                    } else answerFlags |= EMPTY;
                } else if (n == 3 || n == 4) {
                    if (h.pairingAllowed || h.accepted) answer = h.flash[n];
                    else answerFlags |= WAIT; // waiting for the adapter's button
                } else if (n == 5 ? h.isNewProtocol() : isFlash(n)) {
                    answer = h.flash[n];
                } else answerFlags |= EMPTY;
            } else if (type == 2) {
                if (setter && n == 4) h.clockOffset = value - System.currentTimeMillis() / 1000;
                else if (setter || n < 3 || n > 11) answerFlags |= EMPTY;
                else answer = n == 4 ? h.now() : h.ram[n];
            } else if (type == 4) {
                if (!setter || !h.command(n)) answerFlags |= EMPTY;
                answer = 0;
            } else if (type == 5 && !setter) {
                answer = flags(h, n);
            } else answerFlags |= EMPTY;
            reply[1 + 6 * i] = (byte) answerFlags;
            reply[2 + 6 * i] = (byte) n;
            put32(reply, 3 + 6 * i, answer);
        }
        if (key8 && key9) {
            // The app's key must match the adapter's (Flash 3/4); a wrong key comes back empty.
            boolean match = h.flash[8] == h.flash[3] && h.flash[9] == h.flash[4];
            if (match) h.accepted = true;
            for (int i = 0; i < 3; i++) {
                int n = reply[2 + 6 * i] & 0xFF;
                if ((reply[1 + 6 * i] & 0x0F) == 1 && (n == 8 || n == 9) && !match) reply[1 + 6 * i] |= EMPTY;
            }
        }
        if (isReply) {
            reply[19] = crc(reply);
            out.add(0, reply);
        }
        return out;
    }

    /** Whether the frame carries the boot command (command 6, as Terminal.setCommandBoot sends it). */
    static boolean isBootCommand(byte[] in) {
        if (in.length != 20 || in[0] != 1 || crc(in) != in[19]) return false;
        for (int i = 0; i < 3; i++)
            if ((in[1 + 6 * i] & 0xFF) == (SETTER | 4) && in[2 + 6 * i] == 6) return true;
        return false;
    }

    private static boolean isFlash(int n) {
        return n == 8 || n == 9 || (n >= 10 && n <= 38) || (n >= 41 && n <= 43) || (n >= 59 && n <= 61);
    }

    /** Change flags, cleared once read: 1 Flash 1..32, 2 Flash 33..64, 7 RAM 1..32, 12 new data (4 graph, 8 events). */
    private static long flags(Heater h, int n) {
        long v = 0;
        if (n == 1) { v = h.flashChanged1; h.flashChanged1 = 0; }
        else if (n == 2) { v = h.flashChanged2; h.flashChanged2 = 0; }
        else if (n == 7) { v = h.ramChanged; h.ramChanged = 0; }
        else if (n == 12) { v = h.dataFlags; h.dataFlags = 0; }
        return v & 0xFFFFFFFFL;
    }

    /** One entry of array 3 (graph) or 4 (events). Past the end: empty for Protocol2, time 0 for 2_1/2_2. */
    private static byte[] array(Heater h, int n, long index) {
        byte[] f = new byte[20];
        f[0] = 3;
        int flags = 3;
        List<long[]> list = n == 3 ? h.graph : n == 4 ? h.story : null;
        f[2] = (byte) n;
        put32(f, 3, index);
        if (list != null && index < list.size()) {
            put32(f, 7, list.get((int) index)[0]);
            put32(f, 11, list.get((int) index)[1]);
        } else if (list == null || !h.endsArrayWithZeroTime()) {
            flags |= EMPTY;
        }
        f[1] = (byte) flags;
        f[19] = crc(f);
        return f;
    }

    static long get32(byte[] b, int at) {
        return ((long) (b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    static void put32(byte[] b, int at, long v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }

    static int modbus(byte[] b) {
        int crc = 0xFFFF;
        for (int i = 2; i < 15; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    /** CRC-8, polynomial 0x31, initial 0xFF, MSB first, over bytes 0..18. */
    static byte crc(byte[] b) {
        int crc = 0xFF;
        for (int i = 0; i < 19; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x31) & 0xFF : (crc << 1) & 0xFF;
        }
        return (byte) crc;
    }
}
