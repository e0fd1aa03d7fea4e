/*
 * Runs a three-step sync for a signed-in user: download server moments, upload local moments
 * flagged for update, then upload local image files. sync starts the chain, and downloadIfStale
 * fetches from the server only when the last successful download is at least an hour old.
 * Otherwise it jumps straight to the update step. Each step ends by sending a message to handler,
 * which starts the next step. The downloading and updating flags stop a step from starting again
 * while it is already in progress.
 */
package com.example.countdown.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.countdown.MyApplication;
import com.example.countdown.util.PathUtils;
import com.example.countdown.util.ShareUtils;
import com.example.countdown.activity.BaseActivity;
import com.example.countdown.api.Api;
import com.example.countdown.api.OssApi;
import com.example.countdown.api.oss.OssFile;
import com.example.countdown.api.result.ResultError;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.MomentService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class SyncManager {
    private final String TAG = "SYNCHRONIZATION";
    private final int MSG_UPDATE_MOMENTS = 1;
    private final int MSG_UPLOAD_IMAGES = 2;
    private final int MSG_UPLOAD_DONE = 3;
    private BaseActivity activity;
    private boolean downloading = false;
    private boolean updating = false;
    private boolean uploading = false;
    private SharedPreferences preferences;
    private ThreadPoolExecutor executor;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs
     * SyncManager. That thread needs one, and network callbacks reach the next step through this
     * queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_MOMENTS:
                    downloading = false;
                    // When nothing is flagged for update, the chain goes straight on to the image
                    // upload.
                    if (!hasPendingUpdates()) {
                        handler.sendEmptyMessage(SyncManager.this.MSG_UPLOAD_IMAGES);
                    } else {
                        updateMoments(MomentService.getUpdateMoments());
                    }
                    break;
                case MSG_UPLOAD_IMAGES:
                    // The image upload runs on the single sync thread, not on the handler's
                    // thread.
                    updating = false;
                    executor.execute(uploadRunnable);
                    break;
                case MSG_UPLOAD_DONE:
                    uploading = false;
                    break;
            }
            return false;
        }
    });

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            android.util.Log.d(TAG, "START DOWNLOADING");
            MomentApi.getInstance().fetchMoments(activity, new Api.ResultsCallback<Moment>() {
                @Override
                public void onFailure(ResultError error) {
                    downloading = false;
                    // On a timeout or a failure to reach the host the chain stops. Any other error
                    // still moves on to uploading local changes.
                    if (error.getCode() != ResultError.CODE_TIMEOUT && error.getCode() != ResultError.CODE_FAIL_TO_CONNECT_HOST) {
                        handler.sendEmptyMessage(MSG_UPDATE_MOMENTS);
                    }
                }

                @Override
                public void onSuccess(List<Moment> results) {
                    // A server copy overwrites the local one unless the local one is flagged for
                    // update. The existing local id is reused so put replaces that record instead
                    // of adding a new one.
                    for (Moment moment : results) {
                        Moment originMoment = MomentService.get(moment.getUuid());
                        if (originMoment == null || !originMoment.isNeedUpdate()) {
                            if (originMoment != null) {
                                moment.setId(originMoment.getId());
                            }
                            MomentService.put(moment);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Event(Event.REFRESH_MOMENT));
                    }
                    // Each local and server moment pair with the same uuid is removed from both
                    // lists. What is left in all are local moments the server lacks, and these get
                    // flagged for upload. Example: local a, b, c and server a, b leave c flagged.
                    List<Moment> all = MomentService.getAllMoments();
                    for (ListIterator<Moment> it = all.listIterator(); it.hasNext(); ) {
                        Moment it_moment = it.next();
                        for (ListIterator<Moment> itr = results.listIterator(); itr.hasNext(); ) {
                            Moment itr_moment = itr.next();
                            if (it_moment.getUuid().equals(itr_moment.getUuid())) {
                                it.remove();
                                itr.remove();
                            }
                        }
                    }
                    for (Moment moment : all) {
                        moment.setNeedUpdate(true);
                        MomentService.put(moment);
                    }
                    // Stores the download time that downloadIfStale compares with the current
                    // time.
                    preferences.edit().putLong("Rdar7nhcbssj7", System.currentTimeMillis()).apply();
                    handler.sendEmptyMessage(MSG_UPDATE_MOMENTS);
                }
            });
        }
    };

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "START UPLOADING IMAGE");
            // With no signed-in user nothing is uploaded and MSG_UPLOAD_DONE is not sent.
            if (activity.getCurrentUser() != null) {
                List<Moment> moments = MomentService.getMoments();
                List<OssFile> files = new ArrayList<>();
                for (Moment moment : moments) {
                    // Only moments whose image resolves to an existing local file are uploaded;
                    // the uuid lets each result be matched back to its moment.
                    File file = PathUtils.toFile(moment.getImage());
                    if (file != null && file.exists()) {
                        OssFile ossFile = new OssFile();
                        ossFile.setFile(file);
                        ossFile.setUuid(moment.getUuid());
                        files.add(ossFile);
                    }
                }
                OssApi.getInstance().uploadOssFiles(activity, files, "moment", new Api.BatchResultsCallback<OssFile>() {
                    @Override
                    public void onProgress(int current, int count, OssFile result) {
                        saveUploadedImage(current, count, result);
                    }

                    @Override
                    public void onFailure(int current, ResultError error) {
                        android.util.Log.d(TAG, "ON FAILURE:CURRENT:" + current + " MESSAGE:" + error.getMessage());
                    }

                    // Replaces the local image path with the uploaded URL and flags the moment, so
                    // the next sync's update step sends the new URL to the server.
                    public void saveUploadedImage(int current, int count, OssFile result) {
                        Moment moment = MomentService.get(result.getUuid());
                        moment.setImage(result.getUrl());
                        moment.setNeedUpdate(true);
                        MomentService.put(moment);
                        android.util.Log.d(TAG, "ON UPLOADING:CURRENT:" + current + " TOTAL:" + count);
                    }

                    @Override
                    public void onFinish() {
                        handler.sendEmptyMessage(SyncManager.this.MSG_UPLOAD_DONE);
                    }
                });
            }
        }
    };

    public SyncManager(BaseActivity activity) {
        this.activity = activity;
        this.preferences = MyApplication.preferences;

        // One thread with an unbounded queue, so download and image-upload tasks run one after
        // another.
        this.executor = new ThreadPoolExecutor(
                1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "SYNC_THREAD");
            }
        });
        // Lets the single thread exit after one idle second instead of lingering between syncs.
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 下载资源如果过期
     */
    private void downloadIfStale() {
        if (!this.downloading) {
            // With no stored stamp the default 0 gives a very large gap, so a download runs. A
            // stamp 30 minutes old gives 0 hours, so the download is skipped and the update step
            // runs.
            long hours = Math.abs(Hours.hoursBetween(
                    new DateTime(), new DateTime(preferences.getLong("Rdar7nhcbssj7", 0))).getHours());
            if (hours < 1) {
                handler.sendEmptyMessage(MSG_UPDATE_MOMENTS);
            } else {
                this.downloading = true;
                this.executor.execute(downloadRunnable);
            }
        }
    }

    /**
     * 更新所有重大时刻
     *
     * @param moments 重大时刻
     */
    private void updateMoments(final List<Moment> moments) {
        Log.d("TAG", "START UPDATING MOMENTS");
        // Only one moment upload runs at a time; onFailure clears the flag and ends the chain
        // there.
        if (!this.updating) {
            this.updating = true;
            MomentApi.getInstance().uploadMoments(activity, moments, new Api.ResultsCallback<Moment>() {
                @Override
                public void onFailure(ResultError error) {
                    updating = false;
                }

                @Override
                public void onSuccess(List<Moment> results) {
                    // Marks as updated only the moments that were sent, captured when the call
                    // began, not any flagged since.
                    for (Moment moment : moments) {
                        MomentService.setMomentUpdated(moment.getUuid());
                    }
                    Log.d("TAG", "UPDATE SUCCESS!");
                    handler.sendEmptyMessage(MSG_UPLOAD_IMAGES);
                }
            });
        }
    }

    /**
     * 判断是否拥有待同步的时刻
     *
     * @return 是否拥有待同步的时刻
     */
    private boolean hasPendingUpdates() {
        return MomentService.getUpdateMoments().size() != 0;
    }

    /**
     * 开始同步
     */
    public void sync() {
        // Nothing runs without both a signed-in user and an available network.
        if (this.activity.getCurrentUser() != null &&
                ShareUtils.isNetworkAvailable(this.activity)) {
            downloadIfStale();
        }
    }
}
