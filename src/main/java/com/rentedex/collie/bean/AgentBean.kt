/*
 * Groups agents by label: each agent goes into the bucket of every label it carries, and agents
 * with no labels go into a synthetic "-1" label named 其他. New AgentLabel copies receive these
 * buckets, so the agents lists of the input labels stay unchanged.
 */
package com.rentedex.collie.bean

class AgentBean(
    val id: String,
    val code: String,
    val name: String,
    var introduce: String,
    val iconUrl: String,
    val outputType: Int
) {
    // 智能体所属的标签列表
    var labels: List<AgentLabel> = emptyList()
    
    companion object {
        // 根据标签对智能体进行分类
        fun classifyAgentsByLabels(agentBeans: List<AgentBean>): List<AgentLabel> {
            // mutableMapOf keeps insertion order, so labels come back in the order they are first
            // seen.
            val labelMap = mutableMapOf<String, AgentLabel>()
            val classifiedAgents = mutableMapOf<String, MutableList<AgentBean>>()
            
            // 收集所有标签并初始化分类列表
            for (agentBean in agentBeans) {
                if (agentBean.labels.isEmpty()) {
                    // 无标签的智能体归入"其他"标签
                    classifiedAgents.getOrPut("-1") { mutableListOf() }.add(agentBean)
                    labelMap.putIfAbsent("-1", AgentLabel("-1", "其他", 0))
                } else {
                    for (label in agentBean.labels) {
                        // 将智能体添加到该标签的列表中
                        classifiedAgents.getOrPut(label.id) { mutableListOf() }.add(agentBean)
                        // 添加标签到映射中（如果尚未添加）
                        labelMap.putIfAbsent(label.id, AgentLabel(label.id, label.name, label.type))
                    }
                }
            }
            
            // 为标签设置智能体列表
            for (label in labelMap.values) {
                label.agents = classifiedAgents[label.id] ?: emptyList()
            }
            
            // 返回按顺序排列的标签列表（"其他"标签总是放在最后）
            return labelMap.values.sortedBy { it.id == "-1" }.toList()
        }
    }
}
