/*
 * Wraps the device_list_header layout, whose only exposed view is its root LinearLayout, because
 * the binding has no child fields. Inflate builds the tree, attaches it only when asked to, and
 * calls bind. Bind only checks for null and casts.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calmemex.advers.R;

public final class DeviceListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DeviceListHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_list_header, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceListHeaderBinding bind(@NonNull View rootView) {
    // An explicit check is needed because there are no child lookups here to fail; casting null
    // would succeed and produce a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new DeviceListHeaderBinding((LinearLayout) rootView);
  }
}
