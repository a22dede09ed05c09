package com.calmemex.advers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.calmemex.advers.host.HeaterAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What a phone gives the app before it starts: granted permissions, a location provider, an
 * enabled Bluetooth adapter and SerialService served for bindService.
 */
public class AppHarness {

    public static ActivityController<MainActivity> start() {
        // runs never reach the real server: without a server stand-in, requests meet a closed local port
        if (System.getProperty("advers.link") == null) System.setProperty("advers.link", "http://127.0.0.1:1/");
        // a fresh process: no link is left from an earlier start
        Terminal.service = null;
        Terminal.connected = Terminal.Connected.False;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bm.getAdapter()).setEnabled(true);
        SerialService service = Robolectric.buildService(SerialService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SerialService.class),
                new ComponentName(app, SerialService.class), service.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper while waiting for the app's timer threads, up to timeoutMs. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static StringBuilder shownTexts(View root, StringBuilder out) {
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) {
            CharSequence t = ((TextView) root).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) shownTexts(g.getChildAt(i), out);
        }
        return out;
    }

    /** Scans with the search swipe, taps the heater's card and waits until the adapter paired. */
    public static boolean connect(MainActivity activity, HeaterAdapter heater) {
        swipeDown(activity.findViewById(R.id.image_searchDevice));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BluetoothManager bm = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (!waitFor(() -> {
            if (!shadowOf(bm.getAdapter()).getLeScanCallbacks().isEmpty()) heater.advertise();
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    && list.findViewHolderForAdapterPosition(0) != null;
        }, 10000)) return false;
        ((TextViewHolder) list.findViewHolderForAdapterPosition(0)).layout.performClick();
        return waitFor(heater::isPaired, 30000);
    }

    /** Keeps a heater in slot 0 of "mysettings", selected at start, as an earlier run would have. */
    public static void storeHeater(String id, String address, String heaterId, String name, int type, int[] key) {
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putString("DEVICES_ID0", id)
                .putString("DEVICES_ADDRESS0", address)
                .putString("DEVICES_HEATER_ID0", heaterId)
                .putString("DEVICES_NAME0", name)
                .putInt("DEVICES_TYPE0", type)
                .putInt("PRIORITY_POSITION", 0);
        if (key != null) {
            StringBuilder text = new StringBuilder();
            for (int b : key) text.append(text.length() > 0 ? "," : "").append((byte) b);
            edit.putString("DEVICES_KEY0", text.toString());
        }
        edit.commit();
    }

    /** The shown Button with exactly this label. */
    public static Button button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        throw new AssertionError("no button " + label);
    }

    /** A finger down and up again, then the main looper runs what the release posted. */
    public static void touchRelease(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        waitFor(() -> true, 0);
    }

    public static void swipeDown(View view) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}};
        for (int i = 0; i < moves.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20L * i, moves[i][0], 10, moves[i][1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Presses view, keeps the finger down for ms of real time, then lifts it. */
    public static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN);
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
        touch(view, MotionEvent.ACTION_UP);
    }

    public static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
