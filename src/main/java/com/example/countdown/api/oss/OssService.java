package com.example.countdown.api.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.countdown.api.result.Credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads images to one bucket with short-lived credentials. With a callback address set, the bucket
 * posts the stored object and the upload's x: variables to that address, and its reply comes back
 * as the result's server callback return body.
 */
public class OssService {
    private static final String CALLBACK_BODY = "bucket=${bucket}&object=${object}&size=${size}&mimeType=${mimeType}"
            + "&token=${x:token}&uuid=${x:uuid}&action=${x:action}&key=${x:key}&index=${x:index}";
    private final OSS oss;
    private final String bucket;
    private String callbackAddress;

    public OssService(Context context, Credentials credentials, String endpoint, String bucket) {
        this.oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSStsTokenCredentialProvider(
                credentials.getAccessKeyId(), credentials.getAccessKeySecret(), credentials.getSecurityToken()));
        this.bucket = bucket;
    }

    public void setCallbackAddress(String callbackAddress) {
        this.callbackAddress = callbackAddress;
    }

    public void asyncPutImage(String key, String localPath, HashMap<String, String> callbackVars,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(bucket, key, localPath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/png");
        request.setMetadata(metadata);
        if (callbackAddress != null) {
            Map<String, String> param = new HashMap<>();
            param.put("callbackUrl", callbackAddress);
            param.put("callbackBody", CALLBACK_BODY);
            param.put("callbackBodyType", "application/x-www-form-urlencoded");
            request.setCallbackParam(param);
            request.setCallbackVars(callbackVars);
        }
        oss.asyncPutObject(request, callback);
    }
}
