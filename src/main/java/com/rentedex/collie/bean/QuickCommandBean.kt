package com.rentedex.collie.bean

/** A quick command picked on FloatingActivity (its item JSON), sent to the page with the agent. */
data class QuickCommandBean(val id: String = "", val name: String = "", var assist: AgentBean? = null)
