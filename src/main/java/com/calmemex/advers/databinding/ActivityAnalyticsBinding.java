/*
 * Binds the activity_analytics layout, so code that drives the seven week toggles, the line chart,
 * the loading seek bar and the three chart labels can reach them through final fields. inflate
 * builds the view tree, and bind resolves every required child in declaration order. bind stops at
 * the first absent child with a NullPointerException that names it. The root must be a
 * ConstraintLayout, and getRoot and bottomSheetAnalytics return the same object.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;
import com.github.mikephil.charting.charts.LineChart;
import com.jasim.circulargradientseekbar.CircularSeekBar;

public final class ActivityAnalyticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToggleButton analyticsBtnWeek1;

  @NonNull
  public final ToggleButton analyticsBtnWeek2;

  @NonNull
  public final ToggleButton analyticsBtnWeek3;

  @NonNull
  public final ToggleButton analyticsBtnWeek4;

  @NonNull
  public final ToggleButton analyticsBtnWeek5;

  @NonNull
  public final ToggleButton analyticsBtnWeek6;

  @NonNull
  public final ToggleButton analyticsBtnWeek7;

  @NonNull
  public final ConstraintLayout bottomSheetAnalytics;

  @NonNull
  public final ImageButton btnTemperature;

  @NonNull
  public final ImageButton btnVoltage;

  @NonNull
  public final LineChart chartAnalytics;

  @NonNull
  public final View iconBack;

  @NonNull
  public final CircularSeekBar seekLoading;

  @NonNull
  public final TextView textChartDate;

  @NonNull
  public final TextView textChartName;

  @NonNull
  public final TextView textChartValue;

  /**
   * Private, so instances exist only after bind has found every view. Fields are final and never
   * reassigned, so they stay tied to one inflated tree.
   */
  private ActivityAnalyticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleButton analyticsBtnWeek1, @NonNull ToggleButton analyticsBtnWeek2,
      @NonNull ToggleButton analyticsBtnWeek3, @NonNull ToggleButton analyticsBtnWeek4,
      @NonNull ToggleButton analyticsBtnWeek5, @NonNull ToggleButton analyticsBtnWeek6,
      @NonNull ToggleButton analyticsBtnWeek7,
      @NonNull ConstraintLayout bottomSheetAnalytics, @NonNull ImageButton btnTemperature,
      @NonNull ImageButton btnVoltage, @NonNull LineChart chartAnalytics, @NonNull View iconBack,
      @NonNull CircularSeekBar seekLoading, @NonNull TextView textChartDate,
      @NonNull TextView textChartName, @NonNull TextView textChartValue) {
    this.rootView = rootView;
    this.analyticsBtnWeek1 = analyticsBtnWeek1;
    this.analyticsBtnWeek2 = analyticsBtnWeek2;
    this.analyticsBtnWeek3 = analyticsBtnWeek3;
    this.analyticsBtnWeek4 = analyticsBtnWeek4;
    this.analyticsBtnWeek5 = analyticsBtnWeek5;
    this.analyticsBtnWeek6 = analyticsBtnWeek6;
    this.analyticsBtnWeek7 = analyticsBtnWeek7;
    this.bottomSheetAnalytics = bottomSheetAnalytics;
    this.btnTemperature = btnTemperature;
    this.btnVoltage = btnVoltage;
    this.chartAnalytics = chartAnalytics;
    this.iconBack = iconBack;
    this.seekLoading = seekLoading;
    this.textChartDate = textChartDate;
    this.textChartName = textChartName;
    this.textChartValue = textChartValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the result is a detached tree the caller must
    // place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the returned root is the layout's own view and not
    // parent. Attaching is done separately below and requires a non-null parent when requested.
    View root = inflater.inflate(R.layout.activity_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalyticsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks to the code after this block with id still holding the id that was
    // searched. That id is how the error names the missing view.
    missingId: {
      id = R.id.analytics_btn_week_1;
      // findChildViewById is generic, so the result type comes from this assignment. A view with
      // this id that is not a ToggleButton fails with ClassCastException here rather than
      // returning null.
      ToggleButton analyticsBtnWeek1 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek1 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_2;
      ToggleButton analyticsBtnWeek2 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek2 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_3;
      ToggleButton analyticsBtnWeek3 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek3 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_4;
      ToggleButton analyticsBtnWeek4 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek4 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_5;
      ToggleButton analyticsBtnWeek5 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek5 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_6;
      ToggleButton analyticsBtnWeek6 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek6 == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_7;
      ToggleButton analyticsBtnWeek7 = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek7 == null) {
        break missingId;
      }

      // The root stands in for this field, so it needs no null check and cannot trigger the
      // missing-view path. The cast requires a ConstraintLayout root.
      ConstraintLayout bottomSheetAnalytics = (ConstraintLayout) rootView;

      id = R.id.btn_temperature;
      ImageButton btnTemperature = ViewBindings.findChildViewById(rootView, id);
      if (btnTemperature == null) {
        break missingId;
      }

      id = R.id.btn_voltage;
      ImageButton btnVoltage = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltage == null) {
        break missingId;
      }

      id = R.id.chart_analytics;
      // The view with id chart_analytics must be the chart library's LineChart; any other type
      // fails at this assignment.
      LineChart chartAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (chartAnalytics == null) {
        break missingId;
      }

      id = R.id.icon_back;
      // Declared as plain View, so any widget type with id icon_back satisfies the check.
      // ActivityCheckUpdateBinding requires the same id to be an ImageButton.
      View iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.seek_loading;
      // Resolved from the circular gradient seek bar library, so the layout must use that class
      // for seek_loading.
      CircularSeekBar seekLoading = ViewBindings.findChildViewById(rootView, id);
      if (seekLoading == null) {
        break missingId;
      }

      id = R.id.text_chart_date;
      TextView textChartDate = ViewBindings.findChildViewById(rootView, id);
      if (textChartDate == null) {
        break missingId;
      }

      id = R.id.text_chart_name;
      TextView textChartName = ViewBindings.findChildViewById(rootView, id);
      if (textChartName == null) {
        break missingId;
      }

      id = R.id.text_chart_value;
      TextView textChartValue = ViewBindings.findChildViewById(rootView, id);
      if (textChartValue == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (seven
      // ToggleButtons, three TextViews), so swapping two would still compile but bind fields to
      // the wrong views.
      return new ActivityAnalyticsBinding((ConstraintLayout) rootView, analyticsBtnWeek1,
          analyticsBtnWeek2, analyticsBtnWeek3, analyticsBtnWeek4, analyticsBtnWeek5,
          analyticsBtnWeek6, analyticsBtnWeek7, bottomSheetAnalytics, btnTemperature, btnVoltage,
          chartAnalytics, iconBack, seekLoading, textChartDate, textChartName, textChartValue);
    }
    // Reached only through a break. For example, if text_chart_name is absent, every earlier
    // lookup succeeded and the message ends with id/text_chart_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
