/*
 * Paging settings: page number, page size, and whether totals are wanted.
 */
package com.rentedex.model.network

data class PageInfo(val pageNumber: Int, val pageSize: Int, val needTotal: Boolean)
