/*
 * Each property passes its receiver to the ScreenUtils2 method of the matching kind, so callers
 * can write a number followed by the property name.
 */
package com.belnoria.base.ktx

import android.graphics.drawable.Drawable
import screen.ScreenUtils2

val Int.string: String
    get() {
        return ScreenUtils2.getString(this)
    }

val Float.px: Float
    get() {
        return ScreenUtils2.getPx(this)
    }

val Int.px: Int
    get() {
        return ScreenUtils2.getPx(this)
    }


val Float.pxFont: Float
    get() {
        // Both pxFont variants always pass true as the second argument.
        return ScreenUtils2.getPxFont(this, true)
    }

val Int.pxFont: Int
    get() {
        return ScreenUtils2.getPxFont(this, true)
    }


val Int.color: Int
    get() {
        return ScreenUtils2.getColor(this)
    }

val Int.drawable: Drawable
    get() {
        return ScreenUtils2.getDrawable(this)
    }
