/*
 * Holds typed references to the views of the activity_story layout: a ConstraintLayout root,
 * thirty-one day ToggleButtons, three ImageButtons, a HorizontalScrollView, a ListView and two
 * TextViews. Callers get an instance either from inflate, which inflates R.layout.activity_story
 * and hands its root to bind, or by calling bind on a view that is already inflated. bind looks up
 * each required child by id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names it. So any binding that is returned has every field set. The
 * fields are final, and getRoot hands back the layout root.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityStoryBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to ConstraintLayout; it is the same object that
   * bottomSheetStory holds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by an id lookup: bind assigns the root view itself here, so changes made through
   * this field act on the view that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bottomSheetStory;

  /**
   * The thirty-one day buttons are declared, constructed and looked up in the string order of
   * their ids (1, 10, 11 … 19, 2, 20 … 29, 3, 30, 31, 4 … 9), not in numeric order. There is no
   * array, so code that picks a button by day number has to map the number to the field itself.
   */
  @NonNull
  public final ToggleButton btnDay1;

  @NonNull
  public final ToggleButton btnDay10;

  @NonNull
  public final ToggleButton btnDay11;

  @NonNull
  public final ToggleButton btnDay12;

  @NonNull
  public final ToggleButton btnDay13;

  @NonNull
  public final ToggleButton btnDay14;

  @NonNull
  public final ToggleButton btnDay15;

  @NonNull
  public final ToggleButton btnDay16;

  @NonNull
  public final ToggleButton btnDay17;

  @NonNull
  public final ToggleButton btnDay18;

  @NonNull
  public final ToggleButton btnDay19;

  @NonNull
  public final ToggleButton btnDay2;

  @NonNull
  public final ToggleButton btnDay20;

  @NonNull
  public final ToggleButton btnDay21;

  @NonNull
  public final ToggleButton btnDay22;

  @NonNull
  public final ToggleButton btnDay23;

  @NonNull
  public final ToggleButton btnDay24;

  @NonNull
  public final ToggleButton btnDay25;

  @NonNull
  public final ToggleButton btnDay26;

  @NonNull
  public final ToggleButton btnDay27;

  @NonNull
  public final ToggleButton btnDay28;

  @NonNull
  public final ToggleButton btnDay29;

  @NonNull
  public final ToggleButton btnDay3;

  @NonNull
  public final ToggleButton btnDay30;

  @NonNull
  public final ToggleButton btnDay31;

  @NonNull
  public final ToggleButton btnDay4;

  @NonNull
  public final ToggleButton btnDay5;

  @NonNull
  public final ToggleButton btnDay6;

  @NonNull
  public final ToggleButton btnDay7;

  @NonNull
  public final ToggleButton btnDay8;

  @NonNull
  public final ToggleButton btnDay9;

  /**
   * This field and the five after it are looked up only after all thirty-one day buttons have been
   * found.
   */
  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ListView listStory;

  @NonNull
  public final HorizontalScrollView scrollDays;

  @NonNull
  public final TextView storyMonth;

  @NonNull
  public final ImageButton storyMonthLeft;

  @NonNull
  public final ImageButton storyMonthRight;

  @NonNull
  public final TextView storyMonthText;

  private ActivityStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetStory, @NonNull ToggleButton btnDay1,
      @NonNull ToggleButton btnDay10, @NonNull ToggleButton btnDay11, @NonNull ToggleButton btnDay12,
      @NonNull ToggleButton btnDay13, @NonNull ToggleButton btnDay14, @NonNull ToggleButton btnDay15,
      @NonNull ToggleButton btnDay16, @NonNull ToggleButton btnDay17, @NonNull ToggleButton btnDay18,
      @NonNull ToggleButton btnDay19, @NonNull ToggleButton btnDay2, @NonNull ToggleButton btnDay20,
      @NonNull ToggleButton btnDay21, @NonNull ToggleButton btnDay22, @NonNull ToggleButton btnDay23,
      @NonNull ToggleButton btnDay24, @NonNull ToggleButton btnDay25, @NonNull ToggleButton btnDay26,
      @NonNull ToggleButton btnDay27, @NonNull ToggleButton btnDay28, @NonNull ToggleButton btnDay29,
      @NonNull ToggleButton btnDay3, @NonNull ToggleButton btnDay30,
      @NonNull ToggleButton btnDay31, @NonNull ToggleButton btnDay4, @NonNull ToggleButton btnDay5,
      @NonNull ToggleButton btnDay6, @NonNull ToggleButton btnDay7, @NonNull ToggleButton btnDay8,
      @NonNull ToggleButton btnDay9, @NonNull ImageButton iconBack, @NonNull ListView listStory,
      @NonNull HorizontalScrollView scrollDays, @NonNull TextView storyMonth,
      @NonNull ImageButton storyMonthLeft, @NonNull ImageButton storyMonthRight,
      @NonNull TextView storyMonthText) {
    this.rootView = rootView;
    this.bottomSheetStory = bottomSheetStory;
    this.btnDay1 = btnDay1;
    this.btnDay10 = btnDay10;
    this.btnDay11 = btnDay11;
    this.btnDay12 = btnDay12;
    this.btnDay13 = btnDay13;
    this.btnDay14 = btnDay14;
    this.btnDay15 = btnDay15;
    this.btnDay16 = btnDay16;
    this.btnDay17 = btnDay17;
    this.btnDay18 = btnDay18;
    this.btnDay19 = btnDay19;
    this.btnDay2 = btnDay2;
    this.btnDay20 = btnDay20;
    this.btnDay21 = btnDay21;
    this.btnDay22 = btnDay22;
    this.btnDay23 = btnDay23;
    this.btnDay24 = btnDay24;
    this.btnDay25 = btnDay25;
    this.btnDay26 = btnDay26;
    this.btnDay27 = btnDay27;
    this.btnDay28 = btnDay28;
    this.btnDay29 = btnDay29;
    this.btnDay3 = btnDay3;
    this.btnDay30 = btnDay30;
    this.btnDay31 = btnDay31;
    this.btnDay4 = btnDay4;
    this.btnDay5 = btnDay5;
    this.btnDay6 = btnDay6;
    this.btnDay7 = btnDay7;
    this.btnDay8 = btnDay8;
    this.btnDay9 = btnDay9;
    this.iconBack = iconBack;
    this.listStory = listStory;
    this.scrollDays = scrollDays;
    this.storyMonth = storyMonth;
    this.storyMonthLeft = storyMonthLeft;
    this.storyMonthRight = storyMonthRight;
    this.storyMonthText = storyMonthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same object as bottomSheetStory.
    return rootView;
  }

  @NonNull
  public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose: with true, LayoutInflater returns the parent instead of
    // the layout's root, and bind needs the root. When parent is non-null, it is still used to
    // build the root's layout params.
    View root = inflater.inflate(R.layout.activity_story, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing, the exception comes
    // after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityStoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any child lookup and never produces the missing-view message.
      ConstraintLayout bottomSheetStory = (ConstraintLayout) rootView;

      id = R.id.btn_day_1;
      // findChildViewById is generic and takes its return type from the variable it is assigned
      // to. A view with this id but of another class therefore throws ClassCastException here
      // instead of being reported as missing.
      ToggleButton btnDay1 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay1 == null) {
        break missingId;
      }

      id = R.id.btn_day_10;
      ToggleButton btnDay10 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay10 == null) {
        break missingId;
      }

      id = R.id.btn_day_11;
      ToggleButton btnDay11 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay11 == null) {
        break missingId;
      }

      id = R.id.btn_day_12;
      ToggleButton btnDay12 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay12 == null) {
        break missingId;
      }

      id = R.id.btn_day_13;
      ToggleButton btnDay13 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay13 == null) {
        break missingId;
      }

      id = R.id.btn_day_14;
      ToggleButton btnDay14 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay14 == null) {
        break missingId;
      }

      id = R.id.btn_day_15;
      ToggleButton btnDay15 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay15 == null) {
        break missingId;
      }

      id = R.id.btn_day_16;
      ToggleButton btnDay16 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay16 == null) {
        break missingId;
      }

      id = R.id.btn_day_17;
      ToggleButton btnDay17 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay17 == null) {
        break missingId;
      }

      id = R.id.btn_day_18;
      ToggleButton btnDay18 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay18 == null) {
        break missingId;
      }

      id = R.id.btn_day_19;
      ToggleButton btnDay19 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay19 == null) {
        break missingId;
      }

      // The checking order decides which id the error names. If both btn_day_2 and btn_day_10 are
      // absent, the message names btn_day_10, because that lookup comes earlier.
      id = R.id.btn_day_2;
      ToggleButton btnDay2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay2 == null) {
        break missingId;
      }

      id = R.id.btn_day_20;
      ToggleButton btnDay20 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay20 == null) {
        break missingId;
      }

      id = R.id.btn_day_21;
      ToggleButton btnDay21 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay21 == null) {
        break missingId;
      }

      id = R.id.btn_day_22;
      ToggleButton btnDay22 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay22 == null) {
        break missingId;
      }

      id = R.id.btn_day_23;
      ToggleButton btnDay23 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay23 == null) {
        break missingId;
      }

      id = R.id.btn_day_24;
      ToggleButton btnDay24 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay24 == null) {
        break missingId;
      }

      id = R.id.btn_day_25;
      ToggleButton btnDay25 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay25 == null) {
        break missingId;
      }

      id = R.id.btn_day_26;
      ToggleButton btnDay26 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay26 == null) {
        break missingId;
      }

      id = R.id.btn_day_27;
      ToggleButton btnDay27 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay27 == null) {
        break missingId;
      }

      id = R.id.btn_day_28;
      ToggleButton btnDay28 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay28 == null) {
        break missingId;
      }

      id = R.id.btn_day_29;
      ToggleButton btnDay29 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay29 == null) {
        break missingId;
      }

      id = R.id.btn_day_3;
      ToggleButton btnDay3 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay3 == null) {
        break missingId;
      }

      id = R.id.btn_day_30;
      ToggleButton btnDay30 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay30 == null) {
        break missingId;
      }

      id = R.id.btn_day_31;
      ToggleButton btnDay31 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay31 == null) {
        break missingId;
      }

      id = R.id.btn_day_4;
      ToggleButton btnDay4 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay4 == null) {
        break missingId;
      }

      id = R.id.btn_day_5;
      ToggleButton btnDay5 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay5 == null) {
        break missingId;
      }

      id = R.id.btn_day_6;
      ToggleButton btnDay6 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay6 == null) {
        break missingId;
      }

      id = R.id.btn_day_7;
      ToggleButton btnDay7 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay7 == null) {
        break missingId;
      }

      id = R.id.btn_day_8;
      ToggleButton btnDay8 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay8 == null) {
        break missingId;
      }

      id = R.id.btn_day_9;
      ToggleButton btnDay9 = ViewBindings.findChildViewById(rootView, id);
      if (btnDay9 == null) {
        break missingId;
      }

      // A missing icon_back is reported only if all thirty-one day buttons were found, because any
      // earlier failure leaves the block first.
      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Only the ListView itself is required here; this binding attaches no adapter or items to
      // it.
      id = R.id.list_story;
      ListView listStory = ViewBindings.findChildViewById(rootView, id);
      if (listStory == null) {
        break missingId;
      }

      // The scroll view is bound as its own field in addition to the day buttons; this code does
      // not check whether those buttons sit inside it.
      id = R.id.scroll_days;
      HorizontalScrollView scrollDays = ViewBindings.findChildViewById(rootView, id);
      if (scrollDays == null) {
        break missingId;
      }

      // This TextView and story_month_text are separate ids with separate fields; a layout has to
      // supply both, even if only one is shown.
      id = R.id.story_month;
      TextView storyMonth = ViewBindings.findChildViewById(rootView, id);
      if (storyMonth == null) {
        break missingId;
      }

      id = R.id.story_month_left;
      ImageButton storyMonthLeft = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthLeft == null) {
        break missingId;
      }

      id = R.id.story_month_right;
      ImageButton storyMonthRight = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthRight == null) {
        break missingId;
      }

      id = R.id.story_month_text;
      TextView storyMonthText = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthText == null) {
        break missingId;
      }

      // rootView is passed twice, cast both times: once as the private root and once as
      // bottomSheetStory.
      return new ActivityStoryBinding((ConstraintLayout) rootView, bottomSheetStory, btnDay1,
          btnDay10, btnDay11, btnDay12, btnDay13, btnDay14, btnDay15, btnDay16, btnDay17, btnDay18,
          btnDay19, btnDay2, btnDay20, btnDay21, btnDay22, btnDay23, btnDay24, btnDay25, btnDay26,
          btnDay27, btnDay28, btnDay29, btnDay3, btnDay30, btnDay31, btnDay4, btnDay5, btnDay6,
          btnDay7, btnDay8, btnDay9, iconBack, listStory, scrollDays, storyMonth, storyMonthLeft,
          storyMonthRight, storyMonthText);
    }
    // id still holds the id whose lookup failed, because each step sets it before searching.
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.calmemex.advers:id/btn_day_5".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than a null return, so a caller that wants to
    // recover from a layout without these ids has to catch that exception type. For example, a
    // layout lacking list_story but having every view checked before it yields "Missing required
    // view with ID: " followed by the full resource name of list_story.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
