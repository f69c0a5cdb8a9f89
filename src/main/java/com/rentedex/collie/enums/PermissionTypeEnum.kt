/*
 * Pairs each permission group with its own request code, so a result can be matched to the group
 * that asked for it. All permissions in a group are requested together.
 */
package com.rentedex.collie.enums

import android.Manifest

/**
 * Runtime permission groups and the request codes their results come back with
 * (see PermissionUtil.onRequestPermissionsResult callers).
 */
enum class PermissionTypeEnum(val requestCode: Int, val customPermissions: Array<String>) {
    CAMERA(1001, arrayOf(Manifest.permission.CAMERA)),
    /**
     * Both storage permissions go out in one request under one code.
     */
    STORAGE(1003, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)),
    IMAGES(1004, arrayOf(Manifest.permission.READ_MEDIA_IMAGES)),
    MICROPHONE(1005, arrayOf(Manifest.permission.RECORD_AUDIO)),
    READ_PHONE_STATE(1006, arrayOf(Manifest.permission.READ_PHONE_STATE)),
    READ_CALL_LOG(1007, arrayOf(Manifest.permission.READ_CALL_LOG)),
    CONTACTS_GROUP(1008, arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)),
}
