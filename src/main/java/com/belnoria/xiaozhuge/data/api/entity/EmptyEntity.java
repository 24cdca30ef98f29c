/*
 * A final class with no fields or methods, so it holds no data.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public final class EmptyEntity {
}
