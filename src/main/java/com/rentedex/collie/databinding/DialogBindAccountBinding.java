/*
 * Binds the dialog_bind_account layout, returning typed references to its thirteen child views and
 * its LinearLayout root. Views are obtained by inflate, which inflates the layout and calls bind,
 * or by bind on a tree built elsewhere. bind searches for each id in turn and constructs the
 * binding only if none is missing; the first absent id ends the search and is reported by name in
 * a NullPointerException. Several fields use view classes from the app's own packages, and a view
 * whose class differs from its field's type fails the assignment with ClassCastException.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.ClearAbleEditText;
import com.rentedex.collie.view.view.PasswordEditText;
import com.rentedex.comi.common.view.RoundedImageView;

public final class DialogBindAccountBinding implements ViewBinding {
  /**
   * Holds the root given to bind, cast to LinearLayout, and is what getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountBind;

  @NonNull
  public final LinearLayout accountLoginVerify;

  @NonNull
  public final EditText accountVerifyCode;

  @NonNull
  public final TextView bindAccountCancel;

  /**
   * Typed as PasswordEditText, so the view found under bind_et_password must be that class or a
   * subclass for bind to complete.
   */
  @NonNull
  public final PasswordEditText bindEtPassword;

  @NonNull
  public final ClearAbleEditText bindEtUsername;

  @NonNull
  public final ImageView clearPwdIv;

  @NonNull
  public final ImageView pwdShowIv;

  @NonNull
  public final LinearLayout refresh;

  @NonNull
  public final TextView title;

  @NonNull
  public final RoundedImageView verifyCodeImg;

  @NonNull
  public final RelativeLayout verifyImgArea;

  @NonNull
  public final ProgressBar verifyLoading;

  /**
   * Reachable only from bind, which passes a found view for every argument.
   */
  private DialogBindAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView accountBind,
      @NonNull LinearLayout accountLoginVerify, @NonNull EditText accountVerifyCode,
      @NonNull TextView bindAccountCancel, @NonNull PasswordEditText bindEtPassword,
      @NonNull ClearAbleEditText bindEtUsername, @NonNull ImageView clearPwdIv,
      @NonNull ImageView pwdShowIv, @NonNull LinearLayout refresh, @NonNull TextView title,
      @NonNull RoundedImageView verifyCodeImg, @NonNull RelativeLayout verifyImgArea,
      @NonNull ProgressBar verifyLoading) {
    this.rootView = rootView;
    this.accountBind = accountBind;
    this.accountLoginVerify = accountLoginVerify;
    this.accountVerifyCode = accountVerifyCode;
    this.bindAccountCancel = bindAccountCancel;
    this.bindEtPassword = bindEtPassword;
    this.bindEtUsername = bindEtUsername;
    this.clearPwdIv = clearPwdIv;
    this.pwdShowIv = pwdShowIv;
    this.refresh = refresh;
    this.title = title;
    this.verifyCodeImg = verifyCodeImg;
    this.verifyImgArea = verifyImgArea;
    this.verifyLoading = verifyLoading;
  }

  /**
   * Returns the LinearLayout root so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static DialogBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since addView is invoked on it
   * unconditionally.
   */
  @NonNull
  public static DialogBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout's own root; passing the parent
    // still lets it build the root's layout params.
    View root = inflater.inflate(R.layout.dialog_bind_account, parent, false);
    // Attaching happens only after inflation, and bind then runs on the same root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Search order follows the fields' order. If account_bind and account_login_verify are present
    // but account_verify_code is absent, the block is left with id equal to
    // R.id.account_verify_code and the remaining ten ids are never searched.
    missingId: {
      id = R.id.account_bind;
      TextView accountBind = ViewBindings.findChildViewById(rootView, id);
      if (accountBind == null) {
        break missingId;
      }

      id = R.id.account_login_verify;
      LinearLayout accountLoginVerify = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginVerify == null) {
        break missingId;
      }

      id = R.id.account_verify_code;
      EditText accountVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (accountVerifyCode == null) {
        break missingId;
      }

      id = R.id.bind_account_cancel;
      TextView bindAccountCancel = ViewBindings.findChildViewById(rootView, id);
      if (bindAccountCancel == null) {
        break missingId;
      }

      id = R.id.bind_et_password;
      // findChildViewById returns whatever view has the id; the assignment to PasswordEditText is
      // where the type is checked.
      PasswordEditText bindEtPassword = ViewBindings.findChildViewById(rootView, id);
      if (bindEtPassword == null) {
        break missingId;
      }

      id = R.id.bind_et_username;
      ClearAbleEditText bindEtUsername = ViewBindings.findChildViewById(rootView, id);
      if (bindEtUsername == null) {
        break missingId;
      }

      id = R.id.clear_pwd_iv;
      ImageView clearPwdIv = ViewBindings.findChildViewById(rootView, id);
      if (clearPwdIv == null) {
        break missingId;
      }

      id = R.id.pwd_show_iv;
      ImageView pwdShowIv = ViewBindings.findChildViewById(rootView, id);
      if (pwdShowIv == null) {
        break missingId;
      }

      id = R.id.refresh;
      LinearLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verify_code_img;
      // RoundedImageView here is imported from a separate common package, not the app's own view
      // package.
      RoundedImageView verifyCodeImg = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeImg == null) {
        break missingId;
      }

      id = R.id.verify_img_area;
      RelativeLayout verifyImgArea = ViewBindings.findChildViewById(rootView, id);
      if (verifyImgArea == null) {
        break missingId;
      }

      id = R.id.verify_loading;
      ProgressBar verifyLoading = ViewBindings.findChildViewById(rootView, id);
      if (verifyLoading == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; a root that is not a LinearLayout makes
      // this cast throw ClassCastException.
      return new DialogBindAccountBinding((LinearLayout) rootView, accountBind, accountLoginVerify,
          accountVerifyCode, bindAccountCancel, bindEtPassword, bindEtUsername, clearPwdIv,
          pwdShowIv, refresh, title, verifyCodeImg, verifyImgArea, verifyLoading);
    }
    // Only the error path reaches this; it maps id to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
