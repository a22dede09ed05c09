/*
 * Binds the diagnostic screen layout to typed fields. inflate builds the view tree from
 * R.layout.activity_diagnostic and passes it to bind. bind looks up each child by id and either
 * returns a filled instance or throws, naming the first id it could not find. The root view also
 * serves as bottomSheetDiagnostic, so those two fields refer to one ConstraintLayout.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmemex.advers.R;

public final class ActivityDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up as a child: bind stores the root view itself here, so this is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout bottomSheetDiagnostic;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ListView listDiagnostic;

  @NonNull
  public final TextView storyMonth;

  @NonNull
  public final ImageButton storyMonthLeft;

  @NonNull
  public final ImageButton storyMonthRight;

  @NonNull
  public final TextView storyMonthText;

  private ActivityDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetDiagnostic, @NonNull ImageButton iconBack,
      @NonNull ListView listDiagnostic, @NonNull TextView storyMonth,
      @NonNull ImageButton storyMonthLeft, @NonNull ImageButton storyMonthRight,
      @NonNull TextView storyMonthText) {
    this.rootView = rootView;
    this.bottomSheetDiagnostic = bottomSheetDiagnostic;
    this.iconBack = iconBack;
    this.listDiagnostic = listDiagnostic;
    this.storyMonth = storyMonth;
    this.storyMonthLeft = storyMonthLeft;
    this.storyMonthRight = storyMonthRight;
    this.storyMonthText = storyMonthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the layout's own root is returned rather than the
    // parent; when attaching is wanted, addView below does it.
    View root = inflater.inflate(R.layout.activity_diagnostic, parent, false);
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnosticBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before any missing id is checked.
    ConstraintLayout bottomSheetDiagnostic = (ConstraintLayout) rootView;

    int id;
    // Each step stores its id before searching, so after a break, id names the first missing view.
    // For example, if icon_back exists but list_diagnostic does not, the second break fires with
    // id equal to R.id.list_diagnostic.
    missingId: {
      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.list_diagnostic;
      ListView listDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (listDiagnostic == null) {
        break missingId;
      }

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

      return new ActivityDiagnosticBinding((ConstraintLayout) rootView, bottomSheetDiagnostic,
          iconBack, listDiagnostic, storyMonth, storyMonthLeft, storyMonthRight, storyMonthText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
