/*
 * Gives callers the two text views text1 and text2 of the device_list_item layout, held under its
 * LinearLayout root. Inflate builds the tree, attaches it only when asked to, and passes it to
 * bind. Bind requires both text views, checks them in order, throws naming the first one absent,
 * and otherwise builds the binding through the private constructor.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class DeviceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Private, so every instance comes from bind with both text views already confirmed non-null.
   */
  private DeviceListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done separately below based on
    // attachToParent.
    View root = inflater.inflate(R.layout.device_list_item, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, because the final cast throws ClassCastException otherwise.
   */
  @NonNull
  public static DeviceListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // If both views are missing, the message names text1. If only text2 is missing, id has
      // already moved to text2 before its lookup, so the message names text2.
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // Both lookups returned non-null values, so the binding never holds a null text view.
      return new DeviceListItemBinding((LinearLayout) rootView, text1, text2);
    }
    // Reached only through a break, and resolves id to a name in the form package:id/text1 for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
