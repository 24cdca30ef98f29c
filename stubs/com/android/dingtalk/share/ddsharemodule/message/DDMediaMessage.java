// Stand-in for DingTalk share's DDMediaMessage: what is shared (a web page here) with its title,
// text and thumbnail.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
}
