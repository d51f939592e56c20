/*
 * Fetches advertising content for the dial screen and spreads it into process-wide static lists,
 * preference entries and a downloaded sound file. getListData2 passes Volley listeners to
 * AppActionImpl.getAD. When the reply has a code of 1, the success listener copies the picture
 * arrays into the static fields, stores the marquee text and hotline through SPUtils, and starts a
 * background thread that runs downloadmp3 for a sound link. foramtADData performs the same mapping
 * from a raw JSON string with Gson, and it also fills the pic2 lists. The static fields are shared
 * by every instance, so each parse overwrites what the previous one stored; getData and
 * getListData do nothing.
 */
package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yiqitong.bean.AdvertisementBean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;
import com.talsalia.yiqitong.imp.IMode;
import com.talsalia.yiqitong.tools.LogUtils;
import com.talsalia.yiqitong.tools.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialADMode implements IMode {
    /**
     * Holds the large-image advert; getListData2 keeps only the first pic3 entry, so after that
     * path this list has at most one bean.
     */
    public static ArrayList<AdvertisementBean> sAdvertisementBeans3 = new ArrayList<>();//大图广告
    /**
     * Image addresses taken from pic1; the entry at index i pairs with the link at the same index
     * in sPic1Url.
     */
    public static ArrayList<String> sPic1 = new ArrayList<>();//多个广告查询
    /**
     * Link for each pic1 image. getListData2 keeps this list the same length as sPic1 by adding an
     * empty string wherever pic1_url has no entry at that index.
     */
    public static ArrayList<String> sPic1Url = new ArrayList<>();//多个广告查询
    /**
     * Filled only by foramtADData, from the pic2 array; sPic2Url below is its link list.
     */
    public static ArrayList<String> sPic2 = new ArrayList<>();//pic2
    public static ArrayList<String> sPic2Url = new ArrayList<>();//pic2_url
    /**
     * Last sound link handed to downloadmp3. While it still holds its initial "123", foramtADData
     * downloads every non-empty link without comparing it to this value.
     */
    public static String sounds ="123";
    /**
     * Used for the preference writes and for the media-scanner broadcast after a download.
     */
    private Context mContext;

    public DialADMode(Context context) {

        mContext = context;
    }

    @Override
    public void getData(final IGetResultCallBack callBack) {
    }

    @Override
    public void getListData(IGetResultListCallBack callBack) {

    }

    @Override
    public void getListData2(IGetResultListCallBack2 callBack) {
        // Only the success listener does any work, so a reply code other than 1 or a Volley error
        // leaves all static fields and preferences as they were.
        new AppActionImpl(mContext).getAD("", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A JSONException stops parsing at the key that raised it, so later keys in that
                // reply are not applied. For example, a pic1 array without a pic1_url array means
                // sound, txt1, hotline and pic3 are skipped.
                try {
                    if (response.getInt("code") == 1) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("pic1")) {//多个图片广告
                            // Both lists are cleared together so that entries left over from an
                            // earlier reply cannot shift the image-to-link pairs.
                            sPic1.clear();
                            sPic1Url.clear();
                            JSONArray pic1 = data.getJSONArray("pic1");
                            JSONArray pic1_url = data.getJSONArray("pic1_url");
                            for (int i = 0; i < pic1.length(); i++) {
                                sPic1.add(pic1.getString(i));
                                // A pic1_url array shorter than pic1 throws at the missing index,
                                // and an empty link is stored instead. Three images with two links
                                // give ["u0","u1",""].
                                try {
                                    sPic1Url.add(pic1_url.getString(i));
                                } catch (Exception e) {
                                    sPic1Url.add("");
                                }

                            }
                        }
                        if (data.has("sound")) {// 声音文件
                            // Only the first sound element is used; an empty array throws here,
                            // and the outer handler catches it.
                            String str = data.getJSONArray("sound").getString(0);
                            // Skips blank links and the literal text "null", leaving the previous
                            // value of sounds in place.
                            if (!TextUtils.isEmpty(str) && !str.equals("") && !str.equals("null")) {
                                sounds = str;
                                // The download runs on its own thread because it does blocking
                                // network and file I/O. The thread reads the static sounds field
                                // at the moment it runs, not a copy taken here.
                                new Thread() {
                                    public void run() {
                                        downloadmp3(sounds);
                                    }

                                }.start();
                            }
                        }
                        if (data.has("txt1")) {// 滚动文字
                            JSONArray text = data.getJSONArray("txt1");
                            // Only the first text is stored, under the "marquee" key.
                            if (text != null && text.length() > 0) {
                                String str = text.getString(0);
                                SPUtils.put(mContext, "marquee", str);
                            }
                        }
                        if (data.has("hotline")) {// 电话
                            JSONArray hotline = data.getJSONArray("hotline");
                            // The whole JSONArray is handed to SPUtils here, while foramtADData
                            // stores only the first hotline as a string under the same key.
                            SPUtils.put(mContext, "hotline", hotline);
                        }
                        // Only the first pic3 address is used; the list is cleared and then holds
                        // one bean with that address.
                        if (data.has("pic3")) {
                            // 大图广告
                            String img_url = data.getJSONArray("pic3").getString(0);
                            if (img_url != null) {
                                sAdvertisementBeans3.clear();
                                AdvertisementBean advertisementBean3 = new AdvertisementBean();
                                advertisementBean3.setContent(img_url);
                                sAdvertisementBeans3.add(advertisementBean3);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * json数据格式化
     *
     * @param data json数据
     */
    private void foramtADData(String data) {
        // Applies the same keys as getListData2 plus pic2, but parses with Gson. Any exception,
        // such as a missing code field, is swallowed, and the method then logs whatever resultStr
        // holds.
        LogUtils.d("轮播图数据:" + data);
        // Stays empty for code 1 and for unknown codes; only codes 2 and 3 give it text for the
        // final log.
        String resultStr = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                int code;
                JsonParser parser = new JsonParser();
                JsonObject resultJsonObj = parser.parse(data).getAsJsonObject();
                code = resultJsonObj.get("code").getAsInt();
                switch (code) {
                    case 1:
                        // 请求成功
                        JsonObject urlJsonObject = resultJsonObj.get("data").getAsJsonObject();
                        if (urlJsonObject.has("txt1")) {// 滚动文字
                            JsonArray txtArray = urlJsonObject.get("txt1").getAsJsonArray();
                            String text = txtArray.get(0).getAsString();
                            LogUtils.e("轮播文字:" + text);
                            SPUtils.put(mContext, "marquee", text);
                        }
                        if (urlJsonObject.has("hotline")) {// 电话
                            JsonArray hotlineArray = urlJsonObject.get("hotline").getAsJsonArray();
                            String hotline = hotlineArray.get(0).getAsString();
                            SPUtils.put(mContext, "hotline", hotline);
                        }
                        if (urlJsonObject.has("pic1")) {// 多个图片广告
                            sPic1.clear();
                            sPic1Url.clear();
                            JsonArray jsonArray = urlJsonObject.get("pic1").getAsJsonArray();
                            String content1;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                content1 = jsonArray.get(i).getAsString();
                                sPic1.add(content1);
                            }

                            // pic1_url is optional here. When it is absent, sPic1Url stays empty
                            // even though sPic1 was filled, whereas getListData2 pads the links
                            // with empty strings.
                            if (urlJsonObject.has("pic1_url")) {
                                JsonArray jsonArray_url = urlJsonObject.get("pic1_url").getAsJsonArray();
                                String url1;
                                for (int i = 0; i < jsonArray_url.size(); i++) {
                                    url1 = jsonArray_url.get(i).getAsString();
                                    sPic1Url.add(url1);
                                }
                            }
                        }
                        // sPic2 and sPic2Url are cleared only when pic2 is present.
                        if (urlJsonObject.has("pic2")) {// 多个图片广告
                            sPic2.clear();
                            sPic2Url.clear();
                            JsonArray jsonArray2 = urlJsonObject.get("pic2").getAsJsonArray();
                            String content2;
                            for (int i = 0; i < jsonArray2.size(); i++) {
                                content2 = jsonArray2.get(i).getAsString();
                                sPic2.add(content2);
                            }

                        }
                        if (urlJsonObject.has("pic2_url")) {
                            JsonArray jsonArray2_url = urlJsonObject.get("pic2_url").getAsJsonArray();

                            String url2;
                            for (int i = 0; i < jsonArray2_url.size(); i++) {
                                url2 = jsonArray2_url.get(i).getAsString();
                                sPic2Url.add(url2);
                            }
                        }
                        if (urlJsonObject.has("pic3")) {// 大图广告
                            JsonArray jsonArray3 = urlJsonObject.get("pic3").getAsJsonArray();
                            AdvertisementBean advertisementBean3 = new AdvertisementBean();
                            String content3;
                            sAdvertisementBeans3.clear();
                            for (int i = 0; i < jsonArray3.size(); i++) {
                                content3 = jsonArray3.get(i).getAsString();
                                advertisementBean3.setContent(content3);
                                sAdvertisementBeans3.add(advertisementBean3);
                            }

                        }

                        // Each sound element is checked in order. After the initial "123",
                        // ["a.mp3","a.mp3"] sets sounds and starts a thread for the first element,
                        // then skips the second because it equals sounds.
                        if(urlJsonObject.has("sound")){//声音的下载
                            JsonArray jsonsound = urlJsonObject.get("sound").getAsJsonArray();
                            String updatesound;
                            for(int k=0;k<jsonsound.size();k++){
                                updatesound = jsonsound.get(k).getAsString();
                                if(!updatesound.equals(sounds) || sounds.equals("123")){//不相等或者是第一次
                                    if(!updatesound.equals("")){
                                        sounds = updatesound;
                                        new Thread(){
                                            public void run() {
                                                downloadmp3(sounds);
                                            }

                                        }.start();
                                        Log.w("JsonParser看看你有没下载", "JsonParser这里这里");
                                    }
                                }
                            }
                        }
                        break;
                    case 2:// 用户信息错误
                        resultStr = "用户信息错误";
                        break;
                    case 3:// 无广告
                        resultStr = "暂无广告";
                        break;
                }

            } catch (Exception e) {
            }
        }
        LogUtils.e(resultStr);
    }
    /**
     * 下载MP3文件
     *
     * @param mp3_url MP3文件地址
     */
    public void downloadmp3(String mp3_url) {
        // Saves the resource at mp3_url to a data folder on external storage, naming the file
        // after the last path segment and replacing any file of that name, then asks the media
        // scanner to index it. Failures are only printed, so the caller gets no result either way.
        String url = mp3_url;
        // mkdir creates only this one folder level beneath the external storage root.
        String dirName = Environment.getExternalStorageDirectory() + "/data/";
        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdir();
        }

        String newFilename = url.substring(url.lastIndexOf("/") + 1);
        newFilename = dirName + newFilename;
        File file = new File(newFilename);
        try {
            // The canonical parent must be the download folder itself. A segment of ".." or an
            // empty name from a link ending in "/" resolves elsewhere, and the method returns
            // without downloading.
            File parent = file.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(f.getCanonicalFile())) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Log.i("aa",newFilename);
        // Any older copy is deleted first so that the new download fully replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url2 = new URL(url);
            URLConnection con = url2.openConnection();
            // The length is only printed; the copy loop reads until the end of the stream whatever
            // this value is.
            int contentLength = con.getContentLength();
            System.out.println("长度 :" + contentLength);
            InputStream is = con.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(newFilename);
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the stream.
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            os.close();
            is.close();
//			通知多媒体更新数据
            Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {// 捕获异常
            e.printStackTrace();
        }
    }
}
