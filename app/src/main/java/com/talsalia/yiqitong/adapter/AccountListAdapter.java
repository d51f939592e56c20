package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.AccountListData;
import com.talsalia.yiqitong.tools.Common;

import java.util.List;

/**
 * 账户流水的行：返佣来自谁、说明、时间和金额
 */
public class AccountListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AccountListData> list;
	Context context;

	public AccountListAdapter(Context context, List<AccountListData> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
			convertView = inflater.inflate(R.layout.account_list_cell2, parent, false);
			holder = new ViewHolder();
			holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
			holder.account_phone = (TextView) convertView.findViewById(R.id.account_phone);
			holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountListData info = list.get(position);
		holder.account_name.setText(info.getNickname());
		holder.account_phone.setText("账户：" + info.getPhone());
		holder.account_content.setText(info.getRemark());
		holder.account_time.setText(Common.getDate(info.getCtime()));
		holder.account_money.setText("+ " + info.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView account_name;
		TextView account_phone;
		TextView account_content;
		TextView account_time;
		TextView account_money;
	}
}
