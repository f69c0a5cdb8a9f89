/*
 * Exposes the views of the activity_multi_web layout as typed final fields. inflate produces the
 * view tree and passes its root to bind, which finds eight children by id in a fixed order and
 * aborts with a NullPointerException naming the first one it cannot find. One field, multiWebRoot,
 * is not looked up at all: it is the root itself, so it and getRoot refer to the same
 * RelativeLayout.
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
import androidx.viewpager2.widget.ViewPager2;

import com.rentedex.collie.R;

public final class ActivityMultiWebBinding implements ViewBinding {
  /**
   * Same object as multiWebRoot; both come from the view given to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView multiContainerTitle;

  @NonNull
  public final RelativeLayout multiTitleLayout;

  @NonNull
  public final LinearLayout multiWebActivityRoot;

  @NonNull
  public final TextView multiWebBack;

  @NonNull
  public final ViewPager2 multiWebPager;

  /**
   * Never searched for by id, so this binding cannot fail because of it; it is simply the root
   * viewed as a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout multiWebRoot;

  @NonNull
  public final ImageView multiWebTopImg;

  @NonNull
  public final TextView switchAutoPlayTv;

  @NonNull
  public final TextView switchContainerTv;

  /**
   * Private; bind supplies the root twice, once as rootView and once as multiWebRoot.
   */
  private ActivityMultiWebBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView multiContainerTitle, @NonNull RelativeLayout multiTitleLayout,
      @NonNull LinearLayout multiWebActivityRoot, @NonNull TextView multiWebBack,
      @NonNull ViewPager2 multiWebPager, @NonNull RelativeLayout multiWebRoot,
      @NonNull ImageView multiWebTopImg, @NonNull TextView switchAutoPlayTv,
      @NonNull TextView switchContainerTv) {
    this.rootView = rootView;
    this.multiContainerTitle = multiContainerTitle;
    this.multiTitleLayout = multiTitleLayout;
    this.multiWebActivityRoot = multiWebActivityRoot;
    this.multiWebBack = multiWebBack;
    this.multiWebPager = multiWebPager;
    this.multiWebRoot = multiWebRoot;
    this.multiWebTopImg = multiWebTopImg;
    this.switchAutoPlayTv = switchAutoPlayTv;
    this.switchContainerTv = switchContainerTv;
  }

  /**
   * Typed as RelativeLayout to match the cast made in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the caller gets a detached tree and attaches it itself.
   */
  @NonNull
  public static ActivityMultiWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent is not supported, because addView is called on parent
   * without a check.
   */
  @NonNull
  public static ActivityMultiWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent separately, so that bind receives the layout's own top view.
    View root = inflater.inflate(R.layout.activity_multi_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the most recent id searched; a break leaves it pointing at the view that
    // came back null.
    missingId: {
      id = R.id.multi_container_title;
      TextView multiContainerTitle = ViewBindings.findChildViewById(rootView, id);
      if (multiContainerTitle == null) {
        break missingId;
      }

      id = R.id.multi_title_layout;
      RelativeLayout multiTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiTitleLayout == null) {
        break missingId;
      }

      id = R.id.multi_web_activity_root;
      LinearLayout multiWebActivityRoot = ViewBindings.findChildViewById(rootView, id);
      if (multiWebActivityRoot == null) {
        break missingId;
      }

      id = R.id.multi_web_back;
      TextView multiWebBack = ViewBindings.findChildViewById(rootView, id);
      if (multiWebBack == null) {
        break missingId;
      }

      // A missing multi_web_pager ends the block here, before the root cast below is ever
      // attempted.
      id = R.id.multi_web_pager;
      ViewPager2 multiWebPager = ViewBindings.findChildViewById(rootView, id);
      if (multiWebPager == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException, not the missing-view exception, if the
      // root is not a RelativeLayout.
      RelativeLayout multiWebRoot = (RelativeLayout) rootView;

      // Lookups resume after the root cast; id was not changed by it, so the next failure still
      // reports correctly.
      id = R.id.multi_web_top_img;
      ImageView multiWebTopImg = ViewBindings.findChildViewById(rootView, id);
      if (multiWebTopImg == null) {
        break missingId;
      }

      id = R.id.switch_auto_play_tv;
      TextView switchAutoPlayTv = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoPlayTv == null) {
        break missingId;
      }

      id = R.id.switch_container_tv;
      TextView switchContainerTv = ViewBindings.findChildViewById(rootView, id);
      if (switchContainerTv == null) {
        break missingId;
      }

      // Reached only after all eight searches found their view.
      return new ActivityMultiWebBinding((RelativeLayout) rootView, multiContainerTitle,
          multiTitleLayout, multiWebActivityRoot, multiWebBack, multiWebPager, multiWebRoot,
          multiWebTopImg, switchAutoPlayTv, switchContainerTv);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
