/*
 * Wraps the fragment_diagnostic layout and holds its widgets in typed final fields: a back button,
 * a list, and two text views flanked by left and right buttons. Both inflate overloads end in
 * bind. bind resolves each child by ID, stops at the first one it cannot find, and reports it by
 * resource name in a NullPointerException. A successful bind yields one holder whose getRoot
 * returns the top ConstraintLayout. bottomSheetDiagnostic refers to that same root view.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds the same object as rootView, because bind casts the root instead of looking it up
   * by ID.
   */
  @NonNull
  public final ConstraintLayout bottomSheetDiagnostic;

  @NonNull
  public final ImageButton iconBackFragmentDiagnostic;

  @NonNull
  public final ListView listDiagnosticFragmentDiagnostic;

  @NonNull
  public final TextView storyMonthFragmentDiagnostic;

  @NonNull
  public final ImageButton storyMonthLeftFragmentDiagnostic;

  @NonNull
  public final ImageButton storyMonthRightFragmentDiagnostic;

  @NonNull
  public final TextView storyMonthTextFragmentDiagnostic;

  private FragmentDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetDiagnostic,
      @NonNull ImageButton iconBackFragmentDiagnostic,
      @NonNull ListView listDiagnosticFragmentDiagnostic,
      @NonNull TextView storyMonthFragmentDiagnostic,
      @NonNull ImageButton storyMonthLeftFragmentDiagnostic,
      @NonNull ImageButton storyMonthRightFragmentDiagnostic,
      @NonNull TextView storyMonthTextFragmentDiagnostic) {
    this.rootView = rootView;
    this.bottomSheetDiagnostic = bottomSheetDiagnostic;
    this.iconBackFragmentDiagnostic = iconBackFragmentDiagnostic;
    this.listDiagnosticFragmentDiagnostic = listDiagnosticFragmentDiagnostic;
    this.storyMonthFragmentDiagnostic = storyMonthFragmentDiagnostic;
    this.storyMonthLeftFragmentDiagnostic = storyMonthLeftFragmentDiagnostic;
    this.storyMonthRightFragmentDiagnostic = storyMonthRightFragmentDiagnostic;
    this.storyMonthTextFragmentDiagnostic = storyMonthTextFragmentDiagnostic;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflater.inflate always gets false for attaching, so parent only shapes layout params. The
   * view is added manually when attachToParent is true. A null parent with attachToParent true
   * fails at addView.
   */
  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiagnosticBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written just before each lookup, so a break leaves it holding the first ID that was
    // not found. The order of the checks decides which view the exception reports.
    missingId: {
      // This cast runs before id has any value. If the top view is not a ConstraintLayout, the
      // result is ClassCastException, not the missing-view message.
      ConstraintLayout bottomSheetDiagnostic = (ConstraintLayout) rootView;

      id = R.id.icon_back_fragment_diagnostic;
      ImageButton iconBackFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentDiagnostic == null) {
        break missingId;
      }

      id = R.id.list_diagnostic_fragment_diagnostic;
      ListView listDiagnosticFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (listDiagnosticFragmentDiagnostic == null) {
        break missingId;
      }

      id = R.id.story_month_fragment_diagnostic;
      TextView storyMonthFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthFragmentDiagnostic == null) {
        break missingId;
      }

      id = R.id.story_month_left_fragment_diagnostic;
      ImageButton storyMonthLeftFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthLeftFragmentDiagnostic == null) {
        break missingId;
      }

      id = R.id.story_month_right_fragment_diagnostic;
      // findChildViewById returns a generic type, so a view with this ID but another class fails
      // with ClassCastException on assignment, not with null.
      ImageButton storyMonthRightFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthRightFragmentDiagnostic == null) {
        break missingId;
      }

      id = R.id.story_month_text_fragment_diagnostic;
      TextView storyMonthTextFragmentDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthTextFragmentDiagnostic == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as bottomSheetDiagnostic, so both fields
      // point to one view.
      return new FragmentDiagnosticBinding((ConstraintLayout) rootView, bottomSheetDiagnostic,
          iconBackFragmentDiagnostic, listDiagnosticFragmentDiagnostic,
          storyMonthFragmentDiagnostic, storyMonthLeftFragmentDiagnostic,
          storyMonthRightFragmentDiagnostic, storyMonthTextFragmentDiagnostic);
    }
    // Example: if list_diagnostic_fragment_diagnostic is absent, the message ends with
    // com.calmemex.advers:id/list_diagnostic_fragment_diagnostic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
