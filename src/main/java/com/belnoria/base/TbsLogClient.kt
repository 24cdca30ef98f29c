/*
 * Subclasses the com.tencent.smtt log client so the SDK's tagged messages at every level go to the
 * app's Logger. The view, showLog, writeLog and disk-writing hooks reach the superclass only when
 * GlobalParamUtils.debugMode is true.
 */
package com.belnoria.base

import android.content.Context
import android.widget.TextView

internal class TbsLogClient(context: Context?) : com.tencent.smtt.utils.TbsLogClient(context) {
    override fun d(tag: String, message: String) {
        Logger.d(tag, message)
    }

    override fun e(tag: String, message: String) {
        Logger.e(tag, message)
    }

    override fun i(tag: String, message: String) {
        Logger.i(tag, message)
    }

    override fun setLogView(textView: TextView) {
        // Returns before the superclass sees the view, so outside debug mode the SDK never gets a
        // log view.
        if (!GlobalParamUtils.debugMode) {
            return
        }
        super.setLogView(textView)
    }

    override fun showLog(message: String) {
        if (!GlobalParamUtils.debugMode) {
            return
        }
        super.showLog(message)
    }

    override fun v(tag: String, message: String) {
        Logger.v(tag, message)
    }

    override fun w(tag: String, message: String) {
        Logger.w(tag, message)
    }

    override fun writeLog(message: String) {
        if (!GlobalParamUtils.debugMode) {
            return
        }
        super.writeLog(message)
    }

    override fun writeLogToDisk() {
        if (!GlobalParamUtils.debugMode) {
            return
        }
        super.writeLogToDisk()
    }
}
