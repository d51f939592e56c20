/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing service, not served): a plain stand-in that records
 * what it was handed. show() shares nothing; it keeps this share in lastShown, where a test can read
 * the fields (params, by setter name without "set": title, titleUrl, text, imageUrl, url, comment,
 * site, siteUrl).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

    public static OnekeyShare lastShown;

    public final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setTitle(String v) { params.put("title", v); }

    public void setTitleUrl(String v) { params.put("titleUrl", v); }

    public void setText(String v) { params.put("text", v); }

    public void setImageUrl(String v) { params.put("imageUrl", v); }

    public void setUrl(String v) { params.put("url", v); }

    public void setComment(String v) { params.put("comment", v); }

    public void setSite(String v) { params.put("site", v); }

    public void setSiteUrl(String v) { params.put("siteUrl", v); }

    public void show(Context context) {
        lastShown = this;
    }
}
