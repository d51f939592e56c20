package com.talsalia.yiqitong.adapter;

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

/**
 * 合伙人佣金获取记录的行：付款人、所购套餐、时间、层级和佣金
 */
public class YongjinAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<yongjninfo> list;
	Context context;

	public YongjinAdapter(Context context, List<yongjninfo> list) {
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
			holder.account_icon = (ImageView) convertView.findViewById(R.id.account_icon);
			holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
			holder.account_phone = (TextView) convertView.findViewById(R.id.account_phone);
			holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
			holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		yongjninfo info = list.get(position);
		holder.account_icon.setImageResource(R.drawable.aa);
		if (!Util.isNull(info.getUavatar())) {
			Picasso.with(context).load(info.getUavatar()).error(R.drawable.aa).placeholder(R.drawable.aa).into(holder.account_icon);
		}
		holder.account_name.setText(info.getUname());
		holder.account_phone.setText("账户：" + info.getUphone());
		holder.account_content.setText("购买:" + info.getGname());
		holder.account_time.setText(Common.getDate(info.getCtime()));
		holder.account_lower.setText(Util.isNull(info.getLayer()) ? "" : info.getLayer() + "级收益");
		holder.account_money.setText("+ " + info.getMoney());
		return convertView;
	}

	class ViewHolder {
		ImageView account_icon;
		TextView account_name;
		TextView account_phone;
		TextView account_content;
		TextView account_time;
		TextView account_lower;
		TextView account_money;
	}
}
