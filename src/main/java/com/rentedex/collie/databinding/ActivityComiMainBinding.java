/*
 * Binds the activity_comi_main layout: a FrameLayout root holding a sliding pane view and two
 * included sub-layouts, each wrapped in its own binding. bind finds each include's view and hands
 * it to that sub-binding's bind, so a missing view inside an include fails there, before this
 * class checks its later ids.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.layout.CustomSlidingPaneLayout;

public final class ActivityComiMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MainLayoutBinding mainLayoutView;

  @NonNull
  public final MenuLayoutBinding menuLayoutView;

  @NonNull
  public final CustomSlidingPaneLayout slidingPaneLayout;

  private ActivityComiMainBinding(@NonNull FrameLayout rootView,
      @NonNull MainLayoutBinding mainLayoutView, @NonNull MenuLayoutBinding menuLayoutView,
      @NonNull CustomSlidingPaneLayout slidingPaneLayout) {
    this.rootView = rootView;
    this.mainLayoutView = mainLayoutView;
    this.menuLayoutView = menuLayoutView;
    this.slidingPaneLayout = slidingPaneLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComiMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComiMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching happens through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_comi_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComiMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.main_layout_view;
      View mainLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutView == null) {
        break missingId;
      }
      // The child binding is built at once, so if MainLayoutBinding.bind throws, menu_layout_view
      // and sliding_pane_layout are never looked up.
      MainLayoutBinding binding_mainLayoutView = MainLayoutBinding.bind(mainLayoutView);

      id = R.id.menu_layout_view;
      View menuLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (menuLayoutView == null) {
        break missingId;
      }
      MenuLayoutBinding binding_menuLayoutView = MenuLayoutBinding.bind(menuLayoutView);

      id = R.id.sliding_pane_layout;
      CustomSlidingPaneLayout slidingPaneLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingPaneLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, after all three lookups, so a root of another type
      // fails with ClassCastException only at this point.
      return new ActivityComiMainBinding((FrameLayout) rootView, binding_mainLayoutView,
          binding_menuLayoutView, slidingPaneLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only for the ids this class checks; failures inside the two sub-bindings come from
    // their own bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
