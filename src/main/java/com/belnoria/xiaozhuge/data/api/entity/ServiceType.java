/*
 * Declares string keys for services as constants on a source-retained annotation for method
 * parameters, so the marker itself is gone after compilation and only the constant values remain
 * usable at run time.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface ServiceType {
    String CLOUD_SCHOOL = "cloudSchool";//云学堂
    String TEST = "test";//试机
    String REPAIR = "repair";//报修
    String WORK_ART_QA = "workArtQA";//工艺品质问答
    String FREE_MAINTAIN = "freeMaintain";//免费保养
    String PRICE = "price";//价格
    String COURSE = "course";//课程
    String SHOP = "shop";//商城
    String COMMUNITY = "community";//社区问答
    String RAW_MATERIAL = "rawMaterial";//原料
    String NOPAPER = "nopaper";//知识库
}
