package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 拨号页联系人列表: the contacts whose name, number or pinyin contains the typed text. The
 * details button of a row hands its contact to the OnClickLDetailsistener.
 */
public class DialContactsAdapter extends BaseAdapter implements Filterable {

	private static OnClickLDetailsistener sListener;
	private LayoutInflater mInflater;
	private ArrayList<ContactInfo> mAllContacts = new ArrayList<ContactInfo>();
	private ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	private Filter mFilter;

	public DialContactsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public static void setOnClickLDetailsistener(OnClickLDetailsistener listener) {
		sListener = listener;
	}

	/** 设置全部联系人 */
	public void assignment(ArrayList<ContactInfo> contacts) {
		mAllContacts = contacts == null ? new ArrayList<ContactInfo>() : contacts;
		mContacts = new ArrayList<ContactInfo>(mAllContacts);
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dial_contact, parent, false);
		}
		final ContactInfo info = mContacts.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(info.getPhone1());
		convertView.findViewById(R.id.tv_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sListener != null) sListener.clickDetails(info);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String input = constraint == null ? "" : constraint.toString().toLowerCase();
					ArrayList<ContactInfo> found = new ArrayList<ContactInfo>();
					for (ContactInfo info : new ArrayList<ContactInfo>(mAllContacts)) {
						String name = info.getName() == null ? "" : info.getName();
						String phone = info.getPhone1() == null ? "" : info.getPhone1();
						String pinYin = info.getPinYin() == null ? "" : info.getPinYin().toLowerCase();
						if (name.contains(input) || phone.contains(input) || pinYin.contains(input)) {
							found.add(info);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mContacts = (ArrayList<ContactInfo>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}

	/** 查看联系人详情 */
	public interface OnClickLDetailsistener {
		void clickDetails(ContactInfo contactInfo);
	}
}
