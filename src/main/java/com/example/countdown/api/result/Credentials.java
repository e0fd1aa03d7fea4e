package com.example.countdown.api.result;

/**
 * Short-lived storage credentials from the server, used by OssService to sign one batch of uploads.
 */
public class Credentials {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() { return accessKeyId; }

    public String getAccessKeySecret() { return accessKeySecret; }

    public String getSecurityToken() { return securityToken; }
}
