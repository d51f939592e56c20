/*
 * Lists the goods of one category page by page and opens the detail screen for a tapped item.
 * onCreate reads the category id, a CommodyListTj that is only passed on to the detail screen, and
 * a title, then builds the list and asks for page 1. Each time the LoadListView reports that it
 * has reached the end, onLoad moves page forward and getDataFromService asks again. The response
 * handler hands the new items to the adapter and ends the list's loading state.
 */
package com.talsalia.yiqitong.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.LoadListView;
import com.talsalia.yiqitong.adapter.GridAdapter;
import com.talsalia.yiqitong.bean.CommodyList;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.bean.TBbean;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分类的商品 (extra "id"), 分页加载, 点击打开商品详情.
 */
public class CommodyMoreListActivity extends FragmentActivity implements View.OnClickListener, LoadListView.ILoadListener {

	private AppActionImpl app;
	private Gson gson;
	private LoadListView listView;
	private GridAdapter adapter;
	/**
	 * Backing list given to the GridAdapter. Item clicks read it by position, so a row's index
	 * must match its index here.
	 */
	private List<CommodyList.Data> datalist = new ArrayList<CommodyList.Data>();
	private CommodyListTj commodyListTj;
	private String id;
	/**
	 * Page to request next. It starts at 1 and only grows, by one per onLoad.
	 */
	private int page = 1;
	private int page_size = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commody_more_list);
		app = new AppActionImpl(this);
		gson = new Gson();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// Not used on this screen; it is passed on to CommodyDitalActivity as "list".
		commodyListTj = (CommodyListTj) intent.getSerializableExtra("commodyTj");
		String name = intent.getStringExtra("name");
		// 没给名称时从分类列表里按 id 找
		ArrayList<TBbean> listTb = intent.getParcelableArrayListExtra("listTb");
		// An explicit "name" extra wins. The loop does not stop at the first match, so if several
		// entries share the id, the last one's cate_name becomes the title.
		if (name == null && listTb != null) {
			for (TBbean bean : listTb) {
				if (bean.id != null && bean.id.equals(id)) {
					name = bean.cate_name;
				}
			}
		}
		((TextView) findViewById(R.id.tv_title)).setText(name);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		listView = (LoadListView) findViewById(R.id.list);
		// Registers this activity for the list's end-of-list callback, onLoad.
		listView.setInterface(this);
		adapter = new GridAdapter(this, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				startActivity(new Intent(CommodyMoreListActivity.this, CommodyDitalActivity.class)
						.putExtra("goodIds", datalist.get(position).getID()).putExtra("list", commodyListTj));
			}
		});
		// Loads page 1 at once; later pages come only from onLoad.
		getDataFromService();
	}

	private void getDataFromService() {
		app.GetTBListCommody(id, page, page_size, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// Code 1 carries items. 4009 means there is no data and only shows a toast.
					// Any other code is dropped without a message.
					if (code == 1) {
						CommodyList commodyList = gson.fromJson(response.toString(), CommodyList.class);
						adapter.addData(commodyList.getList());
						adapter.notifyDataSetChanged();
					} else if (code == 4009) {
						Toast.makeText(CommodyMoreListActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after any response, even one whose code could not be read, so the list can
				// ask for the next page again.
				listView.loadComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.loadComplete();
				Toast.makeText(CommodyMoreListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLoad() {
		// Advances before fetching, so the first scroll after page 1 asks for page 2 with
		// page_size 14.
		page++;
		getDataFromService();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}
}
