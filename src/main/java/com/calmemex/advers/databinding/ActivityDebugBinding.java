/*
 * Binds the activity_debug layout into final, typed fields: read and write TextViews, a back
 * ImageButton, and twelve EditTexts in four groups (furnace, preheater, warming, worktime), each
 * holding a Max, Min and Set field. inflate creates the tree, and bind resolves all fifteen
 * children in declaration order. bind builds the holder only when every child is present, and
 * otherwise throws a NullPointerException naming the first absent id. The root must be a
 * LinearLayout, and getRoot returns it.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRead;

  @NonNull
  public final TextView btnWrite;

  @NonNull
  public final EditText editDebugFurnaceMax;

  @NonNull
  public final EditText editDebugFurnaceMin;

  @NonNull
  public final EditText editDebugFurnaceSet;

  @NonNull
  public final EditText editDebugPreheaterMax;

  @NonNull
  public final EditText editDebugPreheaterMin;

  @NonNull
  public final EditText editDebugPreheaterSet;

  @NonNull
  public final EditText editDebugWarmingMax;

  @NonNull
  public final EditText editDebugWarmingMin;

  @NonNull
  public final EditText editDebugWarmingSet;

  @NonNull
  public final EditText editDebugWorktimeMax;

  @NonNull
  public final EditText editDebugWorktimeMin;

  @NonNull
  public final EditText editDebugWorktimeSet;

  @NonNull
  public final ImageButton iconBack;

  /**
   * Private, so every instance comes from bind with each view already checked for null. Parameter
   * order here must match the argument order in bind.
   */
  private ActivityDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRead,
      @NonNull TextView btnWrite, @NonNull EditText editDebugFurnaceMax,
      @NonNull EditText editDebugFurnaceMin, @NonNull EditText editDebugFurnaceSet,
      @NonNull EditText editDebugPreheaterMax, @NonNull EditText editDebugPreheaterMin,
      @NonNull EditText editDebugPreheaterSet, @NonNull EditText editDebugWarmingMax,
      @NonNull EditText editDebugWarmingMin, @NonNull EditText editDebugWarmingSet,
      @NonNull EditText editDebugWorktimeMax, @NonNull EditText editDebugWorktimeMin,
      @NonNull EditText editDebugWorktimeSet, @NonNull ImageButton iconBack) {
    this.rootView = rootView;
    this.btnRead = btnRead;
    this.btnWrite = btnWrite;
    this.editDebugFurnaceMax = editDebugFurnaceMax;
    this.editDebugFurnaceMin = editDebugFurnaceMin;
    this.editDebugFurnaceSet = editDebugFurnaceSet;
    this.editDebugPreheaterMax = editDebugPreheaterMax;
    this.editDebugPreheaterMin = editDebugPreheaterMin;
    this.editDebugPreheaterSet = editDebugPreheaterSet;
    this.editDebugWarmingMax = editDebugWarmingMax;
    this.editDebugWarmingMin = editDebugWarmingMin;
    this.editDebugWarmingSet = editDebugWarmingSet;
    this.editDebugWorktimeMax = editDebugWorktimeMax;
    this.editDebugWorktimeMin = editDebugWorktimeMin;
    this.editDebugWorktimeSet = editDebugWorktimeSet;
    this.iconBack = iconBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree detached; the caller must attach it, for instance through setContentView
    // with getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned root is the layout's own LinearLayout. Parent only
    // supplies LayoutParams, and attaching below requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup stores its id before searching. A break therefore exits with id naming the
    // first missing view, and the code after the block reports it.
    missingId: {
      id = R.id.btn_read;
      // Declared as TextView, so a Button, a TextView subclass, with this id would pass as well.
      TextView btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.btn_write;
      TextView btnWrite = ViewBindings.findChildViewById(rootView, id);
      if (btnWrite == null) {
        break missingId;
      }

      // The twelve EditText lookups run by group (furnace, preheater, warming, worktime) and
      // within each group as Max, Min, Set. A layout missing several of them reports only the
      // earliest in this order.
      id = R.id.edit_debug_furnaceMax;
      EditText editDebugFurnaceMax = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceMax == null) {
        break missingId;
      }

      id = R.id.edit_debug_furnaceMin;
      EditText editDebugFurnaceMin = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceMin == null) {
        break missingId;
      }

      id = R.id.edit_debug_furnaceSet;
      EditText editDebugFurnaceSet = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceSet == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterMax;
      EditText editDebugPreheaterMax = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterMax == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterMin;
      EditText editDebugPreheaterMin = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterMin == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterSet;
      EditText editDebugPreheaterSet = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterSet == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingMax;
      EditText editDebugWarmingMax = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingMax == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingMin;
      EditText editDebugWarmingMin = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingMin == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingSet;
      EditText editDebugWarmingSet = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingSet == null) {
        break missingId;
      }

      id = R.id.edit_debug_worktimeMax;
      EditText editDebugWorktimeMax = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeMax == null) {
        break missingId;
      }

      id = R.id.edit_debug_worktimeMin;
      EditText editDebugWorktimeMin = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeMin == null) {
        break missingId;
      }

      // A wrong widget type under this id fails with ClassCastException at this assignment rather
      // than returning null, because the result type is taken from the target variable.
      id = R.id.edit_debug_worktimeSet;
      EditText editDebugWorktimeSet = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeSet == null) {
        break missingId;
      }

      // The last check. Passing it means all fifteen lookups found their views.
      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Twelve arguments share the EditText type, so swapping two would compile and leave fields
      // pointing at the wrong inputs. The order must mirror the constructor's parameters.
      return new ActivityDebugBinding((LinearLayout) rootView, btnRead, btnWrite,
          editDebugFurnaceMax, editDebugFurnaceMin, editDebugFurnaceSet, editDebugPreheaterMax,
          editDebugPreheaterMin, editDebugPreheaterSet, editDebugWarmingMax, editDebugWarmingMin,
          editDebugWarmingSet, editDebugWorktimeMax, editDebugWorktimeMin, editDebugWorktimeSet,
          iconBack);
    }
    // For example, if edit_debug_warmingSet is absent, the furnace and preheater fields and the
    // warming Max and Min fields were found, and the message ends with id/edit_debug_warmingSet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
