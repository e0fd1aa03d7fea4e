package com.example.countdown.api.result;

/**
 * A unified order made and signed by the server, handed unchanged to WeChatApi.pay.
 */
public class WxPayAppOrderResult {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() { return appId; }

    public String getPartnerId() { return partnerId; }

    public String getPrepayId() { return prepayId; }

    public String getPackageValue() { return packageValue; }

    public String getNonceStr() { return nonceStr; }

    public String getTimeStamp() { return timeStamp; }

    public String getSign() { return sign; }
}
