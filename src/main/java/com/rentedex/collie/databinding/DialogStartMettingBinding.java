/*
 * Gives typed access to the views of the dialog_start_metting layout, including two MeetingItem
 * views and paired recordWay containers and titles. Both inflate overloads funnel into bind, which
 * looks up fourteen children in a fixed order. It throws a NullPointerException naming the first
 * one absent, and otherwise builds the instance through the private constructor. Unlike the edit
 * and save dialogs there is no public root field; the root LinearLayout is reachable only through
 * getRoot.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.MeetingItem;

public final class DialogStartMettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  /**
   * findChildViewById is generic, so the cast to MeetingItem happens at the assignment in bind. A
   * view with this ID but of another class fails with ClassCastException, not the missing-view
   * error.
   */
  @NonNull
  public final MeetingItem meeting1;

  @NonNull
  public final MeetingItem meeting2;

  @NonNull
  public final TextView moreRecord;

  /**
   * recordList and the other LinearLayout fields are only captured as references; the binding adds
   * no children to them.
   */
  @NonNull
  public final LinearLayout recordList;

  @NonNull
  public final RelativeLayout recordWay1;

  @NonNull
  public final RelativeLayout recordWay2;

  @NonNull
  public final TextView recordWayTitle1;

  @NonNull
  public final TextView recordWayTitle2;

  @NonNull
  public final LinearLayout relatedMeetingList;

  @NonNull
  public final LinearLayout relatedMeetingParent;

  @NonNull
  public final TextView start;

  @NonNull
  public final LinearLayout templates;

  @NonNull
  public final TextView title;

  /**
   * Fifteen positional arguments, many sharing a type. Keep them in the same order as the fields
   * and the call in bind, because a swap still compiles.
   */
  private DialogStartMettingBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull MeetingItem meeting1, @NonNull MeetingItem meeting2, @NonNull TextView moreRecord,
      @NonNull LinearLayout recordList, @NonNull RelativeLayout recordWay1,
      @NonNull RelativeLayout recordWay2, @NonNull TextView recordWayTitle1,
      @NonNull TextView recordWayTitle2, @NonNull LinearLayout relatedMeetingList,
      @NonNull LinearLayout relatedMeetingParent, @NonNull TextView start,
      @NonNull LinearLayout templates, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.meeting1 = meeting1;
    this.meeting2 = meeting2;
    this.moreRecord = moreRecord;
    this.recordList = recordList;
    this.recordWay1 = recordWay1;
    this.recordWay2 = recordWay2;
    this.recordWayTitle1 = recordWayTitle1;
    this.recordWayTitle2 = recordWayTitle2;
    this.relatedMeetingList = relatedMeetingList;
    this.relatedMeetingParent = relatedMeetingParent;
    this.start = start;
    this.templates = templates;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartMettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's own size attributes go unresolved until the view is placed
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartMettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the addView below is the only attach step. If both
    // attached, addView would fail because the view would already have a parent.
    View root = inflater.inflate(R.layout.dialog_start_metting, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartMettingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    // Lookups follow field order from cancel to title, so a missing cancel masks any later missing
    // views.
    missingId: {
      id = R.id.cancel;
      // If rootView is not a ViewGroup, findChildViewById returns null and the error names cancel.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.meeting1;
      MeetingItem meeting1 = ViewBindings.findChildViewById(rootView, id);
      if (meeting1 == null) {
        break missingId;
      }

      id = R.id.meeting2;
      MeetingItem meeting2 = ViewBindings.findChildViewById(rootView, id);
      if (meeting2 == null) {
        break missingId;
      }

      id = R.id.more_record;
      TextView moreRecord = ViewBindings.findChildViewById(rootView, id);
      if (moreRecord == null) {
        break missingId;
      }

      id = R.id.record_list;
      LinearLayout recordList = ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.record_way1;
      RelativeLayout recordWay1 = ViewBindings.findChildViewById(rootView, id);
      if (recordWay1 == null) {
        break missingId;
      }

      id = R.id.record_way2;
      RelativeLayout recordWay2 = ViewBindings.findChildViewById(rootView, id);
      if (recordWay2 == null) {
        break missingId;
      }

      id = R.id.record_way_title1;
      TextView recordWayTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (recordWayTitle1 == null) {
        break missingId;
      }

      id = R.id.record_way_title2;
      TextView recordWayTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (recordWayTitle2 == null) {
        break missingId;
      }

      id = R.id.related_meeting_list;
      LinearLayout relatedMeetingList = ViewBindings.findChildViewById(rootView, id);
      if (relatedMeetingList == null) {
        break missingId;
      }

      id = R.id.related_meeting_parent;
      LinearLayout relatedMeetingParent = ViewBindings.findChildViewById(rootView, id);
      if (relatedMeetingParent == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.templates;
      LinearLayout templates = ViewBindings.findChildViewById(rootView, id);
      if (templates == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only here, after all fourteen lookups succeed. A ViewGroup root that
      // is not a LinearLayout throws ClassCastException at this point.
      return new DialogStartMettingBinding((LinearLayout) rootView, cancel, meeting1, meeting2,
          moreRecord, recordList, recordWay1, recordWay2, recordWayTitle1, recordWayTitle2,
          relatedMeetingList, relatedMeetingParent, start, templates, title);
    }
    // With meeting1 found but meeting2 absent, id was last set to R.id.meeting2, so the message
    // ends with id/meeting2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
