// Stand-in for the Aliyun OSS SDK's DeleteObjectResult (a delete answers nothing more).
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectResult {
}
