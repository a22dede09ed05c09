/*
 * Wraps the activity_about layout so callers get typed references to its views instead of repeated
 * lookups. Both inflate overloads build the view tree and hand it to bind. bind finds each
 * required child by id, confirms it exists, and builds the holder. getRoot returns the top view
 * for setContentView or for a parent container. The layout's top element must be a DrawerLayout,
 * and that one object is exposed both through getRoot and through the drawerLayout field.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout RelativeMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout layoutAboutAddress;

  @NonNull
  public final LinearLayout layoutAboutMail;

  @NonNull
  public final LinearLayout layoutAboutPhone;

  @NonNull
  public final LinearLayout layoutAboutVersion;

  @NonNull
  public final TextView tvCode;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null
   * before calling here.
   */
  private ActivityAboutBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout RelativeMain, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout layoutAboutAddress, @NonNull LinearLayout layoutAboutMail,
      @NonNull LinearLayout layoutAboutPhone, @NonNull LinearLayout layoutAboutVersion,
      @NonNull TextView tvCode) {
    this.rootView = rootView;
    this.RelativeMain = RelativeMain;
    this.drawerLayout = drawerLayout;
    this.layoutAboutAddress = layoutAboutAddress;
    this.layoutAboutMail = layoutAboutMail;
    this.layoutAboutPhone = layoutAboutPhone;
    this.layoutAboutVersion = layoutAboutVersion;
    this.tvCode = tvCode;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is attached nowhere, so
    // the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to parent
    // without adding the view, so root stays the layout's own top view. If attachToParent is true,
    // parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id
    // naming the first absent view, in the order written here.
    missingId: {
      id = R.id.RelativeMain;
      RelativeLayout RelativeMain = ViewBindings.findChildViewById(rootView, id);
      if (RelativeMain == null) {
        break missingId;
      }

      // Needs no lookup, because the root itself fills this field. The cast throws
      // ClassCastException if the layout's top element is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.layout_about_address;
      LinearLayout layoutAboutAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutAddress == null) {
        break missingId;
      }

      id = R.id.layout_about_mail;
      LinearLayout layoutAboutMail = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutMail == null) {
        break missingId;
      }

      id = R.id.layout_about_phone;
      LinearLayout layoutAboutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutPhone == null) {
        break missingId;
      }

      id = R.id.layout_about_version;
      LinearLayout layoutAboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutVersion == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      return new ActivityAboutBinding((DrawerLayout) rootView, RelativeMain, drawerLayout,
          layoutAboutAddress, layoutAboutMail, layoutAboutPhone, layoutAboutVersion, tvCode);
    }
    // getResourceName turns the saved id into a name of the form package:id/entry. For example, a
    // missing layout_about_phone yields a message ending in id/layout_about_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
