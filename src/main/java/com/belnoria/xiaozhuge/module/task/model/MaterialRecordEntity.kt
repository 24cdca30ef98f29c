/*
 * Mutable data class for one receipt record. Strings default to null and type defaults to zero.
 */
package com.belnoria.xiaozhuge.module.task.model

data class MaterialRecordEntity(
    var receiveTime: String? = null,
    var applyUserName: String? = null,
    var preparedNum: String? = null,
    var recycleNum: String? = null,
    var recycleStat: String? = null,
    var type: Int = 0
)
