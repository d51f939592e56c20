/*
 * Builds and shows a list dialog and reports the chosen index to one callback. Rows report their
 * own position. The optional negative button reports items.length, one past the last row, so a
 * single int separates the two cases. For example, three items give 0–2 for the rows and 3 for the
 * exit button.
 */
package com.talsalia.yiqitong.fxnet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 选项列表对话框：选中的一项按序号回调
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * @param items 选项
	 * @param exit 额外的取消项文字，为 null 时没有；选中它回调 items.length
	 */
	public static Dialog showAlert(Context context, String title, final String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback may be null, in which case picking a row just closes the dialog.
				if (alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		if (exit != null) {
			builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (alertDo != null) {
						alertDo.onClick(items.length);
					}
				}
			});
		}
		// The returned dialog is already showing, so the caller can keep it to dismiss later.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
