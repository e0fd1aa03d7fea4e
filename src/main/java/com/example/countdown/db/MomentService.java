package com.example.countdown.db;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Moment_;
import com.example.countdown.service.AppService;
import com.example.countdown.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 各种Moment的数据库操作类
 */
public class MomentService {

    public static List<Moment> getAllMoments() {
        return DBBox.getMomentBox().getAll();
    }

    public static List<Moment> getUpdateMoments() {
        // Only needUpdate is referenced here, not deleteAt, unlike getMoments and count.
        return DBBox.getMomentBox().query().equal(Moment_.needUpdate, true)
                .build()
                .find();
    }

    /**
     *取得第一个未被删除的时刻
     */
    public static Moment findFirst() {
        return DBBox.getMomentBox().query().isNull(Moment_.deleteAt)
                .build()
                .findFirst();
    }


    public static void removeAll(Context context) {
        getAllMoments();
        // "N_I" holds -1 when no notification is recorded; otherwise it is reset and all of this
        // app's notifications are cancelled, not just one.
        SharedPreferences preferences = context.getSharedPreferences("countdown", Context.MODE_PRIVATE);
        long notificationId = preferences.getLong("N_I", -1);
        if (notificationId != -1) {
            preferences.edit().putLong("N_I", -1).apply();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        }

        // Moments are cleared before AppService starts, so the service sees the emptied box.
        DBBox.getMomentBox().removeAll();
        context.startService(new Intent(context, AppService.class));
    }


    /**
     * 按更新时间排序，从数据库中取得未被删除的Moment列表。
     */
    public static List<Moment> getMoments() {
        // count applies the same deleteAt condition, so it counts the moments this list returns.
        return DBBox.getMomentBox().query()
                .isNull(Moment_.deleteAt)
                .order(Moment_.updateAt)
                .build()
                .find();
    }

    /**
     * The argument is matched against uuid, not against name.
     */
    public static List<Moment>getMoments(String uuid){
        return DBBox.getMomentBox().query()
                .equal(Moment_.uuid,uuid)
                .order(Moment_.updateAt)
                .build()
                .find();
    }

    /**
     * 取得需要在桌面显示快捷方式的Moment
     */
    public static List<Moment> getShowShortcutMoments() {
        // Unlike getMoments, deleteAt is not referenced here, so only showShortcut decides
        // inclusion.
        return DBBox.getMomentBox().query()
                .equal(Moment_.showShortcut, true)
                .order(Moment_.updateAt)
                .build()
                .find();
    }

    public static List<Moment> getDeletedMoments() {
        return DBBox.getMomentBox().query()
                .notNull(Moment_.deleteAt)
                .build()
                .find();
    }

    /**
     * Get the names of the given moments.
     * @return the Moment names
     */
    public static List<String> getMomentNameList(List<Moment> moments) {
        // Output order follows the input list and null names are kept; an empty input gives an
        // empty list.
        List<String> momentNameList = new ArrayList<>();
        for (Moment moment : moments) {
            momentNameList.add(moment.getName());
        }
        return momentNameList;
    }

    /**
     * Put a moment into database.
     *
     * @param moment
     *         the moment to add into database
     * @return the database id
     */
    public static long put(Moment moment) {
        //更新的时候更新更新时间
        moment.setUpdateAt(new DateTime());
        // Every save changes the moment in place and refreshes updateAt, including saves made only
        // to change flags.
        return DBBox.getMomentBox().put(moment);
    }

    /**
     * Get the moment with the {@code id} from database.
     *
     * @param id
     *         the database id, which is also the moment id
     * @return a moment
     */
    public static Moment get(long id) {
        return DBBox.getMomentBox().get(id);
    }

    /**
     * Get the moment with uuid.
     *
     * @param uuid
     *         the moment uuid
     * @return a moment
     */
    public static Moment get(String uuid) {
        return DBBox.getMomentBox().query()
                .equal(Moment_.uuid, uuid).build()
                .findFirst();
    }

    /**
     * @return the count of moments in database that are not deleted
     */
    public static long count() {
        return DBBox.getMomentBox().query().isNull(Moment_.deleteAt).build().count();
    }

    /**
     * Get all moments.
     *
     * @return a Moment list
     */
    public static List<Moment> getAll() {
        return DBBox.getMomentBox().getAll();
    }

    /**
     * Remove the moment with the {@code id}.
     *
     * @param id
     *         the moment database id
     */
    public static void remove(long id) {
        DBBox.getMomentBox().remove(id);
    }

    /**
     * Remove the {@code moment}
     *
     * @param moment
     *         the moment to remove
     */
    public static void remove(Moment moment) {
        DBBox.getMomentBox().remove(moment);
    }

    /**
     * Remove the moment with the {@code uuid}.
     *
     * @param uuid
     *         the moment uuid
     */
    public static void remove(String uuid) {
        // Does nothing when no moment has this uuid.
        final Moment moment = get(uuid);
        if (moment != null) {
            remove(moment);
        }
    }

    /**
     * Delete all moments from database.
     */
    public static void removeAll() {
        DBBox.getMomentBox().removeAll();
    }

    /**
     * Set the field needUpdate of the moment in database with
     * {@code id} to false.
     *
     * @param id
     *         the moment database id
     */
    public static void setMomentUpdated(long id) {
        // This overload writes the box directly instead of calling put, so updateAt is left
        // unchanged; the uuid overload refreshes it.
        Moment moment = DBBox.getMomentBox().get(id);
        if (moment != null) {
            moment.setNeedUpdate(false);
            DBBox.getMomentBox().put(moment);
        }
    }

    /**
     * Set the field needUpdate of the moment in database with
     * {@code uuid} to false.
     *
     * @param uuid moment uuid
     */
    public static void setMomentUpdated(String uuid) {
        Moment moment = get(uuid);
        if (moment != null) {
            moment.setNeedUpdate(false);
            put(moment);
        }
    }

    /**
     * 给没有uuid的数据生成uuid，并标记需要更新
     */
    public static void generateUUID() {
        List<Moment> moments = DBBox.getMomentBox().query()
                .isNull(Moment_.uuid)
                .build()
                .find();

        // Each moment gets a new uuid and needUpdate; saving through put also refreshes updateAt.
        for (Moment moment : moments) {
            moment.setUuid(StringUtils.generateUuid());
            moment.setNeedUpdate(true);
            put(moment);
        }
    }

}
