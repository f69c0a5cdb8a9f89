/*
 * Pairs a meeting id with its title text for a request.
 */
package com.rentedex.model.network

data class MeetingTitle(val id: String, val title: String)
