/*
 * Binds the bottom_sheet_contacts layout: its root ConstraintLayout, also exposed as
 * bottomSheetContacts, plus one required icon_back button; inflate builds the tree and bind finds
 * the button or throws.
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

public final class BottomSheetContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns both from the one root, so getRoot()
   * and this field are interchangeable.
   */
  @NonNull
  public final ConstraintLayout bottomSheetContacts;

  @NonNull
  public final ImageButton iconBack;

  private BottomSheetContactsBinding(@NonNull ConstraintLayout rootView,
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
  public static BottomSheetContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetContactsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // even when icon_back exists.
      ConstraintLayout bottomSheetContacts = (ConstraintLayout) rootView;

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      return new BottomSheetContactsBinding((ConstraintLayout) rootView, bottomSheetContacts,
          iconBack);
    }
    // The only break comes from the icon_back check, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
