/*
 * Marker annotation with no members, for parameters and methods, kept in source only.
 */
package com.belnoria.xiaozhuge.common.utils.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface ColumnField {
}
