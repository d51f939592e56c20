/*
 * Category with public id, cate_name and cate_icon, passed between screens as a Parcelable.
 */
package com.talsalia.yiqitong.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商城分类 (随 Intent 传递).
 */
public class TBbean implements Parcelable {
	public String id;
	public String cate_name;
	public String cate_icon;

	public TBbean() {
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them. Adding or reordering a field
	 * means changing both methods together, or values land in the wrong fields.
	 */
	protected TBbean(Parcel in) {
		id = in.readString();
		cate_name = in.readString();
		cate_icon = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cate_name);
		dest.writeString(cate_icon);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TBbean> CREATOR = new Creator<TBbean>() {
		@Override
		public TBbean createFromParcel(Parcel in) {
			return new TBbean(in);
		}

		@Override
		public TBbean[] newArray(int size) {
			return new TBbean[size];
		}
	};
}
