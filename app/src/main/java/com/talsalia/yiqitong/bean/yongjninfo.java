/*
 * One commission row of seven Strings with getters only.
 */
package com.talsalia.yiqitong.bean;

/**
 * 佣金记录：付款人头像、名字、手机，商品，时间，层级（1、2、3 级）和金额
 */
public class yongjninfo {
    private String uavatar;
    private String uname;
    private String uphone;
    private String gname;
    private String ctime;
    /**
     * layer holds the level as text, one of "1", "2" or "3" by the class comment, so compare
     * strings rather than ints; money is text as well.
     */
    private String layer;
    private String money;

    public String getUavatar() {
        return uavatar;
    }

    public String getUname() {
        return uname;
    }

    public String getUphone() {
        return uphone;
    }

    public String getGname() {
        return gname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getLayer() {
        return layer;
    }

    public String getMoney() {
        return money;
    }
}
