// Stand-in for the share SDK's entry point (com.umeng.socialize.UMShareAPI): one handler per platform.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.weixin.handler.UmengWXHandler;

/**
 * The context given to get is ignored here, unlike in the SDK.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final UMSSOHandler weixin = new UmengWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public UMSSOHandler getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN ? weixin : null;
    }
}
