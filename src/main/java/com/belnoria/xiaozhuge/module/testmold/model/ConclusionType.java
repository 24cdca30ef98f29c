/*
 * Source-retained annotation with string codes for how a conclusion is filled in; CHOOSE_FIXED is
 * the code swapChooseConclusionType writes in place of CHOOSE.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ConclusionType {
    String CHOOSE = "0";
    String INPUT_TEXT = "1";
    String INPUT_FLOAT = "2";
    String INPUT_INT = "3";
    String CHOOSE_FIXED = "4";


}
