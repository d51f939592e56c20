/*
 * Shows the call log held in PresenterCalllog.mCallLogInfos and opens ContactDetailsActivity on a
 * tap. The adapter keeps no list of its own: every count and row is read straight from that static
 * list. So onResume asks the presenter to refresh the list and then tells the adapter to redraw. A
 * tap packs the name, number, contact id and a marker string into one string list, the same shape
 * ContactFragment sends.
 */
package com.talsalia.yiqitong.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.activity.ContactDetailsActivity;
import com.talsalia.yiqitong.base.BaseFragment;
import com.talsalia.yiqitong.bean.CallLogInfo;
import com.talsalia.yiqitong.mode.ContactsManager;
import com.talsalia.yiqitong.presenter.PresenterCalllog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通话记录: the phone's call log as PresenterCalllog keeps it, newest first; a tap opens the
 * details screen on its call-log page.
 */
public class CallLogFragment extends BaseFragment {

	/**
	 * Extra key for the string list, the same key ContactFragment uses.
	 */
	private static final String CONTACTSINFO = "ContactsInfo";
	/**
	 * Sent as the fourth item of the string list to tell the details screen the tap came from this
	 * tab.
	 */
	private static final String CALLLOG_FRAGMENT = "CALLLOG_FRAGMENT";
	private View mView;
	private ListView mListView;
	private BaseAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list_tab, container, false);
		initView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/** 通话类型的文字 */
	public static String typeText(int type) {
		switch (type) {
			case CallLog.Calls.INCOMING_TYPE:
				return "呼入";
			case CallLog.Calls.OUTGOING_TYPE:
				return "呼出";
			case CallLog.Calls.MISSED_TYPE:
				return "未接";
			default:
				return "";
		}
	}

	@Override
	public void initView() {
		((TextView) mView.findViewById(R.id.tv_title)).setText("通话记录");
		TextView tvEmpty = (TextView) mView.findViewById(R.id.tv_empty);
		tvEmpty.setText("暂无通话记录");
		mListView = (ListView) mView.findViewById(R.id.lv_list);
		// The empty view shows by itself whenever the list has no rows.
		mListView.setEmptyView(tvEmpty);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Read live from the shared static list on each call. After that list changes,
				// notifyDataSetChanged must be called for the rows to follow.
				return PresenterCalllog.mCallLogInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return PresenterCalllog.mCallLogInfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are recycled, and every field is set below, so no old text stays
					// behind.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_tab, parent, false);
				}
				// An entry without a saved name shows its number instead. The second line joins
				// the type label and the month, day and time.
				CallLogInfo info = (CallLogInfo) getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(
						TextUtils.isEmpty(info.getName()) ? info.getPhone1() : info.getName());
				((TextView) convertView.findViewById(R.id.tv_phone)).setText(typeText(info.getType()) + "  "
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date(info.getDate())));
				((TextView) convertView.findViewById(R.id.tv_area)).setText(info.getPhoneAera());
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item comes from the adapter, which means the shared list at that
				// position.
				CallLogInfo info = (CallLogInfo) parent.getAdapter().getItem(position);
				ArrayList<String> contacts = new ArrayList<String>();
				contacts.add(info.getName());
				contacts.add(info.getPhone1());
				// Without a name there is no contact to look up, so the id sent is "0". Otherwise
				// ContactsManager looks the id up by name.
				contacts.add(TextUtils.isEmpty(info.getName()) ? "0"
						: ContactsManager.getContactID(getActivity(), info.getName()));
				contacts.add(CALLLOG_FRAGMENT);
				Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
				intent.putExtra(CONTACTSINFO, contacts);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Refreshes the shared list first, then redraws from it.
		PresenterCalllog.getInstance(getActivity()).requestEvent();
		mAdapter.notifyDataSetChanged();
	}
}
