/*
 * Supplies a ListView with one row per distribution record from the list given at construction.
 * Each row shows the item title, the sale price after 售价, a date produced by Common.getDate from
 * the record's ctime, and the commission after a plus sign. getView inflates account_list_cell2
 * only when no recycled row is offered, and then stores a ViewHolder in the row's tag. Later binds
 * read the child views back from that holder instead of searching the layout again.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.TbFxListBean;
import com.talsalia.yiqitong.tools.Common;

import java.util.List;

/**
 * 淘宝分销记录的行：商品、售价、时间和佣金
 */
public class FxLisyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, and getCount reads size() on every call. A caller that
	 * changes this list must then call notifyDataSetChanged, and a null list makes getCount throw.
	 */
	private List<TbFxListBean.FxData> list;
	Context context;

	public FxLisyAdapter(Context context, List<TbFxListBean.FxData> list) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.account_list_cell2, parent, false);
			holder = new ViewHolder();
			holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
			holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated, so its four
			// TextViews are reused without another findViewById.
			holder = (ViewHolder) convertView.getTag();
		}
		TbFxListBean.FxData info = list.get(position);
		holder.account_content.setText(info.getTitle());
		holder.account_lower.setText("售价 " + info.getPrice());
		holder.account_time.setText(Common.getDate(info.getCtime()));
		holder.account_money.setText("+ " + info.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView account_content;
		TextView account_time;
		TextView account_lower;
		TextView account_money;
	}
}
