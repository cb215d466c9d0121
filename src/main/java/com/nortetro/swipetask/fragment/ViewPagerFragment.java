/*
 * Hosts a ViewPager whose adapter supplies two pages, each a new TeamListFragment.
 * FragmentPagerAdapter asks getItem for a page only when no fragment for that position is already
 * held by the child fragment manager.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.utility.BaseManagerFragment;

public class ViewPagerFragment extends BaseManagerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewPagerTab = inflater.inflate(R.layout.fragment_view_pager, container, false);
        ViewPager viewPager = (ViewPager)viewPagerTab.findViewById(R.id.viewpager);
        // The adapter uses this fragment's child fragment manager, so its page fragments are nested
        // in this fragment rather than attached to the activity.
        viewPager.setAdapter(new SamplePagerAdapter(getChildFragmentManager()));

        return viewPagerTab;
    }

    public class SamplePagerAdapter extends FragmentPagerAdapter {
        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager always has exactly two pages, positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Both branches return a fresh TeamListFragment, so the two pages differ only in being
            // separate instances.
            if(position == 0){
                Fragment fragment = new TeamListFragment();

                return fragment;
            }else {
                Fragment fragment =  new TeamListFragment();

                return fragment;
            }
        }

    }
}
