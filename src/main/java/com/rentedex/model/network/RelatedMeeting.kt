/*
 * A related meeting's id, title and time text, each defaulting to empty.
 */
package com.rentedex.model.network

data class RelatedMeeting(val id: String = "", val title: String = "", val time: String = "")
