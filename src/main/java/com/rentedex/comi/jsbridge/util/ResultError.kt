package com.rentedex.comi.jsbridge.util

/** An error answer with its code, e.g. -1002 for a plugin or action that does not exist. */
class ResultError(val code: Int)
