/*
 * Gives callers direct references to the views of the bottom_sheet_profile layout, so they need no
 * repeated id lookups. Either inflate overload builds the view tree and passes it to bind. Bind
 * looks up each child by id, throws on the first required one that is absent, and hands all the
 * views to the private constructor. Callers that already hold an inflated tree can call bind
 * directly. Fields are final and set once, and getRoot returns the outer ConstraintLayout, which
 * is the view the caller must display or attach.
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

public final class BottomSheetProfileBinding implements ViewBinding {
  /**
   * Always the same object as bottomSheetProfile, because bind passes the root view for both
   * arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersion;

  /**
   * Not found by a child lookup: bind casts the root view itself, so this is identical to what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bottomSheetProfile;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ImageButton notificationSetup;

  @NonNull
  public final TextView profileBalance;

  @NonNull
  public final ImageButton showAppTheme;

  @NonNull
  public final ImageButton showContacts;

  @NonNull
  public final ImageButton showPolitics;

  @NonNull
  public final Switch switchContrastMode;

  @NonNull
  public final Switch switchDarkTheme;

  @NonNull
  public final Switch switchEasyMode;

  @NonNull
  public final Switch switchLightTheme;

  @NonNull
  public final Switch switchShort;

  @NonNull
  public final Switch switchSystemTheme;

  @NonNull
  public final EditText textPhone1;

  @NonNull
  public final EditText textPhone2;

  @NonNull
  public final EditText textPhone3;

  @NonNull
  public final EditText textPhone4;

  @NonNull
  public final EditText textPhone5;

  /**
   * May be null, because bind looks text_phone_balance up without requiring it, so a layout
   * without that id still binds; check it before use.
   */
  @Nullable
  public final EditText textPhoneBalance;

  @NonNull
  public final EditText textPhoneModem;

  /**
   * May be null for the same reason as textPhoneBalance: time_zone_picker is looked up but never
   * required.
   */
  @Nullable
  public final Spinner timeZonePicker;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument
   * marked NonNull was found.
   */
  private BottomSheetProfileBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appVersion,
      @NonNull ConstraintLayout bottomSheetProfile, @NonNull ImageButton iconBack,
      @NonNull ImageButton notificationSetup, @NonNull TextView profileBalance,
      @NonNull ImageButton showAppTheme, @NonNull ImageButton showContacts,
      @NonNull ImageButton showPolitics, @NonNull Switch switchContrastMode,
      @NonNull Switch switchDarkTheme, @NonNull Switch switchEasyMode,
      @NonNull Switch switchLightTheme, @NonNull Switch switchShort,
      @NonNull Switch switchSystemTheme, @NonNull EditText textPhone1,
      @NonNull EditText textPhone2, @NonNull EditText textPhone3, @NonNull EditText textPhone4,
      @NonNull EditText textPhone5, @Nullable EditText textPhoneBalance,
      @NonNull EditText textPhoneModem, @Nullable Spinner timeZonePicker) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.bottomSheetProfile = bottomSheetProfile;
    this.iconBack = iconBack;
    this.notificationSetup = notificationSetup;
    this.profileBalance = profileBalance;
    this.showAppTheme = showAppTheme;
    this.showContacts = showContacts;
    this.showPolitics = showPolitics;
    this.switchContrastMode = switchContrastMode;
    this.switchDarkTheme = switchDarkTheme;
    this.switchEasyMode = switchEasyMode;
    this.switchLightTheme = switchLightTheme;
    this.switchShort = switchShort;
    this.switchSystemTheme = switchSystemTheme;
    this.textPhone1 = textPhone1;
    this.textPhone2 = textPhone2;
    this.textPhone3 = textPhone3;
    this.textPhone4 = textPhone4;
    this.textPhone5 = textPhone5;
    this.textPhoneBalance = textPhoneBalance;
    this.textPhoneModem = textPhoneModem;
    this.timeZonePicker = timeZonePicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and is not
    // attached; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching happens separately below. The parent is still
    // passed so the inflater can build layout params for the root from the parent's type.
    View root = inflater.inflate(R.layout.bottom_sheet_profile, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise parent.addView throws a
    // NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be a ConstraintLayout, otherwise the casts throw ClassCastException.
   * Required children are searched for beneath it in the order of the fields, and the first absent
   * one ends the search.
   */
  @NonNull
  public static BottomSheetProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The id is stored before each required lookup so that, after a break, it names the view
      // that was not found.
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      // The root cannot be found by a child lookup, so it is taken by cast rather than searched
      // for.
      ConstraintLayout bottomSheetProfile = (ConstraintLayout) rootView;

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.notificationSetup;
      ImageButton notificationSetup = ViewBindings.findChildViewById(rootView, id);
      if (notificationSetup == null) {
        break missingId;
      }

      id = R.id.profileBalance;
      TextView profileBalance = ViewBindings.findChildViewById(rootView, id);
      if (profileBalance == null) {
        break missingId;
      }

      id = R.id.showAppTheme;
      ImageButton showAppTheme = ViewBindings.findChildViewById(rootView, id);
      if (showAppTheme == null) {
        break missingId;
      }

      id = R.id.showContacts;
      ImageButton showContacts = ViewBindings.findChildViewById(rootView, id);
      if (showContacts == null) {
        break missingId;
      }

      id = R.id.showPolitics;
      ImageButton showPolitics = ViewBindings.findChildViewById(rootView, id);
      if (showPolitics == null) {
        break missingId;
      }

      id = R.id.switch_contrast_mode;
      Switch switchContrastMode = ViewBindings.findChildViewById(rootView, id);
      if (switchContrastMode == null) {
        break missingId;
      }

      id = R.id.switch_dark_theme;
      Switch switchDarkTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkTheme == null) {
        break missingId;
      }

      id = R.id.switch_easy_mode;
      Switch switchEasyMode = ViewBindings.findChildViewById(rootView, id);
      if (switchEasyMode == null) {
        break missingId;
      }

      id = R.id.switch_light_theme;
      Switch switchLightTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchLightTheme == null) {
        break missingId;
      }

      id = R.id.switch_short;
      Switch switchShort = ViewBindings.findChildViewById(rootView, id);
      if (switchShort == null) {
        break missingId;
      }

      id = R.id.switch_system_theme;
      Switch switchSystemTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchSystemTheme == null) {
        break missingId;
      }

      id = R.id.text_phone_1;
      EditText textPhone1 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone1 == null) {
        break missingId;
      }

      id = R.id.text_phone_2;
      EditText textPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone2 == null) {
        break missingId;
      }

      id = R.id.text_phone_3;
      EditText textPhone3 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone3 == null) {
        break missingId;
      }

      id = R.id.text_phone_4;
      EditText textPhone4 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone4 == null) {
        break missingId;
      }

      id = R.id.text_phone_5;
      EditText textPhone5 = ViewBindings.findChildViewById(rootView, id);
      if (textPhone5 == null) {
        break missingId;
      }

      // Not checked and id is left unchanged, so a missing text_phone_balance just yields a null
      // field instead of an exception.
      EditText textPhoneBalance = ViewBindings.findChildViewById(rootView, R.id.text_phone_balance);

      id = R.id.text_phone_modem;
      EditText textPhoneModem = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneModem == null) {
        break missingId;
      }

      // Optional like textPhoneBalance, so a null result here does not stop binding.
      Spinner timeZonePicker = ViewBindings.findChildViewById(rootView, R.id.time_zone_picker);

      // Reached only when every required lookup succeeded, so only the two optional arguments can
      // be null.
      return new BottomSheetProfileBinding((ConstraintLayout) rootView, appVersion,
          bottomSheetProfile, iconBack, notificationSetup, profileBalance, showAppTheme,
          showContacts, showPolitics, switchContrastMode, switchDarkTheme, switchEasyMode,
          switchLightTheme, switchShort, switchSystemTheme, textPhone1, textPhone2, textPhone3,
          textPhone4, textPhone5, textPhoneBalance, textPhoneModem, timeZonePicker);
    }
    // Reached only through a break, with id holding the first absent required view. For example,
    // if icon_back and switch_short are both missing, the break happens at icon_back, and the name
    // reads package:id/icon_back.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate are not forced to catch it, and a
    // mismatched layout fails at bind time rather than at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
