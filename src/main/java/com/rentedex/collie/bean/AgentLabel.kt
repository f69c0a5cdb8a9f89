package com.rentedex.collie.bean

// 标签数据类
data class AgentLabel(
    val id: String,
    val name: String,
    val type: Int
) {
    // 该标签下的智能体列表
    var agents: List<AgentBean> = emptyList()
}
