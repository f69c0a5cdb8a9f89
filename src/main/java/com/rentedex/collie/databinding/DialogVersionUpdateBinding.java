/*
 * Gives typed access to the four TextViews of the dialog_version_update layout, which sit under a
 * RelativeLayout root. Each inflate overload inflates the layout and passes it to bind. bind finds
 * cancel, comiUpdateContent, confirm and versionName in that order, throws a NullPointerException
 * naming the first one missing, and otherwise builds the instance. The root is reachable only
 * through getRoot.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class DialogVersionUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView comiUpdateContent;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView versionName;

  private DialogVersionUpdateBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull TextView comiUpdateContent, @NonNull TextView confirm,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.comiUpdateContent = comiUpdateContent;
    this.confirm = confirm;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returned as RelativeLayout, the type that bind casts the root to.
    return rootView;
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done by the check below.
    View root = inflater.inflate(R.layout.dialog_version_update, parent, false);
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The comi_update_content ID fills the comiUpdateContent field; if it is missing, the error
      // names comi_update_content.
      id = R.id.comi_update_content;
      TextView comiUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (comiUpdateContent == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after all four lookups, so a ViewGroup root of another type
      // throws ClassCastException here.
      return new DialogVersionUpdateBinding((RelativeLayout) rootView, cancel, comiUpdateContent,
          confirm, versionName);
    }
    // id holds the last ID assigned before the break, for example R.id.confirm when cancel and
    // comi_update_content were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
