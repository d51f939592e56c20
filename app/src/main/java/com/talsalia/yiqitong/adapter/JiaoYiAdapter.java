/*
 * Shows transaction records of JiaoYiInfo in yongjin_item rows: avatar via Picasso, nickname,
 * account phone, formatted time, goods text and price. All field binding sits in one try block. An
 * exception from any getter or formatter is printed, and the row is returned with only the fields
 * set before the exception.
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
import com.talsalia.yiqitong.bean.JiaoYiInfo;
import com.talsalia.yiqitong.fxnet.Util;
import com.talsalia.yiqitong.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JiaoYiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<JiaoYiInfo> list;
	Context context;

	public JiaoYiAdapter(Context context, List<JiaoYiInfo> list) {

		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		notifyDataSetChanged();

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
		ViewRecordHolder holder;
		// Every inflated row gets a holder tag, so any reused row handed back carries one and this
		// branch inflates a new row on every call.
		if (convertView == null || convertView.getTag() != null) {
			holder = new ViewRecordHolder();
			convertView = inflater.inflate(R.layout.yongjin_item, null);
			holder.zhuc_icon = (ImageView) convertView
					.findViewById(R.id.zhuc_icon);
			holder.nic = (TextView) convertView.findViewById(R.id.nic);
			holder.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
			holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
			holder.lower_state = (TextView) convertView.findViewById(R.id.lower_state);
			holder.yogjin_jine = (TextView) convertView.findViewById(R.id.yogjin_jine);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		JiaoYiInfo info = list.get(position);
		try {
			// The avatar load is skipped when Util.isNull reports the url empty; otherwise the aa
			// drawable shows while loading and on failure. The inner try keeps a Picasso exception
			// from skipping the text fields below.
			if (!Util.isNull(info.getAvatar())) {
				try {
					Picasso.with(context)
							.load(info.getAvatar())
							.error(R.drawable.aa)
							.placeholder(R.drawable.aa)
							.into(holder.zhuc_icon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty nickname is replaced by a fixed "not set" text after the same label.
			if (!Util.isNull(info.getNick())) {
				holder.nic.setText("昵称:" + info.getNick());
			} else {
				holder.nic.setText("昵称:未设置");
			}
			holder.zhanghao.setText("账号:" + info.getPhone());
			// The empty-string prefix turns whatever getDate3 returns into text, so a null result
			// shows as null.
			holder.shijian.setText("" + Common.getDate3(info.getTime()));
			holder.lower_state.setText(info.getGoods());
			holder.yogjin_jine.setText(info.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewRecordHolder {

		public ImageView zhuc_icon;
		public TextView nic;
		public TextView zhanghao;

		public TextView shijian;
		public TextView lower_state;

		public TextView yogjin_jine;

	}
}
