package com.calmemex.advers;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Story and graph buffers are static, so they are shared by every instance of this activity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * One history event. A value of -1 in every field marks an empty slot.
     */
    public static class StoryArray {

        public StoryArray(){
            week = -1;
            hour = -1;
            minute = -1;
            code = -1;

        }
        public int week;
        public int hour;
        public int minute;
        public int code;
    }

    /**
     * One graph sample. Empty samples have -1 in the time fields and voltage, and -127 in temp.
     */
    public static class GraphArray {

        public GraphArray(){
            week = -1;
            hour = -1;
            minute = -1;
            voltage = -1;
            temp = -127;

        }
        public int week;
        public int hour;
        public int minute;
        public float voltage;
        public int temp;
    }

    static public StoryArray[] storyArray;
    /**
     * This is the ring index where viewStory starts reading. Only packets in mode 0 move it.
     */
    public static int startPointStory;
    static public GraphArray[] graphArray;
    public static StoryArray[] storyDayArray;
    private int graphWeek;
    private int modeStory;

    private ListView listStory = null;
    static SimpleAdapter adapterList;
    private static ArrayList<HashMap<String, Object>> mCatList;



    private Devices devices;

    private static class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so no short-click handling follows it.
            return true;
        }
    }


    //******************************МЕТОДЫ ПЕРЕДАЧИ НАСТРОЕЧНЫХ ПАРАМЕТРОВ*****************************
    private void sendSetup(Bundle bundle) {
        int value;
        // Without a device or terminal the whole bundle is ignored and no setup id is queued.
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("work_time",-1);
                if (value!=-1) {
                    devices.terminal.work_time = value;
                    // Setup ids run from 10 for work_time to 25 for eco_mode. The terminal value
                    // is set before the id is queued.
                    devices.terminal.addSetup(10, value);
                    Control.workTime = value;
                    // The slider shows work time only while it is in time mode and not showing the
                    // current time.
                    if (!(Control.isCurrentTime)&& (Control.isSliderTime)) {
                        devices.terminal.slider.setPositionTime(Control.workTime, "MainActivity");
                    }
                }

                value = bundle.getInt("air_power",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPower = value;
                    devices.terminal.addSetup(11, value);
                }

                value = bundle.getInt("air_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointAir = value;
                    devices.terminal.addSetup(12, value);
                }

                value = bundle.getInt("air_mode",-1);
                if (value!=-1) {
                    devices.terminal.air_mode = value;
                    devices.terminal.addSetup(13, value);
                }

                value = bundle.getInt("vent_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.vent_in_standby = value;
                    devices.terminal.addSetup(14, value);
                }

                value = bundle.getInt("warmup_mode",-1);
                if (value!=-1) {
                    devices.terminal.warmup_mode = value;
                    devices.terminal.addSetup(15, value);
                }

                value = bundle.getInt("warmup_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointWarming = value;
                    devices.terminal.addSetup(16, value);
                    // The warming setpoint moves the slider only in temperature mode, with the
                    // preheater on and warming up.
                    if (!Control.isCurrentTime &&
                            !Control.isSliderTime &&
                             Control.isPreheater &&
                            Control.isWarmingUp) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("preheater_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPreheater = value;
                    devices.terminal.addSetup(17, value);
                    // The preheater setpoint moves the slider under the same conditions, but only
                    // when not warming up. This way only one of the two setpoints drives the
                    // slider.
                    if (!Control.isCurrentTime  &&
                           !Control.isSliderTime &&
                            Control.isPreheater  &&
                           !Control.isWarmingUp ) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("pump_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.pump_in_standby = value;
                    devices.terminal.addSetup(18, value);
                }

                value = bundle.getInt("pump_on_engine",-1);
                if (value!=-1) {
                    devices.terminal.pump_on_engine = value;
                    devices.terminal.addSetup(19, value);
                }

                value = bundle.getInt("furnace_on",-1);
                if (value!=-1) {
                    devices.terminal.furnace_on = value;
                    devices.terminal.addSetup(20, value);
                }

                value = bundle.getInt("furnace_setpoint",-1);
                if (value!=-1) {
                    devices.terminal.furnace_setpoint = value;
                    devices.terminal.addSetup(21, value);
                }

                value = bundle.getInt("signaling_on",-1);
                if (value!=-1) {
                    devices.terminal.signaling_on = value;
                    devices.terminal.addSetup(22, value);
                }

                value = bundle.getInt("engine_on",-1);
                if (value!=-1) {
                    devices.terminal.engine_on = value;
                    devices.terminal.addSetup(23, value);
                }

                // air_ventilation is only queued. No terminal field keeps it.
                value = bundle.getInt("air_ventilation",-1);
                if (value!=-1) {
                    devices.terminal.addSetup(24, value);
                }


                value = bundle.getInt("eco_mode",-1);
                if (value!=-1) {
                    devices.terminal.eco_mode = value;
                    devices.terminal.addSetup(25, value);
                }
            }
    }

    //*********************************************************
    private void sendTimers(Bundle bundle) {
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("timers_unlimited",-1);
                if (value!=-1) {
                    devices.terminal.timers_unlimited = value;
                    devices.terminal.addTimers(26, value);
                }

                value = bundle.getInt("timer1_day",-1);
                if (value!=-1) {
                    devices.terminal.timer1_day = value;
                    devices.terminal.addTimers(27, value);
                }

                value = bundle.getInt("timer2_day",-1);
                if (value!=-1) {
                    devices.terminal.timer2_day = value;
                    devices.terminal.addTimers(28, value);
                }

                value = bundle.getInt("timer3_day",-1);
                if (value!=-1) {
                    devices.terminal.timer3_day = value;
                    devices.terminal.addTimers(29, value);
                }

                value = bundle.getInt("timer1_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer1_hour = value;
                    devices.terminal.addTimers(30, value);
                }

                value = bundle.getInt("timer2_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer2_hour = value;
                    devices.terminal.addTimers(31, value);
                }

                value = bundle.getInt("timer3_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer3_hour = value;
                    devices.terminal.addTimers(32, value);
                }

                value = bundle.getInt("timer1_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer1_minute = value;
                    devices.terminal.addTimers(33, value);
                }

                value = bundle.getInt("timer2_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer2_minute = value;
                    devices.terminal.addTimers(34, value);
                }

                value = bundle.getInt("timer3_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer3_minute = value;
                    devices.terminal.addTimers(35, value);
                }

                value = bundle.getInt("timer1_on",-1);
                if (value!=-1) {
                    devices.terminal.timer1_on = value;
                    devices.terminal.addTimers(36, value);
                }

                value = bundle.getInt("timer2_on",-1);
                if (value!=-1) {
                    devices.terminal.timer2_on = value;
                    devices.terminal.addTimers(37, value);
                }

                value = bundle.getInt("timer3_on",-1);
                if (value!=-1) {
                    devices.terminal.timer3_on = value;
                    devices.terminal.addTimers(38, value);
                }
                // This is logged whenever a terminal exists, even if the bundle held no timer
                // keys.
                Log.e("MainActivity", "SEND TIMERS ON BLUETOOTH");
            }
    }

    //*********************************************************
    private void sendSetupTablet(Bundle bundle) {
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("work_time",-1);
                if (value!=-1) {
                    devices.terminal.work_time = value;
                    devices.terminal.addSetup(10, value);
                    Control.workTime = value;
                    if (!(Control.isCurrentTime) && (Control.isSliderTime)) {
                        devices.terminal.slider.setPositionTime(Control.workTime, "MainActivity");
                    }
                }

                value = bundle.getInt("air_power",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPower = value;
                    devices.terminal.addSetup(11, value);
                }

                value = bundle.getInt("air_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointAir = value;
                    devices.terminal.addSetup(12, value);
                }

                value = bundle.getInt("air_mode",-1);
                if (value!=-1) {
                    devices.terminal.air_mode = value;
                    devices.terminal.addSetup(13, value);
                }

                value = bundle.getInt("vent_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.vent_in_standby = value;
                    devices.terminal.addSetup(14, value);
                }

                value = bundle.getInt("warmup_mode",-1);
                if (value!=-1) {
                    devices.terminal.warmup_mode = value;
                    devices.terminal.addSetup(15, value);
                }

                value = bundle.getInt("warmup_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointWarming = value;
                    devices.terminal.addSetup(16, value);
                    if (!Control.isCurrentTime &&
                            !Control.isSliderTime &&
                            Control.isPreheater &&
                            Control.isWarmingUp) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("preheater_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPreheater = value;
                    devices.terminal.addSetup(17, value);
                    if (!Control.isCurrentTime  &&
                            !Control.isSliderTime &&
                            Control.isPreheater  &&
                            !Control.isWarmingUp ) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("pump_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.pump_in_standby = value;
                    devices.terminal.addSetup(18, value);
                }

                value = bundle.getInt("pump_on_engine",-1);
                if (value!=-1) {
                    devices.terminal.pump_on_engine = value;
                    devices.terminal.addSetup(19, value);
                }

                value = bundle.getInt("furnace_on",-1);
                if (value!=-1) {
                    devices.terminal.furnace_on = value;
                    devices.terminal.addSetup(20, value);
                }

                value = bundle.getInt("furnace_setpoint",-1);
                if (value!=-1) {
                    devices.terminal.furnace_setpoint = value;
                    devices.terminal.addSetup(21, value);
                }

                value = bundle.getInt("signaling_on",-1);
                if (value!=-1) {
                    devices.terminal.signaling_on = value;
                    devices.terminal.addSetup(22, value);
                }

                value = bundle.getInt("engine_on",-1);
                if (value!=-1) {
                    devices.terminal.engine_on = value;
                    devices.terminal.addSetup(23, value);
                }

                value = bundle.getInt("air_ventilation",-1);
                if (value!=-1) {
                    devices.terminal.addSetup(24, value);
                }


                value = bundle.getInt("eco_mode",-1);
                if (value!=-1) {
                    devices.terminal.eco_mode = value;
                    devices.terminal.addSetup(25, value);
                }
            }
    }

    //*********************************************************
    private void sendTimersTablet(Bundle bundle) {
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("timers_unlimited",-1);
                if (value!=-1) {
                    devices.terminal.timers_unlimited = value;
                    devices.terminal.addTimers(26, value);
                }

                value = bundle.getInt("timer1_day",-1);
                if (value!=-1) {
                    devices.terminal.timer1_day = value;
                    devices.terminal.addTimers(27, value);
                }

                value = bundle.getInt("timer2_day",-1);
                if (value!=-1) {
                    devices.terminal.timer2_day = value;
                    devices.terminal.addTimers(28, value);
                }

                value = bundle.getInt("timer3_day",-1);
                if (value!=-1) {
                    devices.terminal.timer3_day = value;
                    devices.terminal.addTimers(29, value);
                }

                value = bundle.getInt("timer1_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer1_hour = value;
                    devices.terminal.addTimers(30, value);
                }

                value = bundle.getInt("timer2_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer2_hour = value;
                    devices.terminal.addTimers(31, value);
                }

                value = bundle.getInt("timer3_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer3_hour = value;
                    devices.terminal.addTimers(32, value);
                }

                value = bundle.getInt("timer1_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer1_minute = value;
                    devices.terminal.addTimers(33, value);
                }

                value = bundle.getInt("timer2_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer2_minute = value;
                    devices.terminal.addTimers(34, value);
                }

                value = bundle.getInt("timer3_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer3_minute = value;
                    devices.terminal.addTimers(35, value);
                }

                value = bundle.getInt("timer1_on",-1);
                if (value!=-1) {
                    devices.terminal.timer1_on = value;
                    devices.terminal.addTimers(36, value);
                }

                value = bundle.getInt("timer2_on",-1);
                if (value!=-1) {
                    devices.terminal.timer2_on = value;
                    devices.terminal.addTimers(37, value);
                }

                value = bundle.getInt("timer3_on",-1);
                if (value!=-1) {
                    devices.terminal.timer3_on = value;
                    devices.terminal.addTimers(38, value);
                }
                // The logged value is the timer3_on result, or -1 if that key was absent.
                Log.e("MainActivity", "SEND TIMERS ON BLUETOOTH" + value);
            }
    }

    //*****************************Очистка истории событий******************************************
    private void clearStory() {
        // This expects storyArray to have 1024 slots, the same size the ring wraps at.
        for(int i = 0; i < 1024; i++) {
            storyArray[i] = new StoryArray();
        }
    }

    //******************************История событий**************************************************
    private void setStory(int[] buff) {
        if (buff == null) return;
        // The ring position comes big-endian from entries 17 (high) and 18 (low). For example,
        // 0x01 and 0x2C give 300. The buffer needs at least 20 entries, with entry 19 holding the
        // mode.
        int pointStory = (buff[17] << 8) + buff[18];
        // The whole packet is dropped if the history array is missing, the position is past its
        // end, or that slot was never filled.
        if ((storyArray==null) || (pointStory >= storyArray.length) || (storyArray[pointStory] == null) ) {
            return;
        }
        // modeStory starts at 0, so a first packet in mode 0 takes this branch and does not clear
        // the history.
        if (modeStory == buff[19]) {
            if (modeStory == 0) { //Кресельный режим
                for (int i = 0; i < 4; i++) {
                    // An all-zero record ends the packet early, so fewer than four events can
                    // arrive in one block.
                    if (buff[1+(i<<2)]==0  && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                    // Each record is four entries starting at index 1. The first entry packs the
                    // week in bits 5–7 and the hour in bits 0–4, so 0x6E (110) gives week 3, hour
                    // 14. The second entry is the minute, the third is not read, and the fourth is
                    // the event code.
                    storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    // In mode 0 the packet fills slots backwards from the given position, wrapping
                    // from 0 to 1023.
                    pointStory--;
                    if (pointStory<0) pointStory+= 1024;
                }
                // This is one slot before the last record written. viewStory starts reading from
                // here, so the newest of this packet is read last.
                startPointStory = pointStory; //Обновляем указатель текущей записи. Самое старое событие, считая в обратом порядке
            }
            else { //Линейный режим
                for (int i = 0; i < 4; i++) {
                    if (buff[1+(i<<2)]==0 && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                      storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    // In the linear mode the records are written forwards, wrapping from 1023 to
                    // 0. startPointStory is left unchanged here.
                    pointStory++;
                    if (pointStory>=1024) pointStory = 0;
                }
            }

        }
        else {
            // A switch into mode 0 wipes the history before storing. A switch into any other mode
            // only records the new mode, and that packet's records are not stored.
            modeStory = buff[19];
            if (modeStory == 0) { //Кресельный режим
                clearStory();
                for (int i = 0; i < 4; i++) {
                    if (buff[1+(i<<2)]==0  && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                    storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    pointStory--;
                    if (pointStory<0) pointStory+= 1024;
                }
                startPointStory = pointStory; //Обновляем указатель текущей записи. Самое старое событие, считая в обратом порядке
            }
        }
    }

    //Процедура  для смена мест двух записей в массиве storyDayArray
    private void toSwapStory(int index1, int index2) {
        StoryArray elementTemp = storyDayArray[index1];
        storyDayArray[index1] = storyDayArray[index2];
        storyDayArray[index2] = elementTemp;
    }

    //Сортировка записей по времени методом пузырька
    public void bubbleSorterStory(final int days) {
        // With days of 0 or 1 the outer loop never runs.
        for (int i = days - 1; i >= 1; --i) {
            for (int j = 0; j < i; ++j) {
                // Entries are compared by minutes since midnight, so 14:05 becomes 845. The swap
                // only happens on a strict greater-than, so equal times keep their ring order.
                if ((storyDayArray[j].hour*60+storyDayArray[j].minute) > (storyDayArray[j + 1].hour*60+storyDayArray[j + 1].minute)) toSwapStory(j, j+1);
            }
        }
    }

    private void viewStory() {
        //Формирование списка видов событий
        String[] itemsStory = new String[13];
        itemsStory[0] = getString(R.string.story_0);
        itemsStory[1] = getString(R.string.story_1);
        itemsStory[2] = getString(R.string.story_2);
        itemsStory[3] = getString(R.string.story_3);
        itemsStory[4] = getString(R.string.story_4);
        itemsStory[5] = getString(R.string.story_5);
        itemsStory[6] = getString(R.string.story_6);
        itemsStory[7] = getString(R.string.story_7);
        itemsStory[8] = getString(R.string.story_8);
        itemsStory[9] = getString(R.string.story_9);
        itemsStory[10] = getString(R.string.story_10);
        itemsStory[11] = getString(R.string.story_11);
        itemsStory[12] = getString(R.string.story_12);
        //Добавление иконок событий
        int[] itemsIcon = {
                R.drawable.story_image_attention,
                R.drawable.story_image_power_green,
                R.drawable.story_image_power_red,
                R.drawable.story_image_power_green,
                R.drawable.story_image_power_green,
                R.drawable.story_image_start,
                R.drawable.story_image_work,
                R.drawable.story_image_timer,
                R.drawable.story_image_blow,
                R.drawable.story_image_stop,
                R.drawable.story_image_blow,
                R.drawable.story_image_blow,
                R.drawable.story_image_setup};
        //Заполнение списка событий
        if (mCatList!=null) mCatList.clear();
        HashMap<String, Object> myMap;
        String timeScheduleFormat;
        //Создаем массив выбранных записях для текущего дня недели и сортируем их по возрастанию
        for(int j = 0; j<1024; j++) {
            // storyDayArray is refilled with fresh empty records on every call, so no matches from
            // a previous week remain.
            storyDayArray[j] = new StoryArray();
        }
        // k is the index of the last match, so -1 means no events for this week and both later
        // loops do nothing.
        int k = -1;
        int tempPointStory;
        for(int i = 0; i < 1024; i++) {
            // The scan walks the whole ring from startPointStory. For example, start 1020 with i =
            // 6 gives 1026, which wraps to 2.
            tempPointStory = startPointStory +i;
            if (tempPointStory>=1024) tempPointStory = tempPointStory-1024;
            // Slots reset by clearStory or the constructor have week -1 and are skipped. graphWeek
            // selects which week value is shown.
            if ((storyArray!=null) && (storyArray[tempPointStory].week != -1) && (storyArray[tempPointStory].week == graphWeek)) {
                k++;
                // This copies a reference, not a new record, so storyDayArray entries share
                // objects with storyArray. Sorting only reorders the references.
                storyDayArray[k] = storyArray[tempPointStory];
            }
        }
        // Sorting by time of day inside the selected week value changes the order from ring order
        // to clock order.
        bubbleSorterStory(k+1);
        //Заполняем список событий текущего дня недели
        for (int i = 0; i <= k; i++) {
            timeScheduleFormat = timeToString(storyDayArray[i].hour, storyDayArray[i].minute);
            // Codes from 128 up are shown as a fault numbered code - 128, so 131 is shown as fault
            // 3.
            if ((storyDayArray[i].code) <128) {
                myMap = new HashMap<>();
                // Only codes 0–12 have a name. Codes 13–127 get an empty name and the attention
                // icon.
                if ((storyDayArray[i].code) < 13) myMap.put("catname", itemsStory[storyDayArray[i].code]);
                else myMap.put("catname", "");
                myMap.put("time", timeScheduleFormat);
                if ((storyDayArray[i].code) < 13) myMap.put("icon", itemsIcon[storyDayArray[i].code]);
                else myMap.put("icon", itemsIcon[0]);
                if (mCatList!=null) mCatList.add(myMap);
            }
            else {
                myMap = new HashMap<>();
                myMap.put("catname", getString(R.string.story_fault) + (storyDayArray[i].code - 128));
                myMap.put("time", timeScheduleFormat);
                myMap.put("icon", R.drawable.story_image_attention);
                if (mCatList!=null) mCatList.add(myMap);
            }
        }

        //Обновляем adapter
        if (adapterList == null) {
            // If the list view is not there yet, the adapter stays null and is built on a later
            // call.
            if (listStory!=null) {
                // Tablets use the fragment row layout and its view ids. Phones use the plain row
                // layout.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    // No entry is ever put under the "description" key, so the second text view
                    // gets no value from it.
                    adapterList = new SimpleAdapter(this, mCatList, R.layout.fragment_list_data,
                            new String[]{"time", "catname", "description", "icon"},
                            new int[]{R.id.text_time_fragment, R.id.text1_fragment, R.id.text2_fragment, R.id.img_fragment});
                    // The list state is saved and restored around setAdapter to keep the scroll
                    // position.
                    Parcelable state = listStory.onSaveInstanceState();// Сохраняем состояние списка
                    listStory.setAdapter(adapterList); // Устанавливаем адаптер
                    listStory.onRestoreInstanceState(state); // Восстанавливаем состояние списка
                    //Назначаем для обработки короткого нажатия на строку списка
                    listStory.setOnItemClickListener(new DrawerItemClickListener());
                    //Назначаем для обработки длинного нажатия на строку списка
                    listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
                }
                else {
                    adapterList = new SimpleAdapter(this, mCatList, R.layout.list_data,
                            new String[]{"time", "catname", "description", "icon"},
                            new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img});
                    Parcelable state = listStory.onSaveInstanceState();// Сохраняем состояние списка
                    listStory.setAdapter(adapterList); // Устанавливаем адаптер
                    listStory.onRestoreInstanceState(state); // Восстанавливаем состояние списка
                    //Назначаем для обработки короткого нажатия на строку списка
                    listStory.setOnItemClickListener(new DrawerItemClickListener());
                    //Назначаем для обработки длинного нажатия на строку списка
                    listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
                }
            }
        }
        else adapterList.notifyDataSetChanged();
    }


    //*****************************Очистка массива*************************************************
    private void clearGraph() {
        // This fills 7 * 24 * 30 = 5040 samples, so graphArray needs at least that length.
        for(int i = 0; i < 7*24*30; i++) {
            graphArray[i] = new GraphArray();
        }
    }

}
