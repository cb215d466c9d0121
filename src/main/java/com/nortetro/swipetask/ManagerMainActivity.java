/*
 * Hosts the supervisor's drawer. onCreate builds a MainDrawer from the supervisor menu and starts
 * it. The drawer reports a chosen row to onNavigationDrawerItemSelected, which maps the position
 * to a new fragment and passes it back to drawer.show with that position. Back presses are offered
 * to the drawer before the default handling.
 */
package com.nortetro.swipetask;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortetro.swipetask.fragment.HomeFragment;
import com.nortetro.swipetask.fragment.StatusFragment;
import com.nortetro.swipetask.fragment.superuser.AttendanceManagementFragment;
import com.nortetro.swipetask.fragment.superuser.HelpSVFragment;
import com.nortetro.swipetask.fragment.superuser.MyProfileManagerFragment;
import com.nortetro.swipetask.fragment.superuser.QIFragment;
import com.nortetro.swipetask.fragment.superuser.SVTeamFragment;
import com.nortetro.swipetask.fragment.superuser.SuperTaskManagerFragment;
import com.nortetro.swipetask.fragment.superuser.TaskOverviewFragment;
import com.nortetro.swipetask.fragment.superuser.UnCompletedTaskFragment;
import com.nortetro.swipetask.navigation.MainDrawer;
import com.nortetro.swipetask.navigation.NavigationDrawerCallbacks;
import com.nortetro.swipetask.utility.BaseManagerActivity;

/**
 * The supervisor's main screen: the drawer's fragments; home is HomeFragment's cards.
 */
public class ManagerMainActivity extends BaseManagerActivity implements NavigationDrawerCallbacks {

    private MainDrawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // R.array.menu_supervisor supplies the rows, and its order must match the switch below:
        // position 0 is HomeFragment and position 9 is HelpSVFragment.
        drawer = new MainDrawer(this, R.array.menu_supervisor, this);
        drawer.start(savedInstanceState, this);
    }

    @Override
    protected void onDestroy() {
        drawer.release();
        super.onDestroy();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // A new fragment instance is created on every selection, and nothing is cached here.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new TaskOverviewFragment();
                break;
            case 2:
                fragment = new SuperTaskManagerFragment();
                break;
            case 3:
                fragment = new UnCompletedTaskFragment();
                break;
            case 4:
                fragment = new QIFragment();
                break;
            case 5:
                fragment = new AttendanceManagementFragment();
                break;
            case 6:
                fragment = new SVTeamFragment();
                break;
            case 7:
                fragment = new StatusFragment();
                break;
            case 8:
                fragment = new MyProfileManagerFragment();
                break;
            case 9:
                fragment = new HelpSVFragment();
                break;
        }
        // Positions outside 0 to 9 leave fragment null and still pass it on. For example, position
        // 10 calls show(null, 10).
        drawer.show(fragment, position);
    }

    @Override
    public void onBackPressed() {
        // The drawer handles the press first, and a false result falls through to the default back
        // behaviour.
        if (!drawer.handleBack(this)) {
            super.onBackPressed();
        }
    }
}
