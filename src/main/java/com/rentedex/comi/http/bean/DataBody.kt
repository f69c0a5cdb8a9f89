package com.rentedex.comi.http.bean

/** A page of results: the "data" of a paged answer. */
class DataBody<T>(val content: ArrayList<T>)
