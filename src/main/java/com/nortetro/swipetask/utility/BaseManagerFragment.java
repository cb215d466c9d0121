package com.nortetro.swipetask.utility;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.ossclib.MyProgressDialog;

import java.util.regex.Pattern;

/**
 * Base of the fragments hosted by the main screens: progress and offline dialogs, the shared
 * error handler and the two ways of pushing an inner screen into the host's container.
 */
public class BaseManagerFragment extends Fragment {

    private MyProgressDialog progressDialog = null;

    public void showProgressDialog() {
        dismissProgressDialog();
        // A reply may come after this screen left its host: then there is nothing to show it on.
        if (getActivity() == null) {
            return;
        }
        // MyProgressDialog shows itself when made.
        progressDialog = new MyProgressDialog(getActivity());
    }

    public void dismissProgressDialog() {
        progressDialog = BaseManagerActivity.dismiss(progressDialog);
    }

    public boolean isNetworkAvailable() {
        return getActivity() != null && BaseManagerActivity.isNetworkAvailable(getActivity());
    }

    /**
     * Offline alert. Unlike the activities' version OK only dismisses: finishing would close the
     * main screen that hosts this fragment.
     */
    public void showAlertDialog() {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(getString(R.string.message_internet))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * The shared handler for the codes in Constant.mErrorCode; callers also use the names
     * handleErrorResponse and m.
     */
    public void handleErrorCode() {
        Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
    }

    public void handleErrorResponse() {
        handleErrorCode();
    }

    public void m() {
        handleErrorCode();
    }

    public boolean isValidEmail(String target) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                .matcher(target).matches();
    }

    /**
     * Replaces this fragment in the host's container, so on back the previous screen is made
     * anew and refreshes.
     */
    public void addMyFragmentRefresh(Fragment fragment, boolean addToBackStack, int transition) {
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(transition).replace(containerId(), fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Hides this fragment and adds the new one over it, so this one keeps its state on back.
     */
    public void addMyFragmentDoNotRef(Fragment fragment, boolean addToBackStack, int transition) {
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(transition).hide(this).add(containerId(), fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    private int containerId() {
        return ((View) getView().getParent()).getId();
    }
}
