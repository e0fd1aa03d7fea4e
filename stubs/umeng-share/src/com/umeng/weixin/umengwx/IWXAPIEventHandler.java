// Stand-in for the share SDK's own WeChat callback interface (com.umeng.weixin.umengwx.IWXAPIEventHandler).
package com.umeng.weixin.umengwx;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
