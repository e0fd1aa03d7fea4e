/*
 * Message object carrying an int code and an optional tag. The constants give the codes for image
 * picking and cropping, refresh, theme, notification, shortcut, calendar, account, sync, location,
 * homepage, store and app-load events.
 */
package com.example.countdown.bean;

/**
 * 事件传递对象
 */
public class Event {
    public final static int CHOOSE_IMAGE = 10,
            REFRESH_MOMENT = 30,
            THEME_CHANGED = 40,
            CROP_NOTIFY_IMAGE = 60,
            PICK_WIDGET_IMAGE = 50,
            CROP_WIDGET_IMAGE = 80,
            PICK_NOTIFY_IMAGE = 70;
    public final static int NOTIFY_CHANGED = 90, SHORTCUT_CHANGED = 91, CALENDAR_CHANGED = 92;

    /**
     * 用户账号
     */
    public final static int USER_SIGN_UP = 100, USER_SIGN_IN = 101, USER_SIGN_OUT = 102;

    public final static int SYNCHRONIZATION_BEGIN = 200, SYNCHRONIZATION_END = 201;

    /**
     * 获取/选择地点
     */
    public final static int GET_LOCATION = 300, PICK_LOCATION = 301;

    public final static int HOMEPAGE_STYLE_CHANGED = 302;

    /**
     * 个人资料背景图修改事件
     */
    public final static int PROFILE_BG_CHANGED = 303;

    /**
     * 首页背景切换事件
     */
    public final static int HOMEPAGE_BG_CHANGED = 400;

    /**
     * 隐藏商店
     */
    public final static int HIDE_STORE = 500;

    /**
     * APP 加载完成
     */
    public final static int APP_LOADED = 600;



    /**
     * ADD_PROJECT (20) falls between CHOOSE_IMAGE and REFRESH_MOMENT. No two codes in this class
     * share a value.
     */
    public final static int ADD_PROJECT = 20;

    /**
     * 事件 Code
     */
    private int code;

    /**
     * 事件 Tag
     */
    private Object tag;

    /**
     * The tag stays null here, so getInt would throw NullPointerException.
     */
    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Event(int code, Object tag) {
        this.code = code;
        this.tag = tag;
    }

    public int getInt() {
        // Parses the tag's string form. For example, an Integer 5 and the String "5" both give 5.
        // A non-numeric tag throws NumberFormatException.
        return Integer.parseInt(tag.toString());
    }

}
