/*
 * Each start command registers the contact observer if that has not been done yet and reads the
 * contacts again. START_STICKY asks Android to recreate the service after it is killed.
 */
package com.talsalia.yiqitong.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talsalia.yiqitong.presenter.PresenterContact;

/**
 * 通讯录同步服务：读取最新的联系人，并在系统通讯录改变时重新读取
 */
public class ContacterSyncService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PresenterContact presenter = PresenterContact.getInstance(this);
		presenter.onInit();// 监听系统通讯录的改变
		presenter.requestEvent();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
