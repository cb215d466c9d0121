/*
 * Base activity that screens extend to get a toolbar with a timer counter and a speedometer gauge,
 * a progress dialog, NFC foreground dispatch, network checks and small text helpers. A subclass
 * calls actionBar or actionBarNoBack after setting its layout, because those methods look up the
 * toolbar, counter text, toolbar container and gauge that the timer, counter and gauge methods
 * later use; calling those methods first dereferences null fields. NFC dispatch in onResume and
 * onPause runs only after initNFC has stored a non-null adapter. The progressDialog field is
 * shared by the show and dismiss methods, and the dismiss methods reset it to null.
 */
package com.nortetro.swipetask.utility;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.ossclib.MyProgressDialog;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.mInterface.SyncService;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Holds the current dialog, or null; the dismiss methods clear it only when the dialog was
     * showing.
     */
    private MyProgressDialog progressDialog = null;

    /**
     * Public so subclasses can reach the counter row and text; both stay null until actionBar or
     * actionBarNoBack runs.
     */
    public LinearLayout lnrToolbar = null;
    public TextView txtCounter = null;
    private SpeedometerGauge speedometer;
    private NfcAdapter myNfcAdapter;
    /**
     * Initial gauge maximum in seconds, used by both toolbar setup methods; 2 is also the fallback
     * used when a duration truncates to zero seconds.
     */
    private int maxSpeed = 2;
    /**
     * Has no filter of its own; whoever registers it decides which broadcasts start SyncService,
     * and each broadcast received starts it again.
     */
    public BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.startService(new Intent(getApplicationContext(), SyncService.class));
        }
    };

    /**
     * Uppercases the first letter of each space-separated word and keeps the rest unchanged.
     * Splitting on a single space gives empty pieces for runs of spaces, which are skipped: "hello
     * world" splits into "hello", "", "world" and yields "Hello World". A null source throws.
     */
    public static String wordFirstCap(String source)
    {
        String[] split = source.trim().split(" ");
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i<split.length; i++){
            if(split[i].trim().length()>0) {
                // Logs each word's first character at error level; it has no effect on the result.
                Log.e("words[i].trim" , "" + split[i].trim().charAt(0));
                sb.append(Character.toUpperCase(split[i].trim().charAt(0)));
                sb.append(split[i].trim().substring(1));
                if (i < split.length - 1) {
                    sb.append(' ');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Requires a layout containing all four ids; if the gauge is absent, findViewById returns null
     * and the setMaxSpeed call throws.
     */
    public void actionBar() {
        toolbar = findViewById(R.id.toolbar);
        txtCounter = findViewById(R.id.textViewCounter);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        speedometer = findViewById(R.id.speedometer);

        speedometer.setMaxSpeed(maxSpeed);

        speedometer.addColoredRange(0, maxSpeed, Color.parseColor("#777A89"));

        speedometer.setSpeed(0, 1000, 300);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Back navigation finishes this activity, so the user returns to whatever activity is
        // below it in the task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Same view binding and gauge reset as actionBar, but with the up arrow hidden and no
     * navigation listener.
     */
    public void actionBarNoBack() {
        toolbar = findViewById(R.id.toolbar);
        txtCounter = findViewById(R.id.textViewCounter);
        lnrToolbar = findViewById(R.id.lnrToolbar);
        speedometer = findViewById(R.id.speedometer);

        speedometer.setMaxSpeed(maxSpeed);

        speedometer.addColoredRange(0, maxSpeed, Color.parseColor("#777A89"));

        speedometer.setSpeed(0, 1000, 300);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    protected void showInternetDownToast() {
        try {
                // The message string comes from the application context; any exception is printed
                // and not rethrown.
                Toast.makeText(this, SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count-down coloring: a duration in milliseconds below TimeCounter.totalMin minutes gives
     * color2, otherwise color3. With totalMin 5 the threshold is 300000 ms, so 299999 gives color2
     * and 300000 gives color3. Writing 60L makes the product a long, so large minute counts do not
     * overflow int.
     */
    public void decrementTimerToolBar(long duration) {
        if (duration < (1000 * 60L) * TimeCounter.totalMin) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color2, null));
            toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black_24dp);
            lnrToolbar.setVisibility(View.VISIBLE);
            txtCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.invalidate();
        } else {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color3, null));
            toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black_24dp);
            lnrToolbar.setVisibility(View.VISIBLE);
            txtCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.invalidate();
        }
    }

    /**
     * Restores a transparent toolbar with white title, counter and back arrow; the fields must
     * already be bound by a toolbar setup method.
     */
    public void defaultToolbar() {
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
        toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        lnrToolbar.setVisibility(View.VISIBLE);
        txtCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.invalidate();
    }

    /**
     * Only a showing dialog is dismissed; a dialog that exists but is not showing stays
     * referenced. Any exception is printed and swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the same check to the UI thread so background code can call it; unlike
     * dismissProgressDialog it has no try/catch.
     */
    public void dismissProgressDialogOnUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Hides action bar
     */
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Count-up counterpart of decrementTimerToolBar: above totalMin minutes gives color1, at or
     * below gives color2. With totalMin 5, 300000 ms gives color2 and 300001 gives color1.
     */
    public void incrementTimerToolBar(long duration) {
        if (duration > (1000 * 60L) * TimeCounter.totalMin) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color1, null));
            toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black_24dp);
            lnrToolbar.setVisibility(View.VISIBLE);
            txtCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.invalidate();
        } else {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color2, null));
            toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_black_24dp);
            lnrToolbar.setVisibility(View.VISIBLE);
            txtCounter.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
            toolbar.invalidate();
        }
    }

    public void initNFC() {
        myNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    /**
     * Returns true as soon as any network reported by the system is CONNECTED; returns false when
     * the service or the list is null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo[] = connectivityManager.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isValidEmail(String target) {
        Pattern rfc2822 = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        );

        return rfc2822.matcher(target).matches();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Dispatch is disabled before super.onPause, while the activity is still in the
        // foreground, as the NFC API requires.
        if (myNfcAdapter != null)
            myNfcAdapter.disableForegroundDispatch(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter[] nfcIntentFilter = new IntentFilter[]{techDetected, tagDetected, ndefDetected};

        // Targets this same subclass with SINGLE_TOP, so a scanned tag goes to the running
        // instance through onNewIntent instead of a new instance.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);

        if (myNfcAdapter != null)
            myNfcAdapter.enableForegroundDispatch(this, pendingIntent, nfcIntentFilter, null);
    }

    /**
     * Appends an HTML small superscript suffix. The last-two-digit check sends the teens to "th":
     * 11 and 112 give "th", 21 gives "st" and 23 gives "rd". A negative number such as -1 gives
     * "th", since -1 % 10 is -1.
     */
    public String ordinal_suffix_of(int num) {
        int units = num % 10;
        int lastTwo = num % 100;

        if (units == 1 && lastTwo != 11) {
            return num + "<small><sup>st</sup></small>";
        }
        if (units == 2 && lastTwo != 12) {
            return num + "<small><sup>nd</sup></small>";
        }
        if (units == 3 && lastTwo != 13) {
            return num + "<small><sup>rd</sup></small>";
        }
        return num + "<small><sup>th</sup></small>";
    }

    /**
     * Shows the absolute value as HH:MM:SS after the prefix text, so an overrun shows as positive.
     * Minutes and seconds are remainders after whole hours and minutes: 3725000 ms gives 1 h,
     * 62-60 = 2 min and 3725-3720 = 5 s, so "01:02:05". Hours are not capped: 90000000 ms gives
     * "25:00:00".
     */
    public void setCounterText(long durationMillis, String text) {
        if (durationMillis < 0)
            durationMillis = (durationMillis * -1);
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMillis),
                TimeUnit.MILLISECONDS.toMinutes(durationMillis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)),
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
        lnrToolbar.setVisibility(View.VISIBLE);
        txtCounter.setText(text + hms);
    }

    /**
     * Sets the gauge maximum to the duration's whole seconds, truncated, so 90500 ms gives 90. Any
     * value under one second becomes 2. It then adds the grey band across that range.
     */
    public void setMaxSpeed(long duration) {
        Logger.e("@@@ duration : " + 0 + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(duration));
        long max = TimeUnit.MILLISECONDS.toSeconds(duration);

        if (max == 0) {
            max = 2;
            speedometer.setMaxSpeed(max);
        } else {
            speedometer.setMaxSpeed(max);
        }

        speedometer.addColoredRange(0, max, Color.parseColor("#777A89"));
        speedometer.invalidate();
    }

    /**
     * isReset returns the needle to zero and leaves the ranges alone. Otherwise values are in
     * whole seconds: a negative duration (an overrun) or one equal to MAX_LIMIT pins the needle at
     * MAX_LIMIT, using 2 if that is under one second, and paints 0..max white. Any other duration
     * moves the needle and widens the white band to it, so MAX_LIMIT 60000 and duration 15400 put
     * the needle at 15. A duration under one second leaves the gauge unchanged.
     */
    public void setSpeedoMeter(long duration, long MAX_LIMIT, boolean isReset) {
        if (isReset) {
            Logger.e("@@@ duration : " + 0 + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT));
            speedometer.setSpeed(0, 1000, 300);
            speedometer.invalidate();
        } else {
            if (duration < 0) {
                Logger.e("@@@ - duration :" + TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT));

                long max = TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT);

                if (max == 0) {
                    max = 2;
                }

                speedometer.setSpeed(max, 1000, 300);
                speedometer.addColoredRange(0, max, Color.WHITE);
            } else if (duration == MAX_LIMIT) {
                long max = TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT);

                if (max == 0) {
                    max = 2;
                }

                speedometer.setSpeed(max, 1000, 300);
                speedometer.addColoredRange(0, max, Color.WHITE);
            } else {
                Logger.e("@@@ duration :" + TimeUnit.MILLISECONDS.toSeconds(duration) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(MAX_LIMIT));
                long max = TimeUnit.MILLISECONDS.toSeconds(duration);

                if (max != 0) {
                    speedometer.setSpeed(max, 1000, 300);
                    speedometer.addColoredRange(0, max, Color.WHITE);
                }
            }

            // Redraws after whichever non-reset branch ran.
            speedometer.invalidate();
        }
    }

    /**
     * Shows alert dialog
     */
    public void showAlertDialog() {
        // The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.AppCompatAlertDialogStyle);

        builder.setMessage(getString(R.string.message_internet))
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
        builder.show();
    }

    public void showMessage(CoordinatorLayout coordinatorLayout, String message, boolean showRetry) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        if (showRetry) {
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.setActionTextColor(Color.RED);
        }

        View snackbarView = snackbar.getView();
        // The message view is found through the support library's snackbar_text id so its color
        // can be changed to yellow.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Dismisses any showing dialog, then stores a new MyProgressDialog; this method makes no show
     * call of its own. Exceptions are printed and swallowed.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new MyProgressDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the field directly with a dialog carrying msg, with no check of the previous
     * dialog and no try/catch.
     */
    public void showProgressDialog(String msg) {
        progressDialog = new MyProgressDialog(this, msg);
    }
}
