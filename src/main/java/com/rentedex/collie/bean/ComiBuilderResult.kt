package com.rentedex.collie.bean

/** Body of /comi/api/biz/about/info; no caller reads a field yet. */
class ComiBuilderResult
