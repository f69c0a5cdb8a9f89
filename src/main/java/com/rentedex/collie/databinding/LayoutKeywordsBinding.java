/*
 * Gives typed access to the four views with ids in layout_keywords, whose root is a LinearLayout.
 * inflate creates the tree and passes it to bind. bind looks the ids up in order and either builds
 * the binding or throws for the first one that is missing.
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
import com.rentedex.collie.view.view.FlowLayout;

public final class LayoutKeywordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlowLayout keyWords;

  @NonNull
  public final TextView noContent;

  @NonNull
  public final SVGImageView svg;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the sole creator, and each field is fixed at construction.
   */
  private LayoutKeywordsBinding(@NonNull LinearLayout rootView, @NonNull FlowLayout keyWords,
      @NonNull TextView noContent, @NonNull SVGImageView svg, @NonNull TextView title) {
    this.rootView = rootView;
    this.keyWords = keyWords;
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
  public static LayoutKeywordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeywordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's LinearLayout. parent must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_keywords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeywordsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.key_words;
      FlowLayout keyWords = ViewBindings.findChildViewById(rootView, id);
      if (keyWords == null) {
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

      // This is the last required id. Reaching the return below means all four lookups returned
      // non-null views.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; otherwise a ClassCastException is thrown
      // after the lookups succeed.
      return new LayoutKeywordsBinding((LinearLayout) rootView, keyWords, noContent, svg, title);
    }
    // id still holds the failed lookup. For example, it is R.id.svg when key_words and no_content
    // exist but svg does not, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
