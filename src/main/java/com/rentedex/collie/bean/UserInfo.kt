/*
 * Holds a user's account and profile fields as eleven read-only strings, and the data class gives
 * value equality and copy over all of them.
 */
package com.rentedex.collie.bean

data class UserInfo(
    val id: String,
    val terminal: String,
    val nickname: String,
    val username: String,
    val avatar: String,
    val avatarUrl: String,
    val tenantId: String,
    val departmentName: String,
    val accountName: String,
    val postName: String,
    val extra: String
) {
    companion object {
        private const val serialVersionUID = 2525332L
    }
}
