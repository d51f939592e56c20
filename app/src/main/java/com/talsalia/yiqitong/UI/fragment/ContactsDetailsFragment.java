/*
 * Lists the phone numbers of the ContactInfo passed to newInstance, each with its place as looked
 * up by CallLocation. The contact travels in the fragment arguments. onCreateView copies its
 * numbers, falls back to the single phone1 when that list is empty, and adds one row per number.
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
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.mode.CallLocation;

import java.util.ArrayList;

/**
 * 联系人详情: each number of the contact with its place from the caller-location database.
 */
public class ContactsDetailsFragment extends Fragment {
	private static final String CONTACT = "contact";

	public static ContactsDetailsFragment newInstance(ContactInfo contactInfo) {
		ContactsDetailsFragment fragment = new ContactsDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(CONTACT, contactInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_details_list, container, false);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_list);
		ContactInfo info = (ContactInfo) getArguments().getSerializable(CONTACT);
		// Copied into a new list, so the fallback add below does not change the contact's own
		// list.
		ArrayList<String> phones = new ArrayList<String>(info.getPhones());
		// A contact with neither numbers nor phone1 gets no rows and no placeholder.
		if (phones.isEmpty() && !TextUtils.isEmpty(info.getPhone1())) phones.add(info.getPhone1());
		CallLocation callLocation = new CallLocation(getActivity());
		// Every row is labelled 手机, whatever kind of number it is.
		for (String phone : phones) {
			View row = inflater.inflate(R.layout.item_list_tab, list, false);
			((TextView) row.findViewById(R.id.tv_name)).setText(phone);
			((TextView) row.findViewById(R.id.tv_phone)).setText("手机");
			((TextView) row.findViewById(R.id.tv_area)).setText(callLocation.getLocation(phone));
			list.addView(row);
		}
		return view;
	}
}
