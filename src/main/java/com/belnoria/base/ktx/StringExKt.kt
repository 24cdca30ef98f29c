/*
 * String helpers for comparing, parsing colors and suffix matching; JvmName fixes the Java class
 * name for callers.
 */
@file:JvmName("StringExKt")

package com.belnoria.base.ktx

import android.graphics.Color
import android.text.TextUtils
import java.util.Locale

/**
 * 字符串比较
 *
 * @param ignoreCaseAndTrim 两者都为空时的返回值，为null时按普通方式比较
 */
fun CharSequence?.equals2(other: CharSequence?, ignoreCaseAndTrim: Boolean? = null): Boolean {
    // With a flag, two null-or-empty values return the flag, e.g. null and "" with true give true;
    // otherwise plain ==, so null and "" give false; neither path folds case or trims.
    if (ignoreCaseAndTrim != null && this.isNullOrEmpty() && other.isNullOrEmpty()) {
        return ignoreCaseAndTrim
    }

    return this == other
}

val String.color: Int
    get() {
        // Empty or unparseable text gives 0, which equals a parsed fully transparent black.
        if (TextUtils.isEmpty(this)) {
            return 0
        }
        return try {
            Color.parseColor(this)
        } catch (ignore: Exception) {
            0
        }
    }

/**
 * 去除空格并转为大写后，判断[src]是否与[targetArr]中的某一项匹配
 */
fun isIn(src: String?, vararg targetArr: String?): Boolean {
    if (src == null || src.isEmpty()) {
        return false
    }
    // Strips leading and trailing control characters and spaces, removes inner spaces and
    // uppercases in the default locale.
    val s = src.trim { it <= ' ' }.replace(" ", "").uppercase(Locale.getDefault())
    for (target in targetArr) {
        if (!target.isNullOrEmpty()) {
            val t = target.trim { it <= ' ' }.replace(" ", "").uppercase(Locale.getDefault())
            // A suffix match, not equality: src "b" matches target "ab".
            if (t.endsWith(s)) {
                return true
            }
        }
    }
    return false
}
