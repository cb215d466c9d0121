/*
 * Backs a spinner or list with category names, turning each CategoryData item into one row of
 * black text.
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
import com.nortetro.swipetask.model.CategoryData;

import java.util.List;

public class MySpinnerCategoryListAdapter extends BaseAdapter {
    private List<CategoryData> _list;
    private Context _Context;
    LayoutInflater inflater;

    public MySpinnerCategoryListAdapter(final Context ctx,
                                       final List<CategoryData> _list) {
        this._Context = ctx;
        this._list = _list;
        inflater = (LayoutInflater) _Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return _list.size();
    }

    @Override
    public Object getItem(final int arg0) {
        return _list.get(arg0);
    }

    @Override
    public long getItemId(final int position) {

        // Uses the position as the id, so ids stay stable only while the list order is unchanged.
        return position;

    }

    @Override
    public View getView(int position, final View arg1, final ViewGroup group) {
        // Inflates a new custom_spinner_item row on each call, without a parent, and shows the
        // item's category in black; a spinner's drop-down list uses the same rows through
        // BaseAdapter.
        final View row = inflater.inflate(R.layout.custom_spinner_item, null);
        final TextView label = (TextView) row.findViewById(R.id.textView);
        label.setTextColor(Color.BLACK);
        label.setText(_list.get(position).getCategory());
        return row;
    }

}
