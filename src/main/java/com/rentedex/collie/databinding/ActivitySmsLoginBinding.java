/*
 * Maps the fifteen views of activity_sms_login, including the VerificationCodeView, onto final
 * fields of one object. inflate builds the tree and hands it to bind, which walks the ids in a
 * fixed order. If any id cannot be found among the root's descendants, bind stops there and throws
 * a NullPointerException naming it. Otherwise it calls the private constructor with all fifteen
 * views.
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
import com.rentedex.collie.view.view.VerificationCodeView;

/** Holds typed references to the views of activity_sms_login; any one missing makes bind throw. */
public final class ActivitySmsLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final CheckBox cbPrivacyProtection;

  @NonNull
  public final EditText mobileNumber;

  @NonNull
  public final TextView numberTips;

  @NonNull
  public final TextView otherLogin;

  @NonNull
  public final LinearLayout phoneNumberPage;

  @NonNull
  public final LinearLayout privacyZone;

  @NonNull
  public final TextView resendLater;

  @NonNull
  public final TextView scanQr;

  @NonNull
  public final TextView secondCount;

  @NonNull
  public final TextView setServer;

  @NonNull
  public final TextView smsBack;

  /**
   * Declared TextView here, while the server-add and server-list bindings type their submit as
   * Button. The lookup result is cast to this type, so the view at this id in activity_sms_login
   * must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView submit;

  /**
   * The lookup is cast to this project class, so the view at verify_code_input must be this class
   * or a subclass.
   */
  @NonNull
  public final VerificationCodeView verifyCodeInput;

  @NonNull
  public final LinearLayout verifyPage;

  /**
   * Only bind calls this, and only after all fifteen lookups return non-null views.
   */
  private ActivitySmsLoginBinding(@NonNull LinearLayout rootView, @NonNull View bg, @NonNull CheckBox cbPrivacyProtection, @NonNull EditText mobileNumber, @NonNull TextView numberTips, @NonNull TextView otherLogin, @NonNull LinearLayout phoneNumberPage, @NonNull LinearLayout privacyZone, @NonNull TextView resendLater, @NonNull TextView scanQr, @NonNull TextView secondCount, @NonNull TextView setServer, @NonNull TextView smsBack, @NonNull TextView submit, @NonNull VerificationCodeView verifyCodeInput, @NonNull LinearLayout verifyPage) {
    this.rootView = rootView;
    this.bg = bg;
    this.cbPrivacyProtection = cbPrivacyProtection;
    this.mobileNumber = mobileNumber;
    this.numberTips = numberTips;
    this.otherLogin = otherLogin;
    this.phoneNumberPage = phoneNumberPage;
    this.privacyZone = privacyZone;
    this.resendLater = resendLater;
    this.scanQr = scanQr;
    this.secondCount = secondCount;
    this.setServer = setServer;
    this.smsBack = smsBack;
    this.submit = submit;
    this.verifyCodeInput = verifyCodeInput;
    this.verifyPage = verifyPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout parameters from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that attaching happens only through the addView below. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_sms_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsLoginBinding bind(@NonNull View rootView) {
    int id;
    // A break anywhere in this block skips the constructor and drops to the throw, with id still
    // holding the id of the lookup that failed.
    missingId: {
      id = R.id.bg;
      // findChildViewById returns null when no descendant of rootView has this id, and also when
      // rootView is not a ViewGroup.
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cb_privacy_protection;
      CheckBox cbPrivacyProtection = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacyProtection == null) {
        break missingId;
      }

      id = R.id.mobile_number;
      EditText mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.number_tips;
      TextView numberTips = ViewBindings.findChildViewById(rootView, id);
      if (numberTips == null) {
        break missingId;
      }

      id = R.id.other_login;
      TextView otherLogin = ViewBindings.findChildViewById(rootView, id);
      if (otherLogin == null) {
        break missingId;
      }

      id = R.id.phone_number_page;
      LinearLayout phoneNumberPage = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberPage == null) {
        break missingId;
      }

      id = R.id.privacy_zone;
      LinearLayout privacyZone = ViewBindings.findChildViewById(rootView, id);
      if (privacyZone == null) {
        break missingId;
      }

      id = R.id.resend_later;
      TextView resendLater = ViewBindings.findChildViewById(rootView, id);
      if (resendLater == null) {
        break missingId;
      }

      id = R.id.scan_qr;
      TextView scanQr = ViewBindings.findChildViewById(rootView, id);
      if (scanQr == null) {
        break missingId;
      }

      id = R.id.second_count;
      TextView secondCount = ViewBindings.findChildViewById(rootView, id);
      if (secondCount == null) {
        break missingId;
      }

      id = R.id.set_server;
      TextView setServer = ViewBindings.findChildViewById(rootView, id);
      if (setServer == null) {
        break missingId;
      }

      id = R.id.sms_back;
      TextView smsBack = ViewBindings.findChildViewById(rootView, id);
      if (smsBack == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.verify_code_input;
      // Generic lookup: if the view at this id is not a VerificationCodeView, the assignment
      // throws ClassCastException rather than taking the null branch.
      VerificationCodeView verifyCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeInput == null) {
        break missingId;
      }

      id = R.id.verify_page;
      LinearLayout verifyPage = ViewBindings.findChildViewById(rootView, id);
      if (verifyPage == null) {
        break missingId;
      }

      return new ActivitySmsLoginBinding((LinearLayout) rootView, bg, cbPrivacyProtection, mobileNumber, numberTips, otherLogin, phoneNumberPage, privacyZone, resendLater, scanQr, secondCount, setServer, smsBack, submit, verifyCodeInput, verifyPage);
    }
    // Example: a layout without phone_number_page, but with the five views checked before it,
    // reaches here with id equal to R.id.phone_number_page and throws a message ending in
    // id/phone_number_page.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
