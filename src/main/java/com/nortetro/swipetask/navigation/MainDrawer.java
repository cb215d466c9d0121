/*
 * Builds and drives the navigation drawer for one host screen. The constructor wires the toolbar
 * toggle, the menu list and the header, and registers a receiver that reloads the header on each
 * Constant.REFRESH broadcast. A menu click closes the drawer, then either opens the logout dialog
 * (last title) or hands the position to the host's callbacks, which are expected to pick a
 * fragment and pass it back to show. show and handleBack share the current field, so back from a
 * non-home top-level screen returns to position 0 before the host's own back runs. The host calls
 * start after construction and release in onDestroy, pairing the registration made in the
 * constructor.
 */
package com.nortetro.swipetask.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nortetro.swipetask.LoginActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.fragment.CrewSuperTaskManagerFragment;
import com.nortetro.swipetask.fragment.HelpFragment;
import com.nortetro.swipetask.fragment.MyDocumentsFragment;
import com.nortetro.swipetask.fragment.MyMatricsFragment;
import com.nortetro.swipetask.fragment.MyProfileFragment;
import com.nortetro.swipetask.fragment.RatedTaskFragment;
import com.nortetro.swipetask.fragment.StatusFragment;
import com.nortetro.swipetask.fragment.TrainingRoomFragment;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.notificationactivity.NotificationScreenActivity;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The navigation drawer the four main screens share: the user header (reloaded on
 * Constant.REFRESH), the menu whose last item is Logout, and the logout itself.
 */
public class MainDrawer {
    private final AppCompatActivity activity;
    private final DrawerLayout drawerLayout;
    private final String[] titles;
    /**
     * Position of the top-level screen last passed to show; it starts at 0, which handleBack
     * treats as home.
     */
    private int current;
    /**
     * Reloads the header on each broadcast, so a profile change made elsewhere reaches the drawer
     * without rebuilding it.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHeader();
        }
    };

    /**
     * titlesArray is a string-array resource whose entries label the menu and the toolbar title;
     * its last entry is always treated as Logout, whatever its text.
     */
    public MainDrawer(AppCompatActivity activity, int titlesArray, final NavigationDrawerCallbacks callbacks) {
        this.activity = activity;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // MainActivity has set up its counter toolbar already; the others use it plainly.
        if (activity.getSupportActionBar() == null) {
            activity.setSupportActionBar(toolbar);
        }
        this.titles = activity.getResources().getStringArray(titlesArray);
        drawerLayout = activity.findViewById(R.id.drawerLayout);
        // Both description strings are app_name; syncState draws the toggle icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ListView list = activity.findViewById(R.id.lstDrawer);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(Gravity.START);
                // With ten titles, position 9 opens the logout dialog and positions 0 to 8 go to
                // the host.
                if (position == titles.length - 1) {
                    confirmLogout();
                } else {
                    callbacks.onNavigationDrawerItemSelected(position);
                }
            }
        });
        loadHeader();
        // Stays registered until release is called; a host that skips release leaves it attached
        // to the activity.
        activity.registerReceiver(refreshReceiver, new IntentFilter(Constant.REFRESH));
    }

    /**
     * The crew menu's screens after home (positions 1 to 8), shared by both crew main screens.
     */
    public static Fragment crewItem(int position) {
        // Position 0 is handled by each host itself; 0 and any position above 8 return null, which
        // show ignores, so such a click changes nothing.
        switch (position) {
            case 1:
                return new StatusFragment();
            case 2:
                return new MyProfileFragment();
            case 3:
                return new TrainingRoomFragment();
            case 4:
                return new CrewSuperTaskManagerFragment();
            case 5:
                return new MyMatricsFragment();
            case 6:
                return new RatedTaskFragment();
            case 7:
                return new MyDocumentsFragment();
            case 8:
                return new HelpFragment();
            default:
                return null;
        }
    }

    /**
     * Shows a top-level screen: inner screens are dropped and the title follows the menu.
     */
    public void show(Fragment fragment, int position) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops every back-stack entry, inclusive of the first, so inner screens pushed by
        // fragments are gone; immediate so the pops finish before the replace below is queued.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.frame_container, fragment).commit();
        current = position;
        // position indexes titles, so it must lie within the menu array or this throws.
        activity.getSupportActionBar().setTitle(titles[position]);
    }

    /**
     * Back: closes the drawer, else pops an inner screen, else returns to home; false when the
     * host should go back itself (home is showing).
     */
    public boolean handleBack(NavigationDrawerCallbacks callbacks) {
        // Order matters: an open drawer swallows back first, then an inner screen, then a non-home
        // screen. Example: on position 1 with no inner screens, back calls the host with 0, show
        // sets current to 0, and the next back returns false so the host finishes.
        if (closeIfOpen()) {
            return true;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        if (current != 0) {
            // current only becomes 0 if the host's callback goes on to call show.
            callbacks.onNavigationDrawerItemSelected(0);
            return true;
        }
        return false;
    }

    /**
     * On a fresh start: home, then the dialog of a notification the screen was opened with.
     */
    public void start(Bundle savedInstanceState, NavigationDrawerCallbacks callbacks) {
        // A null bundle means a fresh creation; on recreation the fragment manager restores the
        // shown fragment itself, so home is not pushed again.
        if (savedInstanceState == null) {
            callbacks.onNavigationDrawerItemSelected(0);
            NotificationScreenActivity.showOnMainScreen(activity);
        }
    }

    /** Unregisters the profile receiver; the host calls it from onDestroy. */
    public void release() {
        activity.unregisterReceiver(refreshReceiver);
    }

    /** Closes the drawer if it is open; true when it was. */
    private boolean closeIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * Package-private so the receiver can call it. The photo is loaded only for a non-empty stored
     * address; otherwise the ImageView keeps what it already shows, and the placeholder appears
     * while Glide loads.
     */
    void loadHeader() {
        ((TextView) activity.findViewById(R.id.txtDrawerName)).setText(Preferences.getUserName(activity));
        String image = Preferences.getImage(activity);
        if (!TextUtils.isEmpty(image)) {
            Glide.with(activity).load(image).placeholder(R.drawable.profile_male).into((ImageView) activity.findViewById(R.id.imgDrawerProfile));
        }
    }

    private void confirmLogout() {
        // Inflated with no parent because the dialog takes the view through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).setView(view).create();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.message_logout);
        view.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog itself, as the custom layout replaces the
                // dialog's own buttons.
                dialog.dismiss();
                logout();
            }
        });
        view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void logout() {
        // The server identifies who is logging out by a userid header carrying the stored id.
        HeaderData user = new HeaderData();
        user.setKeyName("userid");
        user.setValueName(String.valueOf(Preferences.getUserId(activity)));
        List<HeaderData> headers = new ArrayList<>();
        headers.add(user);
        ServiceGenerator.createService(activity, SwipeTaskAppService.class, "https://api.service.example", true, headers)
                .getLogout().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    // Forget the user and the day's local data, as the forced logout and the end
                    // of shift do.
                    Preferences.setRemember(activity, false);
                    Preferences.setUserId(activity, 0);
                    Preferences.setDBDate(activity, null);
                    Preferences.clearSharedPref(activity, "shift_start_time", "shift_end_time", "ImageList");
                    DatabaseCommands.deleteAllTaskList();
                    // NEW_TASK with CLEAR_TASK empties the whole task, so back from Login cannot
                    // reach any earlier main screen; finish closes this one too.
                    activity.startActivity(new Intent(activity, LoginActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    activity.finish();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    Toast.makeText(activity, R.string.message_internet_down, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.message_logout_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A request that never got a response also leaves every stored value untouched.
                Logger.e("@@@ logout failed: " + t.getMessage());
                Toast.makeText(activity, R.string.message_internet_down, Toast.LENGTH_LONG).show();
            }
        });
    }
}
