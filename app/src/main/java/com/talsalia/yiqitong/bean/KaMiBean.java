/*
 * Card-list reply: code plus a Data holding one page of KaMiInfo and a count list.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 卡密列表应答（Fx/myCardList）：一页卡密，和全部、已充值、未充值的张数
 */
public class KaMiBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<KaMiInfo> list;
        /**
         * A list of Integer counts instead of named fields, so each total is read by its position.
         */
        private List<Integer> count;

        public List<KaMiInfo> getList() {
            return list;
        }

        public List<Integer> getCount() {
            return count;
        }
    }
}
