/*
 * Binds the item_assist_list layout: a LinearLayout root holding a divider, a description text, an
 * icon and a name text. inflate builds the tree and hands the root to bind. bind looks up the four
 * children in a fixed order and stores them, with the root, in final public fields. Nothing in the
 * binding changes after construction, so a caller binds once and then reads the fields directly.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ItemAssistListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The divider is typed as a plain View, so a widget of any class under this ID satisfies the
   * lookup.
   */
  @NonNull
  public final View agentItemDivider;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final TextView name;

  private ItemAssistListBinding(@NonNull LinearLayout rootView, @NonNull View agentItemDivider,
      @NonNull TextView desc, @NonNull ImageView headIcon, @NonNull TextView name) {
    this.rootView = rootView;
    this.agentItemDivider = agentItemDivider;
    this.desc = desc;
    this.headIcon = headIcon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached but sized for parent, then added by hand only when asked. A
    // null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_assist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first absent ID. A layout missing both desc and
      // name therefore reports only desc.
      id = R.id.agent_item_divider;
      View agentItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (agentItemDivider == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout. Any other class
      // fails here with a ClassCastException instead of the missing-view error.
      return new ItemAssistListBinding((LinearLayout) rootView, agentItemDivider, desc, headIcon,
          name);
    }
    // getResourceName turns the numeric ID back into its package:id/name form for the message. The
    // exception thrown is a NullPointerException, even though the cause is an absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
