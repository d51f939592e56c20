/*
 * One package option: id, name, describe and price, all Strings with getters only, so price must
 * be parsed before any arithmetic.
 */
package com.talsalia.yiqitong.bean;

/**
 * 会员充值套餐（Pay/getPackage）
 */
public class Packages {
    private String id;
    private String name;
    private String describe;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPrice() {
        return price;
    }
}
