package com.rentedex.collie.bean

//文件数据实体类
data class FileInfo(val fileData: String, val uri: String, val fileType: String, val fileSize: String)
