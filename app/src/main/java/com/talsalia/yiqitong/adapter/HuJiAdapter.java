/*
 * Lists call records of HuJiaobean, one list_adpter_hujiao row per record. Each row shows the
 * called number, start time, call duration and price, read from the bean's public fields.
 * onDateChange swaps in a new list and refreshes the view. Start times are reformatted from a full
 * timestamp into a shorter two-line form.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.HuJiaobean;
import com.talsalia.yiqitong.tools.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuJiAdapter extends BaseAdapter {

	private List<HuJiaobean> msglist;

	private LayoutInflater mInflater;

	public HuJiAdapter(Context context, List<HuJiaobean> msglist) {
		this.msglist = msglist;
		mInflater = LayoutInflater.from(context);
		// The constructor logs the list's toString, so a null list throws here instead of at first
		// display.
		Log.i("cc",msglist.toString());
	}

	/**
	 * Replaces the reference with the caller's list rather than copying it, then tells the list
	 * view to redraw.
	 */
	public void onDateChange(List<HuJiaobean> msglist) {
		this.msglist = msglist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msglist.size();
	}

	@Override
	public Object getItem(int position) {
		return msglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldere holder;
		if (convertView == null) {
			holder = new ViewHoldere();
			convertView = mInflater.inflate(R.layout.list_adpter_hujiao, null);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.timtout = (TextView) convertView.findViewById(R.id.timtout);
			holder.mony = (TextView) convertView.findViewById(R.id.mony);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoldere) convertView.getTag();
		}

		HuJiaobean record = msglist.get(position);
		String phone = record.called;
		String price = record.price;
		String starttime = record.starttime;
		String calltime = record.calltime;

		String date2 = null;
		try {

			// Parses "yyyy-MM-dd HH:mm:ss" and rewrites it as month-day, a line break, then the
			// time, dropping the year; a null or unparsable starttime is caught, date2 stays null
			// and the time cell shows empty text.
			Date start_time1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(starttime);
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd\n HH:mm:ss");
			date2 = sdf2.format(new Date(start_time1.getTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.num.setText(phone);
		holder.time.setText(date2);
		// When present, calltime must be integer text; any other text throws NumberFormatException
		// out of getView, while null shows 00:00:00.
		if (calltime!=null) {
			holder.timtout.setText(util.secToTime(Integer.parseInt(calltime)));
		}else{
			holder.timtout.setText("00:00:00");
		}
		holder.mony.setText(price);
		
		return convertView;
	}

	public class ViewHoldere {
		public TextView num;
		public TextView time;
		public TextView timtout;
		public TextView mony;// 价格
	}
}
