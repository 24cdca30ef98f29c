/*
 * Generic helpers: a membership test with a caller-supplied equality, Java serialization to and
 * from byte arrays, and a choice between a value and null driven by a Boolean.
 */
package com.belnoria.base.ktx

import com.belnoria.base.IOUtils
import com.belnoria.base.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * 是否存在于[list]中
 *
 * @param compiler 判断对象1和对象2是否相等
 */
fun <T> T?.isIn(
    list: List<T>?, compiler: (T, T) -> Boolean
): Boolean {
    // A null receiver or a null or empty list gives false without calling compiler.
    if (this == null || list.isNullOrEmpty()) {
        return false
    }
    for (item in list) {
        // Stops at the first match; the receiver is always passed as the first argument.
        if (compiler(this, item)) {
            return true
        }
    }
    return false
}

/**
 * Serializes with ObjectOutputStream; an IOException, such as one from a non-Serializable object,
 * is logged and null is returned.
 */
fun Any.safeToByteArray(): ByteArray? {
    var objectOutputStream: ObjectOutputStream? = null
    var outputStream: ByteArrayOutputStream? = null
    try {
        outputStream = ByteArrayOutputStream()
        objectOutputStream = ObjectOutputStream(outputStream)
        objectOutputStream.writeObject(this)
        // Flushes so that buffered bytes reach the array before it is copied.
        objectOutputStream.flush()
        return outputStream.toByteArray()
    } catch (e: IOException) {
        Logger.printStackTrace(e)
    } finally {
        IOUtils.closeQuietly(objectOutputStream)
        IOUtils.closeQuietly(outputStream)
    }
    return null
}

@Throws(IOException::class, ClassNotFoundException::class)
fun ByteArray.toAny(): Any? {
    var input: ObjectInputStream? = null
    val byteArrayInputStream = ByteArrayInputStream(this)
    try {
        input = ObjectInputStream(byteArrayInputStream)
        return input.readObject()
    } finally {
        IOUtils.closeQuietly(input)
        IOUtils.closeQuietly(byteArrayInputStream)
    }
}

/**
 * Gives t when the receiver is true and null otherwise, e.g. true.ternary(5) is 5.
 */
fun <T> Boolean.ternary(t: T): T? {
    return if (this) {
        t
    } else null
}
