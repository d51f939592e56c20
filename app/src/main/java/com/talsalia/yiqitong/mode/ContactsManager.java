/*
 * Wraps queries on Android's contacts provider: a name by phone number through PhoneLookup, an id
 * by exact display name, a name by id, the numbers of one contact, and deletion of every raw
 * contact under a contact id in one batch. Each query closes its cursor in finally, and on failure
 * it logs instead of throwing and returns its default value: an empty string, "0", or an empty
 * list. Two methods are static and take a Context; the others use the resolver passed to the
 * constructor.
 */
package com.talsalia.yiqitong.mode;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 联系人管理: name, id, phone numbers and deletion of a contact through Android's contacts provider.
 */
public class ContactsManager {
    private ContentResolver mContentResolver;

    public ContactsManager(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * 根据号码获取联系人姓名
     *
     * @return the display name, or "" when no contact has the number
     */
    public String getContactName(String phoneNumber) {
        String name = "";
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return name;
        }
        Cursor cursor = null;
        try {
            // Uri.encode escapes characters such as '+' or '#' so the number stays one path
            // segment. PhoneLookup compares numbers loosely, so stored formatting such as spaces
            // does not prevent a match.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor = mContentResolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // The provider can hold a null display name, and that is also turned into an empty string.
        return name == null ? "" : name;
    }

    /**
     * 根据姓名获取联系人ID
     *
     * @return the contact id, or "0" when no contact has the name
     */
    public static String getContactID(Context context, String name) {
        // "0" means not found; callers must not treat it as a real contact id.
        String id = "0";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
            // When several contacts share the name, only the first row's id is returned, in the
            // provider's default order.
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return id;
    }

    /**
     * 根据ID获取联系人姓名
     */
    public static String queryNameInfo(Context context, String id) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Unlike getContactName, a null name stored in the provider comes back here as null.
        return name;
    }

    /**
     * 根据ID获取联系人的所有号码
     */
    public ArrayList<String> getContactPhoneNumbers(Context context, String id) {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Numbers come back as stored, with any spaces or dashes, and duplicates are kept.
            cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
            while (cursor != null && cursor.moveToNext()) {
                phones.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return phones;
    }

    /**
     * 删除联系人
     *
     * @param id 联系人的ID
     * @return 是否删除成功
     */
    public boolean deleteContact(String id) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Deleting from RawContacts by CONTACT_ID removes every raw contact that makes up the
        // aggregated contact.
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{id}).build());
        try {
            // Success means the single operation's result count is above zero. An id that matches
            // nothing returns false, and so does any exception from the batch.
            return mContentResolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
