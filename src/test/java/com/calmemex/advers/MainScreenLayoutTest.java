/*
 * Checks, under Robolectric with native graphics, the main screen's layout for one stored heater
 * at five screen sizes, with the simple view off and then on. For each pass, check stores the
 * simple-view preference and the heater, starts MainActivity through AppHarness and waits until
 * the heater's name is shown. It then gathers the visible leaf views with collect and compares
 * their screen rectangles from onScreen, using name to label any failure. Each pass destroys its
 * activity before the next pass starts one.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen with a stored heater, in the classic and the simple view, on two phones and three
 * tablets: every control and label of the control pane (the cards counted whole) lies inside the
 * window, and any two either lie apart or one wholly inside the other (as the value in the ring); on the
 * tablets the device list's title keeps its word on one line.
 * Native graphics, as the legacy shadows give every line of text the same height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenLayoutTest {
    /**
     * collect counts a view with one of these ids as a single box and does not descend into it, so
     * the cards' own children are never compared with each other or with anything else.
     */
    private static final List<Integer> CARDS = Arrays.asList(R.id.layout_diagnostic, R.id.layout_diagnostic_simple,
            R.id.layout_analitic, R.id.layout_analitic_simple);

    /**
     * Depth-first walk over children in index order: a view that is not shown, or has zero width
     * or height, is dropped together with its whole subtree; leaves and CARDS groups are added,
     * and other groups are walked into.
     */
    private static void collect(View v, List<View> out) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (!(v instanceof ViewGroup) || CARDS.contains(v.getId())) out.add(v);
        else for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Gives window coordinates with exclusive right and bottom edges: a 100x40 view at (10, 20)
     * yields Rect(10, 20, 110, 60).
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * Labels a view for failure messages: the id's entry name when it has an id, otherwise its
     * class name, plus the text for a TextView, as in "TextView 21".
     */
    private static String name(View v) {
        return v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId())
                : v.getClass().getSimpleName() + (v instanceof TextView ? " " + ((TextView) v).getText() : "");
    }

    private static void check(boolean tablet) {
        for (boolean simple : new boolean[] {false, true}) {
            // commit writes synchronously, so the simple-view flag is stored before the activity
            // starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    .putBoolean("state_simple_theme", simple).commit();
            AppHarness.storeHeater("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:01", "03000012345", "Garage", 0, null);
            ActivityController<MainActivity> app = AppHarness.start();
            MainActivity activity = app.get();
            // The qualifiers must put the app into the expected phone or tablet mode, otherwise
            // the pass fails here.
            assertEquals(tablet, CompatibilityUtil.isTablet(activity));
            // The heater's name goes into a different view on tablets; waiting for "Garage" makes
            // sure the heater is loaded and laid out before any rectangle is measured.
            TextView title = activity.findViewById(tablet ? R.id.control_obj_name_tablet : R.id.control_obj_name);
            assertTrue("heater shown", AppHarness.waitFor(() -> title.getText().toString().contains("Garage"), 5000));
            View decor = activity.getWindow().getDecorView();
            List<View> shown = new ArrayList<>();
            collect(activity.findViewById(R.id.relative_main), shown);
            // btn_setup can lie outside relative_main's tree; in that case it is collected on its
            // own so it is still checked.
            if (!shown.contains(activity.findViewById(R.id.btn_setup))) collect(activity.findViewById(R.id.btn_setup), shown);
            // These controls must be among the collected views; the simple pass expects the simple
            // heater button and the simple analytic card instead of the classic ones.
            for (int id : new int[] {R.id.seek_bar, R.id.text_value, R.id.name_value, R.id.btn_refill, R.id.btn_story,
                    simple ? R.id.btn_heater_simple : R.id.btn_heater, simple ? R.id.layout_analitic_simple : R.id.layout_analitic})
                assertTrue(activity.getResources().getResourceEntryName(id) + " shown", shown.contains(activity.findViewById(id)));
            TextView devices = activity.findViewById(R.id.devices_title);
            if (tablet) assertEquals(devices.getText() + " on one line", 1, devices.getLineCount());
            // The window is taken as the decor view's size placed at the origin.
            Rect window = new Rect(0, 0, decor.getWidth(), decor.getHeight());
            for (View a : shown) {
                assertTrue(name(a) + " " + onScreen(a) + " inside " + window, window.contains(onScreen(a)));
                // Pairwise check: two rectangles may overlap only if one contains the other.
                // Rect.intersects is false for rectangles that only share an edge, so views that
                // merely touch pass.
                for (View c : shown) {
                    Rect ra = onScreen(a), rc = onScreen(c);
                    if (a != c && Rect.intersects(ra, rc))
                        assertTrue(name(a) + " " + ra + " over " + name(c) + " " + rc, ra.contains(rc) || rc.contains(ra));
                }
            }
            // Ends the activity so the second pass starts with no live one.
            app.pause().stop().destroy();
        }
    }

    /**
     * The qualifiers fix the width, height and orientation in dp; the phone sizes must not count
     * as tablets.
     */
    @Test @Config(qualifiers = "w360dp-h640dp-port")
    public void phone360x640() { check(false); }

    @Test @Config(qualifiers = "w411dp-h891dp-port")
    public void phone411x891() { check(false); }

    @Test @Config(qualifiers = "w960dp-h600dp-land")
    public void tablet960x600() { check(true); }

    @Test @Config(qualifiers = "w1280dp-h800dp-land")
    public void tablet1280x800() { check(true); }

    @Test @Config(qualifiers = "w1440dp-h900dp-land")
    public void tablet1440x900() { check(true); }
}
