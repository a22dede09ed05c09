/*
 * Checks the history, fault and graph screens of the selected heater against records held in a
 * HeaterAdapter. Each test builds a Fixture, which queues five events and four graph points and
 * pairs the app. Pairing is done once slots story_unix4 and graph_unix3 of the heater's
 * preferences are filled. Phone tests then build the activities from the intents the main screen
 * starts, while tablet tests read fragments by tag. list lays a ListView out at a fixed size and
 * collects its row texts for the checks. Screens go into the static started list and the adapter
 * into the static heater field, so tearDown can destroy the screens newest first and then close
 * the adapter.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.calmemex.advers.host.Heater;
import com.calmemex.advers.host.HeaterAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Event history, graphs and fault list of the selected heater, on a phone (activities the main
 * screen starts) and on a tablet (fragments in the main screen). The stand-in adapter reports
 * events and graph points over BLE, several records a packet; the screens show them with their
 * times and values, a touched graph point shows its time and value, month navigation stops at its
 * limits, clear empties screen and stored data, and an empty history opens without an error. With
 * every graph slot taken, new points replace the oldest ones and show.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HistoryTest {
    /**
     * Screen qualifiers that make the main screen use its fragment layout.
     */
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    // The screens this test started, newest last; destroyed after the test so that no timer of
    // theirs runs on into the next test.
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set by the Fixture constructor and cleared in tearDown, so the next test starts with no
     * adapter.
     */
    private static HeaterAdapter heater;

    @After
    public void tearDown() {
        // Reverse order destroys a screen opened from another before the screen that opened it.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        started.clear();
        Control.is12H = false; // a fresh process: the clock is back to 24 hours
        // A zero-length wait with a condition that is always true, placed between destroying the
        // screens and closing the adapter.
        AppHarness.waitFor(() -> true, 0);
        if (heater != null) heater.close();
        heater = null;
    }

    private static MainActivity start() {
        ActivityController<MainActivity> main = AppHarness.start();
        started.add(main);
        return main.get();
    }

    // -------- phone --------

    /*
     * Old protocol: records carry only weekday and time. Ahead of today's the adapter keeps an event
     * and a point of the day before yesterday (11.5 V) and of yesterday (11.7 V), two hours and one
     * hour earlier: each shows on its own day.
     */
    @Test
    public void phoneOldProtocol() {
        // The older records are added before Fixture queues its own, so the adapter holds them
        // ahead of today's.
        HeaterAdapter adapter = new HeaterAdapter(Heater.AIR, null);
        // Two days and two hours, and one day and one hour, before the adapter clock, so each
        // record falls on a different day and hour from today's.
        long[] earlier = {adapter.getClock() - 2 * 86400 - 7200, adapter.getClock() - 86400 - 3600};
        for (int i = 0; i < 2; i++) {
            adapter.addEvent(3, earlier[i]);
            // 11.5 V for i = 0 and 11.7 V for i = 1.
            adapter.setVoltage(11.5f + 0.2f * i);
            adapter.addGraphPoint(earlier[i]);
        }
        Fixture f = new Fixture(adapter);
        MainActivity main = f.pairedMain();

        click(main, R.id.btn_story);
        Activity story = startedActivity(main, StoryActivity.class);
        String shown = list(story, R.id.list_story);
        f.assertEvents(shown);
        // The previous month is appended, because near the start of a month the older records
        // belong to it.
        story.findViewById(R.id.story_month_left).performClick();
        String twoMonths = shown + list(story, R.id.list_story);
        // Day and time on separate lines as the rows show them, in Russian month names. The time
        // zone is UTC, so the adapter's seconds print without a shift.
        SimpleDateFormat day = new SimpleDateFormat("d MMMM\nH:mm", new Locale("ru"));
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (long t : earlier)
            assertTrue(twoMonths, twoMonths.contains(day.format(t * 1000) + "\nКоманда вентиляции"));

        // The fault list must hold only the fault, with its time and its text, and not the start
        // command.
        click(main, R.id.layout_diagnostic);
        Activity diagnostic = startedActivity(main, DiagnosticActivity.class);
        String faults = list(diagnostic, R.id.list_diagnostic);
        assertTrue(faults, faults.contains("Неисправность 3") && faults.contains(f.eventTime));
        assertTrue(faults, faults.contains(main.getString(R.string.faultText_3)));
        assertFalse(faults, faults.contains("Команда запуска"));

        click(main, R.id.layout_analitic);
        Activity analytics = startedActivity(main, AnalyticsActivity.class);
        LineChart chart = analytics.findViewById(R.id.chart_analytics);
        f.assertGraph(chart, analytics.findViewById(R.id.text_chart_value), analytics.findViewById(R.id.text_chart_date),
                analytics.findViewById(R.id.btn_voltage));
        for (int i = 0; i < 2; i++) {
            // 115 and 117, compared with the point value times ten and rounded, to avoid float
            // equality.
            int volts = 115 + 2 * i;
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(earlier[i] * 1000);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. (d + 5) % 7 + 1 turns Monday (2)
            // into 1 and Sunday (1) into 7, matching the toggle ids.
            String button = "analytics_btn_week_" + ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1); // Monday first
            ((ToggleButton) analytics.findViewById(main.getResources().getIdentifier(button, "id", main.getPackageName()))).setChecked(true);
            assertTrue("point of " + c.getTime(), AppHarness.waitFor(() -> chart.getData() != null && chart.getData().getDataSets()
                    .get(0).getEntries().stream().anyMatch(e -> Math.round(e.getY() * 10) == volts), 5000));
        }

        // clear: graph
        clickDescribed(analytics, "Clear");
        assertTrue("graph emptied", AppHarness.waitFor(() -> chart.getData() == null, 5000));
        // Clearing leaves -1 in the first slot of the store.
        assertEquals(-1L, f.prefs(main).getLong("graph_unix0", 0));
        // clear: history
        clickDescribed(story, "Clear");
        assertTrue("history emptied", AppHarness.waitFor(() -> ((ListView) story.findViewById(R.id.list_story)).getAdapter().getCount() == 0, 5000));
        assertEquals(-1L, f.prefs(main).getLong("story_unix0", 0));
    }

    /*
     * Old protocol with every graph slot taken by points of a year ago: when the app starts again
     * and the adapter sends its points, four a packet, each replaces another of the oldest slots,
     * and the graph shows them all.
     */
    @Test
    public void phoneOldProtocolFullGraphStore() {
        Fixture f = new Fixture(new HeaterAdapter(Heater.AIR, null));
        MainActivity main = f.pairedMain();
        SharedPreferences prefs = f.prefs(main);
        // Every graph slot gets a point of a year ago before the app is restarted.
        fillGraphStore(f, prefs, true);
        // Destroys the first main screen so that the next start is a fresh run of the app.
        started.remove(0).pause().stop().destroy();

        MainActivity again = start();
        // The Fixture points carry the adapter's current time, so only they can be newer than one
        // day ago.
        long recent = f.heater.getClock() - 86400;
        assertTrue("points stored again", AppHarness.waitFor(() -> {
            int n = 0;
            for (int i = 0; i < AnalyticsActivity.GRAPH_MAX; i++) if (prefs.getLong("graph_unix" + i, -1) > recent) n++;
            // Exactly four newer slots means each received point replaced one old slot, and none
            // was stored twice.
            return n == 4;
        }, 30000));
        click(again, R.id.layout_analitic);
        Activity analytics = startedActivity(again, AnalyticsActivity.class);
        f.assertGraph(analytics.findViewById(R.id.chart_analytics), analytics.findViewById(R.id.text_chart_value),
                analytics.findViewById(R.id.text_chart_date), analytics.findViewById(R.id.btn_voltage));
    }

    /*
     * New protocol: the records carry their year, so an event of this month one year ago stays out
     * of both lists. With the 12-hour clock switched on in the setup screen the times show as
     * "h:mmam/pm"; while the screens are open the adapter reports an event at 0:05 and one at
     * 12:05 and a point at 12:05, and they appear as 12:05am / 12:05pm without reopening.
     */
    @Test
    public void phoneNewProtocol() {
        Fixture f = new Fixture(new HeaterAdapter(Heater.BINAR, "12.0.2.2"));
        long clock = f.heater.getClock();
        Calendar yearAgo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        yearAgo.setTimeInMillis(clock * 1000);
        yearAgo.add(Calendar.YEAR, -1);
        // 132 reaches the adapter after the Fixture's five events, so the store holds it as its
        // sixth record.
        f.heater.addEvent(132, yearAgo.getTimeInMillis() / 1000); // fault 4, a year ago
        MainActivity main = f.pairedMain();
        // Slot 5 filling shows that the year-old record was stored, so leaving it off the lists is
        // the screens' filtering and not a missed packet.
        assertTrue("last year's event stored", AppHarness.waitFor(() -> f.prefs(main).getLong("story_unix5", -1) != -1, 10000));

        AppHarness.touchRelease(main.findViewById(R.id.btn_setup));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<SetupBinarActivity> setup = Robolectric.buildActivity(SetupBinarActivity.class, intent).setup();
        started.add(setup);
        ((Switch) setup.get().findViewById(R.id.switch_setupSystem12Hour)).setChecked(true);
        AppHarness.button(setup.get(), "Save").performClick();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(setup.get()).getResultIntent());
        // The expected times are converted, for example "0:05" to "12:05am".
        f.eventTime = clock12(f.eventTime);
        f.graphTime = clock12(f.graphTime);

        click(main, R.id.btn_story);
        Activity story = startedActivity(main, StoryActivity.class);
        String shown = list(story, R.id.list_story);
        f.assertEvents(shown);
        assertFalse(shown, shown.contains("Неисправность 4"));

        click(main, R.id.layout_diagnostic);
        String faults = list(startedActivity(main, DiagnosticActivity.class), R.id.list_diagnostic);
        assertTrue(faults, faults.contains("Неисправность 3") && faults.contains(f.eventTime));
        assertFalse(faults, faults.contains("Неисправность 4"));

        click(main, R.id.layout_analitic);
        Activity analytics = startedActivity(main, AnalyticsActivity.class);
        LineChart chart = analytics.findViewById(R.id.chart_analytics);
        TextView date = analytics.findViewById(R.id.text_chart_date);
        f.assertGraph(chart, analytics.findViewById(R.id.text_chart_value), date, analytics.findViewById(R.id.btn_voltage));

        // live: the adapter reports while the screens are open
        long day = clock / 86400 * 86400;
        f.heater.addEvent(1, day + 5 * 60);
        f.heater.addEvent(2, day + 12 * 3600 + 5 * 60);
        f.heater.setVoltage(11.1f);
        f.heater.addGraphPoint(day + 12 * 3600 + 5 * 60);
        assertTrue("new events shown", AppHarness.waitFor(() -> {
            String s = list(story, R.id.list_story);
            return row(s, "Команда запуска", "12:05am") && row(s, "Команда остановки", "12:05pm");
        }, 15000));
        // A one-element array lets the wait's lambda hand out the point it found.
        Entry[] point = new Entry[1];
        assertTrue("new point drawn", AppHarness.waitFor(() -> {
            if (chart.getData() == null) return false;
            for (Entry e : chart.getData().getDataSets().get(0).getEntries())
                if (Math.round(e.getY() * 10) == 111) point[0] = e;
            // The 11.1 V point is found by its value times ten, rounded.
            return point[0] != null;
        }, 15000));
        // the reload keeps the voltage graph's title
        assertEquals(analytics.getString(R.string.chartNameVoltage), ((TextView) analytics.findViewById(R.id.text_chart_name)).getText().toString());
        // Touching the new point must show its time on the 12-hour clock.
        chart.getOnChartValueSelectedListener().onValueSelected(point[0], null);
        assertTrue(date.getText().toString(), date.getText().toString().contains(" в 12:05pm"));

        // Then a point at 12:10 has to push out the oldest slot.
        pointReplacingOldest(f, main, chart, day + 12 * 3600 + 10 * 60);
    }

    @Test
    public void phoneMonthNavigationStopsAtLimits() {
        // No heater here: the month limits hold with an empty store.
        MainActivity main = start();
        click(main, R.id.btn_story);
        Activity story = startedActivity(main, StoryActivity.class);
        assertMonthLimits(story.findViewById(R.id.story_month), story.findViewById(R.id.story_month_left),
                story.findViewById(R.id.story_month_right));
        click(main, R.id.layout_diagnostic);
        Activity diagnostic = startedActivity(main, DiagnosticActivity.class);
        assertMonthLimits(diagnostic.findViewById(R.id.story_month), diagnostic.findViewById(R.id.story_month_left),
                diagnostic.findViewById(R.id.story_month_right));
    }

    @Test
    public void phoneEmptyHistory() {
        MainActivity main = start();
        click(main, R.id.btn_story);
        Activity story = startedActivity(main, StoryActivity.class);
        assertEquals(0, ((ListView) story.findViewById(R.id.list_story)).getAdapter().getCount());
        click(main, R.id.layout_diagnostic);
        Activity diagnostic = startedActivity(main, DiagnosticActivity.class);
        assertEquals(0, ((ListView) diagnostic.findViewById(R.id.list_diagnostic)).getAdapter().getCount());
        click(main, R.id.layout_analitic);
        Activity analytics = startedActivity(main, AnalyticsActivity.class);
        // A 1.5 s pause whose condition is always false, giving the graph time to load before
        // checking that it stayed empty.
        AppHarness.waitFor(() -> false, 1500);
        assertEquals(null, ((LineChart) analytics.findViewById(R.id.chart_analytics)).getData());
        // An empty history must not close any of the three screens.
        assertFalse(analytics.isFinishing() || story.isFinishing() || diagnostic.isFinishing());
    }

    // -------- tablet --------

    @Test
    @Config(qualifiers = TABLET)
    public void tabletOldProtocol() {
        tablet(new Fixture(new HeaterAdapter(Heater.AIR, null)), false);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletNewProtocol() {
        tablet(new Fixture(new HeaterAdapter(Heater.BINAR, "12.0.2.2")), true);
    }

    /** live: the adapter reports an event and a point while the screens are open (new protocol). */
    private void tablet(Fixture f, boolean live) {
        MainActivity main = f.pairedMain();

        click(main, R.id.btn_story);
        View story = fragmentView(main, "STORY_FRAGMENT");
        f.assertEvents(list(story, R.id.list_story_fragment_story));
        if (live) {
            // Code 2 at 0:05 of the adapter's UTC day, shown on the 24-hour clock as "0:05".
            f.heater.addEvent(2, f.heater.getClock() / 86400 * 86400 + 5 * 60);
            assertTrue("new event shown", AppHarness.waitFor(() ->
                    row(list(story, R.id.list_story_fragment_story), "Команда остановки", "0:05"), 15000));
        }

        click(main, R.id.layout_diagnostic);
        View diagnostic = fragmentView(main, "DIAGNOSTIC_FRAGMENT");
        String faults = list(diagnostic, R.id.list_diagnostic_fragment_diagnostic);
        assertTrue(faults, faults.contains("Неисправность 3") && faults.contains(f.eventTime));

        click(main, R.id.layout_analitic);
        View analytics = fragmentView(main, "ANALYTICS_FRAGMENT");
        LineChart chart = analytics.findViewById(R.id.chart_analytics_fragment_analytics);
        f.assertGraph(chart, analytics.findViewById(R.id.text_chart_value_fragment_analytics),
                analytics.findViewById(R.id.text_chart_date_fragment_analytics),
                analytics.findViewById(R.id.btn_voltage_fragment_analytics));
        if (live) {
            f.heater.setVoltage(11.1f);
            f.heater.addGraphPoint();
            assertTrue("new point drawn", AppHarness.waitFor(() -> {
                if (chart.getData() == null) return false;
                for (Entry e : chart.getData().getDataSets().get(0).getEntries())
                    if (Math.round(e.getY() * 10) == 111) return true;
                return false;
            }, 15000));
            assertEquals(main.getString(R.string.chartNameVoltage),
                    ((TextView) analytics.findViewById(R.id.text_chart_name_fragment_analytics)).getText().toString());
            // One minute after the adapter clock, newer than every year-old slot.
            pointReplacingOldest(f, main, chart, f.heater.getClock() + 60);
        }

        analytics.findViewById(R.id.icon_clear_fragment_analytics).performClick();
        assertTrue("graph emptied", AppHarness.waitFor(() -> chart.getData() == null, 5000));
        assertEquals(-1L, f.prefs(main).getLong("graph_unix0", 0));

        // The story fragment is opened again to get its current view before clearing.
        click(main, R.id.btn_story);
        View story2 = fragmentView(main, "STORY_FRAGMENT");
        ListView storyList = story2.findViewById(R.id.list_story_fragment_story);
        story2.findViewById(R.id.icon_clear_fragment_story).performClick();
        assertTrue("history emptied", AppHarness.waitFor(() -> storyList.getAdapter().getCount() == 0, 5000));
        assertEquals(-1L, f.prefs(main).getLong("story_unix0", 0));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletMonthNavigationAndEmptyHistory() {
        MainActivity main = start();
        click(main, R.id.btn_story);
        View story = fragmentView(main, "STORY_FRAGMENT");
        assertEquals(0, ((ListView) story.findViewById(R.id.list_story_fragment_story)).getAdapter().getCount());
        assertMonthLimits(story.findViewById(R.id.story_month_fragment_story),
                story.findViewById(R.id.story_month_left_fragment_story), story.findViewById(R.id.story_month_right_fragment_story));

        click(main, R.id.layout_diagnostic);
        View diagnostic = fragmentView(main, "DIAGNOSTIC_FRAGMENT");
        assertEquals(0, ((ListView) diagnostic.findViewById(R.id.list_diagnostic_fragment_diagnostic)).getAdapter().getCount());
        assertMonthLimits(diagnostic.findViewById(R.id.story_month_fragment_diagnostic),
                diagnostic.findViewById(R.id.story_month_left_fragment_diagnostic),
                diagnostic.findViewById(R.id.story_month_right_fragment_diagnostic));

        click(main, R.id.layout_analitic);
        View analytics = fragmentView(main, "ANALYTICS_FRAGMENT");
        AppHarness.waitFor(() -> false, 1500);
        assertEquals(null, ((LineChart) analytics.findViewById(R.id.chart_analytics_fragment_analytics)).getData());
    }

    // -------- the heater and what it reports --------

    /** A heater whose adapter holds five events (one a fault) and four graph points, one invalid. */
    private static class Fixture {
        final HeaterAdapter heater;
        /**
         * Wall times "H:MM" read right after the events and right after the points are queued;
         * phoneNewProtocol rewrites both for the 12-hour clock.
         */
        String eventTime, graphTime;

        Fixture(HeaterAdapter adapter) {
            heater = adapter.install();
            HistoryTest.heater = heater;
            heater.addEvent(1);   // start
            heater.addEvent(6);   // running
            heater.addEvent(10);  // ventilation
            heater.addEvent(2);   // stop
            // With the fixture's times, four events make the first packet and the fault makes a
            // second.
            heater.addEvent(131); // fault 3: the fifth record, in a second packet
            // Read after the events are queued, so it matches their time unless the minute turns
            // over in between.
            eventTime = adapterClock();
            point(21, 12.4f);
            point(23, 25.5f);     // 25.5 V: no valid reading
            point(25, 12.8f);
            point(30, 13.2f);
            graphTime = adapterClock();
        }

        private void point(int temperature, float volts) {
            heater.setTemperatures(temperature, temperature);
            heater.setVoltage(volts);
            heater.addGraphPoint();
        }

        /** The selected heater's preferences, where the app keeps its history and graph points. */
        SharedPreferences prefs(MainActivity main) {
            try {
                // devices is private in MainActivity; any reflection failure becomes an assertion
                // error.
                Field field = MainActivity.class.getDeclaredField("devices");
                field.setAccessible(true);
                String id = ((Devices) field.get(main)).getIdSelectedDevice();
                return main.getSharedPreferences(id, Context.MODE_PRIVATE);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        MainActivity pairedMain() {
            // The temperatures are set after the four points are queued, before pairing.
            heater.setTemperatures(30, 30);
            MainActivity main = start();
            assertTrue("listed and paired", AppHarness.connect(main, heater));
            // Slot 4 holds the fifth event and slot 3 the fourth point, so both filled means every
            // record was stored.
            assertTrue("events and graph points stored", AppHarness.waitFor(() -> prefs(main).getLong("story_unix4", -1) != -1
                    && prefs(main).getLong("graph_unix3", -1) != -1, 30000));
            return main;
        }

        void assertEvents(String shown) {
            for (String title : new String[]{"Команда запуска", "Работа", "Вентиляция", "Команда остановки", "Неисправность 3"})
                assertTrue(title + " in\n" + shown, row(shown, title, eventTime));
            // Exactly five occurrences of eventTime means no other row shares that time.
            assertEquals(shown, 5, count(shown, eventTime));
        }

        void assertGraph(LineChart chart, TextView value, TextView date, View voltageButton) {
            assertTrue("graph drawn", AppHarness.waitFor(() -> chart.getData() != null, 5000));
            List<Entry> points = chart.getData().getDataSets().get(0).getEntries();
            List<Float> temperatures = new ArrayList<>();
            // Temperatures are rounded to whole degrees before comparing.
            for (Entry e : points) temperatures.add((float) Math.round(e.getY()));
            assertTrue(temperatures.toString(), temperatures.contains(21f) && temperatures.contains(25f) && temperatures.contains(30f));
            // 23 must be missing, because that point's 25.5 V marks the reading as invalid.
            assertFalse(temperatures.toString(), temperatures.contains(23f));

            Entry touched = null;
            for (Entry e : points) if (Math.round(e.getY()) == 25) touched = e;
            // Simulates a touch on the 25 °C point through the chart's listener.
            chart.getOnChartValueSelectedListener().onValueSelected(touched, null);
            assertEquals("25°С", value.getText().toString());
            assertTrue(date.getText().toString(), date.getText().toString().endsWith(" в " + graphTime + ", °C"));

            voltageButton.performClick();
            // Waits until the first point reads above 10, taken as a sign that voltage data has
            // loaded.
            assertTrue("voltage drawn", AppHarness.waitFor(() -> chart.getData() != null
                    && chart.getData().getDataSets().get(0).getEntries().get(0).getY() > 10, 5000));
            List<Float> volts = new ArrayList<>();
            // Voltages are rounded to one decimal, so 12.4 V yields 124 / 10f, which equals the
            // literal 12.4f.
            for (Entry e : chart.getData().getDataSets().get(0).getEntries()) volts.add(Math.round(e.getY() * 10) / 10f);
            assertTrue(volts.toString(), volts.contains(12.4f) && volts.contains(12.8f) && volts.contains(13.2f));
            assertFalse(volts.toString(), volts.contains(25.5f));
        }
    }

    /**
     * With every graph slot taken (points of a year ago), a new point (11.3 V) replaces the oldest
     * and the open graph reloads to show it.
     */
    private static void pointReplacingOldest(Fixture f, MainActivity main, LineChart chart, long time) {
        // Only the free slots are filled, so the Fixture's points stay and the 11.3 V point has to
        // replace a year-old one.
        fillGraphStore(f, f.prefs(main), false);
        f.heater.setVoltage(11.3f);
        f.heater.addGraphPoint(time);
        assertTrue("point replacing the oldest drawn", AppHarness.waitFor(() -> chart.getData() != null
                && chart.getData().getDataSets().get(0).getEntries().stream().anyMatch(e -> Math.round(e.getY() * 10) == 113), 20000));
    }

    /** Puts points of a year ago in every free graph slot, or in every slot. */
    private static void fillGraphStore(Fixture f, SharedPreferences prefs, boolean all) {
        SharedPreferences.Editor edit = prefs.edit();
        // 366 days before the adapter clock, plus i seconds, so every slot has a distinct time and
        // slot 0 is the oldest.
        long yearAgo = f.heater.getClock() - 366 * 86400L;
        // With all set, every slot is overwritten; otherwise only slots still holding -1 are.
        for (int i = 0; i < AnalyticsActivity.GRAPH_MAX; i++)
            if (all || prefs.getLong("graph_unix" + i, -1) == -1)
                edit.putLong("graph_unix" + i, yearAgo + i).putFloat("graph_voltage" + i, 12f)
                        .putInt("graph_temp1" + i, 68).putInt("graph_temp2" + i, 68);
        edit.commit();
    }

    /** A list row with this title and time, in either order. */
    private static boolean row(String shown, String title, String time) {
        // The row texts are joined with line breaks, and title and time may come in either order.
        return shown.contains(title + "\n" + time) || shown.contains(time + "\n" + title);
    }

    /** "H:MM" on the 12-hour clock: 0:05 is 12:05am, 12:05 is 12:05pm. */
    private static String clock12(String clock) {
        // For example, "13:07" gives hour 13, which becomes "1:07pm", and "0:05" gives hour 0,
        // which becomes "12:05am".
        int hour = Integer.parseInt(clock.substring(0, clock.indexOf(':')));
        return (hour % 12 == 0 ? 12 : hour % 12) + clock.substring(clock.indexOf(':')) + (hour >= 12 ? "pm" : "am");
    }

    /** The adapter's clock (local wall time), as the app shows it: "H:MM". */
    private static String adapterClock() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Adds the zone's raw offset, without daylight saving, and reads the fields in UTC. With
        // +3 h, 10:00 UTC gives "13:00".
        c.setTimeInMillis(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset());
        // Minutes are padded to two digits and hours are not, as in "9:05".
        return String.format("%1$d:%2$02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    // -------- screens --------

    /** Five steps back stop at five months ago, next steps stop at the current month. */
    private static void assertMonthLimits(TextView month, View back, View next) {
        // Standalone month name and year in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("LLLL yyyy");
        Calendar c = Calendar.getInstance();
        String now = format.format(c.getTime());
        assertEquals(now, month.getText().toString());
        // Next in the current month must not move.
        next.performClick();
        assertEquals(now, month.getText().toString());
        // Seven steps back must stop at five months ago, and seven steps forward must stop at the
        // current month.
        for (int i = 0; i < 7; i++) back.performClick();
        c.add(Calendar.MONTH, -5);
        assertEquals(format.format(c.getTime()), month.getText().toString());
        for (int i = 0; i < 7; i++) next.performClick();
        assertEquals(now, month.getText().toString());
    }

    private static void click(MainActivity main, int id) {
        View v = main.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Zero-length wait after the click, before the caller reads the result.
        AppHarness.waitFor(() -> true, 0);
    }

    private static void clickDescribed(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /**
     * Takes the next intent the main screen started, checks its target class, builds that screen
     * and records it for tearDown.
     */
    private static <T extends Activity> T startedActivity(MainActivity main, Class<T> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /**
     * Zero-length wait so that the fragment switch from the preceding click has taken effect
     * before the lookup.
     */
    private static View fragmentView(MainActivity main, String tag) {
        AppHarness.waitFor(() -> true, 0);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertNotNull(fragment.getView());
        return fragment.getView();
    }

    /** The texts the list's rows show. */
    private static String list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    private static String list(View root, int id) {
        ListView list = root.findViewById(id);
        // Measures and lays out the list at 800 × 2000 px, so that its rows exist before their
        // texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return AppHarness.shownTexts(list, new StringBuilder()).toString();
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search resumes one character after each match, so overlapping matches are counted
        // too.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

}
