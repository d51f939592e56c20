/*
 * Shows earnings records of yongjninfo in account_list_cell2 rows: buyer avatar, name, phone,
 * purchased goods, time, amount and earnings level. Avatars load through Picasso, sized to the
 * view. The layer code is mapped to one of three fixed level labels, and any other code leaves the
 * label blank. Phone, time and amount are set unconditionally; name, goods and avatar only when
 * present.
 */
package com.talsalia.yiqitong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.yongjninfo;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KaListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<yongjninfo> list_account;
	Context context;

	public KaListAdapter(Context context, List<yongjninfo> list_account) {

		this.inflater = LayoutInflater.from(context);
		this.list_account = list_account;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list_account.size();
	}

	@Override
	public Object getItem(int position) {
		return list_account.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewRecordHolder holder;
		// Each inflated row is tagged with its holder, so a reused row always has a tag and this
		// branch builds a new row on every call.
		if (convertView == null || convertView.getTag() != null) {
			holder = new ViewRecordHolder();
			convertView = inflater.inflate(R.layout.account_list_cell2, null);
			holder.account_icon = (ImageView) convertView.findViewById(R.id.account_icon);
			holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
			holder.account_phone = (TextView) convertView.findViewById(R.id.account_phone);
			holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
			holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		yongjninfo info = list_account.get(position);

		if (!Util.isNull(info.getUavatar())) {
			try {
				// fit() waits for the icon's measured size and resizes to it, and centerCrop fills
				// that size without distortion; any exception from Picasso is printed and the text
				// fields are still bound.
				Picasso.with(context)
				.load(info.getUavatar())
				.fit()
				.centerCrop()
				.into(holder.account_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Name and goods are set only when non-empty; since each row is freshly inflated, a
		// skipped field keeps the layout's default text.
		if (!Util.isNull(info.getUname())) {
			holder.account_name.setText(info.getUname());
		}
		if (!Util.isNull(info.getGname())) {
			holder.account_content.setText("购买:" + info.getGname());
		}
		holder.account_phone.setText("账户："+info.getUphone());
		// Common.getDate formats ctime for the time cell, and the amount gets a "+ " prefix, so a
		// money value of 5 shows as "+ 5".
		holder.account_time.setText(Common.getDate(info.getCtime()));
		holder.account_money.setText("+ "+info.getMoney());

		String str = "";
		// getLayer must be non-null; "1", "2" and "3" give the first-, second- and third-level
		// earnings labels, and any other value leaves the cell showing an empty string.
		if (info.getLayer().equals("1")) {
			str = "一级收益";
		} else if (info.getLayer().equals("2")) {
			str = "二级收益";
		} else if (info.getLayer().equals("3")) {
			str = "三级收益";
		}
		holder.account_lower.setText(str);
		return convertView;
	}

	public class ViewRecordHolder {

		public ImageView account_icon;
		public TextView account_name;
		public TextView account_phone;

		public TextView account_content;
		public TextView account_time;

		public TextView account_lower;
		public TextView account_money;

	}
}
