/*
 * Gives typed access to the bubble RelativeLayout, content TextView and icon ImageView of the
 * floating_item_file layout, whose root is a LinearLayout. Both inflate overloads end in bind.
 * bind finds the three children in that order, throws a NullPointerException naming the first one
 * absent, and otherwise wraps them in a new instance.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class FloatingItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView icon;

  private FloatingItemFileBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bubble,
      @NonNull TextView content, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.content = content;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve layout parameters; adding getRoot() to a
    // container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_item_file, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingItemFileBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.bubble;
      // The search runs below the root view. A root that is not a ViewGroup yields null here, so
      // the error names bubble.
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed; a ViewGroup root of another class
      // throws ClassCastException here.
      return new FloatingItemFileBinding((LinearLayout) rootView, bubble, content, icon);
    }
    // If only icon is absent, id is R.id.icon and the message ends with id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
