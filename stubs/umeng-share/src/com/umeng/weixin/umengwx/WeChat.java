// Stand-in for the share SDK's own WeChat channel (com.umeng.weixin.umengwx.WeChat): reads WeChat's intents.
package com.umeng.weixin.umengwx;

import android.content.Intent;
import android.os.Bundle;

public class WeChat {
    /** Hands WeChat's replies (sign-in 1, share 2) and its requests (3, 4) to the handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null) return false;
        switch (extras.getInt("_wxapi_command_type")) {
            case 1:
            case 2:
                handler.onResp(new BaseResp(extras));
                return true;
            case 3:
            case 4:
                handler.onReq(new BaseReq());
                return true;
            default:
                return false;
        }
    }
}
