/*
 * Binds the views of the menu_layout resource to typed final fields, so callers reach them without
 * repeated id lookups. Either inflate overload inflates the layout and hands the new root to bind.
 * bind looks up each required child by id in a fixed order and stops at the first one that is
 * absent. Only when every lookup succeeds does it call the private constructor. The root view is
 * used twice: getRoot returns it, and the comiMenu field holds it, so both refer to the same
 * ConstraintLayout. Instances hold nothing but these references, set once at construction.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

/**
 * The constructor is private, so instances come only from bind, and every binding it returns has
 * each view field set to a non-null view.
 */
public final class MenuLayoutBinding implements ViewBinding {
  /**
   * Holds the same object as comiMenu, since bind passes the cast root for both parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView arrowRight;

  @NonNull
  public final LinearLayout bottomSelectionBar;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final CheckBox cbSelectAll;

  /**
   * Not found by a child lookup: bind fills it with the root view cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout comiMenu;

  @NonNull
  public final LinearLayout historyChat;

  @NonNull
  public final TextView ivAgentIcon;

  @NonNull
  public final TextView ivAgentName;

  @NonNull
  public final TextView ivAgentRightIcon;

  @NonNull
  public final LinearLayout llAbove;

  @NonNull
  public final LinearLayout llAgents;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout noChat;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchHint;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tvPlaceholderText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout wait;

  /**
   * Stores each argument unchanged, in field order. The first and seventh arguments receive the
   * same object from bind.
   */
  private MenuLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView arrowRight,
      @NonNull LinearLayout bottomSelectionBar, @NonNull TextView btnCancel,
      @NonNull TextView btnDelete, @NonNull CheckBox cbSelectAll,
      @NonNull ConstraintLayout comiMenu, @NonNull LinearLayout historyChat,
      @NonNull TextView ivAgentIcon, @NonNull TextView ivAgentName,
      @NonNull TextView ivAgentRightIcon, @NonNull LinearLayout llAbove,
      @NonNull LinearLayout llAgents, @NonNull LinearLayout llList, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout noChat, @NonNull ImageView placeholderImage,
      @NonNull RecyclerView recyclerView, @NonNull TextView searchHint,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleTextView,
      @NonNull TextView tvPlaceholderText, @NonNull TextView tvTitle, @NonNull ImageView userAvatar,
      @NonNull LinearLayout userInfoLayout, @NonNull TextView userName,
      @NonNull LinearLayout wait) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.bottomSelectionBar = bottomSelectionBar;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.cbSelectAll = cbSelectAll;
    this.comiMenu = comiMenu;
    this.historyChat = historyChat;
    this.ivAgentIcon = ivAgentIcon;
    this.ivAgentName = ivAgentName;
    this.ivAgentRightIcon = ivAgentRightIcon;
    this.llAbove = llAbove;
    this.llAgents = llAgents;
    this.llList = llList;
    this.llSearch = llSearch;
    this.noChat = noChat;
    this.placeholderImage = placeholderImage;
    this.recyclerView = recyclerView;
    this.searchHint = searchHint;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
    this.tvPlaceholderText = tvPlaceholderText;
    this.tvTitle = tvTitle;
    this.userAvatar = userAvatar;
    this.userInfoLayout = userInfoLayout;
    this.userName = userName;
    this.wait = wait;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. The inflater then returns the layout's own root rather
    // than the parent, which bind needs, while a non-null parent still supplies LayoutParams for
    // that root.
    View root = inflater.inflate(R.layout.menu_layout, parent, false);
    // Passing true with a null parent makes the next line call addView on null and throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been attached. A layout that lacks a required child is
    // therefore already inside the parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static MenuLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in a fixed order. If both arrow_right and wait are absent, only arrow_right is
    // reported, and binding again after adding it would then report wait.
    missingId: {
      id = R.id.arrow_right;
      TextView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.bottomSelectionBar;
      LinearLayout bottomSelectionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelectionBar == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      // The root is cast instead of looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only once the five lookups above have succeeded, so a missing
      // one of those views is reported first.
      ConstraintLayout comiMenu = (ConstraintLayout) rootView;

      id = R.id.history_chat;
      LinearLayout historyChat = ViewBindings.findChildViewById(rootView, id);
      if (historyChat == null) {
        break missingId;
      }

      id = R.id.iv_agent_icon;
      TextView ivAgentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentIcon == null) {
        break missingId;
      }

      id = R.id.iv_agent_name;
      TextView ivAgentName = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentName == null) {
        break missingId;
      }

      id = R.id.iv_agent_right_icon;
      TextView ivAgentRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentRightIcon == null) {
        break missingId;
      }

      id = R.id.ll_above;
      LinearLayout llAbove = ViewBindings.findChildViewById(rootView, id);
      if (llAbove == null) {
        break missingId;
      }

      id = R.id.ll_agents;
      LinearLayout llAgents = ViewBindings.findChildViewById(rootView, id);
      if (llAgents == null) {
        break missingId;
      }

      id = R.id.llList;
      LinearLayout llList = ViewBindings.findChildViewById(rootView, id);
      if (llList == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.no_chat;
      LinearLayout noChat = ViewBindings.findChildViewById(rootView, id);
      if (noChat == null) {
        break missingId;
      }

      id = R.id.placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchHint;
      TextView searchHint = ViewBindings.findChildViewById(rootView, id);
      if (searchHint == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tv_placeholder_text;
      TextView tvPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.wait;
      LinearLayout wait = ViewBindings.findChildViewById(rootView, id);
      if (wait == null) {
        break missingId;
      }

      // Reached only when all 25 child lookups found a view, which is what keeps every field
      // non-null.
      return new MenuLayoutBinding(comiMenu, arrowRight, bottomSelectionBar, btnCancel, btnDelete,
          cbSelectAll, comiMenu, historyChat, ivAgentIcon, ivAgentName, ivAgentRightIcon, llAbove,
          llAgents, llList, llSearch, noChat, placeholderImage, recyclerView, searchHint,
          swipeRefreshLayout, titleTextView, tvPlaceholderText, tvTitle, userAvatar, userInfoLayout,
          userName, wait);
    }
    // getResourceName gives the full name, e.g. "com.rentedex.collie:id/wait" when the wait view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the raw integer id, so the failing view
    // can be traced to its declaration in the layout. The exception is unchecked, so callers are
    // not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
