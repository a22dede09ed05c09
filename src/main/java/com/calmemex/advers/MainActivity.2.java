package com.calmemex.advers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.sheets.BottomSheetProfileFragment;
import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.ContactsFragment;
import com.calmemex.advers.tablet.DebugFragment;
import com.calmemex.advers.tablet.DiagnosticFragment;
import com.calmemex.advers.tablet.ProfileFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.StoryFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;

// Screens open as fragments on tablets and as separate activities on phones.
public class MainActivity extends AppCompatActivity {

    /**
     * Supplies the selected device id, which names the per-device preferences file, and the
     * terminal whose slider follows the time toggle.
     */
    private Devices devices;

    public void viewSendSms(Intent smsIntent) {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setIcon(R.drawable.heating_active_icon);
        alert.setTitle(R.string.send_sms_title);
        alert.setMessage(R.string.send_sms_message);
        // Only the OK button sends. The dialog has no other button, so dismissing it sends
        // nothing.
        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> sendSms(smsIntent));
        alert.show();
    }

    public void sendSms(Intent smsIntent) {
        try {
            // If no activity can handle the intent, the exception is caught here and the tap
            // simply has no further effect.
            startActivity(smsIntent);
        } catch (Exception e) {
        }
    }

    public void onClickLeftTime(View v) {
        // The static flag is flipped before it is stored, so the saved value always matches the
        // new state.
        Control.isLeftTime = !Control.isLeftTime;

        // Both the phone and tablet handlers write the same key in the shared "user" file, so the
        // setting carries across layouts. apply writes asynchronously and reports no failure.
        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_left_time", Control.isLeftTime);
        editor.apply();

        // The devices list or its terminal may not exist yet, so the slider is only moved when
        // both are present. The new flag value is saved either way.
        if (devices != null) {
            if (devices.terminal != null) {
                devices.terminal.slider.setPosition();
            }
        }
    }

    public void onClickLeftTimeTablet(View v) {
        // This does the same as onClickLeftTime, with the same preferences key, so the stored
        // value stays in step whichever layout's button is used.
        Control.isLeftTime = !Control.isLeftTime;

        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_left_time", Control.isLeftTime);
        editor.apply();

        if (devices != null) {
            if (devices.terminal != null) {
                devices.terminal.slider.setPosition();
            }
        }
    }

    public void onClickHome(View v) {
        // Home only does something on tablets. It brings back the device list and hides the
        // fragment currently covering it. On phones each screen is its own activity, so there is
        // nothing to hide here.
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.VISIBLE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            // Only the first visible fragment in this order is hidden, one per tap. If two were
            // visible at once, the later one would stay on screen. The chain includes analytics,
            // which the other handlers leave out because they are about to show it.
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            }
        }
    }

    public void onClickAnalytics(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        // On tablets each screen is a fragment shown in place of the device list. On phones it is
        // a separate activity that receives the same per-device settings as extras.
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            // The device list is hidden so the new fragment's container takes its place.
            // onClickHome makes the list visible again.
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            // Analytics is missing from this chain because it is the screen being opened. Any
            // other visible screen is hidden first, so the two do not overlap.
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            AnalyticsFragment analyticsFragment = new AnalyticsFragment(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Settings live in a preferences file named after the selected device id, so each
            // device keeps its own values. The same file feeds the tablet fragment and the phone
            // activity.
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            Bundle bundle = AnalyticsFragment.preferencesToBundle(preferences);
            analyticsFragment.setArguments(bundle);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // add is used rather than replace, and there is no back-stack entry. Back therefore
            // does not undo this transaction; onClickHome hides the fragment instead.
            transaction.add(R.id.fragment_container_analytics, analyticsFragment, "ANALYTICS_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, AnalyticsActivity.class);
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            intent.putExtras(AnalyticsActivity.preferencesToIntent(preferences));
            startActivity(intent);
        }
    }

    public void onClickProfile(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            // The device list is hidden here the same way as for analytics; onClickHome restores
            // it.
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            // Profile is missing from this chain because it is the screen being opened. The other
            // screens are checked in the same order as elsewhere, with analytics first.
            if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // The fragment is built from the selected device id directly, not from a bundle of
            // that device's preferences.
            transaction.add(R.id.fragment_container_profile, new ProfileFragment(this, devices.getIdSelectedDevice()), "PROFILE_FRAGMENT");
            transaction.commit();
        } else {
            // On phones the profile opens as a bottom sheet over the main screen, not as a
            // separate activity as analytics, story and diagnostics do.
            BottomSheetProfileFragment profileFragment = new BottomSheetProfileFragment(this, devices.getIdSelectedDevice());
            profileFragment.show(getSupportFragmentManager(), profileFragment.getTag());
        }
    }

    public void onClickStory(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            // Diagnostic is checked near the end here, not in second place as in the other
            // handlers. The order only matters if more than one screen is visible.
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Unlike the other screens, the story view goes on the back stack and replaces
            // whatever is in its container, so Back returns to the previous state of that
            // container instead of leaving the activity.
            transaction.addToBackStack(null);
            // Story settings come from the selected device's own preferences file, the same one
            // the phone branch turns into intent extras.
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            StoryFragment storyFragment = new StoryFragment(this);
            Bundle bundle = StoryFragment.preferencesToBundle(preferences);
            storyFragment.setArguments(bundle);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.replace(R.id.fragment_container_story, storyFragment, "STORY_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, StoryActivity.class);
            // Logs the device id used to pick the preferences file handed to the story activity.
            Log.i("MainActivity", "onClickStory idSelectedDevice:" + devices.getIdSelectedDevice());
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            intent.putExtras(StoryActivity.preferencesToIntent(preferences));
            startActivity(intent);
        }
    }

    public void onClickDiagnostic(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            // The preferences are read before the transaction starts, so the bundle is ready when
            // the fragment is added.
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            DiagnosticFragment diagnosticFragment = new DiagnosticFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The same flag value, true, is passed to both the fragment bundle and the phone
            // intent, so both layouts build diagnostics from identical arguments.
            Bundle bundle = DiagnosticFragment.preferencesToBundle(preferences, true);
            diagnosticFragment.setArguments(bundle);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // Like analytics and profile, this is added without a back-stack entry. It is removed
            // from view by hiding it in the other handlers or in onClickHome.
            transaction.add(R.id.fragment_container_diagnostic, diagnosticFragment, "DIAGNOSTIC_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, DiagnosticActivity.class);
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            intent.putExtras(DiagnosticActivity.preferencesToIntent(preferences, true));
            startActivity(intent);
        }
    }
}
