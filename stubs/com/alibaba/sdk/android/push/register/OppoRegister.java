// Stand-in for Aliyun push's OppoRegister: registers the OPPO vendor channel, which is not present
// here, so it registers nothing and answers false.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {

    public static boolean register(Context context, String appKey, String appSecret) {
        return false;
    }
}
