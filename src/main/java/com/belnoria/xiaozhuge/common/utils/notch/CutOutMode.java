/*
 * Groups three int constants, 0 to 2, for default, all-edge and no extension, as a parameter
 * annotation.
 */
package com.belnoria.xiaozhuge.common.utils.notch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface CutOutMode {
    /**
     * 默认
     */
    int DEFAULT = 0;
    /**
     * 扩展到所有边缘
     */
    int SHORT_EDGES = 1;

    /**
     * 不扩展
     */
    int NEVER = 2;
}
