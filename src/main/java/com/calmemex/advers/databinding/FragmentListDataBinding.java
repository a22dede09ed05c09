/*
 * Wraps the fragment_list_data layout, which holds an image view and three text views, into one
 * holder with typed final fields. Both inflate overloads end in bind. bind resolves each child by
 * ID and throws on the first one it cannot find. getRoot returns the top LinearLayout.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class FragmentListDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFragment;

  @NonNull
  public final TextView text1Fragment;

  @NonNull
  public final TextView text2Fragment;

  @NonNull
  public final TextView textTimeFragment;

  /**
   * Private, so bind is the only way to build an instance, and every field is set by the time the
   * holder exists.
   */
  private FragmentListDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFragment,
      @NonNull TextView text1Fragment, @NonNull TextView text2Fragment,
      @NonNull TextView textTimeFragment) {
    this.rootView = rootView;
    this.imgFragment = imgFragment;
    this.text1Fragment = text1Fragment;
    this.text2Fragment = text2Fragment;
    this.textTimeFragment = textTimeFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then adds the view only when attachToParent is true, in which case
   * parent must be non-null.
   */
  @NonNull
  public static FragmentListDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListDataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means that after a break it names the first missing view. The
    // checks run image, text1, text2, then time.
    missingId: {
      id = R.id.img_fragment;
      ImageView imgFragment = ViewBindings.findChildViewById(rootView, id);
      if (imgFragment == null) {
        break missingId;
      }

      id = R.id.text1_fragment;
      TextView text1Fragment = ViewBindings.findChildViewById(rootView, id);
      if (text1Fragment == null) {
        break missingId;
      }

      id = R.id.text2_fragment;
      TextView text2Fragment = ViewBindings.findChildViewById(rootView, id);
      if (text2Fragment == null) {
        break missingId;
      }

      id = R.id.text_time_fragment;
      TextView textTimeFragment = ViewBindings.findChildViewById(rootView, id);
      if (textTimeFragment == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A top view that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentListDataBinding((LinearLayout) rootView, imgFragment, text1Fragment,
          text2Fragment, textTimeFragment);
    }
    // Example: with text_time_fragment absent, the exception reads "Missing required view with ID:
    // " followed by com.calmemex.advers:id/text_time_fragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
