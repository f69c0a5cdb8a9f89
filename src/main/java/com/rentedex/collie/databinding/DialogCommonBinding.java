/*
 * Binds the dialog_common layout, giving typed access to its four child views and its LinearLayout
 * root. inflate creates the view tree and calls bind, which looks up cancel_btn, content,
 * dialog_title and sure_btn in that order and throws a NullPointerException naming the first one
 * it does not find.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;

/**
 * Instances exist only through bind, so all four public views are non-null.
 */
public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button sureBtn;

  /**
   * Private, so callers must go through inflate or bind.
   */
  private DialogCommonBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull TextView content, @NonNull TextView dialogTitle, @NonNull Button sureBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.content = content;
    this.dialogTitle = dialogTitle;
    this.sureBtn = sureBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes are not resolved until the caller
   * attaches the view.
   */
  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached here; attaching is left to the check
    // below.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if cancel_btn and content are found but dialog_title is not, id holds
    // R.id.dialog_title when the block exits and sure_btn is never checked.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.sure_btn;
      Button sureBtn = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn == null) {
        break missingId;
      }

      // Reached only when all four views were found; this cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogCommonBinding((LinearLayout) rootView, cancelBtn, content, dialogTitle,
          sureBtn);
    }
    // Builds the exception text from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
