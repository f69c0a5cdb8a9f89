/*
 * Gives typed access to the views of the dialog_save_metting layout. It has the same shape as the
 * edit-meeting binding, except that a LinearLayout goBack takes the place of that binding's
 * closeDialog TextView. Both inflate overloads end in bind, which resolves six children, stops at
 * the first missing ID with a NullPointerException naming it, and is the only caller of the
 * constructor. The root LinearLayout is exposed both through getRoot and as the public root field.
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

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.LimitCountEditTextView;

public final class DialogSaveMettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backMeeting;

  /**
   * Typed as LinearLayout, so TextView methods such as setText are not available on it.
   */
  @NonNull
  public final LinearLayout goBack;

  @NonNull
  public final LimitCountEditTextView limitEdit;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout waitEdit;

  private DialogSaveMettingBinding(@NonNull LinearLayout rootView, @NonNull TextView backMeeting,
      @NonNull LinearLayout goBack, @NonNull LimitCountEditTextView limitEdit,
      @NonNull LinearLayout root, @NonNull TextView save, @NonNull TextView titleTv,
      @NonNull LinearLayout waitEdit) {
    this.rootView = rootView;
    this.backMeeting = backMeeting;
    this.goBack = goBack;
    this.limitEdit = limitEdit;
    this.root = root;
    this.save = save;
    this.titleTv = titleTv;
    this.waitEdit = waitEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveMettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached; adding getRoot() to a window or container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveMettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attaching happens below, and only
    // on request.
    View root = inflater.inflate(R.layout.dialog_save_metting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveMettingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.back_meeting;
      TextView backMeeting = ViewBindings.findChildViewById(rootView, id);
      if (backMeeting == null) {
        break missingId;
      }

      // If this lookup fails, id is R.id.go_back, so the message names go_back even when later
      // views are missing too.
      id = R.id.go_back;
      LinearLayout goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.limit_edit;
      LimitCountEditTextView limitEdit = ViewBindings.findChildViewById(rootView, id);
      if (limitEdit == null) {
        break missingId;
      }

      // Cast without a lookup; a ViewGroup root of another class fails here with
      // ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.wait_edit;
      LinearLayout waitEdit = ViewBindings.findChildViewById(rootView, id);
      if (waitEdit == null) {
        break missingId;
      }

      return new DialogSaveMettingBinding((LinearLayout) rootView, backMeeting, goBack, limitEdit,
          root, save, titleTv, waitEdit);
    }
    // getResourceName turns the numeric id into a package:type/entry string. For example, when
    // only wait_edit is absent, the message ends in id/wait_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
