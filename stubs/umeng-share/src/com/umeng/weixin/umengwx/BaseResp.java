// Stand-in for the share SDK's own WeChat reply (com.umeng.weixin.umengwx.BaseResp), read from the intent extras.
package com.umeng.weixin.umengwx;

import android.os.Bundle;

public class BaseResp {
    public int type;
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public BaseResp(Bundle extras) {
        type = extras.getInt("_wxapi_command_type");
        errCode = extras.getInt("_wxapi_baseresp_errcode");
        errStr = extras.getString("_wxapi_baseresp_errstr");
        transaction = extras.getString("_wxapi_baseresp_transaction");
        openId = extras.getString("_wxapi_baseresp_openId");
    }
}
