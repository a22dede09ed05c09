/*
 * Packs three parameter records into a 20-byte frame and unpacks reply frames of three kinds, with
 * an 8-bit CRC in the last byte of each frame. Callers fill the public arrays before valToPacket,
 * or fill packet before packetToVal. Both methods and calcCrc8 work on the shared packet field. On
 * success, packetToVal replaces the arrays with new ones sized for the reply kind. Every frame has
 * a kind byte at offset 0, fields from offset 1 and the CRC at offset 19.
 */
package com.calmemex.advers;

import android.util.Log;

public class NewProtocol {
    public boolean isSetter[];
    public int typeParam[];
    public int numParam[];

    /**
     * Only the low 32 bits of each value reach a frame, written big-endian.
     */
    public long param[];

    /**
     * Filled only by kind 3 replies, as 32-bit big-endian fields.
     */
    public long index[];
    public long time[];

    public byte packet[];

    /**
     * Flag bits 0x40 and 0x20 of a reply slot's first byte; only packetToVal sets them.
     */
    public boolean[] isEmpty;
    public boolean[] isWait;

    /**
     * Stores the caller's arrays as given. valToPacket reads indexes 0 to 2, so each array needs
     * at least three entries.
     */
    NewProtocol(boolean[] isSetter, int typeParam[], int numParam[], long param[]) {
        this.isSetter = isSetter;
        this.typeParam = typeParam;
        this.numParam = numParam;
        this.param = param;
    }

    public final boolean valToPacket() {
        // A new buffer on each call: byte 0 is set to 1 as the request kind, the slots fill bytes
        // 1 to 18 and byte 19 gets the CRC.
        packet = new byte[20];
        packet[0] = 1;
        int position = 0;

        Log.i("NewProtocol", "valToPacket, numParam:" + numParam[position] + ", typeParam:" + typeParam[position]);

        for(int i = 0; i <= 2; i++) {
            // Slot i starts at 1 + 6*i, that is offsets 1, 7 and 13. Its first byte is bit 0x80
            // for a setter plus the type added in, so type 3 as a setter gives 0x83.
            if (isSetter[i])
                packet[1 + 6 * i] = (byte) 0x80;
            else
                packet[1 + 6 * i] = 0;
            packet[1 + 6 * i] += (byte) this.typeParam[i];
            packet[2 + 6 * i] = (byte) this.numParam[i];
            // Big-endian split of the low 32 bits: 0x12345678 becomes 12 34 56 78 in the slot's
            // last four bytes.
            packet[3 + 6 * i] = (byte) ((this.param[i] >> 24) & 0xff);
            packet[4 + 6 * i] = (byte) ((this.param[i] >> 16) & 0xff);
            packet[5 + 6 * i] = (byte) ((this.param[i] >> 8) & 0xff);
            packet[6 + 6 * i] = (byte) (this.param[i] & 0xff);

            // Used only for the log line: types 1 to 5 map to a letter and any other type logs an
            // empty string.
            int typeParam = this.typeParam[i];
            String param = "";
            if(typeParam == 1) {
                param = "F";
            } else if(typeParam == 2) {
                param = "R";
            } else if(typeParam == 3) {
                param = "A";
            } else if(typeParam == 4) {
                param = "C";
            } else if(typeParam == 5) {
                param = "G";
            }
            Log.i("Terminal", "sendData: " + param+ ", numParam: " + this.numParam[i] + ", isSetter: " + this.isSetter[i] + ", param: " + this.param[i]);
        }
        // The CRC is written last because it covers bytes 0 to 18 as already filled in.
        packet[19] = calcCrc8();
        return true;
    }

    /**
     * Needs packet to hold a received frame of at least 20 bytes. On a CRC mismatch or an unknown
     * kind it returns false and leaves the arrays untouched.
     */
    public final boolean packetToVal() {
        byte crc = calcCrc8();
        if (crc != packet[19]) {
            Log.e("NewProtocol", "Bad CRC: " + crc + "!=" + packet[19]);
            return false;
        }

        Log.i("NewProtocol", "packetToVal: " + packet[0]);
        if (packet[0] == 2) {
            int packetSize = 3;
            isSetter = new boolean[packetSize];
            isEmpty = new boolean[packetSize];
            isWait = new boolean[packetSize];
            typeParam = new int[packetSize];
            numParam = new int[packetSize];
            param = new long[packetSize];

            for (int i = 0; i < packetSize; i++) {
                // Bits 0x80, 0x40 and 0x20 are flags and the low nibble is the type. numParam is
                // not masked, so a byte of 0xF0 becomes -16.
                isSetter[i] = (packet[1 + 6 * i] & 0x80) == 0x80;
                isEmpty[i] = (packet[1 + 6 * i] & 0x40) == 0x40;
                isWait[i] = (packet[1 + 6 * i] & 0x20) == 0x20;

                typeParam[i] = packet[1 + 6 * i] & 0x0F;
                numParam[i] = packet[2 + 6 * i];
                // Masking each byte with 0xff stops sign extension, so bytes FF 00 00 01 give
                // 4278190081 rather than a negative value.
                param[i] = ((long) (packet[3 + 6 * i] & 0xff) << 24) + ((long) (packet[4 + 6 * i] & 0xff) << 16) + ((long) (packet[5 + 6 * i] & 0xff) << 8) + (packet[6 + 6 * i] & 0xff);
            }
            return true;
        } else if(packet[0] == 3) {
            isSetter = new boolean[1];
            isEmpty = new boolean[1];
            isWait = new boolean[1];
            typeParam = new int[1];
            numParam = new int[1];
            param = new long[1];
            index = new long[1];
            time = new long[1];

            // Kind 3 carries one record: flags and type in byte 1, number in byte 2, then index,
            // time and param as big-endian fields at bytes 3, 7 and 11.
            isSetter[0] = (packet[1] & 0x80) == 0x80;
            isEmpty[0] = (packet[1] & 0x40) == 0x40;
            isWait[0] = (packet[1] & 0x20) == 0x20;

            typeParam[0] = packet[1] & 0x0F;
            numParam[0] = packet[2];
            index[0] = ((long) (packet[3] & 0xff) << 24) + ((long) (packet[4] & 0xff) << 16) + ((long) (packet[5] & 0xff) << 8) + (packet[6] & 0xff);
            time[0] = ((long) (packet[7] & 0xff) << 24) + ((long) (packet[8] & 0xff) << 16) + ((long) (packet[9] & 0xff) << 8) + (packet[10] & 0xff);
            param[0] = ((long) (packet[11] & 0xff) << 24) + ((long) (packet[12] & 0xff) << 16) + ((long) (packet[13] & 0xff) << 8) + (packet[14] & 0xff);
            return true;
        } else if(packet[0] == 5) {
            isSetter = new boolean[1];
            isEmpty = new boolean[1];
            isWait = new boolean[1];
            typeParam = new int[1];
            numParam = new int[1];
            // Byte 1 is a count n and param gets n + 2 entries. For n = 3, param has 5 entries and
            // the loop fills param[1] to param[3] from bytes 1 to 3, so param[1] holds the count
            // itself.
            param = new long[(packet[1] & 0xff) + 2];
            index = new long[1];
            time = new long[1];
            // No type is read from a kind 5 frame, so 6 is set here to mark this kind.
            typeParam[0] = 6;

            String temp = "Protocol answer: ";
            int i = 0;
            for(int index=1; index < (packet[1] & 0xff) + 1; index++) {
                // packet.length bounds the copy, so a count above 19 stops at index 19.
                if (index < param.length && index < packet.length) {
                    param[index] = packet[index] & 0xff;
                    temp = temp + ((int) packet[index]& 0xff) + ", ";
                }
                i = index;
            }
            Log.i("Terminal", temp + "; " + i);
            return true;
        }
        return false;
    }

    public byte calcCrc8() {
        // Computes CRC-8 with polynomial 0x31 and start value 0xFF, high bit first, over bytes 0
        // to 18. The shift runs on a promoted int, and the cast back to byte drops everything
        // above bit 7.
        byte crc = (byte) 0xFF;

        for (int i = 0; i < 19; i++) {
            crc ^= packet[i];
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x80) != 0)
                    crc = (byte) ((crc << 1) ^ 0x31);
                else
                    crc <<= 1;
            }
        }
        return crc;
    }
}
