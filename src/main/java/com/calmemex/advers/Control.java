/*
 * Drives the heater control screen: it binds the activity's buttons, texts and circular slider,
 * turns status frames from the heater terminal into a displayed stage, temperatures, voltage,
 * fault text and remaining time, and turns slider edits into setpoint or work-time commands. A 100
 * ms Timer, created only when the constructor gets actType -1, calls onChangeStatus on each tick.
 * That method forwards a pending slider edit and then pauses incoming status for 20 ticks, so
 * setStatus cannot overwrite the edit; the same tick sends the phone's clock until twenty sends
 * succeed. Raw stage and mode pairs become MODE_ constants through a table per device family,
 * chosen by the static flags isPreheater, is14Tc10Mosfet, is14TcMiniMosfet and isBinar10. The
 * class reads Slider's static fields and keeps much of its own state in static fields; next-timer
 * text, story rows and graph rows reach the main screen only as broadcast intents.
 */
package com.calmemex.advers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one screen's controls and the latest heater status; stage, tempDefined, the temperatures
 * and the device-family flags are static, so every instance shares them and a frame applied
 * through one instance changes what all of them report.
 */
public class Control {
    private static final String TAG = "Control";
    /**
     * Depending on the mode, holds a temperature setpoint, a power or ventilation level, or a
     * slider index for work time; setStatus copies it from status value 1 and onChangeStatus
     * copies it from the slider's value table.
     */
    public static int tempDefined; // заданная пользователем температура
    /**
     * Starts at -127, which viewTemperature treats as out of range and shows as "--" until a
     * status frame supplies a reading.
     */
    public static int tempAir = -127; // температура воздуха
    public static int tempPanel; // температура панели управления
    /**
     * Same starting value and range rule as tempAir; this is the reading shown for preheaters and
     * first tried in the automatic branch of viewTemperature.
     */
    public static int tempLiq = -127; // температура двигателя
    /**
     * Volts as a float, set by setStatus as status value 10 divided by ten; sendStatus writes it
     * back as one byte of tenths.
     */
    public float voltage; // напряжение сети
    public static int faultCode; // код неисправности
    /**
     * Set work duration in minutes, computed from the slider in onChangeStatus; it is also the
     * divisor when remaining time is scaled to slider progress.
     */
    public static int workTime;
    /**
     * True when the last accepted frame carried a raw stage/mode pair different from the one
     * before, which forces setStatus to refresh the display even if the mapped stage repeats.
     */
    boolean isChangeStageMode;
    public static int workBy = -1; // what to use (air/liquid/panel/auto)

    /**
     * Raw stage and mode from status values 18 and 19 of the last accepted frame, kept so the next
     * frame can be compared against them.
     */
    int _stage;
    int _mode;

    /**
     * Holds a MODE_ constant after mapping, except that setStatus first stores raw status value
     * 13, which is kept only when values 18 and 19 are both zero.
     */
    public static int stage; // текущая рабочая стадия
    public int timerNoStatus; // пауза приёма статуса после изменения настроек
    Timer mTimer; // цикли отправки времени и обновления состояния "бегунка"
    private int minuteOld;

    /**
     * In setStage and stageToMode a preheater uses the 14TC10 table if is14Tc10Mosfet is set, else
     * the mini table if is14TcMiniMosfet is set, else the Binar10 table if isBinar10 is set, else
     * calcStageBinar5S; a non-preheater always uses calcStagePlanars.
     */
    static boolean isPreheater = true;
    static boolean isBinar10;
    static boolean is14Tc10Mosfet;
    static boolean is14TcMiniMosfet;
    static int typeDevice;

    /**
     * Display stages produced by the calc tables; setStage and setStatus switch on them, and any
     * value without its own case there, MODE_WAIT included, falls to the stopped display.
     */
    public static final int MODE_WAIT = 1;
    public static final int MODE_START = 2;
    public static final int MODE_WORK = 3;
    public static final int MODE_STOP = 0x04;
    public static final int MODE_AIR = 0x05;
    public static final int MODE_REFILL = 0x06;
    public static final int MODE_BLOCK = 0x07;
    public static final int MODE_WORK_ECO = 9;
    public static final int MODE_PUMP = 10;
    public static final int MODE_WAITING = 11;
    public static final int MODE_BLOWING = 12;
    public static final int MODE_IGNITION= 13;
    public static final int MODE_HEATING = 14;

    /**
     * Copied from status value 15 and echoed in byte 15 of sendStatus.
     */
    public static int ecoMode;
    public int countSendedTime; // чтобы не посылать часто текущее время от телефона - делаем счетчик
    public static boolean isCelsius = true; // "градусы цельсия"
    static boolean isCurrentTime; // текущее время
    static boolean isSliderTime; // установленное время из 0x10
    public static boolean is12H = false;
    static boolean isLeftTime = true; // показания обратного времени
    static boolean isMini;
    public boolean isChange_1;
    /**
     * Taken from status values 11 and 12 as an unsigned 16-bit number; onChangeStatus scales it
     * against workTime to a slider progress of 0 to 200.
     */
    public static int workTimeCurrent; // оставшееся время до окончания работы
    /**
     * True only when status value 14 is exactly 1; for preheaters it selects the warm-up setpoint
     * in onChangeStatus and grade 1 or 5 in getGrade.
     */
    static boolean isWarmingUp; // режим прогрева

    TextView textTimer;
    Slider slider;
    private final View btnCentral;
    private final TextView mFaultText; // вывод неисправности

    ImageButton btnEco;
    ImageButton btnTimer;
    ImageButton btnHeater;
    ImageButton btnVentilation;
    ImageButton btnPump;
    ImageButton btnRefill;
    View layoutVentilation;
    View layoutVentilationSimple;
    View layoutPump;
    View layoutPumpSimple;
    TextView textVoltage;
    TextView textTemp;
    TextView textVoltageSimple;
    TextView textTempSimple;

    /**
     * Background resource last requested from changeButton; a repeat request for the same resource
     * is ignored.
     */
    private int resButton;
    /**
     * Set from the start of the first flip half until the end of the second; changeButton refuses
     * new requests while it is set.
     */
    private boolean fAnimatedButton;

    TextView stageValue;
    Activity activity;

    public int viewGradeOld;
    String idSelectedDevice;
    Devices devices;

    // Демо режим
    public boolean demoMode; // режим демо-работы терминала
    public int demoTimer;
    int demoGraphCounter;
    int demoStoryCounter;
    public int[] demoDefined = new int[9];
    public int oldPosition;
    int oldStage;
    int oldPower;
    int power;
    /**
     * Action codes passed to addStory as element 4 of a story row.
     */
    final int STORY_POWER_ON = 0x00;
    final int STORY_START_COMMAND = 0x01;
    final int STORY_STOP_COMMAND = 0x02;
    final int STORY_VENTILATION_COMMAND = 0x03;
    final int STORY_PUMP_COMMAND = 0x04;
    final int STORY_IGNITION = 0x05;
    final int STORY_RUNNING = 0x06;
    final int STORY_STANDBY = 0x07;
    final int STORY_BLOWING = 0x08;
    final int STORY_STOP = 0x09;
    final int STORY_VENTILATION = 0x0A;
    final int STORY_PUMP = 0x0B;
    final int STORY_CHANGE_SETUP = 0x0C;
    final int STORY_FAULT_CODE = 0x80;
    boolean isFirstDemo;
    View layoutEco;
    /**
     * Set when a button press blanks the fault text, so only the first such press after a new
     * fault clears it; setStatus resets it when the fault code changes.
     */
    boolean isHideFaultCode;
    public int countUpdateButtonTimers;


    /**
     * Looks up every view before the Slider is built, so the ids must exist in the activity's
     * layout or the fields stay null; the change and view methods check several of them for null
     * before use.
     */
    public Control(final Activity act, int actType, String idDevice, Devices devs) {
        activity = act;
        idSelectedDevice = idDevice;
        devices = devs;
        stageValue = act.findViewById(R.id.stage_value);
        btnCentral = act.findViewById(R.id.btn_central);
        mFaultText = act.findViewById(R.id.faultText);
        btnTimer = act.findViewById(R.id.btn_timer);
        btnVentilation = act.findViewById(R.id.btn_ventilation);
        btnRefill = act.findViewById(R.id.btn_refill);
        layoutVentilation = act.findViewById(R.id.layout_ventilation);
        layoutVentilationSimple = act.findViewById(R.id.layout_ventilation_simple);
        layoutPump = act.findViewById(R.id.layout_pump);
        layoutPumpSimple = act.findViewById(R.id.layout_pump_simple);
        textVoltage = act.findViewById(R.id.txt_stat_2);
        textTemp = act.findViewById(R.id.txt_stat_1);
        textVoltageSimple = act.findViewById(R.id.txt_stat_2_simple);
        textTempSimple = act.findViewById(R.id.txt_stat_1_simple);

        SharedPreferences sPref = act.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Runs after the plain lookups above, so the btnVentilation found earlier is replaced by
        // the simple-theme or full-theme variant chosen by the stored state_simple_theme
        // preference.
        setSimpleView(sPref.getBoolean("state_simple_theme", false));

        // Only actType -1 starts the 100 ms loop; onChangeStatus is private and called only from
        // that loop, so any other Control never forwards slider edits on its own.
        if (actType == -1) {
            setHandler();
        }
        // слайдер
        slider = new Slider(act);
        slider.createCircularSeekBar();
        slider.handler(); // слушатель обработчика слайдера
        slider.reviewGrade();
        slider.setPosition();
        viewAsTypeDevice(actType);
    }

    /**
     * Rebinds the pump, ventilation and heater button fields to one theme's views; setStage,
     * setStatus and the change methods then act on whichever set was bound last.
     */
    public void setSimpleView(boolean isSimple) {
        if (isSimple) {
            btnPump = activity.findViewById(R.id.btn_pump_simple);
            btnVentilation = activity.findViewById(R.id.btn_ventilation_simple);
            btnHeater = activity.findViewById(R.id.btn_heater_simple);
        } else {
            btnPump = activity.findViewById(R.id.btn_pump);
            btnVentilation = activity.findViewById(R.id.btn_ventilation);
            btnHeater = activity.findViewById(R.id.btn_heater);
        }
    }

    /**
     * Stops the loop started by setHandler and turns demo mode off; when no timer was ever created
     * it does nothing, leaving demoMode as it was.
     */
    public void clear() {
        if (mTimer != null) {
            demoMode = false;
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * Cancels any earlier timer first, so repeated calls leave only the newest loop running; each
     * tick runs on the Timer's own thread, not the UI thread.
     */
    private void setHandler() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        minuteOld = -1;
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Counts down the 20-tick pause set in onChangeStatus, so setStatus accepts frames
                // again about two seconds after the last forwarded edit.
                if (timerNoStatus > 0) timerNoStatus--;
                onChangeStatus();
                // sendTime increments countSendedTime only when the send succeeds, so the clock is
                // pushed on every connected tick until twenty sends have gone through.
                if (countSendedTime < 20) // посылка времени
                    if (devices != null && devices.terminal != null && Terminal.connected == Terminal.Connected.True) sendTime();
            }
        };
        // First run after 100 ms, then every 100 ms with a fixed delay between runs.
        mTimer.schedule(mTimerTask, 100, 100);
    }

    /**
     * Finds the next enabled timer from now, looking up to one week ahead, and broadcasts its text
     * under the extra text_timers; setTextTimers treats the text "--" as no timer. Days are
     * indexed Monday 0 to Sunday 6 to match txtDays.
     */
    public void viewTimers(SharedPreferences sPref) {
        String txtDays[] = {
                activity.getString(R.string.setup2_mo),
                activity.getString(R.string.setup2_tu),
                activity.getString(R.string.setup2_we),
                activity.getString(R.string.setup2_th),
                activity.getString(R.string.setup2_fr),
                activity.getString(R.string.setup2_sa),
                activity.getString(R.string.setup2_su)};
        // Stays "--" when no enabled timer matches on any of the eight days checked.
        String result = "--";
        int timerFromZero1; // мин с 00:00
        int timerFromZero2; // мин с 00:00
        int timerFromZero3; // мин с 00:00
        int dayCurrent;
        int day;
        int current;
        int found;
        String time[] = {"", "", "",};
        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1 and Monday as 2, so this maps Monday to 0 and Sunday to 6,
        // e.g. Wednesday (4) becomes 2.
        dayCurrent = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayCurrent < 2) dayCurrent = 6;
        else dayCurrent -= 2;
        // Minutes since midnight, e.g. 10:15 gives 615.
        current = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // ищем ближайший таймер, начиная с сегодняшнего дня
        for (int i = 0; i <= 7; i++) {
            // The loop makes eight passes, i from 0 to 7, so today's weekday is seen twice: at i 0
            // only times still ahead today count, and at i 7 the same weekday next week counts all
            // its times.
            time[0] = time[1] = time[2] = "";
            // -1 marks a timer that does not run on this day; the selection below ignores negative
            // values.
            timerFromZero1 = timerFromZero2 = timerFromZero3 = -1;
            day = dayCurrent + i;
            if (day >= 7) day -= 7;
            // A timer counts only when its on switch is set and timersWeek allows this day.
            if (timersWeek(sPref, 0, day) && sPref.getBoolean("switch_timer1_on", false)) {
                time[0] = timeToString(timersHour(sPref, 0), timersMinute(sPref, 0));
                timerFromZero1 = timersHour(sPref, 0) * 60 + timersMinute(sPref, 0);
                // Today only, the time becomes minutes from now, so a time already passed goes
                // negative and is skipped, e.g. an 08:00 timer at 10:15 gives 480 - 615 = -135.
                if (i == 0) timerFromZero1 -= current;
            }
            if (timersWeek(sPref, 1, day) && sPref.getBoolean("switch_timer2_on", false)) {
                time[1] = timeToString(timersHour(sPref, 1), timersMinute(sPref, 1));
                timerFromZero2 = timersHour(sPref, 1) * 60 + timersMinute(sPref, 1);
                if (i == 0) timerFromZero2 -= current;
            }
            if (timersWeek(sPref, 2, day) && sPref.getBoolean("switch_timer3_on", false)) {
                time[2] = timeToString(timersHour(sPref, 2), timersMinute(sPref, 2));
                timerFromZero3 = timersHour(sPref, 2) * 60 + timersMinute(sPref, 2);
                if (i == 0) timerFromZero3 -= current;
            }
            found = -1;
            // Picks the smallest non-negative offset; ties go to timer 1, then timer 2, because
            // the later branches need a strict less-than. Example at 10:15: timers 1 and 2 both at
            // 12:00 give 105 each, and timer 1 is chosen.
            if ((timerFromZero1 <= timerFromZero2 || timerFromZero2 < 0)
                    && (timerFromZero1 <= timerFromZero3 || timerFromZero3 < 0)
                    && timerFromZero1 >= 0) {
                found = 0;
            } else if ((timerFromZero2 < timerFromZero1 || timerFromZero1 < 0)
                    && (timerFromZero2 <= timerFromZero3 || timerFromZero3 < 0)
                    && timerFromZero2 >= 0) {
                found = 1;
            } else if ((timerFromZero3 < timerFromZero1 || timerFromZero1 < 0)
                    && (timerFromZero3 < timerFromZero2 || timerFromZero2 < 0)
                    && timerFromZero3 >= 0) {
                found = 2;
            }
            // The first day with any match ends the search, so an earlier day always wins; a match
            // on a later day is prefixed with its short day name.
            if (found >= 0) {
                if (i > 0) result = txtDays[day] + " " + time[found];
                else result = time[found];
                break;
            }
        }
        // The result reaches the main screen only as a broadcast; nothing is returned to the
        // caller.
        Intent intent = new Intent("com.calmemex.advers.MainActivity");
        intent.putExtra("text_timers", result);
        activity.sendBroadcast(intent);
        Log.i(TAG, "send MainActivity: text_timers");
    }

    /**
     * Returns whether timer num (0 to 2) runs on day (Monday 0 to Sunday 6). A timer with no
     * weekday ticked runs every day, so any day returns true; an unknown num, or a day outside 0
     * to 6 when some weekday is ticked, returns false. Asking about timer 3 reads all three
     * timers' switches before its own block is reached.
     */
    private boolean timersWeek(SharedPreferences sPref, int num, int day) {
        boolean[] timerWeek1 = {
                sPref.getBoolean("switch_timer1_monday", false),
                sPref.getBoolean("switch_timer1_tuesday", false),
                sPref.getBoolean("switch_timer1_wednesday", false),
                sPref.getBoolean("switch_timer1_thursday", false),
                sPref.getBoolean("switch_timer1_friday", false),
                sPref.getBoolean("switch_timer1_saturday", false),
                sPref.getBoolean("switch_timer1_sunday", false)
        };
        boolean isFound1 = false;
        if (num == 0) {
            for (int i = 0; i < 7; i++) {
                if (timerWeek1[i]) isFound1 = true;
            }
            if (!isFound1) return true;
            if (day >= 0 && day <= 6)
                return timerWeek1[day];
        }
        boolean[] timerWeek2 = {
                sPref.getBoolean("switch_timer2_monday", false),
                sPref.getBoolean("switch_timer2_tuesday", false),
                sPref.getBoolean("switch_timer2_wednesday", false),
                sPref.getBoolean("switch_timer2_thursday", false),
                sPref.getBoolean("switch_timer2_friday", false),
                sPref.getBoolean("switch_timer2_saturday", false),
                sPref.getBoolean("switch_timer2_sunday", false)
        };
        boolean isFound2 = false;
        if (num == 1) {
            for (int i = 0; i < 7; i++) {
                if (timerWeek2[i]) isFound2 = true;
            }
            if (!isFound2) return true;
            if (day >= 0 && day <= 6)
                return timerWeek2[day];
        }
        boolean[] timerWeek3 = {
                sPref.getBoolean("switch_timer3_monday", false),
                sPref.getBoolean("switch_timer3_tuesday", false),
                sPref.getBoolean("switch_timer3_wednesday", false),
                sPref.getBoolean("switch_timer3_thursday", false),
                sPref.getBoolean("switch_timer3_friday", false),
                sPref.getBoolean("switch_timer3_saturday", false),
                sPref.getBoolean("switch_timer3_sunday", false)
        };
        boolean isFound3 = false;
        if (num == 2) {
            for (int i = 0; i < 7; i++) {
                if (timerWeek3[i]) isFound3 = true;
            }
            if (!isFound3) return true;
            if (day >= 0 && day <= 6)
                return timerWeek3[day];
        }
        return false;
    }

    /**
     * Returns the stored hour of timer num (0 to 2), or 0 when it was never saved or num is out of
     * range.
     */
    private int timersHour(SharedPreferences sPref, int num) {
        int int_timer1_hour = sPref.getInt("int_timer1_hour", 0); // timer1
        int int_timer2_hour = sPref.getInt("int_timer2_hour", 0); // timer2
        int int_timer3_hour = sPref.getInt("int_timer3_hour", 0); // timer3
        if (num == 0) return int_timer1_hour;
        else if (num == 1) return int_timer2_hour;
        else if (num == 2) return int_timer3_hour;
        return 0;
    }

    /**
     * Returns the stored minute of timer num the same way as timersHour.
     */
    private int timersMinute(SharedPreferences sPref, int num) {
        int int_timer1_minute = sPref.getInt("int_timer1_minute", 0); // timer1
        int int_timer2_minute = sPref.getInt("int_timer2_minute", 0); // timer2
        int int_timer3_minute = sPref.getInt("int_timer3_minute", 0); // timer3
        if (num == 0) return int_timer1_minute;
        else if (num == 1) return int_timer2_minute;
        else if (num == 2) return int_timer3_minute;
        return 0;
    }

    /**
     * is12H is a static flag; the digit layout comes from the timerTime resource, which receives
     * the hour and minute as its two arguments in both forms.
     */
    private String timeToString(int hour, int minute) {
        if (is12H) {
            // In 12-hour mode, hours from 12 on are marked pm, and those above 12 are reduced by
            // 12. Earlier hours are marked am, with hour 0 shown as 12.
            if (hour >= 12) return String.format(activity.getString(R.string.timerTime), hour > 12 ? hour - 12 : 12, minute) + " pm";
            return String.format(activity.getString(R.string.timerTime), hour == 0 ? 12 : hour, minute) + " am";
        } else return String.format(activity.getString(R.string.timerTime), hour, minute);
    }

    /**
     * Grades 5 to 8 repeat 1 to 4 for Fahrenheit, offset by four. Preheaters get 1 while warming
     * up and 2 otherwise; other heaters get 3 when workBy is 3 or the stage is MODE_AIR, else 4.
     * Example: Fahrenheit, no preheater, workBy 0 and stage MODE_WORK give 8.
     */
    private int getGrade() {
        // номер шкалы: 1-4 для цельсия, 5-8 для фаренгейта
        int grade = 0;
        if (isCelsius) {
            if (isPreheater) {
                if (isWarmingUp) grade = 1;
                else grade = 2;
            } else if (workBy == 3 || stage == MODE_AIR) grade = 3;
            else grade = 4;
        } else {
            if (isPreheater) {
                if (isWarmingUp) grade = 5;
                else grade = 6;
            } else if (workBy == 3 || stage == MODE_AIR) grade = 7;
            else grade = 8;
        }
        return grade;
    }

    /**
     * Runs on each timer tick. When the slider or isChange_1 flags an edit, it clears both flags,
     * starts the status pause, sends at most one setting to devices.terminal, and then, unless the
     * terminal reports protocol 2, echoes the whole state with sendStatus.
     */
    private void onChangeStatus() {
        int timeLocal;
        int defInt;
        if (Slider.isChange) {
            // The bounds check keeps a progress beyond the values table from throwing; tempDefined
            // then keeps its old value.
            if (Slider.mValues.length > Slider.mProgress) tempDefined = Slider.mValues[Slider.mProgress];
        }
        if (Slider.isChange || isChange_1) {
            Slider.isChange = false;
            isChange_1 = false;
            // 20 ticks of 100 ms: setStatus drops frames for about two seconds, so a frame that
            // does not yet carry the edit cannot overwrite tempDefined and the slider.
            timerNoStatus = 20;
            // Protocol 2 terminals still get the setter calls below but no sendStatus echo at the
            // end.
            boolean isOldProtocol = devices != null && devices.terminal != null && devices.terminal.deviceProtocol == 2;
            // While the slider is being pushed no setting is sent, although the flags are already
            // cleared and the pause restarted above.
            if (!Slider.isPush) {
                // While a preheater is running this branch only moves the slider to show remaining
                // time; nothing is sent to the terminal.
                if (isCurrentTime) {
                    int sent = 0;
                    // Remaining time scaled to 0 to 200, e.g. 30 of 120 minutes gives 30 * 200 /
                    // 120 = 50; a workTime of 0 leaves progress at 0, and the clamps catch a
                    // remaining time above the total.
                    if (workTime > 0) sent = (workTimeCurrent * 200) / workTime;
                    if (sent < 0) sent = 0;
                    if (sent > 200) sent = 200;
                    Slider.mSeekBarMain.setProgress(sent);
                    Slider.mProgress = sent;

                    Log.i(TAG, "CurrentTime, workTimeCurrent: " + workTimeCurrent + ", workTime: " + workTime);
                    Log.i(TAG, "onChangeSlider(isCurrentTime): " + workTimeCurrent);
                } else if (isSliderTime) {
                    // tempDefined is a slider index here, not a temperature. Indices below 24 step
                    // by 5 minutes (14 gives 70 minutes, 1:10); 24 to 67 step by 30 minutes from
                    // 2:00 (25 gives 2:30, 67 gives 23:30); 68 and above give 23:55.
                    if (tempDefined < 24) {
                        // шаг 5 минут
                        timeLocal = 5 * tempDefined;
                        defInt = timeLocal / 60;
                        timeLocal %= 60;
                    } else if (tempDefined < 68) {
                        // шаг 30 минут
                        defInt = (tempDefined - 20) / 2;
                        timeLocal = (tempDefined - 20) % 2 * 30;
                    } else {
                        defInt = 23;
                        timeLocal = 30 * 2 - 5;
                    }

                    // Total minutes, e.g. defInt 2 and timeLocal 30 give 150; a workTime already
                    // at 65535 or above is left unchanged.
                    if (workTime < 65535) workTime = 60 * defInt + timeLocal;

                    if (devices != null && devices.terminal != null) {
                        // The value goes to the terminal and is also recorded through
                        // devices.addSetupActivity under a key naming the setting; every branch
                        // below follows the same pattern.
                        devices.terminal.setWorkTime(workTime);
                        devices.addSetupActivity("work_time", workTime);
                    }

                    Log.i(TAG, "onChangeSlider(F10): " + workTime);
                } else if (isPreheater) {
                    // Preheaters send the warm-up setpoint while isWarmingUp is set and the
                    // preheater setpoint otherwise.
                    if (isWarmingUp) {
                        if (devices != null && devices.terminal != null) {
                            devices.terminal.setSetpointWarming(tempDefined);
                            devices.addSetupActivity("warmup_setpoint", tempDefined);
                        }
                        Log.i(TAG, "onChangeSlider(F16): " + tempDefined);
                    } else {
                        if (devices != null && devices.terminal != null) {
                            devices.terminal.setSetpointPreheater(tempDefined);
                            devices.addSetupActivity("preheater_setpoint", tempDefined);
                        }
                        Log.i(TAG, "onChangeSlider(F17): " + tempDefined);
                    }
                } else if (workBy != 3 && stage != MODE_AIR) {
                    // For non-preheaters, workBy other than 3 outside MODE_AIR sends an
                    // air-temperature setpoint, MODE_AIR sends a ventilation power, and the
                    // remaining case, workBy 3, sends a power level.
                    if (devices != null && devices.terminal != null) {
                        devices.terminal.setSetpointAir(tempDefined);
                        devices.addSetupActivity("air_setpoint", tempDefined);
                    }
                    Log.i(TAG, "onChangeSlider(SETPOINT AIR): " + tempDefined);
                } else if (stage == MODE_AIR) {
                    if (devices != null && devices.terminal != null) {
                        devices.terminal.setSetpointPowerVentilation(tempDefined);
                        devices.addSetupActivity("air_ventilation", tempDefined);
                    }
                    Log.i(TAG, "onChangeSlider(MODE_AIR): " + tempDefined);
                } else {
                    if (devices != null && devices.terminal != null) {
                        devices.terminal.setSetpointPower(tempDefined);
                        devices.addSetupActivity("air_power", tempDefined);
                    }
                    Log.i(TAG, "onChangeSlider(AIR_POWER): " + tempDefined);
                }
            }
            // The echo goes out only while Terminal reports a live connection; otherwise nothing
            // is echoed for this edit.
            if (!isOldProtocol) if (Terminal.connected == Terminal.Connected.True) sendStatus();
        }
    }

    /**
     * Packs the state into a 20-byte frame with code 2: tempDefined at 1, faultCode at 3, the
     * three temperatures high byte first at 4 to 9, voltage in tenths at 10, workTime high and low
     * at 11 and 12, stage at 13, warm-up flag at 14, ecoMode at 15 and the Celsius flag at 16;
     * bytes 2 and 17 to 19 stay zero.
     */
    private void sendStatus() {
        byte[] buffer = new byte[20];
        buffer[0] = 2;
        buffer[1] = (byte) tempDefined;
        buffer[3] = (byte) faultCode;
        // Negative readings keep their two's-complement low 16 bits, e.g. -127 gives 0xFF then
        // 0x81, which the short cast in setStatus turns back into -127.
        buffer[4] = (byte) ((tempAir >> 8) & 0xFF);
        buffer[5] = (byte) (tempAir & 0xFF);
        buffer[6] = (byte) ((tempPanel >> 8) & 0xFF);
        buffer[7] = (byte) (tempPanel & 0xFF);
        buffer[8] = (byte) ((tempLiq >> 8) & 0xFF);
        buffer[9] = (byte) (tempLiq & 0xFF);
        // The float is cut to an int and then to its low 8 bits, so 12.5 V gives 125 but 26.0 V
        // gives 260, sent as 4.
        buffer[10] = (byte) (voltage * 10);
        // Only the low 16 bits of workTime are sent, so values above 65535 wrap.
        buffer[11] = (byte) ((workTime >> 8) & 0xFF);
        buffer[12] = (byte) (workTime & 0xFF);
        buffer[13] = (byte) stage;
        if (isWarmingUp) buffer[14] = 1;
        else buffer[14] = 0;
        buffer[15] = (byte) ecoMode;
        if (isCelsius) buffer[16] = 1;
        else buffer[16] = 0;
        Terminal.sendArray(buffer);
        Log.i(TAG, "SendStatus1 old protocol...");
    }

    /**
     * Sends an 11-byte frame with code 3 and subcommand 1, every other byte zero; sendCommandLong,
     * sendCommandRefillStart and sendCommandRefillStop send the same frame with subcommand 2, 3
     * and 4. The send result is not checked.
     */
    public void sendCommand() {
        byte[] buffer = new byte[11];
        buffer[0] = 3;
        buffer[1] = 1;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;
        buffer[9] = 0;
        buffer[10] = 0;
        Terminal.sendArray(buffer);
        Log.i(TAG, "SendCommand old protocol...");
    }

    /**
     * Same frame as sendCommand with subcommand 2.
     */
    public void sendCommandLong() {
        byte[] buffer = new byte[11];
        buffer[0] = 3;
        buffer[1] = 2;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;
        buffer[9] = 0;
        buffer[10] = 0;
        Terminal.sendArray(buffer);
        Log.i(TAG, "SendCommandLong old protocol...");
    }

    /**
     * Same frame as sendCommand with subcommand 3.
     */
    public void sendCommandRefillStart() {
        byte[] buffer = new byte[11];
        buffer[0] = 3;
        buffer[1] = 3;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;
        buffer[9] = 0;
        buffer[10] = 0;
        Terminal.sendArray(buffer);
        Log.i(TAG, "SendCommandLong old protocol...");
    }

    /**
     * Same frame as sendCommand with subcommand 4.
     */
    public void sendCommandRefillStop() {
        byte[] buffer = new byte[11];
        buffer[0] = 3;
        buffer[1] = 4;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;
        buffer[9] = 0;
        buffer[10] = 0;
        Terminal.sendArray(buffer);
        Log.i(TAG, "SendCommandLong old protocol...");
    }

    /**
     * Flips the central button to a new background: it turns edge-on from 0 to 90 degrees in 300
     * ms, swaps the resource, then turns from 270 to 360 degrees in 300 ms so the new face ends
     * facing front. It returns false without animating while a flip runs or when res equals the
     * last request; such calls are dropped, not queued.
     */
    public boolean changeButton(final int res) {
        if (fAnimatedButton) return false;
        if (resButton == res) return false;
        // Recorded before the animation starts, so a second call with the same res right away is
        // refused even though the face has not changed yet.
        resButton = res;

        ValueAnimator returnAnimation = ValueAnimator.ofFloat(0f, 90f);
        returnAnimation.addUpdateListener(valueAnimator -> {
            Float value = (Float) valueAnimator.getAnimatedValue();
            btnCentral.setRotationY(value);
        });
        returnAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fAnimatedButton = true;
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Swapped at the end of the first half, when the view is edge-on at 90 degrees, so
                // the change itself is not visible.
                btnCentral.setBackgroundResource(res); // изменяем кнопку
                ValueAnimator returnAnimation1 = ValueAnimator.ofFloat(270f, 360f);
                returnAnimation1.addUpdateListener(valueAnimator -> {
                    Float value1 = (Float) valueAnimator.getAnimatedValue();
                    btnCentral.setRotationY(value1);
                });
                returnAnimation1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only the end of the second half clears the flag, so each flip blocks
                        // changeButton for about 600 ms.
                        fAnimatedButton = false;
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }});
                returnAnimation1.setInterpolator(new LinearInterpolator());
                returnAnimation1.setDuration(300);
                returnAnimation1.start();
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }});
        returnAnimation.setInterpolator(new LinearInterpolator());
        returnAnimation.setDuration(300);
        returnAnimation.start();

        return true;
    }

    // выбор вентиляции кнопкой
    public boolean changeVentilationMode() {
        // Toggles the ventilation button on its tag, "1" meaning active, and returns true only
        // when it was switched on; switching on also blanks a shown fault message once per fault
        // code. A missing tag counts as inactive, so the first press turns the button on.
        boolean first = false;
        if (btnVentilation != null) {
            if (btnVentilation.getTag() == "1") {
                btnVentilation.setBackgroundResource(R.drawable.inactive_ventilation_btn);
                btnVentilation.setTag("0");
            } else {
                first = true;
                if(!isHideFaultCode && faultCode!=0){
                    isHideFaultCode = true;
                    mFaultText.setText("");
                }
                btnVentilation.setBackgroundResource(R.drawable.active_ventilation_btn);
                btnVentilation.setTag("1");
            }
        }
        return first;
    }

    // выбор помпы кнопкой
    public boolean changePumpMode() {
        // Same toggle as changeVentilationMode, applied to whichever pump button setSimpleView
        // bound.
        boolean first = false;
        if (btnPump != null) {
            if (btnPump.getTag() == "1") {
                btnPump.setBackgroundResource(R.drawable.inactive_pump_btn);
                btnPump.setTag("0");
            } else {
                first = true;
                if(!isHideFaultCode && faultCode!=0){
                    isHideFaultCode = true;
                    mFaultText.setText("");
                }
                btnPump.setBackgroundResource(R.drawable.active_pump_btn);
                btnPump.setTag("1");
            }
        }
        return first;
    }

    // выбор ECO кнопкой
    public boolean changeEcoMode() {
        // Unlike the other toggles, while a fault message is still shown a press only blanks it
        // and leaves the button off, returning false; the next press turns it on. With btnEco null
        // nothing happens and false is returned.
        boolean first = false;
        if (btnEco != null) {
            if (btnEco.getTag() == "1") {
                btnEco.setBackgroundResource(R.drawable.inactive_btn_background);
                btnEco.setTag("0");
            } else if (!isHideFaultCode && faultCode!=0) {
                isHideFaultCode = true;
                mFaultText.setText("");
            } else {
                first = true;
                btnEco.setBackgroundResource(R.drawable.active_btn_bg);
                btnEco.setTag("1");
            }
        }
        return first;
    }

    // выбор heater кнопкой
    public boolean changeHeaterMode() {
        // Same toggle pattern as changeVentilationMode for the heater button.
        boolean first = false;
        if (btnHeater != null) {
            if (btnHeater.getTag() == "1") {
                btnHeater.setBackgroundResource(R.drawable.inactive_heating_btn);
                btnHeater.setTag("0");
            } else {
                first = true;
                if(!isHideFaultCode && faultCode!=0){
                    isHideFaultCode = true;
                    mFaultText.setText("");
                }
                btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                btnHeater.setTag("1");
            }
        }
        return first;
    }

    // выбор refill кнопкой
    public boolean changeRefillMode() {
        // Toggles the refill button using the eco drawables, the same ones setStage and setStatus
        // use for refill; it never touches the fault message.
        boolean first = false;
        if (btnRefill != null) {
            if (btnRefill.getTag() == "1") {
                btnRefill.setBackgroundResource(R.drawable.inactive_eco_btn);
                btnRefill.setTag("0");
            } else {
                first = true;
                btnRefill.setBackgroundResource(R.drawable.active_eco_btn);
                btnRefill.setTag("1");
            }
        }
        return first;
    }

    /**
     * Shows the pump rows for preheaters and the ventilation rows otherwise, posted to the UI
     * thread so it can be called from any thread. It uses the argument, which hides the static
     * isPreheater, and leaves that field unchanged; if any of the four layouts is null, nothing
     * changes.
     */
    public void setViewPreheater(boolean isPreheater) {
        Log.i(TAG, "setViewPreheater, state:" + isPreheater);
        activity.runOnUiThread(() -> {
            if (layoutVentilation != null && layoutVentilationSimple != null && layoutPump != null && layoutPumpSimple != null) {
                if (isPreheater) {
                    layoutPump.setVisibility(View.VISIBLE);
                    layoutPumpSimple.setVisibility(View.VISIBLE);
                    layoutVentilation.setVisibility(View.GONE);
                    layoutVentilationSimple.setVisibility(View.GONE);
                } else {
                    layoutPump.setVisibility(View.GONE);
                    layoutPumpSimple.setVisibility(View.GONE);
                    layoutVentilation.setVisibility(View.VISIBLE);
                    layoutVentilationSimple.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a 20-value story row stamped with the current weekday, hour, minute and second plus
     * the STORY_ action code, and broadcasts it under rx_story_array; demoStoryCounter numbers the
     * rows and grows by one per call.
     */
    private void addStory(int action) {
        int array[] = new int[20];
        int day;
        int hour;
        int minute;
        int seconds;
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day < 2) day = 6;
        else day -= 2;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);
        Intent intent = new Intent("com.calmemex.advers.MainActivity");
        array[0] = 11;
        // Weekday and hour share one value as day * 32 + hour; hours 0 to 23 fit below 32, so both
        // can be recovered, e.g. Wednesday 14:00 gives 2 * 32 + 14 = 78.
        array[1] = day * 32 + hour;
        array[2] = minute;
        array[3] = seconds;
        array[4] = action;
        array[5] = 0;
        array[6] = 0;
        array[7] = 0;
        array[8] = 0;
        array[9] = 0;
        array[10] = 0;
        array[11] = 0;
        array[12] = 0;
        array[13] = 0;
        array[14] = 0;
        array[15] = 0;
        array[16] = 1;
        array[17] = 0;
        array[18] = demoStoryCounter++;
        array[19] = 1;
        intent.putExtra("rx_story_array", array);
        activity.sendBroadcast(intent);
    }

    /**
     * Builds a graph row like addGraph but stamped at hour 0, minute 0 of the current weekday; it
     * shares demoGraphCounter with addGraph.
     */
    private void addFirstGraph(float voltage, int temp) {
        int day;
        int array[] = new int[20];
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day < 2) day = 6;
        else day -= 2;
        Intent intent = new Intent("com.calmemex.advers.MainActivity");
        array[0] = 11;
        array[1] = day * 32 + 0;
        array[2] = 0;
        // Voltage in tenths less 60, e.g. 12.5 V gives 125 - 60 = 65; the int cast truncates
        // toward zero.
        array[3] = (int) (voltage * 10 - 60);
        // temp is taken as Celsius and stored as Fahrenheit less 60, e.g. 20 gives 68 - 60 = 8.
        array[4] = (int) (celToFar(temp) - 60);
        array[5] = 0;
        array[6] = 0;
        array[7] = 0;
        array[8] = 0;
        array[9] = 0;
        array[10] = 0;
        array[11] = 0;
        array[12] = 0;
        array[13] = 0;
        array[14] = 0;
        array[15] = 0;
        array[16] = 1;
        array[17] = 0;
        array[18] = demoGraphCounter++;
        array[19] = 1;
        intent.putExtra("rx_graph_array", array);
        activity.sendBroadcast(intent);
    }

    /**
     * Broadcasts one graph row under rx_graph_array with the current weekday, hour and minute, and
     * voltage and temperature encoded the same way as in addFirstGraph.
     */
    private void addGraph(float voltage, int temp) {
        int array[] = new int[20];
        int day;
        int hour;
        int minute;
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day < 2) day = 6;
        else day -= 2;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        Intent intent = new Intent("com.calmemex.advers.MainActivity");
        array[0] = 11;
        array[1] = day * 32 + hour;
        array[2] = minute;
        array[3] = (int) (voltage * 10 - 60);
        array[4] = (int) (celToFar(temp) - 60);
        array[5] = 0;
        array[6] = 0;
        array[7] = 0;
        array[8] = 0;
        array[9] = 0;
        array[10] = 0;
        array[11] = 0;
        array[12] = 0;
        array[13] = 0;
        array[14] = 0;
        array[15] = 0;
        array[16] = 1;
        array[17] = 0;
        array[18] = demoGraphCounter++;
        array[19] = 1;
        intent.putExtra("rx_graph_array", array);
        activity.sendBroadcast(intent);
    }

    /**
     * Maps a raw stage and mode to a MODE_ constant in the same family order as setStage without
     * changing stage or the display; the tables still overwrite power when the raw stage is 3 with
     * a power code.
     */
    public int stageToMode(int stage, int mode) {
        if (isPreheater) { // Preheater
            if (is14Tc10Mosfet) return calcStage14TC10(stage, mode);
            else if (is14TcMiniMosfet) return calcStage14TCMini(stage, mode);
            else if (isBinar10) return calcStageBinar10(stage, mode);
            return calcStageBinar5S(stage, mode);
        } else return calcStagePlanars(stage, mode);
    }

    /**
     * Maps the raw pair, stores the result in the selected device's drawer entry and updates the
     * central icon, stage text and side buttons; devices must be non-null. Side buttons change
     * only when the mapped stage differs from the previous one, so repeated calls with the same
     * stage leave the user's toggles alone.
     */
    public void setStage(int newStage, int mode) {
        oldStage = stage;
        Log.i(TAG, "setStage, stage:" + newStage + ", mode:" + mode + ", isPreheater:" + isPreheater);
        if (isPreheater) { // Preheater
            if (is14Tc10Mosfet) {
                stage = calcStage14TC10(newStage, mode);
            } else if (is14TcMiniMosfet) {
                stage = calcStage14TCMini(newStage, mode);
            } else if (isBinar10) {
                stage = calcStageBinar10(newStage, mode);
            } else {
                stage = calcStageBinar5S(newStage, mode);
            }
        } else stage = calcStagePlanars(newStage, mode);

        // The bounds check keeps a stale drawer position from throwing.
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            devices.listDrawer.get(devices.listDrawerPosition).heaterMode = stage;
            Log.i(TAG, "heaterMode:" + stage);
        }
        switch (stage) {
            case MODE_START:
            case MODE_WORK:
                changeButton(R.drawable.heating_active_icon);
                // Uses power from the last table lookup that set it; setStage does not reset it,
                // so a work mode with no power code keeps the previous level's text. Power 1, 2
                // and 3 show low, medium and high.
                switch (power) {
                case 1: stageValue.setText(activity.getString(R.string.modeHeater_low)); break;
                case 2: stageValue.setText(activity.getString(R.string.modeHeater_medium)); break;
                case 3: stageValue.setText(activity.getString(R.string.modeHeater_high)); break;
                    default:
                        stageValue.setText(activity.getString(R.string.modeHeater_working));
                }
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            case MODE_STOP:
                changeButton(R.drawable.heating_inactive_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_completion));
                break;
            case MODE_AIR:
                if (isPreheater) {
                    changeButton(R.drawable.active_pump_icon);
                    stageValue.setText(activity.getString(R.string.modeHeater_pump));
                    if (stage != oldStage) {
                        btnPump.setBackgroundResource(R.drawable.active_pump_btn);
                        btnPump.setTag("1");
                    }
                } else {
                    changeButton(R.drawable.blow_vent_icon);
                    stageValue.setText(activity.getString(R.string.modeHeater_ventilation));
                    if (stage != oldStage) {
                        btnVentilation.setBackgroundResource(R.drawable.active_ventilation_btn);
                        btnVentilation.setTag("1");
                    }
                }
                break;
            case MODE_REFILL:
                changeButton(R.drawable.active_refill_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_refill));
                if (stage != oldStage) {
                    btnRefill.setBackgroundResource(R.drawable.active_eco_btn);
                    btnRefill.setTag("1");
                }
                break;
            case MODE_BLOCK:
                changeButton(R.drawable.heating_inactive_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_block));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            case MODE_WORK_ECO:
                changeButton(R.drawable.black_btn_eco);
                stageValue.setText(activity.getString(R.string.modeHeater_eco));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                    if (btnEco != null) btnEco.setTag("1");
                }
                break;
            case MODE_PUMP:
                changeButton(R.drawable.active_pump_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_pump));
                if (stage != oldStage) {
                    btnPump.setBackgroundResource(R.drawable.active_pump_btn);
                    btnPump.setTag("1");
                }
                break;
            case MODE_WAITING:
                changeButton(R.drawable.heating_inactive_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_waiting));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            case MODE_BLOWING:
                changeButton(R.drawable.blow_vent_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_blowing));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            case MODE_IGNITION:
                changeButton(R.drawable.heating_active_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_ignition));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            case MODE_HEATING:
                changeButton(R.drawable.heating_active_icon);
                stageValue.setText(activity.getString(R.string.modeHeater_heating));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                    btnHeater.setTag("1");
                }
                break;
            // Any stage without its own case, MODE_WAIT included, shows the stopped state and, on
            // a change, resets the heater, ventilation, pump and refill backgrounds.
            default: // остановлен
                changeButton(R.drawable.slider_logo);
                stageValue.setText(activity.getString(R.string.modeHeater_stopped));
                if (stage != oldStage) {
                    btnHeater.setBackgroundResource(R.drawable.inactive_heating_btn);
                    btnVentilation.setBackgroundResource(R.drawable.inactive_ventilation_btn);
                    btnPump.setBackgroundResource(R.drawable.inactive_pump_btn);
                    btnRefill.setBackgroundResource(R.drawable.inactive_eco_btn);
                    btnHeater.setTag("0");
                    btnVentilation.setTag("0");
                    if (btnEco != null) btnEco.setTag("0");
                    btnRefill.setTag("0");
                }
                break;
        }

        // Only non-preheaters reposition the slider here; for preheaters viewCurrentTime moves it
        // when a remaining time is shown.
        if (!isPreheater) slider.setPosition();
        viewCurrentTime();
        viewSetupTime();
        // Saved after the display update so the next call compares against this stage.
        oldStage = stage;
        oldPower = power;
    }

    // Binar5S
    private int calcStageBinar5S(int stage, int mode) {
        // Raw stage 0 is idle (mode 2 blowing, 4 refill), 1 waiting or blocked, 2 ignition unless
        // mode 6 (heating), 3 work, 4 stop; anything else is MODE_WAIT. In work, modes 0, 8 and 2
        // set power 1, 2 and 3; modes 4 to 7 give blowing, waiting or pump; other modes give
        // MODE_WORK with power unchanged. Example: stage 3, mode 8 gives power 2 and MODE_WORK.
        switch (stage) {
            case 0:
                switch (mode) {
                    case 2:
                        return MODE_BLOWING;
                    case 4:
                        return MODE_REFILL;
                    default:
                        return MODE_WAIT;
                }
            case 1:
                switch (mode) {
                    case 0:
                        return MODE_WAITING;
                    case 1:
                        return MODE_BLOCK;
                    default:
                        return MODE_WAIT;
                }
            case 2:
                if (mode == 6) return MODE_HEATING;
                return MODE_IGNITION;
            case 3: // work
                switch (mode) {
                    case 0:
                        power = 1;
                        break;
                    case 2:
                        power = 3;
                        break;
                    case 8:
                        power = 2;
                        break;
                    case 4:
                    case 6:
                        return MODE_BLOWING;
                    case 5:
                        return MODE_WAITING;
                    case 7:
                        return MODE_PUMP;
                    default:
                        break;
                }
                return MODE_WORK;
            case 4:
                return MODE_STOP;
            default:
                return MODE_WAIT;
        }
    }

    // 14TC10MOSFET
    private int calcStage14TC10(int stage, int mode) {
        // Gives the same result, and the same power changes, as calcStageBinar5S for every stage
        // and mode.
        switch (stage) {
            case 0:
                switch (mode) {
                    case 2:
                        return MODE_BLOWING;
                    case 4:
                        return MODE_REFILL;
                    default:
                        return MODE_WAIT;
                }
            case 1:
                switch (mode) {
                    case 0:
                        return MODE_WAITING;
                    case 1:
                        return MODE_BLOCK;
                    default:
                        return MODE_WAIT;
                }
            case 2:
                if (mode == 6) return MODE_HEATING;
                return MODE_IGNITION;
            case 3: // work
                switch (mode) {
                    case 0:
                        power = 1;
                        break;
                    case 2:
                        power = 3;
                        break;
                    case 8:
                        power = 2;
                        break;
                    case 4:
                    case 6:
                        return MODE_BLOWING;
                    case 5:
                        return MODE_WAITING;
                    case 7:
                        return MODE_PUMP;
                    default:
                        break;
                }
                return MODE_WORK;
            case 4:
                return MODE_STOP;
            default:
                return MODE_WAIT;
        }
    }

    // 14TCMiniMOSFET
    private int calcStage14TCMini(int stage, int mode) {
        // Same shape as calcStageBinar5S with other mode numbers: refill is mode 42 at stage 0,
        // and in work modes 30, 31 and 33 mean blowing, 40 waiting and 41 pump, while power codes
        // 0, 8 and 2 are unchanged. Example: stage 0, mode 4 gives MODE_WAIT here but MODE_REFILL
        // in calcStageBinar5S.
        switch (stage) {
            case 0:
                switch (mode) {
                    case 2:
                        return MODE_BLOWING;
                    case 42:
                        return MODE_REFILL;
                    default:
                        return MODE_WAIT;
                }
            case 1:
                switch (mode) {
                    case 0:
                        return MODE_WAITING;
                    case 1:
                        return MODE_BLOCK;
                    default:
                        return MODE_WAIT;
                }
            case 2:
                if (mode == 6) return MODE_HEATING;
                return MODE_IGNITION;
            case 3: // work
                switch (mode) {
                    case 0:
                        power = 1;
                        break;
                    case 2:
                        power = 3;
                        break;
                    case 8:
                        power = 2;
                        break;
                    case 30:
                    case 31:
                    case 33:
                        return MODE_BLOWING;
                    case 40:
                        return MODE_WAITING;
                    case 41:
                        return MODE_PUMP;
                    default:
                        break;
                }
                return MODE_WORK;
            case 4:
                return MODE_STOP;
            default:
                return MODE_WAIT;
        }
    }

    // Binar10
    private int calcStageBinar10(int stage, int mode) {
        // Stage 0 is always MODE_WAIT and stage 6 is refill; stage 1 is ignition for modes 0, 1
        // and 3 and waiting otherwise; stage 2 is heating for mode 4, blowing for 6 and ignition
        // otherwise.
        switch (stage) {
            case 0:
                return MODE_WAIT;
            case 1:
                switch (mode) {
                    case 0:
                    case 1:
                    case 3:
                        return MODE_IGNITION;
                    default:
                        return MODE_WAITING;
                }
            case 2:
                switch (mode) {
                    case 4:
                        return MODE_HEATING;
                    case 6:
                        return MODE_BLOWING;
                    default:
                        return MODE_IGNITION;
                }
            case 3: // work
                switch (mode) {
                    // Work modes form bands that set power: 0 to 10 give mode + 1, 11 to 20 give
                    // mode - 9, 25 to 27 give mode - 24, and 50 to 59 give mode - 49, e.g. 53
                    // gives 4. Modes 21, 22, 23 and 28 are blowing, 29 waiting and 30 pump; any
                    // other mode, 24 included, stays MODE_WORK with power unchanged.
                    case 0:
                    case 25:
                    case 50:
                        power = 1;
                        break;
                    case 1:
                    case 11:
                    case 26:
                    case 51:
                        power = 2;
                        break;
                    case 2:
                    case 12:
                    case 27:
                    case 52:
                        power = 3;
                        break;
                    case 3:
                    case 13:
                    case 53:
                        power = 4;
                        break;
                    case 4:
                    case 14:
                    case 54:
                        power = 5;
                        break;
                    case 5:
                    case 15:
                    case 55:
                        power = 6;
                        break;
                    case 6:
                    case 16:
                    case 56:
                        power = 7;
                        break;
                    case 7:
                    case 17:
                    case 57:
                        power = 8;
                        break;
                    case 8:
                    case 18:
                    case 58:
                        power = 9;
                        break;
                    case 9:
                    case 19:
                    case 59:
                        power = 10;
                        break;
                    case 10:
                    case 20:
                        power = 11;
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 28:
                        return MODE_BLOWING;
                    case 29:
                        return MODE_WAITING;
                    case 30:
                        return MODE_PUMP;
                    default:
                        break;
                }
                return MODE_WORK;
            case 4:
                return MODE_STOP;
            case 6:
                return MODE_REFILL;
            default:
                return MODE_WAIT;
        }
    }

    // Planars
    private int calcStagePlanars(int stage, int mode) {
        // Serves every heater that is not a preheater. Stage 1 is waiting for mode 2, else
        // ignition; stage 2 is heating for mode 4, else ignition. In work, mode 21 is blowing, 29
        // waiting, and 35 or 40 to 49 give MODE_AIR, which the display shows as ventilation for
        // these heaters.
        Log.i(TAG, "calcStagePlanars, stage:" + stage + ", mode:" + mode);
        switch (stage) {
            case 0:
                return MODE_WAIT;
            case 1:
                if (mode == 2) return MODE_WAITING;
                return MODE_IGNITION;
            case 2:
                if (mode == 4) return MODE_HEATING;
                return MODE_IGNITION;
            case 3: // work
                switch (mode) {
                    case 0:
                        power = 1;
                        break;
                    case 2:
                        power = 3;
                        break;
                    case 8:
                        power = 2;
                        break;
                    case 21:
                        return MODE_BLOWING;
                    case 29:
                        return MODE_WAITING;
                    case 35:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        return MODE_AIR;
                    default:
                        break;
                }
                return MODE_WORK;
            case 4:
                return MODE_STOP;
            default:
                return MODE_WAIT;
        }
    }

    /**
     * Applies one status frame of at least 20 values. Frames are dropped while an edit is pending
     * or the 20-tick pause runs, and when value 10, the voltage in tenths, is not between 6 and
     * 254. Otherwise the state is stored, the stage is remapped from values 18 and 19, and the
     * display is refreshed, fully only when the stage or raw pair changed.
     */
    public void setStatus(int status[]) {
        if (timerNoStatus == 0 && !isChange_1) {
            // E.g. 126 is accepted as 12.6 V, while 0, 5 and 255 drop the whole frame.
            if (status[10] > 5 && status[10] < 255) {
                tempDefined = status[1];
                int fCode = faultCode;
                faultCode = status[3];
                // High and low bytes joined and cut to a signed 16 bits, e.g. 255 and 129 give
                // 65409, stored as -127.
                tempAir = (short) (status[4] * 256 + status[5]);
                tempPanel = (short) (status[6] * 256 + status[7]);
                tempLiq = (short) (status[8] * 256 + status[9]);
                voltage = (float) status[10] / 10.0f;
                // Kept unsigned, so it ranges from 0 to 65535.
                workTimeCurrent = status[11] * 256 + status[12];
                int sStage = stage;
                stage = status[13];
                isWarmingUp = status[14] == 1;
                ecoMode = status[15];
                // Bits 3 to 5 of value 17; any nonzero result forces MODE_REFILL, e.g. 0x08 gives
                // 1. This and value 13 are overridden below whenever value 18 or 19 is nonzero.
                int temp = (status[17] >> 3) & 7;
                if (temp > 0) {
                    stage = MODE_REFILL; // REFILL = 6
                }
                // Compared with the previous frame's raw pair before it is overwritten, so a
                // changed pair forces a full refresh even when the mapped stage repeats.
                if (_stage == status[18] && _mode == status[19]) isChangeStageMode = false;
                else isChangeStageMode = true;
                _stage = status[18];
                _mode = status[19];

                // Reset so that power is nonzero only when this frame's work mode carries a power
                // code.
                power = 0;
                Log.i(TAG, "setStatus, stage:" + _stage + ", mode:" + _mode);
                if (_stage > 0 || _mode > 0) {
                    // Here isBinar10 is tested before isPreheater and the MOSFET flags; setStage
                    // and stageToMode test it after the two MOSFET flags and only for preheaters.
                    if (isBinar10) {
                        stage = calcStageBinar10(_stage, _mode);
                    } else {
                        if (isPreheater) { // Preheater
                            if (is14Tc10Mosfet) {
                                stage = calcStage14TC10(_stage, _mode);
                            } else if (is14TcMiniMosfet) {
                                stage = calcStage14TCMini(_stage, _mode);
                            } else {
                                stage = calcStageBinar5S(_stage, _mode);
                            }
                        } else stage = calcStagePlanars(_stage, _mode);
                    }
                }
                // The bounds check keeps a stale drawer position from throwing.
                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                    devices.listDrawer.get(devices.listDrawerPosition).heaterMode = stage;
                    Log.i(TAG, "heaterMode:" + stage);
                }
                // Unlike setStage, the side buttons below are set on every refresh, but the
                // refresh itself runs only when the mapped stage or the raw pair changed.
                if (stage != sStage || isChangeStageMode) {
                    switch (stage) {
                        case MODE_START:
                        case MODE_WORK:
                            changeButton(R.drawable.heating_active_icon);
                            // Shows the numeric level through the modeHeater_power format, e.g.
                            // power 4 fills in "4"; without a power code the plain working text is
                            // shown.
                            if (power > 0) {
                                stageValue.setText(String.format(activity.getString(R.string.modeHeater_power), Integer.toString(power)));
                            } else stageValue.setText(activity.getString(R.string.modeHeater_working));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            break;
                        case MODE_STOP:
                            changeButton(R.drawable.heating_inactive_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_completion));
                            break;
                        case MODE_AIR:
                            if (isPreheater) {
                                changeButton(R.drawable.active_pump_icon);
                                stageValue.setText(activity.getString(R.string.modeHeater_pump));
                                btnPump.setBackgroundResource(R.drawable.active_pump_btn);
                                btnPump.setTag("1");
                            } else {
                                changeButton(R.drawable.blow_vent_icon);
                                stageValue.setText(activity.getString(R.string.modeHeater_ventilation));
                                btnVentilation.setBackgroundResource(R.drawable.active_ventilation_btn);
                                btnVentilation.setTag("1");
                            }
                            break;
                        case MODE_REFILL:
                            changeButton(R.drawable.active_refill_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_refill));
                            btnRefill.setBackgroundResource(R.drawable.active_eco_btn);
                            btnRefill.setTag("1");
                            break;
                        case MODE_WORK_ECO:
                            changeButton(R.drawable.black_btn_eco);
                            stageValue.setText(activity.getString(R.string.modeHeater_eco));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            if (btnEco != null) btnEco.setTag("1");
                            break;
                        case MODE_PUMP:
                            changeButton(R.drawable.active_pump_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_pump));
                            btnPump.setBackgroundResource(R.drawable.active_pump_btn);
                            btnPump.setTag("1");
                            break;
                        case MODE_WAITING:
                            changeButton(R.drawable.heating_inactive_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_waiting));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            break;
                        case MODE_BLOWING:
                            changeButton(R.drawable.blow_vent_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_blowing));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            break;
                        case MODE_IGNITION:
                            changeButton(R.drawable.heating_active_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_ignition));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            break;
                        case MODE_HEATING:
                            changeButton(R.drawable.heating_active_icon);
                            stageValue.setText(activity.getString(R.string.modeHeater_heating));
                            btnHeater.setBackgroundResource(R.drawable.active_heating_btn);
                            btnHeater.setTag("1");
                            break;
                        default:
                            changeButton(R.drawable.slider_logo);
                            stageValue.setText(activity.getString(R.string.modeHeater_stopped));
                            btnHeater.setBackgroundResource(R.drawable.inactive_heating_btn);
                            btnVentilation.setBackgroundResource(R.drawable.inactive_ventilation_btn);
                            btnPump.setBackgroundResource(R.drawable.inactive_pump_btn);
                            btnRefill.setBackgroundResource(R.drawable.inactive_eco_btn);
                            btnHeater.setTag("0");
                            btnVentilation.setTag("0");
                            if (btnEco != null) btnEco.setTag("0");
                            btnRefill.setTag("0");
                            break;
                    }
                    slider.setPosition();
                }
                // Only a new fault code re-enables the message and redraws it, so a fault the user
                // blanked stays hidden while the same code repeats.
                if (faultCode != fCode) {
                    isHideFaultCode = false;
                    viewFaultCode();
                }
                // These refreshes run for every accepted frame, even when the stage is unchanged.
                viewVoltage();
                viewTemperature();
                viewCurrentTime();
                viewSetupTime();
                // For non-preheaters the slider then follows the device's own setpoint from value
                // 1.
                if (!isPreheater) slider.setPosition(tempDefined);
            }
        }
    }

    /**
     * "--" is what viewTimers sends when no timer is due: it restores the default label and the
     * inactive background, while any other text is shown as the next start. Nothing happens when
     * textTimer is null.
     */
    public void setTextTimers(String value) {
        if (textTimer != null) {
            if (value.equals("--")) {
                textTimer.setText(R.string.timer);
                if (btnTimer != null) {
                    btnTimer.setBackgroundResource(R.drawable.inactive_btn_background);
                }
            } else {
                textTimer.setText(value);
                btnTimer.setBackgroundResource(R.drawable.active_btn_bg);
            }
        }
    }

    public void viewVoltage() {
        String text;
        float textVoltageFloat = voltage;
        // Readings of 6.0 V or less are shown raised by 25.5, e.g. a stored 4.0 shows as 29.5; the
        // text has one decimal and English digits.
        if ((double) textVoltageFloat <= 6.0D) textVoltageFloat = (float) ((double) textVoltageFloat + 25.5D);
        if (textVoltage != null && textVoltageSimple != null) {
            text = String.format(Locale.ENGLISH,"%02.1f", textVoltageFloat);
            textVoltage.setText(text + activity.getString(R.string.voltage));
            textVoltageSimple.setText(text + activity.getString(R.string.voltage));
        }
    }

    public void viewTemperatureFix() {
        viewTemperature();
    }

    /**
     * Posts to the UI thread and picks the reading by device and workBy: preheaters show the
     * liquid sensor; workBy 0 shows air, 1 panel, 2 liquid; any other value, the starting -1
     * included, shows liquid and falls back to air. A reading is shown only above -50 and below
     * 126 in Celsius or 258 in Fahrenheit (9 * 126 / 5 + 32 with integer division), otherwise
     * "--".
     */
    public void viewTemperature() {
        activity.runOnUiThread(() -> {
            String deg;
            int value2;
            int value;
            if (textTemp != null && textTempSimple != null) {
                if (isCelsius) deg = activity.getString(R.string.celsiusTemperature);
                else deg = activity.getString(R.string.fahrenheitTemperature);
                if (isPreheater) {
                    if (isCelsius) value2 = 126;
                    else value2 = 9 * 126 / 5 + 32;
                    if (tempLiq > -50 && tempLiq < value2) {
                        textTemp.setText(Control.tempLiq + deg);
                        textTempSimple.setText(Control.tempLiq + deg);
                    } else {
                        textTemp.setText("--");
                        textTempSimple.setText("--");
                    }
                } else if (workBy == 0) { // по воздуху
                    if (isCelsius) value = 126;
                    else value = 9 * 126 / 5 + 32;
                    if (tempAir > -50 && tempAir < value) {
                        textTemp.setText(Control.tempAir + deg);
                        textTempSimple.setText(Control.tempAir + deg);
                    } else {
                        textTemp.setText("--");
                        textTempSimple.setText("--");
                    }
                    Log.i(TAG, "workBy: " + workBy + ", tempAir:" + tempAir);
                } else if (workBy == 1) { // по панели
                    if (isCelsius) value = 126;
                    else value = 9 * 126 / 5 + 32;
                    if (tempPanel > -50 && tempPanel < value) {
                        textTemp.setText(Control.tempPanel + deg);
                        textTempSimple.setText(Control.tempPanel + deg);
                    } else {
                        textTemp.setText("--");
                        textTempSimple.setText("--");
                    }
                    Log.i(TAG, "workBy: " + workBy + ", tempAir:" + tempAir);
                } else if (workBy == 2) { // по жидкости
                    if (isCelsius) value = 126;
                    else value = 9 * 126 / 5 + 32;
                    if (tempLiq > -50 && tempLiq < value) {
                        textTemp.setText(Control.tempLiq + deg);
                        textTempSimple.setText(Control.tempLiq + deg);
                    } else {
                        textTemp.setText("--");
                        textTempSimple.setText("--");
                    }
                    Log.i(TAG, "workBy: " + workBy + ", tempLiq:" + tempLiq);
                } else {
                    if (isCelsius) value = 126;
                    else value = 9 * 126 / 5 + 32;
                    if (tempLiq > -50 && tempLiq < value) {
                        textTemp.setText(Control.tempLiq + deg);
                        textTempSimple.setText(Control.tempLiq + deg);
                        Log.i(TAG, "workBy: " + workBy + ", tempLiq:" + tempLiq);
                    } else {
                        if (tempAir > -50 && tempAir < value) {
                            textTemp.setText(Control.tempAir + deg);
                            textTempSimple.setText(Control.tempAir + deg);
                        } else {
                            textTemp.setText("--");
                            textTempSimple.setText("--");
                        }
                        Log.i(TAG, "workBy: " + workBy + ", tempAir:" + tempAir);
                    }
                }
            }
        });
    }

    /**
     * For preheaters, any stage above MODE_WAIT sets the countdown flag and MODE_WAIT clears it,
     * while stage 0 leaves it as it was; while the flag is set the slider shows workTimeCurrent.
     * Other heaters clear both time flags, so their slider never shows time.
     */
    public void viewCurrentTime() {
        Log.i(TAG, "viewTime");
        if (isPreheater) {
            if (stage == MODE_WAIT) {
                if (isCurrentTime) {
                    isCurrentTime = false;
                    Log.i(TAG, "viewCurrentTime, isCurrentTime:" + isCurrentTime);
                }
            } else if (stage > MODE_WAIT && !isCurrentTime) {
                isCurrentTime = true;
                Log.i(TAG, "viewCurrentTime, isCurrentTime:" + isCurrentTime);
            }
            if(isCurrentTime) {
                slider.setPositionTime(workTimeCurrent, "Control2");
                slider.setPosition();
                Log.i(TAG, "viewCurrentTime, workTimeCurrent. stage:" + stage);
            }
        } else {
            isCurrentTime = false;
            isSliderTime = false;
            Log.i(TAG, "viewTime, false");
            Log.i(TAG, "viewCurrentTime else, isCurrentTime:" + isCurrentTime);
        }
    }

    /**
     * Repeats the flag update of viewCurrentTime, then shows the set workTime on the slider only
     * when no countdown runs and the slider is in time mode; calling the two in either order
     * leaves the same flags.
     */
    public void viewSetupTime() {
        Log.i(TAG, "viewTime");
        if (isPreheater) {
            if (stage == MODE_WAIT) {
                if (isCurrentTime) {
                    isCurrentTime = false;
                    Log.i(TAG, "viewSetupTime, isCurrentTime:" + isCurrentTime);
                }
            } else if (stage > MODE_WAIT && !isCurrentTime) {
                isCurrentTime = true;
                Log.i(TAG, "viewSetupTime, isCurrentTime:" + isCurrentTime);
            }
            if (!isCurrentTime && isSliderTime) {
                slider.setPositionTime(workTime, "Control1");
                Log.i(TAG, "viewSetupTime, isSliderTime, workTime:" + workTime);
            }
     }
        else {
            isCurrentTime = false;
            isSliderTime = false;
            Log.i(TAG, "viewTime, false");
            Log.i(TAG, "viewSetupTime else, isCurrentTime:" + isCurrentTime);
        }
    }

    /**
     * Looks the fault up in a 100-slot text table; codes with no entry, and codes of 100 or more,
     * fall back to slot 0, the generic text followed by the number, e.g. code 2 shows the generic
     * text plus 2. Code 0 clears the message, and codes 30 and 50 map to an empty string.
     */
    public void viewFaultCode() {
        if (mFaultText != null) {
            int index = faultCode;
            String[] textFaultCode = new String[100];
            textFaultCode[0] = activity.getString(R.string.story_list_60) + faultCode;
            textFaultCode[1] = activity.getString(R.string.story_list_60_1);
            textFaultCode[3] = activity.getString(R.string.story_list_60_3);
            textFaultCode[4] = activity.getString(R.string.story_list_60_4);
            textFaultCode[5] = activity.getString(R.string.story_list_60_5);
            textFaultCode[6] = activity.getString(R.string.story_list_60_6);
            textFaultCode[9] = activity.getString(R.string.story_list_60_9);
            textFaultCode[10] = activity.getString(R.string.story_list_60_10);
            textFaultCode[12] = activity.getString(R.string.story_list_60_12);
            textFaultCode[13] = activity.getString(R.string.story_list_60_13);
            textFaultCode[14] = activity.getString(R.string.story_list_60_14);
            textFaultCode[15] = activity.getString(R.string.story_list_60_15);
            textFaultCode[16] = activity.getString(R.string.story_list_60_16);
            textFaultCode[17] = activity.getString(R.string.story_list_60_17);
            textFaultCode[20] = activity.getString(R.string.story_list_60_20);
            textFaultCode[21] = activity.getString(R.string.story_list_60_21);
            textFaultCode[22] = activity.getString(R.string.story_list_60_22);
            textFaultCode[24] = activity.getString(R.string.story_list_60_24);
            textFaultCode[25] = activity.getString(R.string.story_list_60_25);
            textFaultCode[27] = activity.getString(R.string.story_list_60_27);
            textFaultCode[28] = activity.getString(R.string.story_list_60_28);
            textFaultCode[29] = activity.getString(R.string.story_list_60_29);
            textFaultCode[30] = "";
            textFaultCode[37] = activity.getString(R.string.story_list_60_37);
            textFaultCode[50] = "";
            textFaultCode[78] = activity.getString(R.string.story_list_60_78);
            String str;
            if (index < 100) {
                str = textFaultCode[index];
                if (str == null) str = textFaultCode[0];
            } else str = textFaultCode[0];
            if(index !=0) mFaultText.setText(str);
            else mFaultText.setText("");
        }
    }


    /**
     * Builds a 16-byte frame with code 7, hour, minute, second and weekday (Monday 0 to Sunday 6),
     * the rest zero, and counts a successful send in countSendedTime. Example: Sunday 18:05:09
     * gives 7, 18, 5, 9, 6.
     */
    private void sendTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        String currentDateandTime = sdf.format(date);
        // Keeps only digits and colons so the split below yields exactly hour, minute and second.
        currentDateandTime = currentDateandTime.replaceAll("[^0-9:]", ""); // очистили от пробелов -паразитов
        String text[] = currentDateandTime.split("[:]+");
        int day;
        int hour = -1;
        int minute = -1;
        int sec = -1;

        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day < 2) day = 6;
        else day -= 2;

        if (text[0].length() > 0) hour = Integer.parseInt(text[0]);
        if (text[1].length() > 0) minute = Integer.parseInt(text[1]);
        if (text[2].length() > 0) sec = Integer.parseInt(text[2]);
        // The frame is sent only when all three parts parsed; otherwise the tick sends nothing and
        // countSendedTime is unchanged.
        if (hour >= 0 && minute >= 0 && sec >= 0) {
            byte[] buffer = new byte[16];
            buffer[0] = 0x07; // Time command
            buffer[1] = (byte) hour; // Hour
            buffer[2] = (byte) minute; // Min
            buffer[3] = (byte) sec; // Sec
            buffer[4] = (byte) day; // day
            buffer[5] = 0;
            buffer[6] = 0;
            buffer[7] = 0x00;
            boolean isSent = Terminal.sendArray(buffer);
            Log.i(TAG, "SendTime old protocol...");
            if (isSent) {
                countSendedTime++;
            }
        }
    }

    /**
     * E.g. 20 gives 68 and -40 gives -40.
     */
    public static float celToFar(float cel) {
        return (cel * 1.8f + 32f);
    }

    /**
     * Inverse of celToFar, multiplying by 0.5555556, which is 5/9 to seven places; 68 gives about
     * 20.
     */
    public static float farToCel(float far) {
        return((far - 32f) * 0.5555556f);
    }

    public void viewAsTypeDevice(int value) {
    }

}
