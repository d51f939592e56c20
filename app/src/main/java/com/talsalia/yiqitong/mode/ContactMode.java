package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.talsalia.yiqitong.bean.ContactInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 通讯录: reads the phone's contacts with their numbers into mContactsInfos (one entry per contact,
 * in the order of the contacts' names), with each name's pinyin and the first number's place.
 */
public class ContactMode {

	/** The contacts last read; the same list object is refilled on each read. */
	public static final ArrayList<ContactInfo> mContactsInfos = new ArrayList<ContactInfo>();

	private static final String[] PROJECTION = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};

	private Context mContext;
	private CallLocation mCallLocation;

	public ContactMode(Context context) {
		mContext = context.getApplicationContext();
		mCallLocation = new CallLocation(mContext);
	}

	public ArrayList<ContactInfo> getContacts() {
		LinkedHashMap<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
					Phone.DISPLAY_NAME + " ASC");
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String number = cursor.getString(2);
				if (TextUtils.isEmpty(number)) continue;
				number = number.replace(" ", "").replace("-", "");
				ContactInfo info = contacts.get(id);
				if (info == null) {
					info = new ContactInfo();
					String name = cursor.getString(1);
					info.setId(id);
					info.setName(TextUtils.isEmpty(name) ? number : name);
					info.setPinYin(toPinYin(info.getName()));
					info.setPhone1(number);
					info.setPhoneAera(mCallLocation.getLocation(number));
					contacts.put(id, info);
				}
				if (!info.getPhones().contains(number)) info.getPhones().add(number);
			}
		} catch (SecurityException e) {// 没有读取联系人的权限
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		synchronized (mContactsInfos) {
			mContactsInfos.clear();
			mContactsInfos.addAll(contacts.values());
		}
		return mContactsInfos;
	}

	/** 姓名转拼音: each Chinese character by its first reading, lower case, no tones; others kept. */
	public static String toPinYin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) sb.append(readings[0]);
			else sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}
