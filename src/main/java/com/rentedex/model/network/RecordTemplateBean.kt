/*
 * A recording template's id, title and shortcut, each defaulting to empty.
 */
package com.rentedex.model.network

data class RecordTemplateBean(val id: String = "", val title: String = "", val shortcut: String = "")
