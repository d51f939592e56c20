/*
 * Lists partner withdrawal records in the account_list_cell2 layout. A row shows the remark as the
 * title, the destination account after 提现到：, the time, a status label and the amount after a minus
 * sign. The status comes from tixian_type given at construction, not from each record, so every
 * row of one adapter shows the same status.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.HTiXianInfo;
import com.talsalia.yiqitong.tools.Common;

import java.util.List;

/**
 * 合伙人提现记录的行：金额、提现账户、时间和状态（已提现、提现中、提现失败）
 */
public class TiXianAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HTiXianInfo> list;
	Context context;
	/**
	 * The value 1 labels rows 已提现, 2 labels them 提现中, and any other value labels them 提现失败.
	 */
	private int tixian_type;

	public TiXianAdapter(Context context, List<HTiXianInfo> list, int tixian_type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.tixian_type = tixian_type;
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
			holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
			holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HTiXianInfo info = list.get(position);
		holder.account_content.setText("提现到：" + info.getAccount());
		holder.account_name.setText(info.getRemark());
		holder.account_time.setText(Common.getDate(info.getCtime()));
		// For example, tixian_type 2 labels every row 提现中, while 0 or 3 both fall through to 提现失败.
		holder.account_lower.setText(tixian_type == 1 ? "已提现" : tixian_type == 2 ? "提现中" : "提现失败");
		// The minus sign is prefixed to the raw money string; a value that already begins with "-"
		// would read "- -…".
		holder.account_money.setText("- " + info.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView account_name;
		TextView account_content;
		TextView account_time;
		TextView account_lower;
		TextView account_money;
	}
}
