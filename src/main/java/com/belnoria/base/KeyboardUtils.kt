/*
 * Shows and hides the soft keyboard through the system InputMethodManager, fetched each time from
 * the view's application context. Hiding uses the window token of any given view. Showing first
 * gives an EditText focus, and it can wait a given delay before asking for the keyboard.
 */
package com.belnoria.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object KeyboardUtils {
    /**
     * 隐藏键盘
     * @param view 任意一个视图
     */
    @JvmStatic	
    fun hideKeyboard(view: View?): Boolean {
        if (view == null) return false
        val inputMethodManager = view.context.applicationContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Returns the manager's own result; a null view also gives false.
        return inputMethodManager.hideSoftInputFromWindow(view.windowToken,
                                                          InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 展示键盘
     * @param view 输入框
     */
    @JvmStatic
    @JvmOverloads
    fun showKeyboard(view: EditText?, delayMillis: Int = 0) {
        if (view == null) return
        // Without focus the keyboard request is skipped and only a warning is logged.
        if (!view.requestFocus()) {
            Logger.w(KeyboardUtils::class.java.simpleName, "showSoftInput() can not get focus")
            return
        }
        // A positive delay posts the request to the view's message queue; zero or a negative value
        // shows the keyboard at once.
        if (delayMillis > 0) {
            view.postDelayed({
                                 val inputMethodManager = view.context
                                     .applicationContext.getSystemService(
                                         Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                 inputMethodManager.showSoftInput(view,
                                                                  InputMethodManager.SHOW_IMPLICIT)
                             }, delayMillis.toLong())
            return
        }
        val inputMethodManager = view.context.applicationContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
