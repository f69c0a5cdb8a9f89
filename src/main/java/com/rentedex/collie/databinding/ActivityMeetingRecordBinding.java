/*
 * Holds typed references to the views of the activity_meeting_record layout, so callers reach them
 * through fields instead of repeated id lookups. A caller either uses one of the inflate methods,
 * which inflate the layout and hand its root to bind, or calls bind directly on a root that is
 * already inflated. bind looks up twelve child ids in a fixed order and builds an instance only
 * when all twelve are found; otherwise it throws, naming the first id that was missing. Every
 * field is final and points into the same view tree that getRoot returns.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ActivityMeetingRecordBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; getRoot hands back this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeTips;

  @NonNull
  public final TextView pauseImg;

  @NonNull
  public final TextView pauseText;

  @NonNull
  public final RecyclerView rc;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final TextView recording;

  @NonNull
  public final TextView remainTimeTips;

  @NonNull
  public final LinearLayout remainTimeWarning;

  @NonNull
  public final TextView shutDownImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout toBottom;

  @NonNull
  public final ImageView voiceAnima;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned a view.
   */
  private ActivityMeetingRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView closeTips, @NonNull TextView pauseImg, @NonNull TextView pauseText,
      @NonNull RecyclerView rc, @NonNull TextView recordTime, @NonNull TextView recording,
      @NonNull TextView remainTimeTips, @NonNull LinearLayout remainTimeWarning,
      @NonNull TextView shutDownImg, @NonNull TextView title, @NonNull RelativeLayout toBottom,
      @NonNull ImageView voiceAnima) {
    this.rootView = rootView;
    this.closeTips = closeTips;
    this.pauseImg = pauseImg;
    this.pauseText = pauseText;
    this.rc = rc;
    this.recordTime = recordTime;
    this.recording = recording;
    this.remainTimeTips = remainTimeTips;
    this.remainTimeWarning = remainTimeWarning;
    this.shutDownImg = shutDownImg;
    this.title = title;
    this.toBottom = toBottom;
    this.voiceAnima = voiceAnima;
  }

  /**
   * Narrows the interface's View return type to RelativeLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's own
   * layout attributes from the XML are not applied.
   */
  @NonNull
  public static ActivityMeetingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityMeetingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params for the root while
    // the returned view stays the layout root itself, which the cast in bind needs.
    View root = inflater.inflate(R.layout.activity_meeting_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so on a break id still holds the id that failed.
    // For example, if close_tips is found but pause_img is not, the message names pause_img and
    // the later ids are never looked up.
    missingId: {
      id = R.id.close_tips;
      TextView closeTips = ViewBindings.findChildViewById(rootView, id);
      if (closeTips == null) {
        break missingId;
      }

      id = R.id.pause_img;
      TextView pauseImg = ViewBindings.findChildViewById(rootView, id);
      if (pauseImg == null) {
        break missingId;
      }

      id = R.id.pause_text;
      TextView pauseText = ViewBindings.findChildViewById(rootView, id);
      if (pauseText == null) {
        break missingId;
      }

      id = R.id.rc;
      RecyclerView rc = ViewBindings.findChildViewById(rootView, id);
      if (rc == null) {
        break missingId;
      }

      id = R.id.record_time;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.recording;
      TextView recording = ViewBindings.findChildViewById(rootView, id);
      if (recording == null) {
        break missingId;
      }

      id = R.id.remain_time_tips;
      TextView remainTimeTips = ViewBindings.findChildViewById(rootView, id);
      if (remainTimeTips == null) {
        break missingId;
      }

      id = R.id.remain_time_warning;
      LinearLayout remainTimeWarning = ViewBindings.findChildViewById(rootView, id);
      if (remainTimeWarning == null) {
        break missingId;
      }

      id = R.id.shut_down_img;
      TextView shutDownImg = ViewBindings.findChildViewById(rootView, id);
      if (shutDownImg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.to_bottom;
      RelativeLayout toBottom = ViewBindings.findChildViewById(rootView, id);
      if (toBottom == null) {
        break missingId;
      }

      id = R.id.voice_anima;
      ImageView voiceAnima = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnima == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // view given to bind is not a RelativeLayout.
      return new ActivityMeetingRecordBinding((RelativeLayout) rootView, closeTips, pauseImg,
          pauseText, rc, recordTime, recording, remainTimeTips, remainTimeWarning, shutDownImg,
          title, toBottom, voiceAnima);
    }
    // Runs only after a break and turns the numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
