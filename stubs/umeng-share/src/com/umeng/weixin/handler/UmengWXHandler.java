// Stand-in for the share SDK's WeChat handler (com.umeng.weixin.handler.UmengWXHandler): keeps the replies handed to it.
package com.umeng.weixin.handler;

import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.weixin.umengwx.BaseReq;
import com.umeng.weixin.umengwx.BaseResp;
import com.umeng.weixin.umengwx.IWXAPIEventHandler;
import com.umeng.weixin.umengwx.WeChat;

public class UmengWXHandler extends UMSSOHandler {
    private BaseResp lastResponse;
    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        public void onReq(BaseReq req) {
        }

        public void onResp(BaseResp resp) {
            lastResponse = resp;
        }
    };

    public WeChat getWXApi() {
        return new WeChat();
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }

    /** The last WeChat reply handed to this handler (a share result), or null. */
    public BaseResp getLastResponse() {
        return lastResponse;
    }
}
