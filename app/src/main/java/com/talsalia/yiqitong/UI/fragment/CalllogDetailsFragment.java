/*
 * Builds a fixed list of every call-log entry whose number matches the CallLogInfo passed to
 * newInstance. The entry travels in the fragment arguments. onCreateView filters the shared
 * PresenterCalllog.mCallLogInfos, then adds one row per match. A row shows the call's time, its
 * type from CallLogFragment.typeText and its length. When nothing matches, a single placeholder
 * text is shown instead.
 */
package com.talsalia.yiqitong.UI.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.UI.main.CallLogFragment;
import com.talsalia.yiqitong.bean.CallLogInfo;
import com.talsalia.yiqitong.presenter.PresenterCalllog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通讯记录: every call in the phone's call log with the same number, newest first.
 */
public class CalllogDetailsFragment extends Fragment {
	private static final String CALLLOG = "calllog";

	public static CalllogDetailsFragment newInstance(CallLogInfo callLogInfo) {
		CalllogDetailsFragment fragment = new CalllogDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(CALLLOG, callLogInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_details_list, container, false);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_list);
		CallLogInfo info = (CallLogInfo) getArguments().getSerializable(CALLLOG);
		ArrayList<CallLogInfo> calls = new ArrayList<CallLogInfo>();
		// Locks the shared list only while copying matches out. The rows are then built from that
		// copy outside the lock.
		synchronized (PresenterCalllog.mCallLogInfos) {
			for (CallLogInfo c : PresenterCalllog.mCallLogInfos) {
				// When the given entry has no number, nothing matches and only the empty text is
				// shown.
				if (!TextUtils.isEmpty(info.getPhone1()) && TextUtils.equals(c.getPhone1(), info.getPhone1())) {
					calls.add(c);
				}
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (CallLogInfo c : calls) {
			// Each row reuses the list item layout. It shows the date and time, the call type
			// text, and the duration split by 60, so 125 shows as 2分5秒.
			View row = inflater.inflate(R.layout.item_list_tab, list, false);
			((TextView) row.findViewById(R.id.tv_name)).setText(format.format(new Date(c.getDate())));
			((TextView) row.findViewById(R.id.tv_phone)).setText(CallLogFragment.typeText(c.getType()));
			((TextView) row.findViewById(R.id.tv_area)).setText(c.getDuration() / 60 + "分" + c.getDuration() % 60 + "秒");
			list.addView(row);
		}
		if (calls.isEmpty()) {
			TextView empty = new TextView(getActivity());
			empty.setText("暂无通讯记录");
			// Padding is 30 pixels on every side.
			empty.setPadding(30, 30, 30, 30);
			list.addView(empty);
		}
		return view;
	}
}
