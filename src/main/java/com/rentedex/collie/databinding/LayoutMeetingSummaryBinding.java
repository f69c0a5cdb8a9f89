/*
 * Gives typed access to the five views with ids in layout_meeting_summary, under a LinearLayout
 * root. Both inflate overloads end in bind. bind checks content, meeting_time, no_content, svg and
 * title in that order, and throws a NullPointerException naming the first absent id instead of
 * returning a partial binding.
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

public final class LayoutMeetingSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView meetingTime;

  @NonNull
  public final TextView noContent;

  @NonNull
  public final SVGImageView svg;

  @NonNull
  public final TextView title;

  /**
   * A private constructor that bind fills by position. Four of its parameters are TextView, so
   * reordering the arguments would still compile yet mix up the fields.
   */
  private LayoutMeetingSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView meetingTime, @NonNull TextView noContent, @NonNull SVGImageView svg,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.meetingTime = meetingTime;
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
  public static LayoutMeetingSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMeetingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, so the returned root is the inflated
    // LinearLayout rather than parent. A null parent with attachToParent true would fail at that
    // addView.
    View root = inflater.inflate(R.layout.layout_meeting_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMeetingSummaryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break skips the return and falls through to the throw, with id naming
    // the lookup that came back null.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.meeting_time;
      TextView meetingTime = ViewBindings.findChildViewById(rootView, id);
      if (meetingTime == null) {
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

      // Reached only after all five lookups succeed. The cast makes a root that is not a
      // LinearLayout fail here with a ClassCastException.
      return new LayoutMeetingSummaryBinding((LinearLayout) rootView, content, meetingTime,
          noContent, svg, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
