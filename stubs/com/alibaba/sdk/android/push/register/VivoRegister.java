// Stand-in for Aliyun push's VivoRegister: registers the vivo vendor channel, which is not present
// here, so it registers nothing and answers false.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    public static boolean register(Context context) {
        return false;
    }
}
