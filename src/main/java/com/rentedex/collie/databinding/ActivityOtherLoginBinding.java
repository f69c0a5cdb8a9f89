/*
 * Inflates or wraps the other-login layout and hands out its views as final fields. Both inflate
 * overloads inflate the layout detached, add the root to the parent themselves when asked, and
 * then go through bind. bind looks up each of the fifteen views by id under the root. It calls the
 * private constructor only when every lookup succeeds, and otherwise turns the first failed id
 * into an error that names it.
 */
package com.rentedex.collie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.ClearAbleEditText;

/** Holds typed references to the views of activity_other_login; any one missing makes bind throw. */
public final class ActivityOtherLoginBinding implements ViewBinding {
  /**
   * This is the layout's root, cast to LinearLayout in bind. A layout with another root type would
   * fail there with a ClassCastException, not with the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountBtnLogin;

  @NonNull
  public final LinearLayout accountLoginType;

  @NonNull
  public final CheckBox cbPrivacyProtection;

  @NonNull
  public final ClearAbleEditText etPassword;

  @NonNull
  public final ClearAbleEditText etUsername;

  @NonNull
  public final TextView forgotPassword;

  /**
   * A plain EditText, unlike the ClearAbleEditText fields above it, so code that uses it has only
   * EditText's methods.
   */
  @NonNull
  public final EditText mobileNumber;

  @NonNull
  public final TextView otherLoginBack;

  @NonNull
  public final TextView otherSmsLogin;

  @NonNull
  public final LinearLayout privacyZone;

  @NonNull
  public final TextView scanQr;

  @NonNull
  public final LinearLayout smsLoginType;

  @NonNull
  public final TextView submit;

  @NonNull
  public final TextView switchToAccount;

  @NonNull
  public final TextView toOneKeyLogin;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been found.
   */
  private ActivityOtherLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView accountBtnLogin, @NonNull LinearLayout accountLoginType, @NonNull CheckBox cbPrivacyProtection, @NonNull ClearAbleEditText etPassword, @NonNull ClearAbleEditText etUsername, @NonNull TextView forgotPassword, @NonNull EditText mobileNumber, @NonNull TextView otherLoginBack, @NonNull TextView otherSmsLogin, @NonNull LinearLayout privacyZone, @NonNull TextView scanQr, @NonNull LinearLayout smsLoginType, @NonNull TextView submit, @NonNull TextView switchToAccount, @NonNull TextView toOneKeyLogin) {
    this.rootView = rootView;
    this.accountBtnLogin = accountBtnLogin;
    this.accountLoginType = accountLoginType;
    this.cbPrivacyProtection = cbPrivacyProtection;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.forgotPassword = forgotPassword;
    this.mobileNumber = mobileNumber;
    this.otherLoginBack = otherLoginBack;
    this.otherSmsLogin = otherSmsLogin;
    this.privacyZone = privacyZone;
    this.scanQr = scanQr;
    this.smsLoginType = smsLoginType;
    this.submit = submit;
    this.switchToAccount = switchToAccount;
    this.toOneKeyLogin = toOneKeyLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply the root's layout params without attaching.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_other_login, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // The labelled block lets each failed lookup jump straight past the constructor call to the
    // error code below.
    missingId: {
      id = R.id.account_btn_login;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      TextView accountBtnLogin = ViewBindings.findChildViewById(rootView, id);
      if (accountBtnLogin == null) {
        break missingId;
      }

      id = R.id.account_login_type;
      LinearLayout accountLoginType = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginType == null) {
        break missingId;
      }

      id = R.id.cb_privacy_protection;
      CheckBox cbPrivacyProtection = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacyProtection == null) {
        break missingId;
      }

      id = R.id.et_password;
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

      id = R.id.mobile_number;
      // Looked up as EditText, so any EditText subclass in the layout fits this field.
      EditText mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.other_login_back;
      TextView otherLoginBack = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginBack == null) {
        break missingId;
      }

      id = R.id.other_sms_login;
      TextView otherSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (otherSmsLogin == null) {
        break missingId;
      }

      id = R.id.privacy_zone;
      LinearLayout privacyZone = ViewBindings.findChildViewById(rootView, id);
      if (privacyZone == null) {
        break missingId;
      }

      id = R.id.scan_qr;
      TextView scanQr = ViewBindings.findChildViewById(rootView, id);
      if (scanQr == null) {
        break missingId;
      }

      id = R.id.sms_login_type;
      LinearLayout smsLoginType = ViewBindings.findChildViewById(rootView, id);
      if (smsLoginType == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.switch_to_account;
      TextView switchToAccount = ViewBindings.findChildViewById(rootView, id);
      if (switchToAccount == null) {
        break missingId;
      }

      // This is the fifteenth and last lookup. Reaching past it means every required view exists.
      id = R.id.to_one_key_login;
      TextView toOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (toOneKeyLogin == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found.
      return new ActivityOtherLoginBinding((LinearLayout) rootView, accountBtnLogin, accountLoginType, cbPrivacyProtection, etPassword, etUsername, forgotPassword, mobileNumber, otherLoginBack, otherSmsLogin, privacyZone, scanQr, smsLoginType, submit, switchToAccount, toOneKeyLogin);
    }
    // getResourceName gives the full package:type/entry name. For the first lookup it ends in
    // id/account_btn_login.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown on purpose, with a message naming the missing id, instead
    // of a field being left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
