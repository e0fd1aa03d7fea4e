/*
 * Keeps a non-clearable notification showing the countdown for the moment whose id is stored under
 * "N_I", and keeps calendar events in step with their moments. onCreate registers for EventBus
 * events and screen-on broadcasts. onStartCommand, screen-on, and the REFRESH_MOMENT,
 * NOTIFY_CHANGED and CALENDAR_CHANGED events all lead to updateNotification and updateCalendar.
 * Both of these skip their work while the screen is not interactive. shouldKeepRunning decides
 * when the service stops: it stays alive while an id is stored or calendar events exist. onDestroy
 * starts it again if an id is still stored.
 */
package com.example.countdown.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.example.countdown.R;
import com.example.countdown.util.CalendarHelper;
import com.example.countdown.util.MomentFormatter;
import com.example.countdown.activity.MomentActivity;
import com.example.countdown.bean.CalendarEvent;
import com.example.countdown.bean.Event;
import com.example.countdown.bean.Moment;
import com.example.countdown.db.CalendarEventService;
import com.example.countdown.db.DBBox;
import com.example.countdown.db.MomentService;
import com.example.countdown.transform.ImageTransform;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppService extends Service {
    /**
     * 服务是否在运行中
     */
    public static boolean isRunning = false;
    /**
     * 应用首选项对象
     */
    private SharedPreferences preferences;
    /**
     * 通知管理器对象
     */
    private NotificationManager notificationManager;
    /**
     * 应用计时重大时刻对象
     */
    private Moment moment;
    /**
     * 通知对象
     */
    private Notification notification;
    /**
     * Rebuilt on every notification update; the image-loading task keeps its own reference to the
     * instance it was given.
     */
    private RemoteViews remoteViews;
    /**
     * Screen-on broadcasts reach only receivers registered at runtime, so this one is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates are skipped while the screen is off, so turning the screen on is when the
            // notification and calendar catch up.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("ON SERVICE CREATE");
        // Must be matched by the unregister at the end of onDestroy, or EventBus keeps delivering
        // to a destroyed service.
        EventBus.getDefault().register(this);
        isRunning = true;
        // Same preferences file as AppReceiver, so both read and write the same "N_I" id.
        this.preferences = getSharedPreferences("countdown", Context.MODE_PRIVATE);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 收到相关事件时刷新
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Any other event code is ignored.
        switch (event.getCode()) {
            case Event.REFRESH_MOMENT:
            case Event.NOTIFY_CHANGED:
            case Event.CALENDAR_CHANGED:
                refresh();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("ON SERVICE START COMMAND");
        updateNotification();
        updateCalendar();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("ON SERVICE DESTROY");
        unregisterReceiver(screenReceiver);
        isRunning = false;

        // Both stopSelf calls in this class run only after "N_I" is -1, so they reach the
        // cancelAll branch. The restart applies when the service is destroyed while an id is still
        // stored.
        if (preferences.getLong("N_I", -1) > -1) {
            // 如果仍有需要通知的时刻，则重启服务
            startService(new Intent(this, AppService.class));
        } else {
            // 否则，取消所有通知
            notificationManager.cancelAll();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据当前屏幕显示时刻更新通知
     */
    private void updateNotification() {
        Logger.d("UPDATING NOTIFICATION");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Screen off means no work now; screenReceiver triggers a refresh on the next screen-on.
        if (!pm.isInteractive()) {
            return;
        }

        long momentId = preferences.getLong("N_I", -1);

        // Cleared first so that a missing id or a deleted moment both leave moment null.
        moment = null;

        if (momentId != -1) {
            moment = DBBox.getMomentBox().get(momentId);
        }

        // A stored id that no longer resolves is reset to -1. The service then stays only if
        // calendar events remain, and shouldKeepRunning also cancels every notification because
        // the id is now -1.
        if (moment == null) {
            preferences.edit().putLong("N_I", -1).apply();
            if (!shouldKeepRunning()) {
                stopSelf();
                return;
            }
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notice);
            remoteViews.setTextViewText(R.id.tv_name, moment.getName());
            remoteViews.setImageViewResource(R.id.img_notice, R.drawable.ic_launcher);
            remoteViews.setImageViewResource(R.id.img_next_moment, R.drawable.ic_chevron_right_grey_800_24dp);

            MomentFormatter formatter = new MomentFormatter(this)
                    .setMoment(moment)
                    .setFutureTemplateRes(R.string.count_until)
                    .setTodayTemplateRes(R.string.count_today)
                    .setPastTemplateRes(R.string.count_since);

            String str = formatter.getText();

            // Without a note the countdown text goes in tv_note; with a note, the note takes
            // tv_note and the countdown moves to tv_time.
            if (TextUtils.isEmpty(moment.getNote())) {
                remoteViews.setTextViewText(R.id.tv_note, str);
            } else {
                remoteViews.setTextViewText(R.id.tv_note, moment.getNote());
                remoteViews.setTextViewText(R.id.tv_time, str);
            }

            Intent intent = new Intent(this, MomentActivity.class);
            intent.putExtra("id", momentId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).
                    setContent(remoteViews).
                    setSmallIcon(R.drawable.ic_stat_notify).
                    setTicker("Ticker").
                    setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            notification = notificationBuilder.build();
            // The flags are set to exactly FLAG_NO_CLEAR, so a user's clear-all leaves the
            // notification in place.
            notification.flags = Notification.FLAG_NO_CLEAR;

            // The next arrow is hidden with fewer than two moments, matching AppReceiver's early
            // return for that case.
            if (MomentService.count() < 2) {
                remoteViews.setViewVisibility(R.id.img_next_moment, View.GONE);
            } else {
                intent = new Intent(this, AppReceiver.class);
                intent.setAction(AppReceiver.ACTION_NEXT_MOMENT);
                // Tapping the arrow sends ACTION_NEXT_MOMENT to AppReceiver, which stores the next
                // id and restarts this service.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                remoteViews.setOnClickPendingIntent(R.id.img_next_moment, pendingIntent);
            }

            // Posting defers the image load until this call has finished, so notify below runs
            // first. Picasso then loads the image into img_notice and re-posts the notification
            // under the moment's id.
            Handler handler = new Handler(Looper.getMainLooper());
            // The task reads these copies, since a later refresh may replace the fields first.
            final Moment shown = moment;
            final RemoteViews views = remoteViews;
            final Notification built = notification;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The image is center-cropped to 128 by 128 pixels and passed through
                    // ImageTransform before being set on the view.
                    Picasso.with(AppService.this)
                            .load(shown.getImage(AppService.this))
                            .centerCrop()
                            .transform(new ImageTransform())
                            .resize(128, 128)
                            .into(views, R.id.img_notice, shown.getId().intValue(), built);
                }
            });

            // Notification ids are moment ids, so the previous moment's notification is removed
            // before the new one is posted.
            notificationManager.cancelAll();

            // Channels exist only from Android O onward, so the "Ticker" channel is created only
            // on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Ticker", "Ticker", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Uses the same id as the Picasso target, so the later image load updates this
            // notification rather than adding a second one.
            notificationManager.notify(moment.getId().intValue(), notification);
        }
    }

    /**
     * 更新日历事件
     */
    private void updateCalendar() {
        Logger.d("UPDATING CALENDAR");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (!pm.isInteractive()) {
            return;
        }

        // Each calendar record points at a moment; records whose moment is gone are deleted.
        for (CalendarEvent calendarEvent : CalendarEventService.getAll()) {
            Moment moment = calendarEvent.getMoment().getTarget();
            if (moment == null) {
                CalendarEventService.remove(calendarEvent);
                continue;
            }

            // With no event id yet, an event is inserted, and the record is saved only when an id
            // comes back. If the insert fails, the next update tries again.
            if (calendarEvent.getEventId() == null) {
                Long eventId = CalendarHelper.insertEvent(this, moment);

                if (eventId != null) {
                    calendarEvent.setEventId(eventId);
                    CalendarEventService.put(calendarEvent);
                }
            } else {
                // Records that already have an event id are updated in place rather than inserted
                // again.
                CalendarHelper.updateEvent(this, calendarEvent);
            }
        }
    }

    /**
     * 判断服务是否需要保持运行
     *
     * @return 是否需要保持运行
     */
    private boolean shouldKeepRunning() {
        // Side effect: with no stored id, every notification is cancelled even when the service
        // keeps running for calendar events.
        long momentId = preferences.getLong("N_I", -1);
        if (momentId == -1) {
            notificationManager.cancelAll();
        }
        return momentId != -1 || CalendarEventService.count() != 0;
    }

    /**
     * 刷新系统视图
     */
    private void refresh() {
        // The calendar is updated before the notification; when neither an id nor calendar events
        // remain, the service stops instead.
        if (!shouldKeepRunning()) {
            stopSelf();
        } else {
            updateCalendar();
            updateNotification();
        }
    }
}
