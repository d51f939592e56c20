/*
 * One card entry with all six fields as Strings. status is compared as text against "0" or "1";
 * phone and utime only mean something once the card is recharged.
 */
package com.talsalia.yiqitong.bean;

/**
 * 卡密：卡号、密码、面值、状态（0 未充值，1 已充值）、充值到的手机和时间
 */
public class KaMiInfo {
    private String cardnum;
    private String cardpwd;
    private String money;
    private String status;
    private String phone;
    private String utime;

    public String getCardnum() {
        return cardnum;
    }

    public String getCardpwd() {
        return cardpwd;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getUtime() {
        return utime;
    }
}
