/*
 * Keeps a single phone contact, found and named by the app_name_line string, that holds the
 * numbers the VoIP service reports as callback numbers. Constructing the class starts MSGTask at
 * once. Its reply's data.num is a comma-separated number list, stored under back_phone. When that
 * list differs from the stored one, the old contact is removed through deleteContact and
 * AddContact writes a new raw contact on a worker thread, with one mobile number per list entry.
 */
package com.talsalia.yiqitong.UI.activity.dial;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.fxnet.UserConfig;
import com.talsalia.yiqitong.mode.ContactsManager;
import com.talsalia.yiqitong.tools.Common;
import com.talsalia.yiqitong.tools.HttpUtils;
import com.talsalia.yiqitong.tools.MD5;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Log;

public class LoadPhone2 {
    private Context context;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    public LoadPhone2(Context context) {
        this.context = context;
        myShared = PreferenceManager.getDefaultSharedPreferences(context);
        // myShared reads and editor writes the same default preferences. back_phone is the only
        // key used.
        editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        MSGTask msg = new MSGTask();//获取回铃号码
        msg.execute();
    }
    /**
     * 添加联系人
     */
    public void AddContact(String name, String[]caller) {
        //创建一个空的ContentValues
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri =context. getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();

            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            for(int i=0;i<caller.length;i++){
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, caller[i]);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            }

        } catch (Exception e) {
            e.printStackTrace();

            editor.putString("back_phone", "");
            editor.commit();
        }
    }

    /**
     * 删除联系人
     *
     * @param id 　联系人的ID
     * @return 是否删除成功
     */
    public boolean deleteContact(String id) {
        boolean isDeleteSucceed = false;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ops.add(ContentProviderOperation.newDelete(
                ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",
                        new String[]{id}).build());
        try {
            if (context.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, ops)[0].count > 0) {

                isDeleteSucceed = true;
            }

        } catch (Exception e2) {
        }

        return isDeleteSucceed;
    }



    private class MSGTask extends AsyncTask<String, String, String> {
        UserConfig config;

        @Override
        protected String doInBackground(String... params) {
            // The user's phone comes from the UserConfig singleton here, while DialMode and
            // HuJiaoActivity read it from SPUtils.
            config =  UserConfig.getInstance();
        String agent_id = Common.getValueForPro(context.getResources().openRawResource(R.raw.aicall), context.getString(R.string.setting_reg_agent_id));
            String code = MD5.toMD5("callbackNum"+config.phone+"SIGN_KEY_PLACEHOLDER"+agent_id);
            HttpUtils http=new HttpUtils();
            String[] keys={"action","phone","agent_id","sign"};
            String[] values={"CALLBACK_NUM",config.phone,agent_id,code};
            return http.getJson("http://voip.example/api/Voip/callbackNum", keys,values,0);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("回铃号码", result + "");
            if(result!=null){
                JSONObject json = null;
                // -14 stays the value when the reply is not JSON or has no code, so only a code of
                // 1 leads to any change.
                int re=-14;
                try {
                    json = new JSONObject(result);
                    re = json.optInt("code", -14);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (re) {

                    case 1:
                        String back_phone="";
                        try {
                            // If data.num is missing, back_phone stays empty and nothing further
                            // happens.
                            back_phone = json.getJSONObject("data").getString("num");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The default "0" makes the first non-empty reply count as a change.
                        String phone = myShared.getString("back_phone", "0");
                        if(back_phone!=""){
                            if(!phone.equals(back_phone)){
                                editor.putString("back_phone", back_phone);
                                editor.commit();
                                // Example: a num of "100,200" becomes two entries, each stored as
                                // its own mobile number.
                                final String[] caller=back_phone.split(",");
                                if (!back_phone.equals("")) {

                                    String contactID = ContactsManager.getContactID(context, context.getString(R.string.app_name_line));
                                    // A result of "0" skips deletion, and the new contact is then
                                    // added.
                                    if (!contactID.equals("0")) {
                                        boolean b = deleteContact(contactID);
                                        // A failed delete is tried once more, and the new contact
                                        // is added either way.
                                        if (!b) {
                                            deleteContact(contactID);
                                        }
                                    }
                                    // The inserts run on a new thread so onPostExecute, which runs
                                    // on the main thread, returns without waiting for the contacts
                                    // provider.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {


                                            AddContact(context.getString(R.string.app_name_line), caller);
                                        }
                                    }).start();


                                }

                            }

                        }
                        break;
                }
            }
            super.onPostExecute(result);
        }
    }
}
