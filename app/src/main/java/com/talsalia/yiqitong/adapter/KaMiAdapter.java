/*
 * Lists card records in one of two layouts, chosen by type. With type 2 a row shows the card
 * number, the phone it was used on and the use time, with no button. With any other type it shows
 * number, password, face value in 元 and a button. The button is disabled and reads 已充值 when status
 * is "1"; otherwise it reads 充值 and opens chongzhiDialog with the card's number and password. Both
 * layouts share kami_item and one ViewHolder, so the same TextViews carry different fields
 * depending on type.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.chogzhi.chongzhiDialog;
import com.talsalia.yiqitong.bean.KaMiInfo;
import com.talsalia.yiqitong.tools.Common;

import java.util.List;

/**
 * 卡密的行。全部、未充值：卡号、密码、面值，未充值的卡可充值到一个手机号（chongzhiDialog）；
 * 已充值：卡号、充值到的手机号和充值时间。
 */
public class KaMiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<KaMiInfo> list;
	Context context;
	/**
	 * Set once at construction; the value 2 selects the used-card layout and every other value
	 * selects the card layout.
	 */
	private int type;

	public KaMiAdapter(Context context, List<KaMiInfo> list, int type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.type = type;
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
			convertView = inflater.inflate(R.layout.kami_item, parent, false);
			holder = new ViewHolder();
			holder.kami_num = (TextView) convertView.findViewById(R.id.kami_num);
			holder.kami_pwd = (TextView) convertView.findViewById(R.id.kami_pwd);
			holder.kami_money = (TextView) convertView.findViewById(R.id.kami_money);
			holder.kami_state = (Button) convertView.findViewById(R.id.kami_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KaMiInfo info = list.get(position);
		holder.kami_num.setText(info.getCardnum());
		if (type == 2) {
			holder.kami_pwd.setText(info.getPhone());
			holder.kami_money.setText(Common.getDate(info.getUtime()));
			// In this layout the password view holds the phone and the money view holds the use
			// time; the method returns before any button setup.
			holder.kami_state.setVisibility(View.GONE);
			return convertView;
		}
		holder.kami_pwd.setText(info.getCardpwd());
		holder.kami_money.setText(info.getMoney() + "元");
		holder.kami_state.setVisibility(View.VISIBLE);
		// Only the exact string "1" counts as used, so null or any other value leaves the button
		// enabled. For example, status "1" gives a disabled 已充值 button and status "0" an enabled
		// 充值 one.
		boolean used = "1".equals(info.getStatus());
		holder.kami_state.setEnabled(!used);
		holder.kami_state.setText(used ? "已充值" : "充值");
		// A new listener is set on every bind, so a recycled button captures the current row's
		// info rather than the row it was first created for.
		holder.kami_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new chongzhiDialog(context, info.getCardnum(), info.getCardpwd()).show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView kami_num;
		TextView kami_pwd;
		TextView kami_money;
		Button kami_state;
	}
}
