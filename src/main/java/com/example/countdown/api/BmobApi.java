/*
 * Imports a user's web projects from Bmob. execute logs in using the email as both email and
 * username, and a successful login queues one download on a single background thread. The download
 * queries WebProject objects whose userId equals the logged-in user's object id. It hands the
 * list, or the error code and message, to the current ImportListener. The onDownload flag stops a
 * second login from queuing another download while one is pending.
 */
package com.example.countdown.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.example.countdown.api.result.WebProject;
import com.example.countdown.api.result.WebUser;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BmobApi {
    private Activity mContext;
    private WebUser webUser;
    private ImportListener mImportListener;
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Set when a download is queued; cleared on login failure or when the query returns.
     */
    private boolean onDownload = false;
    public interface ImportListener {
        void onSuccess(List<WebProject> webProjects);
        void onFailure(int code, String msg);
    }

    public BmobApi(Activity context) {
        mContext = context;
        Bmob.initialize(mContext, "YOUR_BMOB_APP_ID");
        // At most one thread and an unbounded queue, so downloads run in order. Because core
        // timeout is allowed, the thread ends after one idle second.
        mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "SYNC_THREAD");
            }
        });
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(final String email, final String pass, final ImportListener listener){
        mImportListener = listener;
        webUser = new WebUser();
        webUser.setEmail(email);
        webUser.setPassword(pass);
        webUser.setUsername(email);
        webUser.login(mContext, new SaveListener() {
            @Override
            public void onSuccess() {
                if(webUser == null) return;
                // A login that succeeds while a download is pending queues nothing. The pending
                // result goes to whichever listener is current when it arrives.
                if(!onDownload) {
                    onDownload = true;
                    mThreadPoolExecutor.execute(downloadRunnable);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                onDownload = false;
                mImportListener.onFailure(i, s);
            }
        });
    }

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            BmobQuery<WebProject> query = new BmobQuery<>();
            // webUser is read when the download runs, so the query filters by the user from the
            // latest execute call.
            query.addWhereEqualTo("userId", webUser.getObjectId());
            query.findObjects(mContext, new FindListener<WebProject>() {
                @Override
                public void onSuccess(List<WebProject> list) {
                    mImportListener.onSuccess(list);
                    onDownload = false;
                }

                @Override
                public void onError(int i, String s) {
                    onDownload = false;
                    mImportListener.onFailure(i, s);
                }
            });
        }
    };

    /**
     * Replacing the listener redirects any pending login or download result to the new one.
     */
    public void setImportListener(ImportListener listener){
        mImportListener = listener;
    }

    public ImportListener getImportListener() {
        return mImportListener;
    }
}
