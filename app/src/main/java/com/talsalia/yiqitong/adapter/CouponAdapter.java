package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.CouponsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的优惠券列表: 商品图, 标题, 价格, 券面额, 领取时间.
 */
public class CouponAdapter extends ArrayAdapter<CouponsBean.CouponData> {
	private Context context;

	public CouponAdapter(Context context, List<CouponsBean.CouponData> list) {
		super(context, 0, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
		}
		CouponsBean.CouponData data = getItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		if (data.getPic() != null && data.getPic().length() > 0) {
			Picasso.with(context).load(data.getPic()).into(img);
		}
		((TextView) convertView.findViewById(R.id.tx_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tx_money)).setText("¥" + data.getPrice());
		((TextView) convertView.findViewById(R.id.quan_num)).setText("优惠券 ¥" + data.getQuan_price());
		((TextView) convertView.findViewById(R.id.tx_time)).setText(data.getCreate_time());
		return convertView;
	}
}
