/*
 * Request body for renaming the chat session identified by sessionId.
 */
package com.rentedex.collie.api

data class EditChatTitleReq(
    val sessionId: String,
    val name: String,
)
