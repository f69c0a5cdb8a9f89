/*
 * Binds the input_activity_web layout, a RelativeLayout holding a bottom input box and a web view.
 * The inflate overloads build the view tree and pass its root to bind, which looks up the two
 * children and casts the root itself to the main layout. The binding only holds final references,
 * so callers read its public fields for as long as the views are in use. If either looked-up ID is
 * absent, bind throws rather than returning a partial binding.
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

public final class InputActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomInputBox btbInput;

  @NonNull
  public final RelativeLayout inputLayoutMain;

  @NonNull
  public final SystemWebView webWebview;

  private InputActivityWebBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomInputBox btbInput, @NonNull RelativeLayout inputLayoutMain,
      @NonNull SystemWebView webWebview) {
    this.rootView = rootView;
    this.btbInput = btbInput;
    this.inputLayoutMain = inputLayoutMain;
    this.webWebview = webWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params from the parent, and
    // attaching is left to the step below. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.input_activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputActivityWebBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btb_input;
      BottomInputBox btbInput = ViewBindings.findChildViewById(rootView, id);
      if (btbInput == null) {
        break missingId;
      }

      // The main layout is the root view itself, so it is cast rather than looked up and the
      // tracked ID stays unchanged. A root of any other class fails with a ClassCastException.
      RelativeLayout inputLayoutMain = (RelativeLayout) rootView;

      id = R.id.web_webview;
      SystemWebView webWebview = ViewBindings.findChildViewById(rootView, id);
      if (webWebview == null) {
        break missingId;
      }

      return new InputActivityWebBinding((RelativeLayout) rootView, btbInput, inputLayoutMain,
          webWebview);
    }
    // This is reached only through a break, so id holds the first ID that failed. For example, a
    // layout without web_webview gives a message ending in that resource's package:id/web_webview
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
