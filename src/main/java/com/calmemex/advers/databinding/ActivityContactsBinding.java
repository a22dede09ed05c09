/*
 * Binds the activity_contacts layout, whose only required child is the back ImageButton. The
 * ConstraintLayout root is returned by getRoot and also exposed as bottomSheetContacts, so both
 * refer to one object. bind builds the holder only if icon_back is found; otherwise it throws a
 * NullPointerException naming that id.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetContacts;

  @NonNull
  public final ImageButton iconBack;

  private ActivityContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetContacts, @NonNull ImageButton iconBack) {
    this.rootView = rootView;
    this.bottomSheetContacts = bottomSheetContacts;
    this.iconBack = iconBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives root suitable LayoutParams without attaching it. Attaching
    // happens only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Taken from the root, so no lookup or null check is needed. The cast throws
      // ClassCastException if the top element is not a ConstraintLayout.
      ConstraintLayout bottomSheetContacts = (ConstraintLayout) rootView;

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Reached only when icon_back was found, so no field of the new instance is null.
      return new ActivityContactsBinding((ConstraintLayout) rootView, bottomSheetContacts, iconBack);
    }
    // The only lookup is icon_back, so the message always ends with id/icon_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
