/*
 * Holds typed references to the views of the fragment_story layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.fragment_story and hands its root to bind. bind finds each required child by id in a
 * fixed order and passes them all to the private constructor. The root must be a ConstraintLayout,
 * and it is stored twice: as the private root returned by getRoot and as the public
 * bottomSheetStory field. If any required child is absent, bind throws a NullPointerException
 * naming the first missing id instead of returning a partly filled binding.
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

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from the static inflate and bind methods, since the constructor is private, and every field is
 * final, so a binding stays tied to the one view tree it was made from.
 */
public final class FragmentStoryBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the very same object as rootView, because bind casts the root itself rather than
   * searching for a child. Changing this field's layout params or visibility therefore changes the
   * whole layout's root.
   */
  @NonNull
  public final ConstraintLayout bottomSheetStory;

  /**
   * One of 31 day toggle buttons, days 1 through 31. The fields follow the string order of the
   * resource names: '0' sorts before '_', so btn_day_10 comes before btn_day_1_. That puts days 10
   * to 19 before day 1, days 20 to 29 before day 2, and days 30 and 31 before day 3. The
   * constructor and bind use that same order.
   */
  @NonNull
  public final ToggleButton btnDay10FragmentStory;

  @NonNull
  public final ToggleButton btnDay11FragmentStory;

  @NonNull
  public final ToggleButton btnDay12FragmentStory;

  @NonNull
  public final ToggleButton btnDay13FragmentStory;

  @NonNull
  public final ToggleButton btnDay14FragmentStory;

  @NonNull
  public final ToggleButton btnDay15FragmentStory;

  @NonNull
  public final ToggleButton btnDay16FragmentStory;

  @NonNull
  public final ToggleButton btnDay17FragmentStory;

  @NonNull
  public final ToggleButton btnDay18FragmentStory;

  @NonNull
  public final ToggleButton btnDay19FragmentStory;

  @NonNull
  public final ToggleButton btnDay1FragmentStory;

  @NonNull
  public final ToggleButton btnDay20FragmentStory;

  @NonNull
  public final ToggleButton btnDay21FragmentStory;

  @NonNull
  public final ToggleButton btnDay22FragmentStory;

  @NonNull
  public final ToggleButton btnDay23FragmentStory;

  @NonNull
  public final ToggleButton btnDay24FragmentStory;

  @NonNull
  public final ToggleButton btnDay25FragmentStory;

  @NonNull
  public final ToggleButton btnDay26FragmentStory;

  @NonNull
  public final ToggleButton btnDay27FragmentStory;

  @NonNull
  public final ToggleButton btnDay28FragmentStory;

  @NonNull
  public final ToggleButton btnDay29FragmentStory;

  @NonNull
  public final ToggleButton btnDay2FragmentStory;

  @NonNull
  public final ToggleButton btnDay30FragmentStory;

  @NonNull
  public final ToggleButton btnDay31FragmentStory;

  @NonNull
  public final ToggleButton btnDay3FragmentStory;

  @NonNull
  public final ToggleButton btnDay4FragmentStory;

  @NonNull
  public final ToggleButton btnDay5FragmentStory;

  @NonNull
  public final ToggleButton btnDay6FragmentStory;

  @NonNull
  public final ToggleButton btnDay7FragmentStory;

  @NonNull
  public final ToggleButton btnDay8FragmentStory;

  @NonNull
  public final ToggleButton btnDay9FragmentStory;

  /**
   * These seven fields cover the views other than the day buttons. Their lookups run after all day
   * buttons in bind, so a missing one here is reported only when every day button was found.
   */
  @NonNull
  public final ImageButton iconBackFragmentStory;

  @NonNull
  public final ListView listStoryFragmentStory;

  @NonNull
  public final HorizontalScrollView scrollDaysFragmentStory;

  /**
   * A TextView separate from storyMonthTextFragmentStory. bind looks each up by its own id, so the
   * two never refer to the same view despite their close names.
   */
  @NonNull
  public final TextView storyMonthFragmentStory;

  @NonNull
  public final ImageButton storyMonthLeftFragmentStory;

  @NonNull
  public final ImageButton storyMonthRightFragmentStory;

  @NonNull
  public final TextView storyMonthTextFragmentStory;

  /**
   * Takes 40 views in the same order as the field declarations. Because 31 of them share the
   * ToggleButton type, swapping two day arguments would still compile and would silently attach
   * one day's field to another day's button.
   */
  private FragmentStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetStory, @NonNull ToggleButton btnDay10FragmentStory,
      @NonNull ToggleButton btnDay11FragmentStory, @NonNull ToggleButton btnDay12FragmentStory,
      @NonNull ToggleButton btnDay13FragmentStory, @NonNull ToggleButton btnDay14FragmentStory,
      @NonNull ToggleButton btnDay15FragmentStory, @NonNull ToggleButton btnDay16FragmentStory,
      @NonNull ToggleButton btnDay17FragmentStory, @NonNull ToggleButton btnDay18FragmentStory,
      @NonNull ToggleButton btnDay19FragmentStory, @NonNull ToggleButton btnDay1FragmentStory,
      @NonNull ToggleButton btnDay20FragmentStory, @NonNull ToggleButton btnDay21FragmentStory,
      @NonNull ToggleButton btnDay22FragmentStory, @NonNull ToggleButton btnDay23FragmentStory,
      @NonNull ToggleButton btnDay24FragmentStory, @NonNull ToggleButton btnDay25FragmentStory,
      @NonNull ToggleButton btnDay26FragmentStory, @NonNull ToggleButton btnDay27FragmentStory,
      @NonNull ToggleButton btnDay28FragmentStory, @NonNull ToggleButton btnDay29FragmentStory,
      @NonNull ToggleButton btnDay2FragmentStory, @NonNull ToggleButton btnDay30FragmentStory,
      @NonNull ToggleButton btnDay31FragmentStory, @NonNull ToggleButton btnDay3FragmentStory,
      @NonNull ToggleButton btnDay4FragmentStory, @NonNull ToggleButton btnDay5FragmentStory,
      @NonNull ToggleButton btnDay6FragmentStory, @NonNull ToggleButton btnDay7FragmentStory,
      @NonNull ToggleButton btnDay8FragmentStory, @NonNull ToggleButton btnDay9FragmentStory,
      @NonNull ImageButton iconBackFragmentStory, @NonNull ListView listStoryFragmentStory,
      @NonNull HorizontalScrollView scrollDaysFragmentStory,
      @NonNull TextView storyMonthFragmentStory, @NonNull ImageButton storyMonthLeftFragmentStory,
      @NonNull ImageButton storyMonthRightFragmentStory,
      @NonNull TextView storyMonthTextFragmentStory) {
    // Plain assignments with no null checks: the lookups in bind ensure every child passed in is
    // non-null before this constructor is reached.
    this.rootView = rootView;
    this.bottomSheetStory = bottomSheetStory;
    this.btnDay10FragmentStory = btnDay10FragmentStory;
    this.btnDay11FragmentStory = btnDay11FragmentStory;
    this.btnDay12FragmentStory = btnDay12FragmentStory;
    this.btnDay13FragmentStory = btnDay13FragmentStory;
    this.btnDay14FragmentStory = btnDay14FragmentStory;
    this.btnDay15FragmentStory = btnDay15FragmentStory;
    this.btnDay16FragmentStory = btnDay16FragmentStory;
    this.btnDay17FragmentStory = btnDay17FragmentStory;
    this.btnDay18FragmentStory = btnDay18FragmentStory;
    this.btnDay19FragmentStory = btnDay19FragmentStory;
    this.btnDay1FragmentStory = btnDay1FragmentStory;
    this.btnDay20FragmentStory = btnDay20FragmentStory;
    this.btnDay21FragmentStory = btnDay21FragmentStory;
    this.btnDay22FragmentStory = btnDay22FragmentStory;
    this.btnDay23FragmentStory = btnDay23FragmentStory;
    this.btnDay24FragmentStory = btnDay24FragmentStory;
    this.btnDay25FragmentStory = btnDay25FragmentStory;
    this.btnDay26FragmentStory = btnDay26FragmentStory;
    this.btnDay27FragmentStory = btnDay27FragmentStory;
    this.btnDay28FragmentStory = btnDay28FragmentStory;
    this.btnDay29FragmentStory = btnDay29FragmentStory;
    this.btnDay2FragmentStory = btnDay2FragmentStory;
    this.btnDay30FragmentStory = btnDay30FragmentStory;
    this.btnDay31FragmentStory = btnDay31FragmentStory;
    this.btnDay3FragmentStory = btnDay3FragmentStory;
    this.btnDay4FragmentStory = btnDay4FragmentStory;
    this.btnDay5FragmentStory = btnDay5FragmentStory;
    this.btnDay6FragmentStory = btnDay6FragmentStory;
    this.btnDay7FragmentStory = btnDay7FragmentStory;
    this.btnDay8FragmentStory = btnDay8FragmentStory;
    this.btnDay9FragmentStory = btnDay9FragmentStory;
    this.iconBackFragmentStory = iconBackFragmentStory;
    this.listStoryFragmentStory = listStoryFragmentStory;
    this.scrollDaysFragmentStory = scrollDaysFragmentStory;
    this.storyMonthFragmentStory = storyMonthFragmentStory;
    this.storyMonthLeftFragmentStory = storyMonthLeftFragmentStory;
    this.storyMonthRightFragmentStory = storyMonthRightFragmentStory;
    this.storyMonthTextFragmentStory = storyMonthTextFragmentStory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root set at construction, the same object as bottomSheetStory. After the
    // parentless inflate overload, this view has no parent yet and the caller must attach it.
    return rootView;
  }

  @NonNull
  public static FragmentStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is not attached. Android ignores the root's
    // layout_ attributes when no parent is given, and the caller adds the view to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView directly on it.
   */
  @NonNull
  public static FragmentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, makes inflate return the layout's own root rather
    // than parent, and bind needs that root. parent, when given, is still used to build layout
    // params for the root from its layout attributes.
    View root = inflater.inflate(R.layout.fragment_story, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params created during
      // inflation.
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts a view whose root is a ConstraintLayout holding all 38 required child ids. A root of
   * another type fails with ClassCastException at the first cast, before any lookup.
   */
  @NonNull
  public static FragmentStoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The label lets any failed lookup jump past the constructor call straight to the error path
    // after the block, while id still holds the id being looked up at that moment.
    missingId: {
      // No lookup or null check is needed for this field: the root itself is used, so a successful
      // cast always yields a non-null value.
      ConstraintLayout bottomSheetStory = (ConstraintLayout) rootView;

      // Setting id before each lookup keeps the error message accurate. For example, if day 10 is
      // found but day 11 is absent, id equals R.id.btn_day_11_fragment_story when the break
      // happens, and that name is reported.
      id = R.id.btn_day_10_fragment_story;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // The generic result is cast to the declared type on assignment, so a view of another class
      // with this id fails with ClassCastException rather than null.
      ToggleButton btnDay10FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay10FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_11_fragment_story;
      ToggleButton btnDay11FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay11FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_12_fragment_story;
      ToggleButton btnDay12FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay12FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_13_fragment_story;
      ToggleButton btnDay13FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay13FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_14_fragment_story;
      ToggleButton btnDay14FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay14FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_15_fragment_story;
      ToggleButton btnDay15FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay15FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_16_fragment_story;
      ToggleButton btnDay16FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay16FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_17_fragment_story;
      ToggleButton btnDay17FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay17FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_18_fragment_story;
      ToggleButton btnDay18FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay18FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_19_fragment_story;
      ToggleButton btnDay19FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay19FragmentStory == null) {
        break missingId;
      }

      // Day 1 is checked after day 19, following the string order of the names. When several day
      // buttons are missing, the reported one is the first in this order, not the lowest day
      // number: with days 1 and 12 both absent, day 12 is named.
      id = R.id.btn_day_1_fragment_story;
      ToggleButton btnDay1FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay1FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_20_fragment_story;
      ToggleButton btnDay20FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay20FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_21_fragment_story;
      ToggleButton btnDay21FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay21FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_22_fragment_story;
      ToggleButton btnDay22FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay22FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_23_fragment_story;
      ToggleButton btnDay23FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay23FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_24_fragment_story;
      ToggleButton btnDay24FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay24FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_25_fragment_story;
      ToggleButton btnDay25FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay25FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_26_fragment_story;
      ToggleButton btnDay26FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay26FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_27_fragment_story;
      ToggleButton btnDay27FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay27FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_28_fragment_story;
      ToggleButton btnDay28FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay28FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_29_fragment_story;
      ToggleButton btnDay29FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay29FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_2_fragment_story;
      ToggleButton btnDay2FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay2FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_30_fragment_story;
      ToggleButton btnDay30FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay30FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_31_fragment_story;
      ToggleButton btnDay31FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay31FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_3_fragment_story;
      ToggleButton btnDay3FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay3FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_4_fragment_story;
      ToggleButton btnDay4FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay4FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_5_fragment_story;
      ToggleButton btnDay5FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay5FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_6_fragment_story;
      ToggleButton btnDay6FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay6FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_7_fragment_story;
      ToggleButton btnDay7FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay7FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_8_fragment_story;
      ToggleButton btnDay8FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay8FragmentStory == null) {
        break missingId;
      }

      id = R.id.btn_day_9_fragment_story;
      ToggleButton btnDay9FragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (btnDay9FragmentStory == null) {
        break missingId;
      }

      // The non-day views start here, checked only once all 31 day buttons have been found.
      id = R.id.icon_back_fragment_story;
      ImageButton iconBackFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentStory == null) {
        break missingId;
      }

      id = R.id.list_story_fragment_story;
      ListView listStoryFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (listStoryFragmentStory == null) {
        break missingId;
      }

      id = R.id.scroll_days_fragment_story;
      HorizontalScrollView scrollDaysFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (scrollDaysFragmentStory == null) {
        break missingId;
      }

      id = R.id.story_month_fragment_story;
      TextView storyMonthFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthFragmentStory == null) {
        break missingId;
      }

      id = R.id.story_month_left_fragment_story;
      ImageButton storyMonthLeftFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthLeftFragmentStory == null) {
        break missingId;
      }

      id = R.id.story_month_right_fragment_story;
      ImageButton storyMonthRightFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthRightFragmentStory == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor call below means all 38 children were
      // found and none of the arguments is null.
      id = R.id.story_month_text_fragment_story;
      TextView storyMonthTextFragmentStory = ViewBindings.findChildViewById(rootView, id);
      if (storyMonthTextFragmentStory == null) {
        break missingId;
      }

      // The root is cast again and passed both as rootView and as bottomSheetStory, so both fields
      // end up holding one object.
      return new FragmentStoryBinding((ConstraintLayout) rootView, bottomSheetStory,
          btnDay10FragmentStory, btnDay11FragmentStory, btnDay12FragmentStory,
          btnDay13FragmentStory, btnDay14FragmentStory, btnDay15FragmentStory,
          btnDay16FragmentStory, btnDay17FragmentStory, btnDay18FragmentStory,
          btnDay19FragmentStory, btnDay1FragmentStory, btnDay20FragmentStory,
          btnDay21FragmentStory, btnDay22FragmentStory, btnDay23FragmentStory,
          btnDay24FragmentStory, btnDay25FragmentStory, btnDay26FragmentStory,
          btnDay27FragmentStory, btnDay28FragmentStory, btnDay29FragmentStory,
          btnDay2FragmentStory, btnDay30FragmentStory, btnDay31FragmentStory,
          btnDay3FragmentStory, btnDay4FragmentStory, btnDay5FragmentStory, btnDay6FragmentStory,
          btnDay7FragmentStory, btnDay8FragmentStory, btnDay9FragmentStory, iconBackFragmentStory,
          listStoryFragmentStory, scrollDaysFragmentStory, storyMonthFragmentStory,
          storyMonthLeftFragmentStory, storyMonthRightFragmentStory, storyMonthTextFragmentStory);
    }
    // The full resource name gives a readable message, for example
    // "com.calmemex.advers:id/btn_day_10_fragment_story" rather than a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means callers never receive a binding with null fields.
    // The message joins a fixed prefix with the resolved resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
