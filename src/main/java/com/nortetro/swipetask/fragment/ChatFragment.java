/*
 * Shows a placeholder screen: each time the view is created, it inflates the document layout and
 * shows a short "CHAT FRAGMENT" toast.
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

public class ChatFragment extends BaseManagerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds it to the
        // container.
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        Toast.makeText(getActivity(), "CHAT FRAGMENT", Toast.LENGTH_SHORT).show();
        return view;
    }
}
