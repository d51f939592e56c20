package com.talsalia.yiqitong.bean;

/**
 * 广告: the address of one ad image.
 */
public class AdvertisementBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
