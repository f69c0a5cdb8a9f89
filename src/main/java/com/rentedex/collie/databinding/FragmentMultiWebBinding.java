/*
 * Gives typed access to the BottomInputBox and SystemWebView in the fragment_multi_web layout,
 * whose root is a RelativeLayout. Both inflate overloads end in bind. bind finds the two children,
 * takes the root itself as multiWebFragmentRoot, and throws a NullPointerException naming the
 * first missing ID.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.layout.BottomInputBox;
import com.rentedex.comi.jsbridge.SystemWebView;

public final class FragmentMultiWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomInputBox multiWebBottomInput;

  /**
   * The same object that getRoot() returns; bind takes it by a cast rather than by ID lookup.
   */
  @NonNull
  public final RelativeLayout multiWebFragmentRoot;

  @NonNull
  public final SystemWebView multiWebView;

  private FragmentMultiWebBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomInputBox multiWebBottomInput,
      @NonNull RelativeLayout multiWebFragmentRoot, @NonNull SystemWebView multiWebView) {
    this.rootView = rootView;
    this.multiWebBottomInput = multiWebBottomInput;
    this.multiWebFragmentRoot = multiWebFragmentRoot;
    this.multiWebView = multiWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off; the parent, if any, only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_multi_web, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiWebBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.multi_web_bottom_input;
      BottomInputBox multiWebBottomInput = ViewBindings.findChildViewById(rootView, id);
      if (multiWebBottomInput == null) {
        break missingId;
      }

      // This cast sits between the two lookups. A root that is a ViewGroup but not a
      // RelativeLayout therefore throws ClassCastException before multi_web_view is checked.
      RelativeLayout multiWebFragmentRoot = (RelativeLayout) rootView;

      id = R.id.multi_web_view;
      SystemWebView multiWebView = ViewBindings.findChildViewById(rootView, id);
      if (multiWebView == null) {
        break missingId;
      }

      // Both casts of rootView yield the same object, so getRoot() and multiWebFragmentRoot can be
      // used interchangeably.
      return new FragmentMultiWebBinding((RelativeLayout) rootView, multiWebBottomInput,
          multiWebFragmentRoot, multiWebView);
    }
    // With the input box found but the web view absent, id is R.id.multi_web_view and the message
    // ends with id/multi_web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
