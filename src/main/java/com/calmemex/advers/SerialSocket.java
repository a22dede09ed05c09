/*
 * connect opens GATT, the connected state change starts service discovery, onServicesDiscovered
 * picks the characteristics and writes the CCCD, and onDescriptorWrite (or a missing descriptor)
 * marks the link up and reports onSerialConnect. write sends at once when nothing is in flight and
 * otherwise queues; each onCharacteristicWrite sends the next queued frame. Every failure goes
 * through onConnectError or onIoError, which close the link first and then tell the listener
 * captured beforehand, so each failure is reported once and later callbacks reach no one.
 */
package com.calmemex.advers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * BLE serial link to the heater's adapter over GATT. The adapter offers one characteristic that
 * notifies (device → app) and one that takes writes (app → device), often the same one. Every
 * notification is handed on as one frame, and writes are queued and sent one at a time.
 */
@SuppressLint("MissingPermission")
public class SerialSocket extends BluetoothGattCallback {
    private static final String TAG = "SerialSocket";
    // Client Characteristic Configuration descriptor, switches notifications on
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private SerialListener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic readCharacteristic, writeCharacteristic;
    /**
     * Guarded by its own lock together with writePending, because write runs on the caller's
     * thread and onCharacteristicWrite on a Bluetooth thread.
     */
    private final ArrayDeque<byte[]> writeBuffer = new ArrayDeque<>();
    private boolean connected;
    /**
     * True while a write is in flight. Terminal and the update screens wait on it.
     */
    public volatile boolean writePending;

    public SerialSocket(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    void connect(SerialListener listener) throws IOException {
        // After disconnect gatt is null again, so the same object can connect anew.
        if (gatt != null) throw new IOException("already connected");
        this.listener = listener;
        // autoConnect false connects directly; all GATT callbacks come to this object.
        gatt = device.connectGatt(context, false, this);
        if (gatt == null) throw new IOException("connectGatt failed");
    }

    void disconnect() {
        // Cleared first so callbacks arriving during teardown reach no listener.
        listener = null;
        connected = false;
        synchronized (writeBuffer) {
            writeBuffer.clear();
            writePending = false;
        }
        BluetoothGatt g = gatt;
        // Nulled before closing so a writeNext that is running stops at its null check.
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    void write(byte[] data) throws IOException {
        if (!connected || writeCharacteristic == null) throw new IOException("not connected");
        synchronized (writeBuffer) {
            // Three writes in quick succession: the first goes out and the other two wait here,
            // each sent by the completion callback of the one before.
            if (writePending) {
                writeBuffer.add(data);
                return;
            }
            writePending = true;
        }
        writeNext(data);
    }

    private void writeNext(byte[] data) {
        BluetoothGatt g = gatt;
        if (g == null) return;
        writeCharacteristic.setValue(data);
        // A refused write drops the whole link, which also empties the queue.
        if (!g.writeCharacteristic(writeCharacteristic)) onIoError(new IOException("write failed"));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The discovery result arrives in onServicesDiscovered.
            if (!gatt.discoverServices()) onConnectError(new IOException("discoverServices failed"));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A drop after the link was up is an I/O error; a drop before it is a failed connect.
            if (connected) onIoError(new IOException("gatt status " + status));
            else onConnectError(new IOException("gatt status " + status));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                // Takes the first match across all services; one characteristic that both notifies
                // and takes writes fills both roles.
                if (readCharacteristic == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                    readCharacteristic = c;
                if (writeCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                    writeCharacteristic = c;
            }
        }
        if (readCharacteristic == null || writeCharacteristic == null) {
            onConnectError(new IOException("no serial characteristic"));
            return;
        }
        // This only enables delivery locally; the adapter starts sending once its CCCD holds the
        // enable value.
        gatt.setCharacteristicNotification(readCharacteristic, true);
        BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            // Without a CCCD there is nothing to write, so the link counts as up at once.
            connected = true;
            if (listener != null) listener.onSerialConnect();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) onConnectError(new IOException("writeDescriptor failed"));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            onConnectError(new IOException("notification not enabled"));
            return;
        }
        connected = true;
        if (listener != null) listener.onSerialConnect();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] next;
        synchronized (writeBuffer) {
            next = writeBuffer.poll();
            // Stays true while a queued frame is about to go, and becomes false once the queue is
            // empty.
            writePending = next != null;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // The frame just taken from the queue is discarded, and onIoError clears the rest.
            onIoError(new IOException("write status " + status));
            return;
        }
        if (next != null) writeNext(next);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Compared by identity with the chosen characteristic, so notifications from any other
        // characteristic are ignored.
        if (characteristic == readCharacteristic && listener != null)
            listener.onSerialRead(characteristic.getValue());
    }

    private void onConnectError(Exception e) {
        Log.e(TAG, "connect error: " + e.getMessage());
        // Taken before disconnect clears the field, so the listener can still be told.
        SerialListener l = listener;
        disconnect();
        if (l != null) l.onSerialConnectError(e);
    }

    private void onIoError(Exception e) {
        Log.e(TAG, "io error: " + e.getMessage());
        SerialListener l = listener;
        disconnect();
        if (l != null) l.onSerialIoError(e);
    }
}
