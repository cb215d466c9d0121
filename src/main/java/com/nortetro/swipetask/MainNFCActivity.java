/*
 * Hosts the crew's drawer navigation with NFC on. onCreate builds a MainDrawer from the crew menu
 * and starts it, the drawer reports each chosen row to onNavigationDrawerItemSelected, and that
 * method hands the matching fragment back to drawer.show. Back presses go to the drawer first.
 * Unlike MainActivity, it registers no connectivity receiver and sets no toolbar counter.
 */
package com.nortetro.swipetask;

import android.os.Bundle;

import com.nortetro.swipetask.fragment.nfcuser.WelcomeNFCFragment;
import com.nortetro.swipetask.navigation.MainDrawer;
import com.nortetro.swipetask.navigation.NavigationDrawerCallbacks;
import com.nortetro.swipetask.utility.BaseManagerActivity;

/**
 * The crew's main screen with NFC on: the drawer's fragments without the task counter; home is
 * the NFC welcome screen.
 */
public class MainNFCActivity extends BaseManagerActivity implements NavigationDrawerCallbacks {

    private MainDrawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is passed twice: once as the host and once as the NavigationDrawerCallbacks
        // that receives selections.
        drawer = new MainDrawer(this, R.array.menu_crew, this);
        // The drawer field is assigned before start runs, because any selection that start
        // triggers lands in onNavigationDrawerItemSelected, which uses drawer.
        drawer.start(savedInstanceState, this);
    }

    @Override
    protected void onDestroy() {
        drawer.release();
        super.onDestroy();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Position 0 is the NFC home screen. Every other position is resolved by
        // MainDrawer.crewItem, the same lookup MainActivity uses, so both crew screens show the
        // same items after home.
        drawer.show(position == 0 ? new WelcomeNFCFragment() : MainDrawer.crewItem(position), position);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // handleBack returns false when the drawer did not consume the press, and only then does
        // the default back handling run.
        if (!drawer.handleBack(this)) {
            super.onBackPressed();
        }
    }
}
