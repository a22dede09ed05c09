/*
 * Holds typed references to the views of the fragment_setup_14tcmini layout, so callers can reach
 * each widget without looking it up by ID. An instance comes from inflate, which builds the view
 * tree from R.layout.fragment_setup_14tcmini and passes it to bind, or from bind called on a tree
 * that already exists. bind looks up fourteen child views in a fixed order and builds the object
 * only when every one is found. The first ID that is absent ends the search with a
 * NullPointerException naming that ID. The resulting final fields point at views inside the tree
 * that getRoot returns.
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

public final class FragmentSetup14tcminiBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the view it receives to
   * RelativeLayout, so a root of any other type fails with a ClassCastException before this field
   * is ever set.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editSetupDeviceNameFragment14tcmini;

  @NonNull
  public final LinearLayout layoutCheckUpdateFragment14tcmini;

  @NonNull
  public final TimePicker pickerSetupWorkTimeFragment14tcmini;

  @NonNull
  public final TextView setupInfoCheckUpdateFragment14tcmini;

  /**
   * The 12-hour, Celsius and Fahrenheit switches are three separate Switch views, and nothing in
   * this class ties their checked states to one another.
   */
  @NonNull
  public final Switch switchSetupSystem12HourFragment14tcmini;

  @NonNull
  public final Switch switchSetupSystemCelsiusFragment14tcmini;

  @NonNull
  public final Switch switchSetupSystemFahrenheitFragment14tcmini;

  @NonNull
  public final Switch switchSetupWorkUnlimitedFragment14tcmini;

  @NonNull
  public final TextView textSetupInfoHeaterIdFragment14tcmini;

  @NonNull
  public final TextView textSetupInfoHeaterSvFragment14tcmini;

  @NonNull
  public final TextView textSetupInfoModemSvFragment14tcmini;

  @NonNull
  public final TextView textSetupInfoPanelSvFragment14tcmini;

  @NonNull
  public final TextView textSetupInfoTotalHoursFragment14tcmini;

  @NonNull
  public final TextView textViewSetupWorkTimeFragment14tcmini;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after all of
   * its lookups have returned non-null views.
   */
  private FragmentSetup14tcminiBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editSetupDeviceNameFragment14tcmini,
      @NonNull LinearLayout layoutCheckUpdateFragment14tcmini,
      @NonNull TimePicker pickerSetupWorkTimeFragment14tcmini,
      @NonNull TextView setupInfoCheckUpdateFragment14tcmini,
      @NonNull Switch switchSetupSystem12HourFragment14tcmini,
      @NonNull Switch switchSetupSystemCelsiusFragment14tcmini,
      @NonNull Switch switchSetupSystemFahrenheitFragment14tcmini,
      @NonNull Switch switchSetupWorkUnlimitedFragment14tcmini,
      @NonNull TextView textSetupInfoHeaterIdFragment14tcmini,
      @NonNull TextView textSetupInfoHeaterSvFragment14tcmini,
      @NonNull TextView textSetupInfoModemSvFragment14tcmini,
      @NonNull TextView textSetupInfoPanelSvFragment14tcmini,
      @NonNull TextView textSetupInfoTotalHoursFragment14tcmini,
      @NonNull TextView textViewSetupWorkTimeFragment14tcmini) {
    this.rootView = rootView;
    this.editSetupDeviceNameFragment14tcmini = editSetupDeviceNameFragment14tcmini;
    this.layoutCheckUpdateFragment14tcmini = layoutCheckUpdateFragment14tcmini;
    this.pickerSetupWorkTimeFragment14tcmini = pickerSetupWorkTimeFragment14tcmini;
    this.setupInfoCheckUpdateFragment14tcmini = setupInfoCheckUpdateFragment14tcmini;
    this.switchSetupSystem12HourFragment14tcmini = switchSetupSystem12HourFragment14tcmini;
    this.switchSetupSystemCelsiusFragment14tcmini = switchSetupSystemCelsiusFragment14tcmini;
    this.switchSetupSystemFahrenheitFragment14tcmini = switchSetupSystemFahrenheitFragment14tcmini;
    this.switchSetupWorkUnlimitedFragment14tcmini = switchSetupWorkUnlimitedFragment14tcmini;
    this.textSetupInfoHeaterIdFragment14tcmini = textSetupInfoHeaterIdFragment14tcmini;
    this.textSetupInfoHeaterSvFragment14tcmini = textSetupInfoHeaterSvFragment14tcmini;
    this.textSetupInfoModemSvFragment14tcmini = textSetupInfoModemSvFragment14tcmini;
    this.textSetupInfoPanelSvFragment14tcmini = textSetupInfoPanelSvFragment14tcmini;
    this.textSetupInfoTotalHoursFragment14tcmini = textSetupInfoTotalHoursFragment14tcmini;
    this.textViewSetupWorkTimeFragment14tcmini = textViewSetupWorkTimeFragment14tcmini;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use that layout's
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container until some caller adds it to one.
   */
  @NonNull
  public static FragmentSetup14tcminiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetup14tcminiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that LayoutInflater can build layout parameters that suit it.
    // Attaching is always false here, because with attaching on, inflate would return parent
    // instead of the layout root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.fragment_setup_14tcmini, parent, false);
    // The view is added before bind runs, so when attachToParent is true the returned binding's
    // root is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the views below rootView for each required ID in declaration order and stops at the
   * first one it cannot find.
   */
  @NonNull
  public static FragmentSetup14tcminiBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup returned null.
    int id;
    // Every failed check breaks out of this block instead of throwing on the spot, so one error
    // path after the block serves all fourteen lookups. The return inside the block is reached
    // only when every view was found.
    missingId: {
      id = R.id.edit_setupDeviceName_fragment_14tcmini;
      EditText editSetupDeviceNameFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (editSetupDeviceNameFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.layout_check_update_fragment_14tcmini;
      LinearLayout layoutCheckUpdateFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdateFragment14tcmini == null) {
        break missingId;
      }

      // Example: if the layout has the EditText and the LinearLayout but no view with this ID, the
      // search stops here and the exception names this ID. Views later in the list are never
      // looked up, so when several are absent, only the first of them is reported.
      id = R.id.picker_setupWorkTime_fragment_14tcmini;
      TimePicker pickerSetupWorkTimeFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (pickerSetupWorkTimeFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.setupInfoCheckUpdate_fragment_14tcmini;
      TextView setupInfoCheckUpdateFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (setupInfoCheckUpdateFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.switch_setupSystem12Hour_fragment_14tcmini;
      Switch switchSetupSystem12HourFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystem12HourFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemCelsius_fragment_14tcmini;
      Switch switchSetupSystemCelsiusFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemCelsiusFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.switch_setupSystemFahrenheit_fragment_14tcmini;
      Switch switchSetupSystemFahrenheitFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupSystemFahrenheitFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited_fragment_14tcmini;
      Switch switchSetupWorkUnlimitedFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimitedFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterId_fragment_14tcmini;
      TextView textSetupInfoHeaterIdFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterIdFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.text_setupInfoHeaterSv_fragment_14tcmini;
      TextView textSetupInfoHeaterSvFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoHeaterSvFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.text_setupInfoModemSv_fragment_14tcmini;
      TextView textSetupInfoModemSvFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoModemSvFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.text_setupInfoPanelSv_fragment_14tcmini;
      TextView textSetupInfoPanelSvFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoPanelSvFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.text_setupInfoTotalHours_fragment_14tcmini;
      TextView textSetupInfoTotalHoursFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textSetupInfoTotalHoursFragment14tcmini == null) {
        break missingId;
      }

      id = R.id.textView_setupWorkTime_fragment_14tcmini;
      TextView textViewSetupWorkTimeFragment14tcmini = ViewBindings.findChildViewById(rootView, id);
      if (textViewSetupWorkTimeFragment14tcmini == null) {
        break missingId;
      }

      // The cast matches the RelativeLayout type that getRoot declares.
      return new FragmentSetup14tcminiBinding((RelativeLayout) rootView,
          editSetupDeviceNameFragment14tcmini, layoutCheckUpdateFragment14tcmini,
          pickerSetupWorkTimeFragment14tcmini, setupInfoCheckUpdateFragment14tcmini,
          switchSetupSystem12HourFragment14tcmini, switchSetupSystemCelsiusFragment14tcmini,
          switchSetupSystemFahrenheitFragment14tcmini, switchSetupWorkUnlimitedFragment14tcmini,
          textSetupInfoHeaterIdFragment14tcmini, textSetupInfoHeaterSvFragment14tcmini,
          textSetupInfoModemSvFragment14tcmini, textSetupInfoPanelSvFragment14tcmini,
          textSetupInfoTotalHoursFragment14tcmini, textViewSetupWorkTimeFragment14tcmini);
    }
    // getResourceName returns the full package:type/entry form of the ID, so the message reads
    // "Missing required view with ID: " followed by that name. It throws
    // Resources.NotFoundException instead if the ID is not found in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
