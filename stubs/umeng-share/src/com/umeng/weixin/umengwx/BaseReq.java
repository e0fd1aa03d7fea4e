// Stand-in for the share SDK's own WeChat request (com.umeng.weixin.umengwx.BaseReq), read from the intent extras.
package com.umeng.weixin.umengwx;

import android.os.Bundle;

public class BaseReq {
    public int type;
    public String transaction;

    public BaseReq(Bundle extras) {
        type = extras.getInt("_wxapi_command_type");
        transaction = extras.getString("_wxapi_basereq_transaction");
    }
}
