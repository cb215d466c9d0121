/*
 * Waits for an NFC tag while the screen is in front and uses the first NDEF record's text either
 * to start or to finish a task, depending on the boolean TAG_TASK_START extra. In start mode,
 * onAccept looks up a local task id for the payload, refuses a recently matched task, and opens
 * SubTaskDetailNFCActivity through startTaskScreen. In end mode it compares the payload with the
 * NFC location id of the TaskListModel passed in TAG_TASK_DATA_IF_END_TASK and returns RESULT_OK
 * when they match. Foreground dispatch is enabled in onResume and disabled in onPause, so scans
 * arrive through onNewIntent.
 */
package com.nortetro.swipetask;

import android.Manifest;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;

import com.ossclib.RippleBackground;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.nfc.NFCListener;
import com.nortetro.swipetask.nfc.NFCReadFragment;
import com.nortetro.swipetask.nfc.SubTaskDetailNFCActivity;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Logger;

import java.io.IOException;
import java.util.List;

public class NFCDetactionActivity extends BaseManagerActivity implements NFCListener {

    /**
     * Extra key for the boolean that picks start mode; it is read in onCreate and defaults to
     * false.
     */
    public static String TAG_TASK_START = "TaskStartEnd";

    /**
     * Extra key for the serializable TaskListModel that end mode checks the scanned payload
     * against.
     */
    public static String TAG_TASK_DATA_IF_END_TASK = "TaskData";

    private NFCReadFragment mNfcReadFragment;

    /**
     * Hex form of the last scanned tag ID; onAccept refuses to go on while it is empty.
     */
    private String nfc_id = "";

    private CoordinatorLayout coordinatorLayout;

    /**
     * Filled only in end mode and read by onAccept only when isStartTask is false.
     */
    private TaskListModel mTask;

    private Button btnSwipe;

    private static int REQUEST_NFC = 101;

    /**
     * Confirmation prompt text chosen in onCreate according to the mode.
     */
    private String task_type = "";

    private String nfc_tag = "";

    /**
     * Stops a second tag intent from being handled while one read is in progress; reset on failure
     * and in onAccept and onReject.
     */
    private boolean isRead = false;

    /**
     * Stays false when the extra is absent, which selects end mode.
     */
    private boolean isStartTask = false;

    private NfcAdapter mNfcAdapter;

    /**
     * Needs btnSwipe already bound. It reports missing or disabled NFC on the button, offers the
     * settings screen when NFC is off, and starts the waiting animation only when NFC is ready.
     */
    private void initNFC(){

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {

            btnSwipe.setText( getString(R.string.message_nfc_not_supported));
            return;
        }

        Logger.e("@@@@@ "+mNfcAdapter.isEnabled());

        if (!mNfcAdapter.isEnabled()) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setTitle("Info");
            alertbox.setMessage(getString(R.string.message_enable_nfc));
            alertbox.setPositiveButton("Turn On",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (Build.VERSION.SDK_INT >= 16) {

                                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                startActivity(intent);

                            } else {

                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);

                            }
                        }
                    });

            alertbox.setNegativeButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

            alertbox.show();
            btnSwipe.setText( getString(R.string.message_nfc_not_enable));
            return;

        }else {

            RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.mContent);
            rippleBackground.startRippleAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 10000);
        }
    }


    /**
     * Returns true before Android M or when NFC is already granted. Otherwise it starts a request
     * coded REQUEST_NFC and returns false.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.NFC)) {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        } else {
            requestPermissions(new String[]{Manifest.permission.NFC}, REQUEST_NFC);
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_NFC) {
            if (grantResults.length == 1) {

            }
        }
    }
    private void populateNFC() {
        if (!mayRequestContacts()) {
            return;
        }
    }

    /**
     * Encodes each byte as two upper-case hex digits after masking to 0..255; for example, byte -1
     * becomes "FF". Null or empty input gives "".
     */
    private String ByteArrayToHexString(byte[] inarray) {
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        if (inarray != null && inarray.length > 0) {

            for (j = 0; j < inarray.length; ++j) {
                in = (int) inarray[j] & 0xff;
                i = (in >> 4) & 0x0f;
                out += hex[i];
                i = in & 0x0f;
                out += hex[i];
            }
        }
        return out;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detaction);

        actionBar();

        populateNFC();

        // The mode must be known before onAccept runs, because end mode depends on mTask read
        // here.
        if (getIntent().getExtras() != null) {
            isStartTask = getIntent().getExtras().getBoolean(TAG_TASK_START, false);
        }

        if (isStartTask) {
            task_type = "Are you sure you want to Start Task?";
        }else {
            mTask = (TaskListModel) getIntent().getExtras().getSerializable(TAG_TASK_DATA_IF_END_TASK);
            task_type = "Are you sure you want to End Task?";
        }

        // Views are bound before initNFC, which writes status text to btnSwipe.
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        btnSwipe = (Button)findViewById(R.id.btnSwipe);

        btnSwipe.setAllCaps(false);

        initNFC();

    }



    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        // The tag, tech and NDEF discovery actions this screen registers for refresh nfc_id;
        // other actions keep the value from an earlier scan.
        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED) || action.equals(NfcAdapter.ACTION_TECH_DISCOVERED) || action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
             nfc_id = ByteArrayToHexString(id);
            Logger.e("@@@ ID:"+nfc_id);
        }

        Tag tagFromIntent = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Reads the first NDEF record's payload as text and passes it to onAccept. Tags without
        // NDEF, and read errors, only reset the guard; read errors also show an error message.
        if(tagFromIntent != null && isRead == false) {
            isRead = true;
            Ndef ndef = Ndef.get(tagFromIntent);
            if(ndef != null){
                try {
                    ndef.connect();
                    if (ndef != null) {
                        NdefMessage ndefMessage = ndef.getNdefMessage();
                            if(ndefMessage != null){
                                if (ndefMessage.getRecords() != null && ndefMessage.getRecords().length > 0) {
                                    if (ndefMessage.getRecords()[0].getPayload() != null) {
                                        String result = new String(ndefMessage.getRecords()[0].getPayload());
                                        ndef.close();
                                        onAccept(result);
                                    }
                                }
                            }else {
                                isRead = false;
                            }

                    }else {
                        isRead = false;
                    }
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                    showMessage(coordinatorLayout,getString(R.string.message_read_error),false);
                    isRead = false;
                } finally {
                    try {
                        ndef.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                isRead = false;
            }
        }
    }

    /**
     * The guard is reset first, so every outcome allows another scan. A non-empty payload and
     * hardware ID are required in both modes. A missing ID shows the ID-not-found message.
     */
    @Override
    public void onAccept(String tagValue){

        isRead = false;
        if (tagValue != null && !TextUtils.isEmpty(tagValue) && tagValue.length() > 0) {

            if (nfc_id != null && !TextUtils.isEmpty(nfc_id) && nfc_id.length() > 0) {

                if (isStartTask) {

                    // A task id of 0 means no local task is linked to this payload, and the user
                    // is sent to the home screen to create one.
                    long task_id = DatabaseCommands.getTaskIdFromNFC(tagValue);

                    if (task_id != 0) {

                        // When DatabaseCommands reports true for this payload, the scan is refused
                        // with the same-task message instead of opening the task.
                        if (!DatabaseCommands.getTaskIdFromNFCLessThan3Hours(tagValue)) {

                            startTaskScreen(task_id);
                        }else {

                            btnSwipe.setText( getString(R.string.message_nfc_id_same_task_found));
                            showMessage(coordinatorLayout,getString(R.string.message_nfc_id_same_task_found),false);
                        }
                    }
                    else {
                        btnSwipe.setText("To create a new task go to home screen");
                        showMessage(coordinatorLayout,"To create a new task go to home screen",false);
                    }
                } else if (mTask.getNFCLocationId() != null && !TextUtils.isEmpty(mTask.getNFCLocationId()) && mTask.getNFCLocationId().equalsIgnoreCase(tagValue)) {

                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {

                    btnSwipe.setText( getString(R.string.message_nfc_id_not_found));
                    showMessage(coordinatorLayout,getString(R.string.message_nfc_id_not_found),false);
                }

            }
            else {

                btnSwipe.setText( getString(R.string.message_nfc_id_not_found));
                showMessage(coordinatorLayout,getString(R.string.message_nfc_id_not_found),false);
            }

        }
        else {

            btnSwipe.setText( getString(R.string.message_nfc_tag_not_found));
            showMessage(coordinatorLayout,getString(R.string.message_nfc_tag_not_found),false);
        }


    }

    @Override
    public void onReject() {
        isRead = false;
    }

    @Override
    protected void onPause() {
        // Disables dispatch on leaving the foreground, pairing with onResume.
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Routes tech, tag and NDEF discoveries to this instance through a SINGLE_TOP pending intent
     * while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        IntentFilter[] filters = new IntentFilter[3];
        filters[0] = tech;
        filters[1] = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        filters[2] = ndef;

        Intent intent = new Intent(this, NFCDetactionActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
    }

    /**
     * Loads the list from DatabaseCommands.getTaskList(0, true) and scans it for task_id. The
     * zero-based index plus one is sent as TAG_NUMBER; a match at index 2 sends "3". If no entry
     * matches, nothing is launched and the scanner stays open.
     */
    private void startTaskScreen(long task_id) {

        int mPos = 0;

        List<TaskListModel> mData = DatabaseCommands.getTaskList(0, true);

        TaskListModel mTask = null;

        for (mPos = 0; mPos < mData.size(); mPos++) {

            if (mData.get(mPos).getTask_id() == task_id) {

                mTask = mData.get(mPos);
                break;
            }
        }


        if (mTask != null) {

            Intent mIntent = new Intent(getApplicationContext(), SubTaskDetailNFCActivity.class);
            mIntent.putExtra(SubTaskDetailNFCActivity.TAG_NUMBER, String.valueOf(mPos + 1));
            mIntent.putExtra(SubTaskDetailNFCActivity.TAG_TASK, mTask);
            // A new start always begins with zero remaining interval and TAG_START_TASK true.
            mIntent.putExtra(SubTaskDetailNFCActivity.TAG_REMAINNING_INTERVAL, 0);
            mIntent.putExtra(SubTaskDetailNFCActivity.TAG_START_TASK, true);
            startActivity(mIntent);
            // The scanner is removed so back navigation from the task screen does not return here.
            finish();

        }
    }
}
