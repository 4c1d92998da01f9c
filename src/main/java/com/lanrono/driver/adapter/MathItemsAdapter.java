/*
 * Backs a list of AdressInfo rows with one CheckedTextView each, marking the row at mSelectItem.
 * Calling setSelectItem moves the mark and redraws all rows.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.example.aapinche_driver.R;

import java.util.List;

/** Rows of pick-up points: the alias, or the name when it has none; the selected row is checked. */
public class MathItemsAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdressInfo> mList;
	private int mLayoutId;
	/**
	 * Row 0 is checked until setSelectItem is called.
	 */
	private int mSelectItem = 0;

	public MathItemsAdapter(Context context, List<AdressInfo> list, int layoutId) {
		mContext = context;
		mList = list;
		mLayoutId = layoutId;
	}

	public int getSelectItem() {
		return mSelectItem;
	}

	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row keeps its layout parameters;
			// later calls reuse convertView.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		AdressInfo info = mList.get(position);
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.math_point_name);
		// Example: alias "" and name "Gate" shows "Gate".
		name.setText(info.getAlias() == null || info.getAlias().equals("") ? info.getName() : info.getAlias());
		// Set on every call, since a reused view may still carry another row's check.
		name.setChecked(position == mSelectItem);
		return convertView;
	}
}
