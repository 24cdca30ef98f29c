// Stand-in for DingTalk share's BaseReq: a request to the DingTalk app.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
