/*
 * One rebate entry in the account flow: the source's nickname and phone, a remark, the amount and
 * the time, all kept as the strings received.
 */
package com.talsalia.yiqitong.bean;

/**
 * 账户流水：一条返佣记录（来自谁、说明、金额、时间）
 */
public class AccountListData {
    private String nickname;
    private String phone;
    private String remark;
    private String money;
    private String ctime;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
