// Stand-in for the share SDK's platform handler base (com.umeng.socialize.handler.UMSSOHandler).
package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;

public class UMSSOHandler {
    public void onCreate(Context context, PlatformConfig.Platform config) {
    }
}
