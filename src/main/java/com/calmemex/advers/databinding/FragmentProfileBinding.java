/*
 * Wraps the fragment_profile layout and resolves its 22 widgets into typed final fields: a back
 * button, text views, image buttons, six switches, seven text inputs and a spinner. Both inflate
 * overloads end in bind. bind finds each child by ID in a fixed order, and the first one missing
 * ends the process with a NullPointerException naming its resource. When all are found, bind
 * passes them to the private constructor in one long positional call and returns the holder.
 * getRoot returns the top ConstraintLayout, which is also stored as bottomSheetProfile.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersionFragmentProfile;

  /**
   * This holds the same object as rootView, because bind casts the root instead of looking up a
   * child by ID.
   */
  @NonNull
  public final ConstraintLayout bottomSheetProfile;

  @NonNull
  public final ImageButton iconBackFragmentProfile;

  @NonNull
  public final ImageButton notificationSetupFragmentProfile;

  @NonNull
  public final TextView profileBalanceFragmentProfile;

  @NonNull
  public final ImageButton showAppThemeFragmentProfile;

  @NonNull
  public final ImageButton showContactsFragmentProfile;

  @NonNull
  public final ImageButton showPoliticsFragmentProfile;

  /**
   * Six Switch fields follow. bind checks them in the same order they are declared here.
   */
  @NonNull
  public final Switch switchContrastModeFragmentProfile;

  @NonNull
  public final Switch switchDarkThemeFragmentProfile;

  @NonNull
  public final Switch switchEasyModeFragmentProfile;

  @NonNull
  public final Switch switchLightThemeFragmentProfile;

  @NonNull
  public final Switch switchShortFragmentProfile;

  @NonNull
  public final Switch switchSystemThemeFragmentProfile;

  /**
   * The seven EditText fields share a type, which matters for the constructor's positional
   * arguments.
   */
  @NonNull
  public final EditText textPhone1FragmentProfile;

  @NonNull
  public final EditText textPhone2FragmentProfile;

  @NonNull
  public final EditText textPhone3FragmentProfile;

  @NonNull
  public final EditText textPhone4FragmentProfile;

  @NonNull
  public final EditText textPhone5FragmentProfile;

  @NonNull
  public final EditText textPhoneBalanceFragmentProfile;

  @NonNull
  public final EditText textPhoneModemFragmentProfile;

  /**
   * Looked up last in bind. The whole screen fails to bind if this spinner is missing.
   */
  @NonNull
  public final Spinner timeZonePickerFragmentProfile;

  /**
   * Many neighbouring parameters share a type: five Switch, seven EditText and three ImageButton.
   * Swapping two arguments in bind's call would still compile and silently wire the wrong widget
   * to a field, so the order here and in bind must stay matched.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appVersionFragmentProfile,
      @NonNull ConstraintLayout bottomSheetProfile, @NonNull ImageButton iconBackFragmentProfile,
      @NonNull ImageButton notificationSetupFragmentProfile,
      @NonNull TextView profileBalanceFragmentProfile,
      @NonNull ImageButton showAppThemeFragmentProfile,
      @NonNull ImageButton showContactsFragmentProfile,
      @NonNull ImageButton showPoliticsFragmentProfile,
      @NonNull Switch switchContrastModeFragmentProfile,
      @NonNull Switch switchDarkThemeFragmentProfile,
      @NonNull Switch switchEasyModeFragmentProfile,
      @NonNull Switch switchLightThemeFragmentProfile, @NonNull Switch switchShortFragmentProfile,
      @NonNull Switch switchSystemThemeFragmentProfile,
      @NonNull EditText textPhone1FragmentProfile, @NonNull EditText textPhone2FragmentProfile,
      @NonNull EditText textPhone3FragmentProfile, @NonNull EditText textPhone4FragmentProfile,
      @NonNull EditText textPhone5FragmentProfile,
      @NonNull EditText textPhoneBalanceFragmentProfile,
      @NonNull EditText textPhoneModemFragmentProfile,
      @NonNull Spinner timeZonePickerFragmentProfile) {
    this.rootView = rootView;
    this.appVersionFragmentProfile = appVersionFragmentProfile;
    this.bottomSheetProfile = bottomSheetProfile;
    this.iconBackFragmentProfile = iconBackFragmentProfile;
    this.notificationSetupFragmentProfile = notificationSetupFragmentProfile;
    this.profileBalanceFragmentProfile = profileBalanceFragmentProfile;
    this.showAppThemeFragmentProfile = showAppThemeFragmentProfile;
    this.showContactsFragmentProfile = showContactsFragmentProfile;
    this.showPoliticsFragmentProfile = showPoliticsFragmentProfile;
    this.switchContrastModeFragmentProfile = switchContrastModeFragmentProfile;
    this.switchDarkThemeFragmentProfile = switchDarkThemeFragmentProfile;
    this.switchEasyModeFragmentProfile = switchEasyModeFragmentProfile;
    this.switchLightThemeFragmentProfile = switchLightThemeFragmentProfile;
    this.switchShortFragmentProfile = switchShortFragmentProfile;
    this.switchSystemThemeFragmentProfile = switchSystemThemeFragmentProfile;
    this.textPhone1FragmentProfile = textPhone1FragmentProfile;
    this.textPhone2FragmentProfile = textPhone2FragmentProfile;
    this.textPhone3FragmentProfile = textPhone3FragmentProfile;
    this.textPhone4FragmentProfile = textPhone4FragmentProfile;
    this.textPhone5FragmentProfile = textPhone5FragmentProfile;
    this.textPhoneBalanceFragmentProfile = textPhoneBalanceFragmentProfile;
    this.textPhoneModemFragmentProfile = textPhoneModemFragmentProfile;
    this.timeZonePickerFragmentProfile = timeZonePickerFragmentProfile;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the typed root
   * directly.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so parent only supplies layout params. The view is
   * added afterwards when attachToParent is true, so parent must be non-null in that case.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first writes its ID into id. A break out of this labeled block therefore leaves
    // id on the first widget not found, which is what the message after the block reports.
    missingId: {
      id = R.id.app_version_fragment_profile;
      TextView appVersionFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (appVersionFragmentProfile == null) {
        break missingId;
      }

      // No ID lookup is done for this field. If the top view is not a ConstraintLayout, the cast
      // throws ClassCastException, not the missing-view exception, and id may already hold the app
      // version ID at that point.
      ConstraintLayout bottomSheetProfile = (ConstraintLayout) rootView;

      id = R.id.icon_back_fragment_profile;
      ImageButton iconBackFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentProfile == null) {
        break missingId;
      }

      id = R.id.notificationSetup_fragment_profile;
      ImageButton notificationSetupFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (notificationSetupFragmentProfile == null) {
        break missingId;
      }

      id = R.id.profileBalance_fragment_profile;
      TextView profileBalanceFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (profileBalanceFragmentProfile == null) {
        break missingId;
      }

      id = R.id.showAppTheme_fragment_profile;
      ImageButton showAppThemeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (showAppThemeFragmentProfile == null) {
        break missingId;
      }

      id = R.id.showContacts_fragment_profile;
      ImageButton showContactsFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (showContactsFragmentProfile == null) {
        break missingId;
      }

      id = R.id.showPolitics_fragment_profile;
      ImageButton showPoliticsFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (showPoliticsFragmentProfile == null) {
        break missingId;
      }

      // findChildViewById is generic. A view that has this ID but is not a Switch throws
      // ClassCastException on assignment instead of returning null.
      id = R.id.switch_contrast_mode_fragment_profile;
      Switch switchContrastModeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchContrastModeFragmentProfile == null) {
        break missingId;
      }

      id = R.id.switch_dark_theme_fragment_profile;
      Switch switchDarkThemeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkThemeFragmentProfile == null) {
        break missingId;
      }

      id = R.id.switch_easy_mode_fragment_profile;
      Switch switchEasyModeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchEasyModeFragmentProfile == null) {
        break missingId;
      }

      id = R.id.switch_light_theme_fragment_profile;
      Switch switchLightThemeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchLightThemeFragmentProfile == null) {
        break missingId;
      }

      id = R.id.switch_short_fragment_profile;
      Switch switchShortFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchShortFragmentProfile == null) {
        break missingId;
      }

      id = R.id.switch_system_theme_fragment_profile;
      Switch switchSystemThemeFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (switchSystemThemeFragmentProfile == null) {
        break missingId;
      }

      // The five numbered phone inputs are checked from 1 to 5. With both 2 and 4 missing, only 2
      // is reported.
      id = R.id.text_phone_1_fragment_profile;
      EditText textPhone1FragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhone1FragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_2_fragment_profile;
      EditText textPhone2FragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhone2FragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_3_fragment_profile;
      EditText textPhone3FragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhone3FragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_4_fragment_profile;
      EditText textPhone4FragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhone4FragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_5_fragment_profile;
      EditText textPhone5FragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhone5FragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_balance_fragment_profile;
      EditText textPhoneBalanceFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneBalanceFragmentProfile == null) {
        break missingId;
      }

      id = R.id.text_phone_modem_fragment_profile;
      EditText textPhoneModemFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneModemFragmentProfile == null) {
        break missingId;
      }

      // This is the last lookup. A missing spinner is only discovered after all twenty earlier
      // children were found.
      id = R.id.time_zone_picker_fragment_profile;
      Spinner timeZonePickerFragmentProfile = ViewBindings.findChildViewById(rootView, id);
      if (timeZonePickerFragmentProfile == null) {
        break missingId;
      }

      // rootView is passed both as the private root and as bottomSheetProfile. The arguments must
      // follow the constructor's parameter order exactly.
      return new FragmentProfileBinding((ConstraintLayout) rootView, appVersionFragmentProfile,
          bottomSheetProfile, iconBackFragmentProfile, notificationSetupFragmentProfile,
          profileBalanceFragmentProfile, showAppThemeFragmentProfile, showContactsFragmentProfile,
          showPoliticsFragmentProfile, switchContrastModeFragmentProfile,
          switchDarkThemeFragmentProfile, switchEasyModeFragmentProfile,
          switchLightThemeFragmentProfile, switchShortFragmentProfile,
          switchSystemThemeFragmentProfile, textPhone1FragmentProfile, textPhone2FragmentProfile,
          textPhone3FragmentProfile, textPhone4FragmentProfile, textPhone5FragmentProfile,
          textPhoneBalanceFragmentProfile, textPhoneModemFragmentProfile,
          timeZonePickerFragmentProfile);
    }
    // Example: if switch_short_fragment_profile is absent, id holds that ID at the break, so the
    // message ends with com.calmemex.advers:id/switch_short_fragment_profile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
