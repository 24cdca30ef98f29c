package com.belnoria.xiaozhuge.module.unqualified.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义不良状态
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface UnqualifiedStatus {
	// 待审核
	int WAIT_CHECK = 0;
	// 审核中
	int CHECK_ING = 1;
	// 待分析
	int WAIT_ANALYSE = 2;
	// 待确认
	int WAIT_CONFIRM = 3;
	// 已结束
	int END = 4;

}
