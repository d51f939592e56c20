/*
 * Fills item_grid cells for CommodyListTj.Data items, loading images through a manual
 * cache-and-loader path instead of Picasso. Each image is looked up by its pic url in the LRU
 * cache shared through MyApplication. On a miss the cell is blanked, a progress bar appears, and
 * the shared AsynImageLoadFromService is asked to fetch into the ImageView. The view's tag records
 * the url the cell should show at that moment. Title, price, sales and coupon text are rebound on
 * every call.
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

import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.tools.AsynImageLoadFromService;
import com.talsalia.yiqitong.tools.ImageLruCache;

import java.util.List;

public class GridAdapterTj extends BaseAdapter{
	private AsynImageLoadFromService imageLoader;

	private List<CommodyListTj.Data> list;
	private Context context;
	private ImageLruCache lruCache;

	/**
	 * Takes the cache and loader from MyApplication, so every adapter built this way shares one
	 * set of decoded bitmaps; the list is held by reference, not copied.
	 */
	public GridAdapterTj(Context context, List<CommodyListTj.Data> list){
		this.context=context;
		this.list=list;
		
		this.lruCache= MyApplication.getLruCache();
		this.imageLoader = MyApplication.getImageLoad();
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
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.tx_title=(TextView) convertView.findViewById(R.id.tx_title);
			holder.tx_money=(TextView) convertView.findViewById(R.id.tx_money);
			holder.people=(TextView) convertView.findViewById(R.id.people);
			holder.quan_num=(TextView) convertView.findViewById(R.id.quan_num);
			holder.progress=(ProgressBar) convertView.findViewById(R.id.progress);
			holder.tx_money_num=(TextView) convertView.findViewById(R.id.tx_money_num);
			holder.img_small_icon=(ImageView) convertView.findViewById(R.id.img_small_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// There is no null check here, so every item in the list must be non-null, and getPic is
		// used as the cache key.
		final CommodyListTj.Data data = list.get(position);
		Bitmap bit = lruCache.getBitmap(data.getPic());
		// On a cache hit the bitmap is shown at once and the progress bar is hidden. The tag takes
		// this url too, so a load still pending for the row's earlier item draws nothing.
		if(bit!=null){
			holder.progress.setVisibility(View.GONE);
			holder.img.setTag(data.getPic());
			holder.img.setImageBitmap(bit);
		}else{
			// Clearing the bitmap first stops a recycled cell from showing the previous item's
			// picture until loadBitmap delivers; the progress bar is handed to the loader together
			// with the view and url.
			holder.progress.setVisibility(View.VISIBLE);
			holder.img.setTag(list.get(position).getPic());
			holder.img.setImageBitmap(null);
			imageLoader.loadBitmap(holder.img, list.get(position).getPic(),holder.progress,0);
		}

		holder.tx_title.setText(data.getD_title());

		// getIsTmall() must be non-null; "1" gives the first price label and tm badge, and
		// anything else gives the second label and tb badge.
		if(data.getIsTmall().equals("1")){
			holder.tx_money.setText("天猫价 ");
			holder.img_small_icon.setImageResource(R.drawable.tm);
		}else{
			holder.tx_money.setText("淘宝价 ");
			holder.img_small_icon.setImageResource(R.drawable.tb);
		}
		// The price and sales count are concatenated as they come from the getters, so a null
		// value shows as the text null.
		holder.tx_money_num.setText("¥"+data.getOrg_Price());
		holder.people.setText(data.getSales_num()+" 人已买");
		
		String num = data.getQuan_price();
		// Hiding the coupon line when it is empty matters because a reused cell may still show the
		// last item's coupon.
		if(num!=null&&!num.isEmpty()){
			holder.quan_num.setVisibility(View.VISIBLE);
			holder.quan_num.setText("可抵扣 ¥"+data.getQuan_price());
		}else{
			holder.quan_num.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView tx_title;
		public TextView tx_money;
		public TextView people;
		public TextView quan_num;
		public ProgressBar progress;
		public TextView tx_money_num;
		public ImageView img_small_icon;
	}
}
