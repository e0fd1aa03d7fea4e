/*
 * Turns error codes from a remote service into messages for the user, shown either as a toast or
 * as a snackbar on an activity. Known codes map to string resources. An unknown code keeps the
 * caller's message in a toast, but in a snackbar the text is simply left unset.
 */
package com.example.countdown.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.example.countdown.R;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.SnackBar;

public class ErrorMessages {
    public static boolean showErrors = true;

    public static void showToast(int code, String message, final Context context) {
        // Posting through a Handler on the main looper lets callers use this from a background
        // thread while the toast is still shown on the main thread.
        Handler handler = new Handler(context.getMainLooper());
        switch (code) {
            // Only code 1003 replaces the caller's message; every other code shows the message as
            // given.
            case 1003:
                message = context.getString(R.string.user_info_expired);
                break;
            default:
                break;
        }
        // Copied into a final local because message is reassigned above, and the anonymous
        // Runnable can only capture effectively final values.
        final String text = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs the code and message before mapping. Code 9013 and unmapped codes only log and set no
     * text, but the snackbar is still shown.
     */
    public static void showSnackBar(int code, String message, Activity context) {
        Logger.d("BmobError:   " + code + "-Content:" + message);
        SnackBar snackbar = SnackBar.make(context);
        snackbar.applyStyle(R.style.SnackBarMultiLine);
        switch (code) {
            case 101:
                snackbar.text(context.getString(R.string.err_incorrect_email_or_password));
                break;
            case 205:
                snackbar.text(context.getString(R.string.err_this_mail_not_be_used));
                break;
            case 202:
                snackbar.text(context.getString(R.string.error_username_used));
                break;
            case 301:
                snackbar.text(context.getString(R.string.incorrect_email_or_password));
                break;
            case 302:
                snackbar.text(context.getString(R.string.error_data));
                break;
            case 9008:
                snackbar.text(context.getString(R.string.file_not_existed));
                break;
            case 9010:
                // 原因：连接服务器超时
                snackbar.text(context.getString(R.string.error_network_timeout));
                break;
            case 9013:
                // 原因：获取BmobObject表名失败
                Logger.d("BmobObject Object name(database table name) format is not correct.");
                break;
            case 9015:
                snackbar.text(context.getString(R.string.error_data));
                break;
            case 9016:
                // 原因：当前网络不可用
                snackbar.text(context.getString(R.string.error_no_network));
                break;
            default:
                break;
        }
        snackbar.show(context);
    }
}
