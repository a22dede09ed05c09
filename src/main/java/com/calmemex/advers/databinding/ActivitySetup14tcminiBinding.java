/*
 * Binds the device setup screen layout to typed fields. inflate creates the view tree from
 * R.layout.activity_setup_14tcmini and hands it to bind, which looks up each child by id in
 * declaration order. Five views are stored as found and may be null: btnHome, btnSetup, btnTimer,
 * layoutDown and setupScrollView. If any other view is absent, the lookup stops and throws with
 * that view's resource name. The returned instance holds final references that callers read
 * directly.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;
import com.tobiasschuerg.prefixsuffix.PrefixSuffixEditText;

public final class ActivitySetup14tcminiBinding implements ViewBinding {
  /**
   * The root of the inflated tree, cast from the view given to bind only after all lookups have
   * passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind stores whatever the lookup returns here without a check, so callers must test this and
   * the next two buttons for null before use.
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
   * Also left unchecked in bind; null when the inflated layout has no view with this id.
   */
  @Nullable
  public final LinearLayout layoutDown;

  @NonNull
  public final LinearLayout linearBalanceNumber;

  @NonNull
  public final LinearLayout linearModemBalance;

  @NonNull
  public final LinearLayout linearTimezone;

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
  public final TextView setupModemTitle;

  /**
   * Unchecked like layoutDown, so it may be null.
   */
  @Nullable
  public final ScrollView setupScrollView;

  @NonNull
  public final ImageButton showModemSettings;

  /**
   * The 12-hour, Celsius and Fahrenheit switches are separate required views; the binding only
   * holds them and does not link their states.
   */
  @NonNull
  public final Switch switchSetupSystem12Hour;

  @NonNull
  public final Switch switchSetupSystemCelsius;

  @NonNull
  public final Switch switchSetupSystemFahrenheit;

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
   * A view with this id must be a PrefixSuffixEditText; bind assigns the lookup result into a
   * local of this type, so a plain EditText there throws ClassCastException.
   */
  @NonNull
  public final PrefixSuffixEditText textTimezone;

  @NonNull
  public final TextView textViewSetupWorkTime;

  /**
   * Called only from bind. The parameter order matches both the field list and the argument list
   * at the end of bind, so adding or removing a view means changing all three together.
   */
  private ActivitySetup14tcminiBinding(@NonNull RelativeLayout rootView,
      @Nullable ImageButton btnHome, @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull LinearLayout dropdownModemSettings, @NonNull EditText editSetupDeviceName,
      @NonNull ImageButton hideModemSettings, @NonNull LinearLayout layoutCheckUpdate,
      @Nullable LinearLayout layoutDown, @NonNull LinearLayout linearBalanceNumber,
      @NonNull LinearLayout linearModemBalance, @NonNull LinearLayout linearTimezone,
      @NonNull LinearLayout linearTrustedNumber1, @NonNull LinearLayout linearTrustedNumber2,
      @NonNull LinearLayout linearTrustedNumber3, @NonNull LinearLayout linearTrustedNumber4,
      @NonNull LinearLayout linearTrustedNumber5, @NonNull LinearLayout modemSettingsCard,
      @NonNull TimePicker pickerSetupWorkTime, @NonNull TextView profileBalance,
      @NonNull TextView setupModemTitle, @Nullable ScrollView setupScrollView,
      @NonNull ImageButton showModemSettings, @NonNull Switch switchSetupSystem12Hour,
      @NonNull Switch switchSetupSystemCelsius, @NonNull Switch switchSetupSystemFahrenheit,
      @NonNull Switch switchSetupWorkUnlimited, @NonNull EditText textPhone1,
      @NonNull EditText textPhone2, @NonNull EditText textPhone3, @NonNull EditText textPhone4,
      @NonNull EditText textPhone5, @NonNull EditText textPhoneBalance,
      @NonNull TextView textSetupInfoHeaterId, @NonNull TextView textSetupInfoHeaterSv,
      @NonNull TextView textSetupInfoModemSv, @NonNull TextView textSetupInfoPanelSv,
      @NonNull TextView textSetupInfoTotalHours, @NonNull PrefixSuffixEditText textTimezone,
      @NonNull TextView textViewSetupWorkTime) {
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
    this.setupModemTitle = setupModemTitle;
    this.setupScrollView = setupScrollView;
    this.showModemSettings = showModemSettings;
    this.switchSetupSystem12Hour = switchSetupSystem12Hour;
    this.switchSetupSystemCelsius = switchSetupSystemCelsius;
    this.switchSetupSystemFahrenheit = switchSetupSystemFahrenheit;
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
    this.textTimezone = textTimezone;
    this.textViewSetupWorkTime = textViewSetupWorkTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received, typed more narrowly than the View
    // declared by ViewBinding.
    return rootView;
  }

  @NonNull
  public static ActivitySetup14tcminiBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated detached and not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetup14tcminiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the layout's own root is returned rather than
    // parent; parent is used here only for the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_setup_14tcmini, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true, because addView is
    // then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is shared with callers that inflate the view themselves, so every id check happens
    // there, not here.
    return bind(root);
  }

  @NonNull
  public static ActivitySetup14tcminiBinding bind(@NonNull View rootView) {
    // id is rewritten before every lookup, including the unchecked ones. It is read only after a
    // break, when it holds the id of the required view that was just found missing.
    int id;
    // Each result goes into a local of the field's type, so a view with the right id but the wrong
    // class fails at that assignment with ClassCastException.
    missingId: {
      // No null check for the three buttons here or for layoutDown and setupScrollView below; null
      // results pass straight to the constructor.
      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_setup;
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_timer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);

      // First required lookup. If this view is absent, the break fires with id equal to
      // R.id.dropdown_modem_settings, and the message names only that resource even when later
      // views are missing too.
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

      id = R.id.layout_down;
      LinearLayout layoutDown = ViewBindings.findChildViewById(rootView, id);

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

      // The five trusted-number rows, and the five phone fields further down, are each required on
      // their own; a layout missing only the fifth row still throws.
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

      id = R.id.setupModemTitle;
      TextView setupModemTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupModemTitle == null) {
        break missingId;
      }

      // Unchecked like the buttons above; may reach the constructor as null.
      id = R.id.setup_scrollView;
      ScrollView setupScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.show_modem_settings;
      ImageButton showModemSettings = ViewBindings.findChildViewById(rootView, id);
      if (showModemSettings == null) {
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

      id = R.id.switch_setupWorkUnlimited;
      Switch switchSetupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimited == null) {
        break missingId;
      }

      // Phone fields are checked in order 1 to 5, so the first absent one is the one named in the
      // exception.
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

      // Reached only when every required lookup found a view. The root is cast to RelativeLayout
      // only here, so a root of another class throws ClassCastException after all ids have been
      // found.
      return new ActivitySetup14tcminiBinding((RelativeLayout) rootView, btnHome, btnSetup,
          btnTimer, dropdownModemSettings, editSetupDeviceName, hideModemSettings,
          layoutCheckUpdate, layoutDown, linearBalanceNumber, linearModemBalance, linearTimezone,
          linearTrustedNumber1, linearTrustedNumber2, linearTrustedNumber3, linearTrustedNumber4,
          linearTrustedNumber5, modemSettingsCard, pickerSetupWorkTime, profileBalance,
          setupModemTitle, setupScrollView, showModemSettings, switchSetupSystem12Hour,
          switchSetupSystemCelsius, switchSetupSystemFahrenheit, switchSetupWorkUnlimited,
          textPhone1, textPhone2, textPhone3, textPhone4, textPhone5, textPhoneBalance,
          textSetupInfoHeaterId, textSetupInfoHeaterSv, textSetupInfoModemSv,
          textSetupInfoPanelSv, textSetupInfoTotalHours, textTimezone, textViewSetupWorkTime);
    }
    // Runs only after a break from the block above; converts the numeric id to its full resource
    // name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view therefore fails bind itself, and no instance with a null required
    // field is ever created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
