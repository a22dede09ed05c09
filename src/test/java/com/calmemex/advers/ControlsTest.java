package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main buttons held about a second start and stop the heater at the adapter, for each
 * protocol family; an early release sends nothing; the interlock refuses the other buttons while
 * the heater runs; ventilation, pump and refill reach the adapter; a drag of the ring's slider
 * sends the new setpoint or work time and the adapter keeps it, and once started the ring shows
 * the time left. An old-protocol 14TC-Mini's pump starts and stops and its refill shows. The
 * heater button's art shows its state.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private HeaterAdapter heater;
    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        if (app != null) app.pause().stop().destroy();
        if (heater != null) heater.close();
    }

    private MainActivity connect(HeaterAdapter adapter) {
        // with short press off, the ring must fill before a command goes out
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("state_short_pressed", false).commit();
        heater = adapter.install();
        app = AppHarness.start();
        MainActivity activity = app.get();
        assertTrue("paired", AppHarness.connect(activity, heater));
        return activity;
    }

    private void holdAndWaitStage(View button, int stage) {
        AppHarness.hold(button, 1500);
        assertTrue("stage " + stage, AppHarness.waitFor(() -> heater.getStage() == stage, 10000));
    }

    /**
     * A finger on the ring's top is dragged half way round to its bottom and lifted; it stays there
     * until the app's 100 ms tick has taken the moved position, as a real drag lasts that long.
     */
    private String dragRingToBottom(MainActivity activity, String scale, String before) {
        View ring = activity.findViewById(R.id.seek_bar);
        TextView value = activity.findViewById(R.id.text_value);
        TextView name = activity.findViewById(R.id.name_value);
        assertTrue("ring shows " + before, AppHarness.waitFor(() -> scale.contentEquals(name.getText())
                && before.contentEquals(value.getText()) && ring.getWidth() > 0, 10000));
        long t = SystemClock.uptimeMillis();
        float x = ring.getWidth() / 2f;
        finger(ring, t, MotionEvent.ACTION_DOWN, x, 0);
        finger(ring, t, MotionEvent.ACTION_MOVE, x, ring.getHeight());
        long end = System.currentTimeMillis() + 2000;
        try {
            while (Slider.isChange && System.currentTimeMillis() < end) Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        finger(ring, t, MotionEvent.ACTION_UP, x, ring.getHeight());
        AppHarness.waitFor(() -> true, 0);
        return value.getText().toString();
    }

    /** The colour drawn at the view's centre. */
    private static int centre(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void finger(View view, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oldProtocolHeaterAndInterlock() {
        MainActivity activity = connect(new HeaterAdapter(Heater.AIR, null));
        View heaterButton = activity.findViewById(R.id.btn_heater);

        // the air setpoint goes out in the 0x02 status frame: half way round the 1..30 scale is 15
        String celsius = activity.getString(R.string.celsiusTemperature);
        assertEquals("15" + celsius, dragRingToBottom(activity, activity.getString(R.string.setTemperature), "21" + celsius));
        assertTrue("setpoint stored", AppHarness.waitFor(() -> heater.getSetting(12) == 15, 5000));

        AppHarness.hold(heaterButton, 200);
        AppHarness.waitFor(() -> false, 1500);
        assertEquals("early release sends nothing", "", heater.getLastCommand());

        int idle = centre(heaterButton);
        holdAndWaitStage(heaterButton, 3);
        assertTrue("screen shows it", AppHarness.waitFor(() -> "1".equals(heaterButton.getTag()), 5000));
        assertTrue("the button's art shows both states", Color.alpha(idle) == 255 && centre(heaterButton) != idle);

        AppHarness.hold(activity.findViewById(R.id.btn_ventilation), 1500);
        AppHarness.waitFor(() -> false, 1500);
        assertEquals("ventilation refused while heating", "start", heater.getLastCommand());

        AppHarness.hold(heaterButton, 1500);
        assertTrue("stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("screen follows", AppHarness.waitFor(() -> !"1".equals(heaterButton.getTag()), 10000));

        View ventilation = activity.findViewById(R.id.btn_ventilation);
        AppHarness.hold(ventilation, 1500);
        assertTrue("ventilation", AppHarness.waitFor(() -> heater.getMode() == 40, 10000));
        assertTrue("screen shows it", AppHarness.waitFor(() -> "1".equals(ventilation.getTag()), 5000));
        AppHarness.hold(ventilation, 1500);
        assertTrue("ventilation stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("screen follows", AppHarness.waitFor(() -> !"1".equals(ventilation.getTag()), 10000));
    }

    @Test
    public void newProtocolHeaterPumpAndRefill() {
        MainActivity activity = connect(new HeaterAdapter(Heater.BINAR, "12.0.2.2"));
        View heaterButton = activity.findViewById(R.id.btn_heater);

        // a preheater's ring sets the work time: half way round is 7 h 30, written to Flash 10 and saved
        assertEquals("7:30", dragRingToBottom(activity, activity.getString(R.string.setOperatingTime), "2:00"));
        assertTrue("work time saved", AppHarness.waitFor(() -> heater.getSavedSetting(10) == 450, 10000));

        holdAndWaitStage(heaterButton, 3);
        // once started, the ring counts the time left down from the work time
        TextView value = activity.findViewById(R.id.text_value), name = activity.findViewById(R.id.name_value);
        assertTrue("7:30 left", AppHarness.waitFor(() -> "7:30".contentEquals(value.getText())
                && activity.getString(R.string.leftOperatingTime).contentEquals(name.getText()), 5000));
        AppHarness.hold(heaterButton, 1500);
        assertTrue("stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("ran down", AppHarness.waitFor(() -> heater.getStage() == 0, 15000));

        View pump = activity.findViewById(R.id.btn_pump);
        AppHarness.hold(pump, 1500);
        assertTrue("pump", AppHarness.waitFor(() -> "pump".equals(heater.getLastCommand()), 10000));
        assertFalse("heater refused while pumping", AppHarness.waitFor(() -> {
            AppHarness.hold(heaterButton, 1500);
            return "start".equals(heater.getLastCommand());
        }, 100));
        AppHarness.hold(pump, 1500);
        assertTrue("pump stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));

        AppHarness.hold(activity.findViewById(R.id.btn_refill), 1500);
        assertTrue("refill", AppHarness.waitFor(() -> "refill".equals(heater.getLastCommand()), 10000));
    }

    /** Old protocol, 14TC-Mini: the pump starts and stops; refill shows its text. */
    @Test
    public void oldProtocol14TCMiniPumpAndRefill() {
        MainActivity activity = connect(new HeaterAdapter(Heater.TC_MINI, null));
        View pump = activity.findViewById(R.id.btn_pump);
        TextView stage = activity.findViewById(R.id.stage_value);
        AppHarness.hold(pump, 1500);
        assertTrue("pump", AppHarness.waitFor(() -> "pump".equals(heater.getLastCommand())
                && activity.getString(R.string.modeHeater_pump).contentEquals(stage.getText()), 10000));
        AppHarness.hold(pump, 1500);
        assertTrue("pump stopped", AppHarness.waitFor(() -> "stop".equals(heater.getLastCommand()), 10000));
        assertTrue("ran down", AppHarness.waitFor(() -> heater.getStage() == 0, 15000));

        AppHarness.hold(activity.findViewById(R.id.btn_refill), 1500);
        assertTrue("refill", AppHarness.waitFor(() -> "refill".equals(heater.getLastCommand())
                && activity.getString(R.string.modeHeater_refill).contentEquals(stage.getText()), 10000));
    }
}
