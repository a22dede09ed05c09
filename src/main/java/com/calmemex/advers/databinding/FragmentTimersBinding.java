/*
 * Holds direct references to the widgets of the timers screen layout, so callers can reach them
 * without doing their own lookups. Either inflate method builds the view tree from the layout
 * resource and hands its root to bind. bind looks up every required child by id and fails with the
 * id's resource name if any is absent; otherwise it passes them all to the private constructor.
 * The root and every widget field are final and set once, and getRoot returns the same root that
 * bind received.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

/**
 * Instances exist only through bind or the inflate methods, since the constructor is private; each
 * one wraps exactly the view tree passed to bind.
 */
public final class FragmentTimersBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout because bind casts the root to that class; callers
   * reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelTimerPickerFragmentTimers;

  /**
   * The three row containers numbered 1 to 3, matching by name the numbered on switches and the
   * time and weekdays texts further down.
   */
  @NonNull
  public final LinearLayout layoutTimer1FragmentTimers;

  @NonNull
  public final LinearLayout layoutTimer2FragmentTimers;

  @NonNull
  public final LinearLayout layoutTimer3FragmentTimers;

  /**
   * Two separate containers, each bound as a whole, so a caller can act on either one without
   * touching its children one by one.
   */
  @NonNull
  public final LinearLayout linearTimersMainFragmentTimers;

  @NonNull
  public final LinearLayout linearTimersPickerFragmentTimers;

  @NonNull
  public final TextView saveTimerPickerFragmentTimers;

  /**
   * This and the three numbered timer switches are plain android.widget.Switch, unlike the
   * SwitchCompat below; code reading these fields must use the matching class.
   */
  @NonNull
  public final Switch switchSetupWorkUnlimitedTimersFragmentTimers;

  @NonNull
  public final Switch switchTimer1OnFragmentTimers;

  @NonNull
  public final Switch switchTimer2OnFragmentTimers;

  @NonNull
  public final Switch switchTimer3OnFragmentTimers;

  /**
   * The only SwitchCompat in this binding; the layout's view under this id must be a SwitchCompat
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchTimerDoNotResetFragmentTimers;

  @NonNull
  public final TextView textTimer1TimeFragmentTimers;

  @NonNull
  public final TextView textTimer1WeekdaysFragmentTimers;

  @NonNull
  public final TextView textTimer2TimeFragmentTimers;

  @NonNull
  public final TextView textTimer2WeekdaysFragmentTimers;

  @NonNull
  public final TextView textTimer3TimeFragmentTimers;

  @NonNull
  public final TextView textTimer3WeekdaysFragmentTimers;

  @NonNull
  public final TextView textTimerDoNotResetFragmentTimers;

  /**
   * The only TimePicker bound here; the save and cancel TextViews above are bound beside it.
   */
  @NonNull
  public final TimePicker timePicker1FragmentTimers;

  /**
   * Seven day toggles, declared in alphabetical order of the day name rather than calendar order
   * (Friday, Monday, Saturday, Sunday, Thursday, Tuesday, Wednesday), the same order in which bind
   * looks them up.
   */
  @NonNull
  public final ToggleButton timerBtnFridayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnMondayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnSaturdayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnSundayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnThursdayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnTuesdayFragmentTimers;

  @NonNull
  public final ToggleButton timerBtnWednesdayFragmentTimers;

  @NonNull
  public final TextView timersAlwaysRepeatsFragmentTimers;

  @NonNull
  public final TextView timersWeekdayFragmentTimers;

  @NonNull
  public final LinearLayout viewTimerDoNotResetFragmentTimers;

  /**
   * Only stores the references and checks nothing itself; bind reaches this call only after every
   * lookup has returned non-null.
   */
  private FragmentTimersBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelTimerPickerFragmentTimers,
      @NonNull LinearLayout layoutTimer1FragmentTimers,
      @NonNull LinearLayout layoutTimer2FragmentTimers,
      @NonNull LinearLayout layoutTimer3FragmentTimers,
      @NonNull LinearLayout linearTimersMainFragmentTimers,
      @NonNull LinearLayout linearTimersPickerFragmentTimers,
      @NonNull TextView saveTimerPickerFragmentTimers,
      @NonNull Switch switchSetupWorkUnlimitedTimersFragmentTimers,
      @NonNull Switch switchTimer1OnFragmentTimers, @NonNull Switch switchTimer2OnFragmentTimers,
      @NonNull Switch switchTimer3OnFragmentTimers,
      @NonNull SwitchCompat switchTimerDoNotResetFragmentTimers,
      @NonNull TextView textTimer1TimeFragmentTimers,
      @NonNull TextView textTimer1WeekdaysFragmentTimers,
      @NonNull TextView textTimer2TimeFragmentTimers,
      @NonNull TextView textTimer2WeekdaysFragmentTimers,
      @NonNull TextView textTimer3TimeFragmentTimers,
      @NonNull TextView textTimer3WeekdaysFragmentTimers,
      @NonNull TextView textTimerDoNotResetFragmentTimers,
      @NonNull TimePicker timePicker1FragmentTimers,
      @NonNull ToggleButton timerBtnFridayFragmentTimers,
      @NonNull ToggleButton timerBtnMondayFragmentTimers,
      @NonNull ToggleButton timerBtnSaturdayFragmentTimers,
      @NonNull ToggleButton timerBtnSundayFragmentTimers,
      @NonNull ToggleButton timerBtnThursdayFragmentTimers,
      @NonNull ToggleButton timerBtnTuesdayFragmentTimers,
      @NonNull ToggleButton timerBtnWednesdayFragmentTimers,
      @NonNull TextView timersAlwaysRepeatsFragmentTimers,
      @NonNull TextView timersWeekdayFragmentTimers,
      @NonNull LinearLayout viewTimerDoNotResetFragmentTimers) {
    this.rootView = rootView;
    this.cancelTimerPickerFragmentTimers = cancelTimerPickerFragmentTimers;
    this.layoutTimer1FragmentTimers = layoutTimer1FragmentTimers;
    this.layoutTimer2FragmentTimers = layoutTimer2FragmentTimers;
    this.layoutTimer3FragmentTimers = layoutTimer3FragmentTimers;
    this.linearTimersMainFragmentTimers = linearTimersMainFragmentTimers;
    this.linearTimersPickerFragmentTimers = linearTimersPickerFragmentTimers;
    this.saveTimerPickerFragmentTimers = saveTimerPickerFragmentTimers;
    this.switchSetupWorkUnlimitedTimersFragmentTimers = switchSetupWorkUnlimitedTimersFragmentTimers;
    this.switchTimer1OnFragmentTimers = switchTimer1OnFragmentTimers;
    this.switchTimer2OnFragmentTimers = switchTimer2OnFragmentTimers;
    this.switchTimer3OnFragmentTimers = switchTimer3OnFragmentTimers;
    this.switchTimerDoNotResetFragmentTimers = switchTimerDoNotResetFragmentTimers;
    this.textTimer1TimeFragmentTimers = textTimer1TimeFragmentTimers;
    this.textTimer1WeekdaysFragmentTimers = textTimer1WeekdaysFragmentTimers;
    this.textTimer2TimeFragmentTimers = textTimer2TimeFragmentTimers;
    this.textTimer2WeekdaysFragmentTimers = textTimer2WeekdaysFragmentTimers;
    this.textTimer3TimeFragmentTimers = textTimer3TimeFragmentTimers;
    this.textTimer3WeekdaysFragmentTimers = textTimer3WeekdaysFragmentTimers;
    this.textTimerDoNotResetFragmentTimers = textTimerDoNotResetFragmentTimers;
    this.timePicker1FragmentTimers = timePicker1FragmentTimers;
    this.timerBtnFridayFragmentTimers = timerBtnFridayFragmentTimers;
    this.timerBtnMondayFragmentTimers = timerBtnMondayFragmentTimers;
    this.timerBtnSaturdayFragmentTimers = timerBtnSaturdayFragmentTimers;
    this.timerBtnSundayFragmentTimers = timerBtnSundayFragmentTimers;
    this.timerBtnThursdayFragmentTimers = timerBtnThursdayFragmentTimers;
    this.timerBtnTuesdayFragmentTimers = timerBtnTuesdayFragmentTimers;
    this.timerBtnWednesdayFragmentTimers = timerBtnWednesdayFragmentTimers;
    this.timersAlwaysRepeatsFragmentTimers = timersAlwaysRepeatsFragmentTimers;
    this.timersWeekdayFragmentTimers = timersWeekdayFragmentTimers;
    this.viewTimerDoNotResetFragmentTimers = viewTimerDoNotResetFragmentTimers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root view that was passed to bind, not a copy, so adding it to a container
    // adds the very tree these fields point into.
    return rootView;
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so LayoutInflater has no container from which to build layout params for
    // the root; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the call returns the layout's own root rather than the
    // parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_timers, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true and a null parent,
    // addView throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Even a freshly inflated tree goes through every lookup, so a layout lacking any required id
    // fails here.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout holding all the ids below, whether it
   * came from inflate or was inflated elsewhere.
   */
  @NonNull
  public static FragmentTimersBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and stop at the first absent id, so only that one is reported;
    // e.g. with both layout_timer2 and timer_btn_friday absent, the message names layout_timer2,
    // because it is checked first.
    missingId: {
      id = R.id.cancel_timerPicker_fragment_timers;
      // findChildViewById returns a generic type, so the cast to the variable's class happens at
      // this assignment; a view of another class under this id throws ClassCastException instead
      // of reaching the null check.
      TextView cancelTimerPickerFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (cancelTimerPickerFragmentTimers == null) {
        break missingId;
      }

      id = R.id.layout_timer1_fragment_timers;
      LinearLayout layoutTimer1FragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer1FragmentTimers == null) {
        break missingId;
      }

      id = R.id.layout_timer2_fragment_timers;
      LinearLayout layoutTimer2FragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer2FragmentTimers == null) {
        break missingId;
      }

      id = R.id.layout_timer3_fragment_timers;
      LinearLayout layoutTimer3FragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer3FragmentTimers == null) {
        break missingId;
      }

      id = R.id.linear_timers_main_fragment_timers;
      LinearLayout linearTimersMainFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (linearTimersMainFragmentTimers == null) {
        break missingId;
      }

      id = R.id.linear_timers_picker_fragment_timers;
      LinearLayout linearTimersPickerFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (linearTimersPickerFragmentTimers == null) {
        break missingId;
      }

      id = R.id.save_timerPicker_fragment_timers;
      TextView saveTimerPickerFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (saveTimerPickerFragmentTimers == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimitedTimers_fragment_timers;
      Switch switchSetupWorkUnlimitedTimersFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (switchSetupWorkUnlimitedTimersFragmentTimers == null) {
        break missingId;
      }

      id = R.id.switch_timer1_on_fragment_timers;
      Switch switchTimer1OnFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer1OnFragmentTimers == null) {
        break missingId;
      }

      id = R.id.switch_timer2_on_fragment_timers;
      Switch switchTimer2OnFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer2OnFragmentTimers == null) {
        break missingId;
      }

      id = R.id.switch_timer3_on_fragment_timers;
      Switch switchTimer3OnFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer3OnFragmentTimers == null) {
        break missingId;
      }

      id = R.id.switch_timerDoNotReset_fragment_timers;
      SwitchCompat switchTimerDoNotResetFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (switchTimerDoNotResetFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer1_time_fragment_timers;
      TextView textTimer1TimeFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer1TimeFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer1_weekdays_fragment_timers;
      TextView textTimer1WeekdaysFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer1WeekdaysFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer2_time_fragment_timers;
      TextView textTimer2TimeFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer2TimeFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer2_weekdays_fragment_timers;
      TextView textTimer2WeekdaysFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer2WeekdaysFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer3_time_fragment_timers;
      TextView textTimer3TimeFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer3TimeFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timer3_weekdays_fragment_timers;
      TextView textTimer3WeekdaysFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimer3WeekdaysFragmentTimers == null) {
        break missingId;
      }

      id = R.id.text_timerDoNotReset_fragment_timers;
      TextView textTimerDoNotResetFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (textTimerDoNotResetFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timePicker1_fragment_timers;
      TimePicker timePicker1FragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timePicker1FragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_friday_fragment_timers;
      ToggleButton timerBtnFridayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnFridayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_monday_fragment_timers;
      ToggleButton timerBtnMondayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnMondayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_saturday_fragment_timers;
      ToggleButton timerBtnSaturdayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnSaturdayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_sunday_fragment_timers;
      ToggleButton timerBtnSundayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnSundayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_thursday_fragment_timers;
      ToggleButton timerBtnThursdayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnThursdayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_tuesday_fragment_timers;
      ToggleButton timerBtnTuesdayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnTuesdayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timer_btn_wednesday_fragment_timers;
      ToggleButton timerBtnWednesdayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnWednesdayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timers_alwaysRepeats_fragment_timers;
      TextView timersAlwaysRepeatsFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timersAlwaysRepeatsFragmentTimers == null) {
        break missingId;
      }

      id = R.id.timers_weekday_fragment_timers;
      TextView timersWeekdayFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (timersWeekdayFragmentTimers == null) {
        break missingId;
      }

      id = R.id.view_timerDoNotReset_fragment_timers;
      LinearLayout viewTimerDoNotResetFragmentTimers = ViewBindings.findChildViewById(rootView, id);
      if (viewTimerDoNotResetFragmentTimers == null) {
        break missingId;
      }

      // The root cast comes after every child check: a root that is not a RelativeLayout throws
      // ClassCastException even when every child was found.
      return new FragmentTimersBinding((RelativeLayout) rootView, cancelTimerPickerFragmentTimers,
          layoutTimer1FragmentTimers, layoutTimer2FragmentTimers, layoutTimer3FragmentTimers,
          linearTimersMainFragmentTimers, linearTimersPickerFragmentTimers,
          saveTimerPickerFragmentTimers, switchSetupWorkUnlimitedTimersFragmentTimers,
          switchTimer1OnFragmentTimers, switchTimer2OnFragmentTimers,
          switchTimer3OnFragmentTimers, switchTimerDoNotResetFragmentTimers,
          textTimer1TimeFragmentTimers, textTimer1WeekdaysFragmentTimers,
          textTimer2TimeFragmentTimers, textTimer2WeekdaysFragmentTimers,
          textTimer3TimeFragmentTimers, textTimer3WeekdaysFragmentTimers,
          textTimerDoNotResetFragmentTimers, timePicker1FragmentTimers,
          timerBtnFridayFragmentTimers, timerBtnMondayFragmentTimers,
          timerBtnSaturdayFragmentTimers, timerBtnSundayFragmentTimers,
          timerBtnThursdayFragmentTimers, timerBtnTuesdayFragmentTimers,
          timerBtnWednesdayFragmentTimers, timersAlwaysRepeatsFragmentTimers,
          timersWeekdayFragmentTimers, viewTimerDoNotResetFragmentTimers);
    }
    // Turns the integer id of the first missing view back into its full resource name, in the form
    // package:type/entry, e.g. com.calmemex.advers:id/timePicker1_fragment_timers.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing as a NullPointerException carrying that name means a layout without one of these ids
    // fails on the first bind, not later at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
