/*
 * Holds typed references to the views of the activity_setup_binar10 layout, so callers can reach
 * them without their own lookups. Callers get an instance through inflate, which inflates the
 * layout, optionally attaches it to a parent, and hands the root to bind; or they call bind
 * directly on a root that is already inflated. bind looks up each ID under the root, requires most
 * of them, and passes them to the private constructor, which only stores them in final fields.
 * Seven views are optional and may be null; any other missing view makes bind throw a
 * NullPointerException that names the resource. No other state is kept, and the references cannot
 * change once the instance is built.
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
 * Implements ViewBinding so code that only knows that interface can still call getRoot. The type
 * of the root field means the layout's top-level view must be a RelativeLayout, because bind casts
 * the given root to that class.
 */
public final class ActivitySetupBinar10Binding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. It is the view passed to bind, cast, and is
   * not looked up by ID like the other fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the inflated layout has no btn_home view. bind looks up this field and the next two
   * buttons without a null check, so callers must test for null before using any of them.
   */
  @Nullable
  public final ImageButton btnHome;

  @Nullable
  public final ImageButton btnSetup;

  @Nullable
  public final ImageButton btnTimer;

  /**
   * Required: bind throws before construction if this view is absent, so the field is never null
   * in a built instance. The same holds for every field marked NonNull below.
   */
  @NonNull
  public final LinearLayout dropdownModemSettings;

  @NonNull
  public final EditText editSetupDeviceName;

  @NonNull
  public final ImageButton hideModemSettings;

  @NonNull
  public final LinearLayout layoutCheckUpdate;

  /**
   * Optional like the navigation buttons: bind stores whatever the lookup returns, including null.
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
   * One of five numbered containers, each paired with a text_phone field further down. All ten
   * views are required, so removing a slot from the layout also means changing bind, the
   * constructor and these fields together.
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

  /**
   * A framework TimePicker; this class only stores the reference and reads or sets no time on it.
   */
  @NonNull
  public final TimePicker pickerSetupWorkTime;

  @NonNull
  public final TextView profileBalance;

  /**
   * One of three seek bars for setpoints. This class does not convert their progress into any
   * unit, and it does not link them to the text views that show the values.
   */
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

  /**
   * Optional, like setupInfoCheckUpdateBinar10 below. Either one, both or neither may be present,
   * and bind does not fail in any of these cases.
   */
  @Nullable
  public final TextView setupInfoCheckUpdate;

  @Nullable
  public final TextView setupInfoCheckUpdateBinar10;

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
   * Optional, so the scroll container may be null. Callers that scroll the content must check for
   * it first.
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

  /**
   * One of eleven required switches. Their checked state lives in the widgets themselves; this
   * class neither reads it nor ties any two switches together, including the Celsius and
   * Fahrenheit pair.
   */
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
   * Declared as plain View, so only View methods can be reached through this field without a cast.
   * The preheater and warm-up setpoint fields further down are typed the same way.
   */
  @NonNull
  public final View textSetupFurnaceTempSetpoint;

  /**
   * An EditText, unlike the other textSetupInfo fields, which are TextViews; this is the only one
   * of the group typed as an editable field.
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
   * PrefixSuffixEditText is an EditText subclass from a third-party library. bind finds it with
   * the same lookup as the framework views.
   */
  @NonNull
  public final PrefixSuffixEditText textTimezone;

  /**
   * Last parameter of the constructor and last lookup in bind, so it is the final required view to
   * be checked.
   */
  @NonNull
  public final TextView textViewSetupWorkTime;

  /**
   * Private, so bind is the only caller, and the NonNull guarantees on the fields rest on the
   * checks in bind. The arguments are matched by position, and many neighbours share a type. A
   * swapped pair of TextView arguments would still compile, so the call in bind must list them in
   * exactly this order.
   */
  private ActivitySetupBinar10Binding(@NonNull RelativeLayout rootView, @Nullable ImageButton btnHome,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull LinearLayout dropdownModemSettings, @NonNull EditText editSetupDeviceName,
      @NonNull ImageButton hideModemSettings, @NonNull LinearLayout layoutCheckUpdate,
      @Nullable LinearLayout layoutDown, @NonNull LinearLayout linearBalanceNumber,
      @NonNull LinearLayout linearModemBalance, @NonNull LinearLayout linearTimezone,
      @NonNull LinearLayout linearTrustedNumber1, @NonNull LinearLayout linearTrustedNumber2,
      @NonNull LinearLayout linearTrustedNumber3, @NonNull LinearLayout linearTrustedNumber4,
      @NonNull LinearLayout linearTrustedNumber5, @NonNull LinearLayout modemSettingsCard,
      @NonNull TimePicker pickerSetupWorkTime, @NonNull TextView profileBalance,
      @NonNull SeekBar seekSetupFurnaceTempSetpoint, @NonNull SeekBar seekSetupPreheaterTempSetpoint,
      @NonNull SeekBar seekSetupWarmUpTempSetpoint, @NonNull TextView setupCelsius,
      @NonNull TextView setupDeviceName, @NonNull TextView setupEngineInput,
      @NonNull TextView setupExternalOperating, @NonNull TextView setupFahrenheit,
      @NonNull TextView setupFurnaceTSetPoint, @NonNull TextView setupInfo,
      @Nullable TextView setupInfoCheckUpdate, @Nullable TextView setupInfoCheckUpdateBinar10,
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
      @NonNull PrefixSuffixEditText textTimezone, @NonNull TextView textViewSetupWorkTime) {
    // Plain stores with no checks or copies; each field refers to the same view object that bind
    // found.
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
    this.setupInfoCheckUpdateBinar10 = setupInfoCheckUpdateBinar10;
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
  }

  /**
   * Narrows the return type from View to RelativeLayout, so callers get the concrete root without
   * a cast, for example when passing it to setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with no parent and attachToParent false. The root is not placed
   * in any hierarchy, and it gets no layout params from a parent.
   */
  @NonNull
  public static ActivitySetupBinar10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds it. A missing required view surfaces here as the
   * NullPointerException thrown by bind.
   */
  @NonNull
  public static ActivitySetupBinar10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself. A non-null parent is used only
    // for the root's layout params, and attaching is decided on the next lines.
    View root = inflater.inflate(R.layout.activity_setup_binar10, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. For example, inflate(inflater, null, true) fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if bind throws, the inflated root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated root, such as one from the one-argument inflate or a view
   * inflated elsewhere from the same layout.
   */
  @NonNull
  public static ActivitySetupBinar10Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // Views that are not present in every layout variant may be null and are not checked.
    int id;
    // Labeled block: each failed required lookup breaks out of it, skipping construction and
    // landing at the throw below, with id still holding the ID that failed. When every required
    // view is found, the return inside the block is reached instead.
    missingId: {
      // Optional lookup: the ID goes straight into the call and is not stored in id, so a missing
      // btn_home never leads to the throw.
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, R.id.btn_home);

      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, R.id.btn_setup);

      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, R.id.btn_timer);

      // id is set before each required lookup so that, on a break, it names the view that was
      // missing. Without this step the message would name the last ID assigned.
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

      // Optional lookup with no check, so layoutDown may be null.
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

      // Worked case: if linear_trusted_number_3 is absent, numbers 1 and 2 are found, this loop
      // breaks at number 3 with id set to R.id.linear_trusted_number_3, and none of the later
      // views are looked up. Only the first missing view in this order is ever reported.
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

      // Two optional lookups in a row; neither touches id, and neither stops binding when absent.
      TextView setupInfoCheckUpdate = ViewBindings.findChildViewById(rootView, R.id.setupInfoCheckUpdate);

      TextView setupInfoCheckUpdateBinar10 = ViewBindings.findChildViewById(rootView,
          R.id.setupInfoCheckUpdateBinar10);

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

      // Optional lookup; setupScrollView stays null when the layout has no setup_scrollView.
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

      // Looked up as a plain View, so any view class under this ID passes. The typed lookups, by
      // contrast, fail with ClassCastException when the view under the ID is a different class.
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

      // The lookup's generic return type is inferred from this declaration. A view under
      // text_timezone that is not a PrefixSuffixEditText therefore fails here with a
      // ClassCastException rather than a NullPointerException.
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

      // Reached only when every required lookup returned non-null. Here the root is cast to
      // RelativeLayout, which throws ClassCastException if the layout's top-level view is any
      // other class.
      return new ActivitySetupBinar10Binding((RelativeLayout) rootView, btnHome, btnSetup, btnTimer,
          dropdownModemSettings, editSetupDeviceName, hideModemSettings, layoutCheckUpdate,
          layoutDown, linearBalanceNumber, linearModemBalance, linearTimezone, linearTrustedNumber1,
          linearTrustedNumber2, linearTrustedNumber3, linearTrustedNumber4, linearTrustedNumber5,
          modemSettingsCard, pickerSetupWorkTime, profileBalance, seekSetupFurnaceTempSetpoint,
          seekSetupPreheaterTempSetpoint, seekSetupWarmUpTempSetpoint, setupCelsius, setupDeviceName,
          setupEngineInput, setupExternalOperating, setupFahrenheit, setupFurnaceTSetPoint,
          setupInfo, setupInfoCheckUpdate, setupInfoCheckUpdateBinar10, setupInfoHeaterId,
          setupInfoHeaterSv, setupInfoModemSv, setupInfoPanelSv, setupInfoTotalHours, setupModemTitle,
          setupPreheaterAndWarmUp, setupPreheaterTSetPoint, setupPumpAndVehicleHeater,
          setupPumpInStandby, setupPumpOnEngine, setupScrollView, setupSystem, setupSystem12Hour,
          setupTurnOnFurnace, setupWarmUpAuto, setupWarmUpManual, setupWarmUpTSetPoint, setupWorkTime,
          setupWorkUnlimited, showModemSettings, switchSetupEngineInput,
          switchSetupExternalOperating, switchSetupPumpInStandby, switchSetupPumpOnEngine,
          switchSetupSystem12Hour, switchSetupSystemCelsius, switchSetupSystemFahrenheit,
          switchSetupTurnOnFurnace, switchSetupWarmUpAuto, switchSetupWarmUpManual,
          switchSetupWorkUnlimited, textPhone1, textPhone2, textPhone3, textPhone4, textPhone5,
          textPhoneBalance, textSetupFurnaceTempSetpoint, textSetupInfoHeaterId, textSetupInfoHeaterSv,
          textSetupInfoModemSv, textSetupInfoPanelSv, textSetupInfoTotalHours,
          textSetupPreheaterTempSetpoint, textSetupWarmUpTempSetpoint, textTimezone,
          textViewSetupWorkTime);
    }
    // getResourceName turns the numeric ID into the package:type/entry form. A missing
    // text_timezone, for example, yields a name ending in id/text_timezone, which makes the
    // failing view easy to find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException rather than a checked exception, so callers of bind and inflate are
    // not forced to handle it. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
