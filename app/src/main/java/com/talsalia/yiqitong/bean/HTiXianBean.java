/*
 * Partner withdrawal-log reply: code plus a list of HTiXianInfo; the list field starts null, so
 * check getData() before use.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 合伙人提现记录应答（Fx/getHeHuoRenCommissionLog）
 */
public class HTiXianBean {
    private int code;
    private List<HTiXianInfo> data;

    public int getCode() {
        return code;
    }

    public List<HTiXianInfo> getData() {
        return data;
    }
}
