/*
 * Binds a list of CommodyList.Data items to grid cells built from item_grid, reusing each cell's
 * views through a ViewHolder kept as the view's tag. Picasso fetches each image straight from the
 * item's pic value. The title, price label, store badge, sales count and optional coupon text come
 * from the item's getters. addData and getData change the backing list in place or replace it, and
 * neither refreshes the grid, so callers follow them with notifyDataSetChanged.
 */
package com.talsalia.yiqitong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.CommodyList;
import com.talsalia.yiqitong.customView.MyImageView;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;
import com.talsalia.yiqitong.tools.ImageLruCache;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridAdapter extends BaseAdapter{
	private AsynImageLoadFromService imageLoader;

	private List<CommodyList.Data> list;
	private Context context;
	private ImageLruCache lruCache;

	public GridAdapter(Context context, List<CommodyList.Data> list){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Appends to whichever list is held at the moment, so the caller's list object grows as well;
	 * a null argument throws from addAll.
	 */
	public void addData(List<CommodyList.Data> list){
		this.list.addAll(list);
	}

	/**
	 * 清空旧数据并换成新列表
	 */
	public void getData(List<CommodyList.Data> list){
		this.list.clear();
		this.list=list;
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

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_grid, null);
			holder.img=(MyImageView) convertView.findViewById(R.id.img);
			holder.tx_title=(TextView) convertView.findViewById(R.id.tx_title);
			holder.tx_money=(TextView) convertView.findViewById(R.id.tx_money);
			holder.people=(TextView) convertView.findViewById(R.id.people);
			holder.quan_num=(TextView) convertView.findViewById(R.id.quan_num);
			holder.news=(TextView) convertView.findViewById(R.id.news);
			holder.progress=(ProgressBar) convertView.findViewById(R.id.progress);
			holder.tx_money_num=(TextView) convertView.findViewById(R.id.tx_money_num);
			holder.img_small_icon=(ImageView) convertView.findViewById(R.id.img_small_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CommodyList.Data data = list.get(position);
		// A null item skips all binding, so a recycled cell keeps whatever the previous item put
		// there.
		if(data!=null){
			// Picasso draws the image itself, so the progress bar is hidden for every bound item.
			holder.progress.setVisibility(View.GONE);
			
			String url=data.getPic();
			// getPic must be non-null; a value not starting with "http", such as one beginning
			// with two slashes, gets an https: prefix.
			if(!url.startsWith("http")){
				url="https:"+url;
			}
			// Decodes to 300 by 300 pixels, cropped to fill, in RGB_565 at 2 bytes per pixel, so
			// each image takes 300 × 300 × 2 = 180,000 bytes instead of 360,000 in a 4-byte
			// format.
			Picasso.with(context)
			.load(url)
			.resize(300, 300)
			.centerCrop()
			.config(Bitmap.Config.RGB_565)
			.into(holder.img);

			holder.tx_title.setText(data.getD_title());

			// getIsTmall() must be non-null; "1" selects the first price label and the tm badge,
			// and any other value selects the second label and the tb badge.
			if(data.getIsTmall().equals("1")){
				holder.tx_money.setText("天猫价 ");
				holder.img_small_icon.setImageResource(R.drawable.tm);
			}else{
				holder.tx_money.setText("淘宝价 ");
				holder.img_small_icon.setImageResource(R.drawable.tb);
			}
			holder.tx_money_num.setText("¥"+data.getOrg_Price());
			holder.people.setText(data.getSales_num()+" 人已买");

			String quan = data.getQuan_price();
			// The coupon line is hidden again when there is no value, because a recycled cell may
			// still show the previous item's coupon.
			if(quan!=null&& !quan.isEmpty()){
				holder.quan_num.setVisibility(View.VISIBLE);
				holder.quan_num.setText("可抵扣 ¥"+data.getQuan_price());
			}else{
				holder.quan_num.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public MyImageView img;
		public TextView tx_title;
		public TextView tx_money;
		public TextView people;
		public TextView quan_num;
		public TextView news;
		public ProgressBar progress;
		public TextView tx_money_num;
		public ImageView img_small_icon;
	}
}
