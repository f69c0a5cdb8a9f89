/*
 * Binds the layout_action_list layout: a LinearLayout root containing a SectionItemView, an
 * empty-content text, an AndroidSVG SVGImageView and a title. inflate builds the tree and passes
 * the root to bind. bind looks up the four children in a fixed order and stores them in final
 * fields. Every child is required, so a layout variant lacking any of these IDs cannot be bound
 * with this class.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caverock.androidsvg.SVGImageView;
import com.rentedex.collie.R;
import com.rentedex.collie.layout.realtimerecord.SectionItemView;

public final class LayoutActionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a single SectionItemView, not a list container; the binding exposes exactly one item.
   */
  @NonNull
  public final SectionItemView item;

  @NonNull
  public final TextView noContent;

  /**
   * The image view comes from the AndroidSVG library, so it is meant to show SVG content.
   */
  @NonNull
  public final SVGImageView svg;

  @NonNull
  public final TextView title;

  private LayoutActionListBinding(@NonNull LinearLayout rootView, @NonNull SectionItemView item,
      @NonNull TextView noContent, @NonNull SVGImageView svg, @NonNull TextView title) {
    this.rootView = rootView;
    this.item = item;
    this.noContent = noContent;
    this.svg = svg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; only an explicit attachToParent adds it to parent.
    View root = inflater.inflate(R.layout.layout_action_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item;
      // The custom type is inferred from the local variable. If the XML declares another class
      // under this ID, a ClassCastException is thrown here rather than the missing-view error.
      SectionItemView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.no_content;
      TextView noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.svg;
      SVGImageView svg = ViewBindings.findChildViewById(rootView, id);
      if (svg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast, so the layout's top element must be a LinearLayout.
      return new LayoutActionListBinding((LinearLayout) rootView, item, noContent, svg, title);
    }
    // For example, a layout without svg gives a message ending in its package:id/svg resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
