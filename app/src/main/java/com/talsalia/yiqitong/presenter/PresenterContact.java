/*
 * Keeps the shared contact list current. onInit takes ContactMode from MyApplication or makes one,
 * and the first time it registers an observer on the contacts provider whose changes call
 * requestEvent. requestEvent only triggers ContactMode.getContacts, which refills the same list
 * object that mContactsInfos points to, so holders of that list see new data without reading the
 * field again.
 */
package com.talsalia.yiqitong.presenter;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.mode.ContactMode;

import java.util.ArrayList;

/**
 * 通讯录: keeps mContactsInfos (the same list as ContactMode.mContactsInfos) filled from the phone's
 * contacts. onInit watches the contacts for changes, requestEvent reads them again.
 */
public class PresenterContact {

	/**
	 * Points to the very list that ContactMode refills; assigning another list here would stop it
	 * from updating.
	 */
	public static ArrayList<ContactInfo> mContactsInfos = ContactMode.mContactsInfos;

	private static PresenterContact mInstance;
	private Context mContext;
	private ContactMode mMode;
	private ContentObserver mObserver;

	private PresenterContact(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PresenterContact getInstance(Context context) {
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new PresenterContact(context);
		}
		return mInstance;
	}

	public void onInit() {
		mMode = MyApplication.contact != null ? MyApplication.contact : new ContactMode(mContext);
		if (mObserver == null) {
			mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					requestEvent();
				}
			};
			mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
		}
	}

	public void requestEvent() {
		if (mMode == null) onInit();
		mMode.getContacts();
	}
}
