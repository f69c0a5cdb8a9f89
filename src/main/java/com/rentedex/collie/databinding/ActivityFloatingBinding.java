/*
 * Binds the activity_floating layout, a ConstraintLayout root with image views, a RecyclerView and
 * several containers, into typed fields. The root serves twice, as the private rootView behind
 * getRoot and as the public layouMain field. bind checks eight child ids in order and throws
 * NullPointerException naming the first that is absent; the inflate methods only create the view
 * tree and then delegate to bind.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ActivityFloatingBinding implements ViewBinding {
  /**
   * Held privately; the same object is public as layouMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout clickArea;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView floatingAgent;

  /**
   * Bound to floating_text as an ImageView; a view of another class with that id makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final ImageView floatingText;

  @NonNull
  public final ConstraintLayout layouMain;

  @NonNull
  public final LinearLayout llList;

  /**
   * Only the RecyclerView widget is bound; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout topLayout;

  private ActivityFloatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout clickArea,
      @NonNull ImageView closeButton, @NonNull ImageView floatingAgent,
      @NonNull ImageView floatingText, @NonNull ConstraintLayout layouMain,
      @NonNull LinearLayout llList, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.clickArea = clickArea;
    this.closeButton = closeButton;
    this.floatingAgent = floatingAgent;
    this.floatingText = floatingText;
    this.layouMain = layouMain;
    this.llList = llList;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflate time; attaching is done below by
    // addView, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.clickArea;
      LinearLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.floating_agent;
      ImageView floatingAgent = ViewBindings.findChildViewById(rootView, id);
      if (floatingAgent == null) {
        break missingId;
      }

      id = R.id.floating_text;
      ImageView floatingText = ViewBindings.findChildViewById(rootView, id);
      if (floatingText == null) {
        break missingId;
      }

      // layouMain comes from the root by cast, not from findChildViewById, which looks only among
      // descendants; this cast also fails with ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout layouMain = (ConstraintLayout) rootView;

      id = R.id.ll_list;
      LinearLayout llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new ActivityFloatingBinding((ConstraintLayout) rootView, bottomLayout, clickArea,
          closeButton, floatingAgent, floatingText, layouMain, llList, recyclerView, topLayout);
    }
    // For example, if every view except recyclerView is present, id equals R.id.recyclerView here
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
