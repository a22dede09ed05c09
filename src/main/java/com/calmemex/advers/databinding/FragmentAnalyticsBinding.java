/*
 * Holds typed references to the views of the fragment_analytics layout, so callers reach them
 * without their own id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up twenty-two required child views by id in a fixed order and passes them, with
 * the root cast to ConstraintLayout, to the private constructor. If any lookup returns null, bind
 * stops at that view and throws a NullPointerException naming its resource id, so an instance
 * exists only when every view was found. All references are final and set once, so each binding
 * stays tied to the one view tree it was built from.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public final class FragmentAnalyticsBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed only through getRoot, while the child views below
   * are public final fields callers use directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven week toggles are separate fields, found and checked one by one in bind in the order
   * 1 to 7. Adding another means a new field, constructor parameter, assignment, lookup block and
   * constructor argument, all in matching positions.
   */
  @NonNull
  public final ToggleButton analyticsBtnWeek1FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek2FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek3FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek4FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek5FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek6FragmentAnalytics;

  @NonNull
  public final ToggleButton analyticsBtnWeek7FragmentAnalytics;

  @NonNull
  public final LinearLayout analyticsHeadingLayoutFragment;

  /**
   * Found by id below the root, so it is a separate view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout bottomSheetAnalytics;

  @NonNull
  public final ImageButton btnTemperatureFragmentAnalytics;

  @NonNull
  public final ImageButton btnVoltageFragmentAnalytics;

  /**
   * Chart view from the MPAndroidChart library; bind only locates it, so data, axes and styling
   * are left to the code that uses this binding.
   */
  @NonNull
  public final LineChart chartAnalyticsFragmentAnalytics;

  @NonNull
  public final ImageButton iconBackFragmentAnalytics;

  @NonNull
  public final ImageButton iconClearFragmentAnalytics;

  @NonNull
  public final LinearLayout layoutCheckDataGraphCard;

  @NonNull
  public final LinearLayout layoutGraphCard;

  @NonNull
  public final LinearLayout linearTemperatureCheck;

  @NonNull
  public final LinearLayout linearVoltageCheck;

  /**
   * bind only locates this seek bar; its progress and visibility are left to the caller.
   */
  @NonNull
  public final CircularSeekBar seekLoadingFragmentAnalytics;

  @NonNull
  public final TextView textChartDateFragmentAnalytics;

  @NonNull
  public final TextView textChartNameFragmentAnalytics;

  @NonNull
  public final TextView textChartValueFragmentAnalytics;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * Parameter order must match the argument order in bind, because many parameters share a type
   * (seven ToggleButtons, four ImageButtons, five LinearLayouts) and a swap would still compile
   * but wire the wrong view to a field.
   */
  private FragmentAnalyticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleButton analyticsBtnWeek1FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek2FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek3FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek4FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek5FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek6FragmentAnalytics,
      @NonNull ToggleButton analyticsBtnWeek7FragmentAnalytics,
      @NonNull LinearLayout analyticsHeadingLayoutFragment,
      @NonNull ConstraintLayout bottomSheetAnalytics,
      @NonNull ImageButton btnTemperatureFragmentAnalytics,
      @NonNull ImageButton btnVoltageFragmentAnalytics,
      @NonNull LineChart chartAnalyticsFragmentAnalytics,
      @NonNull ImageButton iconBackFragmentAnalytics, @NonNull ImageButton iconClearFragmentAnalytics,
      @NonNull LinearLayout layoutCheckDataGraphCard, @NonNull LinearLayout layoutGraphCard,
      @NonNull LinearLayout linearTemperatureCheck, @NonNull LinearLayout linearVoltageCheck,
      @NonNull CircularSeekBar seekLoadingFragmentAnalytics,
      @NonNull TextView textChartDateFragmentAnalytics,
      @NonNull TextView textChartNameFragmentAnalytics,
      @NonNull TextView textChartValueFragmentAnalytics) {
    this.rootView = rootView;
    this.analyticsBtnWeek1FragmentAnalytics = analyticsBtnWeek1FragmentAnalytics;
    this.analyticsBtnWeek2FragmentAnalytics = analyticsBtnWeek2FragmentAnalytics;
    this.analyticsBtnWeek3FragmentAnalytics = analyticsBtnWeek3FragmentAnalytics;
    this.analyticsBtnWeek4FragmentAnalytics = analyticsBtnWeek4FragmentAnalytics;
    this.analyticsBtnWeek5FragmentAnalytics = analyticsBtnWeek5FragmentAnalytics;
    this.analyticsBtnWeek6FragmentAnalytics = analyticsBtnWeek6FragmentAnalytics;
    this.analyticsBtnWeek7FragmentAnalytics = analyticsBtnWeek7FragmentAnalytics;
    this.analyticsHeadingLayoutFragment = analyticsHeadingLayoutFragment;
    this.bottomSheetAnalytics = bottomSheetAnalytics;
    this.btnTemperatureFragmentAnalytics = btnTemperatureFragmentAnalytics;
    this.btnVoltageFragmentAnalytics = btnVoltageFragmentAnalytics;
    this.chartAnalyticsFragmentAnalytics = chartAnalyticsFragmentAnalytics;
    this.iconBackFragmentAnalytics = iconBackFragmentAnalytics;
    this.iconClearFragmentAnalytics = iconClearFragmentAnalytics;
    this.layoutCheckDataGraphCard = layoutCheckDataGraphCard;
    this.layoutGraphCard = layoutGraphCard;
    this.linearTemperatureCheck = linearTemperatureCheck;
    this.linearVoltageCheck = linearVoltageCheck;
    this.seekLoadingFragmentAnalytics = seekLoadingFragmentAnalytics;
    this.textChartDateFragmentAnalytics = textChartDateFragmentAnalytics;
    this.textChartNameFragmentAnalytics = textChartNameFragmentAnalytics;
    this.textChartValueFragmentAnalytics = textChartValueFragmentAnalytics;
  }

  /**
   * Narrows ViewBinding.getRoot to ConstraintLayout, so callers get the root without a cast; it
   * returns the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can build the root's layout
    // params from it without adding the view. With true, inflate would return the parent instead
    // of the layout root, and bind would then search and cast the wrong view, so attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_analytics, parent, false);
    // Attaching needs a non-null parent; the one-argument inflate passes null with false, so this
    // branch is skipped there.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, such as one inflated elsewhere. The view passed
   * in must itself be a ConstraintLayout, or the cast at the end throws ClassCastException after
   * all lookups have succeeded.
   */
  @NonNull
  public static FragmentAnalyticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is overwritten before each lookup, so after a break it holds the one that failed. For
    // example, if only the chart is absent, the first eleven lookups succeed and id ends as
    // R.id.chart_analytics_fragment_analytics.
    missingId: {
      id = R.id.analytics_btn_week_1_fragment_analytics;
      // findChildViewById searches below rootView rather than rootView itself, so a view only
      // matches here if it sits inside the root.
      ToggleButton analyticsBtnWeek1FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek1FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_2_fragment_analytics;
      ToggleButton analyticsBtnWeek2FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek2FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_3_fragment_analytics;
      ToggleButton analyticsBtnWeek3FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek3FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_4_fragment_analytics;
      ToggleButton analyticsBtnWeek4FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek4FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_5_fragment_analytics;
      ToggleButton analyticsBtnWeek5FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek5FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_6_fragment_analytics;
      ToggleButton analyticsBtnWeek6FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek6FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_btn_week_7_fragment_analytics;
      ToggleButton analyticsBtnWeek7FragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (analyticsBtnWeek7FragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.analytics_heading_layout_fragment;
      LinearLayout analyticsHeadingLayoutFragment = ViewBindings.findChildViewById(rootView, id);
      if (analyticsHeadingLayoutFragment == null) {
        break missingId;
      }

      id = R.id.bottomSheetAnalytics;
      ConstraintLayout bottomSheetAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAnalytics == null) {
        break missingId;
      }

      id = R.id.btn_temperature_fragment_analytics;
      ImageButton btnTemperatureFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (btnTemperatureFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.btn_voltage_fragment_analytics;
      ImageButton btnVoltageFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltageFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.chart_analytics_fragment_analytics;
      LineChart chartAnalyticsFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (chartAnalyticsFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.icon_back_fragment_analytics;
      ImageButton iconBackFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.icon_clear_fragment_analytics;
      ImageButton iconClearFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (iconClearFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.layout_check_data_graph_card;
      LinearLayout layoutCheckDataGraphCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckDataGraphCard == null) {
        break missingId;
      }

      id = R.id.layout_graph_card;
      LinearLayout layoutGraphCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutGraphCard == null) {
        break missingId;
      }

      id = R.id.linear_temperature_check;
      LinearLayout linearTemperatureCheck = ViewBindings.findChildViewById(rootView, id);
      if (linearTemperatureCheck == null) {
        break missingId;
      }

      id = R.id.linear_voltage_check;
      LinearLayout linearVoltageCheck = ViewBindings.findChildViewById(rootView, id);
      if (linearVoltageCheck == null) {
        break missingId;
      }

      id = R.id.seek_loading_fragment_analytics;
      CircularSeekBar seekLoadingFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (seekLoadingFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.text_chart_date_fragment_analytics;
      TextView textChartDateFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (textChartDateFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.text_chart_name_fragment_analytics;
      TextView textChartNameFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (textChartNameFragmentAnalytics == null) {
        break missingId;
      }

      id = R.id.text_chart_value_fragment_analytics;
      TextView textChartValueFragmentAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (textChartValueFragmentAnalytics == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null views, which is what lets every
      // field be marked NonNull.
      return new FragmentAnalyticsBinding((ConstraintLayout) rootView,
          analyticsBtnWeek1FragmentAnalytics, analyticsBtnWeek2FragmentAnalytics,
          analyticsBtnWeek3FragmentAnalytics, analyticsBtnWeek4FragmentAnalytics,
          analyticsBtnWeek5FragmentAnalytics, analyticsBtnWeek6FragmentAnalytics,
          analyticsBtnWeek7FragmentAnalytics, analyticsHeadingLayoutFragment,
          bottomSheetAnalytics, btnTemperatureFragmentAnalytics, btnVoltageFragmentAnalytics,
          chartAnalyticsFragmentAnalytics, iconBackFragmentAnalytics, iconClearFragmentAnalytics,
          layoutCheckDataGraphCard, layoutGraphCard, linearTemperatureCheck, linearVoltageCheck,
          seekLoadingFragmentAnalytics, textChartDateFragmentAnalytics,
          textChartNameFragmentAnalytics, textChartValueFragmentAnalytics);
    }
    // Turns the failed integer id into its resource name in package:type/entry form, so the
    // message points to the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever holds a binding with a missing view;
    // nothing here catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
