package com.example.countdown.api.result;

import cn.bmob.v3.BmobObject;

/**
 * A project of the old cloud account, as the import reads it: newDate ("yyyy-MM-dd HH:mm:ss" and
 * the like) wins over date ("y-m-d"); dateType 0 is solar; visible false means deleted.
 */
public class WebProject extends BmobObject {
    private long id;
    private String name, note, date, newDate, image;
    private int dateType, cycleType;
    private boolean visible = true;

    public long getId() { return id; }

    public String getName() { return name; }

    public String getNote() { return note; }

    public String getDate() { return date; }

    public String getNewDate() { return newDate; }

    public String getImage() { return image; }

    public int getDateType() { return dateType; }

    public int getCycleType() { return cycleType; }

    public boolean getVisible() { return visible; }
}
