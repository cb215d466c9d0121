/*
 * Supplies NFC location names to a list or spinner widget, one row per NFCLocationModel in the
 * given list.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.nfc.NFCLocationModel;

import java.util.List;

public class MyNFCLocationListAdapter extends BaseAdapter {
	private List<NFCLocationModel> _list;
	private Context _Context;
	LayoutInflater inflater;

	public MyNFCLocationListAdapter(final Context ctx, final List<NFCLocationModel> _list) {
		this._Context = ctx;
		this._list = _list;
		inflater = (LayoutInflater) _Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return _list.get(arg0);
	}

	@Override
	public long getItemId(final int position) {

		// Ids are the positions themselves, so an item's id changes if the list order changes.
		return position;

	}

	@Override
	public View getView(int position, final View arg1, final ViewGroup group) {
		// Each call inflates a fresh custom_spinner_item row with no parent and fills its textView
		// with the location name in black; BaseAdapter's drop-down view reuses this method.
		final View row = inflater.inflate(R.layout.custom_spinner_item, null);
		final TextView label = (TextView) row.findViewById(R.id.textView);
		label.setTextColor(Color.BLACK);
		label.setText(_list.get(position).getName());
		return row;
	}

}
