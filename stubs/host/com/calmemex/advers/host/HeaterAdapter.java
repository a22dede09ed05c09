/*
 * Stand-in for the heater's BLE adapter (a device this machine lacks); not part of the app.
 * It plays the adapter over Robolectric's Bluetooth shadows: it advertises to the app's
 * LeScanCallback, serves the GATT connection of the BluetoothDevice the app gets from
 * getRemoteDevice(address) (one service: a NOTIFY characteristic with its CCCD, and a WRITE
 * characteristic), takes every characteristic write as one app → adapter frame and answers with
 * notifications of one 20-byte frame each. Replies are computed from the heater's state (Heater)
 * by AdapterProtocol1 (old protocol) or AdapterProtocol2 (new protocol).
 * Everything the adapter does runs on its own thread, the way a phone delivers GATT callbacks on
 * a binder thread, so it works with Robolectric's paused main looper: the app posts to the main
 * looper and the test idles it.
 *
 * Use: HeaterAdapter heater = new HeaterAdapter(Heater.AIR, null).install(); // old protocol
 *      new HeaterAdapter(Heater.BINAR, "12.0.2.2").install();              // new protocol
 *      new HeaterAdapter(Heater.BINAR10, null, new Bootloader(0x10, 0x400, 0x40B)).install(); // in its bootloader
 *      new HeaterAdapter(Heater.BINAR, "12.0.2.2").restartsInto(boot).install(); // restarts into boot on command 6
 *      then heater.advertise() while the app scans.
 */
package com.calmemex.advers.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeaterAdapter {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    private final Heater heater;
    private final ScheduledExecutorService radio;
    private volatile Thread radioThread;
    private BluetoothDevice device;
    private Link link;
    private final List<byte[]> received = new ArrayList<>();
    /** Set while the adapter runs its bootloader: it then takes every frame. */
    private final Bootloader boot;
    /** The bootloader this adapter restarts into on the boot command (new protocol command 6), or null. */
    private Bootloader bootloader;
    /** The adapter after that restart: its bootloader, under its own address (serial "FC…"). */
    private volatile HeaterAdapter restarted;

    /**
     * type: Heater.AIR .. Heater.BINAR10. adapterVersion: null for an adapter of the old protocol,
     * else the new protocol's adapter version (Flash 5), e.g. "12.0.2.1" (Protocol2_1),
     * "12.0.2.2" (Protocol2_2) or "12.0.1.0" (Protocol2). The MAC gives the app's MAC-derived
     * serial "AA…" (old) or "AC…" (new).
     */
    public HeaterAdapter(int type, String adapterVersion) {
        this(type, adapterVersion, null);
    }

    /** An adapter that runs its bootloader (boot not null): its MAC gives the serial "FC…". */
    public HeaterAdapter(int type, String adapterVersion, Bootloader boot) {
        this.boot = boot;
        int[] version = null;
        if (adapterVersion != null) {
            String[] p = adapterVersion.split("\\.");
            version = new int[4];
            for (int i = 0; i < 4; i++) version[i] = Integer.parseInt(p[i]) & 0xFF;
        }
        heater = new Heater(type, version);
        address = boot != null ? String.format("C0:DE:00:%02X:30:9A", type)
                : String.format("C0:DE:00:%02X:%s:86", type, version == null ? "10" : "30");
        radio = Executors.newSingleThreadScheduledExecutor(r -> {
            radioThread = new Thread(r, "heater adapter " + address);
            radioThread.setDaemon(true);
            return radioThread;
        });
        radio.scheduleAtFixedRate(this::second, 1, 1, TimeUnit.SECONDS);
    }

    /** Makes the adapter reachable: the app's getRemoteDevice(address) now connects to it. */
    public HeaterAdapter install() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName("Heater adapter");
        shadow.setGattConnectionInterceptor(this::onNewGatt);
        return this;
    }

    /**
     * On the boot command (new protocol command 6) the adapter drops its link and restarts into
     * boot: from then on it is off the air under its address, and advertise() announces the
     * bootloader instead, while the app holds no link to it.
     */
    public HeaterAdapter restartsInto(Bootloader boot) {
        bootloader = boot;
        return this;
    }

    /** Sends one advertisement to every LE scan the app runs now. */
    public void advertise() {
        HeaterAdapter r = restarted;
        if (r != null) {
            if (!r.isConnected()) r.advertise(); // the bootloader, silent while the app holds its link
            return;
        }
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        byte[] record;
        synchronized (heater) {
            record = heater.advertisingRecord();
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks()))
            onRadio(() -> callback.onLeScan(device, -60, record));
    }

    /*
     * For tests: the heater's state and what the app sent
     */
    public void setTemperatures(int air, int liquid) {
        synchronized (heater) {
            heater.setRam(8, air);
            heater.setRam(9, liquid);
            heater.tempPanel = air;
        }
    }

    public void setVoltage(float volts) {
        synchronized (heater) {
            heater.setRam(3, Math.round(volts * 10));
        }
    }

    /** A fault code; it is also written to the event history. */
    public void setFault(int code) {
        synchronized (heater) {
            heater.setRam(7, code);
            if (code != 0) heater.addEvent(code);
        }
    }

    /** The heater's stage and mode (RAM 10 and 11), e.g. 2, 0 while it ignites or 4, 0 while it stops. */
    public void setStageMode(int stage, int mode) {
        synchronized (heater) {
            heater.setStageMode(stage, mode);
        }
    }

    public void addEvent(int code) {
        synchronized (heater) {
            heater.addEvent(code);
        }
    }

    public void addGraphPoint() {
        synchronized (heater) {
            heater.addGraphPoint();
        }
    }

    /** The adapter's clock: device local seconds (RAM 4). */
    public long getClock() {
        synchronized (heater) {
            return heater.now();
        }
    }

    /** An event kept at an earlier or other device time (local seconds), e.g. one of last year. */
    public void addEvent(int code, long deviceTime) {
        synchronized (heater) {
            heater.story.add(new long[]{deviceTime, code});
            heater.dataFlags |= 8;
        }
    }

    /** A graph point of the present readings, kept at the given device time (local seconds). */
    public void addGraphPoint(long deviceTime) {
        synchronized (heater) {
            heater.addGraphPoint();
            heater.graph.get(heater.graph.size() - 1)[0] = deviceTime;
        }
    }

    /** Changes a Flash parameter on the adapter's side (flagged as changed for the app). */
    public void setSetting(int number, long value) {
        synchronized (heater) {
            heater.setFlash(number, value, false);
        }
    }

    public long getSetting(int number) {
        synchronized (heater) {
            return heater.flash[number];
        }
    }

    /** Flash as of the last save command (7). */
    public long getSavedSetting(int number) {
        synchronized (heater) {
            return heater.saved[number];
        }
    }

    public void setDebugParameter(String name, long value) {
        synchronized (heater) { heater.debug.put(name, value); }
    }
    public Long getDebugParameter(String name) {
        synchronized (heater) { return heater.debug.get(name); }
    }
    public void removeDebugParameter(String name) {
        synchronized (heater) { heater.debug.remove(name); }
    }

    public int getStage() {
        synchronized (heater) {
            return heater.stage();
        }
    }

    public int getMode() {
        synchronized (heater) {
            return (int) heater.ram[11];
        }
    }

    public int getEventCount() {
        synchronized (heater) {
            return heater.story.size();
        }
    }

    public int getGraphCount() {
        synchronized (heater) {
            return heater.graph.size();
        }
    }

    /** False: a new app gets no key (old protocol: cancel; new protocol: wait). A known key is always taken. */
    public void setPairingAllowed(boolean allowed) {
        synchronized (heater) {
            heater.pairingAllowed = allowed;
        }
    }

    public boolean isPaired() {
        synchronized (heater) {
            return heater.accepted;
        }
    }

    /** The adapter's key, bytes 0..7 (Flash 3 and 4), as the app stores it. */
    public int[] getKey() {
        int[] key = new int[8];
        synchronized (heater) {
            for (int i = 0; i < 8; i++) key[i] = (int) (heater.flash[3 + i / 4] >> (24 - 8 * (i % 4))) & 0xFF;
        }
        return key;
    }

    /** "start", "ventilation", "pump", "stop", "refill", "save", … or "" before any command. */
    public String getLastCommand() {
        synchronized (heater) {
            return heater.lastCommand;
        }
    }

    public List<byte[]> getReceivedFrames() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.open;
    }

    /** The adapter drops the link (as if it lost power). */
    public void dropLink() {
        Link l = link;
        if (l != null) onRadio(() -> l.shadow.notifyDisconnection(address));
    }

    /*
     * The adapter's work, on its own thread
     */
    private void second() {
        Link l = link;
        byte[] status;
        synchronized (heater) {
            heater.tick();
            if (boot != null) {
                status = boot.tick();
                if (l != null && status != null) l.send(status);
                return;
            }
            if (l == null || heater.isNewProtocol() || !heater.accepted) return;
            status = AdapterProtocol1.status(heater);
        }
        l.send(status);
    }

    /** Stops the adapter's thread. */
    public void close() {
        HeaterAdapter r = restarted;
        if (r != null) r.close();
        radio.shutdownNow();
    }

    private void onNewGatt(BluetoothGatt gatt) {
        if (restarted != null) return; // restarted into its bootloader: nothing answers here
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link old = link;
        if (old != null) old.open = false;
        link = new Link(gatt, shadow, shadow.getGattCallback());
        synchronized (heater) {
            heater.accepted = false;
        }
        onRadio(() -> shadow.notifyConnection(address));
    }

    /** Runs on the adapter's thread; once the adapter is closed it is off the air and does nothing. */
    private void onRadio(Runnable r) {
        try {
            radio.execute(r);
        } catch (RejectedExecutionException ignored) {
        }
    }

    private void take(Link l, byte[] frame) {
        synchronized (received) {
            received.add(frame);
        }
        List<byte[]> answers;
        boolean restart = false;
        synchronized (heater) {
            if (boot != null) {
                int[] in = new int[frame.length];
                for (int i = 0; i < frame.length; i++) in[i] = frame[i] & 0xFF;
                answers = boot.answer(in);
            } else if (heater.isNewProtocol()) {
                answers = AdapterProtocol2.answer(heater, frame);
                restart = bootloader != null && heater.accepted && AdapterProtocol2.isBootCommand(frame);
            }
            else {
                int[] in = new int[frame.length];
                for (int i = 0; i < frame.length; i++) in[i] = frame[i] & 0xFF;
                answers = AdapterProtocol1.answer(heater, in);
            }
        }
        for (byte[] answer : answers) l.send(answer);
        if (restart) {
            restarted = new HeaterAdapter(heater.type, null, bootloader).install();
            l.shadow.notifyDisconnection(address);
        }
    }

    /**
     * One GATT connection. It stands between the shadow's BluetoothGatt and the app's callback:
     * the shadow reports the app's calls to it, and it answers the app on the adapter's thread.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notifyCharacteristic, writeCharacteristic;
        volatile boolean open = true, notifying;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.app = app;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            writeCharacteristic = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notifyCharacteristic);
            service.addCharacteristic(writeCharacteristic);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notifyCharacteristic);
            shadow.setGattCallback(this);
        }

        /** One frame to the app, if it switched notifications on. Adapter thread only. */
        void send(byte[] frame) {
            if (!open || !notifying) return;
            notifyCharacteristic.setValue(frame);
            app.onCharacteristicChanged(gatt, notifyCharacteristic);
        }

        private void toApp(Runnable r) {
            onRadio(() -> {
                if (open && !shadow.isClosed()) r.run();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The app's own gatt.disconnect() (followed by close()) is not reported back; a
                // link the adapter drops (on its thread) is.
                boolean byAdapter = Thread.currentThread() == radioThread;
                boolean tell = open && byAdapter;
                open = false;
                if (tell) app.onConnectionStateChange(g, status, newState);
            } else toApp(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            toApp(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            boolean enable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            toApp(() -> {
                if (descriptor.getCharacteristic() == notifyCharacteristic) notifying = enable;
                app.onDescriptorWrite(g, descriptor, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            toApp(() -> {
                app.onCharacteristicWrite(g, characteristic, BluetoothGatt.GATT_SUCCESS);
                if (characteristic == writeCharacteristic) take(this, frame);
            });
        }
    }
}
