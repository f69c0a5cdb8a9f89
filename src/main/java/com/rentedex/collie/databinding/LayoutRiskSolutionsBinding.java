/*
 * Binds the layout_risk_solutions layout: a LinearLayout root with a risk_list container, a
 * no_content text, an SVGImageView and a title text. The one-argument inflate delegates to the
 * three-argument one with no parent, which inflates without attaching, optionally adds the root to
 * the parent, then calls bind. bind resolves every child before construction, so no field is ever
 * left null.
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

public final class LayoutRiskSolutionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noContent;

  @NonNull
  public final LinearLayout riskList;

  @NonNull
  public final SVGImageView svg;

  @NonNull
  public final TextView title;

  private LayoutRiskSolutionsBinding(@NonNull LinearLayout rootView, @NonNull TextView noContent,
      @NonNull LinearLayout riskList, @NonNull SVGImageView svg, @NonNull TextView title) {
    this.rootView = rootView;
    this.noContent = noContent;
    this.riskList = riskList;
    this.svg = svg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRiskSolutionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRiskSolutionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand afterwards keeps one path into bind whether or not
    // the root is attached; a true flag with a null parent reaches addView on null.
    View root = inflater.inflate(R.layout.layout_risk_solutions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRiskSolutionsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Each null result jumps past the return to the exception, and id then names the view that was
    // missing; a view found under an ID but of another type fails with a ClassCastException at its
    // assignment instead.
    missingId: {
      id = R.id.no_content;
      TextView noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.risk_list;
      LinearLayout riskList = ViewBindings.findChildViewById(rootView, id);
      if (riskList == null) {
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

      // The root itself is cast to LinearLayout, so binding a root of another type fails here even
      // after every lookup succeeded.
      return new LayoutRiskSolutionsBinding((LinearLayout) rootView, noContent, riskList, svg, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
