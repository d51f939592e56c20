/*
 * Backs a grid of categories: each cell inflates meua_item_page and shows the category icon and
 * its cate_name. The icon is loaded from cate_icon through Picasso. Unlike the list adapters here,
 * it keeps no ViewHolder and calls findViewById on every bind.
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
import com.talsalia.yiqitong.bean.TBbean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 弹出的分类表格: 每格是分类图标和名称.
 */
public class GAdapter extends BaseAdapter {
	private Context context;
	private List<TBbean> list;

	public GAdapter(Context context, List<TBbean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before the category data
		// exists.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.meua_item_page, parent, false);
		}
		TBbean bean = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Picasso is asked to load only when cate_icon is non-null and non-empty; otherwise the
		// ImageView is left untouched.
		if (bean.cate_icon != null && bean.cate_icon.length() > 0) {
			Picasso.with(context).load(bean.cate_icon).into(img);
		}
		((TextView) convertView.findViewById(R.id.tx_title)).setText(bean.cate_name);
		return convertView;
	}
}
