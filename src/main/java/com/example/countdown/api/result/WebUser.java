/*
 * Holds a web user's avatar and nickname, both starting as empty strings rather than null, plus a
 * Bmob relation to projects, on top of the account fields that BmobUser provides.
 */
package com.example.countdown.api.result;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;

public class WebUser extends BmobUser {

    /**
     * Web 当前用户信息类
     */
    private String avater = "", nick = "";

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvater() {
        return avater;
    }

    public String getNick() {
        return nick;
    }

    private BmobRelation projects;

    public void setProjects(BmobRelation projects) {
        this.projects = projects;
    }

    public BmobRelation getProjects() {
        return projects;
    }
}
