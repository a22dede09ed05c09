/*
 * Binds the bottom_sheet_diagnostic layout, whose ConstraintLayout root holds seven day toggle
 * buttons, a back button, a ListView and a ViewPager, all of them required. inflate builds the
 * tree and passes the root to bind. bind finds each child by id and aborts with a
 * NullPointerException naming the first missing one. The found views are exposed as final fields,
 * and no adapter is set on the list or the pager.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.calmemex.advers.R;

public final class BottomSheetDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Monday toggle is bound from the id analytics_btn_monday, while the other six day toggles
   * use diagnostic_btn_ ids, so the layout must keep that id for this field to be found.
   */
  @NonNull
  public final ToggleButton analyticsBtnMonday;

  /**
   * Same view as rootView, because bind takes both from the root.
   */
  @NonNull
  public final ConstraintLayout bottomSheetDiagnostic;

  @NonNull
  public final ToggleButton diagnosticBtnFriday;

  @NonNull
  public final ToggleButton diagnosticBtnSaturday;

  @NonNull
  public final ToggleButton diagnosticBtnSunday;

  @NonNull
  public final ToggleButton diagnosticBtnThursday;

  @NonNull
  public final ToggleButton diagnosticBtnTuesday;

  @NonNull
  public final ToggleButton diagnosticBtnWednesday;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ListView listDiagnosticStory;

  @NonNull
  public final ViewPager pagerWeek;

  /**
   * Only bind calls this, after finding every argument non-null; the constructor stores them
   * without checks.
   */
  private BottomSheetDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleButton analyticsBtnMonday, @NonNull ConstraintLayout bottomSheetDiagnostic,
      @NonNull ToggleButton diagnosticBtnFriday, @NonNull ToggleButton diagnosticBtnSaturday,
      @NonNull ToggleButton diagnosticBtnSunday, @NonNull ToggleButton diagnosticBtnThursday,
      @NonNull ToggleButton diagnosticBtnTuesday, @NonNull ToggleButton diagnosticBtnWednesday,
      @NonNull ImageButton iconBack, @NonNull ListView listDiagnosticStory,
      @NonNull ViewPager pagerWeek) {
    this.rootView = rootView;
    this.analyticsBtnMonday = analyticsBtnMonday;
    this.bottomSheetDiagnostic = bottomSheetDiagnostic;
    this.diagnosticBtnFriday = diagnosticBtnFriday;
    this.diagnosticBtnSaturday = diagnosticBtnSaturday;
    this.diagnosticBtnSunday = diagnosticBtnSunday;
    this.diagnosticBtnThursday = diagnosticBtnThursday;
    this.diagnosticBtnTuesday = diagnosticBtnTuesday;
    this.diagnosticBtnWednesday = diagnosticBtnWednesday;
    this.iconBack = iconBack;
    this.listDiagnosticStory = listDiagnosticStory;
    this.pagerWeek = pagerWeek;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static BottomSheetDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static BottomSheetDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's root itself, which bind needs, while a
    // given parent still lets the inflater build fitting layout parameters.
    View root = inflater.inflate(R.layout.bottom_sheet_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDiagnosticBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field name order, so analytics_btn_monday is checked before the root cast;
      // a tree lacking that button fails before the root's type is ever checked.
      id = R.id.analytics_btn_monday;
      ToggleButton analyticsBtnMonday = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnMonday == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout.
      ConstraintLayout bottomSheetDiagnostic = (ConstraintLayout) rootView;

      id = R.id.diagnostic_btn_friday;
      ToggleButton diagnosticBtnFriday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnFriday == null) {
        break missingId;
      }

      id = R.id.diagnostic_btn_saturday;
      ToggleButton diagnosticBtnSaturday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnSaturday == null) {
        break missingId;
      }

      id = R.id.diagnostic_btn_sunday;
      ToggleButton diagnosticBtnSunday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnSunday == null) {
        break missingId;
      }

      id = R.id.diagnostic_btn_thursday;
      ToggleButton diagnosticBtnThursday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnThursday == null) {
        break missingId;
      }

      id = R.id.diagnostic_btn_tuesday;
      ToggleButton diagnosticBtnTuesday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnTuesday == null) {
        break missingId;
      }

      id = R.id.diagnostic_btn_wednesday;
      ToggleButton diagnosticBtnWednesday = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticBtnWednesday == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.list_diagnostic_story;
      ListView listDiagnosticStory = ViewBindings.findChildViewById(rootView, id);
      if (listDiagnosticStory == null) {
        break missingId;
      }

      id = R.id.pager_week;
      // The field is an androidx ViewPager, so a layout declaring pager_week as a different class
      // fails with ClassCastException on this assignment.
      ViewPager pagerWeek = ViewBindings.findChildViewById(rootView, id);
      if (pagerWeek == null) {
        break missingId;
      }

      return new BottomSheetDiagnosticBinding((ConstraintLayout) rootView, analyticsBtnMonday,
          bottomSheetDiagnostic, diagnosticBtnFriday, diagnosticBtnSaturday, diagnosticBtnSunday,
          diagnosticBtnThursday, diagnosticBtnTuesday, diagnosticBtnWednesday, iconBack,
          listDiagnosticStory, pagerWeek);
    }
    // id still holds the last value assigned before the break, for example
    // R.id.list_diagnostic_story when the list is missing, so the message names the view that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
