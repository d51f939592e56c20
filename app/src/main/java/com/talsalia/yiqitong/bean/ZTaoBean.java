/*
 * Card-set reply: code plus a list of ZTInfo that stays null unless set.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 会员专享卡套餐应答
 */
public class ZTaoBean {
    private int code;
    private List<ZTInfo> data;

    public int getCode() {
        return code;
    }

    public List<ZTInfo> getData() {
        return data;
    }
}
