/*
 * Serves two kinds of grid, chosen by the constructor: product items from CommodyListTj.Data, or
 * local image files given as path strings. The isnet flag decides which list getCount, getItem and
 * getView read, and the other list stays null, so the flag must match the constructor used.
 * Product mode uses the shared LRU cache and async loader from MyApplication and tags each image
 * with the url it expects. File mode decodes each path synchronously. Both modes inflate
 * R.layout.item and keep their views in a ViewHolder tag.
 */
package com.talsalia.yiqitong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.talsalia.yiqitong.tools.FileUtils;
import com.talsalia.yiqitong.tools.ImageLruCache;

import java.util.List;

public class GridviewAdapter extends BaseAdapter {
	private boolean isnet=true;
	private AsynImageLoadFromService imageLoader;

	private List<CommodyListTj.Data> list;
	private Context context;
	private ImageLruCache lruCache;
	private List<String> strlist;
	private final FileUtils fileUtils;

	/**
	 * Product mode: the flag is forced to true and the shared cache and loader are fetched, so
	 * getView can look up and load by url.
	 */
	public GridviewAdapter(Context context, List<CommodyListTj.Data> list) {
		this.context = context;
		this.isnet = true;
		this.list = list;

		this.lruCache = MyApplication.getLruCache();
		this.imageLoader = MyApplication.getImageLoad();

		fileUtils = new FileUtils();

	}

	/**
	 * File-path mode leaves lruCache and imageLoader null, and getView reaches them only when
	 * isnet is true; passing true here leaves list null, so getCount throws.
	 */
	public GridviewAdapter(Context context, List<String> list, boolean isnet) {
		this.context = context;
		this.strlist = list;
		this.isnet = isnet;

		fileUtils = new FileUtils();

	}

	@Override
	public int getCount() {
		// With isnet true the count is the product list's size, otherwise the path list's; for
		// example, five paths in file mode give five cells.
		return isnet ? list.size() : strlist.size();
	}

	@Override
	public Object getItem(int position) {
		return isnet ? list.get(position) : strlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
			holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
			holder.tx_quan_num = (TextView) convertView.findViewById(R.id.tx_quan_num);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.img_small_icon = (ImageView) convertView
					.findViewById(R.id.img_small_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isnet) {
			CommodyListTj.Data data = list.get(position);
			if (data != null) {
				// The cache is keyed by the pic url; a hit is shown at once with the progress bar
				// hidden.
				Bitmap bit = lruCache.getBitmap(data.getPic());
				if (bit != null) {
					holder.progress.setVisibility(View.GONE);
					holder.img.setTag(data.getPic());
					holder.img.setImageBitmap(bit);
				} else {
					// On a miss the bitmap is cleared so a reused cell shows nothing until the
					// loader delivers, and the tag marks the url this cell now expects.
					holder.progress.setVisibility(View.VISIBLE);
					holder.img.setTag(list.get(position).getPic());
					holder.img.setImageBitmap(null);
					imageLoader.loadBitmap(holder.img, list.get(position).getPic(), holder.progress, 3);
				}

				holder.tx_title.setText(data.getD_title());

				// getIsTmall() must be non-null; here it only chooses between the tm and tb badge,
				// as both branches write the same label followed by the original price.
				if (data.getIsTmall().equals("1")) {
					holder.tx_money.setText("淘宝价 ¥"+data.getOrg_Price());
					holder.img_small_icon.setImageResource(R.drawable.tm);
				} else {
					holder.tx_money.setText("淘宝价 ¥"+data.getOrg_Price());
					holder.img_small_icon.setImageResource(R.drawable.tb);
				}

				// The coupon text is always set and never hidden in this grid; a null
				// getQuan_price() appears as the text null.
				holder.tx_quan_num.setText("可抵扣 ¥"+data.getQuan_price());
			}
		} else {
			// File mode sets only the image and progress bar, so title, price, coupon and badge
			// keep the layout's default content.
			String path = strlist.get(position);
			// Decodes the file at full size on every getView call. A missing or undecodable file
			// returns null and leaves the row empty, not showing a recycled row's previous image.
			Bitmap bit = BitmapFactory.decodeFile(path);
			if (bit != null) {
				holder.progress.setVisibility(View.GONE);
				holder.img.setImageBitmap(bit);
			} else {
				// No load is pending in file mode, so the progress bar is hidden whether or not
				// decoding succeeded.
				holder.progress.setVisibility(View.GONE);
				holder.img.setImageBitmap(null);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView tx_title;
		public TextView tx_money;
		public TextView tx_quan_num;
		public ProgressBar progress;
		public ImageView img_small_icon;
	}
}
