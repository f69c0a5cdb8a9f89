/*
 * Binds the activity_meeting_detail layout into typed fields: a RelativeLayout root holding a
 * pager, a radio group, two radio buttons, play controls with a circular progress view, and
 * several text views. Both inflate methods create the tree and pass its root to bind. bind checks
 * thirteen ids in order, throws NullPointerException naming the first missing one, and otherwise
 * builds the binding.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.CircularProgressWithPlayButton;

public final class ActivityMeetingDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; cast to RelativeLayout only when the constructor is called, after all
   * lookups.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A view type from this app; bind only checks that it is present and does not configure it.
   */
  @NonNull
  public final CircularProgressWithPlayButton circularProgress;

  @NonNull
  public final TextView closeDetail;

  @NonNull
  public final TextView meetingTag;

  @NonNull
  public final TextView more;

  @NonNull
  public final RadioGroup naviGroup;

  /**
   * origin and summary are looked up separately from naviGroup; findChildViewById finds them at
   * any depth below the root, so bind does not depend on where they sit in the tree.
   */
  @NonNull
  public final RadioButton origin;

  /**
   * ViewPager2 bound without an adapter; bind does nothing beyond the lookup.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RelativeLayout playButton;

  @NonNull
  public final TextView playIcon;

  @NonNull
  public final LinearLayout playLayout;

  @NonNull
  public final TextView playText;

  @NonNull
  public final RadioButton summary;

  @NonNull
  public final TextView title;

  private ActivityMeetingDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularProgressWithPlayButton circularProgress, @NonNull TextView closeDetail,
      @NonNull TextView meetingTag, @NonNull TextView more, @NonNull RadioGroup naviGroup,
      @NonNull RadioButton origin, @NonNull ViewPager2 pager, @NonNull RelativeLayout playButton,
      @NonNull TextView playIcon, @NonNull LinearLayout playLayout, @NonNull TextView playText,
      @NonNull RadioButton summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.closeDetail = closeDetail;
    this.meetingTag = meetingTag;
    this.more = more;
    this.naviGroup = naviGroup;
    this.origin = origin;
    this.pager = pager;
    this.playButton = playButton;
    this.playIcon = playIcon;
    this.playLayout = playLayout;
    this.playText = playText;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is attached by addView after
    // inflating with attach false; the parent still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.activity_meeting_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.circular_progress;
      // The generic lookup infers CircularProgressWithPlayButton from the variable, so a plain
      // view with this id fails with ClassCastException here instead of taking the null branch.
      CircularProgressWithPlayButton circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.close_detail;
      TextView closeDetail = ViewBindings.findChildViewById(rootView, id);
      if (closeDetail == null) {
        break missingId;
      }

      id = R.id.meeting_tag;
      TextView meetingTag = ViewBindings.findChildViewById(rootView, id);
      if (meetingTag == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.navi_group;
      RadioGroup naviGroup = ViewBindings.findChildViewById(rootView, id);
      if (naviGroup == null) {
        break missingId;
      }

      id = R.id.origin;
      RadioButton origin = ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.play_button;
      RelativeLayout playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_icon;
      TextView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.play_layout;
      LinearLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.play_text;
      TextView playText = ViewBindings.findChildViewById(rootView, id);
      if (playText == null) {
        break missingId;
      }

      id = R.id.summary;
      RadioButton summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // title is the last lookup; a missing title is reported only if all twelve earlier ids were
      // found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every argument is non-null at this point, matching the @NonNull fields.
      return new ActivityMeetingDetailBinding((RelativeLayout) rootView, circularProgress,
          closeDetail, meetingTag, more, naviGroup, origin, pager, playButton, playIcon, playLayout,
          playText, summary, title);
    }
    // For example, if more is absent while circular_progress, close_detail and meeting_tag were
    // found, id holds R.id.more and the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
