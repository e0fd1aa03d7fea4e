/*
 * Uploads image files to the configured storage bucket with temporary credentials from the app
 * server, then passes the server's callback result to the caller. Each upload first posts to the
 * STS path through getFederationToken, builds an OssService from the returned Credentials,
 * attaches callback variables (uuid, user token, action, access key id, index) and puts the image
 * under a key made of action, user uuid and current time. The storage callback's reply body is
 * parsed as a Result whose first data entry becomes the URL of the returned OssFile. Caller
 * callbacks go through onMainThread. The batch variant fetches credentials once for all files and
 * counts outcomes so that onFinish fires a single time.
 */
package com.example.countdown.api;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.countdown.R;
import com.example.countdown.api.oss.OssFile;
import com.example.countdown.api.oss.OssService;
import com.example.countdown.api.result.Credentials;
import com.example.countdown.api.result.Result;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.api.result.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.Request;

public class OssApi extends Api {
    public static final String OSS_HOST = "https://example-bucket.oss.example";
    /**
     * This is a string resource id, not a URL; it is turned into the endpoint text with
     * context.getString each time a service is built.
     */
    public static final int OSS_ENDPOINT = R.string.oss_endpoint;
    public static final String OSS_BUCKET = "example-bucket";
    /**
     * Both paths are appended to HOST from the Api base class: the STS path is posted to for
     * credentials, the callback path is handed to the storage service as the callback address.
     */
    public static final String URL_OSS_STS = "/oss/sts";
    public static final String URL_OSS_CALLBACK = "/oss/callback";

    public static final String OSS_ACTION_AVATAR = "avatar";
    public static final String OSS_ACTION_MOMENT = "moment";

    /**
     * These names are both written into the upload metadata and read back from
     * request.getCallbackVars() in the completion callbacks, which is how the uuid and index
     * travel with each upload.
     */
    public static final String OSS_CUSTOM_TOKEN = "x:token";
    public static final String OSS_CUSTOM_UUID = "x:uuid";
    public static final String OSS_CUSTOM_ACTION = "x:action";
    public static final String OSS_CUSTOM_KEY = "x:key";
    public static final String OSS_CUSTOM_INDEX = "x:index";

    private static OssApi instance;

    /**
     * Lazily created shared instance, built on the first call.
     */
    public static OssApi getInstance() {
        if (instance == null) {
            instance = new OssApi();
        }

        return instance;
    }

    /**
     * Builds the callback variables for one upload. The token is read from getUser() at call time,
     * so a user must be available. The index is stored as decimal text, for example 3 becomes "3",
     * and the batch callbacks parse it back with Integer.parseInt. Both callers pass the
     * credentials' access key id as the key value.
     */
    protected HashMap<String, String> getOssCustomMetadata(String uuid, String action, int index, String key) {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put(OSS_CUSTOM_UUID, uuid);
        metadata.put(OSS_CUSTOM_TOKEN, getUser().getAccessToken());
        metadata.put(OSS_CUSTOM_ACTION, action);
        metadata.put(OSS_CUSTOM_KEY, key);
        metadata.put(OSS_CUSTOM_INDEX, String.valueOf(index));

        return metadata;
    }

    /**
     * Sends an empty uuid form field.
     */
    public void getFederationToken(final Context context, String action, final ResultCallback<Credentials> callback) {
        getFederationToken(context, action, "", callback);
    }

    /**
     * Adds action and uuid to the base form body and posts to HOST + URL_OSS_STS; enqueue parses
     * the reply into Credentials for the callback.
     */
    public void getFederationToken(final Context context, String action, String uuid, final ResultCallback<Credentials> callback) {
        FormBody body = getBodyBuilder()
                .add("action", action)
                .add("uuid", uuid)
                .build();

        Request request = new Request.Builder()
                .url(HOST + URL_OSS_STS)
                .post(body)
                .build();

        enqueue(context, request, Credentials.class, callback);
    }

    /**
     * Single-file entry point; the index is always 0.
     */
    public void uploadOssFile(final Context context, final OssFile file, final String action, final ResultCallback<OssFile> callback) {
        uploadOssFile(context, file, action, 0, callback);
    }

    /**
     * Runs two asynchronous stages, the credential fetch and then the put. A credential failure, a
     * put failure, a non-zero callback code or empty callback data each end in callback.onFailure.
     */
    protected void uploadOssFile(final Context context, final OssFile ossFile, final String action, final int index, final ResultCallback<OssFile> callback) {
        getFederationToken(context, action, new ResultCallback<Credentials>() {
            @Override
            public void onFailure(final ResultError error) {
                onMainThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // The credential error is forwarded as received.
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onSuccess(Credentials credentials) {
                if (null == credentials) {
                    return;
                }

                final User user = getUser();
                // A new service is built for every upload, using the endpoint resource value and
                // the fixed bucket.
                OssService service = new OssService(context, credentials, context.getString(OSS_ENDPOINT), OSS_BUCKET);

                // The uuid sent here is the current user's, not the OssFile's own uuid as in the
                // batch method.
                HashMap<String, String> metadata = getOssCustomMetadata(user.getUuid(), action, index, credentials.getAccessKeyId());
                service.setCallbackAddress(HOST + URL_OSS_CALLBACK);

                // Object key example: action "avatar", user uuid "u1", time 1000 gives
                // "avatar/u1/1000.png".
                service.asyncPutImage(action + "/" + user.getUuid() + "/" + System.currentTimeMillis() + ".png", ossFile.getFile().getPath(), metadata, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // This body is the app server's reply to the storage callback, relayed by
                        // the storage service.
                        final String serverCallbackReturnBody = result.getServerCallbackReturnBody();

                        Result<String> callbackResult = parseResult(serverCallbackReturnBody, String.class);

                        // Code 0 means success; any other code is passed on with the server's own
                        // code and message.
                        if (callbackResult.getCode() != 0) {
                            final ResultError resultError = new ResultError();
                            resultError.setCode(callbackResult.getCode());
                            resultError.setMessage(callbackResult.getMessage());

                            onMainThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultError);
                                }
                            });
                        } else {
                            List<String> list = callbackResult.getData();
                            // A null or empty data list is still a failure, reported as
                            // CODE_EMPTY_RESULT with the server's message.
                            if (list == null || list.size() == 0) {
                                final ResultError resultError = new ResultError();
                                resultError.setCode(ResultError.CODE_EMPTY_RESULT);
                                resultError.setMessage(callbackResult.getMessage());

                                onMainThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(resultError);
                                    }
                                });
                            } else {
                                // The returned file gets the uuid read back from the callback
                                // variables and the first URL in the list; later entries are
                                // ignored.
                                final OssFile callbackFile = new OssFile();
                                callbackFile.setUuid(request.getCallbackVars().get(OSS_CUSTOM_UUID));
                                callbackFile.setUrl(list.get(0));

                                onMainThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(callbackFile);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
                        final ResultError resultError = new ResultError();
                        resultError.setCode(ResultError.CODE_FAIL);
                        String msg = exception != null ? exception.getLocalizedMessage() : "";
                        // The message prefers the service exception's raw message, then the client
                        // exception's localized message, then an empty string.
                        resultError.setMessage(serviceException != null ? serviceException.getRawMessage() : msg);

                        onMainThread(context, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(resultError);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reports each file by its list position through onProgress or onFailure, then calls onFinish
     * once all have reported.
     */
    public void uploadOssFiles(final Context context, final List<OssFile> files, final String action, final BatchResultsCallback<OssFile> callback) {
        // An empty list finishes at once with no per-file reports.
        if (files.size() < 1) {
            callback.onFinish();
            return;
        }

        getFederationToken(context, action, new ResultCallback<Credentials>() {
            @Override
            public void onFailure(final ResultError error) {
                onMainThread(context, new Runnable() {
                    @Override
                    public void run() {
                        // A credential failure is reported once, against index 0, followed by
                        // onFinish; no per-file reports follow.
                        callback.onFailure(0, error);
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onSuccess(Credentials credentials) {
                // Counts every file, including missing ones, so reported indices match positions
                // in files.
                int index = 0;
                // Uploads end in any order, so the batch finishes once every file has a result.
                final AtomicInteger finished = new AtomicInteger();
                for (final OssFile ossFile : files) {
                    File file = ossFile.getFile();

                    // A null or missing file is still reported and counted, otherwise finished
                    // could never reach files.size().
                    if (file != null && file.exists()) {
                        final User user = getUser();
                        OssService service = new OssService(context, credentials, context.getString(OSS_ENDPOINT), OSS_BUCKET);

                        // the index travels with the upload so the callback can report progress per file
                        HashMap<String, String> metadata = getOssCustomMetadata(ossFile.getUuid(), action, index, credentials.getAccessKeyId());
                        service.setCallbackAddress(HOST + URL_OSS_CALLBACK);

                        // The "-" + index suffix keeps keys apart when several files share the
                        // same millisecond: time 1000 and index 2 give "moment/u1/1000-2.png".
                        service.asyncPutImage(action + "/" + user.getUuid() + "/" + System.currentTimeMillis() + "-" + index + ".png", file.getPath(), metadata, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The index is read back from the callback variables rather than
                                // from the loop, since the loop has moved on by the time uploads
                                // complete.
                                final int current = Integer.parseInt(request.getCallbackVars().get(OSS_CUSTOM_INDEX));

                                final String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                                Result<String> callbackResult = parseResult(serverCallbackReturnBody, String.class);

                                if (callbackResult.getCode() != 0) {
                                    final ResultError resultError = new ResultError();
                                    resultError.setCode(callbackResult.getCode());
                                    resultError.setMessage(callbackResult.getMessage());

                                    onMainThread(context, new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure(current, resultError);
                                            // The count is raised inside the posted Runnable, so
                                            // onFinish follows the last report; with three files
                                            // the third delivered result triggers it.
                                            if (finished.incrementAndGet() == files.size()) {
                                                callback.onFinish();
                                            }
                                        }
                                    });
                                } else {
                                    List<String> list = callbackResult.getData();

                                    if (list == null || list.size() == 0) {
                                        final ResultError resultError = new ResultError();
                                        resultError.setCode(ResultError.CODE_EMPTY_RESULT);
                                        resultError.setMessage(callbackResult.getMessage());

                                        onMainThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onFailure(current, resultError);
                                                if (finished.incrementAndGet() == files.size()) {
                                                    callback.onFinish();
                                                }
                                            }
                                        });
                                    } else {
                                        final OssFile callbackFile = new OssFile();
                                        callbackFile.setUuid(request.getCallbackVars().get(OSS_CUSTOM_UUID));
                                        callbackFile.setUrl(list.get(0));

                                        onMainThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                // Success reports position and total, for example
                                                // onProgress(1, 3, file) for the second of three.
                                                callback.onProgress(current, files.size(), callbackFile);
                                                if (finished.incrementAndGet() == files.size()) {
                                                    callback.onFinish();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
                                final ResultError resultError = new ResultError();
                                // Failures read the index back the same way as successes.
                                final int current = Integer.parseInt(request.getCallbackVars().get(OSS_CUSTOM_INDEX));
                                resultError.setCode(ResultError.CODE_FAIL);
                                String msg = exception != null ? exception.getLocalizedMessage() : "";
                                resultError.setMessage(serviceException != null ? serviceException.getRawMessage() : msg);

                                onMainThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(current, resultError);
                                        if (finished.incrementAndGet() == files.size()) {
                                            callback.onFinish();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Copies the loop counter into a final local so the Runnable sees this
                        // file's index.
                        final int current = index;
                        final ResultError resultError = new ResultError();
                        resultError.setCode(ResultError.CODE_FILE_NOT_EXISTS);
                        resultError.setMessage(context.getString(R.string.file_not_exists));

                        onMainThread(context, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(current, resultError);
                                if (finished.incrementAndGet() == files.size()) {
                                    callback.onFinish();
                                }
                            }
                        });
                    }

                    // Advances for every file whatever its outcome, keeping indices aligned with
                    // the list.
                    index++;
                }
            }
        });
    }
}
