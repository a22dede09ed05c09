/*
 * Binds the views of the activity_setup_spheros layout to typed final fields, so screen code can
 * reach each switch, seek bar, text field and panel without its own lookups. Control runs from
 * inflate to bind to the private constructor: bind looks up each view by id below the given root,
 * and the constructor only stores what bind found. Six views are nullable and stay null where the
 * inflated layout lacks them. Every other view is required, and the first required one bind cannot
 * find ends the binding with a NullPointerException naming that resource. Each inflate call builds
 * a new view tree, so instances share no state.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;
import com.tobiasschuerg.prefixsuffix.PrefixSuffixEditText;

/**
 * Holds references only and never changes after construction, so one instance stays tied to the
 * single view tree it was bound to; binding the same tree again gives a second object pointing at
 * the same views.
 */
public final class ActivitySetupSpherosBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts its argument to RelativeLayout, so a root of any other type
   * fails with ClassCastException before this field is set.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and btnSetup, btnTimer, layoutDown, setupScrollView and setupWorkTime are the only
   * nullable views; bind stores whatever the lookup returned, so callers must null-check them
   * before use.
   */
  @Nullable
  public final ImageButton btnHome;

  @Nullable
  public final ImageButton btnSetup;

  @Nullable
  public final ImageButton btnTimer;

  /**
   * From here on, every field marked NonNull was null-checked in bind, so a successfully built
   * binding always has a real view in each of them.
   */
  @NonNull
  public final LinearLayout dropdownModemSettings;

  @NonNull
  public final EditText editSetupDeviceName;

  @NonNull
  public final ImageButton hideModemSettings;

  @NonNull
  public final LinearLayout layoutCheckUpdate;

  @Nullable
  public final LinearLayout layoutDown;

  @NonNull
  public final LinearLayout linearBalanceNumber;

  @NonNull
  public final LinearLayout linearModemBalance;

  @NonNull
  public final LinearLayout linearTimezone;

  /**
   * The five trusted-number rows and the five phone fields below are looked up as separate ids
   * with no shared index; adding a sixth pair means a new field, constructor parameter, lookup and
   * check in each place.
   */
  @NonNull
  public final LinearLayout linearTrustedNumber1;

  @NonNull
  public final LinearLayout linearTrustedNumber2;

  @NonNull
  public final LinearLayout linearTrustedNumber3;

  @NonNull
  public final LinearLayout linearTrustedNumber4;

  @NonNull
  public final LinearLayout linearTrustedNumber5;

  @NonNull
  public final LinearLayout modemSettingsCard;

  @NonNull
  public final TimePicker pickerSetupWorkTime;

  @NonNull
  public final TextView profileBalance;

  @NonNull
  public final SeekBar seekSetupPreheaterTempSetpoint;

  @NonNull
  public final SeekBar seekSetupWarmUpTempSetpoint;

  @NonNull
  public final TextView setupModemTitle;

  @Nullable
  public final ScrollView setupScrollView;

  @Nullable
  public final TextView setupWorkTime;

  @NonNull
  public final ImageButton showModemSettings;

  @NonNull
  public final Switch switchSetupPumpInStandby;

  @NonNull
  public final Switch switchSetupPumpOnEngine;

  @NonNull
  public final Switch switchSetupSystem12Hour;

  @NonNull
  public final Switch switchSetupSystemCelsius;

  @NonNull
  public final Switch switchSetupSystemFahrenheit;

  @NonNull
  public final Switch switchSetupWarmUp;

  @NonNull
  public final Switch switchSetupWorkUnlimited;

  /**
   * Each phone field is a plain EditText and holds whatever text the user typed; nothing here
   * limits its format or length.
   */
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
   * Paired with linearBalanceNumber by name only; the binding does not link the two views beyond
   * looking each one up.
   */
  @NonNull
  public final EditText textPhoneBalance;

  @NonNull
  public final TextView textSetupInfoHeaterId;

  @NonNull
  public final TextView textSetupInfoHeaterSv;

  @NonNull
  public final TextView textSetupInfoModemSv;

  @NonNull
  public final TextView textSetupInfoPanelSv;

  @NonNull
  public final TextView textSetupInfoTotalHours;

  /**
   * Typed as plain View rather than a TextView, so code that wants to set text on it must cast;
   * the same holds for textSetupWarmUpTempSetpoint.
   */
  @NonNull
  public final View textSetupPreheaterTempSetpoint;

  @NonNull
  public final View textSetupWarmUpTempSetpoint;

  /**
   * Uses the prefix/suffix EditText from the imported library instead of a plain EditText, so
   * bind's lookup only succeeds if the layout declares that exact view type at text_timezone.
   */
  @NonNull
  public final PrefixSuffixEditText textTimezone;

  @NonNull
  public final TextView textViewSetupWorkTime;

  /**
   * Private so that bind is the only way in; it trusts its caller to have checked the NonNull
   * views and does no checks of its own.
   */
  private ActivitySetupSpherosBinding(@NonNull RelativeLayout rootView, @Nullable ImageButton btnHome,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull LinearLayout dropdownModemSettings, @NonNull EditText editSetupDeviceName,
      @NonNull ImageButton hideModemSettings, @NonNull LinearLayout layoutCheckUpdate,
      @Nullable LinearLayout layoutDown, @NonNull LinearLayout linearBalanceNumber,
      @NonNull LinearLayout linearModemBalance, @NonNull LinearLayout linearTimezone,
      @NonNull LinearLayout linearTrustedNumber1, @NonNull LinearLayout linearTrustedNumber2,
      @NonNull LinearLayout linearTrustedNumber3, @NonNull LinearLayout linearTrustedNumber4,
      @NonNull LinearLayout linearTrustedNumber5, @NonNull LinearLayout modemSettingsCard,
      @NonNull TimePicker pickerSetupWorkTime, @NonNull TextView profileBalance,
      @NonNull SeekBar seekSetupPreheaterTempSetpoint, @NonNull SeekBar seekSetupWarmUpTempSetpoint,
      @NonNull TextView setupModemTitle, @Nullable ScrollView setupScrollView,
      @Nullable TextView setupWorkTime, @NonNull ImageButton showModemSettings,
      @NonNull Switch switchSetupPumpInStandby, @NonNull Switch switchSetupPumpOnEngine,
      @NonNull Switch switchSetupSystem12Hour, @NonNull Switch switchSetupSystemCelsius,
      @NonNull Switch switchSetupSystemFahrenheit, @NonNull Switch switchSetupWarmUp,
      @NonNull Switch switchSetupWorkUnlimited, @NonNull EditText textPhone1,
      @NonNull EditText textPhone2, @NonNull EditText textPhone3, @NonNull EditText textPhone4,
      @NonNull EditText textPhone5, @NonNull EditText textPhoneBalance,
      @NonNull TextView textSetupInfoHeaterId, @NonNull TextView textSetupInfoHeaterSv,
      @NonNull TextView textSetupInfoModemSv, @NonNull TextView textSetupInfoPanelSv,
      @NonNull TextView textSetupInfoTotalHours, @NonNull View textSetupPreheaterTempSetpoint,
      @NonNull View textSetupWarmUpTempSetpoint, @NonNull PrefixSuffixEditText textTimezone,
      @NonNull TextView textViewSetupWorkTime) {
    // Plain field copies in parameter order; swapping two arguments of the same type, such as
    // textPhone1 and textPhone2, would compile and silently bind the wrong widgets.
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnSetup = btnSetup;
    this.btnTimer = btnTimer;
    this.dropdownModemSettings = dropdownModemSettings;
    this.editSetupDeviceName = editSetupDeviceName;
    this.hideModemSettings = hideModemSettings;
    this.layoutCheckUpdate = layoutCheckUpdate;
    this.layoutDown = layoutDown;
    this.linearBalanceNumber = linearBalanceNumber;
    this.linearModemBalance = linearModemBalance;
    this.linearTimezone = linearTimezone;
    this.linearTrustedNumber1 = linearTrustedNumber1;
    this.linearTrustedNumber2 = linearTrustedNumber2;
    this.linearTrustedNumber3 = linearTrustedNumber3;
    this.linearTrustedNumber4 = linearTrustedNumber4;
    this.linearTrustedNumber5 = linearTrustedNumber5;
    this.modemSettingsCard = modemSettingsCard;
    this.pickerSetupWorkTime = pickerSetupWorkTime;
    this.profileBalance = profileBalance;
    this.seekSetupPreheaterTempSetpoint = seekSetupPreheaterTempSetpoint;
    this.seekSetupWarmUpTempSetpoint = seekSetupWarmUpTempSetpoint;
    this.setupModemTitle = setupModemTitle;
    this.setupScrollView = setupScrollView;
    this.setupWorkTime = setupWorkTime;
    this.showModemSettings = showModemSettings;
    this.switchSetupPumpInStandby = switchSetupPumpInStandby;
    this.switchSetupPumpOnEngine = switchSetupPumpOnEngine;
    this.switchSetupSystem12Hour = switchSetupSystem12Hour;
    this.switchSetupSystemCelsius = switchSetupSystemCelsius;
    this.switchSetupSystemFahrenheit = switchSetupSystemFahrenheit;
    this.switchSetupWarmUp = switchSetupWarmUp;
    this.switchSetupWorkUnlimited = switchSetupWorkUnlimited;
    this.textPhone1 = textPhone1;
    this.textPhone2 = textPhone2;
    this.textPhone3 = textPhone3;
    this.textPhone4 = textPhone4;
    this.textPhone5 = textPhone5;
    this.textPhoneBalance = textPhoneBalance;
    this.textSetupInfoHeaterId = textSetupInfoHeaterId;
    this.textSetupInfoHeaterSv = textSetupInfoHeaterSv;
    this.textSetupInfoModemSv = textSetupInfoModemSv;
    this.textSetupInfoPanelSv = textSetupInfoPanelSv;
    this.textSetupInfoTotalHours = textSetupInfoTotalHours;
    this.textSetupPreheaterTempSetpoint = textSetupPreheaterTempSetpoint;
    this.textSetupWarmUpTempSetpoint = textSetupWarmUpTempSetpoint;
    this.textTimezone = textTimezone;
    this.textViewSetupWorkTime = textViewSetupWorkTime;
  }

  /**
   * Returns the RelativeLayout that bind received, the view a caller passes to setContentView or
   * adds to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach; the returned root has no parent, and
   * layout parameters that depend on a parent are not resolved during inflation.
   */
  @NonNull
  public static ActivitySetupSpherosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it directly
   * after inflation.
   */
  @NonNull
  public static ActivitySetupSpherosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when attaching, because inflating with attach set
    // to true returns the parent rather than the layout's own root, and bind needs that root to
    // find the RelativeLayout and its children.
    View root = inflater.inflate(R.layout.activity_setup_spheros, parent, false);
    // Attaching by hand after inflation keeps the parent's layout parameters applied to the root
    // while still handing bind the layout root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing a required id makes bind throw here, after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree was built from a layout with these ids, not only one made by
   * inflate, so a view inflated elsewhere can be bound later.
   */
  @NonNull
  public static ActivitySetupSpherosBinding bind(@NonNull View rootView) {
    // Views present only in some layout variants are looked up without a null check.
    int id;
    // The labeled block acts as a single error exit: each failed required lookup breaks out with
    // id still holding that view's id, and only the return inside the block skips the throw below.
    missingId: {
      // Optional lookups never assign id, so a later missing required view still reports its own
      // id rather than one of these.
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, R.id.btn_home);

      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, R.id.btn_setup);

      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, R.id.btn_timer);

      // Each required view first stores its id in id and only then searches, which is the order
      // that makes the error message name the view that was actually missing.
      id = R.id.dropdown_modem_settings;
      LinearLayout dropdownModemSettings = ViewBindings.findChildViewById(rootView, id);
      // Checks run top to bottom and stop at the first failure, so with both text_phone_2 and
      // text_timezone missing only text_phone_2 is reported; the rest go unreported until that one
      // is present.
      if (dropdownModemSettings == null) {
        break missingId;
      }

      id = R.id.edit_setupDeviceName;
      EditText editSetupDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (editSetupDeviceName == null) {
        break missingId;
      }

      id = R.id.hide_modem_settings;
      ImageButton hideModemSettings = ViewBindings.findChildViewById(rootView, id);
      if (hideModemSettings == null) {
        break missingId;
      }

      id = R.id.layout_check_update;
      LinearLayout layoutCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdate == null) {
        break missingId;
      }

      // Optional like the three buttons above; a null here goes straight into the nullable
      // layoutDown field.
      LinearLayout layoutDown = ViewBindings.findChildViewById(rootView, R.id.layout_down);

      id = R.id.linear_balance_number;
      LinearLayout linearBalanceNumber = ViewBindings.findChildViewById(rootView, id);
      if (linearBalanceNumber == null) {
        break missingId;
      }

      id = R.id.linear_modem_balance;
      LinearLayout linearModemBalance = ViewBindings.findChildViewById(rootView, id);
      if (linearModemBalance == null) {
        break missingId;
      }

      id = R.id.linear_timezone;
      LinearLayout linearTimezone = ViewBindings.findChildViewById(rootView, id);
      if (linearTimezone == null) {
        break missingId;
      }

      id = R.id.linear_trusted_number_1;
      LinearLayout linearTrustedNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (linearTrustedNumber1 == null) {
        break missingId;
      }

      id = R.id.linear_trusted_number_2;
      LinearLayout linearTrustedNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (linearTrustedNumber2 == null) {
        break missingId;
      }

      id = R.id.linear_trusted_number_3;
      LinearLayout linearTrustedNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (linearTrustedNumber3 == null) {
        break missingId;
      }

      id = R.id.linear_trusted_number_4;
      LinearLayout linearTrustedNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (linearTrustedNumber4 == null) {
        break missingId;
      }

      id = R.id.linear_trusted_number_5;
      LinearLayout linearTrustedNumber5 = ViewBindings.findChildViewById(rootView, id);
      if (linearTrustedNumber5 == null) {
        break missingId;
      }

      id = R.id.modem_settings_card;
      LinearLayout modemSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (modemSettingsCard == null) {
        break missingId;
      }

      id = R.id.picker_setupWorkTime;
      TimePicker pickerSetupWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (pickerSetupWorkTime == null) {
        break missingId;
      }

      // This id and setupModemTitle use a different naming pattern from the underscore ids around
      // them; the lookup depends on the exact resource name, not on the field name.
      id = R.id.profileBalance;
      TextView profileBalance = ViewBindings.findChildViewById(rootView, id);
      if (profileBalance == null) {
        break missingId;
      }

      id = R.id.seek_setupPreheaterTempSetpoint;
      SeekBar seekSetupPreheaterTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (seekSetupPreheaterTempSetpoint == null) {
        break missingId;
      }

      id = R.id.seek_setupWarmUpTempSetpoint;
      SeekBar seekSetupWarmUpTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (seekSetupWarmUpTempSetpoint == null) {
        break missingId;
      }

      id = R.id.setupModemTitle;
      TextView setupModemTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupModemTitle == null) {
        break missingId;
      }

      // Both setup_scrollView and setupWorkTime are optional, and a null result is passed to the
      // constructor without any check.
      ScrollView setupScrollView = ViewBindings.findChildViewById(rootView, R.id.setup_scrollView);

      TextView setupWorkTime = ViewBindings.findChildViewById(rootView, R.id.setupWorkTime);

      id = R.id.show_modem_settings;
      ImageButton showModemSettings = ViewBindings.findChildViewById(rootView, id);
      if (showModemSettings == null) {
        break missingId;
      }

      id = R.id.switch_setupPumpInStandby;
      Switch switchSetupPumpInStandby = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupPumpInStandby == null) {
        break missingId;
      }

      id = R.id.switch_setupPumpOnEngine;
      Switch switchSetupPumpOnEngine = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupPumpOnEngine == null) {
        break missingId;
      }

      id = R.id.switch_setupSystem12Hour;
      Switch switchSetupSystem12Hour = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystem12Hour == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemCelsius;
      Switch switchSetupSystemCelsius = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemCelsius == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemFahrenheit;
      Switch switchSetupSystemFahrenheit = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemFahrenheit == null) {
        break missingId;
      }

      id = R.id.switch_setupWarmUp;
      Switch switchSetupWarmUp = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWarmUp == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited;
      Switch switchSetupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimited == null) {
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

      id = R.id.text_phone_balance;
      EditText textPhoneBalance = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneBalance == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterId;
      TextView textSetupInfoHeaterId = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterId == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterSv;
      TextView textSetupInfoHeaterSv = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterSv == null) {
        break missingId;
      }

      id = R.id.text_setupInfoModemSv;
      TextView textSetupInfoModemSv = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoModemSv == null) {
        break missingId;
      }

      id = R.id.text_setupInfoPanelSv;
      TextView textSetupInfoPanelSv = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoPanelSv == null) {
        break missingId;
      }

      id = R.id.text_setupInfoTotalHours;
      TextView textSetupInfoTotalHours = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoTotalHours == null) {
        break missingId;
      }

      // Searched as plain View, so any view type declared under this id satisfies the check; only
      // its presence is required.
      id = R.id.text_setupPreheaterTempSetpoint;
      View textSetupPreheaterTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (textSetupPreheaterTempSetpoint == null) {
        break missingId;
      }

      id = R.id.text_setupWarmUpTempSetpoint;
      View textSetupWarmUpTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (textSetupWarmUpTempSetpoint == null) {
        break missingId;
      }

      // The generic lookup gives back the type of the declared local, so a layout that puts a
      // different view type at text_timezone surfaces as a ClassCastException here rather than as
      // a missing view.
      id = R.id.text_timezone;
      PrefixSuffixEditText textTimezone = ViewBindings.findChildViewById(rootView, id);
      if (textTimezone == null) {
        break missingId;
      }

      id = R.id.textView_setupWorkTime;
      TextView textViewSetupWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewSetupWorkTime == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the cast to RelativeLayout is the
      // single type check on the root itself.
      return new ActivitySetupSpherosBinding((RelativeLayout) rootView, btnHome, btnSetup, btnTimer,
          dropdownModemSettings, editSetupDeviceName, hideModemSettings, layoutCheckUpdate,
          layoutDown, linearBalanceNumber, linearModemBalance, linearTimezone,
          linearTrustedNumber1, linearTrustedNumber2, linearTrustedNumber3, linearTrustedNumber4,
          linearTrustedNumber5, modemSettingsCard, pickerSetupWorkTime, profileBalance,
          seekSetupPreheaterTempSetpoint, seekSetupWarmUpTempSetpoint, setupModemTitle,
          setupScrollView, setupWorkTime, showModemSettings, switchSetupPumpInStandby,
          switchSetupPumpOnEngine, switchSetupSystem12Hour, switchSetupSystemCelsius,
          switchSetupSystemFahrenheit, switchSetupWarmUp, switchSetupWorkUnlimited, textPhone1,
          textPhone2, textPhone3, textPhone4, textPhone5, textPhoneBalance, textSetupInfoHeaterId,
          textSetupInfoHeaterSv, textSetupInfoModemSv, textSetupInfoPanelSv, textSetupInfoTotalHours,
          textSetupPreheaterTempSetpoint, textSetupWarmUpTempSetpoint, textTimezone,
          textViewSetupWorkTime);
    }
    // Runs only after a break, with id naming the first required view not found; getResourceName
    // turns it into the full resource name, for example the package, the id type and the entry
    // text_phone_3 when that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so a crash log identifies
    // which layout id is absent without a debugger.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
