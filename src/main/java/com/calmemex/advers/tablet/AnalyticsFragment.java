/*
 * Shows a line chart of temperature or voltage readings for one weekday of the last five days,
 * with seven weekday toggles, a temperature/voltage switch, a clear button and a back button. The
 * static writer methods keep readings in SharedPreferences as numbered slots of four keys
 * (graph_unix, graph_voltage, graph_temp1, graph_temp2 plus the slot index). preferencesToBundle
 * filters those slots into four parallel arrays in a Bundle, bundleToGraph turns the arrays into
 * GraphArray records in the static graphArray, and viewGraph sorts the records and plots the
 * selected day. A timer started in onViewCreated ticks every second: its first tick loads the
 * fragment arguments, and later ticks reload from storage whenever the static isNewData flag is
 * set, but only while isAction is true between onStart and onStop. Weekdays are numbered 0 for
 * Monday through 6 for Sunday, and chart work is done off the UI thread with view changes posted
 * back through runOnUiThread.
 */
package com.calmemex.advers.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.LineChartXAxisValueFormatter;
import com.calmemex.advers.MyApplication;
import com.calmemex.advers.R;
import com.calmemex.advers.Terminal;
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
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsFragment extends Fragment {
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.AnalyticsFragment";
    private static final String TAG = "AnalyticsFragment";
    private static final String ANALYTICS_FRAGMENT_TAG = "ANALYTICS_FRAGMENT_TAG";
    private LineChart graphView;
    /**
     * Raised by both storage writers and by onClickClear, and cleared by the polling timer before
     * it reloads; being static, it links writes made anywhere in the process to whichever fragment
     * instance is polling.
     */
    public static boolean isNewData = false;
    /**
     * Number of preference slots and the size of graphArray; every scan over slots or records is
     * bounded by it.
     */
    static final int GRAPH_MAX = 6192;
    /**
     * Records for the chart, filled from index 0 by bundleToGraph; the first slot whose week is -1
     * (the GraphArray default) or that is null ends the filled part for viewGraph.
     */
    public static GraphArray[] graphArray;
    private static GraphArray[] graphDayArray;
    /**
     * Set by preferencesToBundle; while it is null the timer cannot reload from storage and the
     * clear button does nothing.
     */
    public static SharedPreferences sPrefClear;
    /**
     * Together with isVoltage this picks the plotted series; the two click handlers keep exactly
     * one of them true, and onViewCreated resets them because static values would otherwise carry
     * over from an earlier instance.
     */
    private static boolean isTemp = true;
    private static boolean isVoltage;
    private static int startPointGraph;
    private int modeGraph;
    /**
     * Selected weekday, 0 = Monday to 6 = Sunday; viewGraph plots only records whose week equals
     * it.
     */
    private int graphWeek;
    /**
     * Heading text for the selected day, produced by getDateString and placed in front of the time
     * in the tap readout.
     */
    private String graphDate;
    /**
     * Hour window and x-axis step; onCreateView sets a whole day, 0 to 24, in steps of 0.25 hour
     * (15 minutes).
     */
    private int graphHourStart;
    private int graphHourEnd;
    private float graphHourStep;
    /**
     * Month shown by the month navigation; calendarNow is the fixed reference that limits how far
     * it can move.
     */
    Calendar calendarMonth = Calendar.getInstance();
    Calendar calendarNow = Calendar.getInstance();
    /**
     * Last weekStart handled by viewAnalyticsPagerWeeks; -1 matches no weekday, so the first call
     * always runs.
     */
    private int weekdayOld = -1;
    private ToggleButton[] btnDays;
    ToggleButton[] btnWeeks;
    View rootView;
    Intent intentAll;
    Bundle bundle;
    LinearLayout layoutGraphCard;
    LinearLayout layoutCheckDataGraphCard;
    LinearLayout linearHeadingLayout;
    /**
     * One flag per weekday telling whether graphArray holds any record for it; built by
     * checkDataWeeks and read by viewWeeks to dim empty days.
     */
    boolean[] isDataWeeks;
    CircularSeekBar seekLoading;
    TextView textChartName;
    TextView textChartValue;
    TextView textChartDate;
    /**
     * Gate for the polling timer, true only between onStart and onStop; ticks while it is false do
     * nothing, and isNewData stays set until a later tick can act on it.
     */
    public static boolean isAction;
    BroadcastReceiver br;
    Activity activity;
    /**
     * Polling timer; setHandler replaces it and onDestroy cancels it.
     */
    Timer mTimer;
    /**
     * True until the first active tick, which loads the arguments bundle instead of reading
     * storage.
     */
    boolean isFirstHandler = true;

    /**
     * The stored activity is used by onClickClear to send its broadcast; when the framework
     * recreates the fragment through the no-argument constructor, onCreateView fills it from
     * getActivity.
     */
    public AnalyticsFragment(Activity activity) {
        this.activity = activity;
    }

    public AnalyticsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analytics, container, false);
        if (activity == null) {
            activity = getActivity();
        }

        // The x axis covers the whole day; 0.25 hour is the label step, i.e. 15 minutes.
        graphHourStart = 0;
        graphHourEnd = 24;
        graphHourStep = 0.25f;

        linearHeadingLayout = rootView.findViewById(R.id.analytics_heading_layout_fragment);
        linearHeadingLayout = rootView.findViewById(R.id.analytics_heading_layout_fragment);
        linearHeadingLayout = rootView.findViewById(R.id.analytics_heading_layout_fragment);
        textChartName = rootView.findViewById(R.id.text_chart_name_fragment_analytics);
        textChartValue = rootView.findViewById(R.id.text_chart_value_fragment_analytics);
        textChartDate = rootView.findViewById(R.id.text_chart_date_fragment_analytics);

        // Screen size decides the layout: physical inches come from pixels divided by dots per
        // inch.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        Math.min(width / density, height / density);

        // Example: 1280 by 800 pixels at 160 dpi gives 8 by 5 inches, a diagonal of sqrt(64 + 25)
        // ≈ 9.43, so the compact layout below applies.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        // On screens under 10 inches the data card is fixed at 220 px and the chart card at 400
        // px, both raised by 27 px, and the voltage row gets a 15 px top margin.
        if (diagonalInches < 10) {
            LinearLayout linearLayout = rootView.findViewById(R.id.layout_check_data_graph_card);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 220);
            linearParams.setMargins(0, -27, 0, 0);
            linearLayout.setLayoutParams(linearParams);
            LinearLayout linearHourLayout = rootView.findViewById(R.id.linear_temperature_check);
            ViewGroup.MarginLayoutParams minutesLayoutParams = (ViewGroup.MarginLayoutParams) linearHourLayout.getLayoutParams();
            linearHourLayout.setLayoutParams(minutesLayoutParams);
            LinearLayout linearColonLayout = rootView.findViewById(R.id.linear_voltage_check);
            ViewGroup.MarginLayoutParams linearColonParams = (ViewGroup.MarginLayoutParams) linearColonLayout.getLayoutParams();
            linearColonParams.setMargins(0, 15, 0, 0);
            linearColonLayout.setLayoutParams(linearColonParams);
            LinearLayout linearMinutesLayout = rootView.findViewById(R.id.layout_graph_card);
            LinearLayout.LayoutParams linearMinutesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
            linearMinutesParams.setMargins(0, -27, 0, 0);
            linearMinutesLayout.setLayoutParams(linearMinutesParams);
        }

        // Status and navigation bars take the light background colour so the fragment fills the
        // screen visually.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
        // The light-navigation-bar flag needs API 26; setSystemUiVisibility replaces the other
        // system UI flags with this one, giving dark navigation icons on the light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
                View decorView = getActivity().getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        seekLoading = rootView.findViewById(R.id.seek_loading_fragment_analytics);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the timer starts, because it allocates graphArray and finds graphView,
        // which the first tick reads.
        viewCreated();

        intentAll = getActivity().getIntent();
        // The first timer tick loads the data MainActivity put in the arguments.
        bundle = getArguments();

        // Calendar counts Sunday as 1 and Monday as 2, so Sunday maps to 6 and other days shift
        // down by 2; Wednesday (4) becomes 2.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (weekday < 2) weekday = 6;
        else weekday = weekday - 2;
        graphWeek = weekday;
        Log.i(TAG, "weekday: " + weekday);

        // The fragment always opens on temperature for today's weekday, with an empty value line.
        isTemp = true;
        isVoltage = false;
        textChartName.setText(getString(R.string.chartNameTemperature));
        textChartValue.setText("");
        textChartDate.setText(getDateString(graphWeek));

        // These ids differ from the buttons wired below; their backgrounds change only when both
        // views exist in this layout.
        ImageButton btnTemp = rootView.findViewById(R.id.btn_temperature);
        ImageButton btnVolt = rootView.findViewById(R.id.btn_voltage);
        if (btnTemp != null && btnVolt != null) {
            btnTemp.setBackgroundResource(R.drawable.active_radio);
            btnVolt.setBackgroundResource(R.drawable.inactive_radio);
        }
        // Makes the first active tick take the arguments path in setHandler.
        isFirstHandler = true;
        // запустить таймер
        setHandler();

        ImageButton btnCancel = view.findViewById(R.id.icon_back_fragment_analytics);
        ImageButton btnTemperature = rootView.findViewById(R.id.btn_temperature_fragment_analytics);
        ImageButton btnVoltage = rootView.findViewById(R.id.btn_voltage_fragment_analytics);
        ImageButton btnClear = rootView.findViewById(R.id.icon_clear_fragment_analytics);

        // Each button delegates to a public method so the same actions can be called without a
        // click.
        btnCancel.setOnClickListener(v -> {
            onClickCancel();
        });
        btnVoltage.setOnClickListener(v -> {
            onClickVoltage();
        });
        btnTemperature.setOnClickListener(v -> {
            onClickTemperature();
        });
        btnClear.setOnClickListener(v -> {
            onClickClear();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the polling timer act; it stays inactive while the fragment is stopped.
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling timer so that it does not outlive the fragment.
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Cancels any earlier timer first so one timer polls per fragment; ticks start after 100 ms
     * and repeat every 1000 ms on the timer's own thread, where bundleToGraph and checkDataWeeks
     * run directly while views are changed through runOnUiThread.
     */
    private void setHandler() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            if (isAction) {
                // First tick: shows the loading ring, fills graphArray from the arguments bundle,
                // draws with sorting, marks weekdays with data, then resets the heading and
                // toggles. If the arguments are null, bundleToGraph catches the failure and the
                // chart stays empty.
                if (isFirstHandler) {
                    // новые данные
                    isFirstHandler = false;
                    getActivity().runOnUiThread(() -> {if (seekLoading != null) seekLoading.setVisibility(View.VISIBLE);});
                    Log.i(TAG, "handlerGraph, intentToGraph...");
                    // Order matters: records must exist before viewGraph sorts and plots them, and
                    // before checkDataWeeks marks days that viewWeeks then dims.
                    bundleToGraph(bundle);
                    Log.i(TAG, "handlerGraph, intentToGraph ok");
                    // обновление экрана
                    graphDate = getDateString(graphWeek);
                    Log.i(TAG, "handlerGraph, viewGraph...");
                    viewGraph(true);
                    Log.i(TAG, "handlerGraph, viewGraph ok");

                    // данные в дальше
                    Log.i(TAG, "handlerGraph, checkDataWeeks...");
                    checkDataWeeks();
                    Log.i(TAG, "handlerGraph, checkDataWeeks ok");

                    // The heading is reset to the temperature title because onViewCreated put the
                    // fragment in temperature mode.
                    getActivity().runOnUiThread(() -> {
                        // значения в еадинг
                        textChartName.setText(getString(R.string.chartNameTemperature));
                        textChartValue.setText("");
                        textChartDate.setText(graphDate);
                        viewWeeks();
                        if (seekLoading != null) seekLoading.setVisibility(View.GONE);
                    });
                } else {
                    // The flag is cleared before reloading, so a reading written during the reload
                    // sets it again and is picked up on a later tick.
                    if (isNewData) {
                        isNewData = false;
                        if (sPrefClear != null) {
                            // новые данные
                            getActivity().runOnUiThread(() -> {if (seekLoading != null) seekLoading.setVisibility(View.VISIBLE);});
                            // Later reloads read storage, not the original arguments; the rebuilt
                            // bundle replaces the field, and viewGraph(true) re-sorts the fresh
                            // records.
                            bundle = preferencesToBundle(sPrefClear);
                            Log.i(TAG, "handlerGraph, intentToGraph...");
                            bundleToGraph(bundle);
                            Log.i(TAG, "handlerGraph, intentToGraph ok");
                            // обновление экрана
                            graphDate = getDateString(graphWeek);
                            Log.i(TAG, "handlerGraph, viewGraph...");
                            viewGraph(true);
                            Log.i(TAG, "handlerGraph, viewGraph ok");

                            // данные в дальше
                            Log.i(TAG, "handlerGraph, checkDataWeeks...");
                            checkDataWeeks();
                            Log.i(TAG, "handlerGraph, checkDataWeeks ok");

                            getActivity().runOnUiThread(() -> {
                                // значения в еадинг
                                textChartName.setText(getString(isVoltage ? R.string.chartNameVoltage : R.string.chartNameTemperature));
                                textChartValue.setText("");
                                textChartDate.setText(graphDate);
                                viewWeeks();
                                if (seekLoading != null) seekLoading.setVisibility(View.GONE);
                            });
                        }
                    }
                }
            }
            }
        }, 100, 1000);
    }

    /**
     * Looks up the seven toggles, sets half opacity on days without data, checks only graphWeek,
     * and attaches a listener that makes the group act like radio buttons. The tag holds the day
     * index as text so one listener can tell which toggle fired.
     */
    public void viewWeeks() {
        btnWeeks = new ToggleButton[7];
        btnWeeks[0] = rootView.findViewById(R.id.analytics_btn_week_1_fragment_analytics);
        btnWeeks[1] = rootView.findViewById(R.id.analytics_btn_week_2_fragment_analytics);
        btnWeeks[2] = rootView.findViewById(R.id.analytics_btn_week_3_fragment_analytics);
        btnWeeks[3] = rootView.findViewById(R.id.analytics_btn_week_4_fragment_analytics);
        btnWeeks[4] = rootView.findViewById(R.id.analytics_btn_week_5_fragment_analytics);
        btnWeeks[5] = rootView.findViewById(R.id.analytics_btn_week_6_fragment_analytics);
        btnWeeks[6] = rootView.findViewById(R.id.analytics_btn_week_7_fragment_analytics);
        for (int i = 0; i < 7; i++) {
            if (isDataWeeks[i]) btnWeeks[i].setAlpha(1);
            else btnWeeks[i].setAlpha(0.5f);
            btnWeeks[i].setTag(Integer.toString(i));
            btnWeeks[i].setChecked(false);
            if (i == graphWeek) btnWeeks[i].setChecked(true);
            btnWeeks[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a day unchecks the other six (each of those fires with isChecked
                    // false, finds the new one checked and does nothing) and redraws that day
                    // without re-sorting. Unchecking the only checked toggle finds none checked
                    // and checks it again, which fires this listener once more with isChecked true
                    // and redraws the same day, so one day stays selected.
                    int day = Integer.parseInt(buttonView.getTag().toString());
                    if (isChecked) {
                        for (int i = 0; i < 7; i++) {
                            if (i != day) btnWeeks[i].setChecked(false);
                        }
                        graphWeek = day;
                        graphDate = getDateString(day);
                        viewGraph(false);

                        // текст в еадинг без значения
                        textChartValue.setText("");
                        textChartDate.setText(graphDate);
                    } else {
                        boolean isCheckedFound = false;
                        for (int i = 0; i < 7; i++) {
                            if (btnWeeks[i].isChecked()) isCheckedFound = true;
                        }
                        if (!isCheckedFound) buttonView.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * After bundleToGraph every slot holds an object, so this scans all GRAPH_MAX records; unused
     * ones carry week -1 and fail the range check.
     */
    public void checkDataWeeks() {
        isDataWeeks = new boolean[7];
        for (int i = 0; i < GRAPH_MAX; i++) {
            if (graphArray == null) break;
            if (graphArray[i] == null) break;
            if (graphArray[i].week >= 0 && graphArray[i].week < 7) isDataWeeks[graphArray[i].week] = true;
        }
    }

    /**
     * Returns the date of the most recent selectWeekday within the last seven days, today
     * included. Example: today Wednesday (2), select Friday (4): 4 > 2 moves the date by -7 + 2 =
     * -5 days, to last Friday; select Monday (0) moves it back 2 days.
     */
    public String getDateString(int selectWeekday) {
        Calendar cale = Calendar.getInstance();
        int weekday = cale.get(Calendar.DAY_OF_WEEK);
        if (weekday < 2) weekday = 6;
        else weekday = weekday - 2;

        Log.i(TAG, "getDateString weekday:" + weekday + ", selectWeekday:" + selectWeekday);
        // Calendar is lenient by default, so a day-of-month below 1 rolls back into the previous
        // month.
        if (selectWeekday > weekday) cale.set(Calendar.DATE, cale.get(Calendar.DATE) - 7 + (selectWeekday - weekday));
        else cale.set(Calendar.DATE, cale.get(Calendar.DATE) - (weekday - selectWeekday));
        // Day, full month name and year, followed by a fixed suffix character.
        SimpleDateFormat format1 = new SimpleDateFormat("d MMMM yyyy\u0433.");
        String selectDate = format1.format(cale.getTime());

        return selectDate;
    }

    /**
     * LLLL is the stand-alone month name, used when the month appears without a day.
     */
    public void viewMonth() {
        TextView story_month = rootView.findViewById(R.id.story_month);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
        story_month.setText(sdf.format(calendarMonth.getTime()));
    }
    /**
     * month is 0-based as in Calendar. Setting day 1 of the following month and then day 0 lets
     * the lenient Calendar roll back to the last day of the wanted month; for month 1 in a leap
     * year that is 29 February, giving 29. Month 11 plus one rolls into January of the next year,
     * and day 0 gives 31.
     */
    public static int getMaxDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so that changing the month cannot overflow from a long month such as
        // the 31st.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month+1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        return calendar.get(Calendar.DATE);
    }
    public void onClickMonthBack() {
        // Months are counted as month + year * 12 so the difference works across years. Example:
        // now March (2) of year Y, shown November (10) of Y - 1: (2 + 12Y) - (10 + 12Y - 12) = 4,
        // under 5, so stepping back to October is allowed, after which the difference is 5 and
        // further steps are refused.
        int monthNow = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR) * 12;
        int monthOld = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR) * 12;
        if (monthNow - monthOld < 5) {
            TextView story_month = rootView.findViewById(R.id.story_month);
            calendarMonth.add(Calendar.MONTH, -1);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
            story_month.setText(sdf.format(calendarMonth.getTime()));
            setDays();
            viewGraph(false);
        }
    }
    public void onClickMonthNext() {
        int monthNow = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR) * 12;
        int monthOld = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR) * 12;
        // The shown month may move forward up to the current month and no further.
        if (monthOld < monthNow) {
            TextView story_month = rootView.findViewById(R.id.story_month);
            calendarMonth.add(Calendar.MONTH, 1);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
            story_month.setText(sdf.format(calendarMonth.getTime()));
            setDays();
            viewGraph(false);
        }
    }
    /**
     * The heading changes on every tap, but mode, button backgrounds and the redraw change only
     * when voltage is not already selected and both buttons are found.
     */
    public void onClickVoltage() {
        // бар заголовок
        textChartName.setText(getString(R.string.chartNameVoltage));
        textChartValue.setText("");
        textChartDate.setText(getDateString(graphWeek));
        ImageButton btnTemperature = rootView.findViewById(R.id.btn_temperature_fragment_analytics);
        ImageButton btnVoltage = rootView.findViewById(R.id.btn_voltage_fragment_analytics);
        if (btnTemperature != null && btnVoltage != null) {
            if (!isVoltage) {
                isTemp = false;
                isVoltage = true;
                btnTemperature.setBackgroundResource(R.drawable.inactive_radio);
                btnVoltage.setBackgroundResource(R.drawable.active_radio);
                viewGraph(false);
            }
        }
    }
    /**
     * Mirror of onClickVoltage for temperature: the redraw happens only when the mode actually
     * switches.
     */
    public void onClickTemperature() {
        // бар заголовок
        textChartName.setText(getString(R.string.chartNameTemperature));
        textChartValue.setText("");
        textChartDate.setText(getDateString(graphWeek));
        ImageButton btnTemperature = rootView.findViewById(R.id.btn_temperature_fragment_analytics);
        ImageButton btnVoltage = rootView.findViewById(R.id.btn_voltage_fragment_analytics);
        if (btnTemperature != null && btnVoltage != null) {
            if (!isTemp) {
                isTemp = true;
                isVoltage = false;
                btnTemperature.setBackgroundResource(R.drawable.active_radio);
                btnVoltage.setBackgroundResource(R.drawable.inactive_radio);
                viewGraph(false);
            }
        }
    }

    /**
     * Gives the chart's line paint a vertical gradient from green at the top to red at the chart
     * height, repeating beyond it; returns that height, which is 0 before the chart has been laid
     * out.
     */
    private int setupGradient(LineChart chart) {
        int height = 0;
        Paint paint = (Paint)chart.getRenderer().getPaintRender();
        height = chart.getHeight();
        Shader redShader = new LinearGradient(0, 0, 0, height, getResources().getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_red_light), Shader.TileMode.REPEAT);
        paint.setShader(redShader);
        return  height;
    }
    /**
     * Resets graphArray and graphDayArray to GRAPH_MAX null slots, so any reader stops at index 0
     * until bundleToGraph fills them.
     */
    public void viewCreated() {
        modeGraph = -1;

        graphArray = new GraphArray[GRAPH_MAX];
        startPointGraph = 0;
        graphDayArray = new GraphArray[GRAPH_MAX];

        graphView = rootView.findViewById(R.id.chart_analytics_fragment_analytics);
        // An empty no-data text leaves the chart blank instead of showing the library's message.
        graphView.setNoDataText("");  // не показывать ошибку когда нету данных
    }
    /**
     * Shows and checks the day buttons from 1 to the month's length and hides and unchecks those
     * up to 31; index 0 is never touched, and the length check keeps indexes inside btnDays.
     */
    public void setDays() {
        int selectedMonth = calendarMonth.get(Calendar.MONTH);
        int selectedYear = calendarMonth.get(Calendar.YEAR);
        int maxDays = getMaxDaysInMonth(selectedMonth, selectedYear);
        for (int i = 1; i <= maxDays; i++) {
            if (i < btnDays.length  && btnDays[i] != null) {
                btnDays[i].setVisibility(View.VISIBLE);
                btnDays[i].setChecked(true);
            }
        }
        for (int i = maxDays + 1; i <= 31; i++) {
            if (i < btnDays.length && btnDays[i] != null) {
                btnDays[i].setVisibility(View.GONE);
                btnDays[i].setChecked(false);
            }
        }
        // The timer does no work of its own: its first run, after 500 ms, posts a cancel and purge
        // of itself to the UI thread.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    mTimer.cancel();
                    mTimer.purge();
                });
            }
        }, 500, 1000);
    }
    /**
     * Builds seven axis labels ending with weekStart, filled from the last position backwards and
     * wrapping from 0 to 6. For weekStart 2 (Wednesday) the order is Th, Fr, Sa, Su, Mo, Tu, We. A
     * repeated weekStart returns at once.
     */
    private void viewAnalyticsPagerWeeks(int weekStart) {
        String[] weekday = new String[] {getString(R.string.story_mo), getString(R.string.story_tu), getString(R.string.story_we), getString(R.string.story_th),
                getString(R.string.story_fr), getString(R.string.story_sa), getString(R.string.story_su)};
        if (weekStart == weekdayOld) return;
        weekdayOld = weekStart;
        int day = weekday.length - 1;
        String[] daysAxis = new String[7];
        for (int i = day; i >= 0; i--) {
            daysAxis[i] = weekday[weekStart];
            weekStart--;
            if (weekStart < 0) weekStart = 6;
        }
    }
    private void viewGraph(boolean isFirst) {
        // The polling timer calls this on its own thread, so the chart is touched on the UI thread.
        getActivity().runOnUiThread(() -> graphView.clear());

        // Record scanning and range maths run on a new thread; the chart setup is posted back to
        // the UI thread afterwards.
        new Thread(() -> {
            ArrayList<Entry> arrayData = new ArrayList<>();
            // Sorting by unix puts one weekday's readings in rising time order, so the x values
            // increase along the line. records counts the filled prefix; with none, end is -1 and
            // quickSort returns at once.
            if (isFirst) {
                int records = 0;
                for (int i = 0; i < GRAPH_MAX; i++) {
                    if (graphArray == null) break;
                    if (graphArray[i] == null) break;
                    if (graphArray[i].week == -1) break;
                    records++;
                }
                quickSort(graphArray, 0, records -1);
            }

            // Keeps records of the selected weekday whose hour lies in the window, stopping at the
            // first null or empty record.
            for (int i = 0; i < GRAPH_MAX; i++) {
                if (graphArray == null) break;
                if (graphArray[i] == null) break;
                if (graphArray[i].week == -1) break;
                if (graphArray[i].week == graphWeek) {
                    if (graphArray[i].hour >= graphHourStart) {
                        if (graphArray[i].hour < graphHourEnd) {
                            float temp = 0;
                            // x is the hour with the minute as a fraction: 14:45 becomes 14 + 45 /
                            // 60 = 14.75.
                            float graphDate = (float) graphArray[i].hour + (float) graphArray[i].minute / (float) 60;
                            if (isVoltage) temp = (float) graphArray[i].voltage;
                            else {
                                // Stored temperatures are Fahrenheit (bundleToGraph converts
                                // them), so they are converted back when Control.isCelsius is set;
                                // with neither mode flag set the value stays 0.
                                if (isTemp) temp = Control.isCelsius ? (float) farToCel(graphArray[i].temp) : (float) graphArray[i].temp;
                            }

                            arrayData.add(new Entry(graphDate, temp));
                        }
                    }
                }
            }

            // The y range is padded by 10% of the spread on each side, or by 1 when all values are
            // equal. Example temperatures 20 to 30: spread 10 gives 19 to 31.
            if (arrayData != null && arrayData.size() > 0) {
                float minY = arrayData.get(0).getY();
                float maxY = arrayData.get(0).getY();
                for (int i = 0; i < arrayData.size(); i++) {
                    if (arrayData.get(i).getY() < minY) minY = arrayData.get(i).getY();
                    if (arrayData.get(i).getY() > maxY) maxY = arrayData.get(i).getY();
                }
                float res1;
                float res2;
                if (minY == maxY) {
                    res1 = 1;
                    res2 = 1;
                }
                else {
                    res1 = (maxY - minY) * 0.1f;
                    res2 = (maxY - minY) * 0.1f;
                }
                minY = minY - res1;
                maxY = maxY + res2;

                int colorGrid = ContextCompat.getColor(MyApplication.getAppContext(), R.color.text_light);

                int colorHighLight = ContextCompat.getColor(MyApplication.getAppContext(), R.color.graph_light);

                // Voltage always spans from 6 up to at least 16. For temperature the lower end is
                // at most 0, and the top rises to the next multiple of 10: 31 % 10 = 1, so 31 + 9
                // = 40; a top of exactly 30 gives 40 as well.
                if (isVoltage) {
                    if (maxY < 16) maxY = 16;
                    minY = 6;
                } else {
                    if (isTemp) {
                        if (minY > 0) minY = 0;
                        maxY = (float) Math.ceil(maxY + (int) (10 - maxY % 10));
                    }
                }
                float finalMinY = minY;
                float finalMaxY = maxY;

                // Everything from here to the listener changes views, so it runs on the UI thread.
                getActivity().runOnUiThread(() -> {
                    LineDataSet set = new LineDataSet(arrayData, "");
                    set.setColor(colorGrid);
                    set.setFillColor(colorGrid);
                    set.setDrawCircles(false);
                    set.setLineWidth(2f);
                    set.setCubicIntensity(2f);
                    set.setMode(LineDataSet.Mode.LINEAR);
                    Typeface typeface = Typeface.create(ResourcesCompat.getFont(MyApplication.getAppContext(), R.font.inter), Typeface.BOLD);

                    graphView.getDescription().setEnabled(false);
                    graphView.getLegend().setEnabled(false);
                    graphView.setExtraBottomOffset(10);
                    graphView.setExtraLeftOffset(10);
                    graphView.setExtraRightOffset(20);
                    graphView.setBorderColor(colorGrid);

                    // The render paint gets a vertical gradient shader from the top to 50 px above
                    // the chart's bottom, repeating past that.
                    Paint paint = (Paint) graphView.getRenderer().getPaintRender();
                    int height = graphView.getHeight() - 50;
                    Shader red_shader = new LinearGradient(0, 0, 0, height,
                            getResources().getColor(R.color.chart_gradient_4),
                            getResources().getColor(R.color.chart_gradient_2),
                            Shader.TileMode.REPEAT);
                    paint.setShader(red_shader);

                    YAxis yAxisLeft = graphView.getAxisLeft();
                    yAxisLeft.setEnabled(false);
                    set.setFillAlpha(110);
                    set.setLineWidth(2f);

                    // Clears again just before setting data, removing anything drawn since the
                    // clear at the start of viewGraph.
                    graphView.clear();

                    YAxis yAxis = graphView.getAxisRight();
                    yAxis.setDrawGridLines(true);
                    yAxis.setDrawTopYLabelEntry(true);
                    yAxis.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.text_light));
                    yAxis.setTextSize(11);
                    yAxis.setTypeface(typeface);
                    // Temperature labels step by whole degrees, other series by 0.1.
                    if (isTemp) yAxis.setGranularity(1);
                    else yAxis.setGranularity(0.1f);
                    yAxis.setAxisMinimum(finalMinY);
                    yAxis.setAxisMaximum(finalMaxY);

                    // The left axis gets the same range as the right but stays disabled, so only
                    // the right axis shows labels.
                    YAxis yAxisLeft2 = graphView.getAxisLeft();
                    yAxisLeft2.setDrawGridLines(true);
                    yAxisLeft2.setDrawTopYLabelEntry(true);
                    yAxisLeft2.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.text_light));
                    yAxisLeft2.setTextSize(11);
                    yAxisLeft2.setTypeface(typeface);
                    if (isTemp) yAxisLeft2.setGranularity(1);
                    else yAxisLeft2.setGranularity(0.1f);
                    yAxisLeft2.setAxisMinimum(finalMinY);
                    yAxisLeft2.setAxisMaximum(finalMaxY);
                    yAxisLeft2.setEnabled(false);

                    XAxis xAxis = graphView.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.text_light));
                    xAxis.setTextSize(11);
                    xAxis.setTypeface(typeface);
                    // The x axis spans graphHourStart to graphHourEnd with four labels, stepping
                    // at least graphHourStep.
                    xAxis.setGranularity(graphHourStep);
                    xAxis.setAxisMinimum(graphHourStart);
                    xAxis.setAxisMaximum(graphHourEnd);
                    xAxis.setLabelCount(4);
                    xAxis.setValueFormatter(new LineChartXAxisValueFormatter());

                    set.setHighlightLineWidth(2);
                    set.setHighLightColor(colorHighLight);
                    set.setDrawValues(false);
                    set.setLineWidth(3.2f);

                    graphView.setScaleYEnabled(false); // запрет на увеличение масштаба

                    LineData data = new LineData(set);
                    graphView.notifyDataSetChanged();
                    graphView.setData(data);
                    graphView.invalidate();
                    // Tapping a point shows its time and value in the heading; onNothingSelected
                    // empties both lines.
                    graphView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, Highlight h) {
                            // The integer part is the hour and the fraction times 60, rounded, the
                            // minute: 14.75 gives 14 and 45.
                            int hour = (int)e.getX();
                            int minutes = (int)Math.round((double)(e.getX() % 1) * 60);
                            String time = timeToString(hour, minutes);
                            // Temperature values are shown rounded with a unit suffix chosen by
                            // Control.isCelsius; voltage is shown unrounded with "v".
                            if (isTemp) {
                                if (Control.isCelsius) {
                                    textChartDate.setText(graphDate + String.format(getString(R.string.chartTimeTempCelsiusInt), time));
                                    textChartValue.setText(Math.round(e.getY()) + "\u00b0\u0421");
                                }
                                else {
                                    textChartDate.setText(graphDate + String.format(getString(R.string.chartTimeTempFahrenheit), time));
                                    textChartValue.setText(Math.round(e.getY()) + "°F");
                                }
                            }
                            else {
                                if (isVoltage) {
                                    textChartDate.setText(graphDate + String.format(getString(R.string.chartTimeVoltage), time));
                                    textChartValue.setText(e.getY() + "v");
                                }
                                else {
                                    textChartDate.setText("");
                                    textChartValue.setText("");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected() {
                            // текст в еадинг
                            textChartValue.setText("");
                            textChartDate.setText("");
                        }
                    });
                });
            } else {
                // With no points for the day, the chart is cleared and redrawn blank.
                if (graphView != null) {
                    getActivity().runOnUiThread(() -> {
                        graphView.clear();
                        graphView.invalidate();
                    });
                }
            }
        }).start();
    }
    /**
     * One reading for the chart. The defaults mark an unused record, and week -1 ends the filled
     * part of graphArray.
     */
    public static class GraphArray {
        /**
         * Seconds as written by the storage methods, with the raw time-zone offset added; used as
         * the sort key.
         */
        public long unix = -1;
        public int week = -1;
        public int hour = -1;
        public int minute = -1;
        public float voltage = -1;
        public int temp = -127;
        public int temp2 = -127;
    }
    /**
     * In-place Hoare-style quicksort of arr[begin..end], both ends included, ascending by unix,
     * with the middle element as pivot. Every element in the range must be non-null; elements
     * outside it are untouched.
     */
    public static void quickSort(GraphArray[] arr, int begin, int end) {
        if (arr.length == 0 || begin >= end) return;
        int i = begin;
        int j = end;
        long pivot = arr[begin + (end - begin) / 2].unix;
        // The inner scans stop at the pivot value itself, which keeps i and j inside the range;
        // equal keys can end up on either side.
        while (i <= j) {
            while (arr[i].unix < pivot) { i++; }
            while (arr[j].unix > pivot) { j--; }
            if (i <= j) {
                GraphArray temp = arr[i];
                arr[i] = arr[j];
                arr[j] = temp;
                i++;
                j--;
            }
        }
        // Each side is sorted only when it still holds more than one element.
        if (begin < j) { quickSort(arr, begin, j); }
        if (end > i) { quickSort(arr, i, end); }
    }
    /**
     * Sorts the first graphLenght records by minutes since Monday 00:00 with adjacent swaps.
     */
    private void bubbleSorterGraph(int graphLenght) {
        for (int i = graphLenght - 1; i >= 1; i--) {
            for (int j = 0; j < i; j++) {
                // Example: Tuesday (1) at 01:30 gives 1 * 1440 + 90 = 1530 minutes.
                int oneDate = graphArray[j].week * 60 * 24 + graphArray[j].hour * 60 + graphArray[j].minute;
                Log.i(TAG, "SORT 1");
                int twoDate = graphArray[j + 1].week * 60 * 24 + graphArray[j + 1].hour * 60 + graphArray[j + 1].minute;
                Log.i(TAG, "SORT 2" + j + "" + 1);
                if (oneDate > twoDate) toSwapGraph(j, j + 1);
                Log.i(TAG, "SORT 3");
            }
        }
    }

    /**
     * Decodes a packet of up to four readings, stores each in preference slots and returns them as
     * a list. Readings sit at indexes 1 to 16, four values each, so reading past the end of a
     * shorter array throws and the method returns null.
     */
    public static ArrayList<Terminal.GraphList> oldProtocolGraphToPreferences(SharedPreferences sPref, int[] array) {
        try {
            SharedPreferences.Editor editor = sPref.edit();

            Calendar calendar = Calendar.getInstance();

            ArrayList<Terminal.GraphList> gList = new ArrayList<Terminal.GraphList>();
            // каждая запись занимает 4 значения
            for (int i = 0; i < 16; i += 4) {
                // A reading of four zero values ends the packet early.
                if (array[i + 1] == 0 && array[i + 2] == 0 && array[i + 3] == 0 && array[i + 4] == 0) break;
                // The upper bits of the first value hold the weekday and the lower five bits the
                // hour: 78 gives 78 >> 5 = 2 (Wednesday) and 78 & 31 = 14.
                int weekday = array[i + 1] >> 5;
                int hour = array[i + 1] & 0b00011111;
                int minute = array[i + 2];
                // dayDiff is zero or negative, placing the reading on the latest date of its
                // weekday not after the calendar's date: today Monday (0) and a Saturday (5)
                // reading give 5 - 0 - 7 = -2. The calendar is reused, so each later reading is
                // placed relative to the date of the one before it.
                int weekdayNow = calendar.get(Calendar.DAY_OF_WEEK);
                if (weekdayNow <= 1) weekdayNow = 6;
                else weekdayNow = weekdayNow - 2;
                int dayDiff;

                if (weekday > weekdayNow) dayDiff = weekday - weekdayNow - 7;
                else dayDiff = weekday - weekdayNow;
                calendar.add(Calendar.DATE, dayDiff);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                // The raw offset, which excludes daylight saving, is added here and subtracted
                // again in bundleToGraph, so the local wall-clock time survives the round trip.
                long offset = TimeZone.getDefault().getRawOffset();
                long unix = (calendar.getTimeInMillis() + offset) / 1000L;

                // Both values are shifted by 60 and kept to 0 to 255; 64 becomes 124.
                float voltage = (array[i + 3] + 60) & 0xFF;
                int temp1 = (array[i + 4] + 60) & 0xFF;
                float temp1Real;
                // Values above 127 are treated as negative by subtracting 255: 250 gives -5. Both
                // stored temperatures come from this one value through Control.farToCel and
                // rounding.
                if (temp1 > 127) temp1Real = temp1 - 255; else temp1Real = temp1;
                int intTempFar = Math.round(Control.farToCel(temp1Real));

                int tempReal2 = Math.round(Control.farToCel(temp1Real));

                // проверка на дублирование данных
                boolean isUpdateCell = false;
                // A slot with the same unix where at least one of voltage, temp1 or temp2 equals
                // the new value counts as already stored, and nothing is written. The scan goes on
                // only when all three differ. The first empty slot (unix -1) takes the record and
                // ends the scan, so occupied slots after a gap are never compared. Each record is
                // applied at once, so the next record of the packet sees its slot taken.
                for (int cell = 0; cell < GRAPH_MAX; cell++) {
                    long oldUnix = sPref.getLong("graph_unix" + cell, -1);
                    if (oldUnix != -1) {
                        if (oldUnix == unix) {
                            float oldVoltage = sPref.getFloat("graph_voltage" + cell, -1);
                            int oldTemp1 = sPref.getInt("graph_temp1" + cell, -1);
                            int oldTemp2 = sPref.getInt("graph_temp2" + cell, -1);
                            if ((oldVoltage != voltage) && (oldTemp1 != intTempFar) && (oldTemp2 != tempReal2)) continue;
                            isUpdateCell = true;
                            break;
                        }
                    } else {
                        Log.i(TAG, "oldProtocolGraphToPreferences, unix:" + unix + ", voltage:" + voltage + ", temp1:" + intTempFar + ", temp2:" + tempReal2);
                        editor.putLong("graph_unix" + cell, unix);
                        editor.putFloat("graph_voltage" + cell, voltage);
                        editor.putInt("graph_temp1" + cell, intTempFar);
                        editor.putInt("graph_temp2" + cell, tempReal2);
                        editor.apply();
                        isNewData = true;
                        isUpdateCell = true;
                        break;
                    }
                }
                // Reached only when no slot is empty and none matched; the slot with the smallest
                // unix is overwritten, and applied at once, so the next record takes another slot.
                if (!isUpdateCell) {
                    // данных в бд больше не поместится, менять данные (самые старые)
                    long minUnix = Long.MAX_VALUE;
                    // minUnix starts at Long.MAX_VALUE so the first slot always sets it; on ties
                    // the lowest slot index is kept.
                    int cellIndex = 0;
                    for (int cell = 0; cell < GRAPH_MAX; cell++) {
                        long maxUnix = sPref.getLong("graph_unix" + cell, -1);
                        if (maxUnix < minUnix) {
                            minUnix = maxUnix;
                            cellIndex = cell;
                        }
                    }
                    Log.i(TAG, "oldProtocolGraphToPreferences, change cell:" + cellIndex + ", unix:" + unix + ", voltage:" + voltage + ", temp1:" + intTempFar + ", temp2:" + tempReal2);
                    editor.putLong("graph_unix" + cellIndex, unix);
                    editor.putFloat("graph_voltage" + cellIndex, voltage);
                    editor.putInt("graph_temp1" + cellIndex, intTempFar);
                    editor.putInt("graph_temp2" + cellIndex, tempReal2);
                    editor.apply();
                    isNewData = true;
                }

                // Every decoded reading is returned, whether it was stored, found already stored
                // or written over an old slot; the voltage is truncated to a whole number here.
                Terminal.GraphList gListTemp = new Terminal.GraphList();
                gListTemp.unix = unix;
                gListTemp.voltage = (long)voltage;
                gListTemp.temp1 = intTempFar;
                gListTemp.temp2 = tempReal2;
                gList.add(gListTemp);
            }
            // Any exception returns null instead of the list.
            editor.apply();
            return gList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "oldProtocolGraphToPreferences, exception: " + e);
            return null;
        }
    }

    /**
     * Rebuilds graphArray from the four parallel arrays. If any array is missing, graphArray is
     * left as it was; otherwise every slot is reset first, so readings from an earlier load
     * disappear.
     */
    public void bundleToGraph(Bundle bundle) {
        try {
            long[] unix = bundle.getLongArray("graph_unix_array");
            float[] voltage = bundle.getFloatArray("graph_voltage_array");
            int[] temp1 = bundle.getIntArray("graph_temp1_array");
            int[] temp2 = bundle.getIntArray("graph_temp2_array");
            if (unix != null && voltage != null && temp1 != null && temp2 != null) {
                for (int i = 0; i < GRAPH_MAX; i++) {
                    graphArray[i] = new GraphArray();
                }

                // Keeps only readings newer than now minus 432000 seconds (five days).
                long week_ago = (Calendar.getInstance().getTimeInMillis() / 1000L) - (60 * 60 * 24 * 5); // пять суток назад
                Calendar c = Calendar.getInstance();
                long offset = TimeZone.getDefault().getRawOffset();

                int percentOld = -1;
                int graphPointer = 0;
                // Progress is posted only when the whole percent changes, so a long list does not
                // flood the UI thread; the ring ends at 99 at most.
                for (int i = 0; i < unix.length; i++) {
                    int percentNow = ((i * 100) / unix.length);
                    if (percentOld != percentNow) {
                        final int percent = percentNow;
                        getActivity().runOnUiThread(() -> {
                            if (seekLoading != null) seekLoading.setProgress(percent);
                        });
                        percentOld = percentNow;
                    }

                    if (unix[i] > week_ago) {
                        // Positions beyond the shortest of the other three arrays are skipped.
                        if (i < voltage.length && i < temp1.length && i < temp2.length) {
                            // Removing the offset added at storage time lets Calendar report the
                            // local weekday, hour and minute of the reading.
                            c.setTimeInMillis((unix[i] * 1000L) - offset);
                            int weekday = c.get(Calendar.DAY_OF_WEEK);
                            if (weekday <= 1) weekday = 6;
                            else weekday = weekday - 2;
                            int month = c.get(Calendar.MONTH);

                            Log.i(TAG, "intentToGraph, unix:" + unix[i] + ", voltage:" + voltage[i] + ", temp1: " + Arrays.toString(temp1) + " , temp2: + " + Arrays.toString(temp2));
                            graphArray[graphPointer].unix = unix[i];
                            graphArray[graphPointer].week = weekday;
                            graphArray[graphPointer].hour = c.get(Calendar.HOUR_OF_DAY);
                            graphArray[graphPointer].minute = c.get(Calendar.MINUTE);
                            // Stored voltage is in tenths: 124 becomes 12.4.
                            graphArray[graphPointer].voltage = (float)((double)voltage[i] / 10);

                            // Temperatures are converted to Fahrenheit and truncated: 21 gives
                            // 69.8, stored as 69. The lower value goes into temp when temp2 is
                            // lower and above -60; 25 and 20 give temp 68 and temp2 77.
                            int temp1Int = (int)celToFar(temp1[i]);
                            int temp2Int = (int)celToFar(temp2[i]);
                            if (temp2Int < temp1Int && temp2Int > -60) {
                                graphArray[graphPointer].temp = temp2Int;
                                graphArray[graphPointer].temp2 = temp1Int;
                            } else {
                                graphArray[graphPointer].temp = temp1Int;
                                graphArray[graphPointer].temp2 = temp2Int;
                            }
                            // graphPointer counts kept readings, and loading stops when graphArray
                            // is full. An exception part-way leaves the readings filled so far.
                            graphPointer++;
                            if (graphPointer >= graphArray.length) break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "intentToGraph, exception: " + e);
        }
    }

    /**
     * Walks the slots in index order and returns the readings worth plotting as four parallel
     * arrays, then appends the newest slot. It also records sPref for the fragment's reload and
     * clear paths.
     */
    public static Bundle preferencesToBundle(SharedPreferences sPref) {
        AnalyticsFragment.sPrefClear = sPref;

        try {
            long[] unix = new long[GRAPH_MAX];
            float[] voltage = new float[GRAPH_MAX];
            int[] temp1 = new int[GRAPH_MAX];
            int[] temp2 = new int[GRAPH_MAX];
            Bundle bundle = new Bundle();
            long week_ago = (Calendar.getInstance().getTimeInMillis() / 1000L) - (60 * 60 * 24 * 5); // пять суток назад
            // Index of the last kept reading; -1 means none yet.
            int graphPointer = -1;
            // The scan stops at the first slot with unix -1, so slots after a gap are not read
            // here.
            for (int cell = 0; cell < GRAPH_MAX; cell++) {
                long unix_pref = sPref.getLong("graph_unix" + cell, -1);
                // пустая ячейка - конец данных
                if (unix_pref == -1) break;
                if (unix_pref > week_ago) {
                    float voltage_pref = sPref.getFloat("graph_voltage" + cell, -1);
                    int temp1_pref = sPref.getInt("graph_temp1" + cell, -1);
                    int temp2_pref = sPref.getInt("graph_temp2" + cell, -1);

                    // проверка на дублирование данных
                    boolean isDoubleData = false;
                    // A reading within 0.2 of the last kept voltage and within 1 of both last kept
                    // temperatures counts as a repeat: 125.0/70/71 followed by 125.1/71/70 is
                    // dropped. It is compared only with the last kept reading, so a slow drift is
                    // still kept.
                    if (graphPointer >= 0) {
                        if (((double) voltage_pref >= (double) voltage[graphPointer] - 0.2) && ((double) voltage_pref <= (double) voltage[graphPointer] + 0.2)) {
                            if (temp1_pref >= temp1[graphPointer] - 1 && temp1_pref <= temp1[graphPointer] + 1) {
                                if (temp2_pref >= temp2[graphPointer] - 1 && temp2_pref <= temp2[graphPointer] + 1) {
                                    isDoubleData = true;
                                }
                            }
                        }
                    }

                    // A -1 in any field stops the scan. Below, readings with voltage under 60 or
                    // exactly 255, or a temperature above 250 or equal to 0, are skipped; voltage
                    // here is still in tenths, so 124 passes.
                    if (voltage_pref == -1 || temp1_pref == -1 || temp2_pref == -1) break;

                    // проверка данных на актуальность
                    if (!(voltage_pref < 60 || voltage_pref == 255 || temp1_pref > 250 || temp1_pref == 0 || temp2_pref > 250 || temp2_pref == 0)) {
                        // проверка на дублирование данных
                        if (!isDoubleData) {
                            Log.i(TAG, "Graph preferencesToBundle, unix:" + unix_pref + ", voltage:" + voltage_pref + ", temp1: " + temp1_pref + " , temp2:" + temp2_pref);

                            // The pointer moves before writing, so it always indexes the last kept
                            // reading.
                            graphPointer++;
                            if (graphPointer >= GRAPH_MAX) break;
                            unix[graphPointer] = unix_pref;
                            voltage[graphPointer] = voltage_pref;
                            temp1[graphPointer] = temp1_pref;
                            temp2[graphPointer] = temp2_pref;
                        }
                    }
                }
            }
            // добавить самую последнюю запись
            long maxUnix = 0;
            // The slot with the largest unix is found across all slots, gaps included, and
            // appended without a repeat check. If every slot is empty, slot 0 is read and gives
            // unix -1, which bundleToGraph drops as older than five days.
            int cell_pref = 0;
            for (int cell = 0; cell < GRAPH_MAX; cell++) {
                long cellUnix = sPref.getLong("graph_unix" + cell, -1);
                if (cellUnix > maxUnix) {
                    cell_pref = cell;
                    maxUnix = cellUnix;
                }
            }
            long unix_pref = sPref.getLong("graph_unix" + cell_pref, -1);
            float voltage_pref = sPref.getFloat("graph_voltage" + cell_pref, -1);
            int temp1_pref = sPref.getInt("graph_temp1" + cell_pref, -1);
            int temp2_pref = sPref.getInt("graph_temp2" + cell_pref, -1);
            Log.i(TAG, "Graph preferencesToBundle, last unix:" + unix_pref + ", voltage:" + voltage_pref + ", temp1: " + temp1_pref + " , temp2:" + temp2_pref);
            // After this step graphPointer is the number of readings.
            graphPointer++;
            if (graphPointer < GRAPH_MAX) {
                unix[graphPointer] = unix_pref;
                voltage[graphPointer] = voltage_pref;
                temp1[graphPointer] = temp1_pref;
                temp2[graphPointer] = temp2_pref;
                graphPointer++;
            }

            // записать данные в бандл, самая последняя запись тоже
            if (graphPointer > 0) {
                // Arrays are cut to the exact count so bundleToGraph loops over real readings
                // only.
                long[] unixCutBundle = new long[graphPointer];
                float[] voltageCutBundle = new float[graphPointer];
                int[] temp1CutBundle = new int[graphPointer];
                int[] temp2CutBundle = new int[graphPointer];
                for (int i = 0; i < graphPointer; i++) {
                    unixCutBundle[i] = unix[i];
                    voltageCutBundle[i] = voltage[i];
                    temp1CutBundle[i] = temp1[i];
                    temp2CutBundle[i] = temp2[i];
                }
                bundle.putLongArray("graph_unix_array", unixCutBundle);
                bundle.putIntArray("graph_temp1_array", temp1CutBundle);
                bundle.putIntArray("graph_temp2_array", temp2CutBundle);
                bundle.putFloatArray("graph_voltage_array", voltageCutBundle);
            }
            return bundle;
        }  catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preferencesToBundle, exception: " + e);
        }

        // An exception yields an empty Bundle, which bundleToGraph ignores because its arrays are
        // missing.
        return new Bundle();
    }

    /**
     * Stores one reading under the same slot rules as oldProtocolGraphToPreferences: a slot with
     * the same unix and at least one equal field counts as already stored, otherwise it goes into
     * the first empty slot, or over the oldest slot when none is empty. Unlike the old-protocol
     * method, all writes go into one editor applied once at the end.
     */
    public static void newProtocolGraphToPreferences(SharedPreferences sPref, long unix, float voltage, int temp1, int temp2) {
        try {
            SharedPreferences.Editor editor = sPref.edit();
            boolean isUpdateCell = false;
            // Example: a slot with the same unix and the same temp1 but a different voltage stops
            // the scan, and nothing is written.
            for (int cell = 0; cell < GRAPH_MAX; cell++) {
                long oldUnix = sPref.getLong("graph_unix" + cell, -1);
                if (oldUnix != -1) {
                    if (oldUnix == unix) {
                        float oldVoltage = sPref.getFloat("graph_voltage" + cell, -1);
                        int oldTemp1 = sPref.getInt("graph_temp1" + cell, -1);
                        int oldTemp2 = sPref.getInt("graph_temp2" + cell, -1);
                        if ((oldVoltage != voltage) && (oldTemp1 != temp1) && (oldTemp2 != temp2)) continue;
                        isUpdateCell = true;
                        break;
                    }
                } else {
                    Log.i(TAG, "newProtocolGraphToPreferences, unix:" + unix + ", voltage:" + voltage + ", temp1:" + temp1 + ", temp2:" + temp2);
                    editor.putLong("graph_unix" + cell, unix);
                    editor.putFloat("graph_voltage" + cell, voltage);
                    editor.putInt("graph_temp1" + cell, temp1);
                    editor.putInt("graph_temp2" + cell, temp2);
                    isNewData = true;
                    isUpdateCell = true;
                    break;
                }
            }
            // Reached only when the scan found neither an empty slot nor a matching one.
            if (!isUpdateCell) {
                // данных в бд больше не поместится, менять данные (самые старые)
                long minUnix = Long.MAX_VALUE;
                // minUnix starts at Long.MAX_VALUE so the first slot always sets it; on ties the
                // lowest slot index is kept.
                int cellIndex = 0;
                for (int cell = 0; cell < GRAPH_MAX; cell++) {
                    long maxUnix = sPref.getLong("graph_unix" + cell, -1);
                    if (maxUnix < minUnix) {
                        minUnix = maxUnix;
                        cellIndex = cell;
                    }
                }
                Log.i(TAG, "newProtocolGraphToPreferences, change cell:" + cellIndex + ", unix:" + unix + ", voltage:" + voltage + ", temp1:" + temp1 + ", temp2:" + temp2);
                editor.putLong("graph_unix" + cellIndex, unix);
                editor.putFloat("graph_voltage" + cellIndex, voltage);
                editor.putInt("graph_temp1" + cellIndex, temp1);
                editor.putInt("graph_temp2" + cellIndex, temp2);
                isNewData = true;
            }
            // Writes from either branch are applied together; isNewData lets the polling fragment
            // reload on its next active tick.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "newProtocolGraphToPreferences, exception: " + e);
        }
    }

    /**
     * Swaps two records in place for bubbleSorterGraph.
     */
    private void toSwapGraph(int index1, int index2) {
        GraphArray array = graphArray[index1];
        graphArray[index1] = graphArray[index2];
        graphArray[index2] = array;
    }
    /**
     * 20 °C gives 1.8 * 20 + 32 = 68 °F.
     */
    private static float celToFar(float celsius) {
        return ((9.0f / 5.0f) * celsius) + 32.0f;
    }
    /**
     * 68 °F gives (68 - 32) * 5 / 9 = 20 °C.
     */
    private static float farToCel(float far) {
        return (5.0f / 9.0f) * (far - 32.0f);
    }
    /**
     * With 12-hour display, 0 becomes 12am, 12 becomes 12pm and 15 becomes 3pm.
     */
    private String timeToString(int hour, int minute) {
        String time;
        // The hour and minute fill the timerTime format string; in 12-hour mode the am or pm
        // suffix is appended after it.
        if (Control.is12H) {
            if (hour >= 12) {
                time = String.format(getString(R.string.timerTime), (hour > 12 ? hour - 12 : hour), minute) + "pm";
            }
            else {
                time = String.format(getString(R.string.timerTime), (hour == 0 ? 12 : hour), minute) + "am";
            }
        }
        else {
            time = String.format(getString(R.string.timerTime), hour, minute);
        }
        return time;
    }
    /**
     * Marks every slot empty by writing unix -1 only; the other keys stay, but the writers treat
     * such a slot as free and preferencesToBundle stops at it.
     */
    public void onClickClear() {
        if (sPrefClear != null) {
            SharedPreferences.Editor editor = sPrefClear.edit();
            for (int i = 0; i < GRAPH_MAX; i++) {
                editor.putLong("graph_unix" + i, -1L);
            }
            editor.apply();
            // The polling timer reloads the chart from the cleared slots.
            isNewData = true;
            // The broadcast tells the activity, through the reload_graph extra, that stored
            // readings were cleared; it is sent through the activity kept by the constructor or
            // onCreateView.
            Intent intentUi = new Intent("com.calmemex.advers.MainActivity");
            intentUi.putExtra("reload_graph", true);
            activity.sendBroadcast(intentUi);
        }
    }
    /**
     * Shows the device panel again and removes this fragment with a slide animation.
     */
    public void onClickCancel() {
        View linearDevices = getActivity().findViewById(R.id.linear_devices);
        if (linearDevices != null) linearDevices.setVisibility(View.VISIBLE); // когда вернёсся на главный екран, панель девайсов будет всегда

        // The removal is not added to the back stack, so the fragment is destroyed and onDestroy
        // cancels the polling timer.
        FragmentTransaction transaction = getFragmentManager().beginTransaction(); // удалить фрагмент
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }
}
