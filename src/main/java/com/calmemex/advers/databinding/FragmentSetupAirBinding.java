/*
 * Holds typed references to the views of the fragment_setup_air layout, so callers can work with
 * its switches, time picker and info texts without looking each one up by ID. An instance comes
 * either from inflate, which builds the tree from R.layout.fragment_setup_air and hands it to
 * bind, or from bind called on a tree that already exists. bind looks up twenty child views one
 * after another and builds the object only when all are present. The first absent view ends the
 * search with a NullPointerException that names its resource. Every field is final and points into
 * the tree that getRoot returns.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentSetupAirBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Its type is fixed by the cast in bind, so a layout whose root is
   * not a RelativeLayout fails with a ClassCastException when the binding is created.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editSetupDeviceNameFragmentAir;

  @NonNull
  public final LinearLayout layoutCheckUpdateFragmentAir;

  @NonNull
  public final TimePicker pickerSetupWorkTimeFragmentAir;

  @NonNull
  public final TextView setupInfoCheckUpdateFragmentAir;

  /**
   * A TextView distinct from textViewSetupWorkTimeFragmentAir below; the two are found through
   * different IDs, so both must exist in the layout.
   */
  @NonNull
  public final TextView setupWorkTimeFragmentAir;

  @NonNull
  public final Switch switchSetupSystem12HourFragmentAir;

  /**
   * Celsius and Fahrenheit are two separate Switch views; this class keeps no link between their
   * checked states.
   */
  @NonNull
  public final Switch switchSetupSystemCelsiusFragmentAir;

  @NonNull
  public final Switch switchSetupSystemFahrenheitFragmentAir;

  @NonNull
  public final Switch switchSetupVentilationOnStandbyFragmentAir;

  /**
   * The four switches whose names start with switchSetupWorkBy are independent views. Any rule
   * about how many of them may be on at once is not enforced here.
   */
  @NonNull
  public final Switch switchSetupWorkByHeaterFragmentAir;

  @NonNull
  public final Switch switchSetupWorkByOutsideFragmentAir;

  @NonNull
  public final Switch switchSetupWorkByPanelFragmentAir;

  @NonNull
  public final Switch switchSetupWorkByPowerFragmentAir;

  @NonNull
  public final Switch switchSetupWorkUnlimitedFragmentAir;

  @NonNull
  public final TextView textSetupInfoHeaterIdFragmentAir;

  @NonNull
  public final TextView textSetupInfoHeaterSvFragmentAir;

  @NonNull
  public final TextView textSetupInfoModemSvFragmentAir;

  @NonNull
  public final TextView textSetupInfoPanelSvFragmentAir;

  @NonNull
  public final TextView textSetupInfoTotalHoursFragmentAir;

  @NonNull
  public final TextView textViewSetupWorkTimeFragmentAir;

  /**
   * Private, so the only caller is bind, which passes twenty-one non-null references: the cast
   * root plus one for each view it found.
   */
  private FragmentSetupAirBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editSetupDeviceNameFragmentAir,
      @NonNull LinearLayout layoutCheckUpdateFragmentAir,
      @NonNull TimePicker pickerSetupWorkTimeFragmentAir,
      @NonNull TextView setupInfoCheckUpdateFragmentAir, @NonNull TextView setupWorkTimeFragmentAir,
      @NonNull Switch switchSetupSystem12HourFragmentAir,
      @NonNull Switch switchSetupSystemCelsiusFragmentAir,
      @NonNull Switch switchSetupSystemFahrenheitFragmentAir,
      @NonNull Switch switchSetupVentilationOnStandbyFragmentAir,
      @NonNull Switch switchSetupWorkByHeaterFragmentAir,
      @NonNull Switch switchSetupWorkByOutsideFragmentAir,
      @NonNull Switch switchSetupWorkByPanelFragmentAir,
      @NonNull Switch switchSetupWorkByPowerFragmentAir,
      @NonNull Switch switchSetupWorkUnlimitedFragmentAir,
      @NonNull TextView textSetupInfoHeaterIdFragmentAir,
      @NonNull TextView textSetupInfoHeaterSvFragmentAir,
      @NonNull TextView textSetupInfoModemSvFragmentAir,
      @NonNull TextView textSetupInfoPanelSvFragmentAir,
      @NonNull TextView textSetupInfoTotalHoursFragmentAir,
      @NonNull TextView textViewSetupWorkTimeFragmentAir) {
    this.rootView = rootView;
    this.editSetupDeviceNameFragmentAir = editSetupDeviceNameFragmentAir;
    this.layoutCheckUpdateFragmentAir = layoutCheckUpdateFragmentAir;
    this.pickerSetupWorkTimeFragmentAir = pickerSetupWorkTimeFragmentAir;
    this.setupInfoCheckUpdateFragmentAir = setupInfoCheckUpdateFragmentAir;
    this.setupWorkTimeFragmentAir = setupWorkTimeFragmentAir;
    this.switchSetupSystem12HourFragmentAir = switchSetupSystem12HourFragmentAir;
    this.switchSetupSystemCelsiusFragmentAir = switchSetupSystemCelsiusFragmentAir;
    this.switchSetupSystemFahrenheitFragmentAir = switchSetupSystemFahrenheitFragmentAir;
    this.switchSetupVentilationOnStandbyFragmentAir = switchSetupVentilationOnStandbyFragmentAir;
    this.switchSetupWorkByHeaterFragmentAir = switchSetupWorkByHeaterFragmentAir;
    this.switchSetupWorkByOutsideFragmentAir = switchSetupWorkByOutsideFragmentAir;
    this.switchSetupWorkByPanelFragmentAir = switchSetupWorkByPanelFragmentAir;
    this.switchSetupWorkByPowerFragmentAir = switchSetupWorkByPowerFragmentAir;
    this.switchSetupWorkUnlimitedFragmentAir = switchSetupWorkUnlimitedFragmentAir;
    this.textSetupInfoHeaterIdFragmentAir = textSetupInfoHeaterIdFragmentAir;
    this.textSetupInfoHeaterSvFragmentAir = textSetupInfoHeaterSvFragmentAir;
    this.textSetupInfoModemSvFragmentAir = textSetupInfoModemSvFragmentAir;
    this.textSetupInfoPanelSvFragmentAir = textSetupInfoPanelSvFragmentAir;
    this.textSetupInfoTotalHoursFragmentAir = textSetupInfoTotalHoursFragmentAir;
    this.textViewSetupWorkTimeFragmentAir = textViewSetupWorkTimeFragmentAir;
  }

  /**
   * Returns the same object that bind received, typed as RelativeLayout so no cast is needed to
   * use layout-specific methods.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. The root therefore carries no layout
   * parameters from a container until a caller adds it somewhere.
   */
  @NonNull
  public static FragmentSetupAirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. With it true,
    // inflate would return parent rather than the layout root, and bind must receive the root to
    // find the views beneath it. Passing parent still lets LayoutInflater give the root layout
    // parameters suited to that container.
    View root = inflater.inflate(R.layout.fragment_setup_air, parent, false);
    // Attaching happens here instead, before bind, so a binding made with attachToParent true
    // already has its root inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the views below rootView. The order of the steps decides which ID is
   * reported when more than one is absent.
   */
  @NonNull
  public static FragmentSetupAirBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and can be turned into
    // a resource name afterwards.
    int id;
    // A break from any check jumps past the return to the shared error path below. The block
    // completes with a return only if all twenty lookups succeed.
    missingId: {
      id = R.id.edit_setupDeviceName_fragment_air;
      EditText editSetupDeviceNameFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (editSetupDeviceNameFragmentAir == null) {
        break missingId;
      }

      id = R.id.layout_check_update_fragment_air;
      LinearLayout layoutCheckUpdateFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdateFragmentAir == null) {
        break missingId;
      }

      id = R.id.picker_setupWorkTime_fragment_air;
      TimePicker pickerSetupWorkTimeFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (pickerSetupWorkTimeFragmentAir == null) {
        break missingId;
      }

      id = R.id.setupInfoCheckUpdate_fragment_air;
      TextView setupInfoCheckUpdateFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoCheckUpdateFragmentAir == null) {
        break missingId;
      }

      // Example: if a layout defines only the textView_setupWorkTime_fragment_air view and not
      // this one, the search stops at this step and reports setupWorkTime_fragment_air. The
      // remaining switches and texts are not looked up, and no binding is created.
      id = R.id.setupWorkTime_fragment_air;
      TextView setupWorkTimeFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (setupWorkTimeFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupSystem12Hour_fragment_air;
      Switch switchSetupSystem12HourFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystem12HourFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemCelsius_fragment_air;
      Switch switchSetupSystemCelsiusFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemCelsiusFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemFahrenheit_fragment_air;
      Switch switchSetupSystemFahrenheitFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemFahrenheitFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupVentilationOnStandby_fragment_air;
      Switch switchSetupVentilationOnStandbyFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupVentilationOnStandbyFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByHeater_fragment_air;
      Switch switchSetupWorkByHeaterFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByHeaterFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByOutside_fragment_air;
      Switch switchSetupWorkByOutsideFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByOutsideFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkByPanel_fragment_air;
      Switch switchSetupWorkByPanelFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByPanelFragmentAir == null) {
        break missingId;
      }

      // The search order here follows the field order, so when several views are absent, the one
      // declared first in this class is the one reported.
      id = R.id.switch_setupWorkByPower_fragment_air;
      Switch switchSetupWorkByPowerFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkByPowerFragmentAir == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited_fragment_air;
      Switch switchSetupWorkUnlimitedFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimitedFragmentAir == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterId_fragment_air;
      TextView textSetupInfoHeaterIdFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterIdFragmentAir == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterSv_fragment_air;
      TextView textSetupInfoHeaterSvFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterSvFragmentAir == null) {
        break missingId;
      }

      id = R.id.text_setupInfoModemSv_fragment_air;
      TextView textSetupInfoModemSvFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoModemSvFragmentAir == null) {
        break missingId;
      }

      id = R.id.text_setupInfoPanelSv_fragment_air;
      TextView textSetupInfoPanelSvFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoPanelSvFragmentAir == null) {
        break missingId;
      }

      id = R.id.text_setupInfoTotalHours_fragment_air;
      TextView textSetupInfoTotalHoursFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoTotalHoursFragmentAir == null) {
        break missingId;
      }

      id = R.id.textView_setupWorkTime_fragment_air;
      TextView textViewSetupWorkTimeFragmentAir = ViewBindings.findChildViewById(rootView, id);
      if (textViewSetupWorkTimeFragmentAir == null) {
        break missingId;
      }

      // The cast is where a root that is not a RelativeLayout fails. Fields are passed in the same
      // order the constructor declares them.
      return new FragmentSetupAirBinding((RelativeLayout) rootView, editSetupDeviceNameFragmentAir,
          layoutCheckUpdateFragmentAir, pickerSetupWorkTimeFragmentAir,
          setupInfoCheckUpdateFragmentAir, setupWorkTimeFragmentAir,
          switchSetupSystem12HourFragmentAir, switchSetupSystemCelsiusFragmentAir,
          switchSetupSystemFahrenheitFragmentAir, switchSetupVentilationOnStandbyFragmentAir,
          switchSetupWorkByHeaterFragmentAir, switchSetupWorkByOutsideFragmentAir,
          switchSetupWorkByPanelFragmentAir, switchSetupWorkByPowerFragmentAir,
          switchSetupWorkUnlimitedFragmentAir, textSetupInfoHeaterIdFragmentAir,
          textSetupInfoHeaterSvFragmentAir, textSetupInfoModemSvFragmentAir,
          textSetupInfoPanelSvFragmentAir, textSetupInfoTotalHoursFragmentAir,
          textViewSetupWorkTimeFragmentAir);
    }
    // getResourceName turns the saved numeric ID into its package:type/entry name for the message.
    // It throws Resources.NotFoundException instead if the ID is not found in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so any caller that catches that type also catches a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
