/*
 * Reply wrapper pairing a status code with the list of AccountListData entries; data stays null
 * when absent.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 账户流水应答（Fx/getRbList）
 */
public class AccountListbean {
    private int code;
    private List<AccountListData> data;

    public int getCode() {
        return code;
    }

    public List<AccountListData> getData() {
        return data;
    }
}
