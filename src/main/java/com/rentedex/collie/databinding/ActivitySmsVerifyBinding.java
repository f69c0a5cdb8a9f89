/*
 * Holds the five views of activity_sms_verify, found under a LinearLayout root. The inflate
 * methods build the tree and call bind, which looks the views up in declaration order. bind either
 * returns a filled binding or throws, naming the first id it could not find.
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
import com.rentedex.collie.view.view.VerificationCodeView;

/** Holds typed references to the views of activity_sms_verify; any one missing makes bind throw. */
public final class ActivitySmsVerifyBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind; bind's cast fails if the layout root is not a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView numberTips;

  @NonNull
  public final TextView resendLater;

  @NonNull
  public final TextView secondCount;

  @NonNull
  public final TextView smsVerifyBack;

  /**
   * Same id name as in the SMS login binding, but the search is limited to this root, so each
   * binding finds its own view.
   */
  @NonNull
  public final VerificationCodeView verifyCodeInput;

  private ActivitySmsVerifyBinding(@NonNull LinearLayout rootView, @NonNull TextView numberTips, @NonNull TextView resendLater, @NonNull TextView secondCount, @NonNull TextView smsVerifyBack, @NonNull VerificationCodeView verifyCodeInput) {
    this.rootView = rootView;
    this.numberTips = numberTips;
    this.resendLater = resendLater;
    this.secondCount = secondCount;
    this.smsVerifyBack = smsVerifyBack;
    this.verifyCodeInput = verifyCodeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmsVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching to it happens through
    // addView, which requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_sms_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsVerifyBinding bind(@NonNull View rootView) {
    int id;
    // Only the first view not found is reported. With number_tips and resend_later present but
    // second_count absent, id holds R.id.second_count at the break and sms_verify_back is never
    // searched.
    missingId: {
      id = R.id.number_tips;
      TextView numberTips = ViewBindings.findChildViewById(rootView, id);
      if (numberTips == null) {
        break missingId;
      }

      id = R.id.resend_later;
      TextView resendLater = ViewBindings.findChildViewById(rootView, id);
      if (resendLater == null) {
        break missingId;
      }

      id = R.id.second_count;
      TextView secondCount = ViewBindings.findChildViewById(rootView, id);
      if (secondCount == null) {
        break missingId;
      }

      id = R.id.sms_verify_back;
      TextView smsVerifyBack = ViewBindings.findChildViewById(rootView, id);
      if (smsVerifyBack == null) {
        break missingId;
      }

      id = R.id.verify_code_input;
      VerificationCodeView verifyCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeInput == null) {
        break missingId;
      }

      return new ActivitySmsVerifyBinding((LinearLayout) rootView, numberTips, resendLater, secondCount, smsVerifyBack, verifyCodeInput);
    }
    // Resource name in package:id/name form, appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
