/*
 * Shows the manager home screen: a greeting with the stored user name and today's date, plus three
 * cards that each start an activity (super task creation, task review, NFC tag writing). Tapping
 * the greeting exports a database file named swipe_task_db.sqlite through MyUtils and shows a
 * toast. onCreateView inflates the layout, wires the views through inti, and routes the hardware
 * back key to a BaseBackPressedListener.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.manageractivity.ManagerTaskReviewActivity;
import com.nortetro.swipetask.manageractivity.SuperTaskCreateActivity;
import com.nortetro.swipetask.navigation.BaseBackPressedListener;
import com.nortetro.swipetask.nfc.NFCWriteActivity;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.Date;

public class HomeFragment extends BaseManagerFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Created in onCreateView before the key listener that calls its doBack.
     */
    protected BaseBackPressedListener backPressedListener;
    private CardView cardCreateTask;
    private CardView cardTempTask;
    private CardView cardViewNFCTag;
    private TextView txtTitle,txtDate;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the views and sets their texts and click listeners; it must be given the inflated
     * fragment_home root.
     */
    public void inti(View view) {
        cardCreateTask = (CardView) view.findViewById(R.id.carViewCreateSuperTask);
        cardTempTask = (CardView) view.findViewById(R.id.cardViewTempTask);
        cardViewNFCTag = (CardView) view.findViewById(R.id.cardViewNFCTag);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDate= (TextView) view.findViewById(R.id.txtDate);
        txtTitle.setText("GOOD MORNING " + Preferences.getUserName(getActivity()) + "!");
        txtDate.setText("("+ MyUtils.getCurrentDate()+")");

        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export and the toast use the application context rather than the fragment's
                // activity.
                MyUtils.exportDatabse(SwipeTaskApp.getAppContext(),"swipe_task_db.sqlite");
                Toast.makeText(SwipeTaskApp.getAppContext(),"Export DB",Toast.LENGTH_SHORT).show();
            }
        });

        cardCreateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intents are built on the application context but started through the fragment,
                // so they launch from the hosting activity.
                Intent mIntent = new Intent(SwipeTaskApp.getAppContext(), SuperTaskCreateActivity.class);
                startActivity(mIntent);
            }
        });

        cardTempTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SwipeTaskApp.getAppContext(), ManagerTaskReviewActivity.class);
                startActivity(mIntent);
            }
        });

        cardViewNFCTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SwipeTaskApp.getAppContext(), NFCWriteActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger.e("@@@@ LOAD HOME");
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);
        // Logs epoch milliseconds for now, for now + 5*60*1000 = 300000 ms and for now +
        // 15*60*1000 = 900000 ms.
        Logger.e("@@@@ current min  "+new Date(System.currentTimeMillis()).getTime());
        Logger.e("@@@@ current min + 5 "+new Date(System.currentTimeMillis()+5*60*1000).getTime());
        Logger.e("@@@@ current min + 5 "+new Date(System.currentTimeMillis()+15*60*1000).getTime());
        inti(rootview);
        backPressedListener = new BaseBackPressedListener(getActivity());

        // The root must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        rootview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the default back handling does not run;
                // other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backPressedListener.doBack();
                    return true;
                }
                return false;
            }
        });
        return rootview;
    }

}
