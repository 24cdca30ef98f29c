// Stand-in for the Aliyun OSS SDK's PutObjectResult (the local store answers nothing more).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
