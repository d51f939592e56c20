/*
 * AccoutInfoActivity parses its nickname-save reply into this and shows msg.
 */
package com.talsalia.yiqitong.bean;

/**
 * 通用应答：code(1 成功)、msg
 */
public class JRegBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
