/*
 * Static helpers for four jobs: a string test that treats null, "" and the text "null" as empty;
 * two-decimal rounding of amounts; an image file-name check; and saving a bitmap as a JPEG in the
 * CONTENTS folder of external storage. Before saving, the helper creates that folder and runs
 * chmod on it. The changeFloat overloads chain together: the float version converts to a String,
 * the String version calls changeFloatString, and the result is parsed back to a float.
 */
package com.talsalia.yiqitong.fxnet;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	/**
	 * Appended to the external storage root. It is public and mutable, so changing it moves where
	 * saveTempBitmap writes.
	 */
	public static String CONTENTS="/data/";
	/**
	 * String判断是否为空
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str){
		// The literal text "null" counts as empty, along with null and "".
		if(str==null||str.equals("")||str.equals("null")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 保留小数点后两位
	 * @param num
	 * @return
	 */
	public static String changeFloatString(String num) {
		// 金额
		String num2 ="";
		try {
			// 保留两位小数
			DecimalFormat _df = new DecimalFormat("##0.00");
			float _rfM = Float.valueOf(num);
			num2 = _df.format(_rfM);// 返回的是String类型的
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num2;
	}

	/**
	 * 保留小数点后两位
	 * @param num
	 * @return
	 */
	public static float changeFloat(float num) {
		// 金额
		float num2 = 0;
		try {
			// Goes through the String overload, so the float is formatted to two decimals and
			// parsed back. Any failure yields 0.
			num2 = changeFloat(String.valueOf(num));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num2;
	}

	/**
	 * 保留小数点后两位
	 * @param num
	 * @return
	 */
	public static float changeFloat(String num) {
		// 金额
		float num2 = 0;
		try {
			// If formatting failed, the empty result makes Float.valueOf throw, so the method
			// returns 0.
			String numStr = changeFloatString(String.valueOf(num));
			// 保留两位小数
			num2 = Float.valueOf(numStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num2;
	}

	/**
	 * 匹配是否是图片
	 * @param string
	 * @return
	 */
	public static boolean isPic(String string){
		// The extension check ignores case, so "a.JPG" matches and "a.gif" does not.
		Pattern p = Pattern.compile("^.*\\.((jpg)|(png)|(jpeg))$",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(string);
		Log.d("m.matches()", String.valueOf(m.matches()));
		return m.matches();
	}

	/**
	 * 保存图片
	 * @param bmp
	 * @param picname
	 * @return
	 */
	public static String saveTempBitmap(Bitmap bmp,String picname) {
		String imgUrl = "";
		// Missing input gives an empty path and writes nothing.
		if(bmp==null||picname==null||picname.length()==0){
			return imgUrl;
		}
		createWholePermissionFolder(Environment.getExternalStorageDirectory()+CONTENTS);
		File f = new File(Environment.getExternalStorageDirectory()+CONTENTS, picname);
		// try-with-resources closes the stream on every path.
		try (FileOutputStream fOut = new FileOutputStream(f)) {
			// Saved as JPEG at quality 75. The path is returned only when compress reports
			// success; otherwise the empty string comes back.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 75, fOut)) {
				Log.d("TAG", "Save picture successfully! file name = "+CONTENTS+ picname);
				fOut.flush();
				imgUrl = Environment.getExternalStorageDirectory()+CONTENTS + picname;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgUrl;
	}

	/**
	 * 修改文件权限
	 * @param dirPath
	 * @return 是否成功修改权限
	 */
	public static boolean createWholePermissionFolder(String dirPath) {
		boolean b = false;
		try {
			File file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Runs chmod 777 on the folder through the shell. The method returns true only if that
			// process exits with 0. The mkdirs result is not checked, and any exception returns
			// false.
			Process process = Runtime.getRuntime().exec("chmod 777 " + file);
			int availableId = process.waitFor();
			if (availableId == 0) {
				b = true;
			}
		} catch (Exception e) {
			b = false;
		}
		return b;
	}
}
