/*
 * Source-only annotation for parameters, with two string codes: ALL as "0" and MY_APPLY as "1".
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface DataType {
    String ALL = "0";
    String MY_APPLY = "1";

}
