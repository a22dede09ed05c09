/*
 * Gives typed access to the views of the activity_setup_air layout by looking each one up once and
 * keeping it in a final field. Control runs from either inflate overload into bind, which finds
 * every view under the root and hands them all to the private constructor. Required views that are
 * absent stop bind with a NullPointerException that names the missing id. Six views (btnHome,
 * btnSetup, btnTimer, layoutDown, setupScrollView, setupWorkTime) are optional and may be stored
 * as null. Once built, an instance holds no other state and its fields are never reassigned.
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

/**
 * Immutable holder: every field is final and is set once by the constructor, so holding a binding
 * keeps its whole view tree alive for as long as the binding is referenced.
 */
public final class ActivitySetupAirBinding implements ViewBinding {
  /**
   * The inflated or supplied root, cast to RelativeLayout in bind; getRoot returns it, and it is
   * the view a caller passes to setContentView or adds to a container.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * May be null because bind does not require this id; callers must null-check before use, as they
   * must for btnSetup, btnTimer, layoutDown, setupScrollView and setupWorkTime.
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
   * Optional like the buttons above: bind stores whatever the lookup returns, including null.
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
   * Optional; a null here means the bound layout has no setup_scrollView, so scrolling code must
   * tolerate its absence.
   */
  @Nullable
  public final ScrollView setupScrollView;

  /**
   * Optional and distinct from textViewSetupWorkTime, which bind requires; the two similar names
   * refer to different ids.
   */
  @Nullable
  public final TextView setupWorkTime;

  @NonNull
  public final ImageButton showModemSettings;

  @NonNull
  public final Switch switchSetupSystem12Hour;

  @NonNull
  public final Switch switchSetupSystemCelsius;

  @NonNull
  public final Switch switchSetupSystemFahrenheit;

  @NonNull
  public final Switch switchSetupVentilationOnStandby;

  @NonNull
  public final Switch switchSetupWorkByHeater;

  @NonNull
  public final Switch switchSetupWorkByOutside;

  @NonNull
  public final Switch switchSetupWorkByPanel;

  @NonNull
  public final Switch switchSetupWorkByPower;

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
   * Declared as a plain View, so only View methods are available without a cast; the bind lookup
   * accepts any view class for this id.
   */
  @NonNull
  public final View textSetupInfoHeaterId;

  @NonNull
  public final TextView textSetupInfoHeaterSv;

  @NonNull
  public final TextView textSetupInfoModemSv;

  @NonNull
  public final TextView textSetupInfoPanelSv;

  @NonNull
  public final TextView textSetupInfoTotalHours;

  /**
   * A PrefixSuffixEditText from the prefixsuffix library; the layout entry for text_timezone must
   * be that class or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PrefixSuffixEditText textTimezone;

  @NonNull
  public final TextView textViewSetupWorkTime;

  private ActivitySetupAirBinding(@NonNull RelativeLayout rootView, @Nullable ImageButton btnHome,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull LinearLayout dropdownModemSettings, @NonNull EditText editSetupDeviceName,
      @NonNull ImageButton hideModemSettings, @NonNull LinearLayout layoutCheckUpdate,
      @Nullable LinearLayout layoutDown, @NonNull LinearLayout linearBalanceNumber,
      @NonNull LinearLayout linearModemBalance, @NonNull LinearLayout linearTimezone,
      @NonNull LinearLayout linearTrustedNumber1, @NonNull LinearLayout linearTrustedNumber2,
      @NonNull LinearLayout linearTrustedNumber3, @NonNull LinearLayout linearTrustedNumber4,
      @NonNull LinearLayout linearTrustedNumber5, @NonNull LinearLayout modemSettingsCard,
      @NonNull TimePicker pickerSetupWorkTime, @NonNull TextView profileBalance,
      @NonNull TextView setupModemTitle, @Nullable ScrollView setupScrollView,
      @Nullable TextView setupWorkTime, @NonNull ImageButton showModemSettings,
      @NonNull Switch switchSetupSystem12Hour, @NonNull Switch switchSetupSystemCelsius,
      @NonNull Switch switchSetupSystemFahrenheit, @NonNull Switch switchSetupVentilationOnStandby,
      @NonNull Switch switchSetupWorkByHeater, @NonNull Switch switchSetupWorkByOutside,
      @NonNull Switch switchSetupWorkByPanel, @NonNull Switch switchSetupWorkByPower,
      @NonNull Switch switchSetupWorkUnlimited, @NonNull EditText textPhone1,
      @NonNull EditText textPhone2, @NonNull EditText textPhone3, @NonNull EditText textPhone4,
      @NonNull EditText textPhone5, @NonNull EditText textPhoneBalance,
      @NonNull View textSetupInfoHeaterId, @NonNull TextView textSetupInfoHeaterSv,
      @NonNull TextView textSetupInfoModemSv, @NonNull TextView textSetupInfoPanelSv,
      @NonNull TextView textSetupInfoTotalHours, @NonNull PrefixSuffixEditText textTimezone,
      @NonNull TextView textViewSetupWorkTime) {
    // Plain field copies in declaration order; no view is touched or configured here, so
    // construction has no side effects on the UI.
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
    this.setupWorkTime = setupWorkTime;
    this.showModemSettings = showModemSettings;
    this.switchSetupSystem12Hour = switchSetupSystem12Hour;
    this.switchSetupSystemCelsius = switchSetupSystemCelsius;
    this.switchSetupSystemFahrenheit = switchSetupSystemFahrenheit;
    this.switchSetupVentilationOnStandby = switchSetupVentilationOnStandby;
    this.switchSetupWorkByHeater = switchSetupWorkByHeater;
    this.switchSetupWorkByOutside = switchSetupWorkByOutside;
    this.switchSetupWorkByPanel = switchSetupWorkByPanel;
    this.switchSetupWorkByPower = switchSetupWorkByPower;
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
    // Returns the stored root without re-finding it, so repeated calls yield the same
    // RelativeLayout instance.
    return rootView;
  }

  @NonNull
  public static ActivitySetupAirBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_width and layout_height cannot
    // be turned into LayoutParams yet; they apply once the caller places the root, for example
    // with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attachToParent is true, because inflating with
    // attachment returns the parent rather than the layout's own root, and bind needs the
    // RelativeLayout root; parent is still passed so the root's layout attributes are resolved
    // against it.
    View root = inflater.inflate(R.layout.activity_setup_air, parent, false);
    // With attachToParent true the parent must be non-null, since the next line calls addView on
    // it; with false the parent may be null and only influences layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing required view still throws after the root
    // has been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout, whether inflated by the overloads above
   * or supplied by a caller; it returns a full binding or throws, never null.
   */
  @NonNull
  public static ActivitySetupAirBinding bind(@NonNull View rootView) {
    // Views that only exist in some layout variants are looked up without a null check.
    int id;
    // Labeled block used as an early exit: each required lookup writes its id into id before
    // searching, so when a break leaves the block, id names exactly the view that was not found.
    // Example: if dropdown_modem_settings and layout_check_update exist but edit_setupDeviceName
    // does not, the break at the second check leaves id equal to R.id.edit_setupDeviceName, and
    // only that first missing id is reported even if later ones are also absent.
    missingId: {
      // Optional lookups skip the id assignment because they never break, so a null result here
      // passes straight into the constructor.
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, R.id.btn_home);

      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, R.id.btn_setup);

      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, R.id.btn_timer);

      // Setting id before the lookup, not after, is what lets the code after the block report the
      // failing id; moving this assignment below the null check would report the previous view's
      // id instead.
      id = R.id.dropdown_modem_settings;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment; a
      // view with this id but a different class raises ClassCastException here rather than the
      // missing-view NullPointerException.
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

      // Optional, like the three buttons above: no id assignment and no null check.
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

      // Optional; the lookup passes the id directly because id only has to track required views.
      ScrollView setupScrollView = ViewBindings.findChildViewById(rootView, R.id.setup_scrollView);

      // Optional lookup for setupWorkTime; the required textView_setupWorkTime is checked
      // separately near the end.
      TextView setupWorkTime = ViewBindings.findChildViewById(rootView, R.id.setupWorkTime);

      // Required views resume here; a null from any of them ends the block with id set to that
      // view's id.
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

      id = R.id.switch_setupVentilationOnStandby;
      Switch switchSetupVentilationOnStandby = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupVentilationOnStandby == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByHeater;
      Switch switchSetupWorkByHeater = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByHeater == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByOutside;
      Switch switchSetupWorkByOutside = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByOutside == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByPanel;
      Switch switchSetupWorkByPanel = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByPanel == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByPower;
      Switch switchSetupWorkByPower = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByPower == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited;
      Switch switchSetupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimited == null) {
        break missingId;
      }

      // The five trusted-number fields text_phone_1 through text_phone_5 are checked one by one in
      // index order, so if several are missing, the lowest-numbered one is the one reported.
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
      // The local is typed View, so this lookup accepts whatever class the layout uses for
      // text_setupInfoHeaterId and cannot throw ClassCastException.
      View textSetupInfoHeaterId = ViewBindings.findChildViewById(rootView, id);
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
      // Third-party class type; the implicit cast from the generic lookup requires the view to be
      // a PrefixSuffixEditText.
      PrefixSuffixEditText textTimezone = ViewBindings.findChildViewById(rootView, id);
      if (textTimezone == null) {
        break missingId;
      }

      id = R.id.textView_setupWorkTime;
      // Last required lookup; once it succeeds, every @NonNull argument of the constructor is
      // known to be non-null.
      TextView textViewSetupWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewSetupWorkTime == null) {
        break missingId;
      }

      // The unchecked cast makes a RelativeLayout root a precondition of bind. The arguments must
      // stay in the constructor's parameter order: many neighbors share a type, such as the
      // LinearLayouts, Switches and EditTexts, so swapping two of them would still compile but
      // bind each field to the wrong view.
      return new ActivitySetupAirBinding((RelativeLayout) rootView, btnHome, btnSetup, btnTimer,
          dropdownModemSettings, editSetupDeviceName, hideModemSettings, layoutCheckUpdate,
          layoutDown, linearBalanceNumber, linearModemBalance, linearTimezone, linearTrustedNumber1,
          linearTrustedNumber2, linearTrustedNumber3, linearTrustedNumber4, linearTrustedNumber5,
          modemSettingsCard, pickerSetupWorkTime, profileBalance, setupModemTitle, setupScrollView,
          setupWorkTime, showModemSettings, switchSetupSystem12Hour, switchSetupSystemCelsius,
          switchSetupSystemFahrenheit, switchSetupVentilationOnStandby, switchSetupWorkByHeater,
          switchSetupWorkByOutside, switchSetupWorkByPanel, switchSetupWorkByPower,
          switchSetupWorkUnlimited, textPhone1, textPhone2, textPhone3, textPhone4, textPhone5,
          textPhoneBalance, textSetupInfoHeaterId, textSetupInfoHeaterSv, textSetupInfoModemSv,
          textSetupInfoPanelSv, textSetupInfoTotalHours, textTimezone, textViewSetupWorkTime);
    }
    // This yields the full resource name, for example
    // "com.calmemex.advers:id/edit_setupDeviceName", so the message says which layout id was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from the labeled block, because a successful pass returns
    // inside it; the caller receives a NullPointerException carrying the missing view's full
    // resource name instead of a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
