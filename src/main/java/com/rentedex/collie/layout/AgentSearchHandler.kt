/*
 * Forwards each search key to aiModel.searchAgentList and passes the results to agentListView. On
 * failure it passes an empty list, so the view gets a result in both cases.
 */
package com.rentedex.collie.layout

import com.rentedex.collie.model.AIModel
import com.rentedex.collie.view.view.AgentListView

internal class AgentSearchHandler(
    private val aiModel: AIModel,
    private val agentListView: AgentListView
) : (String) -> Unit {

    override fun invoke(searchKey: String) {
        aiModel.searchAgentList(searchKey) { dataList, isSuccess ->
            if (isSuccess) {
                agentListView.onSearchAgentResult(dataList)
            } else {
                agentListView.onSearchAgentResult(emptyList())
            }
        }
    }
}
