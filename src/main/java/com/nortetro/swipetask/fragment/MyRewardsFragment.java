/*
 * Shows the rewards screen: it hides the counter, inflates the document layout and shows a long
 * "My Rewards Screen" toast each time its view is created.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.utility.BaseFragment;

public class MyRewardsFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideCounter();
        // Reuses the fragment_document layout; nothing in it is bound or filled.
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        Toast.makeText(getContext(), "My Rewards Screen", Toast.LENGTH_LONG).show();
        return view;
    }
}
