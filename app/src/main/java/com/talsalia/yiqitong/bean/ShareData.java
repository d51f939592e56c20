/*
 * Recharge-share reply. Only data is exposed, holding the title, url, abstract text and icon.
 */
package com.talsalia.yiqitong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 充值分享内容(User/getRechargeShara)
 */
public class ShareData {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;
        /**
         * abstract is a Java keyword and cannot be a field name, so this annotation makes Gson map
         * the JSON key "abstract" onto abstractX in both directions.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public String getIcon() {
            return icon;
        }
    }
}
