/*
 * Source-only annotation listing five string codes, "0" to "4", for parameters that take a trial
 * mode.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface TrialModeType {
    String NEW_MOLD = "0";
    String FIX_MOLD = "1";
    String TEST_MODEL = "2";
    String TEST_MATERIAL = "3";
    String ENGINE_CHANGE = "4";
}
