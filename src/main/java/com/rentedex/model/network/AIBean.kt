package com.rentedex.model.network

/** An item of /comi/ai-manager/assistant/info/app/page. */
data class AIBean(val id: String = "", val name: String = "")
