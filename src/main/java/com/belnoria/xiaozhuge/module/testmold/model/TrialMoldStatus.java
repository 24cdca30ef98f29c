/*
 * Groups the int codes 0 through 6 for the steps of a trial-mold flow as constants of an
 * annotation. Source retention means the compiler discards the annotation, so it marks int
 * parameters for readers only and nothing checks their values at run time.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface TrialMoldStatus {

    /**
     * 返回列表
     */
    int BACK = 0;

    /**
     * 待检查（未上机校验）
     */
    int WAIT_CHECK = 1;

    /**
     * 待试模（通过校验）
     */
    int WAIT_TRIAL = 2;

    /**
     * 试模中
     */
    int TRIAL_ING = 3;

    /**
     * 试模结论
     */
    int TRIAL_CONCLUSION = 4;

    /**
     * 结束
     */
    int TRIAL_END = 5;

    /**
     * 试模记录
     */
    int TRIAL_RECORD = 6;
}
