/*
 * Assistant search request body combining paging settings with search parameters.
 */
package com.rentedex.model.network

data class AssistReq(val pageInfo: PageInfo, val params: AssistParamsReq)
