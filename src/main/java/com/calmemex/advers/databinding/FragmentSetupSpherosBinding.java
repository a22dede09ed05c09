/*
 * Wraps the views of the fragment_setup_spheros layout in typed, final fields so callers reach
 * each control directly instead of looking it up by ID each time. Both inflate methods build the
 * layout and pass its root to bind. bind finds all twenty-one child views by resource ID in a
 * fixed order and hands them to the private constructor. If any lookup returns null, bind stops at
 * that view and throws, naming its resource, so no binding object is ever built with a missing
 * field.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentSetupSpherosBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout, and returned unchanged by getRoot. It is set
   * once and never reassigned.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editSetupDeviceNameFragmentSpheros;

  @NonNull
  public final LinearLayout layoutCheckUpdateFragmentSpheros;

  @NonNull
  public final TimePicker pickerSetupWorkTimeFragmentSpheros;

  @NonNull
  public final SeekBar seekSetupPreheaterTempSetpointFragmentSpheros;

  @NonNull
  public final SeekBar seekSetupWarmUpTempSetpointFragmentSpheros;

  @NonNull
  public final Button setupInfoCheckUpdateFragmentSpheros;

  @NonNull
  public final Switch switchSetupPumpInStandbyFragmentSpheros;

  @NonNull
  public final Switch switchSetupPumpOnEngineFragmentSpheros;

  @NonNull
  public final Switch switchSetupSystem12HourFragmentSpheros;

  @NonNull
  public final Switch switchSetupSystemCelsiusFragmentSpheros;

  @NonNull
  public final Switch switchSetupSystemFahrenheitFragmentSpheros;

  @NonNull
  public final Switch switchSetupWarmUpFragmentSpheros;

  @NonNull
  public final Switch switchSetupWorkUnlimitedFragmentSpheros;

  @NonNull
  public final TextView textSetupInfoHeaterIdFragmentSpheros;

  @NonNull
  public final TextView textSetupInfoHeaterSvFragmentSpheros;

  @NonNull
  public final TextView textSetupInfoModemSvFragmentSpheros;

  @NonNull
  public final TextView textSetupInfoPanelSvFragmentSpheros;

  @NonNull
  public final TextView textSetupInfoTotalHoursFragmentSpheros;

  /**
   * Declared as an EditText even though its name starts with text, so callers get an editable
   * field here, not a read-only label.
   */
  @NonNull
  public final EditText textSetupPreheaterTempSetpointFragmentSpheros;

  /**
   * Also an EditText, like the field above. Code that treats every text-prefixed field as a
   * TextView still compiles, because EditText extends TextView.
   */
  @NonNull
  public final EditText textSetupWarmUpTempSetpointFragmentSpheros;

  @NonNull
  public final TextView textViewSetupWorkTimeFragmentSpheros;

  /**
   * Private, so bind is the only way to get an instance. Every argument it receives has already
   * passed bind's null check, which is what makes the NonNull annotations on these fields hold.
   */
  private FragmentSetupSpherosBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editSetupDeviceNameFragmentSpheros,
      @NonNull LinearLayout layoutCheckUpdateFragmentSpheros,
      @NonNull TimePicker pickerSetupWorkTimeFragmentSpheros,
      @NonNull SeekBar seekSetupPreheaterTempSetpointFragmentSpheros,
      @NonNull SeekBar seekSetupWarmUpTempSetpointFragmentSpheros,
      @NonNull Button setupInfoCheckUpdateFragmentSpheros,
      @NonNull Switch switchSetupPumpInStandbyFragmentSpheros,
      @NonNull Switch switchSetupPumpOnEngineFragmentSpheros,
      @NonNull Switch switchSetupSystem12HourFragmentSpheros,
      @NonNull Switch switchSetupSystemCelsiusFragmentSpheros,
      @NonNull Switch switchSetupSystemFahrenheitFragmentSpheros,
      @NonNull Switch switchSetupWarmUpFragmentSpheros,
      @NonNull Switch switchSetupWorkUnlimitedFragmentSpheros,
      @NonNull TextView textSetupInfoHeaterIdFragmentSpheros,
      @NonNull TextView textSetupInfoHeaterSvFragmentSpheros,
      @NonNull TextView textSetupInfoModemSvFragmentSpheros,
      @NonNull TextView textSetupInfoPanelSvFragmentSpheros,
      @NonNull TextView textSetupInfoTotalHoursFragmentSpheros,
      @NonNull EditText textSetupPreheaterTempSetpointFragmentSpheros,
      @NonNull EditText textSetupWarmUpTempSetpointFragmentSpheros,
      @NonNull TextView textViewSetupWorkTimeFragmentSpheros) {
    this.rootView = rootView;
    this.editSetupDeviceNameFragmentSpheros = editSetupDeviceNameFragmentSpheros;
    this.layoutCheckUpdateFragmentSpheros = layoutCheckUpdateFragmentSpheros;
    this.pickerSetupWorkTimeFragmentSpheros = pickerSetupWorkTimeFragmentSpheros;
    this.seekSetupPreheaterTempSetpointFragmentSpheros = seekSetupPreheaterTempSetpointFragmentSpheros;
    this.seekSetupWarmUpTempSetpointFragmentSpheros = seekSetupWarmUpTempSetpointFragmentSpheros;
    this.setupInfoCheckUpdateFragmentSpheros = setupInfoCheckUpdateFragmentSpheros;
    this.switchSetupPumpInStandbyFragmentSpheros = switchSetupPumpInStandbyFragmentSpheros;
    this.switchSetupPumpOnEngineFragmentSpheros = switchSetupPumpOnEngineFragmentSpheros;
    this.switchSetupSystem12HourFragmentSpheros = switchSetupSystem12HourFragmentSpheros;
    this.switchSetupSystemCelsiusFragmentSpheros = switchSetupSystemCelsiusFragmentSpheros;
    this.switchSetupSystemFahrenheitFragmentSpheros = switchSetupSystemFahrenheitFragmentSpheros;
    this.switchSetupWarmUpFragmentSpheros = switchSetupWarmUpFragmentSpheros;
    this.switchSetupWorkUnlimitedFragmentSpheros = switchSetupWorkUnlimitedFragmentSpheros;
    this.textSetupInfoHeaterIdFragmentSpheros = textSetupInfoHeaterIdFragmentSpheros;
    this.textSetupInfoHeaterSvFragmentSpheros = textSetupInfoHeaterSvFragmentSpheros;
    this.textSetupInfoModemSvFragmentSpheros = textSetupInfoModemSvFragmentSpheros;
    this.textSetupInfoPanelSvFragmentSpheros = textSetupInfoPanelSvFragmentSpheros;
    this.textSetupInfoTotalHoursFragmentSpheros = textSetupInfoTotalHoursFragmentSpheros;
    this.textSetupPreheaterTempSetpointFragmentSpheros = textSetupPreheaterTempSetpointFragmentSpheros;
    this.textSetupWarmUpTempSetpointFragmentSpheros = textSetupWarmUpTempSetpointFragmentSpheros;
    this.textViewSetupWorkTimeFragmentSpheros = textViewSetupWorkTimeFragmentSpheros;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root instance every time. It never inflates the layout again.
    return rootView;
  }

  @NonNull
  public static FragmentSetupSpherosBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new view is attached to nothing. Without a parent,
    // the layout parameters on the XML root are not applied, and the caller must add the view
    // somewhere before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupSpherosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true. With true, LayoutInflater would
    // return the parent rather than the layout's own root, and bind would then search and cast the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_setup_spheros, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly. The view is only added after inflation, so bind below still gets the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not the view was attached, lookups start from the inflated root.
    return bind(root);
  }

  @NonNull
  public static FragmentSetupSpherosBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the view
    // that was not found, for the error message below.
    int id;
    // Each lookup below sets id first and then breaks out on null, so the first missing view in
    // this order is the one reported. For example, if the edit field and linear layout are found
    // but the TimePicker is not, the break happens with id still set to
    // R.id.picker_setupWorkTime_fragment_spheros. Views later in the sequence are then never
    // searched.
    missingId: {
      id = R.id.edit_setupDeviceName_fragment_spheros;
      // ViewBindings.findChildViewById searches the views under rootView, not rootView itself. Its
      // generic return type is inferred from the local variable, so a view with this ID but an
      // incompatible class fails with a ClassCastException here, not in the null check.
      EditText editSetupDeviceNameFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (editSetupDeviceNameFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.layout_check_update_fragment_spheros;
      LinearLayout layoutCheckUpdateFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdateFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.picker_setupWorkTime_fragment_spheros;
      TimePicker pickerSetupWorkTimeFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (pickerSetupWorkTimeFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.seek_setupPreheaterTempSetpoint_fragment_spheros;
      SeekBar seekSetupPreheaterTempSetpointFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (seekSetupPreheaterTempSetpointFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.seek_setupWarmUpTempSetpoint_fragment_spheros;
      SeekBar seekSetupWarmUpTempSetpointFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (seekSetupWarmUpTempSetpointFragmentSpheros == null) {
        break missingId;
      }

      // This ID has no type prefix, unlike its neighbors, but the code needs only a view with this
      // exact ID that can be cast to Button.
      id = R.id.setupInfoCheckUpdate_fragment_spheros;
      Button setupInfoCheckUpdateFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoCheckUpdateFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupPumpInStandby_fragment_spheros;
      Switch switchSetupPumpInStandbyFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupPumpInStandbyFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupPumpOnEngine_fragment_spheros;
      Switch switchSetupPumpOnEngineFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupPumpOnEngineFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupSystem12Hour_fragment_spheros;
      Switch switchSetupSystem12HourFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystem12HourFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemCelsius_fragment_spheros;
      Switch switchSetupSystemCelsiusFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemCelsiusFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemFahrenheit_fragment_spheros;
      Switch switchSetupSystemFahrenheitFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemFahrenheitFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupWarmUp_fragment_spheros;
      Switch switchSetupWarmUpFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWarmUpFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited_fragment_spheros;
      Switch switchSetupWorkUnlimitedFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimitedFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterId_fragment_spheros;
      TextView textSetupInfoHeaterIdFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterIdFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterSv_fragment_spheros;
      TextView textSetupInfoHeaterSvFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterSvFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupInfoModemSv_fragment_spheros;
      TextView textSetupInfoModemSvFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoModemSvFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupInfoPanelSv_fragment_spheros;
      TextView textSetupInfoPanelSvFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoPanelSvFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupInfoTotalHours_fragment_spheros;
      TextView textSetupInfoTotalHoursFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoTotalHoursFragmentSpheros == null) {
        break missingId;
      }

      // Looked up under a text_ ID but typed as EditText. The view in the layout must therefore be
      // an EditText or a subclass, or the assignment throws a ClassCastException.
      id = R.id.text_setupPreheaterTempSetpoint_fragment_spheros;
      EditText textSetupPreheaterTempSetpointFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupPreheaterTempSetpointFragmentSpheros == null) {
        break missingId;
      }

      id = R.id.text_setupWarmUpTempSetpoint_fragment_spheros;
      EditText textSetupWarmUpTempSetpointFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textSetupWarmUpTempSetpointFragmentSpheros == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all twenty-one views were found.
      id = R.id.textView_setupWorkTime_fragment_spheros;
      TextView textViewSetupWorkTimeFragmentSpheros = ViewBindings.findChildViewById(rootView, id);
      if (textViewSetupWorkTimeFragmentSpheros == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout. Any other root type throws
      // a ClassCastException here, even though every child lookup succeeded. The argument order
      // must match the constructor's parameter order exactly: several neighboring parameters share
      // a type (seven Switch, five TextView, two SeekBar, two EditText), so a swap would still
      // compile but bind the wrong view to a field.
      return new FragmentSetupSpherosBinding((RelativeLayout) rootView,
          editSetupDeviceNameFragmentSpheros, layoutCheckUpdateFragmentSpheros,
          pickerSetupWorkTimeFragmentSpheros, seekSetupPreheaterTempSetpointFragmentSpheros,
          seekSetupWarmUpTempSetpointFragmentSpheros, setupInfoCheckUpdateFragmentSpheros,
          switchSetupPumpInStandbyFragmentSpheros, switchSetupPumpOnEngineFragmentSpheros,
          switchSetupSystem12HourFragmentSpheros, switchSetupSystemCelsiusFragmentSpheros,
          switchSetupSystemFahrenheitFragmentSpheros, switchSetupWarmUpFragmentSpheros,
          switchSetupWorkUnlimitedFragmentSpheros, textSetupInfoHeaterIdFragmentSpheros,
          textSetupInfoHeaterSvFragmentSpheros, textSetupInfoModemSvFragmentSpheros,
          textSetupInfoPanelSvFragmentSpheros, textSetupInfoTotalHoursFragmentSpheros,
          textSetupPreheaterTempSetpointFragmentSpheros, textSetupWarmUpTempSetpointFragmentSpheros,
          textViewSetupWorkTimeFragmentSpheros);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full package,
    // type and entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name. Callers that want to
    // recover from a layout that does not match must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
