/*
 * Loads a province, city and area tree from a JSON asset and turns region names into picker
 * positions. getProvinceList reads the whole asset on a worker thread and parses it with the
 * shared Gson into Province objects. expandProvinceInfo then flattens that tree into three
 * parallel lists inside a LinkedAreaEntity. The lists are indexed first by province, then by city,
 * then by area. getAddressPosition searches those lists by name, so it needs an entity built by
 * expandProvinceInfo, where index p of every list describes the same province.
 */
package com.belnoria.base

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.belnoria.base.entity.Area
import com.belnoria.base.entity.City
import com.belnoria.base.entity.LinkedAreaEntity
import com.belnoria.base.entity.Province
import com.belnoria.base.ktx.equals2
import com.belnoria.base.net.interceptor.GlobalGson
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import kotlin.jvm.JvmStatic

object ChinaAreaUtils {
    @JvmStatic
    fun expandProvinceInfo(list: List<Province>?): LinkedAreaEntity {
        val info = LinkedAreaEntity()
        // A null list gives an empty entity, never null.
        if (list == null) return info
        for (province in list) {
            info.provinceList.add(province)
            // Each province appends exactly one entry to provinceList, cityList and areaList,
            // which keeps the three lists aligned by index.
            info.cityList.add(province.areaList)
            val city = info.areaList
            val areas: MutableList<MutableList<Area>> = ArrayList()
            for (areaRaw in province.areaList) {
                // Each entry of the province's areaList is cast to City to reach its own area
                // list; an entry of any other type throws ClassCastException.
                areas.add((areaRaw as City).areaList)
            }
            city.add(areas)
        }
        return info
    }

    @JvmStatic
    fun getAddressPosition(linkedAreaEntity: LinkedAreaEntity,
                           province: String?,
                           city: String?,
                           area: String?): Array<Int> {
        // A null or empty province, and a province that is not found, both return [0, 0, 0], so
        // callers cannot tell a miss from a match on the first entry.
        if (province == null || province.isEmpty()) {
            return arrayOf(0, 0, 0)
        }
        // -1 means the province was not found
        var provincePos = -1
        var cityPos = 0
        var areaPos = 0
        val count = linkedAreaEntity.provinceList.size
        for (i in 0 until count) {
            if (province.equals2(linkedAreaEntity.provinceList[i].name, false)) {
                provincePos = i
                break
            }
        }
        if (provincePos < 0) {
            return arrayOf(0, 0, 0)
        }
        if (city == null || city.isEmpty()) {
            if (area == null || area.isEmpty()) {
                return arrayOf(provincePos, cityPos, areaPos)
            }
            // With no city but an area name, every city of the province is searched. The break
            // leaves only the inner loop, so a match in a later city overwrites one found in an
            // earlier city.
            val cities1 = linkedAreaEntity.cityList[provincePos]
            val areaCount1 = cities1.size
            for (i in 0 until areaCount1) {
                val area1 = linkedAreaEntity.areaList[provincePos][i]
                for (j in area1.indices) {
                    if (area.equals2(area1[j].name, false)) {
                        areaPos = j
                        cityPos = i
                        break
                    }
                }
            }
            return arrayOf(provincePos, cityPos, areaPos)
        }
        // With a city name, the first matching city fixes cityPos, and the area is searched only
        // within that city. An unknown city or area stays at 0. Example: a city at index 2 holding
        // the area at index 5 gives [p, 2, 5].
        val cities2 = linkedAreaEntity.cityList[provincePos]
        for (i in 0 until cities2.size) {
            if (city.equals2(cities2[i].name, false).not()) {
                continue
            }
            cityPos = i
            if (area == null || area.isEmpty()) {
                break
            }
            val areaCount2 = linkedAreaEntity.areaList[provincePos][cityPos].size
            for (j in 0 until areaCount2) {
                if (area.equals2(linkedAreaEntity.areaList[provincePos][cityPos][j].name, false)) {
                    areaPos = j
                    break
                }
            }
            break
        }
        return arrayOf(provincePos, cityPos, areaPos)
    }

    @JvmStatic
    @WorkerThread
    fun getProvinceList(): List<Province>? {
        var provinceData: InputStream? = null
        var provinceReader: BufferedReader? = null
        try {
            // Needs initApplication to have run; otherwise requireApplicationContext throws, the
            // catch below logs it and the method returns null.
            provinceData = GlobalParamUtils.requireApplicationContext().resources.assets.open("china-city_data.json")
            provinceReader = BufferedReader(InputStreamReader(provinceData, "UTF-8"))
            val builder = StringBuilder()
            var line = provinceReader.readLine()
            while (line != null) {
                // Line breaks are dropped as lines are joined; JSON does not need them between
                // tokens.
                builder.append(line)
                line = provinceReader.readLine()
            }
            return GlobalGson.GSON.fromJson(builder.toString(), object : TypeToken<List<Province>>() {}.type)
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        } finally {
            // The stream and its reader are closed quietly on every path, including the return of
            // the parsed list.
            IOUtils.closeQuietly(provinceData)
            IOUtils.closeQuietly(provinceReader)
        }
        return null
    }
}
