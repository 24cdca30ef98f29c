/*
 * Shows toast text through Toaster and calls Toaster.setStyle only when the requested type differs
 * from the last type applied. Styles are kept in a map keyed by int type, which is seeded with the
 * normal and error styles; those two cannot be removed. sLastType remembers the last type applied,
 * so repeated toasts of one kind skip setStyle.
 */
package com.belnoria.base.widget.toast

import kotlin.jvm.JvmStatic
import com.hjq.toast.Toaster
import com.hjq.toast.config.IToastStyle

/**
 * toast
 */
@Suppress("unused")
object XToastUtil {
    @JvmStatic
    fun addToastStyle(type: Int, style: IToastStyle<*>) {
        // Replacing the style of the type in use is not applied until another type is shown first,
        // because sLastType still matches.
        toastStyleMap[type] = style
    }

    @JvmStatic
    fun removeToastStyle(type: Int) {
        // The built-in types stay in the map so that showNormalToast and showErrorToast always
        // find a style.
        if (type != TYPE_NORMAL && type != TYPE_ERROR) {
            toastStyleMap.remove(type)
        }
    }

    @JvmStatic
    fun showErrorToast(sequence: CharSequence?) {
        if (sLastType != TYPE_ERROR) {
            Toaster.setStyle(toastStyleMap[TYPE_ERROR])
            sLastType = TYPE_ERROR
        }
        Toaster.show(sequence)
    }

    @JvmStatic
    fun showNormalToast(sequence: CharSequence?) {
        if (sLastType != TYPE_NORMAL) {
            Toaster.setStyle(toastStyleMap[TYPE_NORMAL])
            sLastType = TYPE_NORMAL
        }
        Toaster.show(sequence)
    }

    @JvmStatic
    fun showToast(type: Int, sequence: CharSequence?) {
        if (sLastType != type) {
            val style = toastStyleMap[type]
            // For an unregistered type, sLastType is left alone and the text appears in the last
            // style applied.
            if (style != null) {
                Toaster.setStyle(style)
                sLastType = type
            }
        }
        Toaster.show(sequence)
    }

    const val TYPE_NORMAL = 0
    const val TYPE_ERROR = 1
    private val toastStyleMap = hashMapOf<Int, IToastStyle<*>>(
        TYPE_NORMAL to ToastStyleNormal(),
        TYPE_ERROR to ToastStyleError()
    )
    /**
     * -1 matches no type, so the first toast of any kind always passes its style to Toaster.setStyle.
     */
    private var sLastType = -1
}
