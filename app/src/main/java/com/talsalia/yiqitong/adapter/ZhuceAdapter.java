/*
 * Lists registration records in the same yongjin_item layout that LowerAdapter uses. A row shows
 * the avatar, the nickname or 未设置, the phone, the registration time from ctime, and a fixed 新注册
 * label in the level slot. Rows are recycled through a ViewHolder in the view tag, and avatars
 * load asynchronously through Picasso.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.ZhuCeinfo;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 用户注册记录的行：头像、昵称、账号和注册时间
 */
public class ZhuceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ZhuCeinfo> list;
	Context context;

	public ZhuceAdapter(Context context, List<ZhuCeinfo> list) {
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
			convertView = inflater.inflate(R.layout.yongjin_item, parent, false);
			holder = new ViewHolder();
			holder.zhuc_icon = (ImageView) convertView.findViewById(R.id.zhuc_icon);
			holder.nic = (TextView) convertView.findViewById(R.id.nic);
			holder.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
			holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
			holder.lower_state = (TextView) convertView.findViewById(R.id.lower_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZhuCeinfo info = list.get(position);
		// The avatar is reset to the default drawable before loading, so a recycled row never
		// keeps the previous user's picture when this user has no avatar.
		holder.zhuc_icon.setImageResource(R.drawable.aa);
		if (!Util.isNull(info.getAvatar())) {
			Picasso.with(context).load(info.getAvatar()).error(R.drawable.aa).placeholder(R.drawable.aa).into(holder.zhuc_icon);
		}
		// When Util.isNull holds for the nickname, 未设置 replaces it after the 昵称: prefix.
		holder.nic.setText("昵称:" + (Util.isNull(info.getNickname()) ? "未设置" : info.getNickname()));
		holder.zhanghao.setText("账号:" + info.getPhone());
		holder.shijian.setText(Common.getDate(info.getCtime()));
		// Every row of this list carries the same label, because the records hold no level.
		holder.lower_state.setText("新注册");
		return convertView;
	}

	class ViewHolder {
		ImageView zhuc_icon;
		TextView nic;
		TextView zhanghao;
		TextView shijian;
		TextView lower_state;
	}
}
