package com.rentedex.collie.bean

/** Body of a successful login: the token pair and, for guest (experience) logins, the quota. */
data class LoginResult(
    val doubleToken: DoubleToken = DoubleToken(),
    val extra: LoginExtra? = null,
)

data class DoubleToken(val accessToken: String = "", val refreshToken: String = "")

data class LoginExtra(val remainingUsageCount: Int? = null, val totalUsageCount: Int? = null)
