/*
 * One card set: id, name, card count num and price, all Strings, so num and price need parsing
 * before arithmetic.
 */
package com.talsalia.yiqitong.bean;

/**
 * 会员专享卡套餐（Fx/get_card_agent）：一套卡的名称、张数和价格
 */
public class ZTInfo {
    private String id;
    private String name;
    private String num;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
