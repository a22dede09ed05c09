package com.calmemex.advers;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.jasim.circulargradientseekbar.CircularSeekBar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one selected device. Ventilation, pump and heater act only after a press held for
 * about a second with a progress ring, eco acts on press, and voltage and temperature toggle the
 * lower panel.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These flags are static, so they are shared by every instance and outlive this activity.
     */
    public static boolean isAction = false;
    public static boolean isStory;
    public static boolean isTemp;
    public static boolean isVoltage;
    public static int fanStep = 0;
    private Devices devices;
    private int handlerTest;
    private boolean isHandlerTest = false;
    Timer mTimerTest;
    private ListView listStory = null;
    Timer mTimerVentilation;
    Timer mTimerPump;
    Timer mTimerHeater;
    Timer mTimerRefill;
    int progressVentilation;
    int progressPump;
    int progressHeater;
    int progressRefill;
    CircularSeekBar seekVentilation;
    CircularSeekBar seekPump;
    CircularSeekBar seekHeater;
    boolean isShortPressed;

    private void onClickVentilation(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // ventilation is blocked while the heater is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null && devices.terminal.control.btnHeater != null && devices.terminal.control.btnHeater.getTag() == "1";
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerVentilation();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        mTimerVentilation.cancel();
                        mTimerVentilation.purge();
                        if (seekVentilation != null) seekVentilation.setVisibility(View.GONE);
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        });
    }

    /**
     * Cancel any countdown still running so two timers never race to toggle the same mode.
     */
    private void setHandlerVentilation() {
        if (mTimerVentilation != null) {
            mTimerVentilation.cancel();
            mTimerVentilation.purge();
        }

        // A short press starts at 100, so the first tick, which has no delay, fires the command at
        // once and the seek bar is never shown.
        if (isShortPressed) progressVentilation = 100;
        else {
            progressVentilation = 0;
            if (seekVentilation != null) seekVentilation.setProgress(0);
            if (seekVentilation != null) seekVentilation.setVisibility(View.VISIBLE);
        }
        mTimerVentilation = new Timer();
        // First tick at 0 ms, then every 20 ms, adding 2 each time. From 0 the bar reaches 100
        // after 50 ticks (about 980 ms), and the command fires on the next tick (about 1 s), so
        // the button must be held that long. Releasing earlier cancels the timer and nothing is
        // sent.
        mTimerVentilation.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressVentilation < 100) {
                    progressVentilation += 2;
                    if (seekVentilation != null) seekVentilation.setProgress(progressVentilation);
                } else {
                    // Cancel before posting the action so later ticks cannot fire it a second
                    // time.
                    mTimerVentilation.cancel();
                    mTimerVentilation.purge();
                    // The TimerTask runs on the Timer thread, so the vibration, view changes and
                    // device commands are posted to the UI thread.
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekVentilation != null) seekVentilation.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                // changeVentilationMode flips the local state first, and its
                                // result decides whether an on or off command is sent.
                                boolean isVentilationOn = devices.terminal.control.changeVentilationMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                // A position outside listDrawer leaves both flags false, which
                                // routes the command to the modem whenever a server exists.
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                Log.i("MainActivity", "tester ventilation, isOnlineBle:" + isOnlineBle);
                                // Routing rule shared by the hold buttons: not reachable over BLE
                                // with a server present goes through the modem. Otherwise
                                // deviceProtocol 2 uses the new Bluetooth commands, and anything
                                // else uses the old ones.
                                if ((!isOnlineBle) && devices.terminal.server != null) {
                                    // отправка комманд через радиомодем
                                    if (isVentilationOn) {
                                        if (isNewModem())
                                            devices.terminal.server.addCommand(512);
                                        else devices.terminal.server.setCommand(2);
                                    } else {
                                        if (isNewModem())
                                            devices.terminal.server.addCommand(2048);
                                        else devices.terminal.server.setCommand(4);
                                    }
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isVentilationOn) devices.terminal.setCommandVentilation();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    if (isVentilationOn) devices.terminal.control.sendCommandLong();
                                    else devices.terminal.control.sendCommand();
                                }
                            }
                            if (devices.controlDemo != null)
                                devices.controlDemo.changeVentilationMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }


    private void onClickPump(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // pump is blocked while the heater is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null && devices.terminal.control.btnHeater != null && devices.terminal.control.btnHeater.getTag() == "1";
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerPump();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        // The timer exists here because the matching ACTION_DOWN, which passed the
                        // same lock check, has already created it.
                        mTimerPump.cancel();
                        mTimerPump.purge();
                        if (seekPump != null) seekPump.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        });
    }


    private void setHandlerPump() {
        if (mTimerPump != null) {
            mTimerPump.cancel();
            mTimerPump.purge();
        }
        if (isShortPressed) progressPump = 100;
        else {
            progressPump = 0;
            if (seekPump != null) seekPump.setProgress(0);
            if (seekPump != null) seekPump.setVisibility(View.VISIBLE);
        }
        mTimerPump = new Timer();
        mTimerPump.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressPump < 100) {
                    progressPump += 2;
                    if (seekPump != null) seekPump.setProgress(progressPump);
                } else {
                    mTimerPump.cancel();
                    mTimerPump.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekPump != null) seekPump.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                // changePumpMode toggles the local pump state. Over the modem only
                                // a start or stop flag is raised on the server for it to send
                                // later.
                                boolean isEngineOn = devices.terminal.control.changePumpMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                if ((!isOnlineBle) && devices.terminal.server != null) {
                                    // отправка комманд через радиомодем
                                    if (isEngineOn) devices.terminal.server.isCommandStartPump = true;
                                    else devices.terminal.server.isCommandStop = true;
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.setCommandPump();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.control.sendCommandLong();
                                    else devices.terminal.control.sendCommand();
                                }
                            }
                            if (devices.controlDemo != null) devices.controlDemo.changePumpMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    /**
     * Eco acts on the first touch with no hold countdown and always uses the long command.
     */
    private void onClickEco(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    if (devices != null) {
                        if (devices.terminal != null && devices.terminal.control != null) {
                            devices.terminal.control.changeEcoMode();
                            devices.terminal.control.sendCommandLong();
                        }
                        if (devices.controlDemo != null) devices.controlDemo.changeEcoMode();
                    }
                    break;

                case MotionEvent.ACTION_UP: {
                    pressUpButton(btn);
                    break;
                }
            }
            return false;
        });
    }

    private void onClickHeater(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // heater is blocked while the pump or the ventilation is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null
                    && devices.terminal.control.btnPump != null && devices.terminal.control.btnVentilation != null
                    && (devices.terminal.control.btnPump.getTag() == "1" || devices.terminal.control.btnVentilation.getTag() == "1");
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerHeater();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        mTimerHeater.cancel();
                        mTimerHeater.purge();
                        if (seekHeater != null) seekHeater.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        });
    }

    private void setHandlerHeater() {
        if (mTimerHeater != null) {
            mTimerHeater.cancel();
            mTimerHeater.purge();
        }

        if (isShortPressed) progressHeater = 100;
        else {
            progressHeater = 0;
            if (seekHeater != null) seekHeater.setProgress(0);
            if (seekHeater != null) seekHeater.setVisibility(View.VISIBLE);
        }
        mTimerHeater = new Timer();
        mTimerHeater.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressHeater < 100) {
                    progressHeater += 2;
                    if (seekHeater != null) seekHeater.setProgress(progressHeater);
                } else {
                    mTimerHeater.cancel();
                    mTimerHeater.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekHeater != null) seekHeater.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                boolean isEngineOn = devices.terminal.control.changeHeaterMode();
                                // modem software version 2.0.2.13 or later
                                boolean setupModem = false;
                                String tmp2 = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE)
                                        .getString("text_setupInfoModemSv", "");
                                if (tmp2.length() >= 7) {
                                    String[] arr = tmp2.split("\\.");
                                    if (arr.length >= 4 && arr[0].equals("2") && arr[1].equals("0") && arr[2].equals("2")) {
                                        try {
                                            setupModem = Integer.parseInt(arr[3]) >= 13;
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }

                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                boolean isOnlineWebToday = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineWebToday = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWebToday;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                // Over the modem, a web-online device gets the server flags.
                                // Otherwise, if the device was online today or the modem version
                                // qualifies, the start or stop goes out as a broadcast. If none of
                                // these hold, nothing is sent, even though changeHeaterMode has
                                // already toggled the local state.
                                if ((!isOnlineBle) && devices.terminal.server != null) { // отправка комманд через радиомодем
                                    if (isOnlineWeb) {
                                        if (isEngineOn) {
                                            devices.terminal.server.isCommandStartHeater = true;
                                        } else {
                                            devices.terminal.server.isCommandStop = true;
                                        }
                                    } else if (isOnlineWebToday || setupModem) {
                                        if (isEngineOn) {
                                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                            intent.putExtra("modem_heater_start", true);
                                            sendBroadcast(intent);
                                        } else {
                                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                            intent.putExtra("modem_heater_stop", true);
                                            sendBroadcast(intent);
                                        }
                                    }
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.setCommandStart();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    devices.terminal.control.sendCommand();
                                }
                            }
                            if (devices.controlDemo != null) devices.controlDemo.changeHeaterMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    private void onClickRefill(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    break;
            }
            return false;
        });
    }

    private void setHandlerRefill() {
        if (mTimerRefill != null) {
            mTimerRefill.cancel();
            mTimerRefill.purge();
        }

        // The ring is looked up on each call, and the timer keeps this reference until the
        // countdown ends.
        CircularSeekBar seek = (CircularSeekBar) findViewById(R.id.seek_refill);
        progressRefill = 0;
        seek.setProgress(0);
        seek.setVisibility(View.VISIBLE);
        mTimerRefill = new Timer();
        mTimerRefill.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressRefill < 100) {
                    progressRefill += 2;
                    seek.setProgress(progressRefill);
                } else {
                    mTimerRefill.cancel();
                    mTimerRefill.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        seek.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                boolean isEngineOn = devices.terminal.control.changeRefillMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                // Refill has no modem path. Commands go out only over Bluetooth or
                                // when no server exists.
                                if (isOnlineBle || devices.terminal.server == null) {
                                    if (devices.terminal.deviceProtocol == 2) {
                                        // новый протокол Bluetooth
                                        if (isEngineOn) devices.terminal.setCommandRefill();
                                        else devices.terminal.setCommandStop();
                                    } else {
                                        // старый протокол Bluetooth
                                        if (isEngineOn) devices.terminal.control.sendCommandRefillStart();
                                        else devices.terminal.control.sendCommandRefillStop();
                                    }
                                }
                            }
                            Control controlDemo = devices.controlDemo;
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    private void onClickVoltage(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    // Voltage, temperature and story panels are mutually exclusive. Toggling one
                    // clears the other two, so at most one is true before viewDownButtons redraws.
                    isVoltage = !isVoltage;
                    isTemp = false;
                    isStory = false;
                    viewDownButtons();
                    break;
                case MotionEvent.ACTION_UP:
                    pressUpButton(btn);
                    break;
            }
            return false;
        });
    }

    private void onClickTemp(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    isVoltage = false;
                    isTemp = !isTemp;
                    isStory = false;
                    viewDownButtons();
                    break;
                case MotionEvent.ACTION_UP:
                    pressUpButton(btn);
                    break;
            }
            return false;
        });
    }

    /**
     * The first run comes after 1 s, then once a second. While isAction holds, the flag is set on
     * the UI thread only once per call, since this method resets it to false.
     */
    private void setHandlerTest() {
        if (mTimerTest != null) {
            mTimerTest.cancel();
        }
        mTimerTest = new Timer();
        handlerTest = 160;
        isHandlerTest = false;
        fanStep = 0;
        mTimerTest.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAction) {
                    runOnUiThread(() -> {
                        if (!isHandlerTest) {
                            isHandlerTest = true;
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    private void setStoryWidthMax() {
        // Fixed 310 dp wide list, centered, 455 dp from the top and 90 dp from the bottom,
        // converted for the current screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(310), RelativeLayout.LayoutParams.MATCH_PARENT);
        int mLeft = dpToPx(0);
        int mTop = dpToPx(455);
        int mRight = dpToPx(0);
        int mBottom = dpToPx(90);
        params.setMargins(mLeft, mTop, mRight, mBottom);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        listStory.setLayoutParams(params);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 310 dp at density
     * 2.75 gives 852.5 + 0.5 = 853 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Same rounding in the opposite direction. For example, 100 px at density 2.75 gives 36.36 +
     * 0.5, truncated to 36 dp.
     */
    private int pxToDp(float _px) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dp = (int) (_px / metrics.density + 0.5f);
        return dp;
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    /**
     * In 12-hour mode only hours above 12 are reduced. For example, 13:05 becomes 1 with the "pm"
     * suffix, and every other hour keeps its value with "am".
     */
    private String timeToString(int hour, int minute) {
        if (Control.is12H) {
            String time;
            if (hour > 12) time = String.format(getString(R.string.timerTime), hour - 12, minute) + "pm";
            else time = String.format(getString(R.string.timerTime), hour, minute) + "am";
            return time;
        } else {
            return String.format(getString(R.string.timerTime), hour, minute);
        }
    }


}
