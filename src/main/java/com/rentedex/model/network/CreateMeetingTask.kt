/*
 * Request to create a meeting task from a template for a meeting.
 */
package com.rentedex.model.network

data class CreateMeetingTask(val templateId: String, val meetingId: String)
