/*
 * Shows an end-of-shift summary. onCreateView hides the counter, sets the action bar title on the
 * hosting MainActivity, greets the user by a name taken from Preferences, and fills a high-rating
 * and a low-rating list with one row per fixed entry built in code. getHighRatingList and
 * getLowRatingList must run before their loops, because the loops read the lists they assign. A
 * right swipe shows a progress dialog for six seconds and then reveals an overlay. The home button
 * opens SplashScreenActivity and finishes the current activity.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SplashScreenActivity;
import com.nortetro.swipetask.model.RatingModel;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

public class EndOfShiftFragment extends BaseFragment {

    /**
     * Both lists are replaced with new instances on every onCreateView, so rows are not duplicated
     * across recreations.
     */
    private List<RatingModel> highRatingList,lowRatingList;
    private TextView txtUserName,txtName;
    private LinearLayout lnrHighRatting,lnrLowRatting;
    private Button btnSwipe,btnHome;
    private RelativeLayout relTransparant;


    /**
     * Builds four entries, each rated "5". Counts are kept as strings and displayed as they are.
     */
    public void getHighRatingList() {
        highRatingList = new ArrayList<>();
        RatingModel model = new RatingModel();
        model.setRatingTaskname("Throw rubbish & wipe signage");
        model.setRatingCount("5");
        highRatingList.add(model);
        RatingModel model1 = new RatingModel();
        model1.setRatingTaskname("Sweep & mop floor");
        model1.setRatingCount("5");
        highRatingList.add(model1);

        model1 = new RatingModel();
        model1.setRatingTaskname("Wipe railing");
        model1.setRatingCount("5");
        highRatingList.add(model1);

        model1 = new RatingModel();
        model1.setRatingTaskname("Wipe signage & dusting");
        model1.setRatingCount("5");
        highRatingList.add(model1);

    }

    /**
     * Builds three entries rated "2", "3" and "2".
     */
    public void getLowRatingList() {
        lowRatingList = new ArrayList<>();
        new RatingModel();
        RatingModel model = new RatingModel();
        model.setRatingTaskname("Sweep & mop floor");
        model.setRatingCount("2");
        lowRatingList.add(model);

        model = new RatingModel();
        model.setRatingTaskname("Wipe glass door");
        model.setRatingCount("3");
        lowRatingList.add(model);

        model = new RatingModel();
        model.setRatingTaskname("Spot cleaning & wipe windows");
        model.setRatingCount("2");
        lowRatingList.add(model);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideCounter();
        View view = inflater.inflate(R.layout.fragment_end_of_shift, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("End of shift summary");
        lnrHighRatting = (LinearLayout) view.findViewById(R.id.lnrHighRatting);
        lnrLowRatting = (LinearLayout) view.findViewById(R.id.lnrLowRatting);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtName = (TextView) view.findViewById(R.id.txtName);
        btnSwipe= (Button) view.findViewById(R.id.btnSwipe);
        btnHome= (Button) view.findViewById(R.id.btnHome);
         relTransparant= (RelativeLayout) view.findViewById(R.id.relTransparant);
        // The overlay stays hidden until the delayed swipe action shows it.
        relTransparant.setVisibility(View.GONE);
        String email=Preferences.getUserName(getActivity());
        // The stored user name may be an e-mail address or a plain "first last" name
        int atIndex=email.indexOf('@');
        String name=atIndex >= 0 ? email.substring(0,atIndex) : email;
        txtName.setText(name);
        txtUserName.setText("THANKS " + name + "!");
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {
                showProgressDialog();
                // The dialog stays up for 6000 ms before the overlay appears; nothing is sent
                // during the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        relTransparant.setVisibility(View.VISIBLE);
                    }
                },6000);
            }

            public void onSwipeLeft() {

            }

            public void onSwipeTop() {

            }

            public void onSwipeBottom() {
            }

        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                startActivity(intent);
                // Finishing the hosting activity removes it from the back stack after the new
                // screen starts.
                getActivity().finish();

            }
        });

        getHighRatingList();
        for (int i = 0; i < highRatingList.size(); i++) {
            // Each row is inflated without a parent and then appended. High counts are coloured
            // green and low counts maroon.
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.row_rating, null);
            TextView txtName = (TextView) view1.findViewById(R.id.txtTaskName);
            TextView txtCount = (TextView) view1.findViewById(R.id.txtNumber);
            txtName.setText(highRatingList.get(i).getRatingTaskname());
            txtCount.setText(highRatingList.get(i).getRatingCount());
            txtCount.setTextColor(getResources().getColor(R.color.green));
            lnrHighRatting.addView(view1);
        }

        getLowRatingList();
        for (int i = 0; i < lowRatingList.size(); i++) {
            View view2= LayoutInflater.from(getContext()).inflate(R.layout.row_rating, null);
            TextView txtName = (TextView) view2.findViewById(R.id.txtTaskName);
            TextView txtCount = (TextView) view2.findViewById(R.id.txtNumber);
            txtName.setText(lowRatingList.get(i).getRatingTaskname());
            txtCount.setText(lowRatingList.get(i).getRatingCount());
            lnrLowRatting.addView(view2);
            txtCount.setTextColor(getResources().getColor(R.color.marron));
        }


        return view;
    }
}
