/*
 * Binds the layout_agent_list layout: a LinearLayout root holding a top menu, a search bar with an
 * editable field, a class bar with a horizontal scroll and radio group, a custom recycler list, an
 * empty-state view and two gradient masks. The inflate overloads build the tree and pass its root
 * to bind. bind looks up thirteen children in a fixed order and casts the root for the fourteenth
 * field. It builds the binding only when every lookup succeeds. The binding is immutable and only
 * exposes these views; on the first absent ID, bind reports that ID through a
 * NullPointerException.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.ClearAbleEditText;
import com.rentedex.collie.view.view.CustomRecyclerView;

public final class LayoutAgentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agentCancelButton;

  @NonNull
  public final RelativeLayout agentClassBar;

  @NonNull
  public final HorizontalScrollView agentClassScroll;

  @NonNull
  public final RadioGroup agentLabelRg;

  /**
   * The list is held as the project's CustomRecyclerView type, so the XML must declare that class
   * under agent_list.
   */
  @NonNull
  public final CustomRecyclerView agentList;

  /**
   * This is the root view itself, the same object returned by getRoot().
   */
  @NonNull
  public final LinearLayout agentListRoot;

  @NonNull
  public final TextView agentSearch;

  @NonNull
  public final LinearLayout agentSearchBar;

  @NonNull
  public final ClearAbleEditText agentSearchEdit;

  @NonNull
  public final RelativeLayout agentTopMenu;

  @NonNull
  public final TextView comiAgentClose;

  /**
   * Both gradient masks are typed as plain View, so a widget of any class satisfies their lookups.
   */
  @NonNull
  public final View leftGradientMask;

  @NonNull
  public final LinearLayout noAgentView;

  @NonNull
  public final View rightGradientMask;

  private LayoutAgentListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agentCancelButton, @NonNull RelativeLayout agentClassBar,
      @NonNull HorizontalScrollView agentClassScroll, @NonNull RadioGroup agentLabelRg,
      @NonNull CustomRecyclerView agentList, @NonNull LinearLayout agentListRoot,
      @NonNull TextView agentSearch, @NonNull LinearLayout agentSearchBar,
      @NonNull ClearAbleEditText agentSearchEdit, @NonNull RelativeLayout agentTopMenu,
      @NonNull TextView comiAgentClose, @NonNull View leftGradientMask,
      @NonNull LinearLayout noAgentView, @NonNull View rightGradientMask) {
    this.rootView = rootView;
    this.agentCancelButton = agentCancelButton;
    this.agentClassBar = agentClassBar;
    this.agentClassScroll = agentClassScroll;
    this.agentLabelRg = agentLabelRg;
    this.agentList = agentList;
    this.agentListRoot = agentListRoot;
    this.agentSearch = agentSearch;
    this.agentSearchBar = agentSearchBar;
    this.agentSearchEdit = agentSearchEdit;
    this.agentTopMenu = agentTopMenu;
    this.comiAgentClose = comiAgentClose;
    this.leftGradientMask = leftGradientMask;
    this.noAgentView = noAgentView;
    this.rightGradientMask = rightGradientMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAgentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAgentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root detached while still sizing it for parent. addView below
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_agent_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAgentListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow alphabetical ID order, so the error names the alphabetically first absent
      // ID. For example, with both agent_search_edit and no_agent_view missing, only
      // agent_search_edit is reported.
      id = R.id.agent_cancel_button;
      TextView agentCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (agentCancelButton == null) {
        break missingId;
      }

      id = R.id.agent_class_bar;
      RelativeLayout agentClassBar = ViewBindings.findChildViewById(rootView, id);
      if (agentClassBar == null) {
        break missingId;
      }

      id = R.id.agent_class_scroll;
      HorizontalScrollView agentClassScroll = ViewBindings.findChildViewById(rootView, id);
      if (agentClassScroll == null) {
        break missingId;
      }

      id = R.id.agent_label_rg;
      // The radio group is inferred as RadioGroup. A different class under this ID fails with a
      // ClassCastException at this assignment.
      RadioGroup agentLabelRg = ViewBindings.findChildViewById(rootView, id);
      if (agentLabelRg == null) {
        break missingId;
      }

      id = R.id.agent_list;
      CustomRecyclerView agentList = ViewBindings.findChildViewById(rootView, id);
      if (agentList == null) {
        break missingId;
      }

      // The root is cast here, between lookups, and id is not updated. If the root is not a
      // LinearLayout, a ClassCastException is thrown after the first five lookups have already
      // passed.
      LinearLayout agentListRoot = (LinearLayout) rootView;

      id = R.id.agent_search;
      TextView agentSearch = ViewBindings.findChildViewById(rootView, id);
      if (agentSearch == null) {
        break missingId;
      }

      id = R.id.agent_search_bar;
      LinearLayout agentSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (agentSearchBar == null) {
        break missingId;
      }

      id = R.id.agent_search_edit;
      // The search field uses the project's ClearAbleEditText type, so the layout must declare
      // that exact class or a subclass.
      ClearAbleEditText agentSearchEdit = ViewBindings.findChildViewById(rootView, id);
      if (agentSearchEdit == null) {
        break missingId;
      }

      id = R.id.agent_top_menu;
      RelativeLayout agentTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (agentTopMenu == null) {
        break missingId;
      }

      id = R.id.comi_agent_close;
      TextView comiAgentClose = ViewBindings.findChildViewById(rootView, id);
      if (comiAgentClose == null) {
        break missingId;
      }

      id = R.id.left_gradient_mask;
      View leftGradientMask = ViewBindings.findChildViewById(rootView, id);
      if (leftGradientMask == null) {
        break missingId;
      }

      id = R.id.no_agent_view;
      // The empty-state view must be a LinearLayout, and like every other child it is required
      // even if it is hidden.
      LinearLayout noAgentView = ViewBindings.findChildViewById(rootView, id);
      if (noAgentView == null) {
        break missingId;
      }

      id = R.id.right_gradient_mask;
      View rightGradientMask = ViewBindings.findChildViewById(rootView, id);
      if (rightGradientMask == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as agentListRoot, so both fields hold the same
      // object.
      return new LayoutAgentListBinding((LinearLayout) rootView, agentCancelButton, agentClassBar,
          agentClassScroll, agentLabelRg, agentList, agentListRoot, agentSearch, agentSearchBar,
          agentSearchEdit, agentTopMenu, comiAgentClose, leftGradientMask, noAgentView,
          rightGradientMask);
    }
    // id holds the ID of the lookup that broke out. For example, a missing comi_agent_close yields
    // "Missing required view with ID: " followed by its package:id/comi_agent_close name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
