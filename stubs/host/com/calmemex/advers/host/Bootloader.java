/*
 * Stand-in for the heater's BLE adapter (a device this machine lacks); not part of the app.
 * The adapter's bootloader, as CheckUpdateActivity talks to it over the old protocol's 20-byte
 * frames. An adapter in its bootloader advertises with a serial "FC…" (the app's type 4) and, until
 * it is sent a command, announces itself with a status frame every second.
 * App → bootloader: 0x0A (1.1) / 0xA7 (1.2 and later) erase [1..3] length LE24 (answered with a
 * status, then announced as on entry until the first data frame); data
 * 0x80|sum7 (1.0, 1.1: [1..3] offset LE24, 16 bytes, sum7 = low 7 bits of the signed byte sum) or
 * 0xA5 (1.2 and later: offset, 15 bytes, [19] = signed byte sum & 0xFF; the packet that reaches
 * the erased length ends a round and is answered with a status, repeated while the app is silent); 0xA8 status request;
 * 0xA6 write; 03 AA finish (the bootloader checks the image and answers with a status ½ s later).
 * Bootloader → app: 0xA8 status: [7] CRC ok, [8] download failed, [9..11] first offset still
 * missing LE24 (0xFFFFFF none), [12] erased, [13] version (major << 4 | minor), [14] last command.
 * The image check: the length (LE32) and CRC-16 (LE16) the app wrote at crcStart, the CRC over the
 * image with crcStart..crcEnd counted as 0xFF (reflected 0xA001, start 0xFFFF, as the app's
 * calcCrc), and every byte of the length received.
 * Windows (1.2, the app's compression path for firmware): 0xD7 erase [1..3] length LE24 → 0xC8
 * [1..3] window start LE24, [4..18] bitmap (bit set: that 15-byte packet of the window's 120 held);
 * 0xD5 data (offset, 15 bytes, [19] CRC-8 over [1..18], start 0xFF, reflected 0xA1); once all 120
 * packets of the window are held a 0xC8 gives the next window, or start 0xFFFFFF after the last;
 * a packet the bootloader already holds is answered with the current 0xC8.
 * Panel images (1.2 and later, the app's simple path): 0xB7 header ([1..3] compressed length,
 * [4..7] width and height, [8..10] raw length LE24, [11] image number) → the bootloader clears that
 * image's memory and answers with a status, last command 0xB7; then 0xB5 data ([1..3] offset in
 * the image LE24, 15 bytes, [19] = signed byte sum & 0xFF); once every byte of the raw length is
 * held it answers with a status, nothing missing (0xFFFFFF), and after the image's last packet
 * with one still missing, the first offset missing. Left a second without a frame, it repeats its
 * last image status until the finish command.
 */
package com.calmemex.advers.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class Bootloader {
    private final int version, crcStart, crcEnd;
    private final byte[] memory = new byte[256 * 1024];
    private final BitSet written = new BitSet();
    private int lastCommand, rejected = 0, stuck = -1;
    private boolean announcing = true, erased, crcOk, failed;
    private long verdictAt;
    private final List<byte[]> images = new ArrayList<>();
    private byte[] image;
    private final BitSet imageWritten = new BitSet();
    private int windowLength, window = -1;                              // windowLength: as the last erase gave it
    private byte[] imageStatus;                                         // ends an image or a 0xA5 round; repeated while idle
    private long lastFrameAt;

    /**
     * version: e.g. 0x10 for 1.0 (erases itself on entry, takes no erase command). crcStart and
     * crcEnd: where the image keeps its length, CRC and version, as offsets in the image (the
     * adapter: 0x400..0x40B).
     */
    public Bootloader(int version, int crcStart, int crcEnd) {
        this.version = version;
        this.crcStart = crcStart;
        this.crcEnd = crcEnd;
        Arrays.fill(memory, (byte) 0xFF);
        if (version == 0x10) {
            erased = true;
            lastCommand = 0xA7;
        }
    }

    /** A flash cell that does not hold what is written to it: the image check then fails. */
    public synchronized void setStuckByte(int offset) {
        stuck = offset;
    }

    /** The first length bytes held. */
    public synchronized byte[] getImage(int length) {
        return Arrays.copyOf(memory, length);
    }

    /** The verdict of the last image check (03 AA). */
    public synchronized boolean isCrcOk() {
        return crcOk;
    }

    /** The panel image number n as held (raw bytes, as long as its header said), or null. */
    public synchronized byte[] getPanelImage(int n) {
        return n < images.size() ? images.get(n) : null;
    }

    /** Whether the finish command (03 AA) has been received. */
    public synchronized boolean isFinished() {
        return lastCommand == 0xAA;
    }

    /** Data frames dropped for a wrong checksum or offset. */
    public synchronized int getRejected() {
        return rejected;
    }

    synchronized List<byte[]> answer(int[] in) {
        List<byte[]> out = new ArrayList<>();
        if (in.length < 20) return out;
        lastFrameAt = System.currentTimeMillis();
        int c = in[0];
        int offset = in[1] | in[2] << 8 | in[3] << 16;
        boolean old = version >> 4 == 1 && (version & 0x0F) <= 1;
        int sum = 0;
        for (int i = 4; i < (old ? 20 : 19); i++) sum += (byte) in[i];
        if (c == 0xA8 || c == 0xA6) imageStatus = null;                  // the app asks for statuses itself now
        // 1.0 and 1.1 data: any command byte 0x80..0xFF whose low 7 bits match the sum
        if (old && (c & 0x80) != 0 && (c & 0x7F) == (sum & 0x7F) && erased && offset + 16 <= memory.length) {
            announcing = false;
            store(offset, in, 4, 16);
        } else if (!old && c == 0xA5) {
            announcing = false;
            if (in[19] != (sum & 0xFF) || offset + 15 > memory.length || !erased) rejected++;
            else store(offset, in, 4, 15);
            if (offset + 15 >= windowLength) out.add(imageStatus = status()); // the round's last packet
        } else if (!old && c == 0xB7) {
            announcing = false;
            int length = in[8] | in[9] << 8 | in[10] << 16;
            image = new byte[length];
            Arrays.fill(image, (byte) 0xFF);
            imageWritten.clear();
            while (images.size() <= in[11]) images.add(null);
            images.set(in[11], image);
            lastCommand = c;
            pause(100);                                                   // clearing the image's memory
            out.add(imageStatus = status(0));
        } else if (!old && c == 0xB5) {
            if (image == null || in[19] != (sum & 0xFF)) rejected++;
            else if (imageWritten.cardinality() < image.length) {
                for (int i = 0; i < 15 && offset + i < image.length; i++) {
                    image[offset + i] = (byte) in[4 + i];
                    imageWritten.set(offset + i);
                }
                lastCommand = c;
                if (imageWritten.cardinality() == image.length) {
                    pause(100);                                           // storing the image
                    out.add(imageStatus = status(0xFFFFFF));
                } else if (offset + 15 >= image.length) {
                    out.add(imageStatus = status(imageWritten.nextClearBit(0)));
                }
            }
        } else if (!old && c == 0xD7) {
            announcing = false;
            Arrays.fill(memory, (byte) 0xFF);
            written.clear();
            erased = true;
            windowLength = offset;
            window = 0;
            out.add(window());
        } else if (!old && c == 0xD5 && window >= 0) {
            int crc = 0xFF;
            for (int i = 1; i < 19; i++) crc = crcStep(crc, in[i], 0xA1);
            if (in[19] != crc || offset + 15 > memory.length) rejected++;
            else if (offset < window || window >= windowLength || written.get(offset)) out.add(window());
            else {
                store(offset, in, 4, 15);
                lastCommand = c;
                if (written.nextClearBit(window) >= window + 1800) {
                    window += 1800;
                    out.add(window());
                }
            }
        } else if (c == 0x03 && in[1] == 0xAA) {
            announcing = false;
            lastCommand = 0xAA;
            check();
            if (verdictAt == 0) verdictAt = System.currentTimeMillis() + 500;
        } else if (c == 0xA8) {
            out.add(status());
        } else if (c == 0xA6) {
            lastCommand = 0xA6;
            check();
            out.add(status());
        } else if ((c == 0x0A && version == 0x11) || (c == 0xA7 && !old)) {
            announcing = true;                                            // erased, it announces itself again
            Arrays.fill(memory, 0, Math.min(offset, memory.length), (byte) 0xFF);
            written.clear();
            erased = true;
            windowLength = offset;
            lastCommand = c;
            out.add(status());
        } else if (old && (c & 0x80) != 0) {
            rejected++;
        }
        return out;
    }

    /**
     * Once a second: the announcement while nothing was sent; the status that ended an image or a
     * round, again after a second of silence until 03 AA; then the verdict of 03 AA when due.
     */
    synchronized byte[] tick() {
        if (announcing) return status();
        if (imageStatus != null && lastCommand != 0xAA && System.currentTimeMillis() - lastFrameAt >= 1000) {
            lastFrameAt = System.currentTimeMillis();
            return imageStatus;
        }
        if (verdictAt != 0 && System.currentTimeMillis() >= verdictAt) {
            verdictAt = 0;
            return status();
        }
        return null;
    }

    private void store(int offset, int[] in, int from, int n) {
        for (int i = 0; i < n; i++) {
            memory[offset + i] = (byte) (offset + i == stuck ? in[from + i] ^ 0x01 : in[from + i]);
            written.set(offset + i);
        }
    }

    private int length() {
        return (memory[crcStart] & 0xFF) | (memory[crcStart + 1] & 0xFF) << 8
                | (memory[crcStart + 2] & 0xFF) << 16 | (memory[crcStart + 3] & 0xFF) << 24;
    }

    private void check() {
        int length = length();
        failed = length <= crcStart || length > memory.length || written.nextClearBit(0) < length;
        crcOk = false;
        if (failed) return;
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc = crcStep(crc, i >= crcStart && i <= crcEnd ? 0xFF : memory[i] & 0xFF, 0xA001);
        }
        crcOk = crc == ((memory[crcStart + 4] & 0xFF) | (memory[crcStart + 5] & 0xFF) << 8);
    }

    /** One byte into a reflected CRC (low bit first) with the given polynomial. */
    private static int crcStep(int crc, int data, int poly) {
        for (int j = 0; j < 8; j++) {
            int bit = crc & 1;
            crc >>= 1;
            if ((data & 1) != bit) crc ^= poly;
            data >>= 1;
        }
        return crc;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private byte[] status() {
        int length = length();
        int missing = written.nextClearBit(0);
        if (written.isEmpty() || (length > crcStart && length <= memory.length && missing >= length)) {
            missing = written.isEmpty() ? 0 : 0xFFFFFF;
        }
        return status(missing);
    }

    /** 0xC8: the window being filled and the packets of it held, or 0xFFFFFF once all are held. */
    private byte[] window() {
        int[] f = new int[20];
        int start = window >= windowLength ? 0xFFFFFF : window;
        f[0] = 0xC8;
        f[1] = start & 0xFF;
        f[2] = start >> 8 & 0xFF;
        f[3] = start >> 16 & 0xFF;
        for (int p = 0; p < 120 && start != 0xFFFFFF; p++) {
            if (written.get(window + p * 15)) f[4 + p / 8] |= 1 << (p % 8);
        }
        return Heater.bytes(f);
    }

    /** A status frame with missing as the first offset still missing. */
    private byte[] status(int missing) {
        int[] f = new int[20];
        f[0] = 0xA8;
        f[7] = crcOk ? 1 : 0;
        f[8] = failed ? 1 : 0;
        f[9] = missing & 0xFF;
        f[10] = missing >> 8 & 0xFF;
        f[11] = missing >> 16 & 0xFF;
        f[12] = erased ? 1 : 0;
        f[13] = version;
        f[14] = lastCommand;
        return Heater.bytes(f);
    }
}
