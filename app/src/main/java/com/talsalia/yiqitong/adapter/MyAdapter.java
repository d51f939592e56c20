/*
 * Feeds an ExpandableListView from two parallel string arrays: group[i] is a question and child[i]
 * is its single answer. Group and child rows both come from the item_help layout, whose root view
 * text() casts directly to TextView. Group text carries a - or + prefix depending on whether it is
 * expanded. Children cannot be selected, and ids are not stable.
 */
package com.talsalia.yiqitong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

/**
 * 帮助、资费说明：每个问题(组)下一条回答(子项)
 */
public class MyAdapter extends BaseExpandableListAdapter {
    private String[] child;
    private String[] group;
    private LayoutInflater inflater;

    public MyAdapter(String[] child, String[] group, LayoutInflater inflater) {
        this.child = child;
        this.group = group;
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has one child when an answer exists at the same index, and none otherwise. For
        // example, with 5 questions and 4 answers, group 4 has no child, which keeps getChild and
        // getChildView from reading past the end of child.
        return groupPosition < child.length ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because no group has more than one child.
        return child[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = text(convertView, parent);
        // For example, a collapsed group titled 资费 reads "+ 资费", and the same group expanded reads
        // "- 资费".
        tv.setText((isExpanded ? "- " : "+ ") + group[groupPosition]);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = text(convertView, parent);
        tv.setText(child[groupPosition]);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Reuses convertView when one is offered. This relies on item_help's root being a TextView;
     * any other root makes the cast throw ClassCastException.
     */
    private TextView text(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_help, parent, false);
        }
        return (TextView) convertView;
    }
}
