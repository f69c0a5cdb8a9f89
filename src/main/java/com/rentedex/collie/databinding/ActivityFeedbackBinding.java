/*
 * Binds the five views of the activity_feedback layout under a LinearLayout root. bind looks them
 * up in a fixed order and throws NullPointerException naming the first missing id, so the inflate
 * methods, which finish by calling bind, either return a complete binding or throw.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Typed EditText, so a view with id contact_phone of another class makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final EditText contactPhone;

  @NonNull
  public final EditText question;

  @NonNull
  public final TextView submit;

  /**
   * Bound to the view with id wor_count.
   */
  @NonNull
  public final TextView worCount;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull EditText contactPhone, @NonNull EditText question, @NonNull TextView submit,
      @NonNull TextView worCount) {
    this.rootView = rootView;
    this.back = back;
    this.contactPhone = contactPhone;
    this.question = question;
    this.submit = submit;
    this.worCount = worCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding the view by hand keeps one path for both cases;
    // a true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      // Lookups run in the order of the constructor's parameters, which decides which id is
      // reported when several are missing: if back and submit are both absent, only back is named.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      EditText contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.question;
      EditText question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.wor_count;
      TextView worCount = ViewBindings.findChildViewById(rootView, id);
      if (worCount == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, after all five views were found.
      return new ActivityFeedbackBinding((LinearLayout) rootView, back, contactPhone, question,
          submit, worCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
