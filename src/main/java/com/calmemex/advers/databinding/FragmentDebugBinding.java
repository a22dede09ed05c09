/*
 * Binds the fragment_debug layout, whose root is a LinearLayout, to typed fields: two TextViews,
 * twelve EditTexts and one ImageButton. The twelve EditTexts form four groups (furnace, preheater,
 * warming, worktime), each with Max, Min and Set fields. inflate builds the tree and passes the
 * root to bind. bind looks up all fifteen views in field order and throws a NullPointerException
 * naming the first missing id, so a returned instance has every field set.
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

public final class FragmentDebugBinding implements ViewBinding {
  /**
   * Root kept private and returned by getRoot; bind casts the view it receives to LinearLayout to
   * fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read and write controls are typed as TextView, not Button, so callers attach any click
   * handling to these fields directly.
   */
  @NonNull
  public final TextView btnReadFragmentDebug;

  @NonNull
  public final TextView btnWriteFragmentDebug;

  /**
   * Each group appears in Max, Min, Set order in the fields, the constructor and bind. Keep all
   * three in step: the twelve share the EditText type, so a reordered argument would compile but
   * bind the wrong input to a field.
   */
  @NonNull
  public final EditText editDebugFurnaceMaxFragmentDebug;

  @NonNull
  public final EditText editDebugFurnaceMinFragmentDebug;

  @NonNull
  public final EditText editDebugFurnaceSetFragmentDebug;

  @NonNull
  public final EditText editDebugPreheaterMaxFragmentDebug;

  @NonNull
  public final EditText editDebugPreheaterMinFragmentDebug;

  @NonNull
  public final EditText editDebugPreheaterSetFragmentDebug;

  @NonNull
  public final EditText editDebugWarmingMaxFragmentDebug;

  @NonNull
  public final EditText editDebugWarmingMinFragmentDebug;

  @NonNull
  public final EditText editDebugWarmingSetFragmentDebug;

  @NonNull
  public final EditText editDebugWorktimeMaxFragmentDebug;

  @NonNull
  public final EditText editDebugWorktimeMinFragmentDebug;

  @NonNull
  public final EditText editDebugWorktimeSetFragmentDebug;

  @NonNull
  public final ImageButton iconBackFragmentDebug;

  /**
   * Private, with bind as its only caller, so every parameter arrives already checked for null.
   */
  private FragmentDebugBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnReadFragmentDebug, @NonNull TextView btnWriteFragmentDebug,
      @NonNull EditText editDebugFurnaceMaxFragmentDebug,
      @NonNull EditText editDebugFurnaceMinFragmentDebug,
      @NonNull EditText editDebugFurnaceSetFragmentDebug,
      @NonNull EditText editDebugPreheaterMaxFragmentDebug,
      @NonNull EditText editDebugPreheaterMinFragmentDebug,
      @NonNull EditText editDebugPreheaterSetFragmentDebug,
      @NonNull EditText editDebugWarmingMaxFragmentDebug,
      @NonNull EditText editDebugWarmingMinFragmentDebug,
      @NonNull EditText editDebugWarmingSetFragmentDebug,
      @NonNull EditText editDebugWorktimeMaxFragmentDebug,
      @NonNull EditText editDebugWorktimeMinFragmentDebug,
      @NonNull EditText editDebugWorktimeSetFragmentDebug,
      @NonNull ImageButton iconBackFragmentDebug) {
    this.rootView = rootView;
    this.btnReadFragmentDebug = btnReadFragmentDebug;
    this.btnWriteFragmentDebug = btnWriteFragmentDebug;
    this.editDebugFurnaceMaxFragmentDebug = editDebugFurnaceMaxFragmentDebug;
    this.editDebugFurnaceMinFragmentDebug = editDebugFurnaceMinFragmentDebug;
    this.editDebugFurnaceSetFragmentDebug = editDebugFurnaceSetFragmentDebug;
    this.editDebugPreheaterMaxFragmentDebug = editDebugPreheaterMaxFragmentDebug;
    this.editDebugPreheaterMinFragmentDebug = editDebugPreheaterMinFragmentDebug;
    this.editDebugPreheaterSetFragmentDebug = editDebugPreheaterSetFragmentDebug;
    this.editDebugWarmingMaxFragmentDebug = editDebugWarmingMaxFragmentDebug;
    this.editDebugWarmingMinFragmentDebug = editDebugWarmingMinFragmentDebug;
    this.editDebugWarmingSetFragmentDebug = editDebugWarmingSetFragmentDebug;
    this.editDebugWorktimeMaxFragmentDebug = editDebugWorktimeMaxFragmentDebug;
    this.editDebugWorktimeMinFragmentDebug = editDebugWorktimeMinFragmentDebug;
    this.editDebugWorktimeSetFragmentDebug = editDebugWorktimeSetFragmentDebug;
    this.iconBackFragmentDebug = iconBackFragmentDebug;
  }

  /**
   * Returns the root as a LinearLayout, unlike the analytics and contacts bindings, whose roots
   * are ConstraintLayouts.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; with attachToRoot false, inflate
    // returns the layout root itself, which bind later casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_debug, parent, false);
    // A true attachToParent needs a non-null parent; the one-argument inflate passes null with
    // false and never reaches here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups follow field order. For example, if editDebugWarmingMinFragmentDebug is absent, the
    // nine lookups before it succeed, id holds edit_debug_warmingMin_fragment_debug, and the
    // remaining five are never tried.
    missingId: {
      id = R.id.btn_read_fragment_debug;
      // findChildViewById searches below rootView, so each of these views must sit inside the root
      // rather than be the root itself.
      TextView btnReadFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnReadFragmentDebug == null) {
        break missingId;
      }

      id = R.id.btn_write_fragment_debug;
      TextView btnWriteFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnWriteFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_furnaceMax_fragment_debug;
      EditText editDebugFurnaceMaxFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceMaxFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_furnaceMin_fragment_debug;
      EditText editDebugFurnaceMinFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceMinFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_furnaceSet_fragment_debug;
      EditText editDebugFurnaceSetFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugFurnaceSetFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterMax_fragment_debug;
      EditText editDebugPreheaterMaxFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterMaxFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterMin_fragment_debug;
      EditText editDebugPreheaterMinFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterMinFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_preheaterSet_fragment_debug;
      EditText editDebugPreheaterSetFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugPreheaterSetFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingMax_fragment_debug;
      EditText editDebugWarmingMaxFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingMaxFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingMin_fragment_debug;
      EditText editDebugWarmingMinFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingMinFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_warmingSet_fragment_debug;
      EditText editDebugWarmingSetFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWarmingSetFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_worktimeMax_fragment_debug;
      EditText editDebugWorktimeMaxFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeMaxFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_worktimeMin_fragment_debug;
      EditText editDebugWorktimeMinFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeMinFragmentDebug == null) {
        break missingId;
      }

      id = R.id.edit_debug_worktimeSet_fragment_debug;
      EditText editDebugWorktimeSetFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (editDebugWorktimeSetFragmentDebug == null) {
        break missingId;
      }

      id = R.id.icon_back_fragment_debug;
      ImageButton iconBackFragmentDebug = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentDebug == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new FragmentDebugBinding((LinearLayout) rootView, btnReadFragmentDebug,
          btnWriteFragmentDebug, editDebugFurnaceMaxFragmentDebug,
          editDebugFurnaceMinFragmentDebug, editDebugFurnaceSetFragmentDebug,
          editDebugPreheaterMaxFragmentDebug, editDebugPreheaterMinFragmentDebug,
          editDebugPreheaterSetFragmentDebug, editDebugWarmingMaxFragmentDebug,
          editDebugWarmingMinFragmentDebug, editDebugWarmingSetFragmentDebug,
          editDebugWorktimeMaxFragmentDebug, editDebugWorktimeMinFragmentDebug,
          editDebugWorktimeSetFragmentDebug, iconBackFragmentDebug);
    }
    // Resolves the failed id to its resource name, so the exception message names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
