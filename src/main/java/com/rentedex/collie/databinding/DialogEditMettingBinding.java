/*
 * Gives typed access to the views of the dialog_edit_metting layout. Both inflate overloads
 * inflate the layout and hand the tree to bind, which is the only place an instance is built. bind
 * resolves six children by ID, checks each for null, and throws a NullPointerException naming the
 * first one that is absent. The root LinearLayout is held privately for getRoot and publicly as
 * root, and both return the same object.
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

public final class DialogEditMettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backMeeting;

  @NonNull
  public final TextView closeDialog;

  @NonNull
  public final LimitCountEditTextView limitEdit;

  /**
   * Not found by ID lookup: bind assigns the root view itself, cast to LinearLayout, so this
   * equals getRoot().
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LinearLayout waitEdit;

  /**
   * Private so that every instance comes from bind, after each argument has passed a null check.
   */
  private DialogEditMettingBinding(@NonNull LinearLayout rootView, @NonNull TextView backMeeting,
      @NonNull TextView closeDialog, @NonNull LimitCountEditTextView limitEdit,
      @NonNull LinearLayout root, @NonNull TextView save, @NonNull TextView titleTv,
      @NonNull LinearLayout waitEdit) {
    this.rootView = rootView;
    this.backMeeting = backMeeting;
    this.closeDialog = closeDialog;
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
  public static DialogEditMettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout parameters for the root. The root's size
    // attributes from the XML therefore go unused until the caller places getRoot() in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditMettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off in this call; the parent only lets the inflater derive layout
    // parameters. If the inflater attached the view as well, the addView below would fail because
    // the view would already have a parent.
    View root = inflater.inflate(R.layout.dialog_edit_metting, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditMettingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.back_meeting;
      TextView backMeeting = ViewBindings.findChildViewById(rootView, id);
      if (backMeeting == null) {
        break missingId;
      }

      id = R.id.close_dialog;
      TextView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.limit_edit;
      LimitCountEditTextView limitEdit = ViewBindings.findChildViewById(rootView, id);
      if (limitEdit == null) {
        break missingId;
      }

      // If rootView is a ViewGroup other than a LinearLayout, this cast throws ClassCastException
      // instead of the missing-view error.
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

      return new DialogEditMettingBinding((LinearLayout) rootView, backMeeting, closeDialog,
          limitEdit, root, save, titleTv, waitEdit);
    }
    // Reached only by a break, so id holds the last ID tried. For example, if back_meeting and
    // close_dialog exist but limit_edit does not, id is R.id.limit_edit and the message ends with
    // id/limit_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
