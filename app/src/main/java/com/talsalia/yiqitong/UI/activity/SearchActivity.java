/*
 * Searches goods by keyword with paged loading and opens the detail screen for a tapped item.
 * Nothing loads in onCreate. A tap on the search button stores the trimmed keyword, resets page to
 * 1, empties the shown list and calls getDataFromService. Each later end-of-list callback from
 * LoadListView bumps page and repeats the request with the same keyword. The response handler
 * appends the items through the adapter and always ends the list's loading state.
 */
package com.talsalia.yiqitong.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.widget.LoadListView;
import com.talsalia.yiqitong.adapter.GridAdapter;
import com.talsalia.yiqitong.bean.CommodyList;
import com.talsalia.yiqitong.bean.CommodyListTj;
import com.talsalia.yiqitong.fxnet.AppActionImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商品: 按输入的关键字分页查找, 点击打开商品详情.
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener, LoadListView.ILoadListener {

	private AppActionImpl app;
	private Gson gson;
	private EditText ed_search;
	private LoadListView listView;
	private GridAdapter adapter;
	/**
	 * Backing list given to GridAdapter. The search button clears it directly, and item clicks
	 * index into it.
	 */
	private List<CommodyList.Data> datalist = new ArrayList<CommodyList.Data>();
	private CommodyListTj commodyListTj;
	/**
	 * Last submitted search term, reused by every page request until the next search. It is empty
	 * until the first search.
	 */
	private String keyword = "";
	private int page = 1;
	private int page_size = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_goods);
		app = new AppActionImpl(this);
		gson = new Gson();
		commodyListTj = (CommodyListTj) getIntent().getSerializableExtra("commodyTj");
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tx_search).setOnClickListener(this);
		ed_search = (EditText) findViewById(R.id.ed_search);
		listView = (LoadListView) findViewById(R.id.list);
		listView.setInterface(this);
		adapter = new GridAdapter(this, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				startActivity(new Intent(SearchActivity.this, CommodyDitalActivity.class)
						.putExtra("goodIds", datalist.get(position).getID()).putExtra("list", commodyListTj));
			}
		});
	}

	/**
	 * Sends the stored keyword and the current page; before any search the keyword is the empty
	 * string.
	 */
	private void getDataFromService() {
		String search;
		try {
			// Percent-encodes the keyword as UTF-8, so a space becomes "+". If encoding throws,
			// the raw text is sent.
			search = URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			search = keyword;
		}
		app.GetTBCommody(page, page_size, search, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if (code == 1) {
						CommodyList commodyList = gson.fromJson(response.toString(), CommodyList.class);
						// New items are added to what is already shown. A new search still starts
						// empty because onClick clears datalist first.
						adapter.addData(commodyList.getList());
					} else if (code == 4009) {
						Toast.makeText(SearchActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
					// Refreshes for code 1 and 4009 alike, so the list is redrawn even when a page
					// brought nothing.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the loading state ends even when the code field is
				// missing.
				listView.loadComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.loadComplete();
				Toast.makeText(SearchActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onLoad() {
		page++;
		getDataFromService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tx_search:
			keyword = ed_search.getText().toString().trim();
			// An empty input shows a toast and sends nothing; the shown results and page are left
			// as they were.
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
				return;
			}
			// 新的搜索从第一页开始
			page = 1;
			// Clears and redraws before the request, so old results are gone while the new page
			// loads.
			datalist.clear();
			adapter.notifyDataSetChanged();
			getDataFromService();
			break;
		default:
			break;
		}
	}
}
