/*
 * The connected flag gates the link: connect clears it, the posted onSerialConnect sets it and
 * enters the foreground, and error callbacks or disconnect clear it again. write refuses to send
 * while the flag is clear, and reads that arrive then are dropped. The notification's Disconnect
 * action and onDestroy both end in the same disconnect. The caller hands a fresh SerialSocket to
 * connect and gets events through whichever listener attach last set.
 */
package com.calmemex.advers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;

/**
 * Keeps the BLE serial link while the screens come and go. It is started and bound by Terminal,
 * holds one SerialSocket, and passes the socket's events to the attached listener on the main
 * thread. While connected it runs in the foreground with a notification that can drop the link.
 */
public class SerialService extends Service implements SerialListener {

    /**
     * Hands a client bound from this process the service object itself, so it can call connect,
     * attach and write directly.
     */
    public class SerialBinder extends Binder {
        public SerialService getService() { return SerialService.this; }
    }

    /**
     * Work posted here runs one task at a time on the UI thread, so connected and listener change
     * in the same order as the socket's events.
     */
    private final Handler mainLooper = new Handler(Looper.getMainLooper());
    private final IBinder binder = new SerialBinder();
    /**
     * May be null; every use checks it first.
     */
    private SerialListener listener;
    private boolean connected;
    /**
     * disconnect leaves this set; the next connect closes and replaces it.
     */
    public SerialSocket socket;

    /**
     * socket.disconnect clears the socket's own listener, so this report is the only one the
     * listener gets for the drop.
     */
    private final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) listener.onSerialIoError(new IOException("background disconnect"));
            disconnect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Not exported: only broadcasts from this app reach it, which is why the notification's
        // intent names the package.
        ContextCompat.registerReceiver(this, disconnectReceiver,
                new IntentFilter(Constants.INTENT_ACTION_DISCONNECT), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Drops the link and leaves the foreground before the receiver goes, so the notification
        // cannot outlive the service.
        disconnect();
        unregisterReceiver(disconnectReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaces the listener that gets the link's events.
     */
    public void attach(SerialListener listener) {
        this.listener = listener;
    }

    /**
     * A socket still pending is closed first, so a new connect always starts clean.
     */
    public void connect(SerialSocket socket) throws IOException {
        if (this.socket != null) this.socket.disconnect();
        this.socket = socket;
        // Stays false until the socket's connect callback has run on the main looper; writes in
        // between throw.
        connected = false;
        socket.connect(this);
    }

    public void disconnect() {
        connected = false;
        if (socket != null) socket.disconnect();
        // The true argument also removes the notification.
        stopForeground(true);
    }

    public void write(byte[] data) throws IOException {
        if (!connected) throw new IOException("not connected");
        socket.write(data);
    }

    private void createNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL,
                    "Background service", NotificationManager.IMPORTANCE_LOW));
        // setPackage makes the broadcast reach the not-exported receiver registered in onCreate.
        Intent disconnectIntent = new Intent(Constants.INTENT_ACTION_DISCONNECT).setPackage(getPackageName());
        // Launcher action and category, the same as tapping the app icon.
        Intent restartIntent = new Intent().setComponent(new ComponentName(this, Constants.INTENT_CLASS_MAIN_ACTIVITY))
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent disconnectPending = PendingIntent.getBroadcast(this, 1, disconnectIntent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent restartPending = PendingIntent.getActivity(this, 1, restartIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, Constants.NOTIFICATION_CHANNEL) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("Connected")
                .setContentIntent(restartPending)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(null, "Disconnect", disconnectPending).build());
        // Runs on each successful connect, from the posted onSerialConnect.
        startForeground(Constants.NOTIFY_MANAGER_START_FOREGROUND_SERVICE, builder.build());
    }

    /*
     * SerialListener: the socket calls these from Bluetooth threads.
     */
    public void onSerialConnect() {
        mainLooper.post(() -> {
            connected = true;
            createNotification();
            if (listener != null) listener.onSerialConnect();
        });
    }

    public void onSerialConnectError(Exception e) {
        mainLooper.post(() -> {
            // No stopForeground here, since the notification is only created once a connect
            // succeeds.
            connected = false;
            if (listener != null) listener.onSerialConnectError(e);
        });
    }

    public void onSerialRead(byte[] data) {
        // Copied now because the socket passes the characteristic's value, which the next
        // notification can overwrite before the posted task runs.
        byte[] frame = data.clone();
        mainLooper.post(() -> {
            // Frames arriving after a disconnect or before the connect completed are dropped.
            if (connected && listener != null) listener.onSerialRead(frame);
        });
    }

    public void onSerialIoError(Exception e) {
        mainLooper.post(() -> {
            connected = false;
            // The socket has already closed itself before reporting, so only the foreground state
            // and the listener remain to update.
            stopForeground(true);
            if (listener != null) listener.onSerialIoError(e);
        });
    }
}
