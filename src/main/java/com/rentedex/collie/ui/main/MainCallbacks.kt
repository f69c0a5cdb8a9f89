package com.rentedex.collie.ui.main

/*
 * The callbacks MainActivity hands to dialogs, the login model and the view model, each built
 * around the activity (and the token or ids it needs).
 */

fun loginSuccessActionCallback() = LoginSuccessAction

fun deleteHistoryCallback(activity: MainActivity, ids: List<String?>) =
    DeleteChatItemCallback(activity, ids.filterNotNull())

fun genPhoneLoginCallback(activity: MainActivity, token: String) = OpenAccountBindOnEmptyAction(activity, token)

fun reGetPhoneAction(activity: MainActivity) = OpenGenPhoneRetryAction(activity)

fun completeCallback(token: String, activity: MainActivity) = AccountBindLoginAction(token, activity)

fun checkUserNameCallback(activity: MainActivity) = SetNeedShowVerifyCallback(activity)

fun callbackResult(activity: MainActivity) = ShowVerifyAfterErrorCallback(activity)

fun clipboardCheckCallback(activity: MainActivity) = ServerChangedCallback(activity)

fun goBindCallback(activity: MainActivity) = ShowBindServerDialogAction(activity)

fun dismissCallback(activity: MainActivity) = NoticeUserOpenPushToggleAction(activity)

fun permissionResultCallback(requestCode: Int, activity: MainActivity) = RequestPermissionsCallback(requestCode, activity)
