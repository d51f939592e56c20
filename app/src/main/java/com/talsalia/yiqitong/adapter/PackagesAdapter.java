/*
 * Lists membership packages in the package_item layout. The left text joins the name and the
 * description with two spaces, and the right shows the price after ￥. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.Packages;

import java.util.List;

/**
 * 会员充值套餐的行：说明和价格
 */
public class PackagesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; a changed list needs notifyDataSetChanged before the ListView reflects
	 * it.
	 */
	private List<Packages> list;
	Context context;

	public PackagesAdapter(Context context, List<Packages> list) {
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
			convertView = inflater.inflate(R.layout.package_item, parent, false);
			holder = new ViewHolder();
			holder.package_name = (TextView) convertView.findViewById(R.id.package_name);
			holder.package_price = (TextView) convertView.findViewById(R.id.package_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Packages info = list.get(position);
		// For example, name "月卡" with describe "30天" gives "月卡  30天". A null part prints as "null"
		// because plain string concatenation is used.
		holder.package_name.setText(info.getName() + "  " + info.getDescribe());
		holder.package_price.setText("￥" + info.getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView package_name;
		TextView package_price;
	}
}
