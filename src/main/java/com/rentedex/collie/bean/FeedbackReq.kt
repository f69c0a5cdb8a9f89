/*
 * Holds a feedback question and the contact given with it.
 */
package com.rentedex.collie.bean

data class FeedbackReq(val question: String, val contact: String)
