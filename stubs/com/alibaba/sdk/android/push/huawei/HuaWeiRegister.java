// Stand-in for Aliyun push's HuaWeiRegister: registers the Huawei vendor channel, which is not present
// here, so it registers nothing and answers false.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;

public class HuaWeiRegister {

    public static boolean register(Context context) {
        return false;
    }
}
