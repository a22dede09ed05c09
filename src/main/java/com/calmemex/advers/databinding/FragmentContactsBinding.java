/*
 * Binds the fragment_contacts layout, whose root ConstraintLayout also serves as
 * bottomSheetContacts, so the back button is the only view looked up by id. inflate builds the
 * tree and passes its root to bind, which throws a NullPointerException naming the id if the
 * button is absent.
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

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetContacts;

  @NonNull
  public final ImageButton iconBackFragmentContacts;

  private FragmentContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetContacts,
      @NonNull ImageButton iconBackFragmentContacts) {
    this.rootView = rootView;
    this.bottomSheetContacts = bottomSheetContacts;
    this.iconBackFragmentContacts = iconBackFragmentContacts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The root itself is the bottom sheet: it is cast rather than searched for, so
      // bottomSheetContacts and rootView are one object and need no null check.
      ConstraintLayout bottomSheetContacts = (ConstraintLayout) rootView;

      id = R.id.icon_back_fragment_contacts;
      ImageButton iconBackFragmentContacts = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentContacts == null) {
        break missingId;
      }

      // Reached only when the back button was found; the root must be a ConstraintLayout or this
      // cast throws.
      return new FragmentContactsBinding((ConstraintLayout) rootView, bottomSheetContacts,
          iconBackFragmentContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
