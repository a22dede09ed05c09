/*
 * Plots stored voltage or temperature readings for one chosen weekday out of the last five days,
 * and keeps those readings in numbered SharedPreferences slots. Readings arrive either as the
 * launching Intent's parallel extras arrays or, through preferencesToIntent, from the slots. The
 * static writers oldProtocolGraphToPreferences and newProtocolGraphToPreferences fill those slots
 * and raise isNewData. onPostCreate starts a Timer that, on its first tick, loads the launching
 * Intent through intentToGraph, viewGraph and checkDataWeeks. On later ticks it reloads from the
 * slots whenever isNewData is set. The static graphArray, isNewData, sPrefClear and isAction are
 * shared by the UI thread, the timer thread, the chart-building threads and the static writers.
 */
package com.calmemex.advers;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chart data, the active series and the preference handle live in static fields, so the static
 * writers can reach them with no instance, and one instance's values are still there when another
 * opens.
 */
public class AnalyticsActivity extends AppCompatActivity {

    private static final String TAG = "AnalyticsActivity";

    private LineChart graphView;
    private ToggleButton[] btnDays;
    /**
     * Assigned only in preferencesToIntent, so onClickClear and the timer's reload do nothing
     * until that method has run once.
     */
    public static SharedPreferences sPrefClear;
    /**
     * Raised by both writers and by onClickClear, then read and cleared by the polling timer,
     * which is how slot changes reach an open chart within about a second.
     */
    public static boolean isNewData;

    Intent intentAll;

    CircularSeekBar seekLoading;
    public static final String BROADCAST_ACTION = "com.calmemex.advers.AnalyticsActivity";
    BroadcastReceiver br;
    /**
     * Number of graph_* preference slots and the length of graphArray; the writers loop to the
     * literal 6192, which is the same count.
     */
    final static int GRAPH_MAX = 6192;

    /**
     * Filled by intentToGraph and sorted by unix in viewGraph; scans treat the first null entry or
     * the first entry with week -1 as the end of the data.
     */
    public static GraphArray[] graphArray;
    private static GraphArray[] graphDayArray;
    /**
     * isTemp and isVoltage are switched as a pair by the two series buttons, so at most one of
     * them is true at a time.
     */
    private static boolean isTemp = true;
    private static boolean isVoltage = false;
    private static int startPointGraph;

    TextView textChartName, textChartValue, textChartDate;

    ToggleButton[] btnWeeks;

    /**
     * True only between onStart and onStop; while it is false, timer ticks do nothing and any
     * pending isNewData stays set.
     */
    public static boolean isAction;

    Calendar calendarMonth = Calendar.getInstance();
    Calendar calendarNow = Calendar.getInstance();

    /**
     * Last weekday seen by viewAnalyticsPagerWeeks, which returns early when the same weekday is
     * passed again.
     */
    private int weekdayOld = -1;
    /**
     * Selected weekday, counted from Monday = 0 to Sunday = 6, as produced by the Calendar
     * conversion used throughout.
     */
    private int graphWeek;
    private int modeGraph;
    private String graphDate;
    private int graphHourStart, graphHourEnd;
    private float graphHourStep;
    /**
     * One flag per weekday, set by checkDataWeeks; it stays null until the first load, and
     * viewWeeks reads it.
     */
    boolean[] isDataWeeks;
    /**
     * Makes the first timer tick plot the launching Intent, while later ticks reload from
     * preferences only on isNewData.
     */
    boolean isFirstHandler = true;

    /**
     * The polling timer; setHandler replaces it and onDestroy cancels it.
     */
    Timer mTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The x axis runs in fractional hours over the whole day, 0 to 24, in quarter-hour steps
        // of 0.25.
        graphHourStart = 0;
        graphHourEnd = 24;
        graphHourStep = 0.25f;

        ActionBar actionBar = getSupportActionBar();
        // Throws when the theme provides no action bar, so the activity needs a theme that has
        // one.
        Objects.requireNonNull(actionBar).hide();
        {
            // The window draws its own black system bars and lays out with no limits, so the
            // content extends under them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_analytics);
        // setTheme calls setSystemUiVisibility again in night and day modes, and that call
        // replaces the hide-navigation flag set just above.
        setTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Запрет смены ориентации

        // The timer callbacks write to these views through runOnUiThread, so the lookups must
        // finish before setHandler is called.
        textChartName = findViewById(R.id.text_chart_name);
        textChartValue = findViewById(R.id.text_chart_value);
        textChartDate = findViewById(R.id.text_chart_date);
        seekLoading = findViewById(R.id.seek_loading);

    }

    public void onStart() {
        super.onStart();
        // Enables the timer work; onStop turns it off again.
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so no load or plot starts after the activity is gone.
        if(mTimer != null) mTimer.cancel();
    }

    public void onClickCancel(View v) {
        finish();
    }

    /**
     * Empties the store by marking every slot free; readers stop at the first -1, so nothing older
     * is read, and writers start filling again from slot 0.
     */
    public void onClickClear(View v) {
        if(sPrefClear != null) {
            SharedPreferences.Editor editor = sPrefClear.edit();
            {
                // Only the time keys are reset; the voltage and temperature keys keep their old
                // values but are unreachable behind the -1 markers.
                for (int i = 0; i < GRAPH_MAX; i++) {
                    editor.putLong("graph_unix" + i, -1L);
                }
            }
            editor.apply();
            // the polling timer reloads the chart from the cleared slots
            isNewData = true;
            // and tell main activity for clean too
            Intent intent1 = new Intent("com.calmemex.advers.MainActivity");
            // Sends a broadcast whose action string names the main activity, with reload_graph
            // set, so that side can reload from the emptied slots too.
            intent1.putExtra("reload_graph", true);
            sendBroadcast(intent1);
        }
    }

    /**
     * Runs after onCreate and onStart, so isAction is already true and the first tick at 100 ms
     * can do its work.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Allocates graphArray before the timer's first tick fills it.
        viewCreated(); //create graph
        // Holds the launching Intent, whose extras are the first data plotted.
        intentAll = getIntent();

                Calendar calendar = Calendar.getInstance();
                // Calendar counts Sunday = 1 through Saturday = 7; this maps it to Monday = 0
                // through Sunday = 6, so Sunday 1 becomes 6 and Wednesday 4 becomes 2.
                int weekday = calendar.get(Calendar.DAY_OF_WEEK); // 1-7 от воскресенья до субботы
                if(weekday < 2) weekday = 6;
                else weekday = weekday - 2;
                // Today's weekday is the first one shown.
                graphWeek = weekday;
                Log.i("AnalyticsActivity", "weekday: " + weekday);
                isTemp = true;
                isVoltage = false;

                textChartName.setText(getString(R.string.chartNameTemperature));
                textChartValue.setText("");
                // For today's weekday, getDateString moves zero days and returns today's date.
                textChartDate.setText(getDateString(graphWeek));

                ImageButton isElem1 = (ImageButton) findViewById(R.id.btn_temperature);
                ImageButton isElem2 = (ImageButton) findViewById(R.id.btn_voltage);
                if ((isElem1 != null) && (isElem2 != null)) {
                        isElem1.setBackgroundResource(R.drawable.active_radio);
                        isElem2.setBackgroundResource(R.drawable.inactive_radio);
                }
                // Resetting the flag before setHandler makes the new timer's first tick load
                // intentAll.
                isFirstHandler = true;
                setHandler();
    }

    /**
     * Replaces any running timer with one that first fires after 100 ms and then every 1000 ms;
     * ticks run on the Timer's own thread, so view changes are posted with runOnUiThread.
     */
    private void setHandler() {
            if(mTimer != null) mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    // Ticks that arrive while the activity is stopped are skipped, and the next
                    // tick after onStart does the same check again.
                    if (isAction) {
                        // The flag is cleared before loading, so a slow load is not started a
                        // second time by a later tick.
                        if (isFirstHandler) {
                            isFirstHandler = false;
                            runOnUiThread(() -> {
                                // start animation
                                if(seekLoading != null) seekLoading.setVisibility(View.VISIBLE);
                            });
                            Log.i("AnalyticsActivity", "handlerGraph, intentToGraph...");
                            //fill graphArray
                            intentToGraph(intentAll);
                            Log.i("AnalyticsActivity", "handlerGraph, intentToGraph ok" );
                            // Computed on the timer thread and read by the posted UI block and by
                            // the chart's selection listener.
                            graphDate = getDateString(graphWeek);
                            //viewGraph
                            Log.i("AnalyticsActivity", "handlerGraph, viewGraph...");
                            // true makes viewGraph sort graphArray by time before plotting;
                            // viewGraph does its work on a thread of its own.
                            viewGraph(true);
                            Log.i("AnalyticsActivity", "handlerGraph, viewGraph ok" );
                            Log.i("AnalyticsActivity", "handlerGraph, checkDataWeeks..." );
                            // Must follow intentToGraph, because it scans the graphArray just
                            // filled; viewWeeks then reads its result on the UI thread.
                            checkDataWeeks();
                            Log.i("AnalyticsActivity", "handlerGraph, checkDataWeeks ok" );

                               // The first load always labels the chart as temperature, matching
                               // the reset of isTemp in onPostCreate.
                               runOnUiThread(() -> {
                                   // select name values date
                                   textChartName.setText(getString(R.string.chartNameTemperature));
                                   textChartValue.setText("");
                                   textChartDate.setText(graphDate);
                                   viewWeeks();
                                   if(seekLoading != null) seekLoading.setVisibility(View.GONE);
                               });
                        }

                        else {
                            // Read and cleared in one tick, so several writes before a tick cause
                            // a single reload.
                            if (isNewData) {
                                isNewData = false;
                               // Without preferences the flag is still consumed and no reload
                               // takes place.
                               if(sPrefClear != null) {
                                    runOnUiThread(() -> {
                                        // start animation
                                        if(seekLoading != null) seekLoading.setVisibility(View.VISIBLE);
                                    });
                                    // intentAll is replaced by the stored slots, so the launching
                                    // Intent is not used again after the first reload.
                                    intentAll = preferencesToIntent(sPrefClear);
                                    Log.i("AnalyticsActivity", "handlerGraph, intentToGraph...");
                                    intentToGraph(intentAll);
                                    Log.i("AnalyticsActivity", "handlerGraph, intentToGraph ok" );
                                    graphDate = getDateString(graphWeek);
                                    Log.i("AnalyticsActivity", "handlerGraph, viewGraph...");
                                    viewGraph(true);
                                    Log.i("AnalyticsActivity", "handlerGraph, viewGraph ok" );
                                    Log.i("AnalyticsActivity", "handlerGraph, checkDataWeeks..." );
                                    checkDataWeeks();
                                    Log.i("AnalyticsActivity", "handlerGraph, checkDataWeeks ok" );
                                    // Unlike the first load, the label here follows the series
                                    // currently selected.
                                    runOnUiThread(() -> {
                                        // select name values date
                                        textChartName.setText(getString(isVoltage ? R.string.chartNameVoltage : R.string.chartNameTemperature));
                                        textChartValue.setText("");
                                        textChartDate.setText(graphDate);
                                        viewWeeks();
                                        if(seekLoading != null) seekLoading.setVisibility(View.GONE);
                                    });
                                }
                            }
                        }
                    }
                }
            }, 100, 1000);
        }

        /**
         * Looks up the seven weekday buttons again and attaches new listeners on each call, which
         * happens after every load.
         */
        public void viewWeeks() {
            btnWeeks = new ToggleButton[7];
            btnWeeks[0] = findViewById(R.id.analytics_btn_week_1);
            btnWeeks[1] = findViewById(R.id.analytics_btn_week_2);
            btnWeeks[2] = findViewById(R.id.analytics_btn_week_3);
            btnWeeks[3] = findViewById(R.id.analytics_btn_week_4);
            btnWeeks[4] = findViewById(R.id.analytics_btn_week_5);
            btnWeeks[5] = findViewById(R.id.analytics_btn_week_6);
            btnWeeks[6] = findViewById(R.id.analytics_btn_week_7);
            // Days with at least one reading are fully opaque and the other days are dimmed to
            // half.
            for (int i = 0; i < 7; i++) {
                if(isDataWeeks[i])
                    btnWeeks[i].setAlpha(1.0f);
                else
                    btnWeeks[i].setAlpha(0.5f);
                // The index is stored as a string tag, and the listener parses it back to get the
                // day.
                btnWeeks[i].setTag(Integer.toString(i));
                btnWeeks[i].setChecked(false);
                // Only the selected weekday's button is left checked.
                if (i == graphWeek) btnWeeks[i].setChecked(true);
                btnWeeks[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Day index 0 to 6, taken from the tag set in viewWeeks.
                        int day = Integer.parseInt(buttonView.getTag().toString());
                        if (isChecked) {
                            // Radio-style choice: unchecking the others fires their listeners'
                            // unchecked branch, which finds this button checked and does nothing.
                            for (int j = 0; j < 7; j++) {
                                if (j != day) btnWeeks[j].setChecked(false);
                            }
                            graphWeek = day;
                            graphDate = getDateString(day);
                    {
                        // false skips sorting, because graphArray was already sorted when it was
                        // loaded.
                        viewGraph(false);
                        textChartValue.setText("");
                        textChartDate.setText(graphDate);
                    }
                }
                else {
                    // at least one day must stay checked
                    boolean isElem = false;
                    // If this change left no button checked, the button is checked again, so a day
                    // stays selected.
                    for (int j = 0; j < 7; j++) {
                        if(btnWeeks[j].isChecked()) isElem = true;
                    }
                    if (!isElem) buttonView.setChecked(true);
                }
            }
        });
            }
        }

    /**
     * Marks each weekday that has a reading in graphArray.
     */
    public void checkDataWeeks() {
        isDataWeeks = new boolean[7];
        for (int i = 0; i < GRAPH_MAX; i++) {
            // The scan ends at the first null entry, so a graphArray that was allocated but never
            // filled leaves every flag false.
            if(graphArray == null) break;
            if(graphArray[i] == null) break;
            // Entries that intentToGraph created but never filled keep week -1 and fail this range
            // test.
            if(graphArray[i].week >= 0 && graphArray[i].week < 7)
                isDataWeeks[graphArray[i].week] = true;
        }
    }

    /**
     * Returns the date of the latest day, today or within the past six days, that falls on
     * selectWeekday; for example, with today a Wednesday (2), Friday (4) gives today minus 7 plus
     * 2, five days back, and Monday (0) gives two days back.
     */
    public String getDateString(int selectWeekday) {
        Calendar calendarWeek = Calendar.getInstance();
        int weekday = calendarWeek.get(Calendar.DAY_OF_WEEK); // 1-7 от воскресенья до субботы
        if(weekday < 2) weekday = 6;
        else weekday = weekday - 2;
        Log.i("AnalyticsActivity", "getDateString weekday:" + weekday + ", selectWeekday:" + selectWeekday);
        if(selectWeekday > weekday) {
            // A day of month below 1 is allowed, and the lenient Calendar moves it into the
            // previous month.
            calendarWeek.set(Calendar.DAY_OF_MONTH, calendarWeek.get(Calendar.DAY_OF_MONTH) - 7 + (selectWeekday - weekday));
        }
        else {
            calendarWeek.set(Calendar.DAY_OF_MONTH, calendarWeek.get(Calendar.DAY_OF_MONTH) - (weekday - selectWeekday));
        }
        // Day, full month name and year, followed by a fixed suffix character, formatted in the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy\u0433.");
        return  sdf.format(((Calendar)calendarWeek).getTime());
    }

    /**
     * Shows calendarMonth in the story_month view as a standalone month name and year.
     */
    public void viewMonth() {
        TextView view = (TextView)findViewById(R.id.story_month);
        SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
        view.setText(sdf.format(calendarMonth.getTime()));
    }

    // Method to get on total day for month and year
    public static int getMaxDaysInMonth(int month, int year) {
        // month is Calendar's 0-based month; for month 1 (February) of 2024 the date becomes 1
        // March, and the step back below gives 29.
        Calendar now = Calendar.getInstance();
        // The day is set to 1 before the month is advanced, so a current date such as the 31st
        // cannot push the next month forward.
        now.set(Calendar.DATE,1);
        // Month 11 plus 1 is rolled over by the lenient Calendar into January of the next year.
        now.set(Calendar.MONTH,month+1);
        now.set(Calendar.YEAR,year);
        // Step back from the first day of the next month to the last day of this month
        now.set(Calendar.DATE, now.get(Calendar.DATE)-1);
        // Setting the day to 0 rolls back to the last day of the previous month, which is the
        // month asked for.
        int maxDays = now.get(Calendar.DAY_OF_MONTH);
        return maxDays;
    }

    /**
     * Months are compared as year * 12 + month; going back is allowed while calendarMonth is fewer
     * than 5 months behind, so the earliest month reached is five months back.
     */
    public void onClickMonthBack(View v) {
        int now = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR)*12;
        int calendar = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR)*12;
        if((now - calendar) < 5) {
            TextView view = (TextView) findViewById(R.id.story_month);
            calendarMonth.add(Calendar.MONTH, -1);
            SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
            view.setText(sdf.format(calendarMonth.getTime()));
            // setDays reads btnDays, which is assigned only by viewDays.
            setDays();
            viewGraph(false);
        }
    }

    public void onClickMonthNext(View v) {
        int now = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR)*12;
        int calendar = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR)*12;
        // Stops at the current month, so no future month can be shown.
        if(calendar < now) {
            TextView view = (TextView) findViewById(R.id.story_month);
            calendarMonth.add(Calendar.MONTH, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
            view.setText(sdf.format(calendarMonth.getTime()));
            setDays();
            viewGraph(false);
        }
    }

    /**
     * The labels always change, but the chart is redrawn only when switching from another series,
     * which avoids a redundant rebuild.
     */
    public void onClickTemperature(View v) {
        textChartName.setText(getString(R.string.chartNameTemperature));
        textChartValue.setText("");
        textChartDate.setText(getDateString(graphWeek));
        ImageButton isElem1 = (ImageButton) findViewById(R.id.btn_temperature);
        ImageButton isElem2 = (ImageButton) findViewById(R.id.btn_voltage);
        if((isElem1 != null) && (isElem2 != null) && !isTemp) {
            isTemp = true;
            isVoltage = false;
            isElem1.setBackgroundResource(R.drawable.active_radio);
            isElem2.setBackgroundResource(R.drawable.inactive_radio);
            viewGraph(false);
        }
    }
    /**
     * Mirrors onClickTemperature for the voltage series.
     */
    public void onClickVoltage(View v) {
        textChartName.setText(getString(R.string.chartNameVoltage));
        textChartValue.setText("");
        textChartDate.setText(getDateString(graphWeek));
        ImageButton isElem1 = (ImageButton) findViewById(R.id.btn_temperature);
        ImageButton isElem2 = (ImageButton) findViewById(R.id.btn_voltage);
        if((isElem1 != null) && (isElem2 != null) && !isVoltage) {
            isTemp = false;
            isVoltage = true;
            isElem1.setBackgroundResource(R.drawable.inactive_radio);
            isElem2.setBackgroundResource(R.drawable.active_radio);
            viewGraph(false);
        }
    }

    /**
     * Puts a vertical green-to-red gradient shader, spanning the chart height, on the chart
     * renderer's paint and returns that height.
     */
    private int setupGradient(LineChart graphView) {
        Paint paint = graphView.getRenderer().getPaintRender();
        int height = graphView.getHeight();
        LinearGradient linGrad = new LinearGradient(0, 0,
                0, height,
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_red_light),
                Shader.TileMode.REPEAT);
        paint.setShader(linGrad);
        return height;
    }

    public void viewCreated() {
        // modeGraph is given only this value.
        modeGraph = -1;

        // The arrays hold only nulls until intentToGraph creates the entries; until then
        // viewGraph's scan ends at index 0 and shows an empty chart.
        graphArray = new AnalyticsActivity.GraphArray[GRAPH_MAX];
        startPointGraph = 0;
        graphDayArray = new AnalyticsActivity.GraphArray[GRAPH_MAX];

        graphView = findViewById(R.id.chart_analytics);
        // An empty day shows a blank chart with no placeholder message.
        graphView.setNoDataText("");
        graphView.setNoDataTextColor(ContextCompat.getColor(this, R.color.text_light));
    }

    /**
     * Makes the day buttons for the days of calendarMonth visible and checked, and hides the rest.
     */
    public void setDays() {
        int days = getMaxDaysInMonth(calendarMonth.get(Calendar.MONTH), calendarMonth.get(Calendar.YEAR));
        // Indices at or above btnDays.length are skipped; viewDays sets 8 slots, so only days 1 to
        // 7 are ever touched.
        for(int j = 1; j <= days; j++) {
            if(j < btnDays.length) {
                if(btnDays[j] != null) {
                    btnDays[j].setVisibility(View.VISIBLE);
                    btnDays[j].setChecked(true);
                }
            }
        }
        for(int j = days + 1; j <= 31; j++) {
            if(j < btnDays.length) {
                if(btnDays[j] != null) {
                    btnDays[j].setVisibility(View.GONE);
                    btnDays[j].setChecked(false);
                }
            }
        }

        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(() -> {
                    mTimer.cancel();
                    mTimer.purge();
                });
            }
        }, 500, 1000);
    }

    /**
     * Builds seven weekday names ending with weekdayNow, counted from Monday = 0; for Wednesday
     * (2) the order is Thursday through Wednesday.
     */
    private void viewAnalyticsPagerWeeks(int weekdayNow) { // день недели, понедельник = 0
        int weekday = weekdayNow;
        String[] weekName = new String[7];
        weekName[0] = getString(R.string.story_mo);
        weekName[1] = getString(R.string.story_tu);
        weekName[2] = getString(R.string.story_we);
        weekName[3] = getString(R.string.story_th);
        weekName[4] = getString(R.string.story_fr);
        weekName[5] = getString(R.string.story_sa);
        weekName[6] = getString(R.string.story_su);
        // The name strings are already loaded, but nothing further happens when the weekday has
        // not changed since the last call.
        if(weekday == weekdayOld) return;
        else weekdayOld = weekday;

        String[] weekArray = new String[7];
        // Fills from the right edge while stepping back one day, wrapping from Monday (0) to
        // Sunday (6).
        for( int i = 0 ; i < 7 ; i++ ) {
            weekArray[6-i] = weekName[weekday];
            weekday--;
            if(weekday < 0) weekday = 6;
        }
    }

    private void viewGraph(boolean isFirstStart) {
            // The polling timer calls this on its own thread, so the chart is touched on the UI
            // thread.
            runOnUiThread(() -> graphView.clear());

            // The entries and the scale are computed off the UI thread; only the chart calls are
            // posted back to it.
            Thread thread = new Thread(() -> {

            ArrayList<Entry> arrayData = new ArrayList<>();
            // Two viewGraph threads started close together take turns on the class lock, so one
            // cannot scan graphArray while the other is sorting it.
            synchronized (AnalyticsActivity.class) {
                if (isFirstStart) {   // need init array
                    // Counts the leading entries that hold data; the end of the data is the first
                    // null entry or the first entry with week -1.
                    int counter = 0;
                    for (int i = 0; i < GRAPH_MAX; i++) {
                        if(graphArray[i] == null) break;
                        if(graphArray[i].week == -1) break;
                        else counter++;
                    }
                    // Sorts that prefix by unix; with counter 0 the call gets first 0 and last -1
                    // and does nothing.
                    quickSort(graphArray, 0, counter - 1);
                }
                // Sorting by time also puts each day's entries in order of time of day, so the
                // line runs left to right.
                for (int i = 0; i < GRAPH_MAX; i++) {
                    if(graphArray == null) break;
                    if (graphArray[i] == null) break;
                    if (graphArray[i].week == -1) break;
                    if (graphArray[i].week == graphWeek) {
                        // Only hours from graphHourStart up to, but not including, graphHourEnd
                        // are plotted.
                        if ( graphArray[i].hour >= graphHourStart && graphArray[i].hour < graphHourEnd) {
                            // Minutes become a fraction of an hour; 14:45 gives 14.75.
                            float time = graphArray[i].hour + (float) graphArray[i].minute / 60.f;
                            float tempFloat = 0;
                            // Voltage is plotted as stored; temperature is stored in whole degrees
                            // Fahrenheit and converted to Celsius only when Control.isCelsius is
                            // set. If neither series flag is set, the value is 0.
                            if(isVoltage) tempFloat = graphArray[i].voltage;
                            else if(isTemp) {
                                if(Control.isCelsius) tempFloat = farToCel(graphArray[i].temp);
                                else tempFloat = graphArray[i].temp;
                            }
                            arrayData.add(new Entry(time, tempFloat));
                        }
                    }
                } // endfor
            }
            if (arrayData != null && arrayData.size() > 0) {
                // The minimum and maximum start from the first entry, so the loop needs at least
                // one entry, which the size check above ensures.
                float minEntry = arrayData.get(0).getY();
                float maxEntry = arrayData.get(0).getY();
                for (int i = 0; i < arrayData.size(); i++) {
                    if (arrayData.get(i).getY() < minEntry) minEntry = arrayData.get(i).getY();
                    if (arrayData.get(i).getY() > maxEntry) maxEntry = arrayData.get(i).getY();
                }
                float range;
                // The margin is 10% of the spread, or 1 when all the values are equal; for values
                // from 20 to 70 the margin is 5, giving a scale of 15 to 75.
                if (minEntry == maxEntry) range = 1.f;
                else range = (maxEntry - minEntry) * 0.1f;
            int colorGraphDataSet = ContextCompat.getColor(this,R.color.text_light);
            int colorGraph = ContextCompat.getColor(this,R.color.graph_light);
            float minSchala = minEntry - range;
            float maxSchala = maxEntry + range;

                // The voltage scale always starts at 6 and reaches at least 16.
                if(isVoltage) {
                    if(maxSchala < 16) maxSchala = 16;
                    minSchala = 6;
            } else
                if(isTemp) {
                    // positive temperatures start the scale from zero
                    if(minSchala > 0) {
                       // A temperature scale that would start above zero starts at zero instead.
                       minSchala = Float.parseFloat("0");
                    }
                    // round the top of the scale up to the next ten
                    int ostatoc = (int)(10.f - maxSchala % 10.f);
                    // Rounds the top up to the next ten: for 75 the remainder is 5, adding 5 gives
                    // 80; an exact 80 has remainder 0, adds 10 and gives 90; for 74.5 the step is
                    // (int) 5.5 = 5, and ceil(79.5) gives 80.
                    float zapos = (float) Math.ceil(maxSchala + ostatoc);
                    maxSchala = zapos;
                }
                // The lambda below needs effectively final copies of the computed bounds.
                float finalMinSchala1 = minSchala;
                float finalMaxSchala1 = maxSchala;

                    float finalMaxSchala = maxSchala;
                    float finalMinSchala = minSchala;
                    // The chart and its data set are built on the UI thread, after the background
                    // work has finished.
                    runOnUiThread(() -> {
                        LineDataSet set = new LineDataSet(arrayData, "");

                        set.setColor(colorGraphDataSet);
                        set.setFillColor(colorGraphDataSet);

                        // The line is drawn without point markers and with linear segments, so the
                        // cubic intensity set below has no effect in this mode.
                        set.setDrawCircles(false);
                        set.setLineWidth(2.f);
                        set.setCubicIntensity(2.f);
                        set.setMode(LineDataSet.Mode.LINEAR);

                        Typeface font = ResourcesCompat.getFont(this,R.font.inter);
                        Typeface typeface = Typeface.create(font, Typeface.BOLD);

                        // настройка граффика
                        graphView.getDescription().setEnabled(false);
                        graphView.getLegend().setEnabled(false);
                        graphView.setExtraBottomOffset(10);
                        graphView.setExtraLeftOffset(10);
                        graphView.setExtraRightOffset(20);
                        graphView.setBorderColor(colorGraphDataSet);

                        // The shader on the renderer paint runs from the top to 50 px above the
                        // bottom of the chart and repeats outside that span.
                        Paint paint = graphView.getRenderer().getPaintRender();
                        int height = graphView.getHeight() - 50;
                        LinearGradient linGrad = new LinearGradient(0, 0,
                                0, height,
                                getResources().getColor(R.color.chart_gradient_4),
                                getResources().getColor(R.color.chart_gradient_2),
                                Shader.TileMode.REPEAT);
                        paint.setShader(linGrad);

                        // Only the right axis shows the scale; the left axis gets the same bounds
                        // but stays disabled.
                        graphView.getAxisLeft().setEnabled(false);
                        set.setFillAlpha(110);
                        set.setLineWidth(2.f);

                        // Removes any previous data before the new set is attached.
                        graphView.clear();

                        YAxis right = graphView.getAxisRight();
                        right.setDrawGridLines(true);
                        right.setDrawTopYLabelEntry(true);
                        right.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                        right.setTextSize(11.f);
                        right.setTypeface(typeface);
                        // Temperature labels step by whole degrees and the other series by tenths.
                        if(isTemp) right.setGranularity(1.0f);
                        else right.setGranularity(0.1f);
                        right.setAxisMinimum(finalMinSchala);
                        right.setAxisMaximum(finalMaxSchala);

                        YAxis left = graphView.getAxisLeft();
                        left.setDrawGridLines(true);
                        left.setDrawTopYLabelEntry(true);
                        left.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                        left.setTextSize(11.f);
                        left.setTypeface(typeface);
                        if(isTemp) left.setGranularity(1.0f);
                        else left.setGranularity(0.1f);
                        left.setAxisMinimum(finalMinSchala1);
                        left.setAxisMaximum(finalMaxSchala1);
                        left.setEnabled(false);

                        XAxis ax = graphView.getXAxis();
                        ax.setPosition(XAxis.XAxisPosition.BOTTOM);
                        ax.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                        ax.setTextSize(11.f);
                        ax.setTypeface(typeface);
                        // The axis spans 0 to 24 hours in quarter-hour steps with four labels;
                        // LineChartXAxisValueFormatter renders those labels.
                        ax.setGranularity(graphHourStep);
                        ax.setAxisMinimum(graphHourStart);
                        ax.setAxisMaximum(graphHourEnd);
                        ax.setLabelCount(4);
                        ax.setValueFormatter(new LineChartXAxisValueFormatter());

                        set.setHighlightLineWidth(2.f);
                        set.setHighLightColor(colorGraph);
                        set.setDrawValues(false);
                        set.setLineWidth(3.2f);
                        // Vertical zoom is turned off, so the fixed scale computed above is kept.
                        graphView.setScaleYEnabled(false);

                        LineData data = new LineData(set);

                        graphView.notifyDataSetChanged();
                        // Attaching the data and invalidating draws the new line.
                        graphView.setData(data);
                        graphView.invalidate();

                        // Tapping a point shows its time and value; clearing the selection blanks
                        // both labels.
                        graphView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(Entry e, Highlight h) {
                                // Converts the x value back to clock time; 14.75 gives hour 14 and
                                // round(0.75 * 60) = 45 minutes.
                                int hour = (int) e.getX();
                                int minute = (int) Math.round((e.getX() % 1) * 60.0);
                                String time = timeToString(hour,minute);
                                if (isTemp) {
                                    if (Control.isCelsius)
                                    {
                                        textChartDate.setText( graphDate + String.format(getString(R.string.chartTimeTempCelsiusInt),time));
                                        // Temperature is shown rounded to a whole degree with its
                                        // unit; voltage below is shown as the raw float.
                                        textChartValue.setText("" + Math.round(e.getY()) + "\u00b0\u0421");
                                    } else {
                                        textChartDate.setText( graphDate + String.format(getString(R.string.chartTimeTempFahrenheit),time));
                                        textChartValue.setText("" + Math.round(e.getY()) + "\u00b0F");
                                    }
                                } else if (isVoltage) {
                                    textChartDate.setText( graphDate + String.format(getString(R.string.chartTimeVoltage),time));
                                    textChartValue.setText("" + e.getY() + "v");
                                } else {
                                    textChartDate.setText("");
                                    textChartValue.setText("");
                                }
                            }
                            @Override
                            public void onNothingSelected() {
                                textChartValue.setText("");
                                textChartDate.setText("");
                            }
                        });
                    });
            } else  {
                // With no entries for the chosen day, the chart is cleared and redrawn empty.
                if(graphView == null) return;
                runOnUiThread(() -> {
                    graphView.clear();
                    graphView.invalidate();
                });
            }
            }) ;
            // The thread starts at once; the chart calls it posts run later on the UI thread.
            thread.start();
    }

    /**
     * In-place Hoare-style quicksort of a[first..last] by ascending unix, with the middle element
     * as pivot; every entry in the range must be non-null.
     */
    public static void quickSort(GraphArray a[], int first, int last) {
        if (a.length == 0) return;
        if (first < last) {
            // The indices are held as long and cast back to int for each array access.
            long i = first, j = last, x = a[(last - first)/2 + first].unix;
            do {
                while (a[(int)i].unix < x) i++;
                while (a[(int)j].unix > x) j--;
                // Swapping and then moving both indices past the swapped pair keeps the pivot
                // scans inside the range.
                if(i <= j) {
                    GraphArray temp = a[(int)i];
                    a[(int)i] = a[(int)j];
                    a[(int)j] = temp;
                    i++;
                    j--;
                }
            } while (i <= j);
            // Recursion continues on the left part up to j and on the right part from i, until
            // each part has one element.
            if (first < j) quickSort(a, first, (int)j);
            if (last > i) quickSort(a, (int)i, last);
        }
    }

    /**
     * Bubble sort of the first counter entries by minute of the week: week * 1440 + hour * 60 +
     * minute, so Tuesday (1) at 02:30 gives 1590. Swaps go through toSwapGraph.
     */
    private void bubbleSorterGraph(int counter) {
        int valMinute1, valMinute2;
        for (int i = counter - 1; i >= 1; i--) {
            for (int j = 0; j < i; j++) {
                valMinute1 = graphArray[j].week * 24 * 60 + graphArray[j].hour * 60 + graphArray[j].minute;
                Log.i("AnalyticsActivity", "SORT 1");
                valMinute2 = graphArray[j + 1].week * 24 * 60 + graphArray[j + 1].hour * 60 + graphArray[j + 1].minute;
                Log.i("AnalyticsActivity", "SORT 2" + j + "1");
                if (valMinute1 > valMinute2) {
                    toSwapGraph(j, j + 1);
                }
                Log.i("AnalyticsActivity", "SORT 3");
            }
        }
    }

    /**
     * Reads up to four records of four values each from buffer[1] through buffer[16], stopping at
     * the first all-zero record, and stores each new one in the slots; returns the records read,
     * or null on an exception.
     */
    public static ArrayList<Terminal.GraphList> oldProtocolGraphToPreferences(SharedPreferences sPrefAdvers, int[] buffer) {  // На вход подаётся буфер из Bluetooth
        ArrayList<Terminal.GraphList> aGraphList;
        try {
            SharedPreferences.Editor ed = sPrefAdvers.edit();
            Calendar cal = Calendar.getInstance();
            int weekday;
            long unix;
            // The record's first value packs the weekday into its top 3 bits and the hour into its
            // low 5 bits.
            int byteByte;        // weekday (3 bits) | hour (5 bits)
            int temperature1, temperature2, temperatureFar;
            int byteWeekday, byteHour;
            float voltage;
            int byteMinute;
            int dublicate;
            aGraphList = new ArrayList<>();

            for (int p = 0; p < 16; p += 4) { // 4 bytes per record
                byteByte = buffer[1 + p];
                if ((buffer[p + 2] == 0) && (buffer[p + 3] == 0) && (buffer[p + 4] == 0) && (buffer[p + 1] == 0))
                    break;
                // For a first value of 78, 78 >> 5 gives weekday 2 (Wednesday), and 78 & 0x1f
                // gives hour 14.
                byteWeekday = byteByte >> 5;
                byteHour = byteByte & 0x1f;
                byteMinute = buffer[p + 2];
                weekday = cal.get(Calendar.DAY_OF_WEEK); // 1-7 от воскресенья до субботы
                if (weekday <= 1) weekday = 6;
                else weekday = weekday - 2;          // пн = 0, вс = 6
                // cal is moved back to the latest date, not after its current date, that falls on
                // the record's weekday; from a Wednesday (2), a Friday (4) record gives 4 - 2 - 7
                // = -5 days. cal is reused, so each later record moves on from the date the
                // previous one set.
                if (byteWeekday > weekday) cal.add(Calendar.DAY_OF_MONTH, (byteWeekday - weekday) - 7);
                else cal.add(Calendar.DAY_OF_MONTH, byteWeekday - weekday);
                cal.set(Calendar.HOUR_OF_DAY, byteHour);
                cal.set(Calendar.MINUTE, byteMinute);
                cal.set(Calendar.SECOND, 0);
                // Adding the raw offset stores local clock time as if it were UTC; intentToGraph
                // subtracts the same offset when it reads the value back. The raw offset leaves
                // out daylight saving time.
                int offset = TimeZone.getDefault().getRawOffset();
                unix = (cal.getTimeInMillis() + offset) / 1000L;
                // Voltage is kept in tenths of a volt: a raw 70 becomes (70 + 60) & 0xff = 130,
                // which intentToGraph later divides to 13.0 V.
                voltage = (buffer[p + 3] + 60) & 0xff;
                // The byte is read as a signed Fahrenheit value: a raw 140 gives 200, and since
                // 200 is above 127 it becomes 200 - 255 = -55.
                temperatureFar = (buffer[p + 4] + 60) & 0xff;
                if (temperatureFar > 127) temperatureFar = temperatureFar - 255;    // -127 ... 127
                // Both temperature fields get the same reading, converted to Celsius by
                // Control.farToCel and rounded.
                temperature1 = Math.round(Control.farToCel(temperatureFar));
                temperature2 = Math.round(Control.farToCel(temperatureFar));

                dublicate = 0;
                // A stored slot counts as a duplicate when its time matches and any one of the
                // three values is equal.
                for(int k = 0; k < 6192; k++) {
                    long unixPrefer = sPrefAdvers.getLong("graph_unix" + k, -1);
                    // Slots are filled from index 0 upward, and -1 marks the first free slot,
                    // which is also where the readers stop scanning. Each record is applied at
                    // once, so the next record of the packet sees its slot taken.
                    if(unixPrefer == -1) {
                        // putting data
                        Log.i("AnalyticsActivity", "oldProtocolGraphToPreferences, unix:" + unix + ", voltage:" + voltage + ", temp1:" + temperature1 + ", temp2:" + temperature2);
                        ed.putLong("graph_unix" + k, unix);
                        ed.putFloat("graph_voltage" + k, voltage);
                        ed.putInt("graph_temp1" + k, temperature1);
                        ed.putInt("graph_temp2" + k, temperature2);
                        ed.apply();
                        // Marks the record as handled, so the overwrite step below is skipped.
                        dublicate++;
                        isNewData = true;
                        break;
                    }
                    if(unix == unixPrefer) {
                        float voltagePrefer = sPrefAdvers.getFloat("graph_voltage" + k, -1);
                        int temperature1Prefer = sPrefAdvers.getInt("graph_temp1" + k, -1);
                        int temperature2Prefer = sPrefAdvers.getInt("graph_temp2" + k, -1);
                        if ((voltage == voltagePrefer) || (temperature1 == temperature1Prefer) || (temperature2 == temperature2Prefer)) {
                            dublicate++;
                            break;
                        }
                    }
                }
                // This is reached only when every slot holds a time and no duplicate was found.
                // The slot with the smallest time is overwritten, and the search starts from
                // Long.MAX_VALUE. It is applied at once, so the next record takes another slot.
                if(dublicate == 0) {
                    // no free cell: replace the oldest record
                    long maxUnix = 9223372036854775807L;
                    // Despite its name, maxUnix holds the smallest time found; with slot times
                    // 500, 300 and 900, slot 1 is overwritten.
                    int maxIdent = 0;
                    for(int l = 0; l < 6192; l++) {
                        long unix0 = sPrefAdvers.getLong("graph_unix" + l, -1);
                        if(unix0 < maxUnix) {
                            maxIdent = l;
                            maxUnix = unix0;
                        }
                    }
                    Log.i("AnalyticsActivity","oldProtocolGraphToPreferences, change cell:" + maxIdent + ", unix:" + unix + ", voltage:" + voltage + ", temp1:" + temperature1 + ", temp2:" + temperature2);
                    ed.putLong("graph_unix" + maxIdent, unix);
                    ed.putFloat("graph_voltage" + maxIdent, voltage);
                    ed.putInt("graph_temp1" + maxIdent, temperature1);
                    ed.putInt("graph_temp2" + maxIdent, temperature2);
                    ed.apply();
                    isNewData = true;
                }

                // Each record read is added to the returned list, whether it was stored, overwrote
                // a slot or was skipped as a duplicate.
                Terminal.GraphList oneGraphList = new Terminal.GraphList();
                oneGraphList.unix = unix;
                // Voltage is kept as whole tenths here.
                oneGraphList.voltage = (long)voltage;
                oneGraphList.temp1 = temperature1;
                oneGraphList.temp2 = temperature2;
                aGraphList.add(oneGraphList);
            }
            // Every write has already been applied as it was made, so this final apply has nothing
            // pending.
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AnalyticsActivity", "oldProtocolGraphToPreferences, exception: " + e);

            // A buffer shorter than 17 values throws here and returns null; writes applied before
            // the exception stay in the preferences.
            aGraphList = null;
        }
        return aGraphList;
    }

    /**
     * Dark status-bar icons are used in day mode and light ones in night mode; an undefined mode
     * leaves the flags unchanged.
     */
    public void setTheme() {
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  // Тёмный контент в статус баре
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    /**
     * One reading as plotted; the -1 defaults mark an entry that was created but not filled, and
     * week -1 ends the scans in viewGraph.
     */
    public static class GraphArray {
        public long unix = -1;
        public int week = -1;
        public int hour = -1;
        public int minute = -1;
        public float voltage = -1.0f;
        /**
         * temp and temp2 hold whole degrees Fahrenheit, with temp normally the lower of the two
         * readings.
         */
        public int temp = -127;
        public int temp2 = -127;
    }

    /**
     * Fahrenheit to Celsius as (F - 32) * 5/9; 212 gives 100.
     */
    static private float farToCel(float temperatureFar) {
        return  0.5555556f*(temperatureFar-32.f);
    }

    /**
     * Celsius to Fahrenheit as C * 1.8 + 32; 100 gives 212.
     */
    private static float celToFar(float temperatureCel) {
        return  temperatureCel * 1.8f + 32.f;
    }

    /**
     * Rebuilds graphArray from the Intent's four parallel arrays, keeping only the readings from
     * the last five days; graphArray is left unchanged when any array is missing.
     */
    public void intentToGraph(Intent intent) {
        try {
            // An Intent without extras gives null here, and the exception that follows is caught
            // below, leaving graphArray unchanged.
            Bundle b = intent.getExtras();
            long[] graph_unix_array;
            float[] graph_voltage_array;
            int[] graph_temp1_array;
            int[] graph_temp2_array;
            graph_unix_array = b.getLongArray("graph_unix_array");
            graph_voltage_array = b.getFloatArray("graph_voltage_array");
            graph_temp1_array = b.getIntArray("graph_temp1_array");
            graph_temp2_array = b.getIntArray("graph_temp2_array");

            if ( graph_unix_array != null && graph_voltage_array != null && graph_temp1_array != null && graph_temp2_array != null) {
                // Every slot gets a fresh entry, so the data of the previous load is dropped
                // before refilling.
                for (int i = 0; i < GRAPH_MAX; i++) graphArray[i] = new AnalyticsActivity.GraphArray();
                long nowUnix = Calendar.getInstance().getTimeInMillis();

                nowUnix = nowUnix / 1000;
                // The cutoff is 432000 seconds, five days before now; only later times are kept.
                nowUnix = nowUnix - 5 * 24 * 60 * 60;
                Calendar cal = Calendar.getInstance();
                int offset = TimeZone.getDefault().getRawOffset();
                int percent = 0;
                int percentOld = -1;
                // k counts the accepted readings, so graphArray stays densely packed from index 0.
                int k = 0;   // index graphArray
                for (int i = 0; i < graph_unix_array.length; i++) {
                    // Progress is a whole percent, and the UI is updated only when it changes;
                    // with 200 readings that is every second reading.
                    percent = i*100/graph_unix_array.length;
                    if(percentOld != percent) {
                        int finalPercent = percent;
                        runOnUiThread(() -> {
                            if(seekLoading != null) seekLoading.setProgress(finalPercent);
                        });
                        percentOld = percent;
                    }
                    // Readings without a matching entry in all three value arrays are skipped.
                    if ((graph_unix_array[i] > nowUnix) && (i < graph_voltage_array.length) && (i < graph_temp1_array.length) && (i < graph_temp2_array.length)) {
                        // Subtracting the offset undoes the shift the writers added, so cal yields
                        // the local clock fields that were stored.
                        cal.setTimeInMillis(graph_unix_array[i] * 1000L - offset);
                        int weekday = cal.get(Calendar.DAY_OF_WEEK); // 1-7 от воскресенья до субботы
                        // Same Sunday-based to Monday-based weekday mapping as in onPostCreate.
                        if (weekday <= 1) weekday = 6;
                        else weekday = weekday - 2;          // пн = 0, вс = 6
                        int month = cal.get(Calendar.MONTH);
                        Log.i("AnalyticsActivity", "intentToGraph, unix:" + graph_unix_array[i] + ", voltage:" + graph_voltage_array[i]
                                + ", temp1: " + Arrays.toString(graph_temp1_array)
                                + " , temp2: + " + Arrays.toString(graph_temp2_array));

                        graphArray[k].unix = graph_unix_array[i];
                        graphArray[k].week = weekday;
                        graphArray[k].hour = cal.get(Calendar.HOUR_OF_DAY);
                        graphArray[k].minute = cal.get(Calendar.MINUTE);
                        // Tenths become volts; 130 gives 13.0.
                        graphArray[k].voltage = (float) (graph_voltage_array[i] / 10.0);
                        // Stored Celsius values become Fahrenheit and are truncated; 21 gives 69.8
                        // and then 69.
                        int tempI1 = (int) celToFar(graph_temp1_array[i]);
                        int tempI2 = (int) celToFar(graph_temp2_array[i]);

                        // temp takes the lower reading, except that a lower second reading at -60
                        // or below is not used; for 69 and 72, temp is 69 and temp2 is 72.
                        if (tempI2 < tempI1 && tempI2 > -60) {
                            graphArray[k].temp = tempI2;
                            graphArray[k].temp2 = tempI1;
                        } else {
                            graphArray[k].temp = tempI1;
                            graphArray[k].temp2 = tempI2;
                        }
                        k++;
                        // Stops once every slot of graphArray has been filled.
                        if(k >= graphArray.length) return;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; any entries filled before the exception stay in
            // graphArray.
            e.printStackTrace();
            Log.e("AnalyticsActivity", "intentToGraph, exception: " + e);
        }
    }

    /**
     * Builds an Intent in the form intentToGraph expects from the stored slots: recent, valid,
     * non-repeating readings in slot order, followed by the newest slot.
     */
    public static Intent preferencesToIntent(SharedPreferences sPrefClear) {
        Intent intent;
        try {
            // Remembers the preferences so that onClickClear and the timer's reload can use them
            // later.
            AnalyticsActivity.sPrefClear = sPrefClear;
            long[] graph_unix_array = new long[GRAPH_MAX];
            float[] graph_voltage_array = new float[GRAPH_MAX];
            int[] graph_temp1_array = new int[GRAPH_MAX];
            int[] graph_temp2_array = new int[GRAPH_MAX];
            intent = new Intent();

            // Position of the last accepted reading; -1 means none has been accepted yet.
            int index = -1;
            long nowUnix = Calendar.getInstance().getTimeInMillis();
            nowUnix = nowUnix / 1000;
            nowUnix = nowUnix - 5 * 24 * 60 * 60; //86400х5

            for(int i = 0; i < GRAPH_MAX; i++) { // keep the uniqueness of the values.
                String strInt = Integer.toString(i);
                long unixPrefer = sPrefClear.getLong("graph_unix" + strInt, -1L);
                // The slots are read in order and the first free slot ends the data.
                if (unixPrefer == -1L) break; // end of stored values
                // get values
                if (unixPrefer > nowUnix) {
                    float voltagePrefer = sPrefClear.getFloat("graph_voltage" + strInt, -1);
                    int temp1Prefer = sPrefClear.getInt("graph_temp1" + strInt, -1);
                    int temp2Prefer = sPrefClear.getInt("graph_temp2" + strInt, -1);
                    boolean isDublicate = false;
                    // Near-duplicates are judged only against the last accepted reading: within
                    // 0.2 of the stored voltage value and within 1 of each temperature. For
                    // example, 130.1 / 22 / 21 after 130 / 21 / 22 is dropped.
                    if (index >= 0) {
                        // dublicate value
                        if ((voltagePrefer >= graph_voltage_array[index] - 0.2) && (voltagePrefer <= graph_voltage_array[index] + 0.2))
                            if ((temp1Prefer >= graph_temp1_array[index] - 1) && (temp1Prefer <= graph_temp1_array[index] + 1))
                                if ((temp2Prefer >= graph_temp2_array[index] - 1) && (temp2Prefer <= graph_temp2_array[index] + 1))
                                    isDublicate = true;
                    }
                    // A value missing from the slot ends the whole scan, not just this slot.
                    if ((voltagePrefer == -1) || (temp1Prefer == -1) || (temp2Prefer == -1)) break;
                    // Readings are rejected when voltage (in tenths) is below 6 V or exactly 25.5 V, or when
                    // either temperature is above 250 or exactly 0. index points at the last kept
                    // reading, so it stays -1 until the first one is accepted.
                    if (!(voltagePrefer < 60f) && !(voltagePrefer == 255f) && !(temp1Prefer > 250) && !(temp1Prefer == 0) && !(temp2Prefer > 250) && !(temp2Prefer == 0) && !isDublicate) {
                        Log.i("AnalyticsActivity", "Graph preferencesToIntent, unix:" + unixPrefer + ", voltage:" + voltagePrefer
                                + ", temp1: " + temp1Prefer
                                + " , temp2:" + temp2Prefer);
                        // The index is advanced before writing, so the first accepted reading goes
                        // to position 0.
                        index++;
                        if (index >= GRAPH_MAX) break;
                        graph_unix_array[index] = unixPrefer;
                        graph_voltage_array[index] = voltagePrefer;
                        graph_temp1_array[index] = temp1Prefer;
                        graph_temp2_array[index] = temp2Prefer;
                    } // write values
                }
            }

            // the most recent record
            long lastUnix;
            int lastIndex;
            float lastVoltage;
            int lastTemp1;
            int lastTemp2;
            lastUnix = 0L;
            lastIndex = 0;
            // Unlike the loop above, this scans all 6192 slots and does not stop at a free one;
            // slot 0 is used when no slot has a positive time.
            for(int i2 = 0; i2 < GRAPH_MAX; i2++) {
                long unixPrefer1 = sPrefClear.getLong("graph_unix" + i2, -1);
                if (unixPrefer1 > lastUnix) {
                    lastUnix = unixPrefer1;
                    lastIndex = i2;
                }
            }
            // The newest slot is added even if the filters above rejected it, or if it was already
            // accepted.
            lastUnix = sPrefClear.getLong("graph_unix" + lastIndex, -1);
            lastVoltage = sPrefClear.getFloat("graph_voltage" + lastIndex, -1);
            lastTemp1 = sPrefClear.getInt("graph_temp1" + lastIndex, -1);
            lastTemp2 = sPrefClear.getInt("graph_temp2" + lastIndex, -1);
            Log.i("AnalyticsActivity", "Graph preferencesToIntent, last unix:" + lastUnix + ", voltage:" + lastVoltage
                    + ", temp1: " + lastTemp1
                    + " , temp2:" + lastTemp2);
            // Turns the last position into a count and adds the newest slot there; with three
            // readings accepted, index goes 2, 3 and then 4, giving four entries.
            index++;
            // When the arrays are already full, index is GRAPH_MAX, the newest slot is not added,
            // and all entries are copied.
            if(index < GRAPH_MAX) {
                graph_unix_array[index] = lastUnix;
                graph_voltage_array[index] = lastVoltage;
                graph_temp1_array[index] = lastTemp1;
                graph_temp2_array[index] = lastTemp2;
                index++;
            }

            // Only the first index entries, the newest record included, are copied into
            // exact-length arrays. When no slot is stored, the one entry has time -1 and
            // intentToGraph leaves graphArray empty.
            if(index > 0) {
                // Exact-length copies hold only the entries filled, so intentToGraph does not read
                // the zeros left in the unused tail.
                long[] graph_unix_array2 = new long[index];
                float[] graph_voltage_array2 = new float[index];
                int[] graph_temp1_array2 = new int[index];
                int[] graph_temp2_array2 = new int[index];
                for (int i3 = 0; i3 < index; i3++) {
                    graph_unix_array2[i3] = graph_unix_array[i3];
                    graph_voltage_array2[i3] = graph_voltage_array[i3];
                    graph_temp1_array2[i3] = graph_temp1_array[i3];
                    graph_temp2_array2[i3] = graph_temp2_array[i3];
                }
                intent.putExtra("graph_unix_array", graph_unix_array2);
                intent.putExtra("graph_temp1_array", graph_temp1_array2);
                intent.putExtra("graph_temp2_array", graph_temp2_array2);
                intent.putExtra("graph_voltage_array", graph_voltage_array2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AnalyticsActivity", "preferencesToIntent, exception: " + e);
            // An empty Intent makes intentToGraph find no arrays and leave graphArray as it was.
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Stores one reading in the first free graph_* slot. It skips the reading when a slot with the
     * same time matches on any one value, and otherwise overwrites the slot with the smallest
     * time. isNewData is set when a slot is written, which makes a running activity reload on its
     * next timer tick. Exceptions are logged and nothing is written.
     */
    public static void newProtocolGraphToPreferences(SharedPreferences sPrefAdvers, long unix, float voltage, int temperature1, int temperature2) {
        // Unlike the old-protocol writer, which applies each write at once, this collects at most
        // one write in the editor and applies it once at the end.
        try {
            SharedPreferences.Editor ed = sPrefAdvers.edit();
            // Counts whether the reading was stored or matched, which decides whether the
            // overwrite below runs.
            int dublicate = 0;
            for (int k = 0; k < 6192; k++) {
                long unixPrefer = sPrefAdvers.getLong("graph_unix" + k, -1);
                if (unixPrefer == -1) {
                    // write new value
                    Log.i("AnalyticsActivity", "newProtocolGraphToPreferences, unix:" + new Date(unix * 1000).toString() + ", voltage:" + voltage + ", temp1:" + temperature1 + ", temp2:" + temperature2);
                    ed.putLong("graph_unix" + k, unix);
                    ed.putFloat("graph_voltage" + k, voltage);
                    ed.putInt("graph_temp1" + k, temperature1);
                    ed.putInt("graph_temp2" + k, temperature2);
                    dublicate++;
                    isNewData = true;
                    break;
                }
                if (unixPrefer == unix) {
                    float voltagePrefer = sPrefAdvers.getFloat("graph_voltage" + k, -1);
                    int temperature1Prefer = sPrefAdvers.getInt("graph_temp1" + k, -1);
                    int temperature2Prefer = sPrefAdvers.getInt("graph_temp2" + k, -1);
                    // Same duplicate rule as the old-protocol writer: matching time plus any one
                    // equal value.
                    if ((voltage == voltagePrefer) || (temperature1 == temperature1Prefer) || (temperature2 == temperature2Prefer)) {
                        Log.i("AnalyticsActivity", "newProtocolGraphToPreferences dublicate, unix:" + new Date(unix * 1000).toString() + ", voltage:" + voltage + ", temp1:" + temperature1 + ", temp2:" + temperature2);
                        dublicate++;
                        break;
                    }
                }

            }
            if (dublicate == 0) {
                // no free cell: replace the oldest record
                long maxUnix = 9223372036854775807L;
                // With every slot in use, the slot with the smallest time found is the one that
                // will be overwritten.
                int maxIdent = 0;
                for (int l = 0; l < 6192; l++) {
                    long unix0 = sPrefAdvers.getLong("graph_unix" + l, -1);
                    if (unix0 < maxUnix) {
                        maxIdent = l;
                        maxUnix = unix0;
                    }
                }
                Log.i("AnalyticsActivity", "newProtocolGraphToPreferences, change cell:" + maxIdent + ", unix:" + new Date(unix * 1000).toString() + ", voltage:" + voltage + ", temp1:" + temperature1 + ", temp2:" + temperature2);
                ed.putLong("graph_unix" + maxIdent, unix);
                ed.putFloat("graph_voltage" + maxIdent, voltage);
                ed.putInt("graph_temp1" + maxIdent, temperature1);
                ed.putInt("graph_temp2" + maxIdent, temperature2);
                isNewData = true;
            }
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AnalyticsActivity", "newProtocolGraphToPreferences, exception: " + e);
        }
    }

    /**
     * Swaps two entries of the static graphArray in place; bubbleSorterGraph uses it.
     */
    private void toSwapGraph(int x, int y) {
        AnalyticsActivity.GraphArray temp = graphArray[x];
        graphArray[x] = graphArray[y];
        graphArray[y] = temp;
    }

    public void viewDays() {
        // Eight slots so the index equals the day number 1 to 7, with slot 0 left null; these are
        // the same button views that viewWeeks uses.
        btnDays = new ToggleButton[8];
        btnDays[1] = findViewById(R.id.analytics_btn_week_1);
        btnDays[2] = findViewById(R.id.analytics_btn_week_2);
        btnDays[3] = findViewById(R.id.analytics_btn_week_3);
        btnDays[4] = findViewById(R.id.analytics_btn_week_4);
        btnDays[5] = findViewById(R.id.analytics_btn_week_5);
        btnDays[6] = findViewById(R.id.analytics_btn_week_6);
        btnDays[7] = findViewById(R.id.analytics_btn_week_7);
    }

    /**
     * In 12-hour mode hour 0 shows as 12am, 12 as 12pm and 14 as 2pm; otherwise the 24-hour value
     * is passed to the timerTime format unchanged.
     */
    private String timeToString(int hoursFull, int minElem) {
        String txt;
        if (Control.is12H) // 12hourMode
        {
            if (hoursFull >= 12) {
                txt = String.format(getString(R.string.timerTime), hoursFull > 12 ? hoursFull - 12 : hoursFull, minElem) + "pm";
            } else
                txt = String.format(getString(R.string.timerTime), hoursFull == 0 ? 12 : hoursFull, minElem) + "am";
        } else
            txt = String.format(getString(R.string.timerTime), hoursFull, minElem);
        return txt;
    }


    }
