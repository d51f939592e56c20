/*
 * Read-only trade entry of six Strings with getters and no setters. time and price are text too,
 * so sorting by either or adding prices needs parsing first.
 */
package com.talsalia.yiqitong.bean;

/**
 * 交易记录：头像、昵称、账号、时间、商品和价格
 */
public class JiaoYiInfo {
    private String avatar;
    private String nick;
    private String phone;
    private String time;
    private String goods;
    private String price;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getGoods() {
        return goods;
    }

    public String getPrice() {
        return price;
    }
}
