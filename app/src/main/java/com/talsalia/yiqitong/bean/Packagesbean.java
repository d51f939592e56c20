/*
 * Package reply: code plus a list of Packages that stays null unless set.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 会员充值套餐应答
 */
public class Packagesbean {
    private int code;
    private List<Packages> data;

    public int getCode() {
        return code;
    }

    public List<Packages> getData() {
        return data;
    }
}
