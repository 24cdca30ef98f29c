/*
 * String codes that tell number input from scan input for defective products.
 */
package com.belnoria.xiaozhuge.assembly.quality.model;

public class ASSY_GetProduceDefectiveInputModeEntity {
    public static final String MODE_NUMBER = "0"; // 不良品输入-数量模式
    public static final String MODE_SCAN = "1";   // 不良品输入-扫码模式
}
