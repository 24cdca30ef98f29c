// Stand-in for Aliyun push's MeizuRegister: registers the Meizu vendor channel, which is not present
// here, so it registers nothing and answers false.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MeizuRegister {

    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
