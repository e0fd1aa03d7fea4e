// Stand-in for the share SDK's own WeChat reply (com.umeng.weixin.umengwx.BaseResp), read from the intent extras.
package com.umeng.weixin.umengwx;

import android.os.Bundle;

public class BaseResp {
    public int errCode;
    public String transaction;

    public BaseResp(Bundle extras) {
        errCode = extras.getInt("_wxapi_baseresp_errcode");
        transaction = extras.getString("_wxapi_baseresp_transaction");
    }
}
