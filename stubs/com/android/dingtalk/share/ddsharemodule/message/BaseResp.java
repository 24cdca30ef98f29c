// Stand-in for DingTalk share's BaseResp: the DingTalk app's answer (0 done, -1 failed, -2
// cancelled) and its type.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {

    public int mErrCode;
    public String mErrStr;

    public int getType() {
        return 0;
    }
}
