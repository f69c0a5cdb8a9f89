/*
 * Holds a password-reset request. The five constructor values are fixed. The verification code,
 * SMS code and phone number stay null until their setters are called, so each reset path sets only
 * the values it uses.
 */
package com.rentedex.collie.bean;

/** Body of password/retrieve/resetPassword; Java-style setters as SetNewPasswordView calls them. */
public class ResetPasswordReq {
    private final String oldPassword;
    private final String newPassword;
    private final String confirmPassword;
    private final String loginName;
    private final int level;
    private String verificationCode;
    private String smsVerifyCode;
    private String phoneNumber;

    public ResetPasswordReq(String oldPassword, String newPassword, String confirmPassword, String loginName, int level) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.loginName = loginName;
        this.level = level;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setSmsVerifyCode(String smsVerifyCode) {
        this.smsVerifyCode = smsVerifyCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
