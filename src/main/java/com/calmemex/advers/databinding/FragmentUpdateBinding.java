/*
 * Binds the widgets of the update screen layout: a LinearLayout root holding a button, a back
 * icon, a list, a seek bar and several texts. inflate builds the tree from the layout resource and
 * passes its root to bind. bind finds each required child by id in a fixed order and throws with
 * the first missing id's resource name. When all are present it hands them to the private
 * constructor, whose final fields then stay fixed for the object's life.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a TextView; the view under this id must be a TextView or a subclass, or bind throws
   * ClassCastException at the lookup.
   */
  @NonNull
  public final TextView btnTestFragmentUpdate;

  @NonNull
  public final Button btnUpdateFragmentUpdate;

  @NonNull
  public final ImageButton iconBackFragmentUpdate;

  @NonNull
  public final ListView listPanelFragmentUpdate;

  @NonNull
  public final SeekBar seekUpdateInfoFragmentUpdate;

  @NonNull
  public final TextView textUpdateInfo1FragmentUpdate;

  @NonNull
  public final TextView textUpdateInfo2FragmentUpdate;

  @NonNull
  public final TextView textUpdateInfo3FragmentUpdate;

  @NonNull
  public final TextView textUpdateInfo4FragmentUpdate;

  /**
   * The unnumbered info text is a separate view from the four numbered ones and is looked up after
   * them in bind.
   */
  @NonNull
  public final TextView textUpdateInfoFragmentUpdate;

  @NonNull
  public final TextView textUpdatePanelNameFragmentUpdate;

  /**
   * Stores the references without checks of its own; bind calls it only after every lookup
   * returned non-null.
   */
  private FragmentUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnTestFragmentUpdate, @NonNull Button btnUpdateFragmentUpdate,
      @NonNull ImageButton iconBackFragmentUpdate, @NonNull ListView listPanelFragmentUpdate,
      @NonNull SeekBar seekUpdateInfoFragmentUpdate,
      @NonNull TextView textUpdateInfo1FragmentUpdate,
      @NonNull TextView textUpdateInfo2FragmentUpdate,
      @NonNull TextView textUpdateInfo3FragmentUpdate,
      @NonNull TextView textUpdateInfo4FragmentUpdate,
      @NonNull TextView textUpdateInfoFragmentUpdate,
      @NonNull TextView textUpdatePanelNameFragmentUpdate) {
    this.rootView = rootView;
    this.btnTestFragmentUpdate = btnTestFragmentUpdate;
    this.btnUpdateFragmentUpdate = btnUpdateFragmentUpdate;
    this.iconBackFragmentUpdate = iconBackFragmentUpdate;
    this.listPanelFragmentUpdate = listPanelFragmentUpdate;
    this.seekUpdateInfoFragmentUpdate = seekUpdateInfoFragmentUpdate;
    this.textUpdateInfo1FragmentUpdate = textUpdateInfo1FragmentUpdate;
    this.textUpdateInfo2FragmentUpdate = textUpdateInfo2FragmentUpdate;
    this.textUpdateInfo3FragmentUpdate = textUpdateInfo3FragmentUpdate;
    this.textUpdateInfo4FragmentUpdate = textUpdateInfo4FragmentUpdate;
    this.textUpdateInfoFragmentUpdate = textUpdateInfoFragmentUpdate;
    this.textUpdatePanelNameFragmentUpdate = textUpdatePanelNameFragmentUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received and cast, not a copy.
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller must add it
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the layout root itself; parent still supplies its
    // layout params, and attaching, if asked for, is done next by hand.
    View root = inflater.inflate(R.layout.fragment_update, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Checks run in declaration order and stop at the first absent id; e.g. if
    // list_panel_fragment_update and text_updateInfo2_fragment_update are both gone, only
    // list_panel_fragment_update is reported.
    missingId: {
      id = R.id.btn_test_fragment_update;
      TextView btnTestFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnTestFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.btn_update_fragment_update;
      Button btnUpdateFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.icon_back_fragment_update;
      ImageButton iconBackFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (iconBackFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.list_panel_fragment_update;
      ListView listPanelFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (listPanelFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.seek_updateInfo_fragment_update;
      SeekBar seekUpdateInfoFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (seekUpdateInfoFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updateInfo1_fragment_update;
      TextView textUpdateInfo1FragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo1FragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updateInfo2_fragment_update;
      TextView textUpdateInfo2FragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo2FragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updateInfo3_fragment_update;
      TextView textUpdateInfo3FragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo3FragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updateInfo4_fragment_update;
      TextView textUpdateInfo4FragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfo4FragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updateInfo_fragment_update;
      TextView textUpdateInfoFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdateInfoFragmentUpdate == null) {
        break missingId;
      }

      id = R.id.text_updatePanelName_fragment_update;
      TextView textUpdatePanelNameFragmentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (textUpdatePanelNameFragmentUpdate == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class throws ClassCastException here even after
      // every child was found.
      return new FragmentUpdateBinding((LinearLayout) rootView, btnTestFragmentUpdate,
          btnUpdateFragmentUpdate, iconBackFragmentUpdate, listPanelFragmentUpdate,
          seekUpdateInfoFragmentUpdate, textUpdateInfo1FragmentUpdate,
          textUpdateInfo2FragmentUpdate, textUpdateInfo3FragmentUpdate,
          textUpdateInfo4FragmentUpdate, textUpdateInfoFragmentUpdate,
          textUpdatePanelNameFragmentUpdate);
    }
    // Converts the integer id into its full resource name, such as
    // com.calmemex.advers:id/seek_updateInfo_fragment_update, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
