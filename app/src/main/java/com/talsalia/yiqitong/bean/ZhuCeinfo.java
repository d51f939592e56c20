/*
 * Read-only registration row: avatar, nickname, phone and ctime as Strings with getters only;
 * ctime stays text in whatever format it was given.
 */
package com.talsalia.yiqitong.bean;

/**
 * 合伙人其下用户的注册记录
 */
public class ZhuCeinfo {
    private String avatar;
    private String nickname;
    private String phone;
    private String ctime;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getCtime() {
        return ctime;
    }
}
