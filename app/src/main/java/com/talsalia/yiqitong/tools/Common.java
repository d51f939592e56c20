/*
 * Holds app-wide static settings and session values, one shared progress dialog, and helpers that
 * turn "yyyy-MM-dd HH:mm" strings into other layouts and second counts into "hh:mm:ss". The
 * formatters are static instances shared by every call.
 */
package com.talsalia.yiqitong.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.talsalia.yiqitong.UI.view.CustomProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 一些公用常量
 */
public class Common {
	public static String myPhone;
	public static String myPassword;
	public static String mUrl = "http://203.0.113.10:81/webservice/index.php?";
	public static String mAppCode = "myicallback";
	public static String mAgentid = "1";
	public static String mTxtFileName = "info";
	public static String mCallPhone;
	public static String mCallName;
	public static String mCallAera;
	public static String mDialImagePath = "/image/dial";
	public static String mRootDirPath;
	public static boolean is_first_launch = true;

	/**
	 * 标记是否自动接听
	 */
	public static boolean mIsAutoAnswer = false;
	public static boolean mShowAutoAnswer = false;

	/**
	 * mRootDirPath must be set first, otherwise the result begins with "null"; for example
	 * "/sdcard/x" gives "/sdcard/x/image/dial".
	 */
	public static String getDialImageDirPath() {
		return mRootDirPath + mDialImagePath;
	}

	/**
	 * Reads the whole stream without closing it, and returns null when the key is absent or
	 * loading fails.
	 */
	public static String getValueForPro(InputStream in, String key) {
		String value = null;
		Properties pro = new Properties();
		try {
			pro.load(in);
			value = pro.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static final String SOCHANGE_ACTION = "ACTION_SOCHANGE";

	private static CustomProgressDialog mCustomProgressDialog;
	/**
	 * When a dialog is already showing it is shown again and context and msg are ignored;
	 * otherwise a new dialog replaces the old reference.
	 */
	public static void showDialog(Context context, String msg){
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.show();
		}else{
			mCustomProgressDialog = new CustomProgressDialog(context, msg);
			mCustomProgressDialog.show();
		}
	}
	
	/**
	 * Does nothing when no dialog is showing.
	 */
	public static void hideDialog(){
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
	}

	
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Keeps only the day part. On a parse failure it returns the first half of the input, for
	 * example the first 5 characters of a 10-character string.
	 */
	public static String getDate2(String dateNow) {
		
		String day = "";
		try {
			Date parse = format.parse(dateNow);
			day = dayFormat.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
			day = dateNow.substring(0, dateNow.length() / 2);
		}
		return day;
	}
	
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * parse reads only a leading match, so trailing text such as seconds is accepted and dropped.
	 * On failure the last three characters are cut, and an input shorter than three characters
	 * throws.
	 */
	public static String getDate(String dateNow) {
		String substring = "";
		try {
			Date parse = format.parse(dateNow);
			substring = dateTimeFormat.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
			substring = dateNow.substring(0, dateNow.length() - 3);
		} 
		return substring;
	}
	
	/**
	 * The date and the time come out on separate lines with a blank line between them.
	 */
	static SimpleDateFormat twoLineFormat = new SimpleDateFormat("yyyy-MM-dd \n\nHH:mm");
	public static String getDate3(String dateNow) {
		String substring = "";
		try {
			Date parse = format.parse(dateNow);
			substring = twoLineFormat.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
			substring = dateNow.substring(0, dateNow.length() - 3);
		} 
		return substring;
	}
	
	/**
	 * Uses '=' between date and time, in the device's default time zone.
	 */
	private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd=HH:mm");
	
	public static String formatDate(long time){
		Date date = new Date(time);
		return sSimpleDateFormat.format(date);
	}
	
	/**
	 * 分钟秒 九分40秒 // 00:09:40
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(long duration) {
		Long ss = duration % 60;
		Long mm = duration / 60 % 60;
		Long hh = duration / 60 / 60;
		String h = "";
		String m = "";
		String s = "";
		if (hh == 0) {
			h = "00";
		}else if (hh > 0 && hh < 10) {
			h = "0" + hh;
		} else {
			h = hh + "";
		}
		if (mm == 0) {
			m = "00";
		}else if (mm > 0 && mm < 10) {
			m = "0" + mm;
		} else {
			m = mm + "";
		}
		if (ss == 0) {
			s = "00";
		}else if (ss > 0 && ss < 10) {
			s = "0" + ss;
		} else {
			s = ss + "";
		}
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(h).append(":").append(m).append(":").append(s);
		
		return sBuilder.toString();
	}

	public static int mHeightPixels;
	public static int mWidthPixels;
}
