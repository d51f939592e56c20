/*
 * Registration-log reply: code plus a list of ZhuCeinfo rows, null unless set.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 用户注册记录应答（Fx/getHeHuoRenDaily）
 */
public class ZhuCeBean {
    private int code;
    private List<ZhuCeinfo> data;

    public int getCode() {
        return code;
    }

    public List<ZhuCeinfo> getData() {
        return data;
    }
}
