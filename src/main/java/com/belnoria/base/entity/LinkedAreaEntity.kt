/*
 * Holds Area values in three lists nested one, two and three levels deep.
 */
package com.belnoria.base.entity

class LinkedAreaEntity {
    val provinceList = mutableListOf<Area>()
    val cityList = mutableListOf<MutableList<Area>>()
    val areaList = mutableListOf<MutableList<MutableList<Area>>>()
}
