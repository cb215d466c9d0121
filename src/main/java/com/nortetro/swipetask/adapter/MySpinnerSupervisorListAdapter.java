/*
 * Lists supervisors in a spinner or list, each row showing one SuperVisorListModel's first and
 * last name separated by a space.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.SuperVisorListModel;

import java.util.ArrayList;

public class MySpinnerSupervisorListAdapter extends BaseAdapter {
	private ArrayList<SuperVisorListModel> _list;
	private Context _Context;
	LayoutInflater inflater;

	public MySpinnerSupervisorListAdapter(final Context ctx, final ArrayList<SuperVisorListModel> _list) {
		this._Context = ctx;
		this._list = _list;
		inflater = (LayoutInflater) _Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// Reads the list size directly, so the list passed to the constructor must not be null.
		return _list.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return _list.get(arg0);
	}

	@Override
	public long getItemId(final int position) {

		return position;

	}

	@Override
	public View getView(int position, final View arg1, final ViewGroup group) {
		// Builds a fresh custom_spinner_item row on each call; no text colour is set here, so the
		// label keeps the layout's own colour.
		final View row = inflater.inflate(R.layout.custom_spinner_item, null);
		final TextView label = (TextView) row.findViewById(R.id.textView);

		if(_list != null) {
			label.setText(_list.get(position).getSv_first_name() + " " + _list.get(position).getSv_last_name());
		}

		return row;
	}

}
