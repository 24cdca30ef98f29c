// Stand-in for DingTalk share's SendAuth: the answer to a sign-in request (type 100).
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 100;
        }
    }
}
