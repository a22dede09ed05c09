/*
 * Binds the bottom_sheet_devices layout: the root ConstraintLayout, also exposed as
 * bottomSheetDevices, plus an icon_back button and three text views, all of them required. inflate
 * produces the tree and bind looks each child up in field order, throwing with the name of the
 * first missing id. Once built, the binding only holds the references.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class BottomSheetDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, because bind takes both from the root.
   */
  @NonNull
  public final ConstraintLayout bottomSheetDevices;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView textOnlineBle;

  private BottomSheetDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetDevices, @NonNull ImageButton iconBack,
      @NonNull TextView text1, @NonNull TextView text3, @NonNull TextView textOnlineBle) {
    this.rootView = rootView;
    this.bottomSheetDevices = bottomSheetDevices;
    this.iconBack = iconBack;
    this.text1 = text1;
    this.text3 = text3;
    this.textOnlineBle = textOnlineBle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout bottomSheetDevices = (ConstraintLayout) rootView;

      // The contacts sheet uses the same id; findChildViewById searches only under the root passed
      // in, so each binding finds the button in its own layout.
      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text_online_ble;
      TextView textOnlineBle = ViewBindings.findChildViewById(rootView, id);
      if (textOnlineBle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; for example, if text3 is missing, id stays at
      // R.id.text3 and the message names it, and text_online_ble is never looked up.
      return new BottomSheetDevicesBinding((ConstraintLayout) rootView, bottomSheetDevices,
          iconBack, text1, text3, textOnlineBle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
