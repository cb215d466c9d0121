/*
 * Inflates the fragment_document layout and shows a "Welcome Screen" toast, with no further
 * behaviour of its own beyond BaseManagerFragment.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.utility.BaseManagerFragment;

public class ReportFragment extends BaseManagerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document, container, false);
        // The toast appears every time the view is created, not only on the fragment's first
        // creation.
        Toast.makeText(getContext(), "Welcome Screen", Toast.LENGTH_LONG).show();
        return rootView;
    }
}
