/*
 * Login and register reply. data is a nested DataBean that stays null unless set, so check it
 * before calling getUid().
 */
package com.talsalia.yiqitong.bean;

/**
 * 登录、注册应答：code、msg、data(uid)
 */
public class Loginbean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
