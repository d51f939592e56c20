/*
 * Message-centre screen. It first shows the messages stored by dbutil, then asks the server
 * through AppActionImpl. An accepted answer replaces the whole table, and the list is re-read from
 * the database. The adapter reads mList on every call, and show swaps that list and toggles the
 * empty-state text.
 */
package com.talsalia.yiqitong.xiaoxi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心：显示本地保存的消息，并从服务器刷新
 */
public class AXiaoXi extends Activity {

	/**
	 * Replaced wholesale by show; the adapter reads it on every call, so it must never be null.
	 */
	private List<XiaoXi> mList = new ArrayList<XiaoXi>();
	private XiaoXiAdapter mAdapter;
	private TextView mEmpty;
	private dbutil mDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.xiaoxi_center);
		ImageView back = (ImageView) findViewById(R.id.iv_title_left);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmpty = (TextView) findViewById(R.id.xiaoxi_empty);
		ListView listView = (ListView) findViewById(R.id.xiaoxi_list);
		mAdapter = new XiaoXiAdapter();
		listView.setAdapter(mAdapter);
		mDb = new dbutil(this);
		// show needs mAdapter and mEmpty, so it must follow their setup; cached messages appear
		// before any network answer.
		show(mDb.find());
		getNews();
	}

	private void show(List<XiaoXi> list) {
		mList = list;
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void getNews() {
		new AppActionImpl(this).getNewsFromServer(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Any other code leaves the cached list on screen.
				if (response.optInt("code") != 1) {
					return;
				}
				JSONArray data = response.optJSONArray("data");
				List<XiaoXi> list = new ArrayList<XiaoXi>();
				// A missing data array yields an empty list, and saving that clears the table.
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					list.add(new XiaoXi(o.optInt("id"), o.optString("title"),
							o.optString("content"), o.optString("time")));
				}
				mDb.save(list);
				// Re-reading from the table gives its newest-first order rather than the server's
				// order.
				show(mDb.find());
			}
		}, new Response.ErrorListener() {
			// Failures are ignored, so the cached list stays on screen.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private class XiaoXiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public XiaoXi getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The message id doubles as the row id.
			return mList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in; its children are
				// looked up again each time.
				convertView = getLayoutInflater().inflate(R.layout.item_xiaoxi, parent, false);
			}
			XiaoXi xx = getItem(position);
			((TextView) convertView.findViewById(R.id.xiaoxi_item_title)).setText(xx.getTitle());
			((TextView) convertView.findViewById(R.id.xiaoxi_item_time)).setText(xx.getTime());
			((TextView) convertView.findViewById(R.id.xiaoxi_item_content)).setText(xx.getContent());
			return convertView;
		}
	}
}
