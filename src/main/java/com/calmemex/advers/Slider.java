/*
 * Drives a 201-position circular seek bar whose positions map onto a scale of integers chosen from
 * the operating mode in Control: a Celsius or Fahrenheit setpoint, a power percentage, a
 * selectable operating time, or the current or remaining operating time. createGrade fills the
 * shared mValues table, reviewGrade picks the range and records its code in viewGrade, and
 * checkChangeGrage recomputes that code from the flags so that the listener and both setPosition
 * methods rebuild the table when the mode has changed. setPosition and setPositionTime turn a
 * value into an index and animate the bar there, while viewValue renders the value at an index
 * into the two text views. The seek bar, table, index and touch flags are static, so all instances
 * share them.
 */
package com.calmemex.advers;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class Slider {
    private final static String TAG = "Slider";
    Activity activity;

    /**
     * Lets ObjectAnimator drive the seek bar: each animated frame calls set, which forwards the
     * integer to setProgress and skips a null bar; get returns null, so callers must pass explicit
     * start and end values, as animateProgression2 does.
     */
    private static final Property<CircularSeekBar, Integer> seekBarProperty = new Property<CircularSeekBar,Integer>(Integer.class, "color"){
        @Override
        public void set(CircularSeekBar object, Integer value) {
            if (object != null)
            {
                object.setProgress(value);
            }
        }

        @Override
        public Integer get(CircularSeekBar object) {
            return null;
        }
    };

    /**
     * Shared by every Slider; each constructor call replaces it with the bar found in that
     * activity, and the static methods act on the latest one.
     */
    public static CircularSeekBar mSeekBarMain;

    /**
     * Lookup from seek-bar index 0..200 to the displayed scale value; null until reviewGrade first
     * builds it.
     */
    public static int[] mValues;
    /**
     * Code of the scale currently held in mValues, written only by reviewGrade and compared by
     * checkChangeGrage.
     */
    public static int viewGrade;
    public static float stepGrade;
    private Timer mTimer;
    /**
     * Index the bar is taken to be at; setPosition animates from it, and in current-time mode
     * viewValue stores the 0..200 fraction here instead.
     */
    public static int mProgress;
    /**
     * True between the start and end of a touch; setPositionTime ignores incoming times while it
     * is set, so the bar is not moved during a drag.
     */
    public static boolean isPush = false;
    public static boolean isChange = false;

    private final TextView mValueText;
    private final TextView mValueName;

    /**
     * Only resolves the views; createCircularSeekBar must run afterwards to set the range and
     * attach the listener.
     */
    public Slider(Activity activity){
        this.activity = activity;

        mValueText = activity.findViewById(R.id.text_value);
        mValueName = activity.findViewById(R.id.name_value);

        mSeekBarMain = activity.findViewById(R.id.seek_bar);
    }

    /**
     * Cancelling the previous Timer before replacing it keeps at most one of this object's timers
     * scheduled, repeating every 100 ms after a 100 ms delay.
     */
    public void handler(){
        if (mTimer != null)
            mTimer.cancel();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 100, 100);
    }

    /**
     * Glides the bar from one index to another over 500 ms with deceleration; callers pass
     * mProgress as the start so the motion begins at the recorded position.
     */
    public static void animateProgression2(int targetProgress1, int targetProgress2) {
        ObjectAnimator animator = ObjectAnimator.ofInt(mSeekBarMain, seekBarProperty,  targetProgress1, targetProgress2);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        if (mSeekBarMain != null)
            mSeekBarMain.clearAnimation();
    }

    /**
     * Codes 1-12 must match the viewGrade values set in reviewGrade; any mismatch makes every
     * progress change rebuild the scale.
     */
    private static boolean checkChangeGrage(){
        // Starts at 10, the current-time code, which stays when Control.isCurrentTime is set;
        // every other flag combination overwrites it.
        int newViewGrade = 10;
        if (!Control.isCurrentTime) {                                                                 //расчет шкалы ползунка в зависимости от режима работы
                if (!Control.isSliderTime) {
                    // Not Celsius yields the Fahrenheit codes 5 to 8 and 12; the else branch
                    // yields the Celsius codes 1 to 4 and 11.
                    if (!Control.isCelsius) {
                        if (Control.isPreheater) {
                            if (!Control.isBinar10) {
                                if (Control.isWarmingUp)
                                    newViewGrade = 5;
                                else
                                    newViewGrade = 6;
                            }
                            else
                                newViewGrade = 12;
                        }
                        else {
                            if (Control.workBy == 3 || Control.stage == 5)
                                newViewGrade = 7;
                            else
                                newViewGrade = 8;
                        }
                    }
                    else{
                        if (!Control.isPreheater) {
                            if (Control.workBy == 3 || Control.stage == 5)
                                newViewGrade = 3;
                            else
                                newViewGrade = 4;
                        }
                        else if (!Control.isBinar10) {
                            if (Control.isWarmingUp)
                                newViewGrade = 1;
                            else
                                newViewGrade = 2;
                        }
                        else
                            newViewGrade = 11;
                    }
            }
            else
                newViewGrade = 9;
        }

        if (newViewGrade != viewGrade) {
            Log.i(TAG, "checkChangeGrage. oldViewGrade:" + viewGrade + ", newViewGrade:" + newViewGrade);
        }

        // True when mValues no longer matches the mode flags; callers then run reviewGrade before
        // using the table.
        return (newViewGrade != viewGrade);
    }

    public void reviewGrade(){
        if (Control.isCurrentTime) {    //установлен ползунок текущего времени работы
            // Both time modes share the 2..68 scale, which is the range setPositionTime produces
            // and viewValue decodes.
            new Slider.createGrade(2, 68);
            viewGrade = 10;
        }
        else if (Control.isSliderTime) {    //установлен ползунок времени работы
            new Slider.createGrade(2, 68);
            viewGrade = 9;
        }
        else {
            if (Control.isCelsius){
                if (Control.isPreheater){
                    if (Control.isBinar10){
                        new Slider.createGrade(20, 90);
                        viewGrade = 11;
                    }
                    else if (Control.isWarmingUp){
                        // typeDevice changes only the range here, not viewGrade, so
                        // checkChangeGrage does not detect a change in typeDevice alone.
                        if (Control.typeDevice == 3)
                            new Slider.createGrade(20, 95);
                        else
                            new Slider.createGrade(80, 95);
                        viewGrade = 1;
                    }
                    else{
                        new Slider.createGrade(20, 95);
                        viewGrade = 2;
                    }
                }
                else{
                    if (Control.workBy == 3 || Control.stage == 5) {
                        // viewValue multiplies this 1..10 scale by 10, showing 10 to 100 percent.
                        new Slider.createGrade(1, 10);
                        viewGrade = 3;
                    }
                    else{
                        new Slider.createGrade(1, 30);
                        viewGrade = 4;
                    }
                }
            }
            else{
                if (Control.isPreheater){
                    if (Control.isBinar10){
                        new Slider.createGrade(70, 194);
                        viewGrade = 12;
                    }
                    else if (Control.isWarmingUp){
                        if (Control.typeDevice != 3)
                            new Slider.createGrade(175, 200);
                        else
                            new Slider.createGrade(70, 200);
                        viewGrade = 5;
                    }
                    else{
                        new Slider.createGrade(70, 200);
                        viewGrade = 6;
                    }
                }
                else{
                    if (Control.workBy == 3 || Control.stage == 5) {
                        new Slider.createGrade(1, 10);
                        viewGrade = 7;
                    }
                    else{
                        new Slider.createGrade(35, 85);
                        viewGrade = 8;
                    }
                }
            }
        }

        // setPosition re-runs checkChangeGrage, but viewGrade was just set to the very code it
        // computes for these flags, so no second rebuild occurs.
        if (!Control.isCurrentTime && !Control.isSliderTime) {
            if (Control.isPreheater) {
                if (!Control.isWarmingUp) {
                    // The setpoint choice mirrors the scale choice, except that stage 5 is tested
                    // before workBy 3 when both hold.
                    Control.tempDefined = Terminal.valueSetpointPreheater;
                    this.setPosition(Control.tempDefined);
                } else {
                    Control.tempDefined = Terminal.valueSetpointWarming;
                    this.setPosition(Control.tempDefined);
                }
            } else {
                if (Control.stage == 5) {
                    Control.tempDefined = Terminal.valueSetpointVentilation;
                    this.setPosition(Control.tempDefined);
                } else {
                    if (Control.workBy == 3) {
                        Control.tempDefined = Terminal.valueSetpointPower;
                        this.setPosition(Control.tempDefined);
                    } else {
                        Control.tempDefined = Terminal.valueSetpointAir;
                        this.setPosition(Control.tempDefined);
                    }
                }
            }
        }
    }

    public void createCircularSeekBar() {
        // Without a seek bar in the layout no listener is attached and the methods that move the
        // bar have nothing to act on.
        if (mSeekBarMain == null) return;
        // Max 200 gives 201 positions, one per mValues entry, so progress indexes the table
        // directly.
        mSeekBarMain.setMax(200);
        mSeekBarMain.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                isChange = fromUser;
                // The scale is rebuilt before viewValue looks up the new index, so the text always
                // comes from the table for the current mode.
                if (checkChangeGrage())
                    reviewGrade();

                viewValue(progress);
                if (mValues.length > progress)
                    Log.i(TAG, "change slider position: " + mValues[progress] + "[" + progress + "]");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Ending a touch counts as a change and lets setPositionTime move the bar again.
                isChange = true;
                isPush = false;
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                isPush = true;
            }
        });
    }

    /**
     * Shows the scale value at progress and records progress in mProgress; an index past the table
     * or a null table shows nothing.
     */
    private void viewValue(int progress){
        if (mValues != null && mValues.length > progress) {
            mProgress = progress;
            int value = 0;
            int pos = mValues[progress];
            Log.i(TAG, "view slider text: " + pos + "[" + progress + "]");
            String neimer = "";

            // In current-time mode the index is ignored: the text comes from Control's work
            // counters and the bar is pushed to the elapsed or remaining share of workTime scaled
            // to 0..200.
            if (Control.isCurrentTime == true) {
                if (Control.isLeftTime) {       // оставшееся рабочее время
                    int left = Control.workTime - Control.workTimeCurrent;
                    if (left < 0)
                        left = 0;
                    // For workTime 3600 and workTimeCurrent 900, left is 2700, shown as 45 and 0,
                    // and the bar moves to 2700*200/3600 = 150.
                    pos = left / 60;
                    progress = left % 60;
                    mValueText.setText(String.format(activity.getString(R.string.timerTime), pos, progress));
                    mValueName.setText(activity.getString(R.string.leftOperatingTime));
                    // Skipping the share when workTime is 0 avoids a division by zero and leaves
                    // the bar at 0.
                    if (Control.workTime > 0){ 
                        value = left * 200 / Control.workTime;
                        if (value < 0)
                            value = 0;
                        if (value > 200)
                            value = 200;
                    }
                } else {                        // текущее рабочее время
                    pos = Control.workTimeCurrent / 60;
                    progress = Control.workTimeCurrent % 60;
                    mValueText.setText(String.format(activity.getString(R.string.timerTime), pos, progress));
                    mValueName.setText(activity.getString(R.string.currentOperatingTime));
                    if (Control.workTime > 0) {
                        value = Control.workTimeCurrent * 200 / Control.workTime;
                        if (value < 0)
                            value = 0;
                        if (value > 200)
                            value = 200;
                    }
                }
                mSeekBarMain.setProgress(value);
                mProgress = value;
                Log.i(TAG, "CurrentTime, workTimeCurrent: " + Control.workTimeCurrent + ", workTime: " + Control.workTime);
            }
            else if (Control.isSliderTime == true) {
                // Decodes the scale value: below 24 each step is 5 units, so 14 becomes 70, shown
                // as 1 and 10; from 24 to 67 each step is 30 units past 120, so 30 becomes 10,
                // shown as 5 and 0; 68 and above shows 23 and 55.
                if (pos < 24) {
                    pos = pos * 5;
                    value = pos / 60;
                    pos = pos % 60;
                } else if (pos < 68) {
                    pos = (pos - 20);
                    value = pos / 2;
                    pos = (pos % 2) * 30;
                } else {
                    value = 23;
                    pos = 55;
                }

                // A workTime of 65535 or more means unlimited operation and is shown with an empty
                // value.
                if (Control.workTime < 65535) {
                    mValueText.setText(String.format(activity.getString(R.string.timerTime), value, pos));
                    mValueName.setText(activity.getString(R.string.setOperatingTime));
                }else{
                    mValueText.setText("");
                    mValueName.setText(activity.getString(R.string.setupWorkUnlimited));
                }
            } else {
                // Only the power case sets neimer, so every other case falls through to the
                // temperature unit and label.
                if (!Control.isPreheater) {
                    if (Control.workBy == 3 || Control.stage == 5) {
                        neimer = activity.getString(R.string.percent);
                        mValueName.setText(activity.getString(R.string.setPower));
                        pos = pos * 10;
                    }
                }
                if (neimer.equals("")) {
                    if (Control.isCelsius)
                        neimer = activity.getString(R.string.celsiusTemperature);
                    else
                        neimer = activity.getString(R.string.fahrenheitTemperature);
                    mValueName.setText(activity.getString(R.string.setTemperature));
                }
                mValueText.setText(pos + neimer);
            }
        }
    }

    /**
     * Moves the bar to the first index whose scale value equals value, animating from mProgress;
     * if the current index already shows value it only refreshes the text, and a value absent from
     * the table leaves the bar and mProgress unchanged.
     */
    public void setPosition(int value){
        if (checkChangeGrage())
            reviewGrade();

        if (mValues == null) return;
        if (mValues.length <= mProgress) return;

            if (mValues[mProgress] != value) {
                // Each scale value spans several consecutive indexes, and the loop would stop at
                // the first of them; checking the top value separately sends it to index 200, the
                // end of the arc.
                if (mValues[0] == value) {
                    Log.i(TAG, "write slider min position: " + value + "[" + 0 + "]");
                    animateProgression2(mProgress, 0);
                    mProgress = 0;
                }
                else if (mValues[(mValues.length - 1)] == value) {
                    Log.i(TAG, "write slider max position: " + value + "[" + (mValues.length - 1) + "]");
                    animateProgression2(mProgress, (mValues.length - 1));
                    mProgress = (mValues.length - 1);
                }
                else {
                    // The bound relies on createGrade always allocating 201 entries.
                    for (int i = 0; i < 201; i++) {
                        if (mValues[i] == value) {
                            Log.i(TAG, "write slider position: " + value + "[" + i + "]");
                            animateProgression2(mProgress, i);
                            mProgress = i;
                            break;
                        }
                    }
                }
            }
            else
                viewValue(mProgress);
    }

    /**
     * Maps a time to a slider-time scale value: below 120 each 5 units is one step, from 120 on
     * each 30 units adds a step after 24, and 0 or 65535 map to 68; for example 300 gives
     * (180/30)+24 = 30, which viewValue shows as 5 and 0.
     */
    public void setPositionTime(int timeSeconds, String from){   // устанавливаем положение ползунка времени работы
        if (isPush == true) return;
        int timer;
        if (timeSeconds != 0 && timeSeconds != 65535) {
            if (timeSeconds < 120)
                timer = (timeSeconds / 5);
            else
                timer = ((timeSeconds - 120) / 30) + 24;
        }
        else
            timer = 68;

        Log.i(TAG, "setPositionTime, " + from +", work_time2="+timer);
        // Zero is never applied, so only 65535 moves the bar to 68; inputs below 10 or from 1470
        // to 65534 give values outside 2..68 that match no table entry and leave the bar in place.
        if (timeSeconds > 0)
            setPosition(timer);
    }

    /**
     * Rebuilds the scale if the mode changed and redraws the text for the stored index without
     * animating; in current-time mode viewValue still sets the progress itself.
     */
    public void setPosition(){
        if (checkChangeGrage())
            reviewGrade();

        viewValue(mProgress);
    }

    /**
     * Constructed only to replace the shared mValues with 201 entries running linearly from s to
     * e, each truncated to int and capped at e; with 2 and 68 the step is 67/201, about a third,
     * so each value covers about three indexes.
     */
    public static class createGrade{
        createGrade(int s, int e){
            float start = s; float end = e;
            // The +1 lets the running value pass e before the cap, so the last entries reach e
            // instead of stopping one below it through truncation.
            float step = (float)(end - start + 1)/201;
            mValues = new int[201];
            for (int k = 0; k < 201; k++){
                mValues[k] = (int) start;

                start += step;
                if (start > end)
                    start = end;
            }
        }
    }
}
