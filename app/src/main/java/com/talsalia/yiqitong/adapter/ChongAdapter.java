package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;
import com.talsalia.yiqitong.bean.Chongzhijlbean;

import java.util.List;

/**
 * 充值记录列表
 */
public class ChongAdapter extends BaseAdapter {
    private Context mContext;
    private List<Chongzhijlbean> mList;

    public ChongAdapter(Context context, List<Chongzhijlbean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void onDateChange(List<Chongzhijlbean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chongzhi, parent, false);
            holder = new ViewHolder();
            holder.phone = (TextView) convertView.findViewById(R.id.tv_cz_phone);
            holder.time = (TextView) convertView.findViewById(R.id.tv_cz_time);
            holder.type = (TextView) convertView.findViewById(R.id.tv_cz_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chongzhijlbean bean = mList.get(position);
        holder.phone.setText(bean.getPhone());
        holder.time.setText(bean.getTime());
        holder.type.setText(bean.getTypename() == null || bean.getTypename().isEmpty()
                ? bean.getType() : bean.getTypename() + " " + bean.getType());
        return convertView;
    }

    static class ViewHolder {
        TextView phone;
        TextView time;
        TextView type;
    }
}
