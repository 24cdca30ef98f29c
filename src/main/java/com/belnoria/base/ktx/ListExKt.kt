/*
 * Joins strings taken from list items, skipping null or empty values so that no stray delimiters
 * appear.
 */
package com.belnoria.base.ktx

/**
 * Returns null for a null list and when no item yields text, e.g. values "a", null, "b" give "a,b"
 * and an empty list gives null.
 */
fun <T> List<T>?.getValueStr(
    delimiter: String = ",",
    getValue: (T) -> String?
): String? {
    if (this == null) {
        return null
    }
    // Built lazily so that the first value has no leading delimiter and an empty result stays
    // null.
    var builder: StringBuilder? = null
    this.forEach {
        val value = getValue(it)
        if (!value.isNullOrEmpty()) {
            if (builder == null) {
                builder = StringBuilder(value)
            } else {
                builder!!.append(delimiter).append(value)
            }
        }
    }
    return builder?.toString()
}

/**
 * Joins both halves of each pair independently with their own delimiters, e.g. (a,x) and (null,y)
 * give ("a", "x、y"); a half with no text is null.
 */
fun <T> List<T>?.getValuesStr(
    value1Delimiter: String = ",", value2Delimiter: String = "、",
    getValues: (T) -> Pair<String?, String?>
): Pair<String?, String?> {
    if (this == null) {
        return Pair(null, null)
    }
    var value1Builder: StringBuilder? = null
    var value2Builder: StringBuilder? = null
    this.forEach {
        val values = getValues(it)
        val value1 = values.first
        val value2 = values.second
        if (!value1.isNullOrEmpty()) {
            if (value1Builder == null) {
                value1Builder = StringBuilder(value1)
            } else {
                value1Builder!!.append(value1Delimiter).append(value1)
            }
        }
        if (!value2.isNullOrEmpty()) {
            if (value2Builder == null) {
                value2Builder = StringBuilder(value2)
            } else {
                value2Builder!!.append(value2Delimiter).append(value2)
            }
        }
    }
    return Pair(value1Builder?.toString(), value2Builder?.toString())
}
