package com.rentedex.comi.http.url

import java.io.Serializable

/**
 * One saved server address. Entries are equal by id, so an edited entry still matches its old copy.
 */
class ServerInfo(val id: String, val url: String, val hint: String, var isDefault: Boolean) : Serializable {

    /** The address used as base URL: a scheme is added when missing, a trailing "/" dropped. */
    val fullUrl: String
        get() {
            val u = url.trim().trimEnd('/')
            return if (u.startsWith("http://") || u.startsWith("https://")) u else "http://$u"
        }

    override fun equals(other: Any?): Boolean = other is ServerInfo && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
