/*
 * Starts MainActivity through AppHarness, once with the default configuration and once with tablet
 * qualifiers, and checks which layout the app picked. Each test also prints the texts the main
 * screen shows. Each test keeps its controller in a shared field so tearDown can close the
 * activity it started.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's start: MainActivity on a phone and on a tablet, printing what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Gathers the texts under the window's decor view into a new builder, prints them under the
     * variant's name, and returns them so each test can assert the screen is not blank.
     */
    private static String show(String what, MainActivity activity) {
        String texts = AppHarness.shownTexts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
        System.out.println("== " + what + " main screen ==\n" + texts);
        return texts;
    }

    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    @Test
    public void phone() {
        app = AppHarness.start();
        MainActivity activity = app.get();
        assertFalse(CompatibilityUtil.isTablet(activity));
        assertNotNull(activity.findViewById(R.id.recyclerView));
        assertFalse(show("phone", activity).isEmpty());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() {
        app = AppHarness.start();
        MainActivity activity = app.get();
        assertTrue(CompatibilityUtil.isTablet(activity));
        assertNotNull(activity.findViewById(R.id.fragment_container_setup_air));
        assertTrue(activity.findViewById(R.id.linear_devices).getVisibility() == View.VISIBLE);
        assertFalse(show("tablet", activity).isEmpty());
    }
}
