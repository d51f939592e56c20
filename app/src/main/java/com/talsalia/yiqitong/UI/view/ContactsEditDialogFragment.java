package com.talsalia.yiqitong.UI.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

/**
 * 联系人操作: edit (or, for a number not in contacts, add) and delete. The choice goes to the
 * OnEditContactsListener as 1 (edit/add), 2 (delete) or 0 (cancel).
 */
public class ContactsEditDialogFragment extends DialogFragment implements View.OnClickListener {
	private static final String IS_CONTACTS = "isContacts";
	private static final String ID = "id";
	private OnEditContactsListener mListener;

	public static ContactsEditDialogFragment newInstance(boolean isContacts, String id) {
		ContactsEditDialogFragment fragment = new ContactsEditDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(IS_CONTACTS, isContacts);
		args.putString(ID, id);
		fragment.setArguments(args);
		return fragment;
	}

	public void setEditListener(OnEditContactsListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_contacts_edit, container, false);
		boolean isContacts = getArguments().getBoolean(IS_CONTACTS);
		TextView edit = (TextView) view.findViewById(R.id.tv_edit_contacts);
		edit.setText(isContacts ? "编辑联系人" : "添加到联系人");
		edit.setOnClickListener(this);
		View delete = view.findViewById(R.id.tv_delete_contacts);
		delete.setVisibility(isContacts ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int state = v.getId() == R.id.tv_edit_contacts ? 1 : v.getId() == R.id.tv_delete_contacts ? 2 : 0;
		if (mListener != null) {
			mListener.onEditContacts(state);
		} else {
			dismiss();
		}
	}

	public interface OnEditContactsListener {
		void onEditContacts(int state);
	}
}
