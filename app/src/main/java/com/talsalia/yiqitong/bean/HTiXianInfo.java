/*
 * One read-only withdrawal entry: every field, money included, is a String exposed by a getter
 * only, with no setters or constructor.
 */
package com.talsalia.yiqitong.bean;

/**
 * 合伙人提现记录：金额、账户、时间、说明
 */
public class HTiXianInfo {
    private String money;
    private String account;
    private String ctime;
    private String remark;

    public String getMoney() {
        return money;
    }

    public String getAccount() {
        return account;
    }

    public String getCtime() {
        return ctime;
    }

    public String getRemark() {
        return remark;
    }
}
