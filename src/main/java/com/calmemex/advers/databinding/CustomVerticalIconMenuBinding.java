/*
 * Gives callers direct references to the custom_vertical_icon_menu layout's three image buttons
 * and two linear layouts, along with its root RelativeLayout. Inflate builds the tree, attaches it
 * to a parent only when asked to, and passes it to bind. Bind checks each required child in field
 * order, throws naming the first one that is absent, and passes the views to the private
 * constructor. No view here is optional, so every field is non-null once construction succeeds.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class CustomVerticalIconMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnHomeTablet;

  @NonNull
  public final ImageButton btnSetup;

  @NonNull
  public final ImageButton btnTimer;

  @NonNull
  public final LinearLayout layoutLeftMenu;

  @NonNull
  public final LinearLayout layoutLeftMenuBottom;

  /**
   * The same object as rootView: bind casts the root and passes it twice.
   */
  @NonNull
  public final RelativeLayout leftMenu;

  private CustomVerticalIconMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnHomeTablet, @NonNull ImageButton btnSetup, @NonNull ImageButton btnTimer,
      @NonNull LinearLayout layoutLeftMenu, @NonNull LinearLayout layoutLeftMenuBottom,
      @NonNull RelativeLayout leftMenu) {
    this.rootView = rootView;
    this.btnHomeTablet = btnHomeTablet;
    this.btnSetup = btnSetup;
    this.btnTimer = btnTimer;
    this.layoutLeftMenu = layoutLeftMenu;
    this.layoutLeftMenuBottom = layoutLeftMenuBottom;
    this.leftMenu = leftMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomVerticalIconMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the menu unattached and without parent layout params, so the caller must place
    // getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomVerticalIconMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets fitting layout params. Attaching is done manually
    // so that it follows the attachToParent flag.
    View root = inflater.inflate(R.layout.custom_vertical_icon_menu, parent, false);
    // The parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, because it is cast twice, and the cast throws
   * ClassCastException otherwise.
   */
  @NonNull
  public static CustomVerticalIconMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.btn_home_tablet;
      ImageButton btnHomeTablet = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeTablet == null) {
        break missingId;
      }

      id = R.id.btn_setup;
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnSetup == null) {
        break missingId;
      }

      id = R.id.btn_timer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.layout_left_menu;
      LinearLayout layoutLeftMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeftMenu == null) {
        break missingId;
      }

      id = R.id.layout_left_menu_bottom;
      LinearLayout layoutLeftMenuBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeftMenuBottom == null) {
        break missingId;
      }

      // The root is never searched for among its own children, so it is obtained by cast.
      RelativeLayout leftMenu = (RelativeLayout) rootView;

      return new CustomVerticalIconMenuBinding((RelativeLayout) rootView, btnHomeTablet, btnSetup,
          btnTimer, layoutLeftMenu, layoutLeftMenuBottom, leftMenu);
    }
    // Here id names the first required view not found. For example, if btn_setup is absent, id was
    // set to btn_setup just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
