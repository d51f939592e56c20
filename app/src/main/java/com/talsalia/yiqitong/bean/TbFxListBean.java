/*
 * Distribution-log reply: a list of FxData. code has no getter, so callers see only the list,
 * which stays null unless set.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 淘宝分销记录应答（Datk/getFxLog）
 */
public class TbFxListBean {
    private int code;
    private List<FxData> data;

    public List<FxData> getData() {
        return data;
    }

    /** 一条分销记录：商品、价格、佣金、时间 */
    public static class FxData {
        private String title;
        private String price;
        /**
         * money is the commission and price the goods price. Both are Strings.
         */
        private String money;
        private String ctime;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getMoney() {
            return money;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
