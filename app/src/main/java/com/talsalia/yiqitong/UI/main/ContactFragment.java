/*
 * Shows the contacts held in PresenterContact.mContactsInfos and opens ContactDetailsActivity on a
 * tap. The adapter reads every count and row straight from that static list, and onResume
 * refreshes it through the presenter and then redraws. A tap sends the name, first number, contact
 * id and the CONTACTSINFO marker as one string list under the CONTACTSINFO key.
 */
package com.talsalia.yiqitong.UI.main;

import android.content.Intent;
import android.os.Bundle;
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
import com.talsalia.yiqitong.bean.ContactInfo;
import com.talsalia.yiqitong.presenter.PresenterContact;

import java.util.ArrayList;

/**
 * 联系人: the phone's contacts as PresenterContact keeps them; a tap opens the contact's details.
 */
public class ContactFragment extends BaseFragment {

	/**
	 * Used both as the extra key and as the fourth list item that marks a tap from this tab;
	 * CallLogFragment sends its own marker instead.
	 */
	private static final String CONTACTSINFO = "ContactsInfo";
	private View mView;
	private ListView mListView;
	private TextView mTvEmpty;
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

	@Override
	public void initView() {
		((TextView) mView.findViewById(R.id.tv_title)).setText("联系人");
		mTvEmpty = (TextView) mView.findViewById(R.id.tv_empty);
		mTvEmpty.setText("暂无联系人");
		mListView = (ListView) mView.findViewById(R.id.lv_list);
		mListView.setEmptyView(mTvEmpty);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Read live from the shared static list, so changes only show after
				// notifyDataSetChanged.
				return PresenterContact.mContactsInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return PresenterContact.mContactsInfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and all three fields are set again for each position.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_tab, parent, false);
				}
				ContactInfo info = (ContactInfo) getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
				((TextView) convertView.findViewById(R.id.tv_phone)).setText(info.getPhone1());
				((TextView) convertView.findViewById(R.id.tv_area)).setText(info.getPhoneAera());
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactInfo info = (ContactInfo) parent.getAdapter().getItem(position);
				ArrayList<String> contacts = new ArrayList<String>();
				contacts.add(info.getName());
				contacts.add(info.getPhone1());
				// Unlike the call-log tab, the id comes straight from the contact, with no lookup
				// by name.
				contacts.add(info.getId());
				contacts.add(CONTACTSINFO);
				Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
				intent.putExtra(CONTACTSINFO, contacts);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Asks the presenter to reload the shared list, then redraws from it.
		PresenterContact.getInstance(getActivity()).requestEvent();
		mAdapter.notifyDataSetChanged();
	}
}
