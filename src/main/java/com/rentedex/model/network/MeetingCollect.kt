/*
 * Identifies a meeting record by its id, with a numeric type flag.
 */
package com.rentedex.model.network

data class MeetingCollect(val id: String, val type: Int)
