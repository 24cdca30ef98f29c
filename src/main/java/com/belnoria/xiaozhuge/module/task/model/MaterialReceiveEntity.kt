/*
 * Mutable holder for one machine, material and product entry, its unreceived, received and recycle
 * counts kept as strings, and a nullable list of receipt records. Every field defaults to null.
 */
package com.belnoria.xiaozhuge.module.task.model

class MaterialReceiveEntity(
    var machineId: String? = null,
    var machineName: String? = null,
    var materialId: String? = null,
    var materialName: String? = null,
    var materialNo: String? = null,
    var planNo: String? = null,
    var productPic: String? = null,
    var productId: String? = null,
    var productName: String? = null,
    var productNo: String? = null,
    var notReceiveNum: String? = null,
    var receivedNum: String? = null,
    var recycleNum: String? = null,
    var recycleStat: String? = null,
    var materialGetRecord: List<MaterialRecordEntity>? = null
)
