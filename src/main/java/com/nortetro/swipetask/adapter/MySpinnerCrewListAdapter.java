/*
 * Shows crew members in a spinner or list, one row per CrewModel, with the full name in a colour
 * that marks whether the member is online.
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
import com.nortetro.swipetask.model.CrewModel;

import java.util.ArrayList;

public class MySpinnerCrewListAdapter extends BaseAdapter {
	private ArrayList<CrewModel> _list;
	private Context _Context;
	LayoutInflater inflater;

	public MySpinnerCrewListAdapter(final Context ctx, final ArrayList<CrewModel> _list) {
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

		return position;

	}

	@Override
	public View getView(int position, final View arg1, final ViewGroup group) {
		final View row = inflater.inflate(R.layout.custom_spinner_item, null);
		final TextView label = (TextView) row.findViewById(R.id.textView);

		// Grays out offline members so they stand apart from online ones in the list.
		if (_list.get(position).isOnline()) {
			label.setTextColor(Color.BLACK);
		}else{
			label.setTextColor(Color.GRAY);
		}
		// Joins first and last name with one space; string concatenation turns a null part into
		// the text null, so first name Ann with no last name gives "Ann null".
		label.setText(_list.get(position).getCrewFirstName()+" "+_list.get(position).getCrewLastName());
		return row;
	}

}
