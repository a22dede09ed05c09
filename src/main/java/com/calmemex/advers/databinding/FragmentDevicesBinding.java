/*
 * Wraps the fragment_devices layout and exposes its widgets as typed final fields, so callers
 * reach each one without calling findViewById. Both inflate overloads end in bind. bind looks up
 * every required child by ID and throws on the first one it cannot find. Otherwise it builds one
 * immutable holder, and getRoot hands back the top LinearLayout for a fragment or container to
 * show.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView devicesEdit;

  @NonNull
  public final TextView devicesSearch;

  @NonNull
  public final TextView devicesTitle;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final LinearLayout imageSearchDevice;

  /**
   * This is the same object as rootView. bind casts the root itself instead of searching for it,
   * so this is not a separate child.
   */
  @NonNull
  public final LinearLayout linearDevices;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentDevicesBinding(@NonNull LinearLayout rootView, @NonNull TextView devicesEdit,
      @NonNull TextView devicesSearch, @NonNull TextView devicesTitle,
      @NonNull ImageButton iconBack, @NonNull LinearLayout imageSearchDevice,
      @NonNull LinearLayout linearDevices, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.devicesEdit = devicesEdit;
    this.devicesSearch = devicesSearch;
    this.devicesTitle = devicesTitle;
    this.iconBack = iconBack;
    this.imageSearchDevice = imageSearchDevice;
    this.linearDevices = linearDevices;
    this.recyclerView = recyclerView;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the typed root without
   * a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so parent only supplies layout params. The view is
   * then added by hand when attachToParent is true, and in that case a null parent makes addView
   * throw.
   */
  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID before its lookup. Breaking out of this labeled block therefore
    // leaves id naming the first view not found, in field order, and only that one is reported.
    missingId: {
      id = R.id.devices_edit;
      TextView devicesEdit = ViewBindings.findChildViewById(rootView, id);
      if (devicesEdit == null) {
        break missingId;
      }

      id = R.id.devices_search;
      TextView devicesSearch = ViewBindings.findChildViewById(rootView, id);
      if (devicesSearch == null) {
        break missingId;
      }

      id = R.id.devices_title;
      TextView devicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (devicesTitle == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.image_searchDevice;
      LinearLayout imageSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchDevice == null) {
        break missingId;
      }

      // No lookup happens here. The cast throws ClassCastException if the layout's top view is not
      // a LinearLayout.
      LinearLayout linearDevices = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentDevicesBinding((LinearLayout) rootView, devicesEdit, devicesSearch,
          devicesTitle, iconBack, imageSearchDevice, linearDevices, recyclerView);
    }
    // Example: with devices_search absent, id still holds R.id.devices_search, so the message ends
    // with its resource name, com.calmemex.advers:id/devices_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
