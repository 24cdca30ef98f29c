/*
 * Computes an MD5 digest of a string or of a file's contents and turns the 16 digest bytes into
 * text. Both encode overloads feed bytes into a MessageDigest and pass the result to byteToString.
 * byteToString writes each byte either as two lowercase hex digits or as an unpadded decimal
 * number. Errors are logged and give a null return.
 */
package com.belnoria.base

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object MD5Utils {

    /**
     * The index equals the nibble value, so 10 maps to "a" and 15 maps to "f".
     */
    private val strDigits = arrayOf(
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
        "e", "f"
    )

    /**
     * 返回形式为数字跟字符串
     */
    private fun byteToArrayString(bByte: Byte): String {
        var iRet: Int = bByte.toInt()
        // Kotlin bytes are signed, so adding 256 moves -1 to 255 and keeps the value in 0..255.
        // The value 255 then splits into 15 and 15, giving "ff".
        if (iRet < 0) {
            iRet += 256
        }
        val iD1 = iRet / 16
        val iD2 = iRet % 16
        return strDigits[iD1] + strDigits[iD2]
    }

    /**
     * 转换字节为十进制数字字串
     */
    private fun byteToNum(bByte: Byte): String {
        var iRet: Int = bByte.toInt()
        if (iRet < 0) {
            iRet += 256
        }
        // The number is not zero-padded, so the output length varies: bytes 5 and 200 give "5200".
        return iRet.toString()
    }

    /**
     * 获取一个可显示的MD5值
     *
     * @param isNum [true]数字型MD5的值
     */
    private fun byteToString(bByte: ByteArray, isNum: Boolean): String {
        val sBuffer = StringBuilder()
        for (oneByte in bByte) {
            sBuffer.append(if (isNum) byteToNum(oneByte) else byteToArrayString(oneByte))
        }
        return sBuffer.toString()
    }

    /**
     * Get MD5
     *
     * @param strObj   string
     * @param isNumber output number or String(default)
     */
    @JvmOverloads
    @JvmStatic
    fun encode(strObj: String, isNumber: Boolean = false): String? {
        return try {
            val digest: MessageDigest? = MessageDigest.getInstance("MD5")
            val bByte: ByteArray? = digest?.digest(strObj.toByteArray(charset("UTF-8")))
            byteToString(bByte!!, isNumber)
        } catch (e: NoSuchAlgorithmException) {
            Logger.printStackTrace(e)
            null
        }
    }

    @JvmStatic
    fun encode(file: File, isNumber: Boolean = false): String? {
        var s: String? = null
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            var digest: MessageDigest? = MessageDigest.getInstance("MD5")

            val buffer = ByteArray(2048)
            // read returns -1 at end of stream. Each chunk of up to 2048 bytes is added to the
            // digest before the next read.
            var length: Int = fis.read(buffer)
            while (length > -1) {
                digest?.update(buffer, 0, length)
                length = fis.read(buffer)
            }

            val bytes = digest?.digest()

            s = bytes?.let { byteToString(it, isNumber) }
        } catch (e: NoSuchAlgorithmException) {
            Logger.printStackTrace(e)
        } catch (e: IOException) {
            Logger.printStackTrace(e)
        } finally {
            // Runs after both success and failure, so the stream opened above is released. fis is
            // still null if the open itself failed.
            IOUtils.closeQuietly(fis)
        }
        return s
    }

}
