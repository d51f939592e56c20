package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.CashRecord;

import java.util.List;

/**
 * 提现记录行：金额、提现方式、状态、时间
 */
public class CashRecordAdapter extends BaseAdapter {
	private List<CashRecord> list;
	private LayoutInflater mInflater;
	/** 列表类型(CashListActivity 的 load_type)，0 为全部记录 */
	private int type;

	public CashRecordAdapter(Context context, List<CashRecord> list, int type) {
		this.list = list;
		this.type = type;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cash_record_item, parent, false);
			holder = new ViewHolder();
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashRecord record = list.get(position);
		holder.tv_money.setText(record.getMoney() + "元");
		holder.tv_paytype.setText(payName(record.getPaytype()));
		holder.tv_status.setText(statusName(type == 0 ? record.getStatus() : String.valueOf(type)));
		holder.tv_time.setText(record.getCreate_time());
		return convertView;
	}

	private static String payName(String paytype) {
		if ("1".equals(paytype)) {
			return "支付宝";
		} else if ("2".equals(paytype)) {
			return "微信";
		}
		return "银行卡";
	}

	private static String statusName(String status) {
		if ("1".equals(status)) {
			return "已提现";
		} else if ("3".equals(status)) {
			return "提现失败";
		}
		return "审核中";
	}

	static class ViewHolder {
		TextView tv_money, tv_paytype, tv_status, tv_time;
	}
}
