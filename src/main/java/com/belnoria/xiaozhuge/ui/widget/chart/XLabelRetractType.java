/*
 * Source-only int-def for method parameters, limiting them to NONE, LEFT, RIGHT or BOTH; BOTH's
 * value 3 equals LEFT | RIGHT.
 */
package com.belnoria.xiaozhuge.ui.widget.chart;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@IntDef(value = {XLabelRetractType.NONE, XLabelRetractType.LEFT, XLabelRetractType.RIGHT, XLabelRetractType.BOTH})
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface XLabelRetractType {

    int NONE = 0;
    int LEFT = 1;
    int RIGHT = 2;
    int BOTH = 3;

}
