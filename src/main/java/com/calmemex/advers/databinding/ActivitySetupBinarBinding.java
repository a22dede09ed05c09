/*
 * Holds typed references to the views of the activity_setup_binar layout, so callers can reach
 * them without repeated findViewById calls. Either inflate overload turns that layout resource
 * into a view tree and hands its root to bind. bind looks up each view by resource ID, confirms
 * that every required one was found, then passes them all, in declaration order, to the private
 * constructor. Views marked @Nullable may be absent and then stay null; any other absent view
 * makes bind throw a NullPointerException naming the first missing ID. Every field is final and
 * set once, so a binding never changes after bind returns it.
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
 * Implements ViewBinding, so code that only knows that interface can still call getRoot. Instances
 * come only from bind, because the constructor is private.
 */
public final class ActivitySetupBinarBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it is given to
   * RelativeLayout, so a layout whose top element is some other class fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind looks this up without a null check, so it is null when the view tree has no btn_home.
   * Callers must test it before use, and the same holds for btnSetup and btnTimer below.
   */
  @Nullable
  public final ImageButton btnHome;

  @Nullable
  public final ImageButton btnSetup;

  @Nullable
  public final ImageButton btnTimer;

  @NonNull
  public final LinearLayout dropdownModemSettings;

  @NonNull
  public final EditText editSetupDeviceName;

  @NonNull
  public final ImageButton hideModemSettings;

  @NonNull
  public final LinearLayout layoutCheckUpdate;

  /**
   * Optional like btnHome: null when the tree has no layout_down, and never reported as missing.
   */
  @Nullable
  public final LinearLayout layoutDown;

  @NonNull
  public final LinearLayout linearBalanceNumber;

  @NonNull
  public final LinearLayout linearModemBalance;

  @NonNull
  public final LinearLayout linearTimezone;

  /**
   * The five trusted-number rows are separate required fields, so a layout that has only some of
   * them cannot be bound at all.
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
  public final SeekBar seekSetupFurnaceTempSetpoint;

  @NonNull
  public final SeekBar seekSetupPreheaterTempSetpoint;

  @NonNull
  public final SeekBar seekSetupWarmUpTempSetpoint;

  @NonNull
  public final TextView setupCelsius;

  @NonNull
  public final TextView setupDeviceName;

  @NonNull
  public final TextView setupEngineInput;

  @NonNull
  public final TextView setupExternalOperating;

  @NonNull
  public final TextView setupFahrenheit;

  @NonNull
  public final TextView setupFurnaceTSetPoint;

  @NonNull
  public final TextView setupInfo;

  @NonNull
  public final TextView setupInfoCheckUpdate;

  @NonNull
  public final TextView setupInfoDebug;

  @NonNull
  public final TextView setupInfoHeaterId;

  @NonNull
  public final TextView setupInfoHeaterSv;

  @NonNull
  public final TextView setupInfoModemSv;

  @NonNull
  public final TextView setupInfoPanelSv;

  @NonNull
  public final TextView setupInfoTotalHours;

  @NonNull
  public final TextView setupModemTitle;

  @NonNull
  public final TextView setupPreheaterAndWarmUp;

  @NonNull
  public final TextView setupPreheaterTSetPoint;

  @NonNull
  public final TextView setupPumpAndVehicleHeater;

  @NonNull
  public final TextView setupPumpInStandby;

  @NonNull
  public final TextView setupPumpOnEngine;

  /**
   * Optional: null when the tree has no setup_scrollView, so callers must check it before
   * scrolling or reading it.
   */
  @Nullable
  public final ScrollView setupScrollView;

  @NonNull
  public final TextView setupSystem;

  @NonNull
  public final TextView setupSystem12Hour;

  @NonNull
  public final TextView setupTurnOnFurnace;

  @NonNull
  public final TextView setupWarmUpAuto;

  @NonNull
  public final TextView setupWarmUpManual;

  @NonNull
  public final TextView setupWarmUpTSetPoint;

  @NonNull
  public final TextView setupWorkTime;

  @NonNull
  public final TextView setupWorkUnlimited;

  @NonNull
  public final ImageButton showModemSettings;

  @NonNull
  public final Switch switchSetupEngineInput;

  @NonNull
  public final Switch switchSetupExternalOperating;

  @NonNull
  public final Switch switchSetupPumpInStandby;

  @NonNull
  public final Switch switchSetupPumpOnEngine;

  @NonNull
  public final Switch switchSetupSystem12Hour;

  /**
   * The Celsius and Fahrenheit switches are two independent required views. Nothing in this class
   * ties their checked states together.
   */
  @NonNull
  public final Switch switchSetupSystemCelsius;

  @NonNull
  public final Switch switchSetupSystemFahrenheit;

  @NonNull
  public final Switch switchSetupTurnOnFurnace;

  @NonNull
  public final Switch switchSetupWarmUpAuto;

  @NonNull
  public final Switch switchSetupWarmUpManual;

  @NonNull
  public final Switch switchSetupWorkUnlimited;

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

  @NonNull
  public final EditText textPhoneBalance;

  /**
   * Declared as plain View, so any view class carrying this ID satisfies bind. Without a cast,
   * callers get only View methods. The same applies to the preheater and warm-up setpoint fields
   * below.
   */
  @NonNull
  public final View textSetupFurnaceTempSetpoint;

  /**
   * Typed as EditText, unlike the text_setupInfo* fields after it, which are TextView, so the
   * text_setupInfoHeaterId element must be an EditText or a subclass of it.
   */
  @NonNull
  public final EditText textSetupInfoHeaterId;

  @NonNull
  public final TextView textSetupInfoHeaterSv;

  @NonNull
  public final TextView textSetupInfoModemSv;

  @NonNull
  public final TextView textSetupInfoPanelSv;

  @NonNull
  public final TextView textSetupInfoTotalHours;

  @NonNull
  public final View textSetupPreheaterTempSetpoint;

  @NonNull
  public final View textSetupWarmUpTempSetpoint;

  /**
   * Typed with PrefixSuffixEditText from the com.tobiasschuerg.prefixsuffix library. The layout's
   * text_timezone element must be that class or a subclass, or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final PrefixSuffixEditText textTimezone;

  @NonNull
  public final TextView textViewSetupWorkTime;

  @NonNull
  public final LinearLayout viewSetupEngineInput;

  /**
   * Only stores its arguments. bind is the sole caller, so its argument list must match this
   * parameter order exactly. Many parameters share a type, so a swapped pair would still compile
   * and would silently bind the wrong view to a field.
   */
  private ActivitySetupBinarBinding(@NonNull RelativeLayout rootView, @Nullable ImageButton btnHome,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull LinearLayout dropdownModemSettings, @NonNull EditText editSetupDeviceName,
      @NonNull ImageButton hideModemSettings, @NonNull LinearLayout layoutCheckUpdate,
      @Nullable LinearLayout layoutDown, @NonNull LinearLayout linearBalanceNumber,
      @NonNull LinearLayout linearModemBalance, @NonNull LinearLayout linearTimezone,
      @NonNull LinearLayout linearTrustedNumber1, @NonNull LinearLayout linearTrustedNumber2,
      @NonNull LinearLayout linearTrustedNumber3, @NonNull LinearLayout linearTrustedNumber4,
      @NonNull LinearLayout linearTrustedNumber5, @NonNull LinearLayout modemSettingsCard,
      @NonNull TimePicker pickerSetupWorkTime, @NonNull TextView profileBalance,
      @NonNull SeekBar seekSetupFurnaceTempSetpoint,
      @NonNull SeekBar seekSetupPreheaterTempSetpoint,
      @NonNull SeekBar seekSetupWarmUpTempSetpoint, @NonNull TextView setupCelsius,
      @NonNull TextView setupDeviceName, @NonNull TextView setupEngineInput,
      @NonNull TextView setupExternalOperating, @NonNull TextView setupFahrenheit,
      @NonNull TextView setupFurnaceTSetPoint, @NonNull TextView setupInfo,
      @NonNull TextView setupInfoCheckUpdate, @NonNull TextView setupInfoDebug,
      @NonNull TextView setupInfoHeaterId, @NonNull TextView setupInfoHeaterSv,
      @NonNull TextView setupInfoModemSv, @NonNull TextView setupInfoPanelSv,
      @NonNull TextView setupInfoTotalHours, @NonNull TextView setupModemTitle,
      @NonNull TextView setupPreheaterAndWarmUp, @NonNull TextView setupPreheaterTSetPoint,
      @NonNull TextView setupPumpAndVehicleHeater, @NonNull TextView setupPumpInStandby,
      @NonNull TextView setupPumpOnEngine, @Nullable ScrollView setupScrollView,
      @NonNull TextView setupSystem, @NonNull TextView setupSystem12Hour,
      @NonNull TextView setupTurnOnFurnace, @NonNull TextView setupWarmUpAuto,
      @NonNull TextView setupWarmUpManual, @NonNull TextView setupWarmUpTSetPoint,
      @NonNull TextView setupWorkTime, @NonNull TextView setupWorkUnlimited,
      @NonNull ImageButton showModemSettings, @NonNull Switch switchSetupEngineInput,
      @NonNull Switch switchSetupExternalOperating, @NonNull Switch switchSetupPumpInStandby,
      @NonNull Switch switchSetupPumpOnEngine, @NonNull Switch switchSetupSystem12Hour,
      @NonNull Switch switchSetupSystemCelsius, @NonNull Switch switchSetupSystemFahrenheit,
      @NonNull Switch switchSetupTurnOnFurnace, @NonNull Switch switchSetupWarmUpAuto,
      @NonNull Switch switchSetupWarmUpManual, @NonNull Switch switchSetupWorkUnlimited,
      @NonNull EditText textPhone1, @NonNull EditText textPhone2, @NonNull EditText textPhone3,
      @NonNull EditText textPhone4, @NonNull EditText textPhone5, @NonNull EditText textPhoneBalance,
      @NonNull View textSetupFurnaceTempSetpoint, @NonNull EditText textSetupInfoHeaterId,
      @NonNull TextView textSetupInfoHeaterSv, @NonNull TextView textSetupInfoModemSv,
      @NonNull TextView textSetupInfoPanelSv, @NonNull TextView textSetupInfoTotalHours,
      @NonNull View textSetupPreheaterTempSetpoint, @NonNull View textSetupWarmUpTempSetpoint,
      @NonNull PrefixSuffixEditText textTimezone, @NonNull TextView textViewSetupWorkTime,
      @NonNull LinearLayout viewSetupEngineInput) {
    // Plain assignments with no checks. The @NonNull and @Nullable annotations are not enforced at
    // runtime, so the guarantee that required fields are non-null rests entirely on the checks in
    // bind.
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
    this.seekSetupFurnaceTempSetpoint = seekSetupFurnaceTempSetpoint;
    this.seekSetupPreheaterTempSetpoint = seekSetupPreheaterTempSetpoint;
    this.seekSetupWarmUpTempSetpoint = seekSetupWarmUpTempSetpoint;
    this.setupCelsius = setupCelsius;
    this.setupDeviceName = setupDeviceName;
    this.setupEngineInput = setupEngineInput;
    this.setupExternalOperating = setupExternalOperating;
    this.setupFahrenheit = setupFahrenheit;
    this.setupFurnaceTSetPoint = setupFurnaceTSetPoint;
    this.setupInfo = setupInfo;
    this.setupInfoCheckUpdate = setupInfoCheckUpdate;
    this.setupInfoDebug = setupInfoDebug;
    this.setupInfoHeaterId = setupInfoHeaterId;
    this.setupInfoHeaterSv = setupInfoHeaterSv;
    this.setupInfoModemSv = setupInfoModemSv;
    this.setupInfoPanelSv = setupInfoPanelSv;
    this.setupInfoTotalHours = setupInfoTotalHours;
    this.setupModemTitle = setupModemTitle;
    this.setupPreheaterAndWarmUp = setupPreheaterAndWarmUp;
    this.setupPreheaterTSetPoint = setupPreheaterTSetPoint;
    this.setupPumpAndVehicleHeater = setupPumpAndVehicleHeater;
    this.setupPumpInStandby = setupPumpInStandby;
    this.setupPumpOnEngine = setupPumpOnEngine;
    this.setupScrollView = setupScrollView;
    this.setupSystem = setupSystem;
    this.setupSystem12Hour = setupSystem12Hour;
    this.setupTurnOnFurnace = setupTurnOnFurnace;
    this.setupWarmUpAuto = setupWarmUpAuto;
    this.setupWarmUpManual = setupWarmUpManual;
    this.setupWarmUpTSetPoint = setupWarmUpTSetPoint;
    this.setupWorkTime = setupWorkTime;
    this.setupWorkUnlimited = setupWorkUnlimited;
    this.showModemSettings = showModemSettings;
    this.switchSetupEngineInput = switchSetupEngineInput;
    this.switchSetupExternalOperating = switchSetupExternalOperating;
    this.switchSetupPumpInStandby = switchSetupPumpInStandby;
    this.switchSetupPumpOnEngine = switchSetupPumpOnEngine;
    this.switchSetupSystem12Hour = switchSetupSystem12Hour;
    this.switchSetupSystemCelsius = switchSetupSystemCelsius;
    this.switchSetupSystemFahrenheit = switchSetupSystemFahrenheit;
    this.switchSetupTurnOnFurnace = switchSetupTurnOnFurnace;
    this.switchSetupWarmUpAuto = switchSetupWarmUpAuto;
    this.switchSetupWarmUpManual = switchSetupWarmUpManual;
    this.switchSetupWorkUnlimited = switchSetupWorkUnlimited;
    this.textPhone1 = textPhone1;
    this.textPhone2 = textPhone2;
    this.textPhone3 = textPhone3;
    this.textPhone4 = textPhone4;
    this.textPhone5 = textPhone5;
    this.textPhoneBalance = textPhoneBalance;
    this.textSetupFurnaceTempSetpoint = textSetupFurnaceTempSetpoint;
    this.textSetupInfoHeaterId = textSetupInfoHeaterId;
    this.textSetupInfoHeaterSv = textSetupInfoHeaterSv;
    this.textSetupInfoModemSv = textSetupInfoModemSv;
    this.textSetupInfoPanelSv = textSetupInfoPanelSv;
    this.textSetupInfoTotalHours = textSetupInfoTotalHours;
    this.textSetupPreheaterTempSetpoint = textSetupPreheaterTempSetpoint;
    this.textSetupWarmUpTempSetpoint = textSetupWarmUpTempSetpoint;
    this.textTimezone = textTimezone;
    this.textViewSetupWorkTime = textViewSetupWorkTime;
    this.viewSetupEngineInput = viewSetupEngineInput;
  }

  /**
   * Returns the RelativeLayout that was passed to bind. The return type narrows ViewBinding's
   * View, so callers need no cast to use RelativeLayout methods.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflater has no container to build
   * layout parameters from the root's XML layout attributes, and nothing gets attached.
   */
  @NonNull
  public static ActivitySetupBinarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself afterwards if asked. Had
   * attachToRoot been true, LayoutInflater would return the parent rather than the layout's root,
   * and bind needs the layout's own root.
   */
  @NonNull
  public static ActivitySetupBinarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when no attach follows, so the root's XML layout attributes become
    // layout parameters of the parent's type.
    View root = inflater.inflate(R.layout.activity_setup_binar, parent, false);
    // attachToParent true requires a non-null parent; with parent null, the addView call below
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach. If bind then throws because a required view is missing, the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout containing the required IDs, whether inflate
   * produced it or not. Lookups run one after another in a fixed order. A null result for a
   * required view breaks out of the missingId block with id still holding that view's ID, so only
   * the first missing required view is reported. Each result goes into a typed local, so a view
   * whose class does not match its declared type raises a ClassCastException rather than yielding
   * null.
   */
  @NonNull
  public static ActivitySetupBinarBinding bind(@NonNull View rootView) {
    // Holds the ID of the required lookup in progress. It is written just before each required
    // lookup and read only after a break leaves the labelled block. Optional lookups pass their
    // IDs directly, so id never names an optional view in the exception message.
    int id;
    // missing resource IDs will trigger a NullPointerException
    missingId: {
      // optional views, not present in every layout variant
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, R.id.btn_home);

      // Optional like btnHome: no null check, so an absent btn_setup leaves the field null instead
      // of stopping the binding.
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, R.id.btn_setup);

      // Optional in the same way; an absent btn_timer is never reported.
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, R.id.btn_timer);

      // First required lookup. Assigning id before the call is what lets the break below report
      // dropdown_modem_settings as the missing view.
      id = R.id.dropdown_modem_settings;
      LinearLayout dropdownModemSettings = ViewBindings.findChildViewById(rootView, id);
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

      // Optional lookup placed between required ones. It never updates id, so it does not change
      // which required ID a later failure reports.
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

      // The five trusted-number rows are checked in numeric order. A layout with only rows 1 to 3,
      // for example, fails here at row 4, and the exception names linear_trusted_number_4.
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

      // The lookup uses the ID exactly as the layout spells it, profileBalance in camel case.
      // Renaming the ID in the layout changes what R.id holds, and this reference has to follow.
      id = R.id.profileBalance;
      TextView profileBalance = ViewBindings.findChildViewById(rootView, id);
      if (profileBalance == null) {
        break missingId;
      }

      id = R.id.seek_setupFurnaceTempSetpoint;
      SeekBar seekSetupFurnaceTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (seekSetupFurnaceTempSetpoint == null) {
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

      id = R.id.setupCelsius;
      TextView setupCelsius = ViewBindings.findChildViewById(rootView, id);
      if (setupCelsius == null) {
        break missingId;
      }

      id = R.id.setupDeviceName;
      TextView setupDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (setupDeviceName == null) {
        break missingId;
      }

      id = R.id.setupEngineInput;
      TextView setupEngineInput = ViewBindings.findChildViewById(rootView, id);
      if (setupEngineInput == null) {
        break missingId;
      }

      id = R.id.setupExternalOperating;
      TextView setupExternalOperating = ViewBindings.findChildViewById(rootView, id);
      if (setupExternalOperating == null) {
        break missingId;
      }

      id = R.id.setupFahrenheit;
      TextView setupFahrenheit = ViewBindings.findChildViewById(rootView, id);
      if (setupFahrenheit == null) {
        break missingId;
      }

      id = R.id.setupFurnaceTSetPoint;
      TextView setupFurnaceTSetPoint = ViewBindings.findChildViewById(rootView, id);
      if (setupFurnaceTSetPoint == null) {
        break missingId;
      }

      id = R.id.setupInfo;
      TextView setupInfo = ViewBindings.findChildViewById(rootView, id);
      if (setupInfo == null) {
        break missingId;
      }

      id = R.id.setupInfoCheckUpdate;
      TextView setupInfoCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoCheckUpdate == null) {
        break missingId;
      }

      id = R.id.setupInfoDebug;
      TextView setupInfoDebug = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoDebug == null) {
        break missingId;
      }

      id = R.id.setupInfoHeaterId;
      TextView setupInfoHeaterId = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoHeaterId == null) {
        break missingId;
      }

      id = R.id.setupInfoHeaterSv;
      TextView setupInfoHeaterSv = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoHeaterSv == null) {
        break missingId;
      }

      id = R.id.setupInfoModemSv;
      TextView setupInfoModemSv = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoModemSv == null) {
        break missingId;
      }

      id = R.id.setupInfoPanelSv;
      TextView setupInfoPanelSv = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoPanelSv == null) {
        break missingId;
      }

      id = R.id.setupInfoTotalHours;
      TextView setupInfoTotalHours = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoTotalHours == null) {
        break missingId;
      }

      id = R.id.setupModemTitle;
      TextView setupModemTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupModemTitle == null) {
        break missingId;
      }

      id = R.id.setupPreheaterAndWarmUp;
      TextView setupPreheaterAndWarmUp = ViewBindings.findChildViewById(rootView, id);
      if (setupPreheaterAndWarmUp == null) {
        break missingId;
      }

      id = R.id.setupPreheaterTSetPoint;
      TextView setupPreheaterTSetPoint = ViewBindings.findChildViewById(rootView, id);
      if (setupPreheaterTSetPoint == null) {
        break missingId;
      }

      id = R.id.setupPumpAndVehicleHeater;
      TextView setupPumpAndVehicleHeater = ViewBindings.findChildViewById(rootView, id);
      if (setupPumpAndVehicleHeater == null) {
        break missingId;
      }

      id = R.id.setupPumpInStandby;
      TextView setupPumpInStandby = ViewBindings.findChildViewById(rootView, id);
      if (setupPumpInStandby == null) {
        break missingId;
      }

      id = R.id.setupPumpOnEngine;
      TextView setupPumpOnEngine = ViewBindings.findChildViewById(rootView, id);
      if (setupPumpOnEngine == null) {
        break missingId;
      }

      // Optional like layoutDown. The lookup passes the ID inline, so id keeps the previous
      // required ID until the next assignment.
      ScrollView setupScrollView = ViewBindings.findChildViewById(rootView, R.id.setup_scrollView);

      id = R.id.setupSystem;
      TextView setupSystem = ViewBindings.findChildViewById(rootView, id);
      if (setupSystem == null) {
        break missingId;
      }

      id = R.id.setupSystem12Hour;
      TextView setupSystem12Hour = ViewBindings.findChildViewById(rootView, id);
      if (setupSystem12Hour == null) {
        break missingId;
      }

      id = R.id.setupTurnOnFurnace;
      TextView setupTurnOnFurnace = ViewBindings.findChildViewById(rootView, id);
      if (setupTurnOnFurnace == null) {
        break missingId;
      }

      id = R.id.setupWarmUpAuto;
      TextView setupWarmUpAuto = ViewBindings.findChildViewById(rootView, id);
      if (setupWarmUpAuto == null) {
        break missingId;
      }

      id = R.id.setupWarmUpManual;
      TextView setupWarmUpManual = ViewBindings.findChildViewById(rootView, id);
      if (setupWarmUpManual == null) {
        break missingId;
      }

      id = R.id.setupWarmUpTSetPoint;
      TextView setupWarmUpTSetPoint = ViewBindings.findChildViewById(rootView, id);
      if (setupWarmUpTSetPoint == null) {
        break missingId;
      }

      id = R.id.setupWorkTime;
      TextView setupWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (setupWorkTime == null) {
        break missingId;
      }

      id = R.id.setupWorkUnlimited;
      TextView setupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (setupWorkUnlimited == null) {
        break missingId;
      }

      id = R.id.show_modem_settings;
      ImageButton showModemSettings = ViewBindings.findChildViewById(rootView, id);
      if (showModemSettings == null) {
        break missingId;
      }

      id = R.id.switch_setupEngineInput;
      Switch switchSetupEngineInput = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupEngineInput == null) {
        break missingId;
      }

      id = R.id.switch_setupExternalOperating;
      Switch switchSetupExternalOperating = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupExternalOperating == null) {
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

      id = R.id.switch_setupTurnOnFurnace;
      Switch switchSetupTurnOnFurnace = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupTurnOnFurnace == null) {
        break missingId;
      }

      id = R.id.switch_setupWarmUpAuto;
      Switch switchSetupWarmUpAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWarmUpAuto == null) {
        break missingId;
      }

      id = R.id.switch_setupWarmUpManual;
      Switch switchSetupWarmUpManual = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWarmUpManual == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited;
      Switch switchSetupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimited == null) {
        break missingId;
      }

      // Phone fields one to five are each required. With only text_phone_1 and text_phone_2
      // present, bind stops at text_phone_3 and reports that ID.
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

      // The local is typed View, so this check fails only when the ID is absent, never because of
      // the view's class.
      id = R.id.text_setupFurnaceTempSetpoint;
      View textSetupFurnaceTempSetpoint = ViewBindings.findChildViewById(rootView, id);
      if (textSetupFurnaceTempSetpoint == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterId;
      EditText textSetupInfoHeaterId = ViewBindings.findChildViewById(rootView, id);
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

      // If text_timezone exists but is not a PrefixSuffixEditText, the assignment to this typed
      // local throws a ClassCastException. That happens before the null check, so the failure is
      // not reported through the missingId path.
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

      // Last required lookup. Passing it means every required view was found.
      id = R.id.view_setupEngineInput;
      LinearLayout viewSetupEngineInput = ViewBindings.findChildViewById(rootView, id);
      if (viewSetupEngineInput == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The RelativeLayout cast happens here,
      // after all lookups, so a root of the wrong class is detected only once every required ID
      // has been found.
      return new ActivitySetupBinarBinding((RelativeLayout) rootView, btnHome, btnSetup, btnTimer,
          dropdownModemSettings, editSetupDeviceName, hideModemSettings, layoutCheckUpdate,
          layoutDown, linearBalanceNumber, linearModemBalance, linearTimezone, linearTrustedNumber1,
          linearTrustedNumber2, linearTrustedNumber3, linearTrustedNumber4, linearTrustedNumber5,
          modemSettingsCard, pickerSetupWorkTime, profileBalance, seekSetupFurnaceTempSetpoint,
          seekSetupPreheaterTempSetpoint, seekSetupWarmUpTempSetpoint, setupCelsius, setupDeviceName,
          setupEngineInput, setupExternalOperating, setupFahrenheit, setupFurnaceTSetPoint, setupInfo,
          setupInfoCheckUpdate, setupInfoDebug, setupInfoHeaterId, setupInfoHeaterSv,
          setupInfoModemSv, setupInfoPanelSv, setupInfoTotalHours, setupModemTitle,
          setupPreheaterAndWarmUp, setupPreheaterTSetPoint, setupPumpAndVehicleHeater,
          setupPumpInStandby, setupPumpOnEngine, setupScrollView, setupSystem, setupSystem12Hour,
          setupTurnOnFurnace, setupWarmUpAuto, setupWarmUpManual, setupWarmUpTSetPoint,
          setupWorkTime, setupWorkUnlimited, showModemSettings, switchSetupEngineInput,
          switchSetupExternalOperating, switchSetupPumpInStandby, switchSetupPumpOnEngine,
          switchSetupSystem12Hour, switchSetupSystemCelsius, switchSetupSystemFahrenheit,
          switchSetupTurnOnFurnace, switchSetupWarmUpAuto, switchSetupWarmUpManual,
          switchSetupWorkUnlimited, textPhone1, textPhone2, textPhone3, textPhone4, textPhone5,
          textPhoneBalance, textSetupFurnaceTempSetpoint, textSetupInfoHeaterId, textSetupInfoHeaterSv,
          textSetupInfoModemSv, textSetupInfoPanelSv, textSetupInfoTotalHours,
          textSetupPreheaterTempSetpoint, textSetupWarmUpTempSetpoint, textTimezone,
          textViewSetupWorkTime, viewSetupEngineInput);
    }
    // Reached only by a break out of missingId, with id holding the required ID whose lookup
    // returned null. getResourceName yields the full "package:type/entry" form, for example
    // "com.calmemex.advers:id/text_phone_1" when the first missing view is text_phone_1.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName on the line above throws Resources.NotFoundException for an ID it cannot
    // resolve. In that case this NullPointerException is never built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
