/*
 * Wraps the views of the activity_timers layout in one object, so callers reach each widget
 * through a typed final field instead of repeated lookups. Either inflate overload builds the view
 * tree from R.layout.activity_timers and passes its root to bind. bind looks up every child by
 * resource id and hands the results to the private constructor. Fields marked @Nullable may be
 * absent from the tree and are then stored as null. Every other field must be found, or bind
 * throws before any instance exists.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * Every public field is final and set once in the constructor, so a binding keeps pointing at the
 * tree it was bound against; calling inflate again builds a new tree and a new binding rather than
 * updating this one.
 */
public final class ActivityTimersBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to RelativeLayout, so binding a root of another
   * type fails at that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind looks up btn_home without a null check, so this field is null whenever the bound tree
   * lacks that id; the same holds for btnSetup, btnTimer, layoutDown and both
   * switchSetupWorkUnlimited fields, and callers must test them before use.
   */
  @Nullable
  public final ImageButton btnHome;

  @Nullable
  public final ImageButton btnSetup;

  @Nullable
  public final ImageButton btnTimer;

  @NonNull
  public final TextView cancelTimerPicker;

  @Nullable
  public final LinearLayout layoutDown;

  @NonNull
  public final LinearLayout layoutTimer1;

  @NonNull
  public final LinearLayout layoutTimer2;

  @NonNull
  public final LinearLayout layoutTimer3;

  @NonNull
  public final LinearLayout linearTimersMain;

  @NonNull
  public final LinearLayout linearTimersPicker;

  @NonNull
  public final TextView saveTimerPicker;

  @Nullable
  public final Switch switchSetupWorkUnlimited;

  @Nullable
  public final Switch switchSetupWorkUnlimitedTimers;

  @NonNull
  public final Switch switchTimer1On;

  @NonNull
  public final Switch switchTimer2On;

  @NonNull
  public final Switch switchTimer3On;

  @NonNull
  public final SwitchCompat switchTimerDoNotReset;

  @NonNull
  public final TextView textTimer1Time;

  @NonNull
  public final TextView textTimer1Weekdays;

  @NonNull
  public final TextView textTimer2Time;

  @NonNull
  public final TextView textTimer2Weekdays;

  @NonNull
  public final TextView textTimer3Time;

  @NonNull
  public final TextView textTimer3Weekdays;

  @NonNull
  public final TextView textTimerDoNotReset;

  @NonNull
  public final TimePicker timePicker1;

  @NonNull
  public final ToggleButton timerBtnFriday;

  @NonNull
  public final ToggleButton timerBtnMonday;

  @NonNull
  public final ToggleButton timerBtnSaturday;

  @NonNull
  public final ToggleButton timerBtnSunday;

  @NonNull
  public final ToggleButton timerBtnThursday;

  @NonNull
  public final ToggleButton timerBtnTuesday;

  @NonNull
  public final ToggleButton timerBtnWednesday;

  @NonNull
  public final TextView timersAlwaysRepeats;

  @NonNull
  public final TextView timersWeekday;

  @NonNull
  public final LinearLayout viewTimerDoNotReset;

  private ActivityTimersBinding(@NonNull RelativeLayout rootView, @Nullable ImageButton btnHome,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnTimer,
      @NonNull TextView cancelTimerPicker, @Nullable LinearLayout layoutDown,
      @NonNull LinearLayout layoutTimer1, @NonNull LinearLayout layoutTimer2,
      @NonNull LinearLayout layoutTimer3, @NonNull LinearLayout linearTimersMain,
      @NonNull LinearLayout linearTimersPicker, @NonNull TextView saveTimerPicker,
      @Nullable Switch switchSetupWorkUnlimited, @Nullable Switch switchSetupWorkUnlimitedTimers,
      @NonNull Switch switchTimer1On, @NonNull Switch switchTimer2On, @NonNull Switch switchTimer3On,
      @NonNull SwitchCompat switchTimerDoNotReset, @NonNull TextView textTimer1Time,
      @NonNull TextView textTimer1Weekdays, @NonNull TextView textTimer2Time,
      @NonNull TextView textTimer2Weekdays, @NonNull TextView textTimer3Time,
      @NonNull TextView textTimer3Weekdays, @NonNull TextView textTimerDoNotReset,
      @NonNull TimePicker timePicker1, @NonNull ToggleButton timerBtnFriday,
      @NonNull ToggleButton timerBtnMonday, @NonNull ToggleButton timerBtnSaturday,
      @NonNull ToggleButton timerBtnSunday, @NonNull ToggleButton timerBtnThursday,
      @NonNull ToggleButton timerBtnTuesday, @NonNull ToggleButton timerBtnWednesday,
      @NonNull TextView timersAlwaysRepeats, @NonNull TextView timersWeekday,
      @NonNull LinearLayout viewTimerDoNotReset) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnSetup = btnSetup;
    this.btnTimer = btnTimer;
    this.cancelTimerPicker = cancelTimerPicker;
    this.layoutDown = layoutDown;
    this.layoutTimer1 = layoutTimer1;
    this.layoutTimer2 = layoutTimer2;
    this.layoutTimer3 = layoutTimer3;
    this.linearTimersMain = linearTimersMain;
    this.linearTimersPicker = linearTimersPicker;
    this.saveTimerPicker = saveTimerPicker;
    this.switchSetupWorkUnlimited = switchSetupWorkUnlimited;
    this.switchSetupWorkUnlimitedTimers = switchSetupWorkUnlimitedTimers;
    this.switchTimer1On = switchTimer1On;
    this.switchTimer2On = switchTimer2On;
    this.switchTimer3On = switchTimer3On;
    this.switchTimerDoNotReset = switchTimerDoNotReset;
    this.textTimer1Time = textTimer1Time;
    this.textTimer1Weekdays = textTimer1Weekdays;
    this.textTimer2Time = textTimer2Time;
    this.textTimer2Weekdays = textTimer2Weekdays;
    this.textTimer3Time = textTimer3Time;
    this.textTimer3Weekdays = textTimer3Weekdays;
    this.textTimerDoNotReset = textTimerDoNotReset;
    this.timePicker1 = timePicker1;
    this.timerBtnFriday = timerBtnFriday;
    this.timerBtnMonday = timerBtnMonday;
    this.timerBtnSaturday = timerBtnSaturday;
    this.timerBtnSunday = timerBtnSunday;
    this.timerBtnThursday = timerBtnThursday;
    this.timerBtnTuesday = timerBtnTuesday;
    this.timerBtnWednesday = timerBtnWednesday;
    this.timersAlwaysRepeats = timersAlwaysRepeats;
    this.timersWeekday = timersWeekday;
    this.viewTimerDoNotReset = viewTimerDoNotReset;
  }

  /**
   * Returns the root typed as RelativeLayout rather than the plain View the ViewBinding interface
   * declares, so callers can use it without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment, so the root gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static ActivityTimersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; with a
   * null parent and false this matches the one-argument overload.
   */
  @NonNull
  public static ActivityTimersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root instead of the parent, which
    // is what bind needs; a non-null parent still lets it build fitting layout parameters.
    View root = inflater.inflate(R.layout.activity_timers, parent, false);
    // Adding the view by hand attaches it as inflating with attach set would, while root keeps
    // referring to the layout's top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required id not found; only after all lookups
   * succeed does the RelativeLayout cast run, which throws ClassCastException for another root
   * type.
   */
  @NonNull
  public static ActivityTimersBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so when the block is left by break it is exactly the
    // missing view's id; this is why each lookup assigns id first.
    int id;
    // A failed required lookup breaks out to the error path below, while success returns from
    // inside, so the code after this block runs only on failure.
    missingId: {
      // Lookups run in alphabetical order of field name, so when several required views are
      // missing, the error names the first required one in that order.
      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_setup;
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_timer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cancel_timerPicker;
      TextView cancelTimerPicker = ViewBindings.findChildViewById(rootView, id);
      if (cancelTimerPicker == null) {
        break missingId;
      }

      // No null check follows, so a missing layout_down leaves layoutDown null and the remaining
      // lookups continue.
      id = R.id.layout_down;
      LinearLayout layoutDown = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_timer1;
      LinearLayout layoutTimer1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer1 == null) {
        break missingId;
      }

      id = R.id.layout_timer2;
      LinearLayout layoutTimer2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer2 == null) {
        break missingId;
      }

      id = R.id.layout_timer3;
      LinearLayout layoutTimer3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer3 == null) {
        break missingId;
      }

      id = R.id.linear_timers_main;
      LinearLayout linearTimersMain = ViewBindings.findChildViewById(rootView, id);
      if (linearTimersMain == null) {
        break missingId;
      }

      id = R.id.linear_timers_picker;
      LinearLayout linearTimersPicker = ViewBindings.findChildViewById(rootView, id);
      if (linearTimersPicker == null) {
        break missingId;
      }

      id = R.id.save_timerPicker;
      TextView saveTimerPicker = ViewBindings.findChildViewById(rootView, id);
      if (saveTimerPicker == null) {
        break missingId;
      }

      id = R.id.switch_setupWorkUnlimited;
      Switch switchSetupWorkUnlimited = ViewBindings.findChildViewById(rootView, id);

      id = R.id.switch_setupWorkUnlimitedTimers;
      Switch switchSetupWorkUnlimitedTimers = ViewBindings.findChildViewById(rootView, id);

      id = R.id.switch_timer1_on;
      Switch switchTimer1On = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer1On == null) {
        break missingId;
      }

      id = R.id.switch_timer2_on;
      Switch switchTimer2On = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer2On == null) {
        break missingId;
      }

      id = R.id.switch_timer3_on;
      Switch switchTimer3On = ViewBindings.findChildViewById(rootView, id);
      if (switchTimer3On == null) {
        break missingId;
      }

      // This field is typed SwitchCompat while the three timer switches are platform Switch; each
      // id must be declared with a matching type, or the assignment from findChildViewById throws
      // ClassCastException.
      id = R.id.switch_timerDoNotReset;
      SwitchCompat switchTimerDoNotReset = ViewBindings.findChildViewById(rootView, id);
      if (switchTimerDoNotReset == null) {
        break missingId;
      }

      id = R.id.text_timer1_time;
      TextView textTimer1Time = ViewBindings.findChildViewById(rootView, id);
      if (textTimer1Time == null) {
        break missingId;
      }

      id = R.id.text_timer1_weekdays;
      TextView textTimer1Weekdays = ViewBindings.findChildViewById(rootView, id);
      if (textTimer1Weekdays == null) {
        break missingId;
      }

      id = R.id.text_timer2_time;
      TextView textTimer2Time = ViewBindings.findChildViewById(rootView, id);
      if (textTimer2Time == null) {
        break missingId;
      }

      id = R.id.text_timer2_weekdays;
      TextView textTimer2Weekdays = ViewBindings.findChildViewById(rootView, id);
      if (textTimer2Weekdays == null) {
        break missingId;
      }

      id = R.id.text_timer3_time;
      TextView textTimer3Time = ViewBindings.findChildViewById(rootView, id);
      if (textTimer3Time == null) {
        break missingId;
      }

      id = R.id.text_timer3_weekdays;
      TextView textTimer3Weekdays = ViewBindings.findChildViewById(rootView, id);
      if (textTimer3Weekdays == null) {
        break missingId;
      }

      id = R.id.text_timerDoNotReset;
      TextView textTimerDoNotReset = ViewBindings.findChildViewById(rootView, id);
      if (textTimerDoNotReset == null) {
        break missingId;
      }

      id = R.id.timePicker1;
      TimePicker timePicker1 = ViewBindings.findChildViewById(rootView, id);
      if (timePicker1 == null) {
        break missingId;
      }

      id = R.id.timer_btn_friday;
      ToggleButton timerBtnFriday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnFriday == null) {
        break missingId;
      }

      id = R.id.timer_btn_monday;
      ToggleButton timerBtnMonday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnMonday == null) {
        break missingId;
      }

      id = R.id.timer_btn_saturday;
      ToggleButton timerBtnSaturday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnSaturday == null) {
        break missingId;
      }

      id = R.id.timer_btn_sunday;
      ToggleButton timerBtnSunday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnSunday == null) {
        break missingId;
      }

      id = R.id.timer_btn_thursday;
      ToggleButton timerBtnThursday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnThursday == null) {
        break missingId;
      }

      id = R.id.timer_btn_tuesday;
      ToggleButton timerBtnTuesday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnTuesday == null) {
        break missingId;
      }

      id = R.id.timer_btn_wednesday;
      ToggleButton timerBtnWednesday = ViewBindings.findChildViewById(rootView, id);
      if (timerBtnWednesday == null) {
        break missingId;
      }

      id = R.id.timers_alwaysRepeats;
      TextView timersAlwaysRepeats = ViewBindings.findChildViewById(rootView, id);
      if (timersAlwaysRepeats == null) {
        break missingId;
      }

      id = R.id.timers_weekday;
      TextView timersWeekday = ViewBindings.findChildViewById(rootView, id);
      if (timersWeekday == null) {
        break missingId;
      }

      id = R.id.view_timerDoNotReset;
      LinearLayout viewTimerDoNotReset = ViewBindings.findChildViewById(rootView, id);
      if (viewTimerDoNotReset == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded.
      return new ActivityTimersBinding((RelativeLayout) rootView, btnHome, btnSetup, btnTimer,
          cancelTimerPicker, layoutDown, layoutTimer1, layoutTimer2, layoutTimer3, linearTimersMain,
          linearTimersPicker, saveTimerPicker, switchSetupWorkUnlimited,
          switchSetupWorkUnlimitedTimers, switchTimer1On, switchTimer2On, switchTimer3On,
          switchTimerDoNotReset, textTimer1Time, textTimer1Weekdays, textTimer2Time,
          textTimer2Weekdays, textTimer3Time, textTimer3Weekdays, textTimerDoNotReset, timePicker1,
          timerBtnFriday, timerBtnMonday, timerBtnSaturday, timerBtnSunday, timerBtnThursday,
          timerBtnTuesday, timerBtnWednesday, timersAlwaysRepeats, timersWeekday,
          viewTimerDoNotReset);
    }
    // Converts the numeric id into its full resource name of the form package:id/entry; for
    // example, a tree without text_timer1_time leaves id at R.id.text_timer1_time and the message
    // ends in :id/text_timer1_time.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException, even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
