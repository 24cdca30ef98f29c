/*
 * Declares an empty final class with no members.
 */
package com.belnoria.xiaozhuge.common.utils;

public final class UtilityHolder {
}
