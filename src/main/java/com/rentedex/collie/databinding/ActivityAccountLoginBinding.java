/*
 * Binds the activity_account_login layout to eighteen typed final fields. These cover the login
 * form, the verification-code area, the privacy checkbox and several text actions, and include the
 * custom ClearAbleEditText and RoundedImageView types. inflate builds the view tree and passes it
 * to bind. bind resolves each child by ID in turn and either returns the finished binding or
 * throws NullPointerException with the resource name of the first child it could not find. Because
 * every field is set once in the private constructor, a binding object always has all its views
 * present.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.rentedex.comi.common.view.RoundedImageView;

public final class ActivityAccountLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the root view to RelativeLayout, so the
   * layout's top element must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountBack;

  @NonNull
  public final TextView accountBtnLogin;

  @NonNull
  public final LinearLayout accountLoginVerify;

  @NonNull
  public final EditText accountVerifyCode;

  @NonNull
  public final CheckBox cbPrivacyProtection;

  /**
   * The lookup infers ClearAbleEditText from this field's type, so the layout must declare that
   * class for et_password. A plain EditText would fail the cast in bind.
   */
  @NonNull
  public final ClearAbleEditText etPassword;

  @NonNull
  public final ClearAbleEditText etUsername;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final LinearLayout layoutAccountLoginMain;

  @NonNull
  public final TextView otherLogin;

  @NonNull
  public final LinearLayout privacyZone;

  @NonNull
  public final LinearLayout refresh;

  @NonNull
  public final TextView scanQr;

  @NonNull
  public final TextView setServer;

  /**
   * Same typing rule as the form fields: verify_code_img must be a RoundedImageView in the layout,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView verifyCodeImg;

  @NonNull
  public final RelativeLayout verifyImgArea;

  @NonNull
  public final ProgressBar verifyLoading;

  /**
   * Only bind calls this constructor, with all seventeen child views already checked as non-null.
   */
  private ActivityAccountLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountBack, @NonNull TextView accountBtnLogin,
      @NonNull LinearLayout accountLoginVerify, @NonNull EditText accountVerifyCode,
      @NonNull CheckBox cbPrivacyProtection, @NonNull ClearAbleEditText etPassword,
      @NonNull ClearAbleEditText etUsername, @NonNull TextView forgotPassword,
      @NonNull LinearLayout layoutAccountLoginMain, @NonNull TextView otherLogin,
      @NonNull LinearLayout privacyZone, @NonNull LinearLayout refresh, @NonNull TextView scanQr,
      @NonNull TextView setServer, @NonNull RoundedImageView verifyCodeImg,
      @NonNull RelativeLayout verifyImgArea, @NonNull ProgressBar verifyLoading) {
    this.rootView = rootView;
    this.accountBack = accountBack;
    this.accountBtnLogin = accountBtnLogin;
    this.accountLoginVerify = accountLoginVerify;
    this.accountVerifyCode = accountVerifyCode;
    this.cbPrivacyProtection = cbPrivacyProtection;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.forgotPassword = forgotPassword;
    this.layoutAccountLoginMain = layoutAccountLoginMain;
    this.otherLogin = otherLogin;
    this.privacyZone = privacyZone;
    this.refresh = refresh;
    this.scanQr = scanQr;
    this.setServer = setServer;
    this.verifyCodeImg = verifyCodeImg;
    this.verifyImgArea = verifyImgArea;
    this.verifyLoading = verifyLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). The returned root has no parent until the caller
   * attaches it.
   */
  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params. The attach happens
    // on the next line under this method's own flag.
    View root = inflater.inflate(R.layout.activity_account_login, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLoginBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a failed lookup it identifies the
    // view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block. The success path returns from inside
    // the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.account_back;
      TextView accountBack = ViewBindings.findChildViewById(rootView, id);
      if (accountBack == null) {
        break missingId;
      }

      id = R.id.account_btn_login;
      TextView accountBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (accountBtnLogin == null) {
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

      id = R.id.cb_privacy_protection;
      CheckBox cbPrivacyProtection = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacyProtection == null) {
        break missingId;
      }

      id = R.id.et_password;
      // findChildViewById is generic and casts to the assigned type, so a view of the wrong class
      // throws here instead of returning null.
      ClearAbleEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      ClearAbleEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.layout_account_login_main;
      LinearLayout layoutAccountLoginMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountLoginMain == null) {
        break missingId;
      }

      id = R.id.other_login;
      TextView otherLogin = ViewBindings.findChildViewById(rootView, id);
      if (otherLogin == null) {
        break missingId;
      }

      id = R.id.privacy_zone;
      LinearLayout privacyZone = ViewBindings.findChildViewById(rootView, id);
      if (privacyZone == null) {
        break missingId;
      }

      // refresh is a LinearLayout in this layout, so the lookup yields that type and not a button
      // or text view.
      id = R.id.refresh;
      LinearLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.scan_qr;
      TextView scanQr = ViewBindings.findChildViewById(rootView, id);
      if (scanQr == null) {
        break missingId;
      }

      id = R.id.set_server;
      TextView setServer = ViewBindings.findChildViewById(rootView, id);
      if (setServer == null) {
        break missingId;
      }

      id = R.id.verify_code_img;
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

      // Reached only when all seventeen lookups succeed. The cast to RelativeLayout is the last
      // check before the binding exists.
      return new ActivityAccountLoginBinding((RelativeLayout) rootView, accountBack,
          accountBtnLogin, accountLoginVerify, accountVerifyCode, cbPrivacyProtection, etPassword,
          etUsername, forgotPassword, layoutAccountLoginMain, otherLogin, privacyZone, refresh,
          scanQr, setServer, verifyCodeImg, verifyImgArea, verifyLoading);
    }
    // Resolves the failed numeric ID to its full resource name, for example
    // "<package>:id/verify_loading" if only the progress bar were absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing layout child as a NullPointerException carrying that resource name, so a
    // mismatched layout fails on first bind instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
