/*
 * Binds the activity_check_update layout into final, typed fields: two text-based buttons, a back
 * ImageButton, a ListView, a SeekBar and six TextViews. The inflate overloads create the tree, and
 * bind looks up each child in the order declared. Creation happens only once every lookup
 * succeeds; otherwise a NullPointerException names the first absent id. The root must be a
 * LinearLayout, and getRoot returns it.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityCheckUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTest;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ListView listPanel;

  @NonNull
  public final SeekBar seekUpdateInfo;

  @NonNull
  public final TextView textUpdateInfo;

  @NonNull
  public final TextView textUpdateInfo1;

  @NonNull
  public final TextView textUpdateInfo2;

  @NonNull
  public final TextView textUpdateInfo3;

  @NonNull
  public final TextView textUpdateInfo4;

  @NonNull
  public final TextView textUpdatePanelName;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null
   * before calling here.
   */
  private ActivityCheckUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTest,
      @NonNull TextView btnUpdate, @NonNull ImageButton iconBack, @NonNull ListView listPanel,
      @NonNull SeekBar seekUpdateInfo, @NonNull TextView textUpdateInfo,
      @NonNull TextView textUpdateInfo1, @NonNull TextView textUpdateInfo2,
      @NonNull TextView textUpdateInfo3, @NonNull TextView textUpdateInfo4,
      @NonNull TextView textUpdatePanelName) {
    this.rootView = rootView;
    this.btnTest = btnTest;
    this.btnUpdate = btnUpdate;
    this.iconBack = iconBack;
    this.listPanel = listPanel;
    this.seekUpdateInfo = seekUpdateInfo;
    this.textUpdateInfo = textUpdateInfo;
    this.textUpdateInfo1 = textUpdateInfo1;
    this.textUpdateInfo2 = textUpdateInfo2;
    this.textUpdateInfo3 = textUpdateInfo3;
    this.textUpdateInfo4 = textUpdateInfo4;
    this.textUpdatePanelName = textUpdatePanelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree that is not attached to any parent and has no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root LayoutParams that fit parent while
    // keeping root as the layout's own top view. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_check_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step records its id before the search, so breaking out leaves the id of the failed
    // lookup for the error message that follows the block.
    missingId: {
      id = R.id.btn_test;
      // Declared as TextView, so a Button, which extends TextView, with id btn_test also passes
      // this check.
      TextView btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.list_panel;
      ListView listPanel = ViewBindings.findChildViewById(rootView, id);
      if (listPanel == null) {
        break missingId;
      }

      // The resource id uses mixed case (seek_updateInfo), while the field name drops the
      // underscore. Changing the id in the layout means updating this reference.
      id = R.id.seek_updateInfo;
      SeekBar seekUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (seekUpdateInfo == null) {
        break missingId;
      }

      id = R.id.text_updateInfo;
      // The five update-info TextViews share one type, so only their ids tell them apart. Their
      // lookups run in suffix order: none, then 1 to 4.
      TextView textUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo == null) {
        break missingId;
      }

      id = R.id.text_updateInfo1;
      TextView textUpdateInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo1 == null) {
        break missingId;
      }

      id = R.id.text_updateInfo2;
      TextView textUpdateInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo2 == null) {
        break missingId;
      }

      id = R.id.text_updateInfo3;
      TextView textUpdateInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo3 == null) {
        break missingId;
      }

      id = R.id.text_updateInfo4;
      TextView textUpdateInfo4 = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo4 == null) {
        break missingId;
      }

      id = R.id.text_updatePanelName;
      TextView textUpdatePanelName = ViewBindings.findChildViewById(rootView, id);
      if (textUpdatePanelName == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many are TextViews, so a misordering
      // would compile and silently attach fields to the wrong views.
      return new ActivityCheckUpdateBinding((LinearLayout) rootView, btnTest, btnUpdate, iconBack,
          listPanel, seekUpdateInfo, textUpdateInfo, textUpdateInfo1, textUpdateInfo2,
          textUpdateInfo3, textUpdateInfo4, textUpdatePanelName);
    }
    // For example, a missing list_panel leaves id set to R.id.list_panel, and the message ends
    // with id/list_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
