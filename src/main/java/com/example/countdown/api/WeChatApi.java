/*
 * Wraps the WeChat open SDK through one static IWXAPI that regToWX creates, which pay, oauth and
 * isWeChatAppInstalled all use, so regToWX must run first. unifiedOrder asks the app server for
 * payment parameters, and pay copies that WxPayAppOrderResult into a PayReq and sends it.
 */
package com.example.countdown.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.countdown.api.result.WxPayAppOrderResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class WeChatApi extends Api {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String URL_UNIFIED_ORDER = "/wechat/pay/unified";

    /**
     * Set only by regToWX; the other static methods call it directly.
     */
    public static IWXAPI api;

    private static WeChatApi instance;

    public static WeChatApi getInstance() {
        if (instance == null) {
            instance = new WeChatApi();
        }

        return instance;
    }

    public static void regToWX(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Copies each order field unchanged, signature included; nothing is computed on the device.
     */
    public static void pay(WxPayAppOrderResult orderInfo) {
        PayReq request = new PayReq();
        request.appId = orderInfo.getAppId();
        request.partnerId = orderInfo.getPartnerId();
        request.prepayId = orderInfo.getPrepayId();
        request.packageValue = orderInfo.getPackageValue();
        request.nonceStr = orderInfo.getNonceStr();
        request.timeStamp = orderInfo.getTimeStamp();
        request.sign = orderInfo.getSign();
        api.sendReq(request);
    }

    public static void oauth() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests user info scope; the state string is returned with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "ticker_login";
        api.sendReq(req);
    }

    public static boolean isWeChatAppInstalled(Context context) {
        boolean isWeChatInstalled = false;
        // Passes only when the app is installed and reports an API level of at least
        // PAY_SUPPORTED_SDK_INT; otherwise the package list is searched.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            isWeChatInstalled = true;
        } else {
            // fall back to scanning installed packages for the WeChat app
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pInfos = pm.getInstalledPackages(0);
            if (pInfos != null) {
                for (int i = 0; i < pInfos.size(); i++) {
                    PackageInfo info = pInfos.get(i);
                    // Matches the package name case-insensitively and returns as soon as it is
                    // found.
                    if (info.packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }

        return isWeChatInstalled;
    }

    /**
     * Posts only the base body fields to HOST + URL_UNIFIED_ORDER; the parsed WxPayAppOrderResult
     * is what pay expects.
     */
    public void unifiedOrder(Context context, ResultCallback<WxPayAppOrderResult> callback) {
        FormBody body = getBodyBuilder()
                .build();

        Request request = new Request.Builder()
                .url(HOST + URL_UNIFIED_ORDER)
                .post(body)
                .build();

        enqueue(context, request, WxPayAppOrderResult.class, callback);
    }
}
