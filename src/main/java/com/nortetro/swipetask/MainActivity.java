package com.nortetro.swipetask;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.nortetro.swipetask.fragment.WelcomeFragment;
import com.nortetro.swipetask.navigation.MainDrawer;
import com.nortetro.swipetask.navigation.NavigationDrawerCallbacks;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.TimeCounter;

/**
 * The crew's main screen (NFC off): the toolbar with counter and speedometer over the drawer's
 * fragments; home is the welcome screen.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks {
    /** Boolean extra: a notification came with the intent (see SplashScreenActivity). */
    public static final String TAG_NOTIFICATION = "tag_notification";
    /** The toolbar counter, reset by the task counters when they finish. */
    public static TextView txtCounter;

    private MainDrawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBarNoBack();
        txtCounter = findViewById(R.id.textViewCounter);
        // The colour threshold of the task counters: the interval login stores, in minutes.
        TimeCounter.totalMin = Preferences.getInterval(this);
        drawer = new MainDrawer(this, R.array.menu_crew, this);
        // Local task changes are synced when the network comes back.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        drawer.start(savedInstanceState, this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mConnReceiver);
        drawer.release();
        txtCounter = null;
        super.onDestroy();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        drawer.show(position == 0 ? new WelcomeFragment() : MainDrawer.crewItem(position), position);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (!drawer.handleBack(this)) {
            super.onBackPressed();
        }
    }
}
