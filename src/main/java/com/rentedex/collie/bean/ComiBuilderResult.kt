package com.rentedex.collie.bean

/** Body of /comi/api/biz/about/info, shown by AboutComiActivity. */
class ComiBuilderResult(val builderId: String? = null, val concurrency: String? = null)
