/*
 * Search parameters for an assistant query: keywords text and numeric type.
 */
package com.rentedex.model.network

data class AssistParamsReq(val keyWords: String, val type: Int)
