/*
 * Shows partner commission records with TaoCanListAdapter's row unchanged, so these rows look
 * identical to package-commission rows.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;

import com.talsalia.yiqitong.bean.yongjninfo;

import java.util.List;

/**
 * 合伙人佣金获取记录的行：与套餐佣金流水的行相同（付款人、所购套餐、时间、层级和佣金）
 */
public class YongjinAdapter extends TaoCanListAdapter {

	public YongjinAdapter(Context context, List<yongjninfo> list) {
		super(context, list);
	}
}
