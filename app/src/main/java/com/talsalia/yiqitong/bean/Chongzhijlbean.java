/*
 * Immutable record of one recharge. The constructor sets all four strings and only getters follow,
 * so changing an entry means building a new instance.
 */
package com.talsalia.yiqitong.bean;

/**
 * 充值记录一条：充值号码、时间、类型、类型名
 */
public class Chongzhijlbean {
    private String phone;
    private String time;
    private String type;
    private String typename;

    public Chongzhijlbean(String phone, String time, String type, String typename) {
        this.phone = phone;
        this.time = time;
        this.type = type;
        this.typename = typename;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }
}
