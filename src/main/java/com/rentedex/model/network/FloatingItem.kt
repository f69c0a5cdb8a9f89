package com.rentedex.model.network

/** A quick command of the floating list. */
data class FloatingItem(val id: String = "", val name: String = "")
