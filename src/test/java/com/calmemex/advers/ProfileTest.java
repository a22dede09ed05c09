/*
 * Drives MainActivity's profile screen, which is a bottom sheet on a phone and a ProfileFragment
 * tagged PROFILE_FRAGMENT on a tablet. startWithServerHeater starts a local CloudServer, points
 * the app at it through the advers.link property, registers and stores one heater, and waits until
 * that heater's settings (time zone "3") arrive. The tests then toggle switches, pick a zone or
 * type numbers, and check the results in the user and heater SharedPreferences and in the server's
 * record, always read under server.lock(). Each activity started through start is recorded, so
 * tearDown can destroy the live ones, reset the night mode and stop the server.
 */
package com.calmemex.advers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.calmemex.advers.host.CloudServer;
import com.calmemex.advers.sheets.BottomSheetProfileFragment;
import com.calmemex.advers.tablet.ContactsFragment;
import com.calmemex.advers.tablet.ProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The profile (bottom sheet on a phone, ProfileFragment on a tablet): theme, simple view and
 * contrast reach the main screen and survive a restart; a picked time zone and edited numbers
 * reach the heater's preferences and the server stand-in when the profile closes and show when it
 * opens again; contacts and about open and close. Opening it for a heater with no time zone sends
 * none, and it comes back when a rotation recreates the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Heater id; it also names the SharedPreferences file that holds the heater's settings and
     * keys the server's record.
     */
    private static final String HEATER_ID = "12345678901";
    /**
     * Tablet qualifiers: smallest width 800dp, 1280x800dp, landscape.
     */
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final CloudServer server = new CloudServer();
    /**
     * Every controller handed out by start, kept so tearDown can destroy the ones still alive.
     */
    private final ArrayList<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * AppCompat keeps every live activity in a process-wide list and recreates them all when the
     * night mode changes; activities other tests left running in this JVM are no part of this app
     * run, so they are dropped from that list.
     */
    @Before
    public void forgetOtherTestsActivities() throws Exception {
        // getDeclaredField throws if the field is absent, which fails the test before it runs.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void tearDown() {
        // The night mode is process-wide and AppCompat recreates every live activity when it
        // changes: end this test's activities, then leave the mode as a fresh start finds it.
        for (ActivityController<MainActivity> c : started)
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        server.stop();
    }

    /**
     * Use this instead of AppHarness.start directly, so the activity is destroyed in tearDown.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = AppHarness.start();
        started.add(controller);
        return controller;
    }

    @Test
    public void phoneThemeSimpleContrast() throws Exception {
        themeSimpleContrast(false);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletThemeSimpleContrast() throws Exception {
        themeSimpleContrast(true);
    }

    @Test
    public void phoneTimeZoneAndNumbers() throws Exception {
        ActivityController<MainActivity> controller = startWithServerHeater();
        MainActivity activity = controller.get();
        View profile = openProfile(activity, false);
        pickTimeZoneAndType(activity, profile, false);
        profile.findViewById(R.id.icon_back).performClick();
        // the sheet slides away (animation time), is dismissed and stops: edits go out then
        assertTrue("sheet closed", idleUntil(() -> sheet(activity) == null, 5000));
        assertNumbersStored(activity, true);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletTimeZoneAndNumbers() throws Exception {
        ActivityController<MainActivity> controller = startWithServerHeater();
        MainActivity activity = controller.get();
        View profile = openProfile(activity, true);
        pickTimeZoneAndType(activity, profile, true);
        // closing the profile sends its edits; opening it again shows them
        profile.findViewById(R.id.icon_back_fragment_profile).performClick();
        // On a tablet, pressing back sends the edits without an animation to wait for.
        assertNumbersStored(activity, true);
        View again = openProfile(activity, true);
        // The number typed as "89161234567" comes back in its stored form, "+79161234567".
        assertEquals("+79161234567", ((EditText) again.findViewById(R.id.text_phone_1_fragment_profile)).getText().toString());
        assertEquals("+79160000000", ((EditText) again.findViewById(R.id.text_phone_modem_fragment_profile)).getText().toString());
    }

    @Test
    public void phoneContactsOpenAndClose() throws Exception {
        MainActivity activity = startWithServerHeater().get();
        View profile = openProfile(activity, false);
        profile.findViewById(R.id.showContacts).performClick();
        // Robolectric records the started intent but does not launch it, so ContactsActivity is
        // built from that intent by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), started.getComponent().getClassName());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, started).setup().get();
        contacts.findViewById(R.id.icon_back).performClick();
        assertTrue(contacts.isFinishing());
        // Closing the contacts must leave the profile sheet open underneath.
        assertTrue("back on the profile sheet", sheet(activity) != null && sheet(activity).getDialog().isShowing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletContactsOpenAndClose() throws Exception {
        MainActivity activity = startWithServerHeater().get();
        View profile = openProfile(activity, true);
        Fragment profileFragment = activity.getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        profile.findViewById(R.id.showContacts_fragment_profile).performClick();
        AppHarness.waitFor(() -> true, 0);
        Fragment contacts = activity.getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
        // On a tablet the contacts show as a fragment while the profile's view is hidden, not
        // removed.
        assertTrue("contacts shown", contacts instanceof ContactsFragment && contacts.isVisible());
        assertTrue("profile hidden", !profile.isShown());
        contacts.getView().findViewById(R.id.icon_back_fragment_contacts).performClick();
        AppHarness.waitFor(() -> true, 0);
        assertTrue("contacts hidden", !contacts.isVisible());
        Fragment back = activity.getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        // The very same ProfileFragment instance must come back, so its state is kept rather than
        // rebuilt.
        assertTrue("the same profile shown again", back == profileFragment && back.getView().isShown());
    }

    @Test
    public void phoneNoZoneAndRecreate() throws Exception {
        noZoneAndRecreate(false);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletNoZoneAndRecreate() throws Exception {
        noZoneAndRecreate(true);
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        MainActivity activity = startWithServerHeater().get();
        View about = activity.findViewById(R.id.devices_about);
        // The about view is opened with a down and up touch pair at (5, 5), not with performClick.
        touch(about, MotionEvent.ACTION_DOWN);
        touch(about, MotionEvent.ACTION_UP);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // shownTexts gathers the visible text under the decor view; the about screen must show the
        // version line.
        assertTrue(AppHarness.shownTexts(screen.getWindow().getDecorView(), new StringBuilder()).toString()
                .contains("Версия приложения: 3.40"));
        screen.findViewById(R.id.tvCode).performClick();
        assertTrue(screen.isFinishing());
    }

    // ****************************************************************************************** //

    private void themeSimpleContrast(boolean tablet) throws Exception {
        ActivityController<MainActivity> controller = startWithServerHeater();
        MainActivity activity = controller.get();
        View profile = openProfile(activity, tablet);
        String suffix = tablet ? "_fragment_profile" : "";
        // The three switches share their id names on both layouts, apart from the tablet suffix.
        click(profile, "switch_easy_mode" + suffix);
        click(profile, "switch_contrast_mode" + suffix);
        click(profile, "switch_dark_theme" + suffix);
        AppHarness.waitFor(() -> true, 0);

        // The toggles land in the "user" preferences: simple, contrast and dark are set, and the
        // follow-system flag is cleared.
        SharedPreferences user = activity.getSharedPreferences("user", 0);
        assertTrue(user.getBoolean("state_simple_theme", false));
        assertTrue(user.getBoolean("state_contrast_theme", false));
        assertTrue(user.getBoolean("state_dark_pressed", false));
        assertTrue(!user.getBoolean("state_system_pressed", true));
        assertSimpleView(activity);
        // contrast on a light screen: black value text
        assertEquals(0xFF000000, ((TextView) activity.findViewById(R.id.name_value)).getCurrentTextColor());

        // the dark theme applies from the next start
        click(profile, tablet ? "icon_back_fragment_profile" : "icon_back");
        // The condition is never true, so this runs the looper for the full 1000 ms (20 steps of
        // 50 ms), letting the close finish before the activity is destroyed.
        idleUntil(() -> false, 1000);
        controller.pause().stop().destroy();
        MainActivity restarted = start().get();
        // The night mode is process-wide; the new start must have set MODE_NIGHT_YES from the
        // stored preferences.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Masking uiMode keeps only the night bits of the configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertSimpleView(restarted);
        // contrast on a dark screen: white value text
        assertEquals(0xFFFFFFFF, ((TextView) restarted.findViewById(R.id.name_value)).getCurrentTextColor());
    }

    /**
     * Opening the profile of a heater with no stored time zone sends none. A rotation while the
     * profile (on a tablet its contacts pane) is shown brings it back, and a zone picked there is
     * stored for the heater.
     */
    private void noZoneAndRecreate(boolean tablet) throws Exception {
        ActivityController<MainActivity> controller = startWithServerHeater();
        SharedPreferences heater = controller.get().getSharedPreferences(HEATER_ID, 0);
        // Removing the key makes the profile open for a heater with no stored zone.
        heater.edit().remove("timezone").commit();
        View profile = openProfile(controller.get(), tablet);
        // A false condition waits the whole 300 ms, so anything that opening triggers has time to
        // happen before the check.
        AppHarness.waitFor(() -> false, 300);
        // The stored zone must not have turned into "2" just because the profile opened.
        assertTrue("opening sent no zone", !"2".equals(heater.getString("timezone", "")));
        if (tablet) {
            profile.findViewById(R.id.showContacts_fragment_profile).performClick();
            AppHarness.waitFor(() -> true, 0);
        }

        // recreate destroys the activity and builds a new one in the same controller, so get
        // returns the new instance below.
        controller.recreate();
        MainActivity activity = controller.get();
        // the new activity reads the heater's settings again
        assertTrue("settings read again", AppHarness.waitFor(() -> "3".equals(heater.getString("timezone", "")), 10000));
        if (tablet) {
            Fragment contacts = activity.getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            assertTrue("contacts back", contacts instanceof ContactsFragment && contacts.isVisible());
            contacts.getView().findViewById(R.id.icon_back_fragment_contacts).performClick();
            AppHarness.waitFor(() -> true, 0);
            profile = activity.getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT").getView();
            assertTrue("profile back", profile.isShown());
        } else {
            assertTrue("profile sheet back", sheet(activity) != null && sheet(activity).getDialog().isShowing());
            profile = sheet(activity).getView();
        }
        ((Spinner) profile.findViewById(id(tablet ? "time_zone_picker_fragment_profile" : "time_zone_picker"))).setSelection(5);
        assertTrue("zone stored", AppHarness.waitFor(() -> "7".equals(heater.getString("timezone", "")), 5000));
    }

    private static void assertSimpleView(MainActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.layout_diagnostic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_diagnostic_simple).getVisibility());
    }

    private ActivityController<MainActivity> startWithServerHeater() throws Exception {
        // The server must be running, and the property set, before the heater is stored and the
        // activity starts.
        server.start();
        System.setProperty("advers.link", "http://127.0.0.1:" + server.port() + "/");
        synchronized (server.lock()) {
            server.putHeater(HEATER_ID);
        }
        // The heater id here matches the record just put on the server.
        AppHarness.storeHeater("AC000001", "AA:BB:CC:DD:EE:01", HEATER_ID, "Garage", 2, null);
        ActivityController<MainActivity> controller = start();
        // the heater's settings come from the server first (time zone "3")
        SharedPreferences heater = controller.get().getSharedPreferences(HEATER_ID, 0);
        assertTrue("settings read", AppHarness.waitFor(() -> "3".equals(heater.getString("timezone", "")), 10000));
        return controller;
    }

    /** Picks UTC+7 (position 5, code "7") and types the numbers; opening alone sends no zone. */
    private void pickTimeZoneAndType(MainActivity activity, View profile, boolean tablet) {
        String suffix = tablet ? "_fragment_profile" : "";
        SharedPreferences heater = activity.getSharedPreferences(HEATER_ID, 0);
        // Waits the full 300 ms, then checks that no upload the server received so far carries a
        // time_zone field.
        AppHarness.waitFor(() -> false, 300);
        synchronized (server.lock()) {
            for (String post : server.heater(HEATER_ID).received)
                assertTrue("opening the profile uploads no settings: " + post, !post.contains("time_zone="));
        }
        Spinner zone = profile.findViewById(id("time_zone_picker" + suffix));
        // setSelection alone fires the picker's selection handling; no click is needed.
        zone.setSelection(5);
        assertTrue("zone stored", AppHarness.waitFor(() -> "7".equals(heater.getString("timezone", "")), 5000));
        assertTrue("zone at the server", AppHarness.waitFor(() -> {
            synchronized (server.lock()) {
                // The server keeps the zone as an Integer, so it is compared with
                // Integer.valueOf(7), not with a string.
                return Integer.valueOf(7).equals(server.heater(HEATER_ID).settings.get("time_zone"));
            }
        }, 10000));

        ((EditText) profile.findViewById(id("text_phone_1" + suffix))).setText("89161234567");
        ((EditText) profile.findViewById(id("text_phone_2" + suffix))).setText("12");
        ((EditText) profile.findViewById(id("text_phone_balance" + suffix))).setText("+79990001122");
        ((EditText) profile.findViewById(id("text_phone_modem" + suffix))).setText("89160000000");
    }

    /**
     * The stored forms are checked: "89161234567" becomes "+79161234567", "12" becomes "----",
     * "89160000000" becomes "+79160000000", and "+79990001122" stays as typed. The atServer flag
     * does not change what is checked.
     */
    private void assertNumbersStored(MainActivity activity, boolean atServer) {
        SharedPreferences heater = activity.getSharedPreferences(HEATER_ID, 0);
        assertTrue("numbers stored", AppHarness.waitFor(() -> "+79161234567".equals(heater.getString("text_phone_1", "")), 5000));
        assertEquals("----", heater.getString("text_phone_2", ""));
        assertEquals("+79990001122", heater.getString("text_phone_balance", ""));
        assertEquals("+79160000000", heater.getString("text_phone_modem", ""));
        // Only phone1, phone2 and phone_balance are checked at the server; the modem number is
        // checked only in the preferences.
        assertTrue("numbers at the server", AppHarness.waitFor(() -> {
            synchronized (server.lock()) {
                CloudServer.Heater h = server.heater(HEATER_ID);
                return "+79161234567".equals(h.phones.get("phone1")) && "----".equals(h.phones.get("phone2"))
                        && "+79990001122".equals(h.phones.get("phone_balance"));
            }
        }, 10000));
    }

    /** Taps the main screen's profile button; returns the profile's root view. */
    private static View openProfile(MainActivity activity, boolean tablet) {
        // Looks up the button by its content description; the last shown match is used, since
        // several views may carry the same description.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Профиль", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View button = null;
        for (View v : found) if (v.isShown()) button = v;
        assertNotNull("profile button", button);
        button.performClick();
        AppHarness.waitFor(() -> true, 0);
        if (tablet) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            assertTrue("profile shown", f instanceof ProfileFragment && f.getView().isShown());
            return f.getView();
        }
        // On a phone the profile is a bottom sheet whose dialog must be showing.
        BottomSheetProfileFragment sheet = sheet(activity);
        assertTrue("profile sheet shown", sheet != null && sheet.getDialog().isShowing());
        return sheet.getView();
    }

    /**
     * Returns the first BottomSheetProfileFragment the manager holds, or null once the sheet has
     * been dismissed and removed.
     */
    private static BottomSheetProfileFragment sheet(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BottomSheetProfileFragment) return (BottomSheetProfileFragment) f;
        return null;
    }

    /**
     * Resolves an id from its name at run time, so the phone and tablet names can be built from
     * one base plus a suffix.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.calmemex.advers");
    }

    private static void click(View root, String idName) {
        root.findViewById(id(idName)).performClick();
    }

    /** Runs the main looper with its clock moving, for animations. */
    private static boolean idleUntil(java.util.function.BooleanSupplier done, long timeoutMs) {
        // Advances the main looper's clock in 50 ms steps and checks after each one; a 5000 ms
        // timeout allows up to 100 steps, and false is returned if the condition never holds.
        for (long t = 0; t < timeoutMs; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is recycled once it has been
        // dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, 5, 5, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
