package com.rentedex.collie.bean

/** One bottom-menu entry; key is ai_agent, conversation, task, real_time_record or meeting. */
data class NavButton(val key: String = "")
