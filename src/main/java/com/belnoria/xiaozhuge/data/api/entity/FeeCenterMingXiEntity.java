/*
 * Declares an empty entity type with no fields or methods of its own.
 */
package com.belnoria.xiaozhuge.data.api.entity;

public class FeeCenterMingXiEntity {
}
