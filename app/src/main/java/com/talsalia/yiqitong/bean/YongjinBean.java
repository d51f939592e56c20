/*
 * Commission-flow reply: code plus a list of yongjninfo rows, null unless set.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 佣金记录应答（套餐佣金、购卡佣金流水）
 */
public class YongjinBean {
    private int code;
    private List<yongjninfo> data;

    public int getCode() {
        return code;
    }

    public List<yongjninfo> getData() {
        return data;
    }
}
